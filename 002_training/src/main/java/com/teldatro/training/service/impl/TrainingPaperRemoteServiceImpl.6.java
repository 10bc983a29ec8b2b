package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamOptionsMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamOptions;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingOptions;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.TheirPapersVo;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService {

    private static final Logger log= LoggerFactory.getLogger(TrainingPaperRemoteServiceImpl.class);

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
    private TrainingExamQuestionMapper examQuestionMapper;

    @Autowired
    private TrainingExamOptionsMapper examOptionsMapper;

    @Autowired
    private TrainingExamMapper examMapper;

    @Override
    public TrainingUserPaper theirAllQuestionNew(List<TrainingPaperVo> papers, Integer userId) {

        List<TrainingUserQuestion> userQuestions=null;
        if(userId!=null){
            userQuestions=userQuestionMapper.selectQuestionsByPaperId(userId,papers.get(0).getId());
        }else {
            userQuestions=userQuestionMapper.selectQuestionsByUserPaperId(papers.get(0).getUserPaperId());
        }

        Map<Integer, List<TrainingUserQuestion>> trainingUserQuestionMap = userQuestions
                .stream()
                .collect(Collectors.toMap(TrainingUserQuestion::getQuestionId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));


        Integer examId=papers.get(0).getExamId();

        TrainingExam trainExam = examMapper.selectById(examId);

        Map<Integer, List<TrainingExamOptions>> examOptionsVoMap=new HashMap<>();
        Map<Integer, List<TrainingOptionsVo>> trainingOptionsVoMap=new HashMap<>();
        if(trainExam.getExamClass()==1){
            LambdaQueryWrapper<TrainingExamQuestion> wrapper1=new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingExamQuestion::getExamId,examId);
            List<TrainingExamQuestion> examQuestions=examQuestionMapper.selectList(wrapper1);
            List<Integer> examQuestionIds = examQuestions.stream().map(TrainingExamQuestion::getId).collect(Collectors.toList());


            LambdaQueryWrapper<TrainingExamOptions> wrapper2=new LambdaQueryWrapper<>();
            wrapper2.in(TrainingExamOptions::getExamQuestionId,examQuestionIds);
            List<TrainingExamOptions> examOptionsVos = examOptionsMapper.selectList(wrapper2);

            examOptionsVoMap = examOptionsVos
                    .stream()
                    .collect(Collectors.toMap(TrainingExamOptions::getExamQuestionId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                        oldList.addAll(newList);
                        return oldList;
                    }));
        }else{
            List<TrainingOptionsVo> trainingOptionsVos=null;
            if(userId!=null){
                trainingOptionsVos = optionsMapper.selectVoByPaperId(userId,papers.get(0).getId());
            }else{
                trainingOptionsVos = optionsMapper.selectVoByUserPaperId(papers.get(0).getUserPaperId());
            }
            trainingOptionsVoMap = trainingOptionsVos
                    .stream()
                    .collect(Collectors.toMap(TrainingOptionsVo::getQuestionId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                        oldList.addAll(newList);
                        return oldList;
                    }));
        }

        TrainingUserPaper userPaper = userPaperMapper.selectById(papers.get(0).getUserPaperId());
        for(TrainingPaperVo paper :papers){
            if(paper.getId()!=null && !CollectionUtils.isEmpty(paper.getQuestionList())) {
                TrainingQuestionVo questionVo = paper.getQuestionList().get(0);

                TrainingUserQuestion userQuestion = new TrainingUserQuestion();
                userQuestion = trainingUserQuestionMap.get(questionVo.getId()).get(trainingUserQuestionMap.get(questionVo.getId()).size() - 1);

                List<TrainingOptionsVo> optionsList = new ArrayList<>();
                if(trainExam.getExamClass()==1){
                    List<TrainingExamOptions> examOptionsListVo = examOptionsVoMap.get(questionVo.getId());
                    if (!CollectionUtils.isEmpty(examOptionsListVo)) {
                        for (TrainingExamOptions optionVo : examOptionsListVo) {
                            TrainingOptionsVo optionsVo = new TrainingOptionsVo();
                            optionsVo.setId(optionVo.getId());
                            optionsVo.setQuestionId(optionVo.getExamQuestionId());
                            optionsVo.setOptionsName(optionVo.getContent());
                            optionsVo.setIsAnswer(optionVo.getIsAnswer());
                            optionsVo.setPicturePath(optionVo.getPicturePath());
                            optionsList.add(optionsVo);
                        }
                    }
                }else{
                    optionsList=trainingOptionsVoMap.get(questionVo.getId());
                }
                if (userQuestion.getQuestionType() == 0) {//单选

                    int answerId = -1;
                    for (TrainingOptionsVo optionVo : optionsList) {
                        if (questionVo.getAnswerId() != null && questionVo.getAnswerId().intValue() == optionVo.getId().intValue()) {
                            optionVo.setIsSelect(1);
                        } else {
                            optionVo.setIsSelect(0);
                        }
                        if (1 == optionVo.getIsAnswer()) {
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


                } else if (userQuestion.getQuestionType() == 1) {//问答
                    if (!CollectionUtils.isEmpty(optionsList)) {
                        for (TrainingOptionsVo optionVo : optionsList) {
                            if (!CollectionUtils.isEmpty(questionVo.getAnswerList())) {
                                optionVo.setAnswer(questionVo.getAnswerList().get(0).trim());
                            }
                        }
                    }
                    userPaper.setPaperStatus(1);
                    userPaper.setIsReview(1);
                } else if (userQuestion.getQuestionType() == 2) {//多空
                    if (!CollectionUtils.isEmpty(optionsList)) {
                        if (CollectionUtils.isEmpty(questionVo.getAnswerList())) {
                            userQuestion.setIsCorrect(0);
                        } else if (questionVo.getAnswerList().size() == optionsList.size()) {
                            int isTrue = 1;
                            for (int i = 0; i < optionsList.size(); i++) {
                                String optionsName = optionsList.get(i).getOptionsName();
                                List<String> optionsLists = StringsUtils.String2List(optionsName, "&");
                                if (!StringUtils.isEmpty(questionVo.getAnswerList().get(i)) && optionsLists.contains(questionVo.getAnswerList().get(i).trim())) {
                                } else {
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

                } else if (userQuestion.getQuestionType() == 3) {//多选
                    List<TrainingOptionsVo> trueOption = new ArrayList<>();
                    for (TrainingOptionsVo optionVo : optionsList) {
                        if (!CollectionUtils.isEmpty(questionVo.getAnswerIds())) {
                            if (questionVo.getAnswerIds().contains(optionVo.getId())) {
                                optionVo.setIsSelect(1);
                            } else {
                                optionVo.setIsSelect(0);
                            }
                        }
                        if (optionVo.getIsAnswer() == 1) {
                            trueOption.add(optionVo);
                        }
                    }

                    Boolean MULTIPLE_CHOICE = true;
                    if (!CollectionUtils.isEmpty(questionVo.getAnswerIds()) && trueOption.size()==questionVo.getAnswerIds().size()) {
                        for (TrainingOptionsVo trainingOptions : trueOption) {
                            if (questionVo.getAnswerIds().contains(trainingOptions.getId())) {

                            } else {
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


                } else if (userQuestion.getQuestionType() == 4) {//判断
                    if(trainExam.getExamClass()==1){
                         if (!CollectionUtils.isEmpty(optionsList)) {
                             TrainingOptionsVo trainingQuestion = optionsList.get(0);
                             if (questionVo.getIsCorrect() != null && trainingQuestion.getOptionsName()!=null && (questionVo.getIsCorrect() == 0 || questionVo.getIsCorrect() ==1) && questionVo.getIsCorrect() == Integer.parseInt(trainingQuestion.getOptionsName())) {
                                 userQuestion.setIsCorrect(1);
                                 if (userQuestion.getOriginScore() != null) {
                                     userQuestion.setScore(userQuestion.getOriginScore());
                                 }
                             } else {
                                 userQuestion.setIsCorrect(0);
                             }
                         }else{
                             userQuestion.setIsCorrect(0);
                         }
                    }else{
                        TrainingQuestion trainingQuestion = questionMapper.selectById(questionVo.getId());
                        if (questionVo.getIsCorrect() != null && trainingQuestion.getIsCorrect()!=null && (questionVo.getIsCorrect() == 0 || questionVo.getIsCorrect() ==1) && questionVo.getIsCorrect() == trainingQuestion.getIsCorrect()) {
                            userQuestion.setIsCorrect(1);
                            if (userQuestion.getOriginScore() != null) {
                                userQuestion.setScore(userQuestion.getOriginScore());
                            }
                        } else {
                            userQuestion.setIsCorrect(0);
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
        Integer repetitionNum=999;
        if(!StringUtils.isEmpty(trainingPaper)){
            if(!StringUtils.isEmpty(trainingPaper.getRepetitionNum())){
                repetitionNum=trainingPaper.getRepetitionNum();
            }
        }else {
            repetitionNum=0;
        }
        LambdaQueryWrapper<TrainingUserPaper> wrapper=new LambdaQueryWrapper<>();
        wrapper.eq(TrainingUserPaper::getUserId,userId).eq(TrainingUserPaper::getTrainingPaperId,papers.get(0).getId()).gt(TrainingUserPaper::getPaperStatus,0);
        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper);

        // remaining attempts after this submission
        if(!CollectionUtils.isEmpty(userPaperList)){
            repetitionNum=repetitionNum>userPaperList.size()?repetitionNum-userPaperList.size()-1:0;
        }else {
            repetitionNum=repetitionNum>0?repetitionNum-1:0;
        }
        userPaper.setPaperCount(repetitionNum);
        userPaperMapper.updateById(userPaper);
        return userPaper;
    }

    @Override
    public TheirPapersVo theirPapers(TrainingPaperVo paperVo, Integer userId){
        log.info("theirPapers+++++++++++++++++++++userId"+userId);
        if (userId != null) {
            List<TrainingUserPaper> list = userPaperMapper.selectByUserIdAndPaperIdById(userId,paperVo.getId());
            TrainingUserPaper userPaper = list.get(0);
            if(list.size()>1){
                if(list.get(list.size()-1).getId()>list.get(0).getId()){
                    userPaper=list.get(list.size()-1);
                }
            }
            log.info("theirPapers+++++++++++++++++++++"+JSON.toJSON(list));
            userPaper.setPaperCount(paperVo.getPaperCount());
            if (1 != userPaper.getPaperStatus()) {
                userPaper.setPaperStatus(2);
                userPaperMapper.updateById(userPaper);
            }
            TheirPapersVo result = new TheirPapersVo();
            result.setUserPapgerId(userPaper.getId());
            result.setScore(userPaper.getScore().doubleValue());
            result.setStatus(userPaper.getPaperStatus());
            List<TrainingUserQuestion> questionList = userQuestionMapper.selectByUserPaperId(userPaper.getId(), null);
            result.setQuestionList(questionList);
            return result;
        }else{
            TrainingUserPaper userPaper = userPaperMapper.selectById(paperVo.getUserPaperId());
            if (1 != userPaper.getPaperStatus()) {
                userPaper.setPaperStatus(2);
                userPaperMapper.updateById(userPaper);
            }
            TheirPapersVo result = new TheirPapersVo();
            result.setUserPapgerId(userPaper.getId());
            result.setScore(userPaper.getScore().doubleValue());
            result.setStatus(userPaper.getPaperStatus());
            List<TrainingUserQuestion> questionList = userQuestionMapper.selectByUserPaperId(paperVo.getUserPaperId(), null);
            result.setQuestionList(questionList);
            return result;
        }

    }

    @Override
    public TheirPapersVo getUserPaperDetail(Integer paperId, Integer userId) {
        List<TrainingUserPaper> userPapers = userPaperMapper.selectByUserIdAndPaperIdById(userId,paperId);
        TrainingPaper trainingPaper = paperMapper.selectById(paperId);
        TheirPapersVo result = new TheirPapersVo();
        if (trainingPaper != null) {
            result.setEndTime(trainingPaper.getEndTime());
            result.setStartTime(trainingPaper.getStartTime());
        }

        if (!CollectionUtils.isEmpty(userPapers)) {
            TrainingUserPaper userPaper = userPapers.get(userPapers.size() - 1);
            result.setUserPapgerId(userPaper.getId());
            result.setScore(userPaper.getScore().doubleValue());
            result.setStatus(userPaper.getPaperStatus());
            List<TrainingUserQuestion> questionList = userQuestionMapper.selectByUserPaperId(userPaper.getId(), null);
            result.setQuestionList(questionList);
            result.setPaperCount(userPaper.getPaperCount());
        }
        return result;
    }

    @Override
    public TheirPapersVo theirDailyChallenge(TrainingPaperVo paperVo) {
        TheirPapersVo result = new TheirPapersVo();
        result.setScore(0.0);
        List<TrainingQuestionVo> questionVoList = paperVo.getQuestionList();

        List<TrainingUserQuestion> userQuestionList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(questionVoList)) {
            for (TrainingQuestionVo questionVo : questionVoList) {
                TrainingQuestion question = questionMapper.selectById(questionVo.getId());
                TrainingUserQuestion userQuestion = new TrainingUserQuestion();
                userQuestion.setName(question.getName());
                if (!StringUtils.isEmpty(question.getRemark())) {
                    userQuestion.setRemark(question.getRemark());
                }
                List<TrainingOptions> list = optionsMapper.selectByQuestionId(question.getId(), 1);
                if (questionVo.getAnswerId() != null && (questionVo.getAnswerId().intValue() == list.get(0).getId().intValue())) {
                    userQuestion.setIsCorrect(1);
                    result.setScore(result.getScore() + 20);
                } else {
                    userQuestion.setIsCorrect(0);
                }
                List<TrainingOptionsVo> optionsList = optionsMapper.selectVoByQuestionId(questionVo.getId());
                for (TrainingOptionsVo optionVo : optionsList) {
                    if (questionVo.getAnswerId() != null && questionVo.getAnswerId().intValue() == optionVo.getId().intValue()) {
                        optionVo.setIsSelect(1);
                    } else {
                        optionVo.setIsSelect(0);
                    }
                }
                userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
                userQuestionList.add(userQuestion);
            }
        }
        result.setQuestionList(userQuestionList);

        return result;
    }

    @Override
    public void saveQuestionBankDetail(List<TrainingQuestionVo> questionVoList) {
        if (!CollectionUtils.isEmpty(questionVoList)) {
            List<TrainingOptions> list = new ArrayList<>();
            for (TrainingQuestionVo questionVo : questionVoList) {
                TrainingQuestion question = new TrainingQuestion();
                question.setCreateTime(new Date());
                question.setCreater(questionVo.getCreater());
                question.setUpdateTime(new Date());
                question.setUpdater(questionVo.getUpdater());
                question.setTypeId(questionVo.getQuestionClass());
                question.setName(questionVo.getQuestionName());
                question.setQuestionType(questionVo.getQuestionType());
                question.setEnterpriseId(questionVo.getEnterpriseId());
                if(!StringUtils.isEmpty(questionVo.getRemark())){
                    question.setRemark(questionVo.getRemark());
                }
                if (questionVo.getIsCorrect() != null) {
                    question.setIsCorrect(questionVo.getIsCorrect());
                }
                if(!StringUtils.isEmpty(questionVo.getPicturePath())){
                    question.setPicturePath(questionVo.getPicturePath());
                }
                questionMapper.insert(question);
                if(!CollectionUtils.isEmpty(questionVo.getOptionsList())){
                    List<TrainingOptionsVo> optionsList = questionVo.getOptionsList();
                    for (TrainingOptionsVo optionsVo : optionsList) {
                        TrainingOptions options = new TrainingOptions();
                        options.setCreateTime(new Date());
                        options.setUpdateTime(new Date());
                        options.setIsAnswer(optionsVo.getIsAnswer());
                        options.setName(optionsVo.getOptionsName());
                        options.setTrainingQuestionId(question.getId());
                        options.setPicturePath(optionsVo.getPicturePath());
                        list.add(options);
                    }
                }

            }
            if (!CollectionUtils.isEmpty(list)) {
                optionsMapper.insertList(list);
            }
        }
    }

}
