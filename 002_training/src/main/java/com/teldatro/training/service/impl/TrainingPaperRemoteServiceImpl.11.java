package com.teldatro.training.service.impl;
import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamOptionsMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperRandomMapper;
import com.teldatro.training.mapper.TrainingPaperRandomTypeMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamOptions;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperRandom;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService {

	@Autowired
	private TrainingPaperMapper paperMapper;

	@Autowired
	private TrainingQuestionMapper questionMapper;

	@Autowired
	private TrainingOptionsMapper optionsMapper;

	@Autowired
	private TrainingUserPaperMapper userPaperMapper;

	@Autowired
	private TrainingUserQuestionMapper userQuestionMapper;

	@Autowired
	private TrainingPaperRandomMapper trainingPaperRandomMapper;

	@Autowired
	private TrainingPaperRandomTypeMapper trainingPaperRandomTypeMapper;

	@Autowired
	private TrainingExamQuestionMapper examQuestionMapper;

	@Autowired
	private TrainingExamOptionsMapper examOptionsMapper;

	@Autowired
	private TrainingExamMapper examMapper;

	@Override
	public TrainingPaperVo getMobileQuestionListByPaperId(Integer paperId, Integer enterpriseId, Integer userId, String loginShowName, String loginDepName, String loginEmployeeNumber) {
		TrainingPaperVo result = new TrainingPaperVo();

		TrainingPaper paper = paperMapper.selectById(paperId);

		// 删除该用户在此试卷下未完成的答卷
		if (userId != null){
			LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
			wrapper1.eq(TrainingUserPaper::getUserId, userId)
					.eq(TrainingUserPaper::getTrainingPaperId, paperId)
					.eq(TrainingUserPaper::getPaperStatus, 0);
			List<TrainingUserPaper> list = userPaperMapper.selectList(wrapper1);
			if (!CollectionUtils.isEmpty(list)) {
				List<Integer> userPaperIds = list.stream().map(TrainingUserPaper::getId).distinct().collect(Collectors.toList());
				LambdaUpdateWrapper<TrainingUserPaper> wrapper2 = new LambdaUpdateWrapper<>();
				wrapper2.in(TrainingUserPaper::getId, userPaperIds);
				userPaperMapper.delete(wrapper2);
				LambdaUpdateWrapper<TrainingUserQuestion> wrapper3 = new LambdaUpdateWrapper<>();
				wrapper3.in(TrainingUserQuestion::getUserPaperId, userPaperIds);
				userQuestionMapper.delete(wrapper3);
			}
		}

		Integer userPaperId = null;

		Map<Integer, TrainingQuestion> questionMap = new HashMap<>();

		Map<Integer, List<TrainingOptionsVo>> optionMap = new HashMap<>();

		if (StringUtils.isEmpty(paper)) {
			result.setIsDel(1);
		} else {
			if (StringUtils.isEmpty(enterpriseId)) {
				enterpriseId = paper.getEnterpriseId();
			}

			// 生成Userpaper
			TrainingUserPaper userPaper = new TrainingUserPaper();
			userPaper.setCreateTime(new Date());
			userPaper.setTitle(paper.getTitle());
			userPaper.setPaperCreateTime(paper.getCreateTime());
			userPaper.setTrainingPaperId(paper.getId());
			userPaper.setPaperStatus(0);
			userPaper.setScore(BigDecimal.ZERO);

			if (userId == null) {
				userPaper.setUserPaperType(1);
			} else {
				userPaper.setUserId(userId);
			}

			if (!StringUtils.isEmpty(paper.getPicUrl())) {
				userPaper.setPicUrl(paper.getPicUrl());
			}

			if (enterpriseId != null) {
				userPaper.setEnterpriseId(enterpriseId);
			} else {
				userPaper.setEnterpriseId(paper.getEnterpriseId());
			}

			if (loginShowName != null) {
				userPaper.setLoginShowName(loginShowName);
			}
			if (loginDepName != null) {
				userPaper.setLoginDepName(loginDepName);
			}
			if (loginEmployeeNumber != null) {
				userPaper.setLoginEmployeeNumber(loginEmployeeNumber);
			}

			if (paper.getTrainingNavId() != null) {
				userPaper.setTrainingNavId(paper.getTrainingNavId());
			}

			if (paper.getLookLevel() != null) {
				userPaper.setLookLevel(paper.getLookLevel());
			}

			if (paper.getRepetitionNum() != null) {
				userPaper.setPaperCount(paper.getRepetitionNum());
			} else {
				userPaper.setPaperCount(999);
			}

			userPaperMapper.insert(userPaper);

			result.setUserPaperId(userPaper.getId());

			List<TrainingUserQuestion> trainingUserQuestions = new ArrayList<>();
			if(paper.getExamId()!=null){
				result.setExamId(paper.getExamId());
				TrainingExam trainExam = examMapper.selectById(paper.getExamId());
				if(trainExam.getExamClass()==1){
					LambdaQueryWrapper<TrainingExamQuestion> wrapper = new LambdaQueryWrapper<>();
					wrapper.eq(TrainingExamQuestion::getExamId,paper.getExamId());
					List<TrainingExamQuestion> examQuestions = examQuestionMapper.selectList(wrapper);
					List<Integer> questionIds = examQuestions.stream().map(TrainingExamQuestion :: getId).collect(Collectors.toList());
					if(questionIds!=null && questionIds.size()>0){
						LambdaQueryWrapper<TrainingExamOptions> wrapper1 = new LambdaQueryWrapper<>();
						wrapper1.in(TrainingExamOptions::getExamQuestionId,questionIds);
						List<TrainingExamOptions> examOptionsList = examOptionsMapper.selectList(wrapper1);
						List<TrainingOptionsVo> optionList = new ArrayList<>();
						for(TrainingExamOptions examOptions : examOptionsList){
							TrainingOptionsVo optionsVo = new TrainingOptionsVo();
							optionsVo.setId(examOptions.getId());
							optionsVo.setOptionsName(examOptions.getContent());
							optionsVo.setIsAnswer(examOptions.getIsAnswer());
							optionsVo.setQuestionId(examOptions.getExamQuestionId());
							optionsVo.setPicturePath(examOptions.getPicturePath());
							optionList.add(optionsVo);
						}
						optionMap = optionList.stream().collect(Collectors.groupingBy(TrainingOptionsVo::getQuestionId));
					}

					for(TrainingExamQuestion examQuestion : examQuestions){
						TrainingUserQuestion userQuestion = new TrainingUserQuestion();

						userQuestion.setCreateTime(new Date());
						userQuestion.setUpdateTime(new Date());
						userQuestion.setName(examQuestion.getContent());
						userQuestion.setUserId(userId);
						userQuestion.setQuestionId(examQuestion.getId());
						userQuestion.setPaperId(paperId);
						userQuestion.setUserPaperId(userPaper.getId());
						userQuestion.setIsCorrect(0);

						userQuestion.setEnterpriseId(enterpriseId);
						userQuestion.setQuestionType(examQuestion.getQuestionType());
						userQuestion.setPicturePath(examQuestion.getPicturePath());
						if (!StringUtils.isEmpty(examQuestion.getRemark())) {
							userQuestion.setRemark(examQuestion.getRemark());
						}

						if (examQuestion.getScore() != null) {
							userQuestion.setOriginScore(examQuestion.getScore());
						}
						userQuestion.setScore(BigDecimal.ZERO);

						List<TrainingOptionsVo> optionsList = optionMap.get(examQuestion.getId());

						if (!CollectionUtils.isEmpty(optionsList)) {
							userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
						} else {
							List<TrainingOptionsVo> options = new ArrayList<>();
							TrainingOptionsVo optionsVo = new TrainingOptionsVo();
							options.add(optionsVo);
							userQuestion.setOptionsData(JSONArray.toJSONString(options));
						}
						trainingUserQuestions.add(userQuestion);
					}
				}else{
					List<Integer> trainingQuestionType = new ArrayList<>();
					if(trainExam.getTrainingQuestion()!=null){
						String[] quess=trainExam.getTrainingQuestion().split(",");
						trainingQuestionType = Arrays.asList(quess).stream().map(Integer::parseInt).collect(Collectors.toList());
					}
					LambdaQueryWrapper<TrainingPaperRandom> wrapper1 = new LambdaQueryWrapper<>();
					wrapper1.eq(TrainingPaperRandom::getExamId,trainExam.getId());
					List<TrainingPaperRandom> trainingPaperRandoms = trainingPaperRandomMapper.selectList(wrapper1);
					List<TrainingQuestionVo> questionVoList = new ArrayList<TrainingQuestionVo>();
					//判断随机生成题型是否存在该试卷
					if(trainingPaperRandoms!=null && trainingPaperRandoms.size()>0){
						// 生成该试卷下指定数量的题型
						for (TrainingPaperRandom trainingPaperRandom : trainingPaperRandoms) {
							List<TrainingQuestion> qList = questionMapper.selectRandByQuestionTypes(trainingPaperRandom.getQuestionType(), trainExam.getEnterpriseId(), trainingPaperRandom.getQuestionTypeNum(),trainingQuestionType);
							for (TrainingQuestion trainingQuestion : qList) {
								TrainingQuestionVo trainingQuestionVo = new TrainingQuestionVo();
								trainingQuestionVo.setId(trainingQuestion.getId());
								trainingQuestionVo.setQuestionName(trainingQuestion.getName());
								trainingQuestionVo.setRemark(trainingQuestion.getRemark());
								trainingQuestionVo.setQuestionType(trainingQuestion.getQuestionType());
								trainingQuestionVo.setScore(Double.parseDouble(trainingPaperRandom.getQuestionScore()+""));
								trainingQuestionVo.setPicturePath(trainingQuestion.getPicturePath());
								questionVoList.add(trainingQuestionVo);
							}
						}
					}
					List<Integer> questionIds = questionVoList.stream().map(TrainingQuestionVo :: getId).collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(questionIds)) {
						List<TrainingQuestion> questionList = questionMapper.selectByQuestionId(questionIds);
						questionMap = questionList.stream().collect(Collectors.toMap(TrainingQuestion :: getId, Function.identity()));
						List<TrainingOptionsVo> optionList = optionsMapper.selectOptionsByQuestionId(questionIds);
						optionMap = optionList.stream().collect(Collectors.groupingBy(TrainingOptionsVo :: getQuestionId));
					}
					for(TrainingQuestionVo questionVo : questionVoList){
						TrainingQuestion question = questionMap.get(questionVo.getId());
						TrainingUserQuestion userQuestion = new TrainingUserQuestion();
						userQuestion.setCreateTime(new Date());
						userQuestion.setUpdateTime(new Date());
						userQuestion.setName(question.getName());
						userQuestion.setUserId(userId);
						userQuestion.setQuestionId(question.getId());
						userQuestion.setPaperId(paperId);
						userQuestion.setUserPaperId(userPaper.getId());
						userQuestion.setIsCorrect(0);
						userQuestion.setPicturePath(questionVo.getPicturePath());
						if (!StringUtils.isEmpty(question.getRemark())) {
							userQuestion.setRemark(question.getRemark());
						}
						userQuestion.setEnterpriseId(enterpriseId);
						userQuestion.setQuestionType(question.getQuestionType());
						if (questionVo.getScore() != null) {
							userQuestion.setOriginScore(new BigDecimal(questionVo.getScore()));
						}
						userQuestion.setScore(new BigDecimal(0));
						List<TrainingOptionsVo> optionsList = optionMap.get(questionVo.getId());
						if (!CollectionUtils.isEmpty(optionsList)) {
							userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
						} else {
							List<TrainingOptionsVo> options = new ArrayList<>();
							TrainingOptionsVo optionsVo = new TrainingOptionsVo();
							options.add(optionsVo);
							userQuestion.setOptionsData(JSONArray.toJSONString(options));
						}
						trainingUserQuestions.add(userQuestion);
					}
				}
			}else{
				List<TrainingQuestionVo> questionVoList = new ArrayList<TrainingQuestionVo>();
				if (paper.getPaperType() != null && paper.getPaperType().equals(2)) {
					List<TrainingPaperRandom> trainingPaperRandoms = trainingPaperRandomMapper.selectByPaperId(paperId);
					List<Integer> trainingPaperRandomTypes = trainingPaperRandomTypeMapper.selectByPaperId(paperId);
					//判断随机生成题型是否存在该试卷
					for (TrainingPaperRandom trainingPaperRandom : trainingPaperRandoms) {
						if ((trainingPaperRandom.getQuestionTypeNum() == null || trainingPaperRandom.getQuestionScore() == null) || (trainingPaperRandom.getQuestionTypeNum().intValue() == 0 || trainingPaperRandom.getQuestionScore().intValue() == 0)) {
							continue;
						} else {
							List<TrainingQuestion> qList = new ArrayList<>();
							if (StringUtils.isEmpty(paper.getQuestionClass())) {
								qList = questionMapper.selectByQuestionTypeSizes(trainingPaperRandom.getQuestionType(), enterpriseId, trainingPaperRandomTypes);
							} else {
								qList = questionMapper.selectByQuestionTypeSize(trainingPaperRandom.getQuestionType(), enterpriseId, paper.getQuestionClass());
							}
							if (!CollectionUtils.isEmpty(qList) && qList.size() >= trainingPaperRandom.getQuestionTypeNum()) {
								continue;
							} else {
								return null;
							}
						}
					}
					// 生成该试卷下指定数量的题型
					for (TrainingPaperRandom trainingPaperRandom : trainingPaperRandoms) {
						if(trainingPaperRandom.getQuestionTypeNum()==null){
							trainingPaperRandom.setQuestionTypeNum(0);
						}
						List<TrainingQuestion> qList = null;
						if(StringUtils.isEmpty(paper.getQuestionClass())){
							qList = questionMapper.selectRandByQuestionTypes(trainingPaperRandom.getQuestionType(), enterpriseId, trainingPaperRandom.getQuestionTypeNum(),trainingPaperRandomTypes);
						}else{
							qList = questionMapper.selectRandByQuestionType(trainingPaperRandom.getQuestionType(), enterpriseId, trainingPaperRandom.getQuestionTypeNum(),paper.getQuestionClass());
						}
						for (TrainingQuestion trainingQuestion : qList) {
							TrainingQuestionVo trainingQuestionVo = new TrainingQuestionVo();
							trainingQuestionVo.setId(trainingQuestion.getId());
							trainingQuestionVo.setQuestionName(trainingQuestion.getName());
							trainingQuestionVo.setRemark(trainingQuestion.getRemark());
							trainingQuestionVo.setQuestionType(trainingQuestion.getQuestionType());
							trainingQuestionVo.setScore(Double.parseDouble(trainingPaperRandom.getQuestionScore()+""));
							trainingQuestionVo.setPicturePath(trainingQuestion.getPicturePath());
							questionVoList.add(trainingQuestionVo);
						}
					}
				} else {
					// 获取该试卷下的题型
					questionVoList = questionMapper.selectVoByPaperId(paperId, 1);
				}

				// 获取题
				List<Integer> questionIds = questionVoList.stream().map(TrainingQuestionVo :: getId).collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(questionIds)) {
					List<TrainingQuestion> questionList = questionMapper.selectByQuestionId(questionIds);
					questionMap = questionList.stream().collect(Collectors.toMap(TrainingQuestion :: getId, Function.identity()));
					List<TrainingOptionsVo> optionList = optionsMapper.selectOptionsByQuestionId(questionIds);
					optionMap = optionList.stream().collect(Collectors.groupingBy(TrainingOptionsVo :: getQuestionId));
				}

				for(TrainingQuestionVo questionVo : questionVoList){
					TrainingQuestion question = questionMap.get(questionVo.getId());
					if (ObjectUtils.isEmpty(question)) {
						continue;
					}

					TrainingUserQuestion userQuestion = new TrainingUserQuestion();
					userQuestion.setCreateTime(new Date());
					userQuestion.setUpdateTime(new Date());
					userQuestion.setName(question.getName());
					userQuestion.setUserId(userId);
					userQuestion.setQuestionId(question.getId());
					userQuestion.setPaperId(paperId);
					userQuestion.setUserPaperId(userPaper.getId());
					userQuestion.setIsCorrect(0);

					userQuestion.setPicturePath(question.getPicturePath());

					if (!StringUtils.isEmpty(question.getRemark())) {
						userQuestion.setRemark(question.getRemark());
					}

					userQuestion.setEnterpriseId(enterpriseId);
					userQuestion.setQuestionType(question.getQuestionType());
					if (questionVo.getScore() != null) {
						userQuestion.setOriginScore(new BigDecimal(questionVo.getScore()));
					}

					userQuestion.setScore(BigDecimal.ZERO);

					List<TrainingOptionsVo> optionsList = optionMap.get(questionVo.getId());
					if (!CollectionUtils.isEmpty(optionsList)) {
						userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
					} else {
						List<TrainingOptionsVo> options = new ArrayList<>();
						TrainingOptionsVo optionsVo = new TrainingOptionsVo();
						options.add(optionsVo);
						userQuestion.setOptionsData(JSONArray.toJSONString(options));
					}

					trainingUserQuestions.add(userQuestion);
				}
			}
			if(trainingUserQuestions.size()>0){
				userQuestionMapper.insertBatch(trainingUserQuestions);
			}

			userPaperId = userPaper.getId();
			result.setPaperName(userPaper.getTitle());
			if (!StringUtils.isEmpty(userPaper.getPicUrl())) {
				result.setPicUrl(userPaper.getPicUrl());
			}
		}

		//查询该userPaper下的userQuestion
		List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectByUserPaperId(userPaperId, null);

		List<TrainingQuestionVo> questionList = new ArrayList<>();

		if (!CollectionUtils.isEmpty(userQuestionList)) {
			for (TrainingUserQuestion questionVo : userQuestionList) {

				TrainingQuestionVo question = new TrainingQuestionVo();
				question.setId(questionVo.getQuestionId());
				question.setQuestionName(questionVo.getName());
				question.setQuestionType(questionVo.getQuestionType());
				question.setRemark(questionVo.getRemark());
				question.setPicturePath(questionVo.getPicturePath());
				// 判断题
				if (questionVo.getQuestionType() == 4) {
					if(paper.getExamId()!=null){
						List<TrainingOptionsVo> optionsList = optionMap.get(questionVo.getQuestionId());
						if (optionsList!=null && optionsList.size()>0&& optionsList.get(0).getOptionsName()!=null) {
							question.setIsCorrect(Integer.parseInt(optionsList.get(0).getOptionsName()));
						}
					}else{
						TrainingQuestion trainingQuestion = questionMap.get(questionVo.getQuestionId());
						if (!StringUtils.isEmpty(trainingQuestion) && trainingQuestion.getIsCorrect() != null) {
							question.setIsCorrect(trainingQuestion.getIsCorrect());
						}
					}
				} else {
					question.setIsCorrect(questionVo.getIsCorrect());
				}

				List<TrainingOptionsVo> trainingOptionsVo = JSONArray.parseArray(questionVo.getOptionsData(), TrainingOptionsVo.class);
				if (trainingOptionsVo == null) {
					trainingOptionsVo = new ArrayList<>();
					TrainingOptionsVo optionsVo = new TrainingOptionsVo();
					trainingOptionsVo.add(optionsVo);
				}
				question.setOptionsList(trainingOptionsVo);

				questionList.add(question);
			}
		}

		result.setQuestionList(questionList);

		result.setPaperTime(StringUtils.isEmpty(paper) ? null : paper.getPaperTime());
		result.setShowOptions(StringUtils.isEmpty(paper) ? null : paper.getShowOptions());
		result.setEndTime(StringUtils.isEmpty(paper) ? null : paper.getEndTime());
		result.setRepetitionNum(StringUtils.isEmpty(paper) ? null : paper.getRepetitionNum() == null ? 999 : paper.getRepetitionNum());

		return result;
	}

}
