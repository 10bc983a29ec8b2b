/*
 * Computes per-question answer statistics for fixed-mode exams from users' recorded answers.
 * getItemAnalysisList reads answer rows and groups them by exam question id. It then resolves each
 * exam question to its bank question and that question's type title in three batched lookups. It
 * builds one row of counts and correct rate per question, then sorts the rows. getItemDetail loads
 * a single exam question with its options and, for option-based types, works out how often each
 * option was selected from the answers' stored JSON. Both methods divide through ExamUtil and
 * narrow rows by userPaperIdList only when that list is non-empty.
 */
package com.teldatro.training.service.examChannel;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.TrainingExamOptionsMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionTypeMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamOptions;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.request.ItemAnalysisRequest;
import com.teldatro.training.request.PaperManagementRequest;
import com.teldatro.training.vo.ItemOptionsVo;
import com.teldatro.training.vo.PaperManagementItemAnalysisVo;
import com.teldatro.training.vo.PaperManagementItemDetailVo;
import com.teldatro.training.vo.TrainingOptionsVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Component
public class ExamChannelFixed implements ExamChannel{

    private static final Logger log = LoggerFactory.getLogger(ExamChannelFixed.class);

    @Autowired
    private TrainingUserQuestionMapper trainingUserQuestionMapper;

    @Autowired
    private TrainingExamQuestionMapper trainingExamQuestionMapper;

    @Autowired
    private TrainingQuestionMapper trainingQuestionMapper;
    
    @Autowired
    private TrainingQuestionTypeMapper trainingQuestionTypeMapper;

    @Autowired
    private ExamUtil examUtil;

    @Autowired
    private TrainingExamOptionsMapper examOptionsMapper;

