package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.training.mapper.TrainingExamOptionsMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperRandomMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamOptions;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperRandom;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingQuestionVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {
    @Autowired
    private TrainingQuestionMapper questionMapper;

    @Autowired
    private TrainingExamOptionsMapper examOptionsMapper;

    @Autowired
    private TrainingOptionsMapper optionsMapper;

    @Autowired
    private TrainingPaperRandomMapper trainingPaperRandomMapper;

    /**
     * 获取随机试卷题目
     */
    private void getRandomPaperQuestions(TrainingUserPaperVo userPaperVo, TrainingExam trainExam, TrainingPaper paper, Date now,
                                         TrainingPapersVo papersVo, TrainingUserPaper userPaper, List<TrainingUserQuestionVo> userQuestionVoList) {

        List<Integer> trainingQuestionType = new ArrayList<>();
        if (trainExam.getTrainingQuestion() != null) {
            String[] quess = trainExam.getTrainingQuestion().split(",");
            // Every comma-separated item must parse as an integer; an empty item or stray space
            // makes Integer.parseInt throw and aborts paper generation.
            trainingQuestionType = Arrays.asList(quess).stream().map(s -> Integer.parseInt(s)).collect(Collectors.toList());
        }

        LambdaQueryWrapper<TrainingPaperRandom> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingPaperRandom::getExamId, trainExam.getId());
        List<TrainingPaperRandom> trainingPaperRandoms = trainingPaperRandomMapper.selectList(wrapper3);
        List<TrainingQuestionVo> questionVoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(trainingPaperRandoms)) {
            TrainingQuestionVo trainingQuestionVo = null;
            for (TrainingPaperRandom trainingPaperRandom : trainingPaperRandoms) {
                // Each random rule draws up to getQuestionTypeNum questions of one type for the
                // exam's enterprise, limited to the comma-separated ids in the exam's training
                // question field when that field is set.
                List<TrainingQuestion> qList = questionMapper.selectRandByQuestionTypes(trainingPaperRandom.getQuestionType(), trainExam.getEnterpriseId(), trainingPaperRandom.getQuestionTypeNum(), trainingQuestionType);
                for (TrainingQuestion trainingQuestion : qList) {
                    trainingQuestionVo = new TrainingQuestionVo();
                    trainingQuestionVo.setId(trainingQuestion.getId());
                    trainingQuestionVo.setQuestionName(trainingQuestion.getName());
                    trainingQuestionVo.setRemark(trainingQuestion.getRemark());
                    trainingQuestionVo.setQuestionType(trainingQuestion.getQuestionType());
                    // All questions drawn by one rule share that rule's score, which is taken from
                    // the rule rather than the question; a score of 5 is parsed from "5" into 5.0.
                    trainingQuestionVo.setScore(Double.parseDouble(trainingPaperRandom.getQuestionScore() + ""));
                    trainingQuestionVo.setPicturePath(trainingQuestion.getPicturePath());
                    questionVoList.add(trainingQuestionVo);
                }
            }
        }

        List<Integer> questionIds = questionVoList.stream().map(TrainingQuestion::getId).collect(Collectors.toList());
        Map<Integer, TrainingQuestion> questionMap = new HashMap<>();
        //获取选项
        Map<Integer, List<TrainingOptionsVo>> optionMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(questionIds)) {
            List<TrainingQuestion> questionList = questionMapper.selectBatchIds(questionIds);

            // toMap throws on a duplicate key, so if two random rules return the same question the
            // id appears twice here; selectBatchIds is expected to collapse it to one row.
            questionMap = questionList.stream().collect(Collectors.toMap(TrainingQuestion::getId, Function.identity()));

            // Types 0, 3 and 4 are the option-based types; only their options may be shuffled,
            // while the rest keep the order the mapper returns.
            List<Integer> questionList1 = questionList.stream().filter(e -> e.getQuestionType() == 0 || e.getQuestionType() == 3 || e.getQuestionType() == 4).
                    map(TrainingQuestion::getId).collect(Collectors.toList());
            List<Integer> questionList2 = new ArrayList<>(questionIds);
            questionList2.removeAll(questionList1);
            List<TrainingOptionsVo> optionList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(questionList1)) {
                List<TrainingOptionsVo> optionList1 = optionsMapper.selectOptionsByQuestionId(questionList1);
                if (paper.getIsOption() != null && paper.getIsOption() == 1) {
                    // Shuffling the flat list before grouping still shuffles each question's
                    // options, because groupingBy keeps encounter order within every group.
                    Collections.shuffle(optionList1);
                }
                optionList.addAll(optionList1);
            }
            if (!CollectionUtils.isEmpty(questionList2)) {
                List<TrainingOptionsVo> optionList2 = optionsMapper.selectOptionsByQuestionId(questionList2);
                optionList.addAll(optionList2);
            }

            if (!CollectionUtils.isEmpty(optionList)) {
                optionMap = optionList.stream().collect(Collectors.groupingBy(TrainingOptionsVo::getQuestionId));
            }
        }
        TrainingUserQuestionVo userQuestionVo = null;
        TrainingOptionsVo vo1 = null, vo2 = null;
        for (TrainingQuestionVo questionVo : questionVoList) {
            // Assumes every randomly drawn id is returned by selectBatchIds; a missing row leaves
            // question null and the next calls throw.
            TrainingQuestion question = questionMap.get(questionVo.getId());
            userQuestionVo = new TrainingUserQuestionVo();
            userQuestionVo.setCreateTime(now);
            userQuestionVo.setUpdateTime(now);
            userQuestionVo.setName(question.getName());
            userQuestionVo.setUserId(userPaperVo.getUserId());
            userQuestionVo.setQuestionId(question.getId());
            userQuestionVo.setPaperId(papersVo.getId());
            userQuestionVo.setUserPaperId(userPaper.getId());
            userQuestionVo.setIsCorrect(0);
            userQuestionVo.setPicturePath(questionVo.getPicturePath());
            userQuestionVo.setRemark(question.getRemark());
            userQuestionVo.setEnterpriseId(papersVo.getEnterpriseId());
            userQuestionVo.setQuestionType(question.getQuestionType());
            // new BigDecimal(double) keeps the binary expansion of the score, so a value such as
            // 0.1 gives a long decimal rather than exactly 0.1.
            userQuestionVo.setOriginScore(new BigDecimal(questionVo.getScore()));
            userQuestionVo.setScore(BigDecimal.ZERO);
            userQuestionVo.setIsEmpty(1);
            userQuestionVo.setIsUpload(question.getIsUpload());
            userQuestionVo.setIsReviewed(0);

            List<TrainingOptionsVo> optionsList = optionMap.get(questionVo.getId());
            if (CollectionUtils.isEmpty(optionsList)) {
                optionsList = new ArrayList<>();
            }
            //判断题
            if (!StringUtils.isEmpty(question.getQuestionType()) && question.getQuestionType() == 4) {
                optionsList = new ArrayList<>();
                vo1 = new TrainingOptionsVo();
                vo1.setIsAnswer(1);
                // isCorrect must be non-null here, or toString and the comparison below throw.
                vo1.setOptionsName(question.getIsCorrect().toString());
                vo1.setQuestionId(question.getId());
                vo2 = new TrainingOptionsVo();
                vo2.setIsAnswer(0);
                vo2.setOptionsName(question.getIsCorrect() == 1 ? "0" : "1");
                vo2.setQuestionId(question.getId());
                // Without option shuffling, the "1" option always comes first, whichever of the
                // two is the answer.
                if (question.getIsCorrect() == 1) {
                    optionsList.add(vo1);
                    optionsList.add(vo2);
                } else {
                    optionsList.add(vo2);
                    optionsList.add(vo1);
                }
                if (paper.getIsOption() != null && paper.getIsOption() == 1) {
                    Collections.shuffle(optionsList);
                }
            }
            userQuestionVo.setOptionsVoList(optionsList);
            userQuestionVo.setOptionsData(JSONArray.toJSONString(optionsList));
            userQuestionVoList.add(userQuestionVo);
        }
    }

    /**
     * 获取固定试卷题目
     */
    private void getFixedPaperQuestions(TrainingUserPaperVo userPaperVo, List<TrainingExamQuestion> examQuestions, TrainingPaper paper, Date now, TrainingPapersVo papersVo, TrainingUserPaper userPaper,
                                        List<TrainingUserQuestionVo> userQuestionVoList) {
        List<TrainingExamQuestion> singleList = new ArrayList<>();
        List<TrainingExamQuestion> essayList = new ArrayList<>();
        List<TrainingExamQuestion> fillList = new ArrayList<>();
        List<TrainingExamQuestion> multipleList = new ArrayList<>();
        List<TrainingExamQuestion> judgeList = new ArrayList<>();
        // Each question's type must be non-null because it is unboxed in the comparison; types
        // outside 0 to 4 fall into no list and are dropped from the paper.
        for (TrainingExamQuestion trainingExamQuestion : examQuestions) {
            if (trainingExamQuestion.getQuestionType() == 0) {
                singleList.add(trainingExamQuestion);
                continue;
            }
            if (trainingExamQuestion.getQuestionType() == 1) {
                essayList.add(trainingExamQuestion);
                continue;
            }
            if (trainingExamQuestion.getQuestionType() == 2) {
                fillList.add(trainingExamQuestion);
                continue;
            }
            if (trainingExamQuestion.getQuestionType() == 3) {
                multipleList.add(trainingExamQuestion);
                continue;
            }
            if (trainingExamQuestion.getQuestionType() == 4) {
                judgeList.add(trainingExamQuestion);
            }
        }
        List<TrainingExamQuestion> examQuestions1 = new ArrayList<>();
        List<TrainingExamQuestion> examQuestions2 = new ArrayList<>();
        // With question shuffling on, the paper is rebuilt in a fixed section order (single,
        // multiple, judge, fill, essay), and questions are shuffled only within each section.
        if (paper.getIsQuestion() != null && paper.getIsQuestion() == 1) {
            // Replacing the parameter rebinds only the local reference; the caller's list is not
            // changed.
            examQuestions = new ArrayList<>();
            if (!CollectionUtils.isEmpty(singleList)) {
                Collections.shuffle(singleList);
                examQuestions.addAll(singleList);
                examQuestions1.addAll(singleList);

            }
            if (!CollectionUtils.isEmpty(multipleList)) {
                Collections.shuffle(multipleList);
                examQuestions.addAll(multipleList);
                examQuestions1.addAll(multipleList);
            }
            if (!CollectionUtils.isEmpty(judgeList)) {
                Collections.shuffle(judgeList);
                examQuestions.addAll(judgeList);
                examQuestions1.addAll(judgeList);
            }
            if (!CollectionUtils.isEmpty(fillList)) {
                Collections.shuffle(fillList);
                examQuestions.addAll(fillList);
                examQuestions2.addAll(fillList);
            }
            if (!CollectionUtils.isEmpty(essayList)) {
                Collections.shuffle(essayList);
                examQuestions.addAll(essayList);
                examQuestions2.addAll(essayList);
            }
        } else {
            if (!CollectionUtils.isEmpty(singleList)) {
                examQuestions1.addAll(singleList);

            }
            if (!CollectionUtils.isEmpty(multipleList)) {
                examQuestions1.addAll(multipleList);
            }
            if (!CollectionUtils.isEmpty(judgeList)) {
                examQuestions1.addAll(judgeList);
            }
            if (!CollectionUtils.isEmpty(fillList)) {
                examQuestions2.addAll(fillList);
            }
            if (!CollectionUtils.isEmpty(essayList)) {
                examQuestions2.addAll(essayList);
            }
        }
        // Ids here are exam-question ids, which is what the options table references through
        // examQuestionId.
        List<Integer> questionIds1 = examQuestions1.stream().map(TrainingExamQuestion::getId).collect(Collectors.toList());
        List<Integer> questionIds2 = examQuestions2.stream().map(TrainingExamQuestion::getId).collect(Collectors.toList());
        List<TrainingOptionsVo> optionList1 = new ArrayList<>();
        if (!CollectionUtils.isEmpty(questionIds1)) {
            LambdaQueryWrapper<TrainingExamOptions> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.in(TrainingExamOptions::getExamQuestionId, questionIds1);
            List<TrainingExamOptions> examOptionsList1 = examOptionsMapper.selectList(wrapper4);
            if (!CollectionUtils.isEmpty(examOptionsList1)) {
                TrainingOptionsVo optionsVo = null;
                for (TrainingExamOptions examOptions : examOptionsList1) {
                    optionsVo = new TrainingOptionsVo();
                    optionsVo.setId(examOptions.getId());
                    optionsVo.setOptionsName(examOptions.getContent());
                    optionsVo.setIsAnswer(examOptions.getIsAnswer());
                    optionsVo.setQuestionId(examOptions.getExamQuestionId());
                    optionsVo.setPicturePath(examOptions.getPicturePath());
                    optionList1.add(optionsVo);
                }

            }
        }

        List<TrainingOptionsVo> optionList2 = new ArrayList<>();
        if (!CollectionUtils.isEmpty(questionIds2)) {
            LambdaQueryWrapper<TrainingExamOptions> wrapper5 = new LambdaQueryWrapper<>();
            wrapper5.in(TrainingExamOptions::getExamQuestionId, questionIds2);
            List<TrainingExamOptions> examOptionsList2 = examOptionsMapper.selectList(wrapper5);
            if (!CollectionUtils.isEmpty(examOptionsList2)) {
                TrainingOptionsVo optionsVo = null;
                for (TrainingExamOptions examOptions : examOptionsList2) {
                    optionsVo = new TrainingOptionsVo();
                    optionsVo.setId(examOptions.getId());
                    optionsVo.setOptionsName(examOptions.getContent());
                    optionsVo.setIsAnswer(examOptions.getIsAnswer());
                    optionsVo.setQuestionId(examOptions.getExamQuestionId());
                    optionsVo.setPicturePath(examOptions.getPicturePath());
                    optionList2.add(optionsVo);
                }
            }
        }

        List<TrainingOptionsVo> optionList = new ArrayList<>();
        Map<Integer, List<TrainingOptionsVo>> optionMap = new HashMap<>();


        if (!CollectionUtils.isEmpty(optionList1)) {
            if (paper.getIsOption() != null && paper.getIsOption() == 1) {
                // Only options of single, multiple and judge questions are shuffled; fill and
                // essay options keep their stored order, which may carry the expected answer
                // sequence.
                Collections.shuffle(optionList1);
            }
            optionList.addAll(optionList1);
        }
        if (!CollectionUtils.isEmpty(optionList2)) {
            optionList.addAll(optionList2);
        }
        if (!CollectionUtils.isEmpty(optionList)) {
            optionMap = optionList.stream().collect(Collectors.groupingBy(TrainingOptionsVo::getQuestionId));
        }
        //整合题目选项
        TrainingUserQuestionVo userQuestionVo = null;
        TrainingOptionsVo vo = null;
        for (TrainingExamQuestion examQuestion : examQuestions) {
            userQuestionVo = new TrainingUserQuestionVo();
            userQuestionVo.setCreateTime(now);
            userQuestionVo.setUpdateTime(now);
            userQuestionVo.setName(examQuestion.getContent());
            userQuestionVo.setUserId(userPaperVo.getUserId());
            userQuestionVo.setQuestionId(examQuestion.getId());
            userQuestionVo.setPaperId(papersVo.getId());
            userQuestionVo.setUserPaperId(userPaper.getId());
            userQuestionVo.setIsCorrect(0);
            userQuestionVo.setEnterpriseId(papersVo.getEnterpriseId());
            userQuestionVo.setQuestionType(examQuestion.getQuestionType());
            userQuestionVo.setPicturePath(examQuestion.getPicturePath());
            userQuestionVo.setRemark(examQuestion.getRemark());
            userQuestionVo.setOriginScore(examQuestion.getScore());
            userQuestionVo.setIsEmpty(1);
            userQuestionVo.setScore(BigDecimal.ZERO);
            userQuestionVo.setIsReviewed(0);
            userQuestionVo.setIsUpload(examQuestion.getIsUpload());


            List<TrainingOptionsVo> optionsList = optionMap.get(examQuestion.getId());
            if (CollectionUtils.isEmpty(optionsList)) {
                optionsList = new ArrayList<>();
            }
            //判断题
            if (!StringUtils.isEmpty(examQuestion.getQuestionType()) && examQuestion.getQuestionType() == 4
                &&!CollectionUtils.isEmpty(optionsList)&&optionsList.size()==1) {
                TrainingOptionsVo vos=optionsList.get(0);
                vo = new TrainingOptionsVo();
                // The generated counterpart is never the answer and has no id or picture, so it
                // exists only in the serialized options data.
                vo.setIsAnswer(0);
                vo.setQuestionId(vos.getQuestionId());
                // Option names are compared after trimming, so " 1" counts as "1"; any value other
                // than "1" is treated as "0" and its pair becomes "1".
                vo.setOptionsName(vos.getOptionsName().trim().equals("1") ? "0" : "1");
                // When the stored option is "1" the generated "0" is appended after it; otherwise
                // a new list is built so "1" still comes first, giving ["1", "0"] order before any
                // shuffle.
                if(vos.getOptionsName().trim().equals("1")){
                    optionsList.add(vo);
                }else{
                    optionsList = new ArrayList<>();
                    optionsList.add(vo);
                    optionsList.add(vos);
                }
                if (paper.getIsOption() != null && paper.getIsOption() == 1) {
                    Collections.shuffle(optionsList);
                }
            }
            userQuestionVo.setOptionsVoList(optionsList);
            // The JSON snapshot is taken after shuffling, so the stored option order matches what
            // the user is shown.
            userQuestionVo.setOptionsData(JSONArray.toJSONString(optionsList));
            userQuestionVoList.add(userQuestionVo);
        }
    }
}
