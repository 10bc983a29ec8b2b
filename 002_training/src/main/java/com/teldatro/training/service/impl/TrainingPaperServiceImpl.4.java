package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {

	@Autowired
	private TrainingPaperMapper paperMapper;
	@Autowired
	private TrainingUserPaperMapper userPaperMapper;

	@Autowired
	private TrainingPaperUserMapper trainingPaperUserMapper;
	@Autowired
	private UserUtilService userUtilService;

	@Autowired
	private TrainingExamMapper trainingExamMapper;
	@Autowired
	private JPushService jPushService;

	@Autowired
	private TrainingExamMapper examMapper;
	@Autowired
	private TrainingExamQuestionMapper examQuestionMapper;

	@Autowired
	private TrainingUserQuestionMapper userQuestionMapper;

	@Autowired
	private UserOrganizeApi userOrganizeApi;

	@Autowired
	private TagApi tagApi;

	@Override
	public TrainingPapersVo selectPapersVo(TrainingPapersVo papersVo) {
		//拿到试卷
		TrainingPaper paper = paperMapper.selectById(papersVo.getId());
		if (!ObjectUtils.isEmpty(paper)) {
			BeanUtils.copyProperties(paper, papersVo);
		}
		//判断考试是否结束了
		if (!ObjectUtils.isEmpty(papersVo) && papersVo.getPaperState() != null
				&& papersVo.getPaperState() == 3 && papersVo.getIsTraining() == 1) {
			// Only a paper in state 3 with isTraining 1 is re-checked: it is reported as state 2
			// when it has no end time or the end time is still in the future.
			if (StringUtils.isEmpty(papersVo.getEndTime()) || papersVo
					.getEndTime().after(new Date())) {
				papersVo.setPaperState(2);
			}
		}

		//拿到考试
		TrainingExam exam = trainingExamMapper.selectById(papersVo.getExamId());
		if (!ObjectUtils.isEmpty(exam)) {
			//考试的总分
			papersVo.setTotalScore(exam.getScore());
			//通过分数
			papersVo.setPassScore(exam.getScore().multiply(new BigDecimal(papersVo.getPassLine())).multiply(new BigDecimal(0.01)).setScale(2, BigDecimal.ROUND_HALF_UP));
			//题数
			papersVo.setQuestionCount(exam.getCount());
		}
		//每次最高得分置为默认否
		papersVo.setScoreSelect(papersVo.getScoreSelect() == null ? 1 : papersVo.getScoreSelect());

		//如果没有开始时间就拿去试卷的更新时间
		papersVo.setStartTime(papersVo.getStartTime() == null ? papersVo.getUpdateTime() : papersVo.getStartTime());
		//拿到人的考试的数量
		LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
		// Source filters apply only when non-empty, so a request without source fields counts
		// attempts across all sources. Newest first, so index 0 is the latest attempt.
		wrapper.eq(TrainingUserPaper::getTrainingPaperId, papersVo.getId()).eq(TrainingUserPaper::getUserId, papersVo.getUserId()).
				eq(!StringUtils.isEmpty(papersVo.getSourceType()), TrainingUserPaper::getSourceType, papersVo.getSourceType()).
				eq(!StringUtils.isEmpty(papersVo.getSourceProjectId()), TrainingUserPaper::getSourceProjectId, papersVo.getSourceProjectId()).
				eq(!StringUtils.isEmpty(papersVo.getSourceTaskId()), TrainingUserPaper::getSourceTaskId, papersVo.getSourceTaskId()).
				eq(!StringUtils.isEmpty(papersVo.getSourceShiftId()), TrainingUserPaper::getSourceShiftId, papersVo.getSourceShiftId()).
				orderByDesc(TrainingUserPaper::getId);
		List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper);

		Integer paperCount = 0;
		Integer isNotFinish = 0;
		if (!CollectionUtils.isEmpty(userPaperList)) {
			papersVo.setIsAutoRead(userPaperList.get(0).getIsAutoRead());
			paperCount = userPaperList.size();
			// An unsubmitted latest attempt is still in progress, so it is left out of the
			// completed count; e.g. 3 rows with the newest unsubmitted give paperCount 2 and
			// isNotFinish 1.
			if (userPaperList.get(0).getSubmitTime() == null) {
				isNotFinish = 1;
				paperCount--;
			}
		}
		papersVo.setPaperCount(paperCount);
		//是否完成提交（only for lastest paper）
		papersVo.setIsNotFinish(isNotFinish);
		String name = "";
		// The check reads the creator from the request object but the lookup uses paper, so this
		// branch needs the paper row to exist.
		if (!ObjectUtils.isEmpty(papersVo.getCreater())) {
			//拿到出题人
			UsersPojo pojo = userUtilService.selectUser(paper.getCreater());
			if (!ObjectUtils.isEmpty(pojo)) {
				name = pojo.getShowName();
			}
		}
		papersVo.setCreaterName(name);

		return papersVo;
	}

	@Override
	public int selectIsPaperPower(TrainingPapersVo papersVo, Users user) {
		//0是有 1是没有 2是被删除
		int isInPaper = 0;
		//拿到试卷
		TrainingPaper paper = paperMapper.selectById(papersVo.getPaperId());
		if (!ObjectUtils.isEmpty(paper)) {
			//卷子设置了可考范围
			if (!Objects.isNull(paper.getLookLevel())) {
				//	判断该卷子在选择人员表里是否存在
				//没有 证明被指定了部门 或者是 岗位 或者是 职位  //或者是用户的标签
				//总的试卷集合
				List<TrainingPaperUser> allPaper = new ArrayList<>();
				LambdaQueryWrapper<TrainingPaperUser> wrapper3 = new LambdaQueryWrapper<>();
				wrapper3.eq(TrainingPaperUser::getUserId, user.getId());
				wrapper3.eq(!StringUtils.isEmpty(papersVo.getPaperId()), TrainingPaperUser::getPaperId, papersVo.getPaperId());
				//拿到指定人员的卷子
				List<TrainingPaperUser> paper2 = trainingPaperUserMapper.selectList(wrapper3);
				if (!CollectionUtils.isEmpty(paper2)) {
					allPaper.addAll(paper2);
				}
				//拿到部门岗位职位
				List<Integer> roleList = userUtilService.selectUserRoleList(user);
				if (!CollectionUtils.isEmpty(roleList)) {
					LambdaQueryWrapper<TrainingPaperUser> wrapper2 = new LambdaQueryWrapper<>();
					wrapper2.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
					wrapper2.eq(!StringUtils.isEmpty(papersVo.getPaperId()), TrainingPaperUser::getPaperId, papersVo.getPaperId());
					wrapper2.in(TrainingPaperUser::getRoleId, roleList);
					List<TrainingPaperUser> paper1 = trainingPaperUserMapper.selectList(wrapper2);
					if (!CollectionUtils.isEmpty(paper1)) {
						allPaper.addAll(paper1);
					}
				}
				//拿到用户的标签
				BaseResult<List<UserTagMo>> tagResult = tagApi.getUsersTagByUserId(user.getId());
				// A failed or empty tag call just skips tag matching instead of failing the whole
				// check.
				if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
					LambdaQueryWrapper<TrainingPaperUser> wrapper4 = new LambdaQueryWrapper<>();
					wrapper4.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
					wrapper4.eq(!StringUtils.isEmpty(papersVo.getPaperId()), TrainingPaperUser::getPaperId, papersVo.getPaperId());
					wrapper4.in(TrainingPaperUser::getTagId, tagResult.getData().stream().map(UserTagMo::getId).distinct().collect(Collectors.toList()));
					List<TrainingPaperUser> paper3 = trainingPaperUserMapper.selectList(wrapper4);
					if (!CollectionUtils.isEmpty(paper3)) {
						allPaper.addAll(paper3);
					}
				}
				//按组织结构查询
				List<String> orgIds = new ArrayList<>();
				UsersAndOrgsMo mo = new UsersAndOrgsMo();
				mo.setGroupId(user.getGroupId());
				mo.setUserId(user.getId());
				// Organisation ids are stored with an "O_" or "S_" prefix, so the raw ids from the
				// map are prefixed the same way before matching organizeId.
				mo.setRetainAll(false);
				mo.setShowAllPath(true);
				BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
				if (!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())) {
					Map<String, List<Integer>> map = orgResult.getData();
					if (!CollectionUtils.isEmpty(map.get("O_"))) {
						List<Integer> list = map.get("O_");
						for (Integer id : list) {
							orgIds.add("O_" + id);
						}
					}
					if (!CollectionUtils.isEmpty(map.get("S_"))) {
						List<Integer> list = map.get("S_");
						for (Integer id : list) {
							orgIds.add("S_" + id);
						}
					}
				}
				if (!CollectionUtils.isEmpty(orgIds)) {
					LambdaQueryWrapper<TrainingPaperUser> wrapper6 = new LambdaQueryWrapper<>();
					wrapper6.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
					wrapper6.eq(!StringUtils.isEmpty(papersVo.getPaperId()), TrainingPaperUser::getPaperId, papersVo.getPaperId());
					wrapper6.in(TrainingPaperUser::getOrganizeId, orgIds);
					List<TrainingPaperUser> paper5 = trainingPaperUserMapper.selectList(wrapper6);
					if (!CollectionUtils.isEmpty(paper5)) {
						allPaper.addAll(paper5);
					}
				}
				List<Integer> paperIdList = allPaper.stream().map(TrainingPaperUser::getPaperId).distinct().collect(Collectors.toList());
				// The id check still runs against the requested paper, guarding the case where
				// paperId was empty and the queries were not narrowed by it.
				if (paperIdList.contains(papersVo.getPaperId())) {
					isInPaper = 0;
				} else {
					isInPaper = 1;
					//没有 就要删除消息
					jPushService.deleteMessages(papersVo.getPaperId(), "TYPE_PAPER_SYSTEM", user.getId(), null, 1);
				}
			}
		} else {
			//不存在或者是被删除了也要删除消息
			jPushService.deleteMessages(papersVo.getPaperId(), "TYPE_PAPER_SYSTEM", user.getId(), null, 1);
			isInPaper = 2;
		}
		return isInPaper;
	}


	@Override
	public TrainingPapersVo selectPaperQuestions(TrainingUserPaperVo userPaperVo) {
		Date now = new Date();
		TrainingPapersVo papersVo = new TrainingPapersVo();
		Integer isReview = 0;
		//创建题目集合(最终返回的题目)
		List<TrainingUserQuestionVo> userQuestionVoList = new ArrayList<>();
		//拿到试卷
		TrainingPaper paper = paperMapper.selectById(userPaperVo.getTrainingPaperId());
		if (ObjectUtils.isEmpty(paper)) {
			return papersVo;
		}
		BeanUtils.copyProperties(paper, papersVo);
		//拿到用户试卷
		TrainingUserPaper userPaper = new TrainingUserPaper();
		LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingUserPaper::getUserId, userPaperVo.getUserId()).eq(TrainingUserPaper::getTrainingPaperId, userPaperVo.getTrainingPaperId()).
				eq(TrainingUserPaper::getPaperStatus, 0).isNotNull(TrainingUserPaper::getUserId).orderByDesc(TrainingUserPaper::getId);
		List<TrainingUserPaper> userPapers = userPaperMapper.selectList(wrapper);
		//如果没有用户试卷就创建用户卷子
		if (CollectionUtils.isEmpty(userPapers) || ObjectUtils.isEmpty(userPapers.get(0))) {
			//创建用户卷子
			userPaper.setCreateTime(now);
			userPaper.setUpdateTime(now);
			userPaper.setTitle(papersVo.getTitle());
			userPaper.setPicUrl(papersVo.getPicUrl());
			userPaper.setTrainingPaperId(papersVo.getId());
			userPaper.setUserId(userPaperVo.getUserId());
			userPaper.setScore(new BigDecimal(0));
			//未提交
			userPaper.setPaperStatus(0);
			userPaper.setPaperCreateTime(now);
			userPaper.setEnterpriseId(papersVo.getEnterpriseId());
			userPaper.setTrainingNavId(papersVo.getTrainingNavId());
			userPaper.setLookLevel(papersVo.getLookLevel());
			//需要设置考试次数
			userPaper.setPaperCount(papersVo.getRepetitionNum() == null ? 999 : papersVo.getRepetitionNum());
			//赋值项目的id
			userPaper.setSourceType(userPaperVo.getSourceType());
			userPaper.setSourceProjectId(userPaperVo.getSourceProjectId());
			userPaper.setSourceTaskId(userPaperVo.getSourceTaskId());
			userPaper.setSourceShiftId(userPaperVo.getSourceShiftId());
			userPaperMapper.insert(userPaper);
		} else {
			userPaper = userPapers.get(0);
			// An existing open paper may already hold questions; if so they are returned as they
			// are, so an attempt keeps the same question set across reloads.
			isReview = getUserPaperQuestions(userPaperVo, userPaper, isReview, userQuestionVoList, now);
		}

		// 拿到题目集合
		if (!CollectionUtils.isEmpty(userQuestionVoList)) {
			papersVo.setUserQuestionVoList(userQuestionVoList);
			return papersVo;
		}

		if (paper.getExamId() == null) {
			return papersVo;
		}

		TrainingExam trainExam = examMapper.selectById(paper.getExamId());
		if (ObjectUtils.isEmpty(trainExam)) {
			return papersVo;
		}

		//从考试关联的题目中选择题目
		if (trainExam.getExamClass() == 1) {
			//通过试卷筛选对应的题目
			LambdaQueryWrapper<TrainingExamQuestion> wrapper1 = new LambdaQueryWrapper<>();
			wrapper1.eq(TrainingExamQuestion::getExamId, paper.getExamId());
			List<TrainingExamQuestion> examQuestions = examQuestionMapper.selectList(wrapper1);
			if (CollectionUtils.isEmpty(examQuestions)) {
				return papersVo;
			}
			//固定题目
			getFixedPaperQuestions(userPaperVo, examQuestions, paper, now, papersVo, userPaper, userQuestionVoList);

		} else {
			//随机题目
			getRandomPaperQuestions(userPaperVo, trainExam, paper, now, papersVo, userPaper, userQuestionVoList);
		}
		// Questions are saved only when some were generated, and the paper is updated once
		// afterwards so isReview reflects them.
		if (!CollectionUtils.isEmpty(userQuestionVoList)) {
			userQuestionMapper.insertList(userQuestionVoList);
			for (TrainingUserQuestionVo userQuestionVo : userQuestionVoList) {
				// Any question of type 1 marks the paper as needing review; isReview is never
				// reset to 0 once set.
				if (userQuestionVo.getQuestionType() == 1) {
					isReview = 1;
				}
			}
			userPaper.setIsReview(isReview);
			userPaperMapper.updateById(userPaper);
		}
		papersVo.setUserQuestionVoList(userQuestionVoList);
		return papersVo;
	}

}
