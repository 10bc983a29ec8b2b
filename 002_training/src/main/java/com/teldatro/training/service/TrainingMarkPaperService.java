/*
 * Contract for paper marking: page papers to mark, count them, open a paper for marking, read its
 * mark log, save marks, list or remove the users on a paper, and move to the next user's paper.
 * Every method takes a Users argument.
 */
package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingPaperMarkLogVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserPaperVo;

import java.util.List;
import java.util.Map;

public interface TrainingMarkPaperService {

	/**
	 * keyword, sortField, sortName and sortType are four adjacent Strings, so a swap among them
	 * compiles unnoticed; sortOrder comes later, after paperType and state.
	 */
	Page<TrainingUserPaperVo> selectMarkPapersByPage(Page<TrainingUserPaperVo> page, Users users, Integer type, String keyword, String sortField, String sortName,
			String sortType, Integer paperType, Integer state,String sortOrder,Integer isViewAll);

	Map<String, Object> selectMarkPaperNum(Users users);

	TrainingPapersVo selectMarkingPaper(Users users, TrainingPapersVo trainingPapersVo);

	List<TrainingPaperMarkLogVo> selectPaperMarkLog(Users users, TrainingPaperMarkLogVo trainingPaperMarkLogVo);

	TrainingPapersVo saveMarkPaper(Users users, TrainingPapersVo trainingPapersVo);

	Map<String, Object> selectMarkingPaperUsers(Users users, TrainingPapersVo trainingPapersVo);

	void delMarkingPaperUsers(Users users, TrainingPapersVo trainingPapersVo);

	TrainingPapersVo selectNextUserPaper(Users users, TrainingPapersVo trainingPapersVo);

}
