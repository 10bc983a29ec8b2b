/*
 * Manages exam templates and the question banks they draw on, storing each exam's content in one
 * of two ways chosen by its exam class. Class 1 copies the chosen bank questions and their options
 * into exam-question and exam-option rows. Any other class stores per-question-type draw rules in
 * paper-random rows and picks bank questions only when the exam is read. Other methods list and
 * page exams and questions, copy and delete exams, manage exam types, refresh copied questions
 * from the bank, and report which papers and linked trainings, courses, learning projects and jobs
 * use an exam or a question. The only shared state is the injected mappers and clients, so each
 * call works straight against the database and the user services.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamOptionsMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingExamTypeMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperRandomMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionTypeMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamOptions;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingExamType;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingOptions;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperRandom;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingExamService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingExamQuestionVo;
import com.teldatro.training.vo.TrainingExamVo;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Spring singleton service whose fields are all injected collaborators set once at startup. No
 * method writes to an instance field, so concurrent requests share only the database and the
 * remote user and log clients.
 */
@Service
public class TrainingExamServiceImpl implements TrainingExamService {

    private static final Logger log = LoggerFactory.getLogger(TrainingExamServiceImpl.class);
    @Autowired
    private TrainingExamMapper examMapper;

    @Autowired
    private TrainingExamTypeMapper examTypeMapper;

    @Autowired
    private TrainingExamQuestionMapper examQuestionMapper;

    @Autowired
    private TrainingExamOptionsMapper examOptionsMapper;

    @Autowired
    private TrainingQuestionMapper questionMapper;

    @Autowired
    private TrainingQuestionTypeMapper questionTypeMapper;

    @Autowired
    private TrainingOptionsMapper optionsMapper;

    @Autowired
    private TrainingPaperMapper paperMapper;

    /**
     * Holds the draw rules of exams whose class is not 1: question type, how many to draw and the
     * score per drawn question. insertExam rewrites these rows, selectExamQuestion reads them and
     * deleteExam removes them.
     */
    @Autowired
    private TrainingPaperRandomMapper randomMapper;

    /**
     * Batch user lookup used only by selectPaperExam, which resolves all distinct paper creators
     * in one remote call instead of one call per paper.
     */
    @Autowired
    private UserApi userApi;

    /**
     * Per-user and batch lookups that supply display names: selectExamByPage calls it once per
     * creator and archiver, and selectExamPaperByPage once with every creator id.
     */
    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private JPushService jPushService;

    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;

    @Autowired
    private TrainingChapterMapper trainingChapterMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingCourseStageTaskMapper trainingCourseStageTaskMapper;

    @Autowired
    private TrainingCourseMapper trainingCourseMapper;

    @Autowired
    private TrainingTaskScheduleMapper trainingTaskScheduleMapper;

    @Autowired
    private TrainingLearnProjectMapper trainingLearnProjectMapper;

    @Autowired
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;

    @Autowired
    private TrainingJobCertificationMapper trainingJobCertificationMapper;

    /**
     * Resolves the localized task and status labels in selectPaperExam and selectExamPaperByPage,
     * always with the locale of the current client taken from Authenticator.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Audit sink; deleteExam sends one entry per successful deletion, carrying the deleted exam's
     * name as the message parameter.
     */
    @Autowired
    private LogApi logApi;


    /**
     * The mapper runs the paged query and fills the page's bounds itself; this method only adds
     * display names. Each row may cost up to two user lookups, so a page of 20 exams can make up
     * to 40 calls to userUtilService.
     */
    @Override
    public Page<TrainingExamVo> selectExamByPage(Page<TrainingExamVo> page, Integer enterpriseId, Integer examTypeId,
                                                 String name, List<Integer> creaters, String startTime, String endTime, Integer status) {
        // Filters are handed to the mapper as given; which nulls mean "no filter" is decided in
        // the mapper's SQL.
        List<TrainingExamVo> list = examMapper.selectExamByPage(page, enterpriseId,examTypeId,name,creaters,startTime,endTime,status);
        list.forEach(e->{
            // A null creator or an empty lookup result leaves createName unset instead of failing
            // the whole page.
            if(e.getCreater() != null){
                UsersPojo usersPojo1 = userUtilService.selectUser(e.getCreater());
                if(!ObjectUtils.isEmpty(usersPojo1)){
                    e.setCreateName(usersPojo1.getShowName());
                }
            }
            // Archiver ids are resolved the same way; unarchived exams keep a null archiver name.
            if(e.getArchiverId() != null){
                UsersPojo usersPojo2 = userUtilService.selectUser(e.getArchiverId());
                if(!ObjectUtils.isEmpty(usersPojo2)){
                    e.setArchiver(usersPojo2.getShowName());
                }
            }
        });
        // The page passed in is changed in place and returned, so the caller's object and the
        // return value are the same instance.
        page.setContent(list);
        return page;
    }

