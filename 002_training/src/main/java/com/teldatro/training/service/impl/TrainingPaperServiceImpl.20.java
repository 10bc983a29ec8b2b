package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Lists;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamOptionsMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamOptions;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingOptions;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperQuestion;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.vo.TrainingPapersVo;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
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
public class TrainingPaperServiceImpl implements TrainingPaperService {

    @Autowired
    private TrainingPaperMapper paperMapper;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingExamQuestionMapper trainingExamQuestionMapper;

    @Autowired
    private TrainingQuestionMapper trainingQuestionMapper;

    @Autowired
    private TrainingExamOptionsMapper trainingExamOptionsMapper;

    @Autowired
    private TrainingOptionsMapper trainingOptionsMapper;

    @Autowired
    private TrainingPaperQuestionMapper trainingPaperQuestionMapper;

    @Autowired
    private TrainingCommonService trainingCommonService;


    /**
     * Builds a TrainingExam, with its exam questions and exam options, for each selected
     * TrainingPaper and links the paper to it through examId. With an empty or null list, the
     * candidates come from selectOldPapersByTraining; otherwise only the listed ids whose examId
     * is still null are taken, so a paper that is already linked is skipped.
     */
    @Override
    public void saveNewPapersByOld(List<Integer> paperIdList) {
        List<TrainingPaper> trainingPaperList = Lists.newArrayList();
        if(CollectionUtils.isEmpty(paperIdList)){
            trainingPaperList = paperMapper.selectOldPapersByTraining();
        }else{
            LambdaQueryWrapper<TrainingPaper> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingPaper::getId,paperIdList)
                    .isNull(TrainingPaper::getExamId);
            trainingPaperList = paperMapper.selectList(wrapper1);
        }
        if(!CollectionUtils.isEmpty(trainingPaperList)){
            Date now = new Date();
            List<Integer> trainingPaperIdList = trainingPaperList.stream().map(TrainingPaper::getId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingPaperQuestion> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.in(TrainingPaperQuestion::getPaperId,trainingPaperIdList);
            // One query for the links of every selected paper, so questions and options are not
            // fetched paper by paper.
            List<TrainingPaperQuestion> trainingPaperQuestionList = trainingPaperQuestionMapper.selectList(wrapper2);

            List<Integer> trainingQuestionIdList = trainingPaperQuestionList.stream().map(TrainingPaperQuestion::getQuestionId).collect(Collectors.toList());
            Map<Integer,List<TrainingPaperQuestion>> trainingPaperQuestionMap = trainingPaperQuestionList.stream().collect(Collectors.groupingBy(TrainingPaperQuestion::getPaperId));
            // A question id that occurs in several papers appears more than once here;
            // selectBatchIds returns each row a single time, so toMap below does not see duplicate
            // keys.
            List<TrainingQuestion> trainingQuestionList = trainingQuestionMapper.selectBatchIds(trainingQuestionIdList);
            Map<Integer,TrainingQuestion> trainingQuestionMap = trainingQuestionList.stream().collect(Collectors.toMap(TrainingQuestion::getId, Function.identity()));
            LambdaQueryWrapper<TrainingOptions> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.in(TrainingOptions::getTrainingQuestionId,trainingQuestionIdList);
            List<TrainingOptions> trainingOptionsList = trainingOptionsMapper.selectList(wrapper3);
            Map<Integer,List<TrainingOptions>> trainingOptionsMap = trainingOptionsList.stream().collect(Collectors.groupingBy(TrainingOptions::getTrainingQuestionId));

            for(TrainingPaper trainingPaper:trainingPaperList){
                trainingPaper.setPaperState(2);
                trainingPaper.setPaperType(1);
                trainingPaper.setPassLine(60);
                TrainingExam trainingExam = new TrainingExam();
                trainingExam.setName(trainingPaper.getTitle());
                trainingExam.setExamClass(1);
                trainingExam.setScore(new BigDecimal("100"));
                trainingExam.setStatus(1);
                List<TrainingPaperQuestion> trainingPaperQuestions = trainingPaperQuestionMap.get(trainingPaper.getId());
                // Throws NullPointerException when a selected paper has no TrainingPaperQuestion
                // rows, because groupingBy only creates keys for paper ids that occur in the list.
                // The exam is already inserted before the loop over its questions, so count is the
                // number of link rows, including rows whose question is missing.
                trainingExam.setCount(trainingPaperQuestions.size());
                trainingExam.setEnterpriseId(trainingPaper.getEnterpriseId());
                trainingExam.setCreateTime(now);
                trainingExam.setExamVersion(2);
                trainingExamMapper.insert(trainingExam);
                // insert is expected to fill the generated id into trainingExam; the exam
                // questions below, and the paper update at the end, both use this id.
                trainingPaper.setExamId(trainingExam.getId());
                trainingPaper.setUpdateTime(now);
                for(TrainingPaperQuestion trainingPaperQuestion : trainingPaperQuestions){
                    TrainingQuestion trainingQuestion = trainingQuestionMap.get(trainingPaperQuestion.getQuestionId());
                    // A link row whose question no longer exists is skipped, but it still counts
                    // toward the exam's count.
                    if(!ObjectUtils.isEmpty(trainingQuestion)){
                        TrainingExamQuestion trainingExamQuestion = new TrainingExamQuestion();
                        trainingExamQuestion.setExamId(trainingExam.getId());
                        trainingExamQuestion.setQuestionId(trainingQuestion.getId());
                        trainingExamQuestion.setContent(trainingQuestion.getName());
                        trainingExamQuestion.setQuestionType(trainingQuestion.getQuestionType());
                        trainingExamQuestion.setScore(trainingPaperQuestion.getScore());
                        trainingExamQuestion.setEnterpriseId(trainingQuestion.getEnterpriseId());
                        trainingExamQuestion.setCreateTime(now);
                        trainingExamQuestion.setRemark(trainingQuestion.getRemark());
                        trainingExamQuestion.setPicturePath(trainingQuestion.getPicturePath());
                        trainingExamQuestion.setIsUpload(trainingQuestion.getIsUpload());
                        // The generated id of this exam question is read right after the insert;
                        // the option rows below refer to it.
                        trainingExamQuestionMapper.insert(trainingExamQuestion);
                        TrainingExamOptions trainingExamOptions = new TrainingExamOptions();
                        // For type 4 no TrainingOptions rows are read. A single answer option is
                        // stored instead, whose content is the question's isCorrect value as text.
                        // It throws NullPointerException when questionType or isCorrect is null.
                        if(trainingQuestion.getQuestionType()==(4)){
                            trainingExamOptions.setExamQuestionId(trainingExamQuestion.getId());
                            trainingExamOptions.setContent(trainingQuestion.getIsCorrect().toString());
                            trainingExamOptions.setIsAnswer(1);
                            trainingExamOptions.setCreateTime(now);
                            trainingExamOptions.setPicturePath(trainingQuestion.getPicturePath());
                            trainingExamOptionsMapper.insert(trainingExamOptions);
                        }else{
                            List<TrainingOptions> trainingOptionses = trainingOptionsMap.get(trainingQuestion.getId());
                            // A question without options still gets its exam question row, but no
                            // option rows.
                            if(!CollectionUtils.isEmpty(trainingOptionses)){
                                for(TrainingOptions trainingOption : trainingOptionses){
                                    // a fresh entity per option, so each insert gets its own row
                                    trainingExamOptions = new TrainingExamOptions();
                                    trainingExamOptions.setExamQuestionId(trainingExamQuestion.getId());
                                    trainingExamOptions.setContent(trainingOption.getName());
                                    trainingExamOptions.setIsAnswer(trainingOption.getIsAnswer());
                                    trainingExamOptions.setCreateTime(now);
                                    trainingExamOptions.setPicturePath(trainingOption.getPicturePath());
                                    trainingExamOptionsMapper.insert(trainingExamOptions);
                                }
                            }
                        }
                    }
                }
                // Each paper is written back only after its exam, questions and options are
                // inserted; it carries state 2, type 1, pass line 60 and the new examId.
                trainingPaperMapper.updateById(trainingPaper);
            }
        }
    }

