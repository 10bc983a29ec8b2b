/*
 * Mapper for TrainingVideo rows on top of BaseMapper CRUD; its extra statements select, delete or
 * look up videos by a single training id or by a list of them.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingVideo;
import com.teldatro.training.vo.TrainingVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingVideoMapper extends BaseMapper<TrainingVideo> {
    TrainingVideo selectByPrimaryKey(Integer id);

    List<TrainingVideo> selectByTrainingId(Integer trainingId);

    List<TrainingVo> selectByTrainingIds(@Param("trainingIds") List<Integer> trainingIds);

    int deleteByTrainingId(Integer trainingId);

    /**
     * Returns a boxed Integer, so callers must allow for null when the statement matches no row.
     */
    Integer getNewAttachId(@Param("attachId") Integer attachId, @Param("trainingId") Integer trainingId);

    List<TrainingVideo> selectByTrainingList(@Param("trainingIdList") List<Integer> trainingIdList);
}
