package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingChapterUnlockMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterUnlock;
import com.teldatro.training.model.TrainingOptions;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
    private TrainingOptionsMapper optionsMapper;

    @Autowired
    private TrainingUserPaperMapper userPaperMapper;

    @Autowired
    private TrainingUserQuestionMapper userQuestionMapper;

    @Autowired
    private TrainingChapterMapper trainingChapterMapper;

    @Autowired
    private TrainingChapterUnlockMapper trainingChapterUnlockMapper;
    private void updateUserChapterPaper(Integer userId, Integer trainingId, Integer paperId, BigDecimal bigDecimal) {
        //更新工作后续的解锁课程
        List<TrainingChapter> trainingChapters = trainingChapterMapper.selectByTrainingId(trainingId);
        if (!CollectionUtils.isEmpty(trainingChapters)) {
            for (int i = 0; i < trainingChapters.size(); i ++) {
                if (trainingChapters.get(i).getPaperId() != null && paperId.intValue() == trainingChapters.get(i).getPaperId().intValue() && trainingChapters.get(i).getScore().compareTo(bigDecimal) <= 0) {
                    if (i != trainingChapters.size() - 1) {
                        for (int j = i + 1; j < trainingChapters.size(); j ++) {
                            TrainingChapterUnlock trainingChapterUnlock = trainingChapterUnlockMapper.selectByUserIdChapterId(userId, trainingChapters.get(j).getId());
                            if (trainingChapterUnlock == null) {
                                trainingChapterUnlock = new TrainingChapterUnlock();
                                trainingChapterUnlock.setUserId(userId);
                                trainingChapterUnlock.setChapterId(trainingChapters.get(j).getId());
                                trainingChapterUnlock.setCreateTime(new Date());
                                if (trainingChapters.get(j).getIsLock() != null && trainingChapters.get(j).getIsLock() == 0) {
                                    trainingChapterUnlock.setIsUnlock(0);
                                } else {
                                    trainingChapterUnlock.setIsUnlock(1);
                                }
                                trainingChapterUnlock.setTrainingId(trainingId);
                                trainingChapterUnlockMapper.insert(trainingChapterUnlock);
                                if (trainingChapterUnlock.getIsUnlock() == 1) {
                                    break;
                                }
                            }
                        }
                    } else {
                        //判断本章节有没有解锁数据，有的话不插入
                        TrainingChapterUnlock trainingChapterUnlock = trainingChapterUnlockMapper.selectByUserIdChapterId(userId, trainingChapters.get(i).getId());
                        if (trainingChapterUnlock == null) {
                            trainingChapterUnlock = new TrainingChapterUnlock();
                            trainingChapterUnlock.setUserId(userId);
                            trainingChapterUnlock.setChapterId(trainingChapters.get(i).getId());
                            trainingChapterUnlock.setCreateTime(new Date());
                            if (trainingChapters.get(i).getIsLock() != null && trainingChapters.get(i).getIsLock() == 0) {
                                trainingChapterUnlock.setIsUnlock(0);
                            } else {
                                trainingChapterUnlock.setIsUnlock(1);
                            }
                            trainingChapterUnlock.setTrainingId(trainingId);
                            trainingChapterUnlockMapper.insert(trainingChapterUnlock);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void theirQuestion(TrainingPaperVo paper, Integer userId) {
        TrainingQuestionVo questionVo = paper.getQuestionList().get(0);
        List<TrainingUserQuestion> userQuestions = null;
        if (userId != null) {
            userQuestions = userQuestionMapper.selectByPaperIdAndQuestionId(userId, paper.getId(), questionVo.getId());
        }else{
            userQuestions = userQuestionMapper.selectByUserPaperIdAndQuestionId(paper.getUserPaperId(), questionVo.getId());
        }
        TrainingUserQuestion userQuestion = new TrainingUserQuestion();
        if (!CollectionUtils.isEmpty(userQuestions)) {
            userQuestion = userQuestions.get(0);
        }
        TrainingUserPaper userPaper = userPaperMapper.selectByPrimaryKey(userQuestion.getUserPaperId());
        List<TrainingOptionsVo> optionsList = optionsMapper.selectVoByQuestionId(questionVo.getId());
        if (userQuestion.getQuestionType() == 0) {
            //单选题
            List<TrainingOptions> trueOption = optionsMapper.selectByQuestionId(questionVo.getId(), 1);
            if (questionVo.getAnswerId() != null && questionVo.getAnswerId().intValue() == trueOption.get(0).getId().intValue()) {
                userQuestion.setIsCorrect(1);
                if (userQuestion.getOriginScore() != null) {
                    userQuestion.setScore(userQuestion.getOriginScore());
                }
            } else {
                userQuestion.setIsCorrect(0);
            }
            for (TrainingOptionsVo optionVo : optionsList) {
                if (questionVo.getAnswerId() != null && questionVo.getAnswerId().intValue() == optionVo.getId().intValue()) {
                    optionVo.setIsSelect(1);
                } else {
                    optionVo.setIsSelect(0);
                }
            }
        } else if (userQuestion.getQuestionType() == 1) {
            //问答题
            for (TrainingOptionsVo optionVo: optionsList) {
                if (!CollectionUtils.isEmpty(questionVo.getAnswerList())) {
                    optionVo.setAnswer(questionVo.getAnswerList().get(0).trim());
                    userPaper.setPaperStatus(1);
                    userPaper.setIsReview(1);
                }
                optionVo.setAnswer(questionVo.getAnswerList().get(0));

            }
        }else if (userQuestion.getQuestionType() == 2) {
            if (CollectionUtils.isEmpty(questionVo.getAnswerList())) {
                userQuestion.setIsCorrect(0);
            } else {
                //填空题
                int isTrue = 1;
                for (int i = 0; i < optionsList.size(); i++) {
                    if (!questionVo.getAnswerList().contains(optionsList.get(i).getOptionsName())) {
                        isTrue = 0;
                    }
                    if (questionVo.getAnswerList().size() > i) {
                        optionsList.get(i).setAnswer(questionVo.getAnswerList().get(i));
                    }
                }
                userQuestion.setIsCorrect(isTrue);
                if (isTrue == 1 && userQuestion.getOriginScore() != null) {
                    userQuestion.setScore(userQuestion.getOriginScore());
                }
            }
        } else if (userQuestion.getQuestionType() == 3) {
            //多选题
            List<TrainingOptions> trueOption = optionsMapper.selectByQuestionId(questionVo.getId(), 1);
            boolean MULTIPLE_CHOICE = true;
            if (!CollectionUtils.isEmpty(questionVo.getAnswerIds())
                    && trueOption.size() == questionVo.getAnswerIds().size()) {
                for (TrainingOptions trainingOptions : trueOption) {
                    if (trainingOptions.getIsAnswer() == 1 && !questionVo.getAnswerIds().contains(trainingOptions.getId())) {
                        MULTIPLE_CHOICE = false;
                        break;
                    }
                }
            } else {
                MULTIPLE_CHOICE = false;
            }
            if (MULTIPLE_CHOICE) {
                userQuestion.setIsCorrect(1);
                if(userQuestion.getOriginScore() != null){
                    userQuestion.setScore(userQuestion.getOriginScore());
                }
            } else {
                userQuestion.setIsCorrect(0);
            }
            for (TrainingOptionsVo optionVo : optionsList) {
                if (!CollectionUtils.isEmpty(questionVo.getAnswerIds())) {
                    if (questionVo.getAnswerIds().contains(optionVo.getId())) {
                        optionVo.setIsSelect(1);
                    } else {
                        optionVo.setIsSelect(0);
                    }
                }
            }
        } else if (userQuestion.getQuestionType() == 4) {
            //是非题
            TrainingOptionsVo trainingOptionsVo = new TrainingOptionsVo();
            TrainingQuestion trainingQuestion = questionMapper.selectById(questionVo.getId());
            if (questionVo.getIsCorrect() == null || trainingQuestion == null || trainingQuestion.getIsCorrect() == null || questionVo.getIsCorrect() != 0 && questionVo.getIsCorrect() != 1 || questionVo.getIsCorrect().intValue() != trainingQuestion.getIsCorrect().intValue()) {
                userQuestion.setIsCorrect(0);
            } else {
                userQuestion.setIsCorrect(1);
                if (userQuestion.getOriginScore() != null) {
                    userQuestion.setScore(userQuestion.getOriginScore());
                }
            }
            optionsList = new ArrayList<>();
            trainingOptionsVo.setIsSelect(1);
            optionsList.add(trainingOptionsVo);
        }
        if (!CollectionUtils.isEmpty(optionsList)) {
            userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
        }
        userQuestionMapper.updateById(userQuestion);
        Double score = userQuestionMapper.selectScoreByUserPaperId(userQuestion.getUserPaperId(), 1);
        userPaper.setScore(new BigDecimal(score));
        userPaperMapper.updateById(userPaper);
    }

    @Override
    public TrainingUserPaper theirAllQuestion(List<TrainingPaperVo> papers, Integer userId) {
        List<TrainingUserQuestion> userQuestions = null;
        List<TrainingOptionsVo> trainingOptionsVos = null;
        if (userId != null) {
            userQuestions = userQuestionMapper.selectQuestionsByPaperId(userId, papers.get(0).getId());
            trainingOptionsVos = optionsMapper.selectVoByPaperId(userId, papers.get(0).getId());
        }else{
            userQuestions = userQuestionMapper.selectQuestionsByUserPaperId(papers.get(0).getUserPaperId());
            trainingOptionsVos = optionsMapper.selectVoByUserPaperId(papers.get(0).getUserPaperId());
        }
        Map<Integer, List<TrainingUserQuestion>> trainingUserQuestionMap =
                userQuestions.stream().collect(Collectors.toMap(TrainingUserQuestion::getQuestionId,
                        e -> new ArrayList<>(Arrays.asList((e))), (oldList, newList) -> {
                            oldList.addAll(newList);
                            return oldList;
                        }));

        Map<Integer, List<TrainingOptionsVo>> trainingOptionsVoMap =
                trainingOptionsVos.stream().collect(Collectors.toMap(TrainingOptionsVo::getQuestionId,
                        e -> new ArrayList<>(Arrays.asList((e))), (oldList, newList) -> {
                            oldList.addAll(newList);
                            return oldList;
                        }));

        TrainingUserPaper userPaper = userPaperMapper.selectById(papers.get(0).getUserPaperId());
        for (TrainingPaperVo paper : papers) {
            if (paper.getId() != null && !CollectionUtils.isEmpty(paper.getQuestionList())) {
                TrainingQuestionVo questionVo = paper.getQuestionList().get(0);
                TrainingUserQuestion userQuestion = new TrainingUserQuestion();
                userQuestion = trainingUserQuestionMap.get(questionVo.getId()).get(trainingUserQuestionMap.get(questionVo.getId()).size() - 1);
                List<TrainingOptionsVo> optionsList = trainingOptionsVoMap.get(questionVo.getId());
                if (userQuestion.getQuestionType() == 0) {
                    //单选题
                    int answerId = -1;
                    for (TrainingOptionsVo optionVo : optionsList) {
                        if (questionVo.getAnswerId() != null && questionVo.getAnswerId().intValue() == optionVo.getId().intValue()) {
                            optionVo.setIsSelect(1);

                        } else {
                            optionVo.setIsSelect(0);
                        }
                        if (1 == optionVo.getIsAnswer().intValue()) {
                            answerId = optionVo.getId();
                        }
                    }
                    if (questionVo.getAnswerId() != null && questionVo.getAnswerId() == answerId) {
                        userQuestion.setIsCorrect(1);
                        if (userQuestion.getOriginScore() != null) {
                            userQuestion.setScore(userQuestion.getOriginScore());
                        }
                    } else {
                        userQuestion.setIsCorrect(0);
                    }
                } else if (userQuestion.getQuestionType() == 1) {
                    //问答题
                    if (!CollectionUtils.isEmpty(optionsList)) {
                        for (TrainingOptionsVo optionVo : optionsList) {
                            if (!CollectionUtils.isEmpty(questionVo.getAnswerList())) {
                                optionVo.setAnswer(questionVo.getAnswerList().get(0).trim());
                                userPaper.setPaperStatus(1);
                                userPaper.setIsReview(1);
                            }
                            optionVo.setAnswer(questionVo.getAnswerList().get(0));
                        }
                    }
                } else if (userQuestion.getQuestionType() == 2) {
                    //填空题
                    if (!CollectionUtils.isEmpty(optionsList)) {
                        if (CollectionUtils.isEmpty(questionVo.getAnswerList())) {
                            userQuestion.setIsCorrect(0);
                        } else {
                            if (questionVo.getAnswerList().size() == optionsList.size()) {
                                int isTrue = 1;
                                String optionsName;
                                for (int i = 0; i < optionsList.size(); i++) {
                                    optionsName = optionsList.get(i).getOptionsName();
                                    List<String> optionsLists = StringsUtils.String2List(optionsName, "&");
                                    if (StringUtils.isEmpty(questionVo.getAnswerList().get(i)) || !optionsLists.contains(questionVo.getAnswerList().get(i).trim())) {
                                        isTrue = 0;
                                        break;
                                    }
                                    if (questionVo.getAnswerList().size() >= i) {
                                        optionsList.get(i).setAnswer(questionVo.getAnswerList().get(i));
                                    }
                                }
                                userQuestion.setIsCorrect(isTrue);
                                if (isTrue == 1 && userQuestion.getOriginScore() != null) {
                                    userQuestion.setScore(userQuestion.getOriginScore());
                                }
                                for (int i = 0; i < optionsList.size(); i++) {
                                    optionsList.get(i).setAnswer(questionVo.getAnswerList().get(i));
                                }
                            } else {
                                userQuestion.setIsCorrect(0);
                                for (int i = 0; i < optionsList.size(); i++) {
                                    optionsList.get(i).setAnswer(questionVo.getAnswerList().get(i));
                                }
                            }
                        }
                    }
                } else if (userQuestion.getQuestionType() == 3) {
                    //多选题
                    List<TrainingOptions> trueOption = optionsMapper.selectByQuestionId(questionVo.getId(), 1);
                    boolean MULTIPLE_CHOICE = true;
                    if (!CollectionUtils.isEmpty(questionVo.getAnswerIds())
                            && trueOption.size() == questionVo.getAnswerIds().size()) {
                        for (TrainingOptions trainingOptions : trueOption) {
                            if (trainingOptions.getIsAnswer() == 1 && !questionVo.getAnswerIds().contains(trainingOptions.getId())) {
                                MULTIPLE_CHOICE = false;
                                break;
                            }
                        }
                    } else {
                        MULTIPLE_CHOICE = false;
                    }
                    if (MULTIPLE_CHOICE) {
                        userQuestion.setIsCorrect(1);
                        if (userQuestion.getOriginScore() != null) {
                            userQuestion.setScore(userQuestion.getOriginScore());
                        }
                    } else {
                        userQuestion.setIsCorrect(0);
                    }
                    for (TrainingOptionsVo optionVo : optionsList) {
                        if (!CollectionUtils.isEmpty(questionVo.getAnswerIds())) {
                            if (questionVo.getAnswerIds().contains(optionVo.getId())) {
                                optionVo.setIsSelect(1);
                            } else {
                                optionVo.setIsSelect(0);
                            }
                        }
                    }
                } else if (userQuestion.getQuestionType() == 4) {
                    //是非题
                    TrainingQuestion trainingQuestion = questionMapper.selectById(questionVo.getId());
                    if (questionVo.getIsCorrect() == null || trainingQuestion.getIsCorrect() == null || questionVo.getIsCorrect() != 0 && questionVo.getIsCorrect() != 1 || questionVo.getIsCorrect().intValue() != trainingQuestion.getIsCorrect().intValue()) {
                        userQuestion.setIsCorrect(0);
                    } else {
                        userQuestion.setIsCorrect(1);
                        if (userQuestion.getOriginScore() != null) {
                            userQuestion.setScore(userQuestion.getOriginScore());
                        }
                    }
                    optionsList = new ArrayList<>();
                    TrainingOptionsVo trainingOptionsVo = new TrainingOptionsVo();
                    trainingOptionsVo.setIsSelect(1);
                    optionsList.add(trainingOptionsVo);
                }
                if (!CollectionUtils.isEmpty(optionsList)) {
                    userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
                }
                userQuestion.setIsEmpty(questionVo.getIsEmpty());
                userQuestionMapper.updateById(userQuestion);
            }
        }
        Double score = userQuestionMapper.selectScoreByUserPaperId(userPaper.getId(), 1);
        userPaper.setScore(new BigDecimal(score));
        userPaper.setSubmitTime(new Date());
        TrainingPaper trainingPaper = paperMapper.selectById(papers.get(0).getId());
        Integer repetitionNum = 999;
        if (StringUtils.isEmpty(trainingPaper)) {
            repetitionNum = 0;
        } else {
            if (!StringUtils.isEmpty(trainingPaper.getRepetitionNum())) {
                repetitionNum = trainingPaper.getRepetitionNum();
            }
        }
        LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingUserPaper::getUserId, userId)
                .eq(TrainingUserPaper::getTrainingPaperId, papers.get(0).getId())
                .gt(TrainingUserPaper::getPaperStatus, 0);
        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(userPaperList)) {
            repetitionNum = repetitionNum > userPaperList.size() ? (repetitionNum - userPaperList.size() - 1) : 0;
        } else {
            repetitionNum = repetitionNum > 0 ? repetitionNum - 1 : 0;
        }
        userPaper.setPaperCount(repetitionNum);
        userPaperMapper.updateById(userPaper);
        return userPaper;
    }
}
