/*
 * MyBatis-Plus mapper for TrainingUserProgress that adds a delete and list by training, a
 * single-row lookup by training and user, a paged user query and a full-row update.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingUserProgress;
import com.teldatro.training.vo.TrainingVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserProgressMapper extends BaseMapper<TrainingUserProgress> {

    int deleteByTrainingId(@Param("trainingId") Integer trainingId);

    /**
     * Takes trainingId before userId, the reverse of the name and of the collection mapper. Both
     * are Integer, so a swapped call still compiles and silently queries the wrong pair.
     */
    TrainingUserProgress selectByUserIdTrainingId(@Param("trainingId") Integer trainingId, @Param("userId") Integer userId);

    List<TrainingVo> selectUsersByPage(@Param("page") Page<TrainingVo> page, @Param("userIds") List<Integer> userIds, @Param("finishUserIds") List<Integer> finishUserIds, @Param("trainingId") Integer trainingId);

    /**
     * The record is the only argument, so its properties bind by name. The result is the
     * updated-row count.
     */
    int updateByPrimaryKey(TrainingUserProgress record);

    List<TrainingUserProgress> selectByTrainingId(@Param("trainingId") Integer trainingId);
}
