/*
 * MyBatis-Plus mapper for TrainingUserLook that adds a single-row lookup by user and training and
 * a list lookup by training alone.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingUserLook;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserLookMapper extends BaseMapper<TrainingUserLook> {

    /**
     * Also takes trainingId; with a single-object return, no match gives null and more than one
     * match makes MyBatis throw.
     */
    TrainingUserLook selectByUserId(@Param("userId") Integer userId, @Param("trainingId") Integer trainingId);

    List<TrainingUserLook> selectByTrainingId(@Param("trainingId") Integer trainingId);
}
