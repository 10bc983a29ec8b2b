/*
 * Contract to save, update and delete by id task-user records, and to list work tasks from a Map
 * whose keys the signature leaves open.
 */
package com.teldatro.training.service;

import com.teldatro.training.vo.TrainingLearnTaskUserVo;

import java.util.List;
import java.util.Map;

public interface TrainingLearnTaskUserService {

	Integer saveTrainingLearnTaskUser(TrainingLearnTaskUserVo trainingLearnTaskUserVo);

	void deleteLearnTaskUser(Integer id);

	Integer updateLearnTaskUser(TrainingLearnTaskUserVo trainingLearnTaskUserVo);

	List<TrainingLearnTaskUserVo> getUserWorkTask(Map<String,Object> map);
}
