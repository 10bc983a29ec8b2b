/*
 * Mapper for TrainingPaperTraining rows that adds a removal and a query by training ID to the
 * inherited BaseMapper methods.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingPaperTraining;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 考卷课程关联映射
 */
@Repository
public interface TrainingPaperTrainingMapper extends BaseMapper<TrainingPaperTraining> {

    /**
     * Takes a bare training ID and returns how many rows were deleted for it.
     */
    int deleteByTrainingId(Integer trainingId);

    List<TrainingPaperTraining> selectByTrainingId(Integer trainingId);

}
