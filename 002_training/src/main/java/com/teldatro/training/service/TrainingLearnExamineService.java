/*
 * Contract for examine records of type TrainingLearnExamineVo: save one and get an Integer back,
 * delete one by id, or list those for a task id.
 */
package com.teldatro.training.service;

import com.teldatro.training.vo.TrainingLearnExamineVo;

import java.util.List;

public interface TrainingLearnExamineService {

	Integer saveTrainingLearnExamine(TrainingLearnExamineVo trainingLearnExamineVo);

	void deleteLearnExamine(Integer id);

	List<TrainingLearnExamineVo> selectTrainingLearnExamine(Integer taskId);
}
