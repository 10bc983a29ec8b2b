/*
 * Contract for lecturer levels and lecturers: save, delete, list and page them, change a
 * lecturer's public flag, check whether a name is in use, page a lecturer's shifts, and match a
 * lecturer within a list. Paged methods use MyBatis-Plus IPage rather than the project's own Page.
 * Both delete methods take a LogPojo and return a String.
 */
package com.teldatro.training.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingLecturerLevel;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingLearnShiftVo;
import com.teldatro.training.vo.TrainingLecturerLevelVo;
import com.teldatro.training.vo.TrainingLecturerVo;

import java.util.List;
import java.util.Map;

public interface TrainingLecturerService {

	void saveTrainingLecturerLevel(TrainingLecturerLevel trainingLecturerLevel, Users user);

	String deleteTrainingLecturerLevel(Integer id, LogPojo logPojo);

	IPage<TrainingLecturerLevelVo> getTrainingLecturerLevel(IPage<TrainingLecturerLevelVo> iPage, Users user);

	List<TrainingLecturerLevel> getTrainingLecturerLevelAll(Users user,Integer isNo);

	void saveTrainingLecturer(TrainingLecturer trainingLecturer, Users user);

	void saveTrainingLecturerList(List<TrainingLecturer> trainingLecturerList, Users user);

	String deleteTrainingLecturer(Integer lecturerId, LogPojo logPojo);

	/**
	 * The element type changes: the page passed in holds TrainingLecturer, while the returned page
	 * holds TrainingLecturerVo.
	 */
	IPage<TrainingLecturerVo> getTrainingLecturers(IPage<TrainingLecturer> trainingLecturerIPage, Users user,
			String keyWord, Integer levelId, Integer isPublic,Integer isOncePublic);

	/**
	 * Unpaged form of getTrainingLecturers with the same filter arguments.
	 */
	List<TrainingLecturerVo> getTrainingLecturer(Users user, String keyWord, Integer levelId, Integer isPublic,Integer isOncePublic);

	String updateTrainingLecturerStatus(Integer lecturerId, Integer isPublic, Integer enterpriseId);

	/**
	 * Takes both a level and a lecturer, and the third argument is an Integer, not a Users.
	 */
	boolean nameIsUse(TrainingLecturerLevel trainingLecturerLevelIsUse, TrainingLecturer trainingLecturerIsUse, Integer users);

	IPage<TrainingLearnShiftVo> selectLecturerDetailByPage(IPage<TrainingLearnShiftVo> iPage,
			Integer id);

	/**
	 * Returns a raw Map, so callers must cast its keys and values.
	 */
	Map selectMatchLecturer(List<TrainingLecturerVo> lecturers, Integer lecturerId);
}