    /**
     * The result holds one entry per distinct exam question id found in the filtered answer rows,
     * so questions nobody answered do not appear.
     */
    @Override
    public List<PaperManagementItemAnalysisVo> getItemAnalysisList(ItemAnalysisRequest request, List<Integer> userPaperIdList) {
        LambdaQueryWrapper<TrainingUserQuestion> queryWrapper = new LambdaQueryWrapper<>();
        // A null or empty userPaperIdList drops this condition, so answers from every user paper
        // are read. The name and type filters likewise apply only when set.
        queryWrapper.in(!CollectionUtils.isEmpty(userPaperIdList), TrainingUserQuestion::getUserPaperId, userPaperIdList);
        queryWrapper.like(Objects.nonNull(request.getQuestionName()), TrainingUserQuestion::getName, request.getQuestionName());
        queryWrapper.eq(Objects.nonNull(request.getQuestionType()), TrainingUserQuestion::getQuestionType, request.getQuestionType());
        List<TrainingUserQuestion> trainingUserQuestionList = trainingUserQuestionMapper.selectList(queryWrapper);
        // TrainingUserQuestion.questionId holds the exam question id, matching
        // TrainingExamQuestion.id, which is resolved to the bank question id below.
        Map<Integer, List<TrainingUserQuestion>> userQuestionMap = trainingUserQuestionList.stream().collect(Collectors.groupingBy(TrainingUserQuestion::getQuestionId));
        List<Integer> examQuestionIdList = trainingUserQuestionList.stream().map(TrainingUserQuestion::getQuestionId).distinct().collect(Collectors.toList());
        // When no answers match, the result is an empty list and no further queries run.
        if (CollectionUtils.isEmpty(examQuestionIdList)) {
            return new ArrayList<>();
        }

        //查询题库id映射
        List<TrainingExamQuestion> trainingExamQuestions = trainingExamQuestionMapper.selectList(
                new LambdaQueryWrapper<TrainingExamQuestion>()
                        .in(TrainingExamQuestion::getId, examQuestionIdList)
        );
        // Maps each exam question id to its bank question id, which is used per row to fill
        // questionId and reach the bank question.
        Map<Integer, Integer> questionIdMap = trainingExamQuestions.stream()
                .collect(Collectors.toMap(TrainingExamQuestion::getId, TrainingExamQuestion::getQuestionId));

        //查询题目内容
        List<Integer> questionIdList = trainingExamQuestions.stream().map(TrainingExamQuestion::getQuestionId).collect(Collectors.toList());
        List<TrainingQuestion> trainingQuestions = trainingQuestionMapper.selectList(
                new LambdaQueryWrapper<TrainingQuestion>()
                        .in(TrainingQuestion::getId, questionIdList)
        );
        Map<Integer, TrainingQuestion> trainingQuestionMap = trainingQuestions.stream()
                .collect(Collectors.toMap(TrainingQuestion::getId, value -> value));

        //查询所属题型
        List<Integer> questionTypeIdList = trainingQuestions.stream().map(TrainingQuestion::getTypeId).collect(Collectors.toList());

        // The question's typeId holds its question bank's id, looked up here for its title,
        // which is shown as the question bank.
        List<TrainingQuestionType> trainingQuestionTypes = trainingQuestionTypeMapper.selectList(
                new LambdaQueryWrapper<TrainingQuestionType>()
                        .in(TrainingQuestionType::getId, questionTypeIdList)
        );

        // Maps each type id to its title, which becomes the row's questionBank.
        Map<Integer, String> questionBankMap = trainingQuestionTypes.stream()
                .collect(Collectors.toMap(TrainingQuestionType::getId, TrainingQuestionType::getTitle));

        List<PaperManagementItemAnalysisVo> res = new ArrayList<>();
        //遍历题目
        for (Integer examQuestionId : examQuestionIdList) {
            PaperManagementItemAnalysisVo vo = new PaperManagementItemAnalysisVo();
            // This is never null, because examQuestionIdList and userQuestionMap come from the
            // same rows, and so get(0) below always has an element.
            List<TrainingUserQuestion> userQuestionList = userQuestionMap.get(examQuestionId);
            // answerUser counts rows with isEmpty 0, while answerRightUser counts rows with
            // isCorrect 1 without that filter. For example, 5 rows with 4 non-empty and 3 correct
            // give divideIntegers(3, 4).
            List<TrainingUserQuestion> analyseCount = userQuestionList.stream().filter(e -> e.getIsEmpty() == 0).collect(Collectors.toList());
            List<TrainingUserQuestion> analyseRight = userQuestionList.stream().filter(e -> e.getIsCorrect() == 1).collect(Collectors.toList());
            vo.setExamQuestionId(examQuestionId);
            vo.setAnswerUser(analyseCount.size());
            vo.setAnswerRightUser(analyseRight.size());
            vo.setAnswerRightRate(ExamUtil.divideIntegers(analyseRight.size(), analyseCount.size()));
            // The type description is taken from the first answer row only, localized through the
            // request locale.
            vo.setQuestionType(examUtil.getTypeDesc(userQuestionList.get(0).getQuestionType(),request.getLocale()));
            // The bank question name and bank title are filled only when each lookup succeeds.
            // Otherwise the row keeps just its counts, rate and type.
            if (questionIdMap.containsKey(examQuestionId)) {
                Integer questionId = questionIdMap.get(examQuestionId);
                vo.setQuestionId(questionId);
                if (trainingQuestionMap.containsKey(questionId)) {
                    TrainingQuestion trainingQuestion = trainingQuestionMap.get(questionId);
                    vo.setQuestionName(trainingQuestion.getName());
                    
                    Integer questionBankId = trainingQuestion.getTypeId();
                    if (!ObjectUtils.isEmpty(questionBankId) && questionBankMap.containsKey(questionBankId)) {
                        vo.setQuestionBank(questionBankMap.get(questionBankId));
                    }
                }
            }
            res.add(vo);
        }
        // Sorting is delegated to ExamUtil with the request's sortOrder, and the list it returns
        // replaces res.
        res = ExamUtil.sortItemAnalysisVoList(res, request.getSortOrder());
        return res;
    }

