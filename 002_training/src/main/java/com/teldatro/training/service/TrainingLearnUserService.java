/*
 * Contract for learn-user records: page a task's users, save project pass rates and finished
 * projects, and create, update and delete records. A batch delete also takes an operate record.
 */
package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingLearnProjectVo;
import com.teldatro.training.vo.TrainingLearnUserOperateVo;
import com.teldatro.training.vo.TrainingLearnUserVo;

import java.util.List;
import java.util.Map;

public interface TrainingLearnUserService {

	/**
	 * 任务学员培训列表
	 * @param page
	 * @param map
	 * @return
	 */
	Page<TrainingLearnUserVo> selectUserTaskByPage(Page<TrainingLearnUserVo> page,Map<String, Object> map);

	void saveProjectPassRate(TrainingLearnProjectVo trainingLearnProjectVo);

	/**
	 * Takes seven positional arguments, six Integer and userId a String; keep the order, since a
	 * swap among the Integers still compiles.
	 */
	Integer saveTrainingLearnUser(Integer learnStatus, Integer passStatus, String userId, Integer shiftId, Integer enterpriseId, Integer executorId, Integer operate);

	void deleteLearnUser(Integer id);

	/**
	 * Batch delete by ids, paired with an operate value object; deleteLearnUser removes a single
	 * id without one.
	 */
	void deleteLearnUsers(List<Integer> ids, TrainingLearnUserOperateVo trainingLearnUserOperateVo);

	Integer updateLearnUser(TrainingLearnUserVo trainingLearnUserVo);

	Page<TrainingLearnUserVo> selectTrainingLearnUserByPage(Page<TrainingLearnUserVo> page, Integer learnStatus, Integer shiftId,
			List<Integer> enterpriseIds, String userName, Users user);

	void saveFinishProject(TrainingLearnProjectVo trainingLearnProjectVo, Users user);
}
