/*
 * Builds per-question answer statistics for an exam from the answer rows stored for each user
 * paper. The list method filters those rows and groups them by question id. It then looks up
 * question names and bank titles in two more queries, counts answered and correct rows, and hands
 * the result to ExamUtil to be sorted by correct rate. The detail method does the same counting
 * for one question. For some question types it also works out how often each option was chosen, by
 * parsing the option JSON stored on each answer row.
 */
package com.teldatro.training.service.examChannel;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionTypeMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingOptions;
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
public class ExamChannelRandom implements ExamChannel {

    private static final Logger log = LoggerFactory.getLogger(ExamChannelRandom.class);

    @Autowired
    private TrainingUserQuestionMapper trainingUserQuestionMapper;

    @Autowired
    private TrainingQuestionMapper trainingQuestionMapper;

    @Autowired
    private TrainingQuestionTypeMapper trainingQuestionTypeMapper;

    @Autowired
    private ExamUtil examUtil;

    @Autowired
    private TrainingOptionsMapper optionsMapper;

    @Override
    public List<PaperManagementItemAnalysisVo> getItemAnalysisList(ItemAnalysisRequest request, List<Integer> userPaperIdList) {

        LambdaQueryWrapper<TrainingUserQuestion> queryWrapper = new LambdaQueryWrapper<>();
        // Each optional condition is added only when its value is present. With a null or empty
        // paper id list, the query is not limited to any papers and covers every matching answer
        // row.
        queryWrapper.in(!CollectionUtils.isEmpty(userPaperIdList), TrainingUserQuestion::getUserPaperId, userPaperIdList);
        queryWrapper.like(Objects.nonNull(request.getQuestionName()), TrainingUserQuestion::getName, request.getQuestionName());
        queryWrapper.eq(Objects.nonNull(request.getQuestionType()), TrainingUserQuestion::getQuestionType, request.getQuestionType());
        List<TrainingUserQuestion> trainingUserQuestionList = trainingUserQuestionMapper.selectList(queryWrapper);
        // Every key comes from the rows themselves, so each list looked up in the loop below has
        // at least one row, which lets the type label be read from its first element.
        Map<Integer, List<TrainingUserQuestion>> userQuestionMap = trainingUserQuestionList.stream().collect(Collectors.groupingBy(TrainingUserQuestion::getQuestionId));
        // distinct keeps first-seen order, so results leave the loop in row order and only the
        // later sort reorders them; an empty list here ends the method before any further query
        // runs.
        List<Integer> questionIdList = trainingUserQuestionList.stream().map(TrainingUserQuestion::getQuestionId).distinct().collect(Collectors.toList());
        if (CollectionUtils.isEmpty(questionIdList)) {
            return new ArrayList<>();
        }

        List<TrainingQuestion> trainingQuestions = trainingQuestionMapper.selectList(new LambdaQueryWrapper<TrainingQuestion>()
                .in(TrainingQuestion::getId, questionIdList));
        Map<Integer, TrainingQuestion> trainingQuestionMap = trainingQuestions.stream().collect(Collectors.toMap(TrainingQuestion::getId, value -> value));

        // Type ids may repeat across questions; the IN clause only needs the values.
        List<Integer> questionTypeIdList = trainingQuestions.stream().map(TrainingQuestion::getTypeId).collect(Collectors.toList());
        List<TrainingQuestionType> trainingQuestionTypes = trainingQuestionTypeMapper.selectList(new LambdaQueryWrapper<TrainingQuestionType>()
                .in(TrainingQuestionType::getId, questionTypeIdList));
        Map<Integer, String> questionBankMap = trainingQuestionTypes.stream().collect(Collectors.toMap(TrainingQuestionType::getId, TrainingQuestionType::getTitle));

        List<PaperManagementItemAnalysisVo> res = new ArrayList<>();
        for (Integer questionId : questionIdList) {
            PaperManagementItemAnalysisVo vo = new PaperManagementItemAnalysisVo();
            List<TrainingUserQuestion> userQuestionList = userQuestionMap.get(questionId);
            // A row counts as answered when isEmpty is 0 and as correct when isCorrect is 1;
            // correct rows are counted over all rows of the question. Example: 5 rows, 4 answered,
            // 3 correct gives answerUser 4, answerRightUser 3 and a rate of 75.00; with 0 answered
            // the rate is null.
            List<TrainingUserQuestion> analyseCount = userQuestionList.stream().filter(e -> e.getIsEmpty().intValue() == 0).collect(Collectors.toList());
            List<TrainingUserQuestion> analyseRight = userQuestionList.stream().filter(e -> e.getIsCorrect().intValue() == 1).collect(Collectors.toList());
            vo.setQuestionId(questionId);
            vo.setAnswerUser(analyseCount.size());
            vo.setAnswerRightUser(analyseRight.size());
            vo.setAnswerRightRate(ExamUtil.divideIntegers(analyseRight.size(),analyseCount.size()));
            //题型展示
            vo.setQuestionType(examUtil.getTypeDesc(userQuestionList.get(0).getQuestionType(), request.getLocale()));
            // A question id found in answer rows may have no question record; the entry is then
            // still returned, but without a name or bank.
            if (trainingQuestionMap.containsKey(questionId)) {
                TrainingQuestion trainingQuestion = trainingQuestionMap.get(questionId);
                vo.setQuestionName(trainingQuestion.getName());
                Integer questionBankId = trainingQuestion.getTypeId();
                // The question's bank id (typeId) is the key into the question type table, whose
                // title becomes the bank name.
                if (!ObjectUtils.isEmpty(questionBankId) && questionBankMap.containsKey(questionBankId)) {
                    vo.setQuestionBank(questionBankMap.get(questionBankId));
                }
            }
            res.add(vo);
        }
        // The unsorted list is replaced by the sorted copy ExamUtil returns.
        res = ExamUtil.sortItemAnalysisVoList(res, request.getSortOrder());
        return res;
    }