    /**
     * Saves an exam and replaces its content in one call. New exams get version 1 and are
     * inserted; existing ones are updated and their old children of the current class are deleted
     * first. The request's questionList is then written either as copied exam questions with
     * options (class 1) or as draw rules (any other class). getExamClass must not be null, because
     * it is unboxed for the == comparisons.
     */
    @Override
    public Integer insertExam(TrainingExamVo trainingExam) {
        Integer examClass = trainingExam.getExamClass();
        // Class 2 keeps its allowed question-bank type ids as one comma-joined string; for example
        // typeIds [3, 7, 12] becomes "3,7,12". selectExamQuestion and selectRandomType split this
        // string back into integers.
        if(examClass == 2){
            List<Integer> typeIds = trainingExam.getTypeIds();
            if(typeIds != null && typeIds.size() > 0){
                String trainingQuestion = String.join(",", typeIds.stream().map(String::valueOf).collect(Collectors.toList()));
                trainingExam.setTrainingQuestion(trainingQuestion);
            }
        }
        // Later steps use trainingExam.getId() as the foreign key of every child row, so the
        // insert must fill the generated id back into this object.
        if(trainingExam.getId() == null){
            trainingExam.setExamVersion(1);
            examMapper.insert(trainingExam);
        } else {
            // Update path: the exam row is rewritten, then every child written by an earlier save
            // is removed so that the loops below start from an empty exam.
            examMapper.updateById(trainingExam);
            if(examClass == 1){
                // Options hang off exam-question ids, so they are found and deleted while those
                // question rows still exist. Deleting the questions first would lose the ids
                // needed to find their options.
                LambdaQueryWrapper<TrainingExamQuestion> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(TrainingExamQuestion::getExamId, trainingExam.getId());
                List<TrainingExamQuestion> quesList = examQuestionMapper.selectList(wrapper);
                if(!CollectionUtils.isEmpty(quesList)){
                    List<Integer> collect = quesList.stream().map(TrainingExamQuestion::getId).collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingExamOptions> wrappers = new LambdaQueryWrapper<>();
                    wrappers.in(TrainingExamOptions::getExamQuestionId, collect);
                    List<TrainingExamOptions> opList = examOptionsMapper.selectList(wrappers);
                    if(!CollectionUtils.isEmpty(opList)) {
                        List<Integer> collects = opList.stream().map(TrainingExamOptions::getId).collect(Collectors.toList());
                        examOptionsMapper.deleteBatchIds(collects);
                    }
                    examQuestionMapper.deleteBatchIds(collect);
                }
            } else {
                // The update wrapper here only supplies a WHERE condition; every draw rule of the
                // exam is deleted.
                LambdaUpdateWrapper<TrainingPaperRandom> wrapperUp = new LambdaUpdateWrapper<>();
                wrapperUp.eq(TrainingPaperRandom::getExamId, trainingExam.getId());
                randomMapper.delete(wrapperUp);
            }
        }
        // When questionList is null or empty, nothing is written below. On an update this leaves
        // the exam with no questions or rules, since the old ones were already deleted.
        List<TrainingQuestionVo> questionList = trainingExam.getQuestionList();
        List<TrainingExamQuestion> examQuestionList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(questionList)){
            //自定义
            if(examClass == 1){

                // Each chosen bank question is read again by id, so content, type, picture, remark
                // and upload flag are copied from the bank at save time. Only the score comes from
                // the request. Later edits to the bank question do not reach this exam until
                // updateExamQuestion copies them again.
                for(int i=0;i<questionList.size();i++){
                    TrainingQuestion trainingQuestion = questionMapper.selectById(questionList.get(i).getId());
                    TrainingExamQuestion examQuestion = new TrainingExamQuestion();
                    examQuestion.setExamId(trainingExam.getId());
                    examQuestion.setQuestionId(trainingQuestion.getId());
                    examQuestion.setContent(trainingQuestion.getName());
                    examQuestion.setQuestionType(trainingQuestion.getQuestionType());
                    // The score goes through its double value into new BigDecimal(double), which
                    // keeps the exact binary value: 2.5 stays 2.5, while 0.1 becomes a long binary
                    // expansion. The draw-rule branch below goes through Double.toString instead.
                    examQuestion.setScore(new BigDecimal(questionList.get(i).getScore().doubleValue()));
                    examQuestion.setEnterpriseId(trainingExam.getEnterpriseId());
                    examQuestion.setCreater(trainingExam.getCreater());
                    examQuestion.setCreateTime(new Date());
                    examQuestion.setPicturePath(trainingQuestion.getPicturePath());
                    examQuestion.setRemark(trainingQuestion.getRemark());
                    examQuestion.setIsUpload(trainingQuestion.getIsUpload());
                    examQuestionList.add(examQuestion);
                }
                // Batch insert of every copied question; the options loop that follows reads each
                // examQuestion.getId(), so the batch insert must fill generated ids back into the
                // list elements.
                examQuestionMapper.insertList(examQuestionList);
                List<TrainingExamOptions> optionsList = new ArrayList<>();
                for (TrainingExamQuestion examQuestion : examQuestionList) {
                    // Type 4 questions keep their answer in the bank question's isCorrect field
                    // rather than in option rows. So a single option is made whose content is that
                    // value as text and whose isAnswer is 1; for example isCorrect 0 gives content
                    // "0". selectExamQuestion later turns this content back into isAnswer.
                    if (examQuestion.getQuestionType() == 4) {
                        TrainingQuestion trainingQuestion = questionMapper.selectById(examQuestion.getQuestionId());
                        TrainingExamOptions examOptions = new TrainingExamOptions();
                        examOptions.setExamQuestionId(examQuestion.getId());
                        examOptions.setContent(trainingQuestion.getIsCorrect().toString());
                        examOptions.setIsAnswer(1);
                        examOptions.setCreateTime(new Date());
                        examOptions.setCreater(trainingExam.getCreater());
                        optionsList.add(examOptions);
                    } else {
                        // Every other type copies each bank option with its text, answer flag and
                        // picture; a question with no bank options gets no exam options.
                        List<TrainingOptionsVo> opList = optionsMapper.selectVoByQuestionId(examQuestion.getQuestionId());
                        if(!CollectionUtils.isEmpty(opList)) {
                            for (TrainingOptionsVo optionsVo : opList) {
                                TrainingExamOptions examOptions = new TrainingExamOptions();
                                examOptions.setExamQuestionId(examQuestion.getId());
                                examOptions.setContent(optionsVo.getOptionsName());
                                examOptions.setIsAnswer(optionsVo.getIsAnswer());
                                examOptions.setCreateTime(new Date());
                                examOptions.setCreater(trainingExam.getCreater());
                                examOptions.setPicturePath(optionsVo.getPicturePath());
                                optionsList.add(examOptions);
                            }
                        }
                    }
                }
                // The batch insert runs only when at least one option was built.
                if(!CollectionUtils.isEmpty(optionsList)){
                    examOptionsMapper.insertList(optionsList);
                }

            } else {//随机
                List<Integer> typeIds = trainingExam.getTypeIds();
                // Random exams store one rule row per request entry, inserted one at a time. For
                // example an entry of type 1, questionSize 10, score 2 becomes a rule to draw ten
                // type-1 questions worth 2 each.
                for(int j=0;j<questionList.size();j++){
                    TrainingPaperRandom random = new TrainingPaperRandom();
                    random.setExamId(trainingExam.getId());
                    random.setQuestionType(questionList.get(j).getQuestionType());
                    random.setQuestionTypeNum(questionList.get(j).getQuestionSize());
                    // Going through Double.toString keeps the decimal as it prints: 1.5 becomes
                    // "1.5" and then exactly 1.5, and 0.1 becomes exactly 0.1.
                    random.setQuestionScore(new BigDecimal(Double.toString(questionList.get(j).getScore().doubleValue())));
                    randomMapper.insert(random);
                }
            }

        }

