/*
 * Adds to the BaseMapper CRUD for TrainingAttach lookups and deletes keyed by primary key or
 * training id, a read over many trainings at once, and getNewAttachId.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingAttach;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingAttachMapper extends BaseMapper<TrainingAttach> {
    TrainingAttach selectByPrimaryKey(Integer id);

    List<TrainingAttach> selectByTrainingId(Integer trainingId);

    int deleteByTrainingId(Integer trainingId);

    /**
     * Takes an attachId together with a trainingId, both bound by name, and returns one boxed
     * Integer.
     */
    Integer getNewAttachId(@Param("attachId") Integer attachId,@Param("trainingId") Integer trainingId);

    /**
     * The whole id list is bound as trainingIdList, so all trainings are read in one call instead
     * of one call per id.
     */
    List<TrainingAttach> selectByTrainingList(@Param("trainingIdList")List<Integer> trainingIdList);
}
