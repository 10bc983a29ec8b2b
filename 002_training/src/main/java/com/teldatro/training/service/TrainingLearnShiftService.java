/*
 * Contract for learning shifts: save, update, delete, page through, release and look them up by
 * id, check a user's shift, and fetch task schedules for a shift.
 */
package com.teldatro.training.service;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingLearnShiftVo;

import java.util.List;

public interface TrainingLearnShiftService {

	Integer saveTrainingLearnShift(TrainingLearnShiftVo trainingLearnShiftVo, Integer type);

	String deleteShift(Integer id, Users users, LogPojo logPojo);

	Integer updateShift(TrainingLearnShiftVo trainingLearnShiftVo, Integer lang);

	/**
	 * The time range arrives as String values next to several Integer flags; the Page passed in
	 * has the same element type as the one returned.
	 */
	Page<TrainingLearnShiftVo> selectLearnShiftByPage(Page<TrainingLearnShiftVo> page, Users user, String keyword, Integer deptDefaultId,
			List<Integer> userIds, String statStartTime, String statEndTime, String sortField, Integer isHaveChildDept, Integer type, Integer isViewInvalid);

	/**
	 * Takes eight positional arguments, six of them Integer, so a swap among the Integers compiles
	 * unnoticed; keep the declared order.
	 */
	Integer releaseTrainingLearnShift(String name, String groupNumber, Integer id, Integer trainType, Integer projectType, Integer type, Integer deptDefaultId, Integer examineType);

	TrainingLearnShiftVo selectReleaseLearnShift(Integer id, Integer type);

	Integer selectIsUserShift(Integer id, Integer type,Users user);

	List<TrainingTaskSchedule> getShiftPaperIdByTask(Integer id,Users user);
}
