/*
 * Extends the BaseMapper CRUD for TrainingAndLecturer with a delete and a TrainingLecturerVo read.
 * Both are keyed by one unannotated trainingId, which the statements may reference under any name.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingAndLecturer;
import com.teldatro.training.vo.TrainingLecturerVo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingAndLecturerMapper extends BaseMapper<TrainingAndLecturer> {
    int deleteByTrainingId(Integer trainingId);

    List<TrainingLecturerVo> selectLecturerByTraining(Integer trainingId);
}
