/*
 * Mapper for TrainingHistory that adds a list lookup per user and a single-record lookup per user
 * and training.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingHistory;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingHistoryMapper extends BaseMapper<TrainingHistory> {
    List<TrainingHistory> selectByUserId(Integer userId);

    /**
     * Returns one record, so MyBatis raises an error if the user and training pair matches more
     * than one row.
     */
    TrainingHistory selectByUserIdTrainingId(@Param("userId") Integer userId, @Param("trainingId") Integer trainingId);
}