    /**
     * Breaks down one question over the same paper filter. Header fields come from the question
     * record and the correct rate from its answer rows, with one option entry per stored option in
     * the order the mapper returns them.
     */
    @Override
    public PaperManagementItemDetailVo getItemDetail(PaperManagementRequest request, TrainingExam trainingExam, List<Integer> userPaperIdList) {
        LambdaQueryWrapper<TrainingUserQuestion> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(!CollectionUtils.isEmpty(userPaperIdList), TrainingUserQuestion::getUserPaperId, userPaperIdList);
        queryWrapper.eq(TrainingUserQuestion::getQuestionId, request.getQuestionId());
        List<TrainingUserQuestion> userQuestionList = trainingUserQuestionMapper.selectList(queryWrapper);

        TrainingQuestion question = trainingQuestionMapper.selectOne(new LambdaQueryWrapper<TrainingQuestion>()
                .in(TrainingQuestion::getId, request.getQuestionId()));

        PaperManagementItemDetailVo vo = new PaperManagementItemDetailVo();
        vo.setContent(question.getName());
        vo.setQuestionType(question.getQuestionType());
        vo.setPicturePath(question.getPicturePath());
        vo.setRemark(question.getRemark());
        // Answered and correct counts follow the same rules as the list method, and the answered
        // rows are also the population for the option select rates below.
        List<TrainingUserQuestion> analyseCount = userQuestionList.stream().filter(e -> e.getIsEmpty().intValue() == 0).collect(Collectors.toList());
        List<TrainingUserQuestion> analyseRight = userQuestionList.stream().filter(e -> e.getIsCorrect().intValue() == 1).collect(Collectors.toList());
        vo.setAnswerRightRate(ExamUtil.divideIntegers(analyseRight.size(),analyseCount.size()));
        LambdaQueryWrapper<TrainingOptions> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingOptions::getTrainingQuestionId, request.getQuestionId());
        List<TrainingOptions> optionsList = optionsMapper.selectList(wrapper1);
        List<ItemOptionsVo> itemOptionList = new ArrayList<>();
        optionsList.forEach(option -> {
            ItemOptionsVo itemOptions = new ItemOptionsVo();
            itemOptions.setContent(option.getName());
            itemOptions.setPicturePath(option.getPicturePath());
            itemOptions.setIsAnswer(option.getIsAnswer());
            // Select rates are worked out only for question type codes 0, 3 and 4; for any other
            // type, selectRate is left unset.
            if (question.getQuestionType().equals(0) || question.getQuestionType().equals(3) || question.getQuestionType().equals(4)) {
                Integer selectNum = 0;
                for (TrainingUserQuestion userQuestion : analyseCount) {
                    // Each answered row stores its options as a JSON array with ids and an
                    // isSelect flag, and that array is parsed again for every option of the
                    // question.
                    List<TrainingOptionsVo> optionsVoList = JSONObject.parseArray(userQuestion.getOptionsData(), TrainingOptionsVo.class);
                    // Rows with no option data are skipped for the count but still sit in the
                    // denominator.
                    if (CollectionUtils.isEmpty(optionsVoList)) {
                        continue;
                    }
                    Optional<TrainingOptionsVo> first = optionsVoList.stream().filter(e -> option.getId().equals(e.getId())).findFirst();
                    // An option counts as chosen only when it appears in the row's data with
                    // isSelect equal to 1; a missing entry or a null flag counts as not chosen.
                    if (first.isPresent() && Objects.nonNull(first.get().getIsSelect()) && first.get().getIsSelect().intValue() == 1) {
                        selectNum++;
                    }
                }
                // Example: 10 answered rows, 4 of them with this option selected, gives 40.00;
                // with no answered rows the rate is null.
                itemOptions.setSelectRate(ExamUtil.divideIntegers(selectNum, analyseCount.size()));
            }
            itemOptionList.add(itemOptions);
        });
        vo.setItemOptionList(itemOptionList);
        return vo;
    }
}