    /**
     * Maps the status code from isPaperStatus to the result code: 0 gives "3", 1 gives "4", 2
     * gives "2", 3 gives "1", and any other value gives "3". A missing paper returns "3" with an
     * empty score.
     */
    @Override
    public String getUserPaperStatus(TrainingPapersVo papersVo, Users user) {
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(papersVo.getId());
        if (ObjectUtils.isEmpty(trainingPaper)) {
            return JsonResult.getSuccess("3","");
        }
        // A paper without examId passes an empty TrainingExam rather than null. The same happens
        // when selectById finds no row, since that result replaces it.
        TrainingExam trainingExam = new TrainingExam();
        if(trainingPaper.getExamId()!= null){
            trainingExam =  trainingExamMapper.selectById(trainingPaper.getExamId());
        }
        LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
        // Only submitted attempts with paper status "1" or "2" are counted, limited to this user,
        // paper, source type and source project. The task filter applies only when sourceTaskId is
        // non-empty. Results are sorted newest id first.
        wrapper1.eq(TrainingUserPaper::getUserId,user.getId())
                .eq(TrainingUserPaper::getTrainingPaperId,papersVo.getId())
                .in(TrainingUserPaper::getPaperStatus, Arrays.asList("1","2"))
                .isNotNull(TrainingUserPaper::getSubmitTime)
                .eq(TrainingUserPaper::getSourceType,papersVo.getSourceType())
                .eq(TrainingUserPaper::getSourceProjectId,papersVo.getSourceProjectId())
                .eq(!StringUtils.isEmpty(papersVo.getSourceTaskId()),TrainingUserPaper::getSourceTaskId,papersVo.getSourceTaskId())
                .orderByDesc(TrainingUserPaper::getId);
        List<TrainingUserPaper> trainingUserPapperList = trainingUserPaperMapper.selectList(wrapper1);
        Map<String,Object> map = trainingCommonService.isPaperStatus(trainingPaper,trainingExam,trainingUserPapperList);
        // The map must hold "status" and "score" entries; if either is null, toString throws, and
        // a status that is not an integer makes parseInt throw.
        int status = Integer.parseInt(map.get("status").toString());
        String score = map.get("score").toString();
        if(status == 0){
            return JsonResult.getSuccess("3",score);
        }else if(status == 1){
            return JsonResult.getSuccess("4",score);
        }else if(status == 2){
            return JsonResult.getSuccess("2",score);
        }else if(status == 3){
            return JsonResult.getSuccess("1",score);
        }else{
            return JsonResult.getSuccess("3",score);
        }

    }





}
