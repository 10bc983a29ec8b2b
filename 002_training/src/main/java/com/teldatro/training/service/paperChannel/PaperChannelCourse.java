/*
 * Implements the paper channel for exam papers whose source is a course (PaperSourceEnum.COURSE).
 * Who may take a paper is resolved through resource permissions keyed by the paper's project id,
 * which here is a training (course) id. Attempt records (TrainingUserPaper) are filtered by the
 * course source type and handed to PaperUtil to build completion and examinee-detail views.
 * handleOldData is a one-off migration. For each section attachment bound to a paper, it copies
 * the paper and repoints the matching attempts from courses, plans, job certifications and
 * learning projects, plus their answer rows, to the copy.
 */
package com.teldatro.training.service.paperChannel;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.dto.ProjectInfoDto;
import com.teldatro.training.enums.PaperSourceEnum;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.ExamineeDetailRequest;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.service.resource.ResourceSinglePermissionService;
import com.teldatro.training.vo.PaperManagementExamineeDetailVo;
import com.teldatro.training.vo.PaperVo;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds no state of its own beyond the injected beans, so one Spring singleton serves every call.
 */
@Component
public class PaperChannelCourse implements PaperChannel{
    private static final Logger log = LoggerFactory.getLogger(PaperChannelCourse.class);

    @Resource
    private UserUtilService userUtilService;
    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;
    @Autowired
    private TrainingMapper trainingMapper;
    @Autowired
    private TrainingChapterMapper trainingChapterMapper;
    @Autowired
    private PaperUtil paperUtil;
    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    @Autowired
    private TrainingUserQuestionMapper trainingUserQuestionMapper;
    @Autowired
    private TrainingCourseStageTaskMapper trainingCourseStageTaskMapper;
    @Autowired
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;
    @Autowired
    private TrainingTaskScheduleMapper trainingTaskScheduleMapper;
    @Autowired
    private ResourceService resourceService;
    @Autowired
    private ResourceSinglePermissionService resourceSinglePermissionService;

    /**
     * 整合考卷的适用人员范围
     * @return
     */
    @Override
    public Map<Integer, List<Integer>> handlePaperUserScope(List<PaperVo> allPaperList, Users user) {
        // A paper's project id is read as a course id here, and several papers may share one
        // course, so the list can hold repeats.
        List<Integer> trainingIdList = allPaperList.stream().map(PaperVo::getProjectId).collect(Collectors.toList());
        // Returns course id to allowed user ids, limited to the calling user's group.
        Map<Integer, List<Integer>> userIdMapByTrainIdList = resourceSinglePermissionService.getUserIdMapByTrainIdList(trainingIdList, user.getGroupId());
        Map<Integer, List<Integer>> result = new HashMap<>();
        allPaperList.forEach(paperVo -> {
            Integer paperId = paperVo.getId();
            Integer projectId = paperVo.getProjectId();
            // Papers whose course has no entry are left out of the result, not mapped to an empty
            // list. For example, with papers 7 (course 3) and 8 (course 4) and only course 3 in
            // the permission map, the result is {7: users of course 3}.
            if (userIdMapByTrainIdList.containsKey(projectId)) {
                result.put(paperId, userIdMapByTrainIdList.get(projectId));
            }
        });
        return result;
    }

    /**
     * 整合考卷的完成情况
     * @param allPaperList
     * @return
     */

    @Override
    public Map<Integer, PaperVo> handlePaperSituation(List<PaperVo> allPaperList, Users user) {
        List<Integer> paperIds = allPaperList.stream().map(PaperVo::getId).collect(Collectors.toList());
        LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
        // Only attempts recorded with the course source type are counted, so attempts taken
        // through plans or other channels on the same paper id are not part of the situation.
        wrapper.eq(TrainingUserPaper::getSourceType, PaperSourceEnum.COURSE.getUserPaperTableValue());
        wrapper.in(TrainingUserPaper::getTrainingPaperId,paperIds);
        List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMapper.selectList(wrapper);
        // The null third argument is passed unchanged to PaperUtil.
        return PaperUtil.getPaperSituationMap(allPaperList, trainingUserPapers, null);
    }

