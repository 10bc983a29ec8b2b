package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.model.mo.EnterpriseGroupMo;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.training.example.TrainingPaperQuestionExample;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingOperateAttachMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.TrainingNav;
import com.teldatro.training.model.TrainingOperateAttach;
import com.teldatro.training.model.TrainingOptions;
import com.teldatro.training.model.TrainingPaperQuestion;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingExamService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.TrainingRemoteService;
import com.teldatro.training.vo.TrainingExamQuestionVo;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Training paper remote service: saving and updating questions, options and
 * question-bank entries, and removing questions from a paper.
 */
@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService {
	@Autowired
	private TrainingPaperMapper paperMapper;
	@Autowired
	private TrainingQuestionMapper questionMapper;
	@Autowired
	private TrainingOptionsMapper optionsMapper;
	@Autowired
	private TrainingRemoteService trainingService;
	@Autowired
	private TrainingPaperQuestionMapper paperQuestionMapper;
	@Autowired
	private TrainingUserPaperMapper userPaperMapper;
	@Autowired
	private TrainingExamService examService;
	@Autowired
	private TrainingExamQuestionMapper examQuestionMapper;
	@Autowired
	private TrainingOperateAttachMapper trainingOperateAttachMapper;
	@Autowired
	private EnterpriseGroupsApi enterpriseGroupsApi;

	@Override
	public void saveQuestionDetail(List<TrainingQuestionVo> questionVoList) {
		if(CollectionUtils.isEmpty(questionVoList)){
			return;
		}
		for (TrainingQuestionVo questionVo : questionVoList) {
			TrainingQuestion question = new TrainingQuestion();
			question.setCreateTime(new Date());
			question.setUpdateTime(new Date());
			question.setTypeId(questionVo.getQuestionClass());
			question.setName(questionVo.getQuestionName());
			question.setQuestionType(questionVo.getQuestionType());
			question.setEnterpriseId(questionVo.getEnterpriseId());
			if(!StringUtils.isEmpty(questionVo.getRemark())) {
				question.setRemark(questionVo.getRemark());
			}
			if (questionVo.getIsCorrect() != null) {
				question.setIsCorrect(questionVo.getIsCorrect());
			}
			//为每个题目赋分值
			questionMapper.insert(question);
			TrainingPaperQuestion pq = new TrainingPaperQuestion();
			pq.setPaperId(questionVo.getPaperId());
			pq.setQuestionId(question.getId());
			pq.setScore(BigDecimal.valueOf(100.00 / questionVoList.size()).setScale(2, BigDecimal.ROUND_HALF_UP));
			paperQuestionMapper.insertSelective(pq);
			if (!CollectionUtils.isEmpty(questionVo.getOptionsList())) {
				List<TrainingOptionsVo> optionsList = questionVo.getOptionsList();
				for (TrainingOptionsVo optionsVo : optionsList) {
					TrainingOptions options = new TrainingOptions();
					options.setCreateTime(new Date());
					options.setUpdateTime(new Date());
					options.setIsAnswer(optionsVo.getIsAnswer());
					options.setName(optionsVo.getOptionsName());
					options.setTrainingQuestionId(question.getId());
					optionsMapper.insertSelective(options);
				}
			}
		}
		//更新试卷分数
		updatePaperScore(questionVoList.get(0).getPaperId());
	}

	@Override
	public void saveOptions(TrainingOptionsVo optionsVo) {
		TrainingOptions options = new TrainingOptions();
		options.setCreateTime(new Date());
		options.setUpdateTime(new Date());
		options.setIsAnswer(optionsVo.getIsAnswer());
		options.setName(optionsVo.getOptionsName());
		options.setTrainingQuestionId(optionsVo.getQuestionId());
		optionsMapper.insertSelective(options);
	}

	@Override
	public void deleteOptions(Integer optionsId) {
		optionsMapper.deleteById(optionsId);
	}
	
	@Override
	public List<TrainingPaperVo> getRecommendPaperByPage(Integer userId, Integer enterpriseId) {
		List<TrainingNav> navList = trainingService.getTrainingNavByGroupId(userId, enterpriseId);
		List<TrainingPaperVo> paperVoList = paperMapper.selectTopVoByNavIds(navList, enterpriseId, 4);
		if (!CollectionUtils.isEmpty(paperVoList)) {
			for (TrainingPaperVo paper : paperVoList) {
				List<TrainingUserPaper> paperList = userPaperMapper.selectByUserIdAndPaperId(userId, paper.getId());
				if (!CollectionUtils.isEmpty(paperList)) {
					//已经考过
					paper.setStatus(2);
				} else {
					paper.setStatus(0);
					List<TrainingPaperQuestion> list = paperQuestionMapper.selectByPaperId(paper.getId());
					if (CollectionUtils.isEmpty(list)) {
						paper.setHasQuestion(0);
					}
				}

				EnterpriseGroupMo data = enterpriseGroupsApi.getEnterpriseByGroupIdApi(enterpriseId).getData();
				paper.setEnterpriseName(data.getName());
			}
		}
		return paperVoList;
	}



	@Override
	public void saveQuestionBank(TrainingQuestionVo questionVo,Users user) {
		if (questionVo.getId() != null) {
			TrainingQuestion question = questionMapper.selectById(questionVo.getId());
			//修改题库题目时分类也要跟着修改
			question.setName(questionVo.getQuestionName());
			question.setTypeId(questionVo.getTypeId());
			question.setIsCorrect(questionVo.getIsCorrect());
			question.setUpdateTime(new Date());

			question.setQuestionType(questionVo.getQuestionType());
			question.setRemark(questionVo.getRemark());
			question.setUpdater(questionVo.getUpdater());
			question.setPicturePath(questionVo.getPicturePath());
			question.setIsUpload(questionVo.getIsUpload());
			questionMapper.updateById(question);
			if(questionVo.getQuestionType().equals(5)){
				Map<String, Object> columnMap = new HashMap<>();
				columnMap.put("training_question_id",questionVo.getId());
				trainingOperateAttachMapper.deleteByMap(columnMap);
				List<TrainingOperateAttach> attachList = questionVo.getOperateAttachList();
				if(!CollectionUtils.isEmpty(attachList)){
					for(TrainingOperateAttach attach:attachList){
						attach.setCreateTime(new Date());
						attach.setEnterpriseId(questionVo.getEnterpriseId());
						attach.setTrainingQuestionId(question.getId());
						trainingOperateAttachMapper.insert(attach);
					}
				}
			}


			optionsMapper.deleteByQuestionId(questionVo.getId());
			if (!CollectionUtils.isEmpty(questionVo.getOptionsList())) {
				List<TrainingOptionsVo> optionsList = questionVo.getOptionsList();
				for (int j = 0; j < optionsList.size(); j++) {
					TrainingOptionsVo optionsVo = optionsList.get(j);
					TrainingOptions options = new TrainingOptions();
					BeanUtils.copyProperties(optionsVo, options);
					options.setCreateTime(new Date());
					options.setUpdateTime(new Date());
					options.setName(optionsVo.getOptionsName());
					options.setTrainingQuestionId(questionVo.getId());
					optionsMapper.insert(options);
				}
				
			}
			//题库修改后，已发布的考试中同样需要修改
			List<Integer> examIds = examQuestionMapper.selectExamByQuestion(Arrays.asList(questionVo.getId()));
			if(!CollectionUtils.isEmpty(examIds)){
				List<TrainingExamQuestionVo> examQuestionVoList = new ArrayList<>();
				for(Integer examId:examIds){
					TrainingExamQuestionVo vo = new TrainingExamQuestionVo();
					vo.setExamId(examId);
					vo.setQuestionId(questionVo.getId());
					vo.setIsPush(0);
					examQuestionVoList.add(vo);
				}
				examService.updateExamQuestion(examQuestionVoList, user);
			}
			
		} else {
			TrainingQuestion question = new TrainingQuestion();
			BeanUtils.copyProperties(questionVo, question);
			question.setCreateTime(new Date());
			question.setUpdateTime(new Date());
            question.setName(questionVo.getQuestionName().trim());
            question.setCreater(questionVo.getUpdater());
			questionMapper.insert(question);

			if(questionVo.getQuestionType().equals(5)){
				List<TrainingOperateAttach> attachList = questionVo.getOperateAttachList();
				if(!CollectionUtils.isEmpty(attachList)){
					for(TrainingOperateAttach attach:attachList){
						attach.setCreateTime(new Date());
						attach.setEnterpriseId(questionVo.getEnterpriseId());
						attach.setTrainingQuestionId(question.getId());
						trainingOperateAttachMapper.insert(attach);
					}
				}
			}

			if (!CollectionUtils.isEmpty(questionVo.getOptionsList())) {
				List<TrainingOptionsVo> optionsList = questionVo.getOptionsList();
				for (int j = 0; j < optionsList.size(); j++) {
					TrainingOptionsVo optionsVo = optionsList.get(j);
					TrainingOptions options = new TrainingOptions();
					BeanUtils.copyProperties(optionsVo, options);
					options.setCreateTime(new Date());
					options.setUpdateTime(new Date());
					options.setName(optionsVo.getOptionsName());
					options.setTrainingQuestionId(question.getId());
					optionsMapper.insert(options);
				}
				
			}

		}
	}

	@Override
	public void saveQuestionBankScore(List<TrainingQuestionVo> questionVos, Integer enterpriseId, Integer paperId) {
		TrainingPaperQuestionExample example = new TrainingPaperQuestionExample();
		TrainingPaperQuestionExample.Criteria criteria = example.createCriteria();
		criteria.andPaperIdEqualTo(paperId);
		paperQuestionMapper.deleteByExample(example);
		for (TrainingQuestionVo questionVo : questionVos) {
			if (questionVo.getId() != null) {
				TrainingPaperQuestion pq = new TrainingPaperQuestion();
				pq.setPaperId(paperId);
				pq.setQuestionId(questionVo.getId());
				pq.setScore(BigDecimal.valueOf(questionVo.getScore().doubleValue()));
				paperQuestionMapper.insertSelective(pq);
			}
		}
		
	}

	@Override
	public void saveQuestionType(String questionIds, Integer typeId, Integer isAll, Integer typeIdOld, Integer isNotType, Integer enterpriseId) {
		TrainingQuestion question = null;
		LambdaUpdateWrapper<TrainingQuestion> wrapper = null;
		if (typeId != null) {
			question = new TrainingQuestion();
			question.setTypeId(typeId);
			if (isAll != null && isAll != 0) {
				if (isNotType != null) {
					wrapper = new LambdaUpdateWrapper<TrainingQuestion>();
					if (enterpriseId == null) {
						wrapper.isNull(TrainingQuestion::getEnterpriseId);
					} else {
						wrapper.eq(TrainingQuestion::getEnterpriseId, enterpriseId);
					}
					wrapper.isNull(TrainingQuestion::getTypeId);
					questionMapper.update(question, wrapper);
				} else if (typeIdOld != null) {
					wrapper = new LambdaUpdateWrapper<TrainingQuestion>();
					wrapper.eq(TrainingQuestion::getTypeId, typeIdOld);
					questionMapper.update(question, wrapper);
				} else {
					wrapper = new LambdaUpdateWrapper<TrainingQuestion>();
					if (enterpriseId == null) {
						wrapper.isNull(TrainingQuestion::getEnterpriseId);
					} else {
						wrapper.eq(TrainingQuestion::getEnterpriseId, enterpriseId);
					}
					questionMapper.update(question, wrapper);
				}
			} else {
				if (!StringUtils.isEmpty(questionIds)) {
					List<Integer> questionList = new ArrayList<Integer>();
					String[] split = questionIds.split(",");
					for (String str : split) {
						if(StringUtils.isEmpty(str.trim())) {
							continue;
						}
						questionList.add(Integer.parseInt(str.trim()));
					}
					if (!CollectionUtils.isEmpty(questionList)) {
						wrapper = new LambdaUpdateWrapper<TrainingQuestion>();
						wrapper.in(TrainingQuestion::getId, questionList);
						questionMapper.update(question, wrapper);
					} 
				}
			}
		}
		
		
	}

	@Override
	public void saveQuestion(TrainingQuestionVo questionVo) {
		if (questionVo.getId() != null) {
			TrainingQuestion question = questionMapper.selectById(questionVo.getId());
			if (!StringUtils.isEmpty(questionVo.getQuestionName())) {
				question.setName(questionVo.getQuestionName());
			}
			question.setUpdateTime(new Date());

			question.setQuestionType(questionVo.getQuestionType());
			question.setRemark(questionVo.getRemark());
			if (questionVo.getIsCorrect() != null) {
				question.setIsCorrect(questionVo.getIsCorrect());
			}
			questionMapper.updateById(question);
			optionsMapper.deleteByQuestionId(questionVo.getId());
			if (!CollectionUtils.isEmpty(questionVo.getOptionsList())) {
				List<TrainingOptionsVo> optionsList = questionVo.getOptionsList();
				for (int j = 0; j < optionsList.size(); j++) {
					TrainingOptionsVo optionsVo = optionsList.get(j);
					TrainingOptions options = new TrainingOptions();
					options.setCreateTime(new Date());
					options.setUpdateTime(new Date());
					options.setIsAnswer(optionsVo.getIsAnswer());
					options.setName(optionsVo.getOptionsName().trim());
					options.setTrainingQuestionId(questionVo.getId());
					optionsMapper.insertSelective(options);
				}
				
			}
			//更新试卷分数
			updatePaperScore(questionVo.getPaperId());
		} else {
			TrainingQuestion question = new TrainingQuestion();
			question.setCreateTime(new Date());
			question.setUpdateTime(new Date());
			question.setName(questionVo.getQuestionName().trim());

			question.setQuestionType(questionVo.getQuestionType());
			question.setEnterpriseId(questionVo.getEnterpriseId());
			if(!StringUtils.isEmpty(questionVo.getRemark())) {
				question.setRemark(questionVo.getRemark());
			}
			if (questionVo.getIsCorrect() != null) {
				question.setIsCorrect(questionVo.getIsCorrect());
			}
			questionMapper.insert(question);
			TrainingPaperQuestion pq = new TrainingPaperQuestion();
			pq.setPaperId(questionVo.getPaperId());
			pq.setQuestionId(question.getId());
			paperQuestionMapper.insertSelective(pq);
			if (!CollectionUtils.isEmpty(questionVo.getOptionsList())) {
				List<TrainingOptionsVo> optionsList = questionVo.getOptionsList();
				for (int j = 0; j < optionsList.size(); j++) {
					TrainingOptionsVo optionsVo = optionsList.get(j);
					TrainingOptions options = new TrainingOptions();
					options.setCreateTime(new Date());
					options.setUpdateTime(new Date());
					options.setIsAnswer(optionsVo.getIsAnswer());
					options.setName(optionsVo.getOptionsName());
					options.setTrainingQuestionId(question.getId());
					optionsMapper.insertSelective(options);
				}
				
			}
			//更新试卷分数
			updatePaperScore(questionVo.getPaperId());
		}
	}

	@Override
	public void saveQuestions(List<TrainingQuestionVo> questionVos, Integer enterpriseId, Integer paperId) {
		//删除原有的题目
		questionMapper.deleteByPaperId(paperId);
		paperQuestionMapper.deleteByPaperId(paperId);
		for (TrainingQuestionVo questionVo : questionVos) {
			TrainingQuestion question = new TrainingQuestion();
			question.setCreateTime(new Date());
			question.setUpdateTime(new Date());
			question.setName(questionVo.getQuestionName().trim());
			question.setQuestionType(questionVo.getQuestionType());
			question.setEnterpriseId(questionVo.getEnterpriseId());
			question.setPaperId(paperId);
			if(!StringUtils.isEmpty(questionVo.getRemark())) {
				question.setRemark(questionVo.getRemark());
			}
			if (questionVo.getIsCorrect() != null) {
				question.setIsCorrect(questionVo.getIsCorrect());
			}
			questionMapper.insert(question);
			TrainingPaperQuestion pq = new TrainingPaperQuestion();
			pq.setPaperId(paperId);
			pq.setQuestionId(question.getId());
			paperQuestionMapper.insertSelective(pq);
			if (!CollectionUtils.isEmpty(questionVo.getOptionsList())) {
				List<TrainingOptionsVo> optionsList = questionVo.getOptionsList();
				for (int j = 0; j < optionsList.size(); j++) {
					TrainingOptionsVo optionsVo = optionsList.get(j);
					TrainingOptions options = new TrainingOptions();
					options.setCreateTime(new Date());
					options.setUpdateTime(new Date());
					options.setIsAnswer(optionsVo.getIsAnswer());
					options.setName(optionsVo.getOptionsName());
					options.setTrainingQuestionId(question.getId());
					optionsMapper.insertSelective(options);
				}
				
			}
			//更新试卷分数
			updatePaperScore(paperId);
		}
	}

	@Override
	public int selectByPaperIdQuestionId(Integer paperId, Integer questionId) {
		int i = 0;
		List<TrainingPaperQuestion> trainingPaperQuestions = paperQuestionMapper.selectByPaperIdQuestionId(paperId, questionId);
		if (!CollectionUtils.isEmpty(trainingPaperQuestions)) {
			return 1;
		}
		return i;
	}

	@Override
	public void deleteQuestion(Integer paperId, Integer questionId) {
		TrainingPaperQuestionExample example = new TrainingPaperQuestionExample();
		TrainingPaperQuestionExample.Criteria criteria = example.createCriteria();
		if (paperId != null) {
			criteria.andPaperIdEqualTo(paperId);
		}
		if (questionId != null) {
			criteria.andQuestionIdEqualTo(questionId);
		}
		paperQuestionMapper.deleteByExample(example);
		TrainingQuestion question = questionMapper.selectById(questionId);
		question.setIsDelete(1);
		questionMapper.updateById(question);
		//更新试卷分数
		updatePaperScore(paperId);
	}
}