        // For a new exam this is the id generated by the insert above; for an update it is the id
        // the caller sent.
        return trainingExam.getId();
    }

    /**
     * Rewrites only the exam row; questions, options and draw rules are left as they are, which is
     * why content changes go through insertExam.
     */
    @Override
    public void updateExam(TrainingExamVo trainingExam) {
        examMapper.updateById(trainingExam);
    }

    /**
     * Preview of a random exam that writes nothing. For each rule entry the mapper picks up to
     * questionSize questions of that type from the enterprise's bank, limited to typeIds. Each
     * pick is copied into a new VO carrying the rule's score. questionList must not be null,
     * because its size is read directly.
     */
    @Override
    public List<TrainingQuestionVo> selectRandomQuestion(TrainingExamVo trainingExam)
    {
        List<TrainingQuestionVo> questionListVo = new ArrayList<>();
        List<TrainingQuestionVo> questionList = trainingExam.getQuestionList();
        List<Integer> typeIds = trainingExam.getTypeIds();
        for(int j=0;j<questionList.size();j++) {
            // The per-entry score is copied onto every question drawn for that entry, so an entry
            // of size 5 at score 2 contributes up to 10 points.
            List<TrainingQuestion> qList = questionMapper.selectRandByQuestionTypes(questionList.get(j).getQuestionType(), trainingExam.getEnterpriseId(), questionList.get(j).getQuestionSize(), typeIds);
            for (int m = 0; m < qList.size(); m++) {
                TrainingQuestion trainingQuestion = qList.get(m);
                TrainingQuestionVo trainingQuestionVo = new TrainingQuestionVo();
                trainingQuestionVo.setId(trainingQuestion.getId());
                trainingQuestionVo.setQuestionName(trainingQuestion.getName());
                trainingQuestionVo.setQuestionType(trainingQuestion.getQuestionType());
                trainingQuestionVo.setPicturePath(trainingQuestion.getPicturePath());
                trainingQuestionVo.setScore(questionList.get(j).getScore());
                trainingQuestionVo.setIsCorrect(trainingQuestion.getIsCorrect());
                trainingQuestionVo.setEnterpriseId(trainingExam.getEnterpriseId());
                questionListVo.add(trainingQuestionVo);
            }
        }
        // Options are loaded in a second pass with one query per drawn question, after all draws
        // are done.
        for(TrainingQuestionVo trainingQuestionVo: questionListVo){
            List<TrainingOptionsVo> opList = optionsMapper.selectVoByQuestionId(trainingQuestionVo.getId());
            trainingQuestionVo.setOptionsList(opList);
        }
        return questionListVo;
    }

    /**
     * Reports where an exam's papers are used. Each paper of the exam yields its own row with task
     * name "-", plus one row per live link found through training chapter attachments, course
     * stage tasks, learning-project task schedules and job stage tasks. Every row repeats the
     * paper's id, creator, time, title and exam id and differs only in taskName and status. The
     * result map holds "paperList" and an "isDelete" flag.
     */
    @Override
    public Map selectPaperExam(Integer examId) {
        Map paper = new HashMap();
        LambdaQueryWrapper<TrainingPaper> wrap = new LambdaQueryWrapper<>();
        wrap.eq(TrainingPaper::getExamId, examId);
        List<TrainingPaper> papersList = paperMapper.selectList(wrap);
        if(!CollectionUtils.isEmpty(papersList)){
            // Creators are collected without duplicates and resolved in one remote call.
            // Collectors.toMap throws IllegalStateException if the response holds the same id
            // twice.
            List<Integer> userIds = papersList.stream().map(TrainingPaper::getCreater).distinct().collect(Collectors.toList());
            Map<Integer, SimplePojo> userMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userIds)){
                BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIds);
                if(base != null && !CollectionUtils.isEmpty(base.getData())) {
                    userMap = base.getData().stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
                }
            }
            // Labels used by several branches are resolved once per call with the client's locale;
            // labels used in only one branch are looked up where they are used.
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            String trainName = messageSource.getMessage("training.job.train.name", null, locale);
            String jobName = messageSource.getMessage("training.job.job.name", null, locale);
            String learnName = messageSource.getMessage("training.learn.title", null, locale);
            String courseName = messageSource.getMessage("training.job.course.name", null, locale);
            String draft = messageSource.getMessage("training.job.status.draft", null, locale);
            String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
            String going = messageSource.getMessage("training.job.status.going", null, locale);
            String closed = messageSource.getMessage("training.job.status.closed", null, locale);
            String end = messageSource.getMessage("training.job.status.end", null, locale);
            String ended = messageSource.getMessage("training.job.status.ended", null, locale);
            List paperList = new ArrayList<>();
            for (TrainingPaper trainingPaper : papersList) {
                Map paperMap = new HashMap();
                paperMap.put("id", trainingPaper.getId());
                paperMap.put("creater", trainingPaper.getCreater());
                // A creator missing from the user service gets an empty name instead of a null.
                paperMap.put("createrName", userMap.get(trainingPaper.getCreater()) == null?"":userMap.get(trainingPaper.getCreater()).getName());
                paperMap.put("creatTime", trainingPaper.getCreateTime());
                paperMap.put("taskName", "-");
                // Paper states map 0 to draft, 1 to waiting, 2 to started and 3 to ended; any
                // other non-null state leaves the row without a "status" key.
                if (trainingPaper.getPaperState() != null) {
                    if (trainingPaper.getPaperState().equals(0)) {
                        paperMap.put("status", draft);
                    } else if (trainingPaper.getPaperState().equals(1)) {
                        paperMap.put("status", messageSource.getMessage("training.paper.exam.wait", null, locale));
                    } else if (trainingPaper.getPaperState().equals(2)) {
                        paperMap.put("status", messageSource.getMessage("training.paper.exam.starting", null, locale));
                    } else if (trainingPaper.getPaperState().equals(3)) {
                        paperMap.put("status", end);
                    }
                }
                paperMap.put("title", trainingPaper.getTitle());
                paperMap.put("examId", trainingPaper.getExamId());

                // Every paper adds this row whatever links it has, so paperList is never empty
                // once papersList has an entry.
                paperList.add(paperMap);

                // Only attachments of the paper's enterprise that are not flagged deleted (isDel
                // 0) count as links.
                LambdaQueryWrapper<TrainingChapterAttach> attachWrapper = new LambdaQueryWrapper<>();
                attachWrapper.eq(TrainingChapterAttach::getEnterpriseId, trainingPaper.getEnterpriseId());
                attachWrapper.eq(TrainingChapterAttach::getPaperId, trainingPaper.getId()).eq(TrainingChapterAttach::getIsDel, 0);
                List<TrainingChapterAttach> list = trainingChapterAttachMapper.selectList(attachWrapper);
                if (!CollectionUtils.isEmpty(list)) {
                    for (TrainingChapterAttach trainingChapterAttach : list) {
                        TrainingChapter chapter = trainingChapterMapper.selectById(trainingChapterAttach.getChapterId());
                        // A chapter that no longer exists is skipped silently.
                        if(chapter != null){
                            Training training = trainingMapper.selectById(chapter.getTrainingId());
                            if(training != null){
                                Map map = new HashMap();
                                map.put("id", trainingPaper.getId());
                                map.put("creater", trainingPaper.getCreater());
                                map.put("createrName", userMap.get(trainingPaper.getCreater()) == null?"":userMap.get(trainingPaper.getCreater()).getName());
                                map.put("creatTime", trainingPaper.getCreateTime());
                                // The task name is the localized kind in brackets followed by the
                                // training title, for example "[" + trainName + "]" + title.
                                map.put("taskName", "[" + trainName + "]" + training.getTitle());
                                if (training.getStatus() != null) {
                                    // Training status maps 0 to draft, 1 to the deactivated label
                                    // and 2 to the activated label; other values leave the status
                                    // out.
                                    if (training.getStatus().equals(0)) {
                                        map.put("status", draft);
                                    } else if (training.getStatus().equals(1)) {
                                        map.put("status", messageSource.getMessage("training.paper.deactivate", null, locale));
                                    } else if (training.getStatus().equals(2)) {
                                        map.put("status", messageSource.getMessage("training.paper.activate", null, locale));
                                    }
                                }
                                map.put("title", trainingPaper.getTitle());
                                map.put("examId", trainingPaper.getExamId());

                                paperList.add(map);
                            } else {
                                // When the chapter's training is gone, this read method also
                                // deletes the chapter and its attachment, so calling it can change
                                // data.
                                trainingChapterMapper.deleteById(chapter);
                                trainingChapterAttachMapper.deleteById(trainingChapterAttach.getId());
                            }

                        }
                    }
                }
                // Course links are matched by enterprise and paper; a stage task whose course no
                // longer exists adds no row.
                LambdaQueryWrapper<TrainingCourseStageTask> courseTaskWrapper = new LambdaQueryWrapper<>();
                courseTaskWrapper.eq(TrainingCourseStageTask::getEnterpriseId, trainingPaper.getEnterpriseId());
                courseTaskWrapper.eq(TrainingCourseStageTask::getPaperId, trainingPaper.getId());
                List<TrainingCourseStageTask> courseTaskList = trainingCourseStageTaskMapper.selectList(courseTaskWrapper);
                if (!CollectionUtils.isEmpty(courseTaskList)) {
                    for (TrainingCourseStageTask trainingCourseStageTask : courseTaskList) {
                        TrainingCourse course = trainingCourseMapper.selectById(trainingCourseStageTask.getCourseId());
                        if (course == null) {
                            continue;
                        }
                        Map map = new HashMap();
                        map.put("id", trainingPaper.getId());
                        map.put("creater", trainingPaper.getCreater());
                        map.put("createrName", userMap.get(trainingPaper.getCreater()) == null?"":userMap.get(trainingPaper.getCreater()).getName());
                        map.put("creatTime", trainingPaper.getCreateTime());
                        map.put("taskName", "[" + courseName + "]" + course.getCourseName());
                        // Course status maps 0 to draft, 1 to not started, 2 to in progress and 3
                        // to ended.
                        if (course.getStatus() != null) {
                            if (course.getStatus().equals(0)) {
                                map.put("status", draft);
                            } else if (course.getStatus().equals(1)) {
                                map.put("status", unStart);
                            } else if (course.getStatus().equals(2)) {
                                map.put("status", going);
                            } else if (course.getStatus().equals(3)) {
                                map.put("status", ended);
                            }
                        }
                        map.put("title", trainingPaper.getTitle());
                        map.put("examId", trainingPaper.getExamId());

                        paperList.add(map);
                    }

                }
                // Learning-project links are matched through the schedule's getPaperIdOld value
                // against the paper id, with no enterprise condition, unlike the other three link
                // kinds.
                LambdaQueryWrapper<TrainingTaskSchedule> taskScheduleWrapper = new LambdaQueryWrapper<>();
                taskScheduleWrapper.eq(TrainingTaskSchedule::getPaperIdOld, trainingPaper.getId());
                List<TrainingTaskSchedule> taskScheduleList = trainingTaskScheduleMapper.selectList(taskScheduleWrapper);
                if (!CollectionUtils.isEmpty(taskScheduleList)) {
                    for (TrainingTaskSchedule trainingTaskSchedule : taskScheduleList) {
                        TrainingLearnProject project = trainingLearnProjectMapper.selectById(trainingTaskSchedule.getProjectId());
                        if (project == null) {
                            continue;
                        }
                        Map map = new HashMap();
                        map.put("id", trainingPaper.getId());
                        map.put("creater", trainingPaper.getCreater());
                        map.put("createrName", userMap.get(trainingPaper.getCreater()) == null?"":userMap.get(trainingPaper.getCreater()).getName());
                        map.put("creatTime", trainingPaper.getCreateTime());
                        map.put("taskName", "[" + learnName + "]" + project.getProjectName());
                        if (project.getProjectName() != null) {
                            // Project status maps 0 to draft, 1 to in progress and 2 to closed.
                            if (project.getStatus().equals(0)) {
                                map.put("status", draft);
                            } else if (project.getStatus().equals(1)) {
                                map.put("status", going);
                            } else if (project.getStatus().equals(2)) {
                                map.put("status", closed);
                            }
                        }
                        map.put("title", trainingPaper.getTitle());
                        map.put("examId", trainingPaper.getExamId());

                        paperList.add(map);
                    }

                }
                // Job links are matched by enterprise and paper; a stage task whose job
                // certification is missing adds no row.
                LambdaQueryWrapper<TrainingJobStageTask> jobTaskWrapper = new LambdaQueryWrapper<>();
                jobTaskWrapper.eq(TrainingJobStageTask::getEnterpriseId, trainingPaper.getEnterpriseId());
                jobTaskWrapper.eq(TrainingJobStageTask::getPaperId, trainingPaper.getId());
                List<TrainingJobStageTask> jobTaskList = trainingJobStageTaskMapper.selectList(jobTaskWrapper);
                if (!CollectionUtils.isEmpty(jobTaskList)) {
                    for (TrainingJobStageTask trainingJobStageTask : jobTaskList) {
                        TrainingJobCertification job = trainingJobCertificationMapper.selectById(trainingJobStageTask.getJobId());
                        if (job == null) {
                            continue;
                        }
                        Map map = new HashMap();
                        map.put("id", trainingPaper.getId());
                        map.put("creater", trainingPaper.getCreater());
                        map.put("createrName", userMap.get(trainingPaper.getCreater()) == null?"":userMap.get(trainingPaper.getCreater()).getName());
                        map.put("creatTime", trainingPaper.getCreateTime());
                        map.put("taskName", "[" + jobName + "]" + job.getCertificationName());
                        if (job.getStatus() != null) {
                            // Job status maps 1 to the activated label and 2 to the deactivated
                            // label, the reverse of the training mapping above; 0 is draft.
                            if (job.getStatus().equals(0)) {
                                map.put("status", draft);
                            } else if (job.getStatus().equals(1)) {
                                map.put("status", messageSource.getMessage("training.paper.activate", null, locale));
                            } else if (job.getStatus().equals(2)) {
                                map.put("status", messageSource.getMessage("training.paper.deactivate", null, locale));
                            }
                        }
                        map.put("title", trainingPaper.getTitle());
                        map.put("examId", trainingPaper.getExamId());

                        paperList.add(map);
                    }

                }
            }
            // Because each paper adds its own row, isDelete is 1 only when the exam has no papers,
            // from this branch or the else below, and 0 whenever it has any.
            if(CollectionUtils.isEmpty(paperList)){
                paper.put("isDelete", 1);
            }else {
                paper.put("isDelete", 0);
            }
            paper.put("paperList", paperList);
        }else {
            paper.put("isDelete", 1);
        }
        return paper;
    }

    /**
     * Deletes an exam with its children and writes an audit entry. The exam must belong to the
     * enterprise carried in the log pojo, otherwise an error JSON string is returned and nothing
     * is deleted. On success the same log pojo is saved with the exam name as its message
     * parameter, and a success JSON string is returned.
     */
    @Override
    public String deleteExam(Integer examId, LogPojo pojo) {
        TrainingExam exam = examMapper.selectById(examId);
        if (!pojo.getEnterpriseId().equals(exam.getEnterpriseId()))
            return JsonResult.error("NO_PERMISSION", "无权限删除");
        if(!ObjectUtils.isEmpty(exam)){
            // Children are removed by exam class: class 1 deletes options before the exam
            // questions they point to, for the same reason as in insertExam; any other class
            // deletes its draw rules.
            if(exam.getExamClass() == 1){
                LambdaQueryWrapper<TrainingExamQuestion> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(TrainingExamQuestion::getExamId, examId);
                List<TrainingExamQuestion> quesList = examQuestionMapper.selectList(wrapper);
                if(!CollectionUtils.isEmpty(quesList)){
                    List<Integer> questionIds = quesList.stream().map(TrainingExamQuestion::getId).collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingExamOptions> wrappers = new LambdaQueryWrapper<>();
                    wrappers.in(TrainingExamOptions::getExamQuestionId, questionIds);
                    List<TrainingExamOptions> opList = examOptionsMapper.selectList(wrappers);
                    if(!CollectionUtils.isEmpty(opList)) {
                        List<Integer> optionIds = opList.stream().map(TrainingExamOptions::getId).collect(Collectors.toList());
                        examOptionsMapper.deleteBatchIds(optionIds);
                    }
                    examQuestionMapper.deleteBatchIds(questionIds);

                }
            } else {
                LambdaUpdateWrapper<TrainingPaperRandom> wrapper = new LambdaUpdateWrapper<>();
                wrapper.eq(TrainingPaperRandom::getExamId, examId);
                randomMapper.delete(wrapper);
            }
        }
        // The exam row itself goes last, after its children, so no child row is left pointing at a
        // missing exam id.
        examMapper.deleteById(examId);
        pojo.setI18nParam(exam.getName());
        logApi.save(pojo);
        return JsonResult.success();
    }

    /**
     * Thin pass-through; the mapper's SQL decides which filters apply when typeIds, title or
     * materialId are null.
     */
    @Override
    public List<Map> selectQuestionTypeId(Integer enterpriseId, List<Integer> typeIds, String title, Integer materialId) {
        List<Map> typeList =  examMapper.selectQuestionTypeId(enterpriseId, typeIds, title, materialId);
        return typeList;
    }

    /**
     * Pass-through to the mapper; selectRandomType calls the same query once per type with a
     * single-element list.
     */
    @Override
    public List<Map> selectQuestionType(Integer enterpriseId, List<Integer> typeIds){
        List<Map> typeList =  examMapper.selectQuestionType(enterpriseId, typeIds);
        return typeList;
    }

    /**
     * Returns the questions of an exam together with their options. Class 1 returns the copies
     * stored by insertExam, ordered by question type, with one options query per question. Any
     * other class draws fresh bank questions on every call from its stored rules and allowed
     * types. A missing exam gives an empty list.
     */
    @Override
    public List<TrainingExamQuestionVo> selectExamQuestion(Integer examId) {
        TrainingExam exam = examMapper.selectById(examId);
        List<TrainingExamQuestionVo> questionVoList = new ArrayList<>();
        if(!ObjectUtils.isEmpty(exam)){
            if(exam.getExamClass() == 1){
                LambdaQueryWrapper<TrainingExamQuestion> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(TrainingExamQuestion::getExamId, examId);
                wrapper.orderByAsc(TrainingExamQuestion::getQuestionType);
                List<TrainingExamQuestion> examQuestionList = examQuestionMapper.selectList(wrapper);
                for (TrainingExamQuestion examQuestion : examQuestionList) {
                    TrainingExamQuestionVo vo = new TrainingExamQuestionVo();
                    BeanUtils.copyProperties(examQuestion, vo);
                    LambdaQueryWrapper<TrainingExamOptions> wrappers = new LambdaQueryWrapper<>();
                    wrappers.eq(TrainingExamOptions::getExamQuestionId, vo.getId());
                    List<TrainingExamOptions> optionsList = examOptionsMapper.selectList(wrappers);
                    // Type 4 options store the answer as text in content; the first option's
                    // isAnswer is replaced by that text parsed as an integer, so content "1" gives
                    // isAnswer 1. The content must therefore hold an integer, as insertExam writes
                    // it.
                    if (examQuestion.getQuestionType() == 4 && !CollectionUtils.isEmpty(optionsList)  ) {
                        TrainingExamOptions options = optionsList.get(0);
                        options.setIsAnswer(Integer.valueOf(options.getContent()));
                    }
                    vo.setOptionsList(optionsList);
                    questionVoList.add(vo);
                }
            } else {
                // The comma list from insertExam is parsed back, so "3,7" becomes [3, 7]; a null
                // list leaves typeIds empty for the queries below.
                List<Integer> typeIds = new ArrayList<>();
                if(exam.getTrainingQuestion() != null){
                    String[] typeStr = exam.getTrainingQuestion().split(",");
                    typeIds = Arrays.asList(typeStr).stream().map(Integer::parseInt).collect(Collectors.toList());
                }
                // Options of every question in the allowed types are fetched in one query and
                // grouped by question id, so the draw loop below needs no further options queries.
                List<TrainingOptionsVo> trainingOptionsVos = optionsMapper.selectQuestionByTypeId(exam.getEnterpriseId(), typeIds);
                Map<Integer,List<TrainingOptionsVo>> trainingOptionsVoMap = trainingOptionsVos.stream()
                        .collect(
                                Collectors.toMap(TrainingOptionsVo::getQuestionId, e -> new ArrayList<>(Arrays.asList(e)), (oldList,newList)-> {
                                    oldList.addAll(newList);
                                    return  oldList;
                                })
                        );
                LambdaQueryWrapper<TrainingPaperRandom> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(TrainingPaperRandom::getExamId, examId);
                List<TrainingPaperRandom> randomList = randomMapper.selectList(wrapper);
                if(randomList != null && randomList.size() > 0){
                    for(int i=0;i<randomList.size();i++){
                        // Each rule draws up to questionTypeNum questions of its type; the rule's
                        // score is applied to each drawn question.
                        List<TrainingQuestion> qList = questionMapper.selectRandByQuestionTypes(randomList.get(i).getQuestionType(), exam.getEnterpriseId(), randomList.get(i).getQuestionTypeNum(), typeIds);
                        if(qList != null && qList.size() > 0){
                            for (int j=0;j<qList.size();j++){
                                TrainingQuestion trainingQuestion = qList.get(j);
                                TrainingExamQuestionVo vo = new TrainingExamQuestionVo();
                                // No exam-question row exists for drawn questions, so the VO's id
                                // and questionId both hold the bank question id.
                                vo.setId(trainingQuestion.getId());
                                vo.setExamId(examId);
                                vo.setQuestionId(trainingQuestion.getId());
                                vo.setQuestionType(trainingQuestion.getQuestionType());
                                vo.setContent(trainingQuestion.getName());
                                vo.setScore(randomList.get(i).getQuestionScore());
                                vo.setEnterpriseId(trainingQuestion.getEnterpriseId());
                                vo.setPicturePath(trainingQuestion.getPicturePath());
                                List<TrainingExamOptions> optionsList = new ArrayList<>();
                                // Type 4 gets one built option whose content is isCorrect as text
                                // and whose isAnswer is isCorrect itself; it has no id of its own.
                                if(trainingQuestion.getQuestionType() == 4){
                                    TrainingExamOptions examOption = new TrainingExamOptions();
                                    examOption.setContent(trainingQuestion.getIsCorrect().toString());
                                    examOption.setExamQuestionId(trainingQuestion.getId());
                                    examOption.setIsAnswer(trainingQuestion.getIsCorrect());
                                    optionsList.add(examOption);
                                } else {
                                    // Bank questions with no entry in the options map get an empty
                                    // options list, not null.
                                    List<TrainingOptionsVo> opList = trainingOptionsVoMap.get(trainingQuestion.getId());
                                    if(opList != null && opList.size() >0) {
                                        for(TrainingOptionsVo option : opList){
                                            TrainingExamOptions examOption = new TrainingExamOptions();
                                            examOption.setContent(option.getOptionsName());
                                            examOption.setId(option.getId());
                                            examOption.setIsAnswer(option.getIsAnswer());
                                            examOption.setExamQuestionId(option.getQuestionId());
                                            examOption.setPicturePath(option.getPicturePath());
                                            optionsList.add(examOption);
                                        }
                                    }
                                }
                                vo.setOptionsList(optionsList);
                                questionVoList.add(vo);
                            }
                        }
                    }
                }
            }
        }

        return questionVoList;
    }

    /**
     * Lists the bank types a random exam may draw from, each with a breakdown by question type.
     * The user's group id is passed as the enterprise id to both queries. Each type row must carry
     * a non-null "typeId", which is parsed from its string form. An exam without a type list
     * returns an empty list.
     */
    @Override
    public List<Map> selectRandomType(Users user, Integer examId) {
        TrainingExam exam = examMapper.selectById(examId);
        List<Map> typeList = new ArrayList<>();
        // isEmpty here is true for both a null and a zero-length type list, so only exams saved
        // with typeIds reach the split below.
        if(!StringUtils.isEmpty(exam.getTrainingQuestion())){
            List<String> exams = Arrays.asList(exam.getTrainingQuestion().split(","));
            List<Integer> typeIds = exams.stream().map(Integer::parseInt).collect(Collectors.toList());
            typeList = examMapper.selectQuestionTypeId(user.getGroupId(),typeIds, null, null);
            // One extra query per type row, each with a single-element list, so every row gets
            // only its own type's breakdown under "questionTypeList".
            for(int i=0;i<typeList.size();i++){
                Map map = typeList.get(i);
                Integer typeId = Integer.parseInt(map.get("typeId").toString());
                List<Integer> list = new ArrayList<>();
                list.add(typeId);
                List<Map> questionTypeList = examMapper.selectQuestionType(user.getGroupId(), list);
                map.put("questionTypeList", questionTypeList);
            }
        }
        return typeList;
    }

    /**
     * The mapper runs the paged bank query; then options for every question on the page come from
     * one query, grouped by question id. A question with no options gets a null options list,
     * since the map has no key for it. When the page is empty its content is left as it was.
     */
    @Override
    public Page<TrainingQuestionVo> selectQuestionListByPage(Page<TrainingQuestionVo> page, Integer enterpriseId, List<Integer> typeId, String questionName, List<Integer> questionType, Integer isNotType) {
        List<TrainingQuestionVo> questionList = examMapper.selectQuestionListByPage(page,enterpriseId, typeId,questionName,questionType, isNotType);
        if(!CollectionUtils.isEmpty(questionList)){
            List<Integer> questionIdList = questionList.stream().map(TrainingQuestion::getId).distinct().collect(Collectors.toList());
            Map<Integer, List<TrainingOptionsVo>> optionsMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(questionIdList)){
                List<TrainingOptionsVo> optionsList = optionsMapper.selectOptionsByQuestionId(questionIdList);
                optionsMap = optionsList.stream().collect(Collectors.groupingBy(TrainingOptionsVo::getQuestionId));
            }
            for(TrainingQuestionVo questionVo : questionList){
                questionVo.setOptionsList(optionsMap.get(questionVo.getId()));
            }
            page.setContent(questionList);
        }
        return page;
    }

    /**
     * Reloads the given questions by their ids and adds options with one query per question; the
     * order is the order the mapper returns, not the order of the input.
     */
    @Override
    public List<TrainingQuestionVo> selectQuestionById(List<TrainingQuestionVo> questionVo) {
        List<Integer> ids = questionVo.stream().map(TrainingQuestion::getId).collect(Collectors.toList());
        List<TrainingQuestionVo> questionVos = examMapper.selectQuestionById(ids);
        if (!CollectionUtils.isEmpty(questionVos)) {
            for (TrainingQuestionVo question : questionVos) {
                question.setOptionsList(optionsMapper.selectVoByQuestionId(question.getId()));
            }
        }
        return questionVos;
    }

    /**
     * Only the enterprise id of the argument is used as a filter; its other fields are ignored.
     */
    @Override
    public List<TrainingExamType> selectExamType(TrainingExamType examType) {
        LambdaQueryWrapper<TrainingExamType> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingExamType::getEnterpriseId, examType.getEnterpriseId());
        return examTypeMapper.selectList(wrapper);
    }

    /**
     * Inserts an exam type only if no type with the same name is found. The map's "isNum" is the
     * string "1" on insert, with the saved type under "examType", or "0" for a duplicate, where
     * nothing is written and no "examType" key is set.
     */
    @Override
    public Map insertExamType(TrainingExamType examType) {
        Map<String, Object> map = new HashMap<>();
        String isNum = "1";
        List<TrainingExamType> typeList = examTypeMapper.selectExamTypeBySameName(examType);
        if(CollectionUtils.isEmpty(typeList)){
            examTypeMapper.insert(examType);
            map.put("examType", examType);
        } else {
            isNum = "0";
        }
        map.put("isNum", isNum);
        return map;
    }

    /**
     * Deletes by id only; no check is made here for exams that still use the type.
     */
    @Override
    public void deleteExamType(Integer id) {
        examTypeMapper.deleteById(id);
    }

    /**
     * Loads questions for a spreadsheet export and groups them by question type. With isAll set to
     * 1 the source is, in order: untyped questions when isNotType is non-null, one type when
     * typeId is given, otherwise every question. Otherwise the explicit questionIds are used. Each
     * question gets its options and type title. A null isDelete counts as not deleted.
     */
    @Override
    public Map<Integer,List<TrainingQuestionVo>>  selectQuestionsByExecl(List<Integer> questionIds, Integer typeId, Integer isAll , Integer isNotType,Integer enterpriseId){
        Map<Integer,List<TrainingQuestionVo>> map = new HashMap<>();
        List<TrainingQuestion> questionList = new ArrayList<>();
        if(isAll != null && isAll == 1){
            if(isNotType != null){
                LambdaQueryWrapper<TrainingQuestion> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.isNull(TrainingQuestion::getTypeId).isNull(TrainingQuestion::getIsDelete);
                // A null enterpriseId selects questions whose enterprise is null instead of
                // dropping the filter.
                if(enterpriseId == null){
                    wrapper1.isNull(TrainingQuestion::getEnterpriseId);
                }else {
                    wrapper1.eq(TrainingQuestion::getEnterpriseId,enterpriseId);
                }
                questionList = questionMapper.selectList(wrapper1);
            } else if(typeId != null){
                LambdaQueryWrapper<TrainingQuestion> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingQuestion::getTypeId,typeId).isNull(TrainingQuestion::getIsDelete);
                questionList = questionMapper.selectList(wrapper1);
            } else {
                // An update wrapper serves as the query here; only its WHERE conditions are used,
                // the same as a query wrapper.
                LambdaUpdateWrapper<TrainingQuestion> wrapper1 = new LambdaUpdateWrapper<>();
                wrapper1.isNull(TrainingQuestion::getIsDelete);
                if(enterpriseId == null){
                    wrapper1.isNull(TrainingQuestion::getEnterpriseId);
                }else {
                    wrapper1.eq(TrainingQuestion::getEnterpriseId,enterpriseId);
                }
                questionList = questionMapper.selectList(wrapper1);
            }
        } else {
            questionList = questionMapper.selectByQuestionId(questionIds);
        }
        if(!CollectionUtils.isEmpty(questionList)){
            List<Integer> questionIdsList = questionList.stream().map(TrainingQuestion::getId).distinct().collect(Collectors.toList());
            // All options come from one query and are grouped by question id; questions without
            // options get a null list below.
            List<TrainingOptionsVo> optionsList = optionsMapper.selectOptionsByQuestionId(questionIdsList);
            Map<Integer, List<TrainingOptionsVo>> optionsMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(optionsList)){
                optionsMap = optionsList.stream().collect(Collectors.groupingBy(TrainingOptionsVo::getQuestionId));
            }
            // Null type ids are dropped after de-duplication, so untyped questions add nothing to
            // the type lookup.
            List<Integer> typeIdList = questionList.stream().map(TrainingQuestion::getTypeId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
            Map<Integer, TrainingQuestionType> typeMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(typeIdList)){
                LambdaQueryWrapper<TrainingQuestionType> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.in(TrainingQuestionType::getId , typeIdList);
                List<TrainingQuestionType> typeList =  questionTypeMapper.selectList(wrapper1);
                if(!CollectionUtils.isEmpty(typeList)){
                    typeMap = typeList.stream().collect(Collectors.toMap(TrainingQuestionType::getId , Function.identity()));
                }
            }
            List<TrainingQuestionVo> voList = new ArrayList<>();
            for(TrainingQuestion question: questionList){
                TrainingQuestionVo questionVo = new TrainingQuestionVo();
                BeanUtils.copyProperties(question,questionVo);
                questionVo.setOptionsList(optionsMap.get(questionVo.getId()));
                // The Object form of StringUtils.isEmpty is true for a null entry, so untyped
                // questions and unknown type ids get a null type name.
                questionVo.setTypeName(StringUtils.isEmpty(typeMap.get(questionVo.getTypeId()))?null : typeMap.get(questionVo.getTypeId()).getTitle());
                voList.add(questionVo);
            }
            if(!CollectionUtils.isEmpty(voList)){
                // Groups by question type, for example types 1, 1, 3 giving {1: [two questions],
                // 3: [one]}; groupingBy throws NullPointerException if any question has a null
                // type.
                map = voList.stream().collect(Collectors.groupingBy(TrainingQuestion::getQuestionType));
            }
        }
        return map;
    }

    /**
     * Copies a class 1 exam with all its stored questions and options and returns the new exam's
     * id. The copy points back to the source through originExamId, is marked version 2 and belongs
     * to userId. For a missing exam, or any class other than 1, nothing is copied and the source
     * id is returned unchanged.
     */
    @Override
    public Integer updateCopyExam(Integer examId, Integer userId)
    {
        Integer id = examId;
        TrainingExam exam = examMapper.selectById(examId);
        // The Object form of StringUtils.isEmpty is true for null here, so a missing exam returns
        // its own id.
        if(StringUtils.isEmpty(exam)){
            return id;
        }
        if(exam.getExamClass() == 1){
            // The loaded entity is reused: clearing its id makes insert create a new row with
            // every other column copied, and the generated id is then read back for the children.
            exam.setId(null);
            exam.setOriginExamId(examId);
            exam.setCreateTime(new Date());
            exam.setCreater(userId);
            exam.setExamVersion(2);
            examMapper.insert(exam);
            id = exam.getId();
            LambdaQueryWrapper<TrainingExamQuestion> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingExamQuestion::getExamId,examId);
            List<TrainingExamQuestion> questionList = examQuestionMapper.selectList(wrapper1);
            if(!CollectionUtils.isEmpty(questionList)){
                List<Integer> examQuestionIdList = questionList.stream().map(TrainingExamQuestion::getId).distinct().collect(Collectors.toList());
                LambdaQueryWrapper<TrainingExamOptions> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.in(TrainingExamOptions::getExamQuestionId, examQuestionIdList);
                List<TrainingExamOptions> examOptionsList = examOptionsMapper.selectList(wrapper2);
                // Options are grouped by the old exam-question ids, so they must be looked up
                // before each question's id is cleared below.
                Map<Integer,List<TrainingExamOptions>> optionMap = new HashMap<>();
                if(!CollectionUtils.isEmpty(examOptionsList)){
                    optionMap = examOptionsList.stream().collect(Collectors.groupingBy(TrainingExamOptions::getExamQuestionId));
                }
                List<TrainingExamOptions> examOptions = new ArrayList<>();
                for (TrainingExamQuestion question: questionList) {
                    // Read before setId(null) on the next line; after that the question no longer
                    // knows its source id.
                    List<TrainingExamOptions> options = optionMap.get(question.getId());
                    question.setId(null);
                    question.setExamId(id);
                    question.setCreateTime(new Date());
                    question.setCreater(userId);
                    // Questions are inserted one at a time so that each new id can be read at once
                    // by the options copied just after it.
                    examQuestionMapper.insert(question);
                    if(!CollectionUtils.isEmpty(options)){
                        for(TrainingExamOptions option: options){
                            option.setId(null);
                            option.setExamQuestionId(question.getId());
                            option.setCreateTime(new Date());
                            option.setCreater(userId);
                            examOptions.add(option);
                        }
                    }
                }
                if(!CollectionUtils.isEmpty(examOptions)){
                    // All copied options are written in a single batch after every question has
                    // its new id.
                    examOptionsMapper.insertList(examOptions);
                }
            }
        }
        return id;
    }

    /**
     * Finds the papers that contain a bank question. The chain runs from exam-question copies of
     * questionId, to their exam ids filtered by selectNotVersionList, to papers of those exams in
     * states 0 to 2 whose title contains paperName, to a paged paper query. Creator names and
     * localized task and status labels are added to each row. If any step finds nothing, the page
     * is returned with empty content.
     */
    @Override
    public Page<TrainingPapersVo> selectExamPaperByPage(Page<TrainingPapersVo> page, Integer questionId, String paperName , Users user) {
        List<TrainingPapersVo> papersVoList = new ArrayList<>();
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String trainName = messageSource.getMessage("training.job.train.name", null, locale);
        String jobName = messageSource.getMessage("training.job.job.name", null, locale);
        String learnName = messageSource.getMessage("training.learn.title", null, locale);
        String courseName = messageSource.getMessage("training.job.course.name", null, locale);
        String draft = messageSource.getMessage("training.job.status.draft", null, locale);
        String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
        String going = messageSource.getMessage("training.job.status.going", null, locale);
        String closed = messageSource.getMessage("training.job.status.closed", null, locale);
        String end = messageSource.getMessage("training.job.status.end", null, locale);
        String ended = messageSource.getMessage("training.job.status.ended", null, locale);

        LambdaQueryWrapper<TrainingExamQuestion> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingExamQuestion::getQuestionId,questionId);
        List<TrainingExamQuestion> examQuestionList = examQuestionMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(examQuestionList)){
            List<Integer> examIds = examQuestionList.stream().map(TrainingExamQuestion::getExamId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(examIds)){
                List<TrainingExamVo> examList = examMapper.selectNotVersionList(examIds);
                if(!CollectionUtils.isEmpty(examList)){
                    List<Integer> examIdList = examList.stream().map(TrainingExam::getId).collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingPaper> wrapper2 = new LambdaQueryWrapper<>();
                    // State 3 is the ended state in selectPaperExam's mapping, so ended papers
                    // never appear; like matches paperName anywhere in the title.
                    wrapper2.in(TrainingPaper::getExamId, examIdList).in(TrainingPaper::getPaperState, Arrays.asList(0,1,2)).like(TrainingPaper::getTitle, paperName);
                    List<TrainingPaper> paperList = paperMapper.selectList(wrapper2);
                    if(!CollectionUtils.isEmpty(paperList)){
                        List<Integer> paperIdList = paperList.stream().map(TrainingPaper::getId).collect(Collectors.toList());
                        // Only this query uses the page, so paging applies to the final paper rows
                        // and not to the lookups before it.
                        papersVoList = paperMapper.selectExamPaperByPage(page,paperIdList);
                        if(!CollectionUtils.isEmpty(papersVoList)){
                            List<Integer> createrIds = papersVoList.stream().map(TrainingPaper::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            Map<Integer, UsersPojo> map = userUtilService.selectUserMap(createrIds);
                            for (TrainingPapersVo vo: papersVoList){
                                UsersPojo pojo = map.get(vo.getCreater());
                                vo.setCreateName(pojo!=null? pojo.getShowName() : "");
                                String statusName = "";
                                String projectName = "";
                                // sourceType picks the label set: 1 training, 2 a standalone paper
                                // with task name "-", 3 learning project, 4 job, 5 course. Any
                                // other type leaves empty strings. sourceType and status must not
                                // be null, because they are unboxed for these == comparisons.
                                if(vo.getSourceType()==1){
                                    projectName = "[" + trainName + "]" + vo.getProjectName();
                                    // Unlike selectPaperExam, each last branch catches all
                                    // remaining values; for example a training with status 5 is
                                    // shown as activated and a course with status 7 as ended.
                                    if (vo.getStatus() == 0) {
                                        statusName = draft;
                                    } else if (vo.getStatus() == 1) {
                                        statusName = messageSource.getMessage("training.paper.deactivate", null, locale);
                                    } else {
                                        statusName = messageSource.getMessage("training.paper.activate", null, locale);
                                    }
                                } else if(vo.getSourceType()==2){
                                    projectName = "-";
                                    if (vo.getStatus() == 0) {
                                        statusName = draft;
                                    } else if (vo.getStatus() == 1) {
                                        statusName = messageSource.getMessage("training.paper.exam.wait", null, locale);
                                    } else if (vo.getStatus() == 2) {
                                        statusName = messageSource.getMessage("training.paper.exam.starting", null, locale);
                                    } else {
                                        statusName = end;
                                    }
                                } else if(vo.getSourceType()==3){
                                    projectName = "[" + learnName + "]" + vo.getProjectName();
                                    if (vo.getStatus() == 0) {
                                        statusName = draft;
                                    } else if (vo.getStatus() == 1) {
                                        statusName = going;
                                    } else {
                                        statusName = closed;
                                    }
                                } else if(vo.getSourceType()==4){
                                    projectName = "[" + jobName + "]" + vo.getProjectName();
                                    if (vo.getStatus() == 0) {
                                        statusName = draft;
                                    } else if (vo.getStatus() == 1) {
                                        statusName = messageSource.getMessage("training.paper.activate", null, locale);
                                    } else {
                                        statusName = messageSource.getMessage("training.paper.deactivate", null, locale);
                                    }
                                } else if(vo.getSourceType()==5){
                                    projectName = "[" + courseName + "]" + vo.getProjectName();
                                    if (vo.getStatus() == 0) {
                                        statusName = draft;
                                    } else if (vo.getStatus() == 1) {
                                        statusName = unStart;
                                    } else if (vo.getStatus() == 2) {
                                        statusName = going;
                                    } else {
                                        statusName = ended;
                                    }
                                }
                                // projectName is overwritten with the decorated label, so the raw
                                // name from the query is no longer on the returned VO.
                                vo.setStatusName(statusName);
                                vo.setProjectName(projectName);
                            }
                        }
                    }
                }
            }
        }
        page.setContent(papersVoList);
        return page;
    }

    /**
     * Copies the current bank content of questions into existing exam copies. Bank questions,
     * their options and the matching exam-question rows are each loaded in one query. Each request
     * pair of exam and question then refreshes content, picture, remark and upload flag, and
     * rebuilds that copy's options from the bank. Score and question type of the copy are kept.
     * isPush is read from the first element only and defaults to 0.
     */
    @Override
    public void updateExamQuestion(List<TrainingExamQuestionVo> examQuestionVoList, Users user) {
        if(!CollectionUtils.isEmpty(examQuestionVoList)){
            Integer isPush = examQuestionVoList.get(0).getIsPush()!=null?examQuestionVoList.get(0).getIsPush():0;
            List<TrainingExamQuestionVo> examIdList = new ArrayList<>();
            List<Integer> questionIds  = examQuestionVoList.stream().map(TrainingExamQuestion::getQuestionId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            List<Integer> examIds  = examQuestionVoList.stream().map(TrainingExamQuestion::getExamId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            // Every question id in the request must exist in the bank, because questionMap.get
            // below is dereferenced without a null check.
            List<TrainingQuestion> questionList = questionMapper.selectBatchIds(questionIds);
            Map<Integer, TrainingQuestion> questionMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(questionList)){
                questionMap = questionList.stream().collect(Collectors.toMap(TrainingQuestion::getId, Function.identity()));
            }
            LambdaQueryWrapper<TrainingOptions> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingOptions::getTrainingQuestionId,questionIds);
            List<TrainingOptions> optionsList = optionsMapper.selectList(wrapper1);
            Map<Integer,List<TrainingOptions>> optionMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(optionsList)){
                optionMap = optionsList.stream().collect(Collectors.groupingBy(TrainingOptions::getTrainingQuestionId));
            }
            LambdaQueryWrapper<TrainingExamQuestion> wrapper2 = new LambdaQueryWrapper<>();
            // Both id lists in one query can return pairs nobody asked for: requests (exam 1,
            // question 5) and (exam 2, question 6) may also bring back exam 1's copy of question
            // 6. The per-request check below filters those out.
            wrapper2.in(TrainingExamQuestion::getExamId, examIds).in(TrainingExamQuestion::getQuestionId, questionIds);
            List<TrainingExamQuestion> examQuestions = examQuestionMapper.selectList(wrapper2);
            Map<Integer, List<TrainingExamQuestion>> examQueationMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(examQuestions)){
                examQueationMap = examQuestions.stream().collect(Collectors.groupingBy(TrainingExamQuestion::getExamId));
            }
            List<TrainingExamOptions> examOptionsList = new ArrayList<>();
            for(TrainingExamQuestionVo vo : examQuestionVoList){
                List<TrainingExamQuestion> trainingExamQuestions = examQueationMap.get(vo.getExamId());
                if(!CollectionUtils.isEmpty(trainingExamQuestions)){
                    for(TrainingExamQuestion trainingExamQuestion : trainingExamQuestions){
                        // Only copies whose question id equals the request's question id are
                        // refreshed; the Object form of isEmpty is a null check on the id.
                        if(!StringUtils.isEmpty(trainingExamQuestion.getQuestionId()) && trainingExamQuestion.getQuestionId().equals(vo.getQuestionId())){
                            TrainingQuestion trainingQuestion = questionMap.get(trainingExamQuestion.getQuestionId());
                            trainingExamQuestion.setContent(trainingQuestion.getName());
                            trainingExamQuestion.setPicturePath(trainingQuestion.getPicturePath());
                            trainingExamQuestion.setRemark(trainingQuestion.getRemark());
                            trainingExamQuestion.setIsUpload(trainingQuestion.getIsUpload());
                            examQuestionMapper.updateById(trainingExamQuestion);
                            TrainingExamQuestionVo dataVo = new TrainingExamQuestionVo();
                            dataVo.setQuestionId(trainingExamQuestion.getQuestionId());
                            dataVo.setContent(trainingQuestion.getName());
                            dataVo.setExamId(vo.getExamId());
                            examIdList.add(dataVo);
                            LambdaUpdateWrapper<TrainingExamOptions> wrapper4 = new LambdaUpdateWrapper<>();
                            wrapper4.eq(TrainingExamOptions::getExamQuestionId, trainingExamQuestion.getId());
                            // The copy's old options are deleted at once, while the replacements
                            // are collected and inserted in one batch after the loop.
                            examOptionsMapper.delete(wrapper4);
                            // Type 4 copies are rebuilt as one option holding isCorrect as text
                            // with isAnswer 1, the same form insertExam writes.
                            if(trainingExamQuestion.getQuestionType() == 4){
                                TrainingExamOptions examOptions = new TrainingExamOptions();
                                examOptions.setExamQuestionId(trainingExamQuestion.getId());
                                examOptions.setContent(trainingQuestion.getIsCorrect().toString());
                                examOptions.setIsAnswer(1);
                                examOptions.setCreateTime(new Date());
                                examOptions.setCreater(user.getId());
                                examOptionsList.add(examOptions);
                            }else {
                                // Other types copy each bank option's name, answer flag and
                                // picture; a bank question without options leaves the copy with
                                // none.
                                List<TrainingOptions> trainingOptionsList = optionMap.get(trainingExamQuestion.getQuestionId());
                                if(!CollectionUtils.isEmpty(trainingOptionsList)){
                                    for(TrainingOptions trainingOptions: trainingOptionsList){
                                        TrainingExamOptions examOptions = new TrainingExamOptions();
                                        examOptions.setExamQuestionId(trainingExamQuestion.getId());
                                        examOptions.setContent(trainingOptions.getName());
                                        examOptions.setIsAnswer(trainingOptions.getIsAnswer());
                                        examOptions.setCreateTime(new Date());
                                        examOptions.setCreater(user.getId());
                                        examOptions.setPicturePath(trainingOptions.getPicturePath());
                                        examOptionsList.add(examOptions);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The batch insert runs only when at least one option was built.
            if(!CollectionUtils.isEmpty(examOptionsList)){
                examOptionsMapper.insertList(examOptionsList);
            }
            if(isPush!=null && ( isPush == 1)){
            }
        }
    }

    public void sendUpdatePaperQuestion(List<TrainingExamQuestionVo> examIdList, Users user){
        if(!CollectionUtils.isEmpty(examIdList)){
        }
    }

}
