package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionTypeMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.PaperAnalyse;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.vo.PaperAnalyseSearchVo;
import com.teldatro.training.vo.PaperAnalyseVo;
import com.teldatro.training.vo.ValidDeletePaperVo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {

    @Autowired
    private UserApi userApi;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;

    @Autowired
    private TrainingChapterMapper trainingChapterMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingCourseStageTaskMapper trainingCourseStageTaskMapper;

    @Autowired
    private TrainingTaskScheduleMapper trainingTaskScheduleMapper;

    @Autowired
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;

    //判断试卷是否已经被使用
    @Override
    public String validDeletePaper(Integer enterpriseId, Integer paperId) {
        List<ValidDeletePaperVo> data = new ArrayList<>();
        // The locale of the current client picks the language of the module labels below.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        //1/查询试卷是否有关联培训
        LambdaQueryWrapper<TrainingChapterAttach> chapterWrapper = new LambdaQueryWrapper();
        chapterWrapper.eq(TrainingChapterAttach::getEnterpriseId, enterpriseId);
        chapterWrapper.eq(TrainingChapterAttach::getPaperId, paperId);
        chapterWrapper.eq(TrainingChapterAttach::getIsDel, 0);
        List<TrainingChapterAttach> chapterAttachList = trainingChapterAttachMapper.selectList(chapterWrapper);
        if (!CollectionUtils.isEmpty(chapterAttachList)) {
            // The label is looked up once per module and shared by every row of that module.
            String moduleType = this.messageSource.getMessage("training.job.train.name", null, locale);
            //遍历培训task关联的试卷id
            for (TrainingChapterAttach trainingChapterAttach : chapterAttachList) {
                // Each chapter attachment leads to its training through the chapter. Attachments
                // whose chapter no longer exists add nothing.
                TrainingChapter trainingChapter = trainingChapterMapper.selectById(trainingChapterAttach.getChapterId());
                if (trainingChapter != null) {
                    Training training = trainingMapper.selectById(trainingChapter.getTrainingId());
                    if (training != null) {
                        ValidDeletePaperVo vo = new ValidDeletePaperVo();
                        vo.setModule(moduleType);
                        vo.setTaskName(training.getTitle());
                        BaseResult<UsersPojo> baseResult = this.userApi.getUserById(training.getCreator());
                        // The creator name is filled only when the user lookup succeeds with data.
                        // Otherwise the row is still added without a creator.
                        if (!baseResult.getIsError() && baseResult.getData() != null) {
                            vo.setCreator(baseResult.getData().getUserName());
                        }
                        // For trainings the row's time comes from the training's update time. The
                        // other modules use the task's create time.
                        vo.setCreateTime(training.getUpdateTime());
                        data.add(vo);
                    } else {
                        // When the chapter exists but its training does not, the chapter is
                        // removed. All active attachment rows of this paper in this enterprise are
                        // then deleted through the same wrapper, not just this one. Later
                        // iterations still walk the list loaded before the deletion.
                        trainingChapterMapper.deleteById(trainingChapter);
                        trainingChapterAttachMapper.delete(chapterWrapper);
                    }
                }
            }
        }
        //2/查询试卷是否有关联课程
        LambdaQueryWrapper<TrainingCourseStageTask> courseWrapper = new LambdaQueryWrapper();
        courseWrapper.eq(TrainingCourseStageTask::getEnterpriseId, enterpriseId);
        courseWrapper.eq(TrainingCourseStageTask::getPaperId, paperId);
        List<TrainingCourseStageTask> courseStageTaskList = trainingCourseStageTaskMapper.selectList(courseWrapper);
        if (!CollectionUtils.isEmpty(courseStageTaskList)) {
            String moduleType = this.messageSource.getMessage("training.job.course.name", null, locale);
            for (TrainingCourseStageTask trainingCourseStageTask : courseStageTaskList) {
                ValidDeletePaperVo vo = new ValidDeletePaperVo();
                vo.setModule(moduleType);
                TrainingCourse course = this.trainingCourseMapper.selectById(trainingCourseStageTask.getCourseId());
                vo.setTaskName(course.getCourseName());
                BaseResult<UsersPojo> baseResult = this.userApi.getUserById(trainingCourseStageTask.getCreater());
                if (!baseResult.getIsError() && baseResult.getData() != null) {
                    vo.setCreator(baseResult.getData().getUserName());
                }
                vo.setCreateTime(trainingCourseStageTask.getCreateTime());
                data.add(vo);
            }
        }
        //3/查询试卷是否有关联学习项目
        LambdaQueryWrapper<TrainingTaskSchedule> scheduleWrapper = new LambdaQueryWrapper();
        // Learning project schedules are matched by the old paper id column only, with no
        // enterprise filter.
        scheduleWrapper.eq(TrainingTaskSchedule::getPaperIdOld, paperId);
        List<TrainingTaskSchedule> taskScheduleList = trainingTaskScheduleMapper.selectList(scheduleWrapper);
        if (!CollectionUtils.isEmpty(taskScheduleList)) {
            String moduleType = this.messageSource.getMessage("training.learn.title", null, locale);
            for (TrainingTaskSchedule trainingTaskSchedule : taskScheduleList) {
                ValidDeletePaperVo vo = new ValidDeletePaperVo();
                vo.setModule(moduleType);
                TrainingLearnProject trainingLearnProject = this.trainingLearnProjectMapper.selectById(trainingTaskSchedule.getProjectId());
                vo.setTaskName(trainingLearnProject.getProjectName());
                BaseResult<UsersPojo> baseResult = this.userApi.getUserById(trainingTaskSchedule.getCreater());
                if (!baseResult.getIsError() && baseResult.getData() != null) {
                    vo.setCreator(baseResult.getData().getUserName());
                }
                vo.setCreateTime(trainingTaskSchedule.getCreateTime());
                data.add(vo);
            }
        }

        //4/查询试卷是否有关联岗位认证
        LambdaQueryWrapper<TrainingJobStageTask> jobWrapper = new LambdaQueryWrapper();
        jobWrapper.eq(TrainingJobStageTask::getEnterpriseId, enterpriseId);
        jobWrapper.eq(TrainingJobStageTask::getPaperId, paperId);
        List<TrainingJobStageTask> jobStageTaskList = trainingJobStageTaskMapper.selectList(jobWrapper);
        if (!CollectionUtils.isEmpty(jobStageTaskList)) {
            String moduleType = this.messageSource.getMessage("training.job.job.name", null, locale);
            for (TrainingJobStageTask trainingJobStageTask : jobStageTaskList) {
                ValidDeletePaperVo vo = new ValidDeletePaperVo();
                vo.setModule(moduleType);
                TrainingJobCertification jobCertification = this.trainingJobCertificationMapper.selectById(trainingJobStageTask.getJobId());
                vo.setTaskName(jobCertification.getCertificationName());
                BaseResult<UsersPojo> baseResult = this.userApi.getUserById(trainingJobStageTask.getCreater());
                if (!baseResult.getIsError() && baseResult.getData() != null) {
                    vo.setCreator(baseResult.getData().getUserName());
                }
                vo.setCreateTime(trainingJobStageTask.getCreateTime());
                data.add(vo);
            }
        }
        // The list travels wrapped in the JSON success envelope and returned as a string.
        return JsonResult.success(data);
    }

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingUserQuestionMapper trainingUserQuestionMapper;

    @Autowired
    private TrainingExamQuestionMapper trainingExamQuestionMapper;

    @Autowired
    private TrainingQuestionTypeMapper trainingQuestionTypeMapper;

    @Autowired
    private TrainingQuestionMapper trainingQuestionMapper;

    @Autowired
    private TrainingCourseMapper trainingCourseMapper;

    @Autowired
    private TrainingLearnProjectMapper trainingLearnProjectMapper;

    @Autowired
    private TrainingJobCertificationMapper trainingJobCertificationMapper;

    @Autowired
    private MessageSource messageSource;

    //试卷结果分析
    @Override
    public PaperAnalyseVo selectPaperAnalyse(PaperAnalyseSearchVo paperVo) {
        PaperAnalyseVo vo = new PaperAnalyseVo();
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        //获取试卷
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(paperVo.getPaperId());
        //设置试卷名称
        vo.setPaperName(trainingPaper.getTitle());

        TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());

        LambdaQueryWrapper<TrainingUserPaper> userPaperQueryWrapper = new LambdaQueryWrapper();
        // Only sheets with a submit time count, so unfinished attempts are left out of every rate.
        userPaperQueryWrapper.eq(TrainingUserPaper::getTrainingPaperId, paperVo.getPaperId())
                .isNotNull(TrainingUserPaper::getSubmitTime);
        // A user paper type of 0 keeps sheets tied to a user id. Any other non-null value keeps
        // sheets tied to a login user id. Null keeps both.
        if (paperVo.getUserPaperType() != null) {
            if (paperVo.getUserPaperType() == 0) {
                userPaperQueryWrapper.isNotNull(TrainingUserPaper::getUserId);
            } else {
                userPaperQueryWrapper.isNotNull(TrainingUserPaper::getLoginUserId);
            }
        }
        if (paperVo.getShiftId() != null) {
            userPaperQueryWrapper.eq(TrainingUserPaper::getSourceShiftId, paperVo.getShiftId());
        }

        List<TrainingUserPaper> trainingUserPaperList = this.trainingUserPaperMapper.selectList(userPaperQueryWrapper);

        List<TrainingUserPaper> userPaperList = trainingUserPaperList.stream().filter(e -> {
            // Sheets without a source type are always kept. Sheets with one must match the
            // requested source type.
            return Objects.isNull(e.getSourceType()) || Objects.nonNull(e.getSourceType()) && e.getSourceType() == paperVo.getSourceType();
        }).collect(Collectors.toList());

        // No qualifying sheets gives an empty analysis list rather than null.
        if (CollectionUtils.isEmpty(userPaperList)) {
            vo.setPaperAnalyseList(Collections.emptyList());
            return vo;
        }

        List<Integer> userpaperIdList = userPaperList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList());

        //获取这套试卷下面考试人的试题
        LambdaQueryWrapper<TrainingUserQuestion> userQuestionQueryWrapper = new LambdaQueryWrapper();
        // The list is never empty here because of the early return above, so the condition only
        // guards against an unbounded query.
        userQuestionQueryWrapper.in(!CollectionUtils.isEmpty(userpaperIdList), TrainingUserQuestion::getUserPaperId, userpaperIdList);
        //根据试题名称搜索
        userQuestionQueryWrapper.like(Objects.nonNull(paperVo.getQuestionName()), TrainingUserQuestion::getName, paperVo.getQuestionName());

        List<TrainingUserQuestion> trainingUserQuestionList = trainingUserQuestionMapper.selectList(userQuestionQueryWrapper);
        //根据试题Id进行分组
        Map<Integer, List<TrainingUserQuestion>> trainingUserQuestionMap = trainingUserQuestionList.stream().collect(Collectors.groupingBy(TrainingUserQuestion::getQuestionId));

        List<PaperAnalyse> paperAnalyseList = new ArrayList<>();

        /**
         * ----------------------------------------------------遍历每道试题分析----------------------------------------------------
         */
        AtomicInteger sort = new AtomicInteger(0);
        for (Map.Entry<Integer, List<TrainingUserQuestion>> entry : trainingUserQuestionMap.entrySet()) {
            PaperAnalyse paperAnalyse = new PaperAnalyse();
            // This provisional number is overwritten after the final sort below.
            paperAnalyse.setSort(sort.incrementAndGet());
            List<TrainingUserQuestion> userQuestionList = entry.getValue();
            // The first answer row's id stands for the question. Sorting by id later relies on it.
            paperAnalyse.setId(userQuestionList.get(0).getId());
            // Answered means not marked empty. Right is counted over all rows of the question.
            List<TrainingUserQuestion> providerCountList = userQuestionList.stream().filter(e -> e.getIsEmpty()==0).collect(Collectors.toList());
            List<TrainingUserQuestion> right = userQuestionList.stream().filter(e -> e.getIsCorrect()==1).collect(Collectors.toList());

            paperAnalyse.setAnswerUser(providerCountList.size());
            paperAnalyse.setAnswerRightUser(right.size());
            //设置答对率
            if (providerCountList.size() == 0) {
                paperAnalyse.setAnswerRightRate("-");
                paperAnalyse.setAnswerRight(new BigDecimal(-1));
            }
            paperAnalyse.setAnswerRightRate(computeProportion2(right.size(), providerCountList.size()));
            paperAnalyse.setAnswerRight(computeProportion3(right.size(), providerCountList.size()));
            // The question type is read from the first row of the group. The order maps single
            // choice to 1, multiple choice to 2, true or false to 3, fill in the blank to 4, essay
            // to 5 and anything else to 6. For any other type the label stays empty.
            int questionTypes = userQuestionList.get(0).getQuestionType();
            String str = "";
            if (questionTypes == 0) {
                paperAnalyse.setOrder(1);
                str = this.messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale);
            } else if (questionTypes == 3) {
                paperAnalyse.setOrder(2);
                str = this.messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale);
            } else if (questionTypes == 4) {
                paperAnalyse.setOrder(3);
                str = this.messageSource.getMessage("training.user.details.trueOrFalseQuestions", null, locale);
            } else if (questionTypes == 2) {
                paperAnalyse.setOrder(4);
                str = this.messageSource.getMessage("training.user.details.fillBlankQuestion", null, locale);
            } else if (questionTypes == 1) {
                paperAnalyse.setOrder(5);
                str = this.messageSource.getMessage("training.user.details.essayQuestion", null, locale);
            } else {
                paperAnalyse.setOrder(6);
            }
            //设置试题类型
            paperAnalyse.setType(str);

            // In an exam of class 1 the group key is an exam question id, which is resolved to the
            // bank question. Otherwise the key is the bank question id itself.
            if (trainingExam.getExamClass() == 1) {
                //设置试题分类
                TrainingExamQuestion trainingExamQuestion = this.trainingExamQuestionMapper.selectById(entry.getKey());
                //获取试题总表
                TrainingQuestion trainingQuestion = trainingQuestionMapper.selectById(trainingExamQuestion.getQuestionId());
                //设置试题分类名称
                if (Objects.isNull(trainingQuestion.getTypeId())) {
                    // A bank question without a category shows an empty category name.
                    paperAnalyse.setQuestionType("");
                } else {
                    TrainingQuestionType trainingQuestionType = this.trainingQuestionTypeMapper.selectById(trainingQuestion.getTypeId());
                    paperAnalyse.setQuestionType(ObjectUtils.isEmpty(trainingQuestionType) ? "" : trainingQuestionType.getTitle());
                }
                //设置试题名称
                paperAnalyse.setName(trainingQuestion.getName());
            } else {
                //设置试题分类
                TrainingQuestion trainingQuestion = this.trainingQuestionMapper.selectById(entry.getKey());
                //设置试题分类名称
                if (Objects.isNull(trainingQuestion) || Objects.isNull(trainingQuestion.getTypeId())) {
                    paperAnalyse.setQuestionType("");
                } else {
                    TrainingQuestionType trainingQuestionType = this.trainingQuestionTypeMapper.selectById(trainingQuestion.getTypeId());
                    paperAnalyse.setQuestionType(ObjectUtils.isEmpty(trainingQuestionType) ? "" : trainingQuestionType.getTitle());
                }
                //设置试题名称
                if (trainingQuestion != null) {
                    paperAnalyse.setName(trainingQuestion.getName());
                }
            }
            paperAnalyseList.add(paperAnalyse);
        }
        /**
         * ----------------------------------------------------同类试题按Id排序----------------------------------------------------
         */
        List<PaperAnalyse> list = new ArrayList<>();
        // Class 1 exams are listed purely by the representative answer id. Other exams are grouped
        // by question type order first, then by id.
        if (trainingExam.getExamClass() == 1) {
            list = paperAnalyseList.stream()
                    .sorted(Comparator.comparing(PaperAnalyse::getId))
                    .collect(Collectors.toList());
        } else {
            list = paperAnalyseList.stream()
                    .sorted(Comparator.comparing(PaperAnalyse::getOrder)
                            .thenComparing(PaperAnalyse::getId))
                    .collect(Collectors.toList());
        }
        /**
         * ----------------------------------------------------根据按答对率排序----------------------------------------------------
         */
        if (paperVo.getOrderBy() != 0 && paperVo.getOrderBy() == 1) {
            if (paperVo.getOrder() == 1) {
                list = paperAnalyseList.stream()
                        .sorted(Comparator.comparing(PaperAnalyse::getAnswerRight))
                        .collect(Collectors.toList());
            } else {
                list = paperAnalyseList.stream()
                        .sorted(Comparator.comparing(PaperAnalyse::getAnswerRight).reversed())
                        .collect(Collectors.toList());
            }
        }
        // Sort numbers are reassigned from 1 so they follow the final display order. For example,
        // three questions get 1, 2 and 3 top to bottom.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSort(i + 1);
        }
        
        vo.setPaperAnalyseList(list);

        return vo;

    }

}
