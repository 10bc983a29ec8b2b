package com.teldatro.training.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionAttaMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.mapper.TrainingUserQuestionPictureMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamOptions;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperQuestion;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.TrainingUserQuestionAtta;
import com.teldatro.training.model.TrainingUserQuestionPicture;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService {


	@Autowired
	private TrainingPaperMapper paperMapper;

	@Autowired
	private TrainingQuestionMapper questionMapper;

	@Autowired
	private TrainingPaperQuestionMapper paperQuestionMapper;

	@Autowired
	private TrainingUserPaperMapper userPaperMapper;

	@Autowired
	private TrainingUserQuestionMapper userQuestionMapper;

	@Autowired
	private TrainingExamOptionsMapper examOptionsMapper;

	@Autowired
	private TrainingExamMapper examMapper;

	@Autowired
	private TrainingUserQuestionPictureMapper userQuestionPictureMapper;

	@Autowired
	private TrainingUserQuestionAttaMapper trainingUserQuestionAttaMapper;

	@Autowired
	private LogApi logApi;
	
	@Autowired
	private EnterpriseGroupsApi enterpriseGroupsApi;

	@Autowired
	private TrainingQuestionMapper trainingQuestionMapper;

	@Override
	public String deleteQuestionBank(List<Integer> questionList,Integer isAll,Integer typeId,Integer isNotType,Integer enterpriseId,Users user,LogPojo pojo) {
		TrainingQuestion question=new TrainingQuestion();
		question.setIsDelete(1);
		question.setUpdateTime(new Date());
		question.setUpdater(user.getId());
		List<TrainingQuestion> list=new ArrayList<>();
		if(isAll!=null && isAll==1){
			if (isNotType!= null) {
				LambdaUpdateWrapper<TrainingQuestion> wrapper1=new LambdaUpdateWrapper();
				LambdaQueryWrapper<TrainingQuestion> wrapper2=new LambdaQueryWrapper();
				if(enterpriseId==null){
					wrapper1.isNull(TrainingQuestion::getEnterpriseId);
					wrapper2.isNull(TrainingQuestion::getEnterpriseId);
				}else{
					wrapper1.eq(TrainingQuestion::getEnterpriseId,enterpriseId);
					wrapper2.eq(TrainingQuestion::getEnterpriseId,enterpriseId);
 				}
				wrapper1.isNull(TrainingQuestion::getTypeId);
				wrapper1.isNull(TrainingQuestion::getIsDelete);
				wrapper2.isNull(TrainingQuestion::getTypeId);
				wrapper2.isNull(TrainingQuestion::getIsDelete);
				list=trainingQuestionMapper.selectList(wrapper2);
				questionMapper.update(question,wrapper1);
			} else{
				if(typeId!=null){
					LambdaUpdateWrapper<TrainingQuestion> wrapper1=new LambdaUpdateWrapper();
					wrapper1.eq(TrainingQuestion::getTypeId,typeId);
					wrapper1.isNull(TrainingQuestion::getIsDelete);
					LambdaQueryWrapper<TrainingQuestion> wrapper2=new LambdaQueryWrapper();
					wrapper2.eq(TrainingQuestion::getTypeId,typeId);
					wrapper2.isNull(TrainingQuestion::getIsDelete);
					list=trainingQuestionMapper.selectList(wrapper2);
					for(TrainingQuestion tq : list){
						if(!pojo.getEnterpriseId().equals(tq.getEnterpriseId())){
							return JsonResult.error("NO_PERMISSION","无权限删除");
						}
					}
					questionMapper.update(question,wrapper1);
				}else{
					LambdaUpdateWrapper<TrainingQuestion> wrapper1=new LambdaUpdateWrapper();
					LambdaQueryWrapper<TrainingQuestion> wrapper2=new LambdaQueryWrapper();
					if(enterpriseId==null){
						wrapper1.isNull(TrainingQuestion::getEnterpriseId);
						wrapper2.isNull(TrainingQuestion::getEnterpriseId);
					}else{
						wrapper1.eq(TrainingQuestion::getEnterpriseId,enterpriseId);
						wrapper2.eq(TrainingQuestion::getEnterpriseId,enterpriseId);
					}
					wrapper1.isNull(TrainingQuestion::getIsDelete);
					wrapper2.isNull(TrainingQuestion::getIsDelete);
					list=trainingQuestionMapper.selectList(wrapper2);
					questionMapper.update(question,wrapper1);
				}
			}
		} else if(!CollectionUtils.isEmpty(questionList)){
			LambdaUpdateWrapper<TrainingQuestion> wrapper1=new LambdaUpdateWrapper();
			wrapper1.in(TrainingQuestion::getId,questionList);
			wrapper1.isNull(TrainingQuestion::getIsDelete);
			questionMapper.update(question,wrapper1);
			LambdaQueryWrapper<TrainingQuestion> wrapper2=new LambdaQueryWrapper();
			wrapper2.in(TrainingQuestion::getId,questionList);
			list=trainingQuestionMapper.selectList(wrapper2);
		}
		if(!CollectionUtils.isEmpty(list)){
			List<String> nameList=list.stream().map(TrainingQuestion::getName).collect(Collectors.toList());
			String name=String.join(";", nameList);
			pojo.setI18nParam(name);
			logApi.save(pojo);
		}

		return JsonResult.success();
	}

	/**
	 * 错题列表
	 * @param page
	 * @return
	 */
	@Override
	public Page<TrainingPaperVo> getErrorPaperByPage(Page<TrainingPaperVo> page, Integer userId) {
		List<TrainingPaperVo> paperList = userPaperMapper.selectByUserIdByPage(page, userId);
		if(!CollectionUtils.isEmpty(paperList)) {
			for (TrainingPaperVo paperVo : paperList) {
				List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectByUserPaperId(paperVo.getId(), 0);
				paperVo.setErrorNum(userQuestionList.size());
			}
		}
		page.setContent(paperList);
		return page;
	}

	@Override
	public List<TrainingQuestionVo> getErrorQuestionListById(Integer userPaperId, Integer status) {
		List<TrainingQuestionVo> result = new ArrayList<>();
		List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectByUserPaperId(userPaperId, status);
		if(!CollectionUtils.isEmpty(userQuestionList)){
			Map<Integer, List<TrainingUserQuestionPicture>> picMap = new HashMap<>();
			//判题图片列表
			List<Integer> userQuestionIdList = new ArrayList<>();
			for (TrainingUserQuestion userQuestion : userQuestionList) {
				if(userQuestion.getQuestionType() == 1) {
					userQuestionIdList.add(userQuestion.getId());
				}
			}

			if(!CollectionUtils.isEmpty(userQuestionIdList)) {
				LambdaQueryWrapper<TrainingUserQuestionPicture> wrapper3 = new LambdaQueryWrapper<>();
				wrapper3.in(TrainingUserQuestionPicture::getUserQuestionId, userQuestionIdList)
						.eq(TrainingUserQuestionPicture::getPictureType, 1)
						.eq(TrainingUserQuestionPicture::getIsDelete, 0);
				List<TrainingUserQuestionPicture> userQuestionPictures = userQuestionPictureMapper.selectList(wrapper3);
				if (!CollectionUtils.isEmpty(userQuestionPictures)) {
					picMap = userQuestionPictures.stream().collect(Collectors.toMap(TrainingUserQuestionPicture::getUserQuestionId,
							e -> new ArrayList<TrainingUserQuestionPicture>(Arrays.asList(e)),
							(oldList, newList) -> {
								oldList.addAll(newList);
								return oldList;
							}));
				}
			}

			for (TrainingUserQuestion userQuestion : userQuestionList) {
				TrainingQuestionVo questionVo = new TrainingQuestionVo();
				questionVo.setId(userQuestion.getId());
				questionVo.setQuestionName(userQuestion.getName());
				questionVo.setQuestionType(userQuestion.getQuestionType());
				//判断是否作答, 用于判断已答错未答
				if (userQuestion.getIsEmpty()!=null&&(userQuestion.getIsEmpty()==1)) {
					questionVo.setIsCorrect(2);
				}else {
					questionVo.setIsCorrect(userQuestion.getIsCorrect());
				}

				questionVo.setScore(userQuestion.getScore().doubleValue());
				questionVo.setOriginScore(userQuestion.getOriginScore().doubleValue());

				if (userQuestion.getQuestionType() == 4) {
					TrainingPaper trainingPaper = paperMapper.selectById(userQuestion.getPaperId());
					if(trainingPaper!=null) {
						//考试正确答案
						if (StringUtils.isEmpty(trainingPaper.getExamId())) {
							TrainingQuestion trainingQuestion = questionMapper.selectById(userQuestion.getQuestionId());
							if(trainingQuestion!=null) {
								questionVo.setAnswer(trainingQuestion.getIsCorrect());
							}
						} else {
							TrainingExam trainingExam = examMapper.selectById(trainingPaper.getExamId());
							if (trainingExam.getExamClass()==2) {
								TrainingQuestion trainingQuestion = questionMapper.selectById(userQuestion.getQuestionId());
								if(trainingQuestion!=null) {
									questionVo.setAnswer(trainingQuestion.getIsCorrect());
								}
							} else {
								LambdaQueryWrapper<TrainingExamOptions> wrapper1 = new LambdaQueryWrapper<>();
								wrapper1.eq(TrainingExamOptions::getExamQuestionId, userQuestion.getQuestionId())
										.eq(TrainingExamOptions::getIsAnswer, 1)
										.last(" limit 1");
								TrainingExamOptions examOptions = examOptionsMapper.selectOne(wrapper1);
								if(!StringUtils.isEmpty(examOptions)&&!StringUtils.isEmpty(examOptions.getContent())) {
									questionVo.setAnswer(Integer.valueOf(examOptions.getContent()));
								}
							}
						}
					}
				} else if (userQuestion.getQuestionType()==1) {
					List<TrainingUserQuestionPicture> questionPictureList = picMap.get(userQuestion.getId());
					questionVo.setUserQuestionPictureList(questionPictureList);
					if (!StringUtils.isEmpty(userQuestion.getComment())) {
						questionVo.setComment(userQuestion.getComment());
					}
					//问答题附件
					LambdaQueryWrapper<TrainingUserQuestionAtta> wrapper=new LambdaQueryWrapper<>();
					wrapper.eq(TrainingUserQuestionAtta::getUserQuestionId,userQuestion.getId());
					List<TrainingUserQuestionAtta> list=trainingUserQuestionAttaMapper.selectList(wrapper);
					if(!CollectionUtils.isEmpty(list)){
						questionVo.setAttaList(list);
					}
				}
				if (!StringUtils.isEmpty(userQuestion.getRemark())) {
					questionVo.setRemark(userQuestion.getRemark());
				}
				List<TrainingOptionsVo> optionsList = JSONObject.parseArray(userQuestion.getOptionsData(), TrainingOptionsVo.class);
				this.setRightAnswer(questionVo);
				questionVo.setOptionsList(optionsList);
				result.add(questionVo);
			}
		}
		return result;
	}
	/**
	 * 返回用户考试成绩
	 * @param userId
	 * @param paperId
	 * @return
	 */
	@Override
	public List<TrainingPaperVo> getAllErrorQuestionListsById(Integer userId, Integer paperId, Integer status, Integer userPaperId) {
		List<TrainingPaperVo> trainingPaperVos = userPaperMapper.selectAllByPaperIdAndUserId(userId,paperId,userPaperId);
		TrainingPaper paper = paperMapper.selectById(paperId);
		if(!CollectionUtils.isEmpty(trainingPaperVos)){
			//对试卷问题进行分析
			for (TrainingPaperVo trainingPaperVo : trainingPaperVos) {
				trainingPaperVo.setEnterpriseName(enterpriseGroupsApi.getEnterpriseByGroupIdApi(trainingPaperVo.getEnterpriseId()).getData().getName());
				Integer errorCount=0;
				Integer rightCount=0;
				Integer enptyCount=0;
				List<TrainingQuestionVo> result = new ArrayList<>();
				List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectByUserPaperId(trainingPaperVo.getId(), status);
				if(!CollectionUtils.isEmpty(userQuestionList)){
					for (TrainingUserQuestion userQuestion : userQuestionList) {
						TrainingQuestionVo questionVo = new TrainingQuestionVo();
						questionVo.setId(userQuestion.getId());
						questionVo.setQuestionName(userQuestion.getName());
						questionVo.setQuestionType(userQuestion.getQuestionType());
						questionVo.setPicturePath(userQuestion.getPicturePath());
						//判断是否作答, 用于判断已答错未答
						if (userQuestion.getIsEmpty()!=null&&(userQuestion.getIsCorrect()==0)&&(userQuestion.getIsEmpty()==1)) {
							questionVo.setIsCorrect(2);
						}else {
							questionVo.setIsCorrect(userQuestion.getIsCorrect());
						}

						questionVo.setScore(userQuestion.getScore().doubleValue());
						questionVo.setOriginScore(userQuestion.getOriginScore().doubleValue());

						if (userQuestion.getQuestionType()==4) {
							TrainingPaper trainingPaper = paperMapper.selectById(userQuestion.getPaperId());
							if(trainingPaper!=null) {
								//考试正确答案
								if (StringUtils.isEmpty(trainingPaper.getExamId())) {
									TrainingQuestion trainingQuestion = questionMapper.selectById(userQuestion.getQuestionId());
									if(trainingQuestion!=null) {
										questionVo.setAnswer(trainingQuestion.getIsCorrect());
									}
								} else {
									TrainingExam trainingExam = examMapper.selectById(trainingPaper.getExamId());
									if (trainingExam.getExamClass()==2) {
										TrainingQuestion trainingQuestion = questionMapper.selectById(userQuestion.getQuestionId());
										if(trainingQuestion!=null) {
											questionVo.setAnswer(trainingQuestion.getIsCorrect());
										}
									} else {
										LambdaQueryWrapper<TrainingExamOptions> wrapper1 = new LambdaQueryWrapper<>();
										wrapper1.eq(TrainingExamOptions::getExamQuestionId, userQuestion.getQuestionId()).eq(TrainingExamOptions::getIsAnswer, 1)
												.last(" limit 1");
										TrainingExamOptions examOptions = examOptionsMapper.selectOne(wrapper1);
										if(!StringUtils.isEmpty(examOptions)&&!StringUtils.isEmpty(examOptions.getContent())) {
											questionVo.setAnswer(Integer.valueOf(examOptions.getContent()));
										}
									}
								}
							}
						}
						if (!StringUtils.isEmpty(userQuestion.getRemark())) {
							questionVo.setRemark(userQuestion.getRemark());
						}
						List<TrainingOptionsVo> optionsList = JSONObject.parseArray(userQuestion.getOptionsData(), TrainingOptionsVo.class);
						this.setRightAnswer(questionVo);
						if(userQuestion.getIsCorrect()!=null&&userQuestion.getIsCorrect()==1){
							rightCount++;
						}else if(userQuestion.getIsEmpty()!=null && userQuestion.getIsEmpty()==1){
							enptyCount++;
						}else{
							errorCount++;
						}
						questionVo.setOptionsList(optionsList);
						result.add(questionVo);
					}

				}
				trainingPaperVo.setErrorCount(errorCount);
				trainingPaperVo.setRightCount(rightCount);
				trainingPaperVo.setEnptyCount(enptyCount);
				trainingPaperVo.setQuestionVos(result);
			}
		}

		if (!CollectionUtils.isEmpty(trainingPaperVos)) {
			for (TrainingPaperVo paperVo : trainingPaperVos) {
				// 再获取当前试卷 && 用户 对应的分数、状态
				TrainingUserPaper userPaperList = userPaperMapper.selectByPrimaryKey(paperVo.getId());
				// 如果已经参与该试卷, 获取试卷状态
				if (userPaperList != null) {
					Double rate = paper.getPassLine()==null ? 0.6 : paper.getPassLine() * 0.01;
					Double score = userQuestionMapper.selectOriginScoreByUserPaperId(userPaperList.getId());
					paperVo.setScore(userPaperList.getScore().doubleValue());

					if (0 == userPaperList.getPaperStatus()) {
						if (paperVo.getEndTime() != null && paperVo.getEndTime().getTime() < new Date().getTime()) {
							//再答题, 且试卷已过期
							paperVo.setUserStatus(7);
						} else {
							//待答题
							paperVo.setUserStatus(3);
						}

					// 已及格
					} else if (userPaperList.getScore() != null && userPaperList.getScore().intValue() >= score * rate && userPaperList.getScore().intValue() != score.doubleValue() && 1 != userPaperList.getPaperStatus()) {
						paperVo.setUserStatus(2);
					} else if (userPaperList.getScore() != null && userPaperList.getScore().intValue() == score.doubleValue() && 1 != userPaperList.getPaperStatus()) {
						//满分
						paperVo.setUserStatus(6);
					// 未及格
					} else if (userPaperList.getScore() != null && userPaperList.getScore().intValue() < score * rate && 1 != userPaperList.getPaperStatus()) {
						paperVo.setUserStatus(1);
					} else if (1 == userPaperList.getPaperStatus()) {
						paperVo.setUserStatus(5);
					}
					paperVo.setPassScore(score*rate);
				} else {
					//如果试卷已经作废, 则不可再进入答题, 返回给前端是否可以答题标志位
					if (paperVo.getEndTime() != null && paperVo.getEndTime().getTime() < new Date().getTime()) {
						//再答题, 且试卷已过期
						paperVo.setUserStatus(7);
					} else {
						//待答题
						paperVo.setUserStatus(3);
					}

					//判断该试卷是否被删除, 如果被删除, 不允许用户继续作答
					List<TrainingPaperQuestion> list = paperQuestionMapper.selectByPaperId(paperVo.getId());
					if (CollectionUtils.isEmpty(list)) {
						paperVo.setHasQuestion(0);
					}
				}
			}
		}

		return trainingPaperVos;
	}

	
}
