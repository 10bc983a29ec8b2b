/*
 * Declares TrainingNavTraining statements by primary key and by nav id. It extends no MyBatis-Plus
 * base, so these declared methods are its whole API.
 */
package com.teldatro.training.mapper;

import com.teldatro.training.model.TrainingNavTraining;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingNavTrainingMapper{
    int deleteByPrimaryKey(Integer id);

    int insert(TrainingNavTraining record);

    int insertSelective(TrainingNavTraining record);

    TrainingNavTraining selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(TrainingNavTraining record);

    int updateByPrimaryKey(TrainingNavTraining record);

    List<TrainingNavTraining> selectByNavId(Integer navId);

    /**
     * Returns only the training ids linked to a nav, not whole rows.
     */
    List<Integer> selectTrainingIdByNavId(Integer navId);

}