    @Override
    public void handleOldData(Integer enterpriseId) {
        // 先查询TrainingChapterAttach小节绑定表里面是否有考卷paperId
        LambdaQueryWrapper<TrainingChapterAttach> trainingChapterAttachLambdaQueryWrapper = new LambdaQueryWrapper<>();
        // Attachments without a paper or course are skipped. Deleted attachments are kept, which
        // is why isDel is selected, so their papers are copied too but marked deleted.
        trainingChapterAttachLambdaQueryWrapper.isNotNull(TrainingChapterAttach::getPaperId);
        trainingChapterAttachLambdaQueryWrapper.isNotNull(TrainingChapterAttach::getTrainingId);
        trainingChapterAttachLambdaQueryWrapper.select(TrainingChapterAttach::getTrainingId,
                TrainingChapterAttach::getChapterId, TrainingChapterAttach::getId,
                TrainingChapterAttach::getPaperId, TrainingChapterAttach::getIsDel);
        List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(trainingChapterAttachLambdaQueryWrapper);
        //查询出所有未删除的课程
        LambdaQueryWrapper<Training> trainingLambdaQueryWrapper = new LambdaQueryWrapper<>();
        // Active course and chapter ids are loaded once into sets so the per-attachment checks
        // below are in-memory lookups, not extra queries.
        trainingLambdaQueryWrapper.eq(Training::getIsDel, 0);
        trainingLambdaQueryWrapper.select(Training::getId);
        List<Training> trainingList = trainingMapper.selectList(trainingLambdaQueryWrapper);
        Set<Integer> trainingIdSet = trainingList.stream().map(Training::getId).collect(Collectors.toSet());
        //查询所有未删除的章节
        LambdaQueryWrapper<TrainingChapter> chapterLambdaQueryWrapper = new LambdaQueryWrapper<>();
        chapterLambdaQueryWrapper.eq(TrainingChapter::getIsDel, 0);
        chapterLambdaQueryWrapper.select(TrainingChapter::getId);
        List<TrainingChapter> trainingChapterList = trainingChapterMapper.selectList(chapterLambdaQueryWrapper);
        Set<Integer> chapterIdSet = trainingChapterList.stream().map(TrainingChapter::getId).collect(Collectors.toSet());
        //每个小节绑定的考卷复制一份出来
        trainingChapterAttachList.forEach(trainingChapterAttach -> {
            Integer trainingId = trainingChapterAttach.getTrainingId();
            Integer chapterId = trainingChapterAttach.getChapterId();
            Integer attachId = trainingChapterAttach.getId();
            Integer paperId = trainingChapterAttach.getPaperId();
            // The copy is marked deleted (1) if the attachment itself is deleted, or its chapter
            // or course is no longer active. Otherwise it stays 0. For example, an active
            // attachment whose chapter 5 is missing from chapterIdSet gives a copy with isDel 1.
            Integer isDel = 0;
            // getIsDel() must be non-null for every selected attachment, since equals is called on
            // it.
            if (trainingChapterAttach.getIsDel().equals(1)) {
                isDel = 1;
            }else if (!chapterIdSet.contains(chapterId)) {
                isDel = 1;
            }else if (!trainingIdSet.contains(trainingId)) {
                isDel = 1;
            }
            //复制考卷，之后的考试记录改用新考卷
            Integer newPaperId = paperUtil.copyPaper(paperId, PaperSourceEnum.COURSE.getPaperTableValue(), trainingId, attachId, null, isDel);
            // Collects the ids of every attempt moved for this attachment, across all four
            // sources. It later selects which answer rows to repoint.
            List<Integer> allUserPaperIdList = new ArrayList<>();
            // 1.小节绑定的考试记录：trainingPaperId = 原考试Id and sourceProjectId = 课程Id
            //  改为 trainingPaperId = 新考试Id, sourceProjectId = 课程Id, sourceTaskId = 小节Id，并记入userPaperIdList
            LambdaQueryWrapper<TrainingUserPaper> trainingUserPaperLambdaQueryWrapper = new LambdaQueryWrapper<>();
            // Course attempts are matched on old paper and course. sourceTaskId is then set to the
            // attachment id, tying each record to the specific section that owns the copied paper.
            trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getTrainingPaperId, paperId);
            trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getSourceProjectId, trainingId);
            trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getSourceType, PaperSourceEnum.COURSE.getUserPaperTableValue());
            trainingUserPaperLambdaQueryWrapper.select(TrainingUserPaper::getId,TrainingUserPaper::getSourceProjectId,TrainingUserPaper::getSourceTaskId);
            List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(trainingUserPaperLambdaQueryWrapper);
            if (trainingUserPaperList != null && trainingUserPaperList.size() > 0) {
                allUserPaperIdList.addAll(trainingUserPaperList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList()));
                trainingUserPaperList.forEach(trainingUserPaper -> {
                    trainingUserPaper.setTrainingPaperId(newPaperId);
                    trainingUserPaper.setSourceProjectId(trainingId);
                    trainingUserPaper.setSourceTaskId(attachId);
                    trainingUserPaperMapper.updateById(trainingUserPaper);
                });
            }
            // 2.培训计划绑定的考试记录：trainingPaperId = 原考试Id and sourceProjectId = courseId and sourceTaskId = trainingCourseStageTask.id
            //  trainingPaperId改为新考试Id，并记入userPaperIdList
            LambdaQueryWrapper<TrainingCourseStageTask> trainingCourseStageTaskLambdaQueryWrapper = new LambdaQueryWrapper<>();
            // Task type 1 picks the plan stage tasks that point at this course. Each task's id and
            // its courseId, used as the plan-side project id, identify the plan's attempt records.
            trainingCourseStageTaskLambdaQueryWrapper.eq(TrainingCourseStageTask::getTrainingId, trainingId);
            trainingCourseStageTaskLambdaQueryWrapper.eq(TrainingCourseStageTask::getTaskType, 1);
            trainingCourseStageTaskLambdaQueryWrapper.select(TrainingCourseStageTask::getId,TrainingCourseStageTask::getCourseId);
            List<TrainingCourseStageTask> trainingCourseStageTaskList = trainingCourseStageTaskMapper.selectList(trainingCourseStageTaskLambdaQueryWrapper);
            if (trainingCourseStageTaskList != null && trainingCourseStageTaskList.size() > 0) {
                trainingCourseStageTaskList.forEach(trainingCourseStageTask -> {
                    Integer courseId = trainingCourseStageTask.getCourseId();
                    Integer taskId = trainingCourseStageTask.getId();
                    LambdaQueryWrapper<TrainingUserPaper> trainingUserPaperCourseLambdaQueryWrapper = new LambdaQueryWrapper<>();
                    trainingUserPaperCourseLambdaQueryWrapper.eq(TrainingUserPaper::getTrainingPaperId, paperId);
                    trainingUserPaperCourseLambdaQueryWrapper.eq(TrainingUserPaper::getSourceProjectId, courseId);
                    trainingUserPaperCourseLambdaQueryWrapper.eq(TrainingUserPaper::getSourceTaskId, taskId);
                    // Restricting to the training-plan source type keeps course attempts already
                    // moved above from being matched here.
                    trainingUserPaperCourseLambdaQueryWrapper.eq(TrainingUserPaper::getSourceType, PaperSourceEnum.TRAINING_PLAN.getUserPaperTableValue());
                    trainingUserPaperCourseLambdaQueryWrapper.select(TrainingUserPaper::getId);
                    // Only the paper id changes for these rows; their project and task ids already
                    // identify the plan task.
                    List<TrainingUserPaper> trainingUserPaperCourseList = trainingUserPaperMapper.selectList(trainingUserPaperCourseLambdaQueryWrapper);
                    if (trainingUserPaperCourseList != null && trainingUserPaperCourseList.size() > 0) {
                        allUserPaperIdList.addAll(trainingUserPaperCourseList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList()));
                        trainingUserPaperCourseList.forEach(trainingUserPaperCourse -> {
                            trainingUserPaperCourse.setTrainingPaperId(newPaperId);
                            trainingUserPaperMapper.updateById(trainingUserPaperCourse);
                        });
                    }
                });
            }
            // 3.岗位认证绑定的考试记录：trainingPaperId = 原考试Id and sourceProjectId = jobId and sourceTaskId = trainingJobStageTask.id
            //  trainingPaperId改为新考试Id，并记入userPaperIdList
            LambdaQueryWrapper<TrainingJobStageTask> trainingJobStageTaskLambdaQueryWrapper = new LambdaQueryWrapper<>();
            // Same pattern for job certification: stage tasks of type 1 for this course give the
            // job id and task id that attempts were recorded under.
            trainingJobStageTaskLambdaQueryWrapper.eq(TrainingJobStageTask::getTrainingId,trainingId);
            trainingJobStageTaskLambdaQueryWrapper.eq(TrainingJobStageTask::getTaskType,1);
            trainingJobStageTaskLambdaQueryWrapper.select(TrainingJobStageTask::getId,TrainingJobStageTask::getJobId);
            List<TrainingJobStageTask> trainingJobStageTaskList = trainingJobStageTaskMapper.selectList(trainingJobStageTaskLambdaQueryWrapper);
            if (trainingJobStageTaskList != null && trainingJobStageTaskList.size() > 0) {
                trainingJobStageTaskList.forEach(trainingJobStageTask -> {
                    Integer jobId = trainingJobStageTask.getJobId();
                    Integer taskId = trainingJobStageTask.getId();
                    LambdaQueryWrapper<TrainingUserPaper> trainingUserPaperJobLambdaQueryWrapper = new LambdaQueryWrapper<>();
                    trainingUserPaperJobLambdaQueryWrapper.eq(TrainingUserPaper::getTrainingPaperId, paperId);
                    trainingUserPaperJobLambdaQueryWrapper.eq(TrainingUserPaper::getSourceProjectId, jobId);
                    trainingUserPaperJobLambdaQueryWrapper.eq(TrainingUserPaper::getSourceTaskId, taskId);
                    trainingUserPaperJobLambdaQueryWrapper.eq(TrainingUserPaper::getSourceType, PaperSourceEnum.JOB_CERTIFICATION.getUserPaperTableValue());
                    trainingUserPaperJobLambdaQueryWrapper.select(TrainingUserPaper::getId);
                    // Attempt rows are fetched for each task separately, so the query count grows
                    // with the number of tasks.
                    List<TrainingUserPaper> trainingUserPaperJobList = trainingUserPaperMapper.selectList(trainingUserPaperJobLambdaQueryWrapper);
                    if (trainingUserPaperJobList != null && trainingUserPaperJobList.size() > 0) {
                        allUserPaperIdList.addAll(trainingUserPaperJobList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList()));
                        trainingUserPaperJobList.forEach(trainingUserPaperCourse -> {
                            trainingUserPaperCourse.setTrainingPaperId(newPaperId);
                            trainingUserPaperMapper.updateById(trainingUserPaperCourse);
                        });
                    }
                });
            }
            // 4.学习项目绑定的考试记录：trainingPaperId = 原考试Id and sourceProjectId = projectId and sourceTaskId = trainingTaskSchedule.id
            //  trainingPaperId改为新考试Id，并记入userPaperIdList
            LambdaQueryWrapper<TrainingTaskSchedule> trainingTaskScheduleLambdaQueryWrapper = new LambdaQueryWrapper<>();
            // Same pattern for learning projects: schedule entries of type 1 for this course give
            // the project id and task id used as the attempt's source ids.
            trainingTaskScheduleLambdaQueryWrapper.eq(TrainingTaskSchedule::getTrainingId, trainingId);
            trainingTaskScheduleLambdaQueryWrapper.eq(TrainingTaskSchedule::getTaskType, 1);
            trainingTaskScheduleLambdaQueryWrapper.select(TrainingTaskSchedule::getId,TrainingTaskSchedule::getProjectId);
            List<TrainingTaskSchedule> trainingTaskScheduleList = trainingTaskScheduleMapper.selectList(trainingTaskScheduleLambdaQueryWrapper);
            if (trainingTaskScheduleList != null && trainingTaskScheduleList.size() > 0) {
                trainingTaskScheduleList.forEach(trainingTaskSchedule -> {
                    Integer getProjectId = trainingTaskSchedule.getProjectId();
                    Integer taskId = trainingTaskSchedule.getId();
                    LambdaQueryWrapper<TrainingUserPaper> trainingUserPaperJobLambdaQueryWrapper = new LambdaQueryWrapper<>();
                    trainingUserPaperJobLambdaQueryWrapper.eq(TrainingUserPaper::getTrainingPaperId, paperId);
                    trainingUserPaperJobLambdaQueryWrapper.eq(TrainingUserPaper::getSourceProjectId, getProjectId);
                    trainingUserPaperJobLambdaQueryWrapper.eq(TrainingUserPaper::getSourceTaskId, taskId);
                    // Only the LEARNING_PROJECTS_ONE source type is matched for these schedule
                    // entries.
                    trainingUserPaperJobLambdaQueryWrapper.eq(TrainingUserPaper::getSourceType, PaperSourceEnum.LEARNING_PROJECTS_ONE.getUserPaperTableValue());
                    trainingUserPaperJobLambdaQueryWrapper.select(TrainingUserPaper::getId);
                    List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMapper.selectList(trainingUserPaperJobLambdaQueryWrapper);
                    if (trainingUserPapers != null && trainingUserPapers.size() > 0) {
                        allUserPaperIdList.addAll(trainingUserPapers.stream().map(TrainingUserPaper::getId).collect(Collectors.toList()));
                        trainingUserPapers.forEach(trainingUserPaper -> {
                            trainingUserPaper.setTrainingPaperId(newPaperId);
                            trainingUserPaperMapper.updateById(trainingUserPaper);
                        });
                    }
                });
            }
            // When no attempt was moved, the answer update is skipped entirely rather than
            // querying with an empty id list.
            if (allUserPaperIdList.size() > 0) {
                //将 userPaperId in userPaperIdList 的答题记录下的考卷id改成新的考卷id
                LambdaQueryWrapper<TrainingUserQuestion> trainingUserQuestionLambdaQueryWrapper = new LambdaQueryWrapper<>();
                // Answers are matched on both the old paper id and the moved attempt ids. Answers
                // belonging to attempts not moved for this attachment keep the old paper id.
                trainingUserQuestionLambdaQueryWrapper.eq(TrainingUserQuestion::getPaperId, paperId);
                trainingUserQuestionLambdaQueryWrapper.in(TrainingUserQuestion::getUserPaperId, allUserPaperIdList);
                trainingUserQuestionLambdaQueryWrapper.select(TrainingUserQuestion::getId,TrainingUserQuestion::getPaperId);
                List<TrainingUserQuestion> trainingUserQuestionList = trainingUserQuestionMapper.selectList(trainingUserQuestionLambdaQueryWrapper);
                // Each answer row is updated one by one by id; only id and paperId were selected,
                // so only those fields are carried on the entity.
                trainingUserQuestionList.forEach(trainingUserQuestion -> {
                    trainingUserQuestion.setPaperId(newPaperId);
                    trainingUserQuestionMapper.updateById(trainingUserQuestion);
                });
            }
            // One log line per attachment records the old and new paper ids and the moved attempt
            // ids, so the migration can be traced afterwards.
            log.info("课程training_id:{},小节attach_id:{},原绑定考试paper_id:{},复制新考试new_paper_id:{},该课程或绑定该课程的项目产生的考试记录：{}" ,
                    trainingId,
                    attachId,
                    paperId, newPaperId,
                    allUserPaperIdList);
        });
    }

    /**
     * No second migration step is needed for the course channel, so this is a no-op.
     */
    @Override
    public void handleOldDataTwo(Integer enterpriseId) {

    }

    /**
     * Likewise a no-op for the course channel.
     */
    @Override
    public void handleOldDataThree(Integer enterpriseId) {

    }

    /**
     * 获取源项目的信息
     * @return
     */
    @Override
    public ProjectInfoDto getSourceProjectInfo(Integer trainingId) {
        // The id must belong to an existing course, as the title is read from the loaded row
        // without a null check; only the project name is filled in.
        Training training = trainingMapper.selectById(trainingId);
        ProjectInfoDto paperInfoDto = new ProjectInfoDto();
        paperInfoDto.setProjectName(training.getTitle());
        return paperInfoDto;
    }

    /**
     * 获取考卷的参与情况信息列表
     * @param paperVo
     * @param request
     * @return
     */
    @Override
    public List<PaperManagementExamineeDetailVo> selectExamineeDetails(ExamineeDetailRequest request, PaperVo paperVo, Users user) {
        // Passing null for user id and type returns every course-source attempt on this paper
        // within its course, not one user's.
        List<TrainingUserPaper> trainingUserPapers = this.getUserPaperList(paperVo, null, null);
        List<PaperManagementExamineeDetailVo> res =
                paperUtil.getExamineeDetails(request, paperVo, trainingUserPapers, null,user);
        return res;
    }

    /**
     * 获取考卷的参与人的userId集合
     * @param paper
     * @return
     */
    @Override
    public List<Integer> getPaperUserScopeByPaper(PaperVo paper, Users user) {
        // The paper's project id is resolved to the course's resource, whose single-unit
        // permission list with type 1 defines who can take the paper.
        TrainingResource resource = resourceService.getByTrainId(paper.getProjectId());
        List<UnitShowVo> readShow = resourceSinglePermissionService.getSingleUnitShowListByMaterial(resource.getId(), 1);
        // Unit ids arrive as strings. Null or empty ones are dropped and the rest parsed as
        // integers, so ["12", "", null, "30"] gives [12, 30]. A non-numeric id would make parseInt
        // throw NumberFormatException.
        List<Integer> userIds = readShow.stream().map(UnitShowVo::getId)
                .filter(s -> s != null && !s.isEmpty()).map(Integer::parseInt).collect(Collectors.toList());
        return userIds;
    }

    /**
     *
     * @param paper
     * @param userId
     * @param userType 为0的时候是User表的id，其他id为TrainingLoginUser的id
     * @return
     */
    @Override
    public List<TrainingUserPaper> getUserPaperList(PaperVo paper, Integer userId, Integer userType) {
        LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
        // Attempts must match course source type, this paper id and the paper's course id all at
        // once.
        wrapper.eq(TrainingUserPaper::getSourceType, PaperSourceEnum.COURSE.getUserPaperTableValue());
        wrapper.eq(TrainingUserPaper::getTrainingPaperId,paper.getId());
        wrapper.eq(TrainingUserPaper::getSourceProjectId,paper.getProjectId());
        if (userId != null) {
            // When userId is given, userType must be non-null, since it is unboxed for the
            // comparison. 0 filters on the User table id; any other value filters on the
            // login-user id.
            if (userType == 0) {
                wrapper.eq(TrainingUserPaper::getUserId,userId);
            }else {
                wrapper.eq(TrainingUserPaper::getLoginUserId,userId);
            }
        }
        List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMapper.selectList(wrapper);
        return trainingUserPapers;
    }

    /**
     * For courses the paper view is returned unchanged; the shift id has no effect in this
     * channel.
     */
    @Override
    public void updatePaperVoByShiftId(PaperVo paperVo, Integer shiftId) {
        //忽略换班逻辑
    }
}
