package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.model.mo.EnterpriseGroupMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingChapterUnlockMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperQuestionMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionAttaMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.TrainingChapterUnlock;
import com.teldatro.training.model.TrainingNav;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperQuestion;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.TrainingUserQuestionAtta;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.TrainingRemoteService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TheirPapersVo;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService {

    private static final Logger log = LoggerFactory.getLogger(TrainingPaperRemoteServiceImpl.class);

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
    private TrainingUserQuestionMapper userQuestionMapper;

    @Autowired
    private CommonRemoteService commonRemoteService;

    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;

    @Autowired
    private TrainingChapterUnlockMapper trainingChapterUnlockMapper;
    @Autowired
    private TrainingUserQuestionAttaMapper trainingUserQuestionAttaMapper;
    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;

    @Override
    public Page<TrainingPaperVo> getPaperByPage(Page<TrainingPaperVo> page, Integer userId, Integer userEnterpriseId, Integer enterpriseId, Integer navId, Integer status, Integer showOptions) {
        LambdaQueryWrapper<TrainingPaperUser> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingPaperUser::getUserId, userId);
        List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(wrapper1);
        Page<TrainingPaperVo> newPage = new Page<>();
        newPage.setPageNumber(1);
        newPage.setPageSize(1000);
        List<TrainingNav> navList = new ArrayList<>();
        if (navId == null) {
	        navList = trainingService.getTrainingNavByGroupId(userId, enterpriseId);
        } else {
            TrainingNav nav = new TrainingNav();
            nav.setId(navId);
            navList.add(nav);
        }
        if (CollectionUtils.isEmpty(navList)) {
            enterpriseId = null;
            userEnterpriseId = null;
        }
        if (showOptions == null) {
            showOptions = 1;
        }
        List<TrainingPaperVo> paperVoList = new ArrayList<>();
        if (commonRemoteService.isRoot(userId)) {
            if (status == null) {
                paperVoList = paperMapper.selectAllByPage(newPage, navList, userId, enterpriseId, new Date(), showOptions);
            } else {
                if (status == 1) {
                    paperVoList = userPaperMapper.selectUnPassByPage(newPage, navList, null, userId, enterpriseId, null, showOptions);
                } else if (status == 2) {
                    paperVoList = userPaperMapper.selectPassByPage(newPage, navList, null, userId, enterpriseId, null, showOptions);
                } else if (status == 3) {
                    paperVoList = userPaperMapper.selectUnTakeTestByPage(newPage, navList, null, userId, enterpriseId, null, new Date(), showOptions);
                } else if (status == 4) {
                    paperVoList = userPaperMapper.selectByStatusByPage(newPage, navList, userId, enterpriseId, 2, showOptions);
                } else if (status == 5) {
                    paperVoList = userPaperMapper.selectByStatusByPage(newPage, navList, userId, enterpriseId, 1, showOptions);
                } else if (status == 7) {
                    paperVoList = userPaperMapper.selectByPaperOverDueByPage(newPage, null, enterpriseId, new Date(), userId);
                }
            }
        } else {
            if (status == null) {
                paperVoList = paperMapper.selectAllByPage(newPage, navList, userId, userEnterpriseId, new Date(), showOptions);
            } else {
                if (status == 1) {
                    paperVoList = userPaperMapper.selectUnPassByPage(newPage, navList, null, userId, userEnterpriseId, paperUserList, showOptions);
                } else if (status == 2) {
                    paperVoList = userPaperMapper.selectPassByPage(newPage, navList, null, userId, userEnterpriseId, paperUserList, showOptions);
                } else if (status == 3) {
                    paperVoList = userPaperMapper.selectUnTakeTestByPage(newPage, navList, null, userId, userEnterpriseId, null, new Date(), showOptions);
                } else if (status == 4) {
                    paperVoList = userPaperMapper.selectByEndStatusByPage(newPage, navList, userId, userEnterpriseId, 2, showOptions);
                } else if (status == 5) {
                    paperVoList = userPaperMapper.selectByStatusByPage(newPage, navList, userId, userEnterpriseId, 1, showOptions);
                } else if (status == 7) {
                    paperVoList = userPaperMapper.selectByPaperOverDueByPage(newPage, null, enterpriseId, new Date(), userId);
                }
            }
        }
        //通过试卷id查询试题信息
        if (!CollectionUtils.isEmpty(paperVoList)) {
            //试卷用户记录
            List<Integer> userPaperIds = paperVoList.stream().map(TrainingPaperVo::getUserPaperId).collect(Collectors.toList());
            //试卷
            List<Integer> paperIds = paperVoList.stream().map(TrainingPaperVo::getId).collect(Collectors.toList());
            //用户考试分割集合
            Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userPaperIds)) {
                List<TrainingUserPaper> userPaperList = userPaperMapper.selectByUserPaperIds(userPaperIds);
                userPaperMap = userPaperList.stream().collect(Collectors.toMap(TrainingUserPaper::getId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));
            }
            //试卷是否关联试题
            Map<Integer, List<TrainingPaperQuestion>> paperMap = new HashMap<>();
            Map<Integer, List<TrainingPaper>> paperListMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(paperIds)) {
                List<TrainingPaperQuestion> userPaperList = paperQuestionMapper.selectByPaperIds(paperIds);
                paperMap = userPaperList.stream().collect(Collectors.toMap(TrainingPaperQuestion::getPaperId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));
				LambdaQueryWrapper<TrainingPaper> wrapper = new LambdaQueryWrapper<>();
                wrapper.in(TrainingPaper::getId, paperIds);
                List<TrainingPaper> trainingPaperList = paperMapper.selectList(wrapper);
                paperListMap = trainingPaperList.stream().collect(Collectors.toMap(TrainingPaper::getId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));
            }
            for (TrainingPaperVo paperVo : paperVoList) {
                paperVo.setEnterpriseName(((EnterpriseGroupMo) enterpriseGroupsApi.getEnterpriseByGroupIdApi(paperVo.getEnterpriseId()).getData()).getName());
                if (paperVo.getUserPaperId() != null) {
                	TrainingUserPaper userPaper = null;
	                List<TrainingUserPaper> userPaperList = userPaperMap.get(paperVo.getUserPaperId());
	                if (userPaperList != null && userPaperList.size() > 0) {
		                userPaper = userPaperList.get(0);
	                }
                    if (userPaper != null) {
                        paperVo.setScore(userPaper.getScore().doubleValue());
                        //未答题
                        if (0 == userPaper.getPaperStatus().intValue()) {
                            if (paperVo.getEndTime() != null && paperVo.getEndTime().getTime() < new Date().getTime()) {
                                paperVo.setUserStatus(7);
                            } else {
                                //试卷考试运行过程中
                                paperVo.setUserStatus(3);
                            }
                            //提交试卷状态
                        } else {
                            //合格
                            if (userPaper.getScore() != null && userPaper.getScore().intValue() >= 60 && userPaper.getScore().intValue() != 100 && 1 != userPaper.getPaperStatus().intValue()) {
                                paperVo.setUserStatus(2);
                            } else if (userPaper.getScore() != null && userPaper.getScore().intValue() == 100 && 1 != userPaper.getPaperStatus().intValue()) {
                                //优秀
                                paperVo.setUserStatus(6);
                            } else if (userPaper.getScore() != null && userPaper.getScore().intValue() < 60 && 1 != userPaper.getPaperStatus().intValue()) {
                                //不合格
                                paperVo.setUserStatus(1);
                            } else if (1 == userPaper.getPaperStatus().intValue()) {
                                //待评判
                                paperVo.setUserStatus(5);
                            }
                        }
                    }
                } else {
                    if (paperVo.getEndTime() != null && paperVo.getEndTime().getTime() < new Date().getTime()) {
                        paperVo.setUserStatus(7);
                    } else {
                        paperVo.setUserStatus(3);
                    }
                    //空试卷
                    List<TrainingPaperQuestion> list = paperMap.get(paperVo.getId());
                    List<TrainingPaper> lists = paperListMap.get(paperVo.getId());
                    if (CollectionUtils.isEmpty(lists) && CollectionUtils.isEmpty(list)) {
                        paperVo.setHasQuestion(0);
                    }
                }
            }
        }
        List<TrainingPaperVo> newPaperVoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(paperVoList)) {
            for (TrainingPaperVo trainingPaperVo : paperVoList) {
                if (trainingPaperVo.getEndTime() != null && trainingPaperVo.getUserStatus() == 3) {
                    newPaperVoList.add(trainingPaperVo);
                }
                if (trainingPaperVo.getEndTime() == null && trainingPaperVo.getUserStatus() == 3) {
                    newPaperVoList.add(trainingPaperVo);
                }
                if (trainingPaperVo.getUserStatus() == 2 || trainingPaperVo.getUserStatus() == 6 || trainingPaperVo.getUserStatus() == 1 || trainingPaperVo.getUserStatus() == 5) {
                    newPaperVoList.add(trainingPaperVo);
                }
                if (trainingPaperVo.getUserStatus() == 7) {
                    newPaperVoList.add(trainingPaperVo);
                }
                if (trainingPaperVo.getUserStatus() == null) {
                    newPaperVoList.add(trainingPaperVo);
                }
            }
        }
        List<TrainingPaperVo> newPaperVos = new ArrayList<>();
        if (!CollectionUtils.isEmpty(newPaperVoList)) {
            if (newPaperVoList.size() >= page.getPageNumber() * page.getPageSize()) {
                newPaperVos = newPaperVoList.subList((page.getPageNumber() - 1) * page.getPageSize(), page.getPageNumber() * page.getPageSize());
            } else {
                if ((page.getPageNumber() - 1) * page.getPageSize() < newPaperVoList.size()) {
                    newPaperVos = newPaperVoList.subList((page.getPageNumber() - 1) * page.getPageSize(), newPaperVoList.size());
                }
            }
        }
        page.setContent(newPaperVos);
        page.setTotalCount(newPage.getTotalCount());
        return page;
    }

    @Override
    public TrainingPaperVo getQuestionListByPaperId(Integer paperId) {
        TrainingPaperVo result = new TrainingPaperVo();
        TrainingPaper paper = paperMapper.selectById(paperId);
        result.setPaperName(paper.getTitle());
        if (!StringUtils.isEmpty(paper.getPicUrl())) {
            result.setPicUrl(paper.getPicUrl());
        }
        List<TrainingQuestionVo> questionVoList = questionMapper.selectVoByPaperId(paperId, 1);
        if (!CollectionUtils.isEmpty(questionVoList)) {
            for (TrainingQuestionVo questionVo : questionVoList) {
                List<TrainingOptionsVo> optionsVoList = optionsMapper.selectVoByQuestionId(questionVo.getId());
                if (!CollectionUtils.isEmpty(optionsVoList)) {
                    questionVo.setOptionsList(optionsVoList);
                }
            }
        }
        result.setQuestionList(questionVoList);
        return result;
    }

    @Override
    public List<TrainingPaperVo> getQuestionListByPaperIdByType(Integer paperId) {
        TrainingPaperVo result = new TrainingPaperVo();
        TrainingPaper paper = paperMapper.selectById(paperId);
        result.setPaperName(paper.getTitle());
        if (!StringUtils.isEmpty(paper.getPicUrl())) {
            result.setPicUrl(paper.getPicUrl());
        }
        List<TrainingQuestionVo> questionVoList = questionMapper.selectVoByPaperId(paperId, 1);
        if (!CollectionUtils.isEmpty(questionVoList)) {
            for (TrainingQuestionVo questionVo : questionVoList) {
                List<TrainingOptionsVo> optionsVoList = optionsMapper.selectVoByQuestionId(questionVo.getId());
                if (!CollectionUtils.isEmpty(optionsVoList)) {
                    questionVo.setOptionsList(optionsVoList);
                }
            }
        }
        return getTrainingPaperVoListByType(questionVoList);
    }

    private List<TrainingPaperVo> getTrainingPaperVoListByType(List<TrainingQuestionVo> questionVoList) {
        List<TrainingPaperVo> resultList = new ArrayList<>();
        //选择题
        List<TrainingQuestionVo> SINGLE_CHOICE = new ArrayList<>();
        for (TrainingQuestionVo trainingQuestionVo : questionVoList) {
            if (0 == trainingQuestionVo.getQuestionType()) {
                SINGLE_CHOICE.add(trainingQuestionVo);
            }
        }
        if (SINGLE_CHOICE.size() > 0) {
            TrainingPaperVo paperVo = new TrainingPaperVo();
            paperVo.setQuestionList(SINGLE_CHOICE);
            paperVo.setQuestionType(0);
            resultList.add(paperVo);
        }

        //简答题等主观题
        List<TrainingQuestionVo> ESSAY_QUESTION = new ArrayList<>();
        for (TrainingQuestionVo trainingQuestionVo : questionVoList) {
            if (1 == trainingQuestionVo.getQuestionType()) {
                ESSAY_QUESTION.add(trainingQuestionVo);
            }
        }
        if (ESSAY_QUESTION.size() > 0) {
            TrainingPaperVo paperVo = new TrainingPaperVo();
            paperVo.setQuestionList(ESSAY_QUESTION);
            paperVo.setQuestionType(1);
            resultList.add(paperVo);
        }

        //填空
        List<TrainingQuestionVo> GAP_FILLING = new ArrayList<>();
        for (TrainingQuestionVo trainingQuestionVo : questionVoList) {
            if (2 == trainingQuestionVo.getQuestionType()) {
                GAP_FILLING.add(trainingQuestionVo);
            }
        }
        if (GAP_FILLING.size() > 0) {
            TrainingPaperVo paperVo = new TrainingPaperVo();
            paperVo.setQuestionList(GAP_FILLING);
            paperVo.setQuestionType(2);
            resultList.add(paperVo);
        }

        //多选题
        List<TrainingQuestionVo> MULTIPLE_CHOICE = new ArrayList<>();
        for (TrainingQuestionVo trainingQuestionVo : questionVoList) {
            if (3 == trainingQuestionVo.getQuestionType()) {
                MULTIPLE_CHOICE.add(trainingQuestionVo);
            }
        }
        if (MULTIPLE_CHOICE.size() > 0) {
            TrainingPaperVo paperVo = new TrainingPaperVo();
            paperVo.setQuestionList(MULTIPLE_CHOICE);
            paperVo.setQuestionType(3);
            resultList.add(paperVo);
        }

        //判断题
        List<TrainingQuestionVo> TRUE_OR_FALSE = new ArrayList<>();
        for (TrainingQuestionVo trainingQuestionVo : questionVoList) {
            if (4 == trainingQuestionVo.getQuestionType()) {
                TRUE_OR_FALSE.add(trainingQuestionVo);
            }
        }
        if (TRUE_OR_FALSE.size() > 0) {
            TrainingPaperVo paperVo = new TrainingPaperVo();
            paperVo.setQuestionList(TRUE_OR_FALSE);
            paperVo.setQuestionType(4);
            resultList.add(paperVo);
        }
        return resultList;
    }

    @Override
    public TheirPapersVo theirEssayQuestion(TrainingPaperVo paper, Integer userId) {
        TheirPapersVo result = new TheirPapersVo();
        List<TrainingQuestionVo> questionList = paper.getQuestionList();
        double essayQuestionScore = 0;
        if (!CollectionUtils.isEmpty(questionList)) {
            for (TrainingQuestionVo questionVo : questionList) {
                TrainingUserQuestion userQuestion = userQuestionMapper.selectById(questionVo.getId());
                if (userQuestion.getOriginScore().doubleValue() == questionVo.getScore().doubleValue()) {
                    userQuestion.setIsCorrect(1);
                }
                if (!StringUtils.isEmpty(questionVo.getComment())) {
                    userQuestion.setComment(questionVo.getComment());
                }
                userQuestion.setScore(new BigDecimal(questionVo.getScore()));
	            userQuestionMapper.updateById(userQuestion);
	            if (!CollectionUtils.isEmpty(questionVo.getAttaList())) {
		            for (TrainingUserQuestionAtta attaVo : questionVo.getAttaList()) {
			            attaVo.setCreateTime(new Date());
			            attaVo.setUserQuestionId(userQuestion.getId());
			            trainingUserQuestionAttaMapper.insert(attaVo);
		            }
	            }
                essayQuestionScore += questionVo.getScore();
            }
        }
        TrainingUserPaper userPaper = userPaperMapper.selectById(paper.getId());
        userPaper.setMarkingUserId(userId);
        userPaper.setScore(userPaper.getScore().add(new BigDecimal(essayQuestionScore)));
        userPaper.setPaperStatus(2);
        userPaper.setIsReview(1);
        userPaperMapper.updateById(userPaper);
        result.setSourceType(userPaper.getSourceType());
        try {
        	// 更新关联章节的试卷成绩
	        List<TrainingChapterUnlock> trainingChapterUnlocks = trainingChapterUnlockMapper.selectByPaperIdUnlock(userPaper.getTrainingPaperId(), userPaper.getUserId());
	        if (!CollectionUtils.isEmpty(trainingChapterUnlocks)) {
		        for (TrainingChapterUnlock trainingChapterUnlock : trainingChapterUnlocks) {
			        updateUserChapterPaper(userPaper.getUserId(), trainingChapterUnlock.getTrainingId(), userPaper.getTrainingPaperId(), userPaper.getScore());
		        }
	        }
        } catch (Exception e) {
        	log.info("updateUserChapterPaper", e);
        }
        result.setScore(userPaper.getScore().doubleValue());
        if (userPaper.getUserId() != null) {
            UsersPojo usersPojo = userUtilService.selectUser(userPaper.getUserId());
            result.setUserName(Objects.nonNull(usersPojo) ? usersPojo.getShowName() : "");
        } else {
            result.setUserName(userPaper.getLoginShowName());
        }
        TrainingUserPaper nextUserPaper = userPaperMapper.selectNextUserPaper(userPaper.getTrainingPaperId());
        if (nextUserPaper != null) {
            result.setUserPapgerId(nextUserPaper.getId());
            result.setNextUserId(nextUserPaper.getUserId());
        }
        result.setPaperId(userPaper.getTrainingPaperId());
        return result;
    }
}