    /**
     * The request's examQuestionId must name an existing exam question, because the selectOne
     * result is dereferenced without a null check.
     */
    @Override
    public PaperManagementItemDetailVo getItemDetail(PaperManagementRequest request, TrainingExam trainingExam, List<Integer> userPaperIdList) {
        LambdaQueryWrapper<TrainingUserQuestion> queryWrapper = new LambdaQueryWrapper<>();
        // As in the analysis list, a null or empty userPaperIdList reads answers from every user
        // paper for this question.
        queryWrapper.in(!CollectionUtils.isEmpty(userPaperIdList), TrainingUserQuestion::getUserPaperId, userPaperIdList);
        queryWrapper.eq(TrainingUserQuestion::getQuestionId, request.getExamQuestionId());
        List<TrainingUserQuestion> userQuestionList = trainingUserQuestionMapper.selectList(queryWrapper);
        TrainingExamQuestion examQuestion = trainingExamQuestionMapper.selectOne(
                new LambdaQueryWrapper<TrainingExamQuestion>()
                        .in(TrainingExamQuestion::getId, request.getExamQuestionId())
        );
        PaperManagementItemDetailVo vo = new PaperManagementItemDetailVo();
        vo.setContent(examQuestion.getContent());
        vo.setQuestionType(examQuestion.getQuestionType());
        vo.setPicturePath(examQuestion.getPicturePath());
        vo.setRemark(examQuestion.getRemark());
        // Here both counts exclude empty answers, so the rate is correct over answered. For
        // example, 10 answered rows with 7 correct give divideIntegers(7, 10).
        List<TrainingUserQuestion> analyseCount = userQuestionList.stream().filter(e -> e.getIsEmpty() == 0).collect(Collectors.toList());
        List<TrainingUserQuestion> analyseRight = userQuestionList.stream().filter(e -> e.getIsEmpty() == 0 && e.getIsCorrect() == 1).collect(Collectors.toList());
        vo.setAnswerRightRate(ExamUtil.divideIntegers(analyseRight.size(), analyseCount.size()));
        LambdaQueryWrapper<TrainingExamOptions> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingExamOptions::getExamQuestionId, request.getExamQuestionId());
        // One ItemOptionsVo is built per stored option of this exam question, in the order the
        // query returns them.
        List<TrainingExamOptions> optionsList = examOptionsMapper.selectList(wrapper);
        List<ItemOptionsVo> itemOptionList = new ArrayList<>();
        optionsList.forEach(option -> {
            ItemOptionsVo itemOptions = new ItemOptionsVo();
            itemOptions.setContent(option.getContent());
            itemOptions.setPicturePath(option.getPicturePath());
            itemOptions.setIsAnswer(option.getIsAnswer());
            // Select rates are computed only for question types 0, 3 and 4. For any other type,
            // selectRate stays unset.
            if (examQuestion.getQuestionType().equals(0) || examQuestion.getQuestionType().equals(3) || examQuestion.getQuestionType().equals(4)) {
                int selectNum = 0;
                for (TrainingUserQuestion userQuestion : analyseCount) {
                    // Each answered row's optionsData JSON is parsed again for every option. Rows
                    // whose data yields no options are skipped but still count in the denominator.
                    List<TrainingOptionsVo> optionsVoList = JSONObject.parseArray(userQuestion.getOptionsData(), TrainingOptionsVo.class);
                    if (CollectionUtils.isEmpty(optionsVoList)) {
                        continue;
                    }
                    Optional<TrainingOptionsVo> first = optionsVoList.stream().filter(e -> option.getId().equals(e.getId())).findFirst();
                    // A row counts toward this option only if its entry with the same id has
                    // isSelect 1. For example, 2 of 5 answered rows selecting it give
                    // divideIntegers(2, 5).
                    if (first.isPresent() && first.get().getIsSelect() != null && first.get().getIsSelect() == 1) {
                        selectNum++;
                    }
                }
                itemOptions.setSelectRate(ExamUtil.divideIntegers(selectNum, analyseCount.size()));
            }
            itemOptionList.add(itemOptions);
        });
        vo.setItemOptionList(itemOptionList);
        return vo;
    }
}
