/*
 * Recomputes learner progress for three kinds of project from material view times and training
 * completion, records the finished tasks, and queues a per-user progress refresh. Each public sync
 * method loads the project's tasks and its unfinished users, then passes them to a main-logic
 * method. That method asks a per-task helper which users finished and writes task rows as it goes.
 * In the course and job paths only users who finished every examined task are refreshed; in the
 * learn path each shift refreshes the users that no schedule dropped. The refresh runs on the
 * injected executor, after the sync method has returned. Two other methods backfill finish times
 * over id ranges, one for view summaries and one for study status rows built from chapter
 * attachments.
 */
package com.teldatro.training.service.viewTime;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserAnalyseMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobStudentAnalyseMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingStudyStatusMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMaterialMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeTrainingMapper;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingCourseUserAnalyse;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobStudentAnalyse;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingStudyStatus;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingUserViewTimeMaterial;
import com.teldatro.training.model.TrainingUserViewTimeTraining;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.bo.UserTrainingStatusBo;
import com.teldatro.training.service.AppTrainingLearnProjectService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.material.MaterialService;
import com.teldatro.training.service.train.TrainService;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * Spring service with no state of its own besides injected mappers, services, a logger and an
 * executor, so every call works only from its arguments and the database.
 */
@Service
public class ViewTimeServiceImpl implements ViewTimeService {

    private static final Logger log = LoggerFactory.getLogger(ViewTimeServiceImpl.class);

    @Autowired
    private TrainingTaskScheduleMapper trainingTaskScheduleMapper;

    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;

    @Autowired
    private TrainingLearnShiftMapper trainingLearnShiftMapper;

    @Autowired
    private TrainingLearnTaskUserMapper trainingLearnTaskUserMapper;

    @Autowired
    private TrainingLearnUserMapper trainingLearnUserMapper;

    @Autowired
    private TrainingCommonService trainingCommonService;

    @Autowired
    private MaterialService materialService;

    @Autowired
    private TrainService trainService;

    @Autowired
    private AppTrainingLearnProjectService appTrainingLearnProjectService;

    @Autowired
    private TrainingCourseMapper trainingCourseMapper;

    @Autowired
    private TrainingCourseUserMapper trainingCourseUserMapper;

    @Autowired
    private TrainingCourseStageTaskMapper trainingCourseStageTaskMapper;

    @Autowired
    private TrainingCourseUserAnalyseMapper trainingCourseUserAnalyseMapper;

    @Autowired
    private TrainingCourseUserTaskMapper trainingCourseUserTaskMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingCourseService trainingCourseService;

    @Autowired
    private TrainingJobCertificationMapper trainingJobCertificationMapper;

    @Autowired
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;

    @Autowired
    private TrainingJobUserTaskMapper trainingJobUserTaskMapper;

    @Autowired
    private TrainingJobStudentAnalyseMapper trainingJobStudentAnalyseMapper;

    @Autowired
    private TrainingJobCertificationService trainingJobCertificationService;

    /**
     * Executor bean named "syncUserProjectProgress". The three main-logic methods submit their
     * per-user refresh loops here only after all their task rows are written.
     */
    @Resource(name = "syncUserProjectProgress")
    private Executor syncUserProjectProgressExecutor;

    @Autowired
    private TrainingUserViewTimeMapper trainingUserViewTimeMapper;

    @Autowired
    private TrainingUserViewTimeMaterialMapper trainingUserViewTimeMaterialMapper;

    @Autowired
    private TrainingUserViewTimeTrainingMapper trainingUserViewTimeTrainingMapper;

    @Autowired
    private TrainingStudyStatusMapper trainingStudyStatusMapper;

    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;


    /**
     * Collects the learn project's shifts, sync schedules, enrolled users and open task rows, and
     * stops as soon as any of these is empty because the main logic would then have nothing to
     * update. Shifts are limited to the acting user's group id and to status 2, 4 or 5.
     */
    @Override
    public void syncLearnViewTime(Integer projectId, Users user) {

        LambdaQueryWrapper<TrainingLearnShift> wrapper = new LambdaQueryWrapper<>();

        wrapper.eq(TrainingLearnShift::getProjectId, projectId)
                .eq(TrainingLearnShift::getEnterpriseId, user.getGroupId())
                .in(TrainingLearnShift::getStatus, Arrays.asList(2, 4, 5));

        List<TrainingLearnShift> trainingLearnShiftList = trainingLearnShiftMapper.selectList(wrapper);
        if(ObjectUtils.isEmpty(trainingLearnShiftList)) {
            return;
        }
        // Shift ids drive both the schedule query and the learn-user query below.
        List<Integer> shiftIdList = trainingLearnShiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());

        LambdaQueryWrapper<TrainingTaskSchedule> wrapper3 = new LambdaQueryWrapper<>();

        // Keeps only schedules flagged isSync 1 with task type 1 or 5, the two types the main
        // logic handles through the training id and the material id.
        wrapper3.eq(TrainingTaskSchedule::getProjectId, projectId)
                .in(TrainingTaskSchedule::getShiftId, shiftIdList)
                .eq(TrainingTaskSchedule::getIsSync, 1)
                .in(TrainingTaskSchedule::getTaskType, Arrays.asList(1, 5));

        List<TrainingTaskSchedule> trainingTaskScheduleList = trainingTaskScheduleMapper.selectList(wrapper3);
        if(CollectionUtils.isEmpty(trainingTaskScheduleList)) {
            return;
        }

        // 获取需要刷进度的用户
        LambdaQueryWrapper<TrainingLearnUser> wrapper1 = new LambdaQueryWrapper<>();

        // Learn users are kept only with learn status 1 or 2 and not deleted. Their ids select the
        // task rows below, and the list is later grouped by shift to form each shift's starting
        // user set.
        wrapper1.in(TrainingLearnUser::getShiftId, shiftIdList)
                .in(TrainingLearnUser::getLearnStatus, Arrays.asList(1, 2))
                .eq(TrainingLearnUser::getIsDelete, 0);

        List<TrainingLearnUser> trainingLearnUserList = trainingLearnUserMapper.selectList(wrapper1);
        if(CollectionUtils.isEmpty(trainingLearnUserList)) {
            return;
        }
        List<Integer> learnUserIdList = trainingLearnUserList.stream().map(TrainingLearnUser::getId).collect(Collectors.toList());

        LambdaQueryWrapper<TrainingLearnTaskUser> wrapper2 = new LambdaQueryWrapper<>();

        // Task rows are filtered only by learn user and task status 0 or 1, not by schedule. The
        // main logic groups them by schedule id, so rows for schedules outside the loaded list are
        // never looked up.
        wrapper2.in(TrainingLearnTaskUser::getLearnUserId, learnUserIdList)
                .in(TrainingLearnTaskUser::getTaskStatus, Arrays.asList(0, 1));

        List<TrainingLearnTaskUser> trainingLearnTaskUserList = trainingLearnTaskUserMapper.selectList(wrapper2);

        if(CollectionUtils.isEmpty(trainingLearnTaskUserList)) {
            return;
        }

        //主逻辑
        syncLearnMainLogic(projectId, trainingTaskScheduleList, trainingLearnUserList, trainingLearnTaskUserList);

    }

    /**
     * Resolves the course, its progress-counting stage tasks and its assigned users who have not
     * yet passed, then hands them to syncCourseMainLogic. Any empty step ends the call without
     * writes.
     */
    @Override
    public void syncCourseViewTime(Integer projectId, Users user) {

        TrainingCourse trainingCourse = trainingCourseMapper.selectById(projectId);
        if(ObjectUtils.isEmpty(trainingCourse)) {
            return;
        }

        LambdaQueryWrapper<TrainingCourseStageTask> wrapper = new LambdaQueryWrapper<>();

        // Only stage tasks with isProgress 1 count. The whole list, including types other than 1
        // and 5, is passed to the main logic.
        wrapper.eq(TrainingCourseStageTask::getCourseId, projectId)
                .eq(TrainingCourseStageTask::getIsProgress, 1);

        List<TrainingCourseStageTask> trainingCourseStageTaskList = trainingCourseStageTaskMapper.selectList(wrapper);
        if(CollectionUtils.isEmpty(trainingCourseStageTaskList)) {
            return;
        }
        // Distinct material ids of type-5 tasks and training ids of type-1 tasks. The training
        // list only feeds the emptiness check below, while the material ids are loaded in bulk by
        // the main logic.
        List<Integer> materialIdList = trainingCourseStageTaskList.stream().filter(x -> x.getTaskType() == 5 && x.getMaterialId() != null).map(TrainingCourseStageTask::getMaterialId).distinct().collect(Collectors.toList());
        List<Integer> trainingIdList = trainingCourseStageTaskList.stream().filter(x -> x.getTaskType() == 1 && x.getTrainingId() != null).map(TrainingCourseStageTask::getTrainingId).distinct().collect(Collectors.toList());

        if(CollectionUtils.isEmpty(materialIdList) && CollectionUtils.isEmpty(trainingIdList)) {
            return;
        }

        // Users come either from the course's explicit assignments or from the whole group, with
        // duplicates removed; see getCourseUserList.
        List<Integer> userIdList = getCourseUserList(projectId, user, trainingCourse);
        if(CollectionUtils.isEmpty(userIdList)) {
            return;
        }

        LambdaQueryWrapper<TrainingCourseUserAnalyse> wrapper1 = new LambdaQueryWrapper<>();

        // Analyse rows with pass status 1 mark users who already passed, and those users are
        // dropped so only unfinished users are examined. Example: assigned [5, 6, 7] with 6 passed
        // leaves [5, 7].
        wrapper1.eq(TrainingCourseUserAnalyse::getCourseId, projectId)
                .eq(TrainingCourseUserAnalyse::getPassStatus, 1);

        List<TrainingCourseUserAnalyse> trainingCourseUserAnalyseList = trainingCourseUserAnalyseMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(trainingCourseUserAnalyseList)) {
            List<Integer> passUserIdList = trainingCourseUserAnalyseList.stream().map(TrainingCourseUserAnalyse::getUserId).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(passUserIdList)) {
                userIdList.removeAll(passUserIdList);
            }
        }

        if(CollectionUtils.isEmpty(userIdList)) {
            return;
        }

        LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
        // Loads only rows flagged isLast 1, in one course-wide query. They are grouped by user so
        // the per-task helper can find a user's row without further queries.
        wrapper2.eq(TrainingCourseUserTask::getCourseId, projectId)
                .eq(TrainingCourseUserTask::getIsLast, 1);

        List<TrainingCourseUserTask> trainingCourseUserTaskList = trainingCourseUserTaskMapper.selectList(wrapper2);

        Map<Integer, List<TrainingCourseUserTask>> userTaskMap = Maps.newHashMap();

        if(!CollectionUtils.isEmpty(trainingCourseUserTaskList)) {
            userTaskMap = trainingCourseUserTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
        }

        // trainingIdList is not passed on; training tasks are recognised again from each stage
        // task's own type and training id.
        syncCourseMainLogic(trainingCourse, userIdList, userTaskMap, trainingCourseStageTaskList, materialIdList, user);

    }

    /**
     * Walks every stage task, collects the users who finished it (writing task rows for new
     * finishers), and narrows allUserIds to the intersection across tasks. Example: users [1, 2,
     * 3], task A finished by [1, 2] and task B by [2, 3] leaves [2]. A task with no finishers, a
     * material that did not load, or no view records at all empties the set and stops the loop, so
     * no refresh is queued. Rows already written for earlier tasks stay written.
     */
    private void syncCourseMainLogic(TrainingCourse trainingCourse, List<Integer> userIdList, Map<Integer, List<TrainingCourseUserTask>> userTaskMap, List<TrainingCourseStageTask> trainingCourseStageTaskList, List<Integer> materialIdList, Users user) {
        // 获取未读材料和看材料时长
        Date now = new Date();

        Map<Integer, TrainingMaterial> materialMap = new HashMap<>();

        if(!CollectionUtils.isEmpty(materialIdList)) {
            List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIdList);
            // Materials are indexed by id for lookup per stage task; Collectors.toMap throws if
            // the mapper returns two rows with the same id.
            materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
        }

        // The task status written for new finishers depends on the course: course status 3 gives
        // task status 4, and any other course status gives 3.
        int status = trainingCourse.getStatus() == 3 ? 4 : 3;

        // A copy, so retainAll below narrows it without changing userIdList, which every task
        // still checks in full.
        List<Integer> allUserIds = Lists.newArrayList(userIdList);

        for(TrainingCourseStageTask trainingCourseStageTask: trainingCourseStageTaskList) {

            TrainingMaterial trainingMaterial = null;

            Map<Integer, List<TrainingUserViewTimeVo>> viewTimeMap = Maps.newHashMap();
            Map<Integer, UserTrainingStatusBo> isFinishTrainingMap = Maps.newHashMap();

            // Material task: view time records for all users are fetched in one call for this
            // single material.
            if(trainingCourseStageTask.getTaskType() == 5 && trainingCourseStageTask.getMaterialId() != null) {
                trainingMaterial = materialMap.get(trainingCourseStageTask.getMaterialId());
                // A material id with no loaded row means nobody can be shown to finish this task,
                // so the whole intersection is emptied.
                if(ObjectUtils.isEmpty(trainingMaterial)) {
                    allUserIds = Lists.newArrayList();
                    break;
                }
                List<TrainingUserViewTimeVo> trainingUserViewTimeVoList = trainingCommonService.selectViewTimeByUserId(0, userIdList, Collections.singletonList(trainingMaterial.getId()), null, null);
                if(CollectionUtils.isEmpty(trainingUserViewTimeVoList)) {
                    allUserIds = Lists.newArrayList();
                    break;
                }
                // Grouped by user id; the helper reads only the first record in each user's group.
                viewTimeMap = trainingUserViewTimeVoList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));

            } else if(trainingCourseStageTask.getTaskType() == 1 && trainingCourseStageTask.getTrainingId() != null) {
                // Training task: the training service returns a per-user finish status for this
                // training, given 5, the course id and the stage task id.
                isFinishTrainingMap = trainService.isFinishTraining(trainingCourseStageTask.getTrainingId(), userIdList, 5, trainingCourse.getId(), trainingCourseStageTask.getId());
            }

            // For a task of any other type both maps stay empty, so only users whose existing row
            // already has status 3 or 4 count as finishers.
            List<Integer> limitUserIds = getFinishTaskUsers(user, trainingCourse, userIdList, userTaskMap, trainingCourseStageTask, viewTimeMap, trainingMaterial, status, now, isFinishTrainingMap);

            // An empty result means no user finished this task, so the intersection is empty and
            // the remaining tasks are skipped.
            if(CollectionUtils.isEmpty(limitUserIds)) {
                allUserIds = Lists.newArrayList();
                break;
            }

            // Example: allUserIds [4, 8] and finishers [8] leave [8]. A later task finished only
            // by [4] would leave [] without triggering the break above, and nothing would be
            // queued.
            allUserIds.retainAll(limitUserIds);

        }


        if(!CollectionUtils.isEmpty(allUserIds)) {
            // Copied into an effectively final variable because allUserIds is reassigned in the
            // loop and so cannot be captured by the lambda.
            List<Integer> finalAllUserIds = allUserIds;
            // Runs later on the executor. For each user who finished every task, getIsFinishCourse
            // is called with this course id alone.
            syncUserProjectProgressExecutor.execute(() -> {
                for(Integer userId: finalAllUserIds) {
                    trainingCourseService.getIsFinishCourse(Collections.singletonList(trainingCourse.getId()), userId);
                }
            });
        }


    }

    /**
     * Returns the users of userIdList who count as having finished this stage task, and saves a
     * task row for each new finisher. A user whose last row for the task has status 3 or 4 counts
     * without any write. Otherwise a material task needs a read rate of at least 1 and a training
     * task needs the training service's finish flag. Users with no view record or no finish entry
     * are left out.
     */
    private List<Integer> getFinishTaskUsers(Users user, TrainingCourse trainingCourse, List<Integer> userIdList, Map<Integer, List<TrainingCourseUserTask>> userTaskMap, TrainingCourseStageTask trainingCourseStageTask, Map<Integer, List<TrainingUserViewTimeVo>> viewTimeMap, TrainingMaterial trainingMaterial, int status, Date now, Map<Integer, UserTrainingStatusBo> isFinishTrainingMap) {
        List<Integer> limitUserIds = Lists.newArrayList();

        for(Integer userId: userIdList) {
            List<TrainingCourseUserTask> userTaskList = userTaskMap.get(userId);
            Map<Integer, List<TrainingCourseUserTask>> courseUserTaskMap = Maps.newHashMap();
            if(!CollectionUtils.isEmpty(userTaskList)) {
                // Rebuilt for every user on every call: the user's rows are regrouped by task id
                // so the row for this stage task can be found.
                courseUserTaskMap = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
            }
            List<TrainingCourseUserTask> courseUserTaskList = courseUserTaskMap.get(trainingCourseStageTask.getId());

            TrainingCourseUserTask trainingCourseUserTask = null;
            if(!CollectionUtils.isEmpty(courseUserTaskList)) {
                // Takes the first row. The course-wide query kept only isLast rows, so when one
                // exists it is that user's last row for the task.
                trainingCourseUserTask = courseUserTaskList.get(0);
                if(trainingCourseUserTask.getTaskStatus() == 3 || trainingCourseUserTask.getTaskStatus() == 4) {
                    limitUserIds.add(userId);
                    continue;
                }
            }
            if(trainingCourseStageTask.getTaskType() == 5 && trainingCourseStageTask.getMaterialId() != null) {
                List<TrainingUserViewTimeVo> trainingUserViewTimeVoList = viewTimeMap.get(userId);
                // With no view record the user is not added, so they drop out of the intersection
                // for this material task.
                if(CollectionUtils.isEmpty(trainingUserViewTimeVoList)) {
                    continue;
                }
                TrainingUserViewTimeVo trainingUserViewTimeVo = trainingUserViewTimeVoList.get(0);
                Integer viewTimes = trainingUserViewTimeVo.getViewTimes();
                // The material service turns the user's view times into a read rate for this
                // material; 1 or more is treated as finished.
                BigDecimal readRate = materialService.getMaterialFinishRate(trainingMaterial, viewTimes);

                if(readRate.compareTo(BigDecimal.ONE) >= 0) {
                    // Passes the existing row, possibly null, so saveCourseUserTasks can choose
                    // between insert and update.
                    saveCourseUserTasks(trainingCourse, trainingCourseStageTask, userId, trainingCourseUserTask, status, now, user);
                    limitUserIds.add(userId);
                }
            } else if(trainingCourseStageTask.getTaskType() == 1 && trainingCourseStageTask.getTrainingId() != null) {
                UserTrainingStatusBo userTrainingStatusBo = isFinishTrainingMap.get(userId);
                if(!ObjectUtils.isEmpty(userTrainingStatusBo) && userTrainingStatusBo.isIsFinish()) {
                    saveCourseUserTasks(trainingCourse, trainingCourseStageTask, userId, trainingCourseUserTask, status, now, user);
                    limitUserIds.add(userId);
                }
            }
        }
        // Users come back in userIdList order; the caller only intersects, so the order has no
        // effect.
        return limitUserIds;
    }

    /**
     * Records a finished task for one user. With no existing row it inserts one with the given
     * status, start and end both set to now, and the acting user as creator. Otherwise it updates
     * the existing row's status and end time.
     */
    private void saveCourseUserTasks(TrainingCourse trainingCourse, TrainingCourseStageTask trainingCourseStageTask, Integer userId, TrainingCourseUserTask trainingCourseUserTask, int status, Date now, Users user) {
        if(ObjectUtils.isEmpty(trainingCourseUserTask)) {
            trainingCourseUserTask = new TrainingCourseUserTask();
            trainingCourseUserTask.setCourseId(trainingCourse.getId());
            trainingCourseUserTask.setUserId(userId);
            trainingCourseUserTask.setTaskId(trainingCourseStageTask.getId());
            trainingCourseUserTask.setTaskStatus(status);
            trainingCourseUserTask.setStartTime(now);
            trainingCourseUserTask.setEndTime(now);
            trainingCourseUserTask.setEnterpriseId(trainingCourse.getEnterpriseId());
            trainingCourseUserTask.setCreateTime(now);
            trainingCourseUserTask.setCreater(user.getId());
            trainingCourseUserTaskMapper.insert(trainingCourseUserTask);
        } else {
            // Matches on id, user, task and isLast 1 together, so the update changes nothing
            // unless that row is still flagged isLast 1.
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper4 = new LambdaUpdateWrapper<>();
            wrapper4.eq(TrainingCourseUserTask::getId, trainingCourseUserTask.getId())
                    .eq(TrainingCourseUserTask::getUserId, userId)
                    .eq(TrainingCourseUserTask::getTaskId, trainingCourseStageTask.getId())
                    .eq(TrainingCourseUserTask::getIsLast, 1).set(TrainingCourseUserTask::getTaskStatus, status)
                    .set(TrainingCourseUserTask::getEndTime, now);
            trainingCourseUserTaskMapper.update(null, wrapper4);
        }
    }

    /**
     * Builds the user id list for a course. With appoint type 1, the course's assignment rows in
     * the acting user's group name users directly or by role, organisation or tag, and each kind
     * is expanded through the user utility service. Any other appoint type takes every user of the
     * group. Duplicates are removed at the end: user 9, assigned directly and also through a role,
     * appears once.
     */
    private List<Integer> getCourseUserList(Integer projectId, Users user, TrainingCourse trainingCourse) {
        List<Integer> userIdList = Lists.newArrayList();

        // The null check comes first because comparing a null Integer with == 1 would unbox it and
        // throw.
        if(trainingCourse.getAppointType() != null && trainingCourse.getAppointType() == 1) {
            LambdaQueryWrapper<TrainingCourseUser> wrapper = new LambdaQueryWrapper<>();

            wrapper.eq(TrainingCourseUser::getCourseId, projectId)
                    .eq(TrainingCourseUser::getCourseType, 1)
                    .eq(TrainingCourseUser::getEnterpriseId, user.getGroupId());
            List<TrainingCourseUser> trainingCourseUserList = trainingCourseUserMapper.selectList(wrapper);

            if(CollectionUtils.isEmpty(trainingCourseUserList)) {
                return userIdList;
            }
            // An assignment row may carry any of these ids. Nulls are filtered out so only filled
            // fields feed their lookups.
            List<Integer> userIds = trainingCourseUserList.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).collect(Collectors.toList());
            List<Integer> roleIds = trainingCourseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).collect(Collectors.toList());
            List<String> orgIds = trainingCourseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).collect(Collectors.toList());
            List<Integer> tagIds = trainingCourseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(userIds)) {
                userIdList.addAll(userIds);
            }
            if(!CollectionUtils.isEmpty(roleIds)) {
                userIdList.addAll(userUtilService.selectUsersByRoles(roleIds, user.getGroupId()));
            }
            if(!CollectionUtils.isEmpty(orgIds)) {
                userIdList.addAll(userUtilService.selectUserIdsByOrganizeIds(orgIds, user.getGroupId()));
            }

            if(!CollectionUtils.isEmpty(tagIds)) {
                userIdList.addAll(userUtilService.selectUserIdsByTagIds(tagIds, user.getGroupId(), user.getId()));
            }

        } else {
            //指定全员
            userIdList = userUtilService.getUserListByGroupId(user.getGroupId());
        }
        if(!CollectionUtils.isEmpty(userIdList)) {
            // distinct keeps the first occurrence of each id and yields a new list.
            userIdList = userIdList.stream().distinct().collect(Collectors.toList());
        }
        return userIdList;
    }


    /**
     * Same shape as syncCourseViewTime for a job certification. It loads stage tasks flagged
     * isSync 1 and the job's users, drops users whose analyse learn status is 3 or 4, and loads
     * all of the job's user task rows before calling syncJobMainLogic. Any empty step ends the
     * call.
     */
    @Override
    public void syncJobViewTime(Integer projectId, Users user) {

        TrainingJobCertification trainingJobCertification = trainingJobCertificationMapper.selectById(projectId);
        if(ObjectUtils.isEmpty(trainingJobCertification)) {
            return;
        }
        LambdaQueryWrapper<TrainingJobStageTask> wrapper = new LambdaQueryWrapper<>();

        wrapper.eq(TrainingJobStageTask::getJobId, projectId)
                .eq(TrainingJobStageTask::getIsSync, 1);

        List<TrainingJobStageTask> trainingJobStageTaskList = trainingJobStageTaskMapper.selectList(wrapper);
        if(CollectionUtils.isEmpty(trainingJobStageTaskList)) {
            return;
        }

        // As in the course path, the training id list only feeds the emptiness check; materials
        // are loaded by the main logic.
        List<Integer> materialIdList = trainingJobStageTaskList.stream().filter(x -> x.getTaskType() == 5 && x.getMaterialId() != null).map(TrainingJobStageTask::getMaterialId).distinct().collect(Collectors.toList());
        List<Integer> trainingIdList = trainingJobStageTaskList.stream().filter(x -> x.getTaskType() == 1 && x.getTrainingId() != null).map(TrainingJobStageTask::getTrainingId).distinct().collect(Collectors.toList());

        if(CollectionUtils.isEmpty(materialIdList) && CollectionUtils.isEmpty(trainingIdList)) {
            return;
        }

        // The service supplies the user ids, and removeAll below modifies the returned list
        // itself.
        List<Integer> userIdList = trainingJobCertificationService.selectJobUserListByJobId(projectId);
        if(CollectionUtils.isEmpty(userIdList)) {
            return;
        }

        LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper1 = new LambdaQueryWrapper<>();

        wrapper1.eq(TrainingJobStudentAnalyse::getJobId, projectId)
                .in(TrainingJobStudentAnalyse::getLearnStatus, Arrays.asList(3, 4));

        List<TrainingJobStudentAnalyse> trainingJobStudentAnalyseList = trainingJobStudentAnalyseMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(trainingJobStudentAnalyseList)) {
            List<Integer> passUserIdList = trainingJobStudentAnalyseList.stream().map(TrainingJobStudentAnalyse::getUserId).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(passUserIdList)) {
                userIdList.removeAll(passUserIdList);
            }
        }

        if(CollectionUtils.isEmpty(userIdList)) {
            return;
        }

        LambdaQueryWrapper<TrainingJobUserTask> wrapper2 = new LambdaQueryWrapper<>();

        // Unlike the course path there is no isLast filter here, so every task row of the job is
        // loaded and grouped by user.
        wrapper2.eq(TrainingJobUserTask::getJobId, projectId);

        List<TrainingJobUserTask> trainingJobUserTaskList = trainingJobUserTaskMapper.selectList(wrapper2);

        Map<Integer, List<TrainingJobUserTask>> userTaskMap = Maps.newHashMap();

        if(!CollectionUtils.isEmpty(trainingJobUserTaskList)) {
            userTaskMap = trainingJobUserTaskList.stream().collect(Collectors.groupingBy(TrainingJobUserTask::getUserId));
        }

        syncJobMainLogic(trainingJobCertification, userIdList, userTaskMap, trainingJobStageTaskList, materialIdList, user);

    }

    /**
     * Job counterpart of syncCourseMainLogic. It intersects the finishers of each stage task and
     * empties the set, stopping, at the first task with no finishers, no loaded material or no
     * view records. It then queues getIsFinishAllTask for each remaining user on the executor. New
     * finished rows always get status 4, whatever the job's own status.
     */
    private void syncJobMainLogic(TrainingJobCertification trainingJobCertification, List<Integer> userIdList, Map<Integer, List<TrainingJobUserTask>> userTaskMap, List<TrainingJobStageTask> trainingJobStageTaskList, List<Integer> materialIdList, Users user) {
        // 获取未读材料和看材料时长
        Date now = new Date();

        Map<Integer, TrainingMaterial> materialMap = new HashMap<>();

        if(!CollectionUtils.isEmpty(materialIdList)) {
            List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIdList);
            materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
        }

        List<Integer> allUserIds = Lists.newArrayList(userIdList);

        for(TrainingJobStageTask trainingJobStageTask: trainingJobStageTaskList) {

            TrainingMaterial trainingMaterial = null;

            Map<Integer, List<TrainingUserViewTimeVo>> viewTimeMap = Maps.newHashMap();
            Map<Integer, UserTrainingStatusBo> isFinishTrainingMap = Maps.newHashMap();

            if(trainingJobStageTask.getTaskType() == 5 && trainingJobStageTask.getMaterialId() != null) {
                trainingMaterial = materialMap.get(trainingJobStageTask.getMaterialId());
                if(ObjectUtils.isEmpty(trainingMaterial)) {
                    allUserIds = Lists.newArrayList();
                    break;
                }
                List<TrainingUserViewTimeVo> trainingUserViewTimeVoList = trainingCommonService.selectViewTimeByUserId(0, userIdList, Collections.singletonList(trainingMaterial.getId()), null, null);
                if(CollectionUtils.isEmpty(trainingUserViewTimeVoList)) {
                    allUserIds = Lists.newArrayList();
                    break;
                }
                viewTimeMap = trainingUserViewTimeVoList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));

            } else if(trainingJobStageTask.getTaskType() == 1 && trainingJobStageTask.getTrainingId() != null) {
                // The training check passes 4 with the job and stage task ids, where the course
                // path passes 5 and the learn path 3.
                isFinishTrainingMap = trainService.isFinishTraining(trainingJobStageTask.getTrainingId(), userIdList, 4, trainingJobCertification.getId(), trainingJobStageTask.getId());
            }

            List<Integer> limitUserIds = getJobFinishTaskUsers(user, trainingJobCertification, userIdList, userTaskMap, trainingJobStageTask, viewTimeMap, trainingMaterial, now, isFinishTrainingMap);

            if(CollectionUtils.isEmpty(limitUserIds)) {
                allUserIds = Lists.newArrayList();
                break;
            }

            // Narrows to users who finished every task examined so far, the same way as in the
            // course path.
            allUserIds.retainAll(limitUserIds);

        }


        if(!CollectionUtils.isEmpty(allUserIds)) {
            // Copied for the lambda because allUserIds is reassigned inside the loop.
            List<Integer> finalAllUserIds = allUserIds;
            syncUserProjectProgressExecutor.execute(() -> {
                for(Integer userId: finalAllUserIds) {
                    trainingJobCertificationService.getIsFinishAllTask(trainingJobCertification.getId(), userId);
                }
            });
        }


    }

    /**
     * Job counterpart of getFinishTaskUsers that matches rows by stage task id. Only an existing
     * row with status 4 counts as done without a write. New finishers also get a use time: the
     * material view times, or the view times the training service reports.
     */
    private List<Integer> getJobFinishTaskUsers(Users user, TrainingJobCertification trainingJobCertification, List<Integer> userIdList, Map<Integer, List<TrainingJobUserTask>> userTaskMap, TrainingJobStageTask trainingJobStageTask, Map<Integer, List<TrainingUserViewTimeVo>> viewTimeMap, TrainingMaterial trainingMaterial, Date now, Map<Integer, UserTrainingStatusBo> isFinishTrainingMap) {
        List<Integer> limitUserIds = Lists.newArrayList();

        for(Integer userId: userIdList) {
            List<TrainingJobUserTask> userTaskList = userTaskMap.get(userId);
            Map<Integer, List<TrainingJobUserTask>> jobUserTaskMap = Maps.newHashMap();
            if(!CollectionUtils.isEmpty(userTaskList)) {
                jobUserTaskMap = userTaskList.stream().collect(Collectors.groupingBy(TrainingJobUserTask::getStageTaskId));
            }
            List<TrainingJobUserTask> jobUserTaskList = jobUserTaskMap.get(trainingJobStageTask.getId());

            TrainingJobUserTask trainingJobUserTask = null;
            if(!CollectionUtils.isEmpty(jobUserTaskList)) {
                trainingJobUserTask = jobUserTaskList.get(0);
                // Only the first row in the group is checked; any other rows for the same stage
                // task are not examined.
                if(trainingJobUserTask.getTaskStatus() == 4) {
                    limitUserIds.add(userId);
                    continue;
                }
            }
            if(trainingJobStageTask.getTaskType() == 5 && trainingJobStageTask.getMaterialId() != null) {
                List<TrainingUserViewTimeVo> trainingUserViewTimeVoList = viewTimeMap.get(userId);
                if(CollectionUtils.isEmpty(trainingUserViewTimeVoList)) {
                    continue;
                }
                TrainingUserViewTimeVo trainingUserViewTimeVo = trainingUserViewTimeVoList.get(0);
                Integer viewTimes = trainingUserViewTimeVo.getViewTimes();
                BigDecimal readRate = materialService.getMaterialFinishRate(trainingMaterial, viewTimes);

                if(readRate.compareTo(BigDecimal.ONE) >= 0) {
                    saveJobUserTasks(trainingJobCertification, trainingJobStageTask, userId, trainingJobUserTask, now, user, viewTimes);
                    limitUserIds.add(userId);
                }
            } else if(trainingJobStageTask.getTaskType() == 1 && trainingJobStageTask.getTrainingId() != null) {
                UserTrainingStatusBo userTrainingStatusBo = isFinishTrainingMap.get(userId);
                if(!ObjectUtils.isEmpty(userTrainingStatusBo) && userTrainingStatusBo.isIsFinish()) {
                    saveJobUserTasks(trainingJobCertification, trainingJobStageTask, userId, trainingJobUserTask, now, user, userTrainingStatusBo.getViewTimes());
                    limitUserIds.add(userId);
                }
            }
        }
        return limitUserIds;
    }

    /**
     * Inserts a status-4 row that copies the stage task's type and uses viewTimes as the use time,
     * or updates the matched row's use time, status and end time. The update also matches user and
     * stage task alongside the id.
     */
    private void saveJobUserTasks(TrainingJobCertification trainingJobCertification, TrainingJobStageTask trainingJobStageTask, Integer userId, TrainingJobUserTask trainingJobUserTask, Date now, Users user, Integer viewTimes) {
        if(ObjectUtils.isEmpty(trainingJobUserTask)) {
            trainingJobUserTask = new TrainingJobUserTask();
            trainingJobUserTask.setJobId(trainingJobCertification.getId());
            trainingJobUserTask.setUserId(userId);
            trainingJobUserTask.setStageTaskId(trainingJobStageTask.getId());
            trainingJobUserTask.setTaskType(trainingJobStageTask.getTaskType());
            trainingJobUserTask.setTaskStatus(4);
            trainingJobUserTask.setStartTime(now);
            trainingJobUserTask.setEndTime(now);
            trainingJobUserTask.setUseTime(viewTimes);
            trainingJobUserTask.setEnterpriseId(trainingJobCertification.getEnterpriseId());
            trainingJobUserTask.setCreateTime(now);
            trainingJobUserTask.setCreaterId(user.getId());
            trainingJobUserTaskMapper.insert(trainingJobUserTask);
        } else {
            LambdaUpdateWrapper<TrainingJobUserTask> wrapper4 = new LambdaUpdateWrapper<>();
            wrapper4.eq(TrainingJobUserTask::getId, trainingJobUserTask.getId())
                    .eq(TrainingJobUserTask::getUserId, userId)
                    .eq(TrainingJobUserTask::getStageTaskId, trainingJobStageTask.getId())
                    .set(TrainingJobUserTask::getUseTime, viewTimes)
                    .set(TrainingJobUserTask::getTaskStatus, 4)
                    .set(TrainingJobUserTask::getEndTime, now);
            trainingJobUserTaskMapper.update(null, wrapper4);
        }
    }

    /**
     * Builds lookup maps from the loaded lists and lets getFinishUserIdList decide, per shift,
     * which users remain after every schedule. Those users are then refreshed on the executor
     * through updateLearUserStatus. Materials referenced by material schedules are loaded once for
     * all shifts.
     */
    private void syncLearnMainLogic(Integer projectId, List<TrainingTaskSchedule> trainingTaskScheduleList, List<TrainingLearnUser> trainingLearnUserList, List<TrainingLearnTaskUser> trainingLearnTaskUserList) {
        // 获取未读材料和看材料时长
        List<Integer> materialIdList = trainingTaskScheduleList.stream().filter(x -> x.getTaskType() == 5 && x.getMaterialId() != null).map(TrainingTaskSchedule::getMaterialId).distinct().collect(Collectors.toList());
        // Stays empty when no schedule is a material task, so material schedules would then be
        // skipped downstream.
        Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(materialIdList)) {
            List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIdList);
            materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
        }

        // Users grouped by shift give each shift its starting set of user ids.
        Map<Integer, List<TrainingLearnUser>> learnUserMap = trainingLearnUserList.stream().collect(Collectors.groupingBy(TrainingLearnUser::getShiftId));

        // Task rows grouped by schedule id, so each schedule finds its own open rows.
        Map<Integer, List<TrainingLearnTaskUser>> learnTaskUserMap = trainingLearnTaskUserList.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getProjectTaskScheduleId));

        // Schedules grouped by shift. A shift with no qualifying schedule never becomes a key and
        // is not processed.
        Map<Integer, List<TrainingTaskSchedule>> taskScheduleMap = trainingTaskScheduleList.stream().collect(Collectors.groupingBy(TrainingTaskSchedule::getShiftId));

        Map<Integer, List<Integer>> allUserIdMap = getFinishUserIdList(projectId, taskScheduleMap, learnUserMap, learnTaskUserMap, materialMap);

        // The map holds only shifts with a non-empty user list, so an empty map means nothing is
        // queued.
        if(!ObjectUtils.isEmpty(allUserIdMap) && !CollectionUtils.isEmpty(allUserIdMap.keySet())) {
            // The lambda reads allUserIdMap after this method returns; the map is not changed here
            // once built.
            syncUserProjectProgressExecutor.execute(() -> {
                for (Integer shiftId : allUserIdMap.keySet()) {
                    List<Integer> userIdList = allUserIdMap.get(shiftId);
                    if (CollectionUtils.isEmpty(userIdList)) {
                        continue;
                    }
                    for (Integer userId : userIdList) {
                        appTrainingLearnProjectService.updateLearUserStatus(shiftId, userId);
                    }
                }
            });
        }
    }

    /**
     * For each shift, starts from all its learn users and goes schedule by schedule, marking
     * finished task rows as done and removing users who have an open row but did not finish. Users
     * with no open row for a schedule are not in that schedule's list, so they stay. Example:
     * shift users [1, 2, 3] and a material schedule with open rows for [2, 3], where only 2 read
     * the whole material. The row for 2 is set done and 3 is removed, leaving [1, 2].
     */
    private Map<Integer, List<Integer>> getFinishUserIdList(Integer projectId, Map<Integer, List<TrainingTaskSchedule>> taskScheduleMap, Map<Integer, List<TrainingLearnUser>> learnUserMap, Map<Integer, List<TrainingLearnTaskUser>> learnTaskUserMap, Map<Integer, TrainingMaterial> materialMap) {
        Map<Integer, List<Integer>> allUserIdMap = Maps.newHashMap();
        for(Integer shiftId: taskScheduleMap.keySet()) {
            List<TrainingLearnUser> learnUserList = learnUserMap.get(shiftId);
            if(CollectionUtils.isEmpty(learnUserList)) {
                continue;
            }
            // distinct, because a user may appear in several learn user rows of the same shift.
            List<Integer> allUserIdList = learnUserList.stream().map(TrainingLearnUser::getUserId).distinct().collect(Collectors.toList());

            List<TrainingTaskSchedule> taskScheduleList = taskScheduleMap.get(shiftId);

            if(CollectionUtils.isEmpty(taskScheduleList)) {
                continue;
            }

            for(TrainingTaskSchedule trainingTaskSchedule: taskScheduleList) {

                // With no open rows for this schedule there is nothing to update, and the schedule
                // does not narrow the shift's users.
                List<TrainingLearnTaskUser> learnTaskUserList = learnTaskUserMap.get(trainingTaskSchedule.getId());

                if(CollectionUtils.isEmpty(learnTaskUserList)) {
                    continue;
                }

                List<Integer> userIdList = learnTaskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());

                if(trainingTaskSchedule.getTaskType() == 5 && trainingTaskSchedule.getMaterialId() != null) {
                    TrainingMaterial trainingMaterial = materialMap.get(trainingTaskSchedule.getMaterialId());
                    // A material that did not load is skipped for this schedule only; unlike the
                    // course and job paths, the set is not emptied.
                    if(ObjectUtils.isEmpty(trainingMaterial)) {
                        continue;
                    }

                    // Reassigned because syncMaterial may return a new empty list instead of the
                    // list passed in.
                    allUserIdList = syncMaterial(trainingTaskSchedule, trainingMaterial, userIdList, allUserIdList);

                } else if(trainingTaskSchedule.getTaskType() == 1 && trainingTaskSchedule.getTrainingId() != null) {
                    // syncTrain removes users from allUserIdList in place, so no return value is
                    // needed.
                    syncTrain(projectId, trainingTaskSchedule, userIdList, allUserIdList);
                }
            }

            // Shifts left with no users are kept out of the map.
            if(!CollectionUtils.isEmpty(allUserIdList)) {
                allUserIdMap.put(shiftId, allUserIdList);
            }

        }
        return allUserIdMap;
    }

    /**
     * Asks the training service, passing 3, the project id and the schedule id, which users
     * finished. Each finisher's task row for this schedule gets status 4, end time now and rate
     * 100. Every other user is removed from the shift list, and a user missing from the returned
     * map counts as not finished.
     */
    private void syncTrain(Integer projectId, TrainingTaskSchedule trainingTaskSchedule, List<Integer> userIdList, List<Integer> allUserIdList) {
        //培训逻辑
        Map<Integer, UserTrainingStatusBo> isFinishTrainingMap = trainService.isFinishTraining(trainingTaskSchedule.getTrainingId(), userIdList, 3, projectId, trainingTaskSchedule.getId());
        for(Integer userId: userIdList) {
            UserTrainingStatusBo userTrainingStatusBo = isFinishTrainingMap.get(userId);
            if(!ObjectUtils.isEmpty(userTrainingStatusBo) && userTrainingStatusBo.isIsFinish()) {
                LambdaUpdateWrapper<TrainingLearnTaskUser> wrapper4 = new LambdaUpdateWrapper<>();

                wrapper4.eq(TrainingLearnTaskUser::getProjectTaskScheduleId, trainingTaskSchedule.getId())
                        .eq(TrainingLearnTaskUser::getUserId, userId)
                        .set(TrainingLearnTaskUser::getTaskStatus, 4)
                        .set(TrainingLearnTaskUser::getEndTime, new Date())
                        .set(TrainingLearnTaskUser::getRate, 100);

                trainingLearnTaskUserMapper.update(null, wrapper4);
            } else {
                // remove(Object) is chosen because userId is an Integer; a primitive int would
                // call remove(int) and delete by position instead.
                allUserIdList.remove(userId);
            }
        }
    }

    /**
     * Material counterpart of syncTrain. A user whose first view record gives a read rate of at
     * least 1 has the task row set to status 4, end time now, a use time and rate 100; any other
     * user is removed from the shift list. Returns the narrowed list, or a new empty list when
     * none of the users has any view record.
     */
    private List<Integer> syncMaterial(TrainingTaskSchedule trainingTaskSchedule, TrainingMaterial trainingMaterial, List<Integer> userIdList, List<Integer> allUserIdList) {
        List<TrainingUserViewTimeVo> trainingUserViewTimeVoList = trainingCommonService.selectViewTimeByUserId(0, userIdList, Collections.singletonList(trainingMaterial.getId()), null, null);
        // In that case no task row is updated, and the caller replaces the shift's user list with
        // this empty list.
        if(CollectionUtils.isEmpty(trainingUserViewTimeVoList)) {
            return Lists.newArrayList();
        }
        // Only the first record in each user's group is used below.
        Map<Integer, List<TrainingUserViewTimeVo>> viewTimeMap = trainingUserViewTimeVoList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
        for(Integer userId: userIdList) {
            List<TrainingUserViewTimeVo> userViewTimeVoList = viewTimeMap.get(userId);
            // 没有观看记录的用户视为未完成
            if(CollectionUtils.isEmpty(userViewTimeVoList)) {
                allUserIdList.remove(userId);
                continue;
            }
            TrainingUserViewTimeVo trainingUserViewTimeVo = userViewTimeVoList.get(0);
            Integer viewTimes = trainingUserViewTimeVo.getViewTimes();
            BigDecimal readRate = materialService.getMaterialFinishRate(trainingMaterial, viewTimes);

            if(readRate.compareTo(BigDecimal.ONE) >= 0) {
                LambdaUpdateWrapper<TrainingLearnTaskUser> wrapper4 = new LambdaUpdateWrapper<>();

                wrapper4.eq(TrainingLearnTaskUser::getProjectTaskScheduleId, trainingTaskSchedule.getId())
                        .eq(TrainingLearnTaskUser::getUserId, userId)
                        .set(TrainingLearnTaskUser::getTaskStatus, 4)
                        .set(TrainingLearnTaskUser::getEndTime, new Date())
                        .set(TrainingLearnTaskUser::getUseTime, viewTimes)
                        .set(TrainingLearnTaskUser::getRate, 100);

                // Matches on schedule and user only, so every row of that user for this schedule
                // is changed.
                trainingLearnTaskUserMapper.update(null, wrapper4);
            } else {
                allUserIdList.remove(userId);
            }
        }
        // The same list object that was passed in, with non-finishers removed.
        return allUserIdList;
    }

    /**
     * Backfills finish times for view summary rows whose id lies in [startId, endId], inclusive.
     * Type 1 handles material rows using view records with learn type 0, type 2 handles training
     * rows using learn type 1, and any other type does nothing. For each fully viewed row it
     * replays the user's view records in creation order. The finish time is the creation time of
     * the record at which the running total first reaches the summary's view time.
     */
    @Override
    public void saveViewTimeFinishTime(Integer startId, Integer endId, Integer type) {
        if(type == 1) {
            LambdaQueryWrapper<TrainingUserViewTimeMaterial> wrapper1 = new LambdaQueryWrapper<>();
            // Rows that already have a finish time, or lack a material or user, are excluded, so
            // rerunning over the same range touches only rows still unset.
            wrapper1.ge(TrainingUserViewTimeMaterial::getId, startId)
                    .le(TrainingUserViewTimeMaterial::getId, endId)
                    .isNotNull(TrainingUserViewTimeMaterial::getMaterialId)
                    .isNotNull(TrainingUserViewTimeMaterial::getUserId)
                    .isNull(TrainingUserViewTimeMaterial::getFinishTime);
            List<TrainingUserViewTimeMaterial> userViewTimeMaterials = trainingUserViewTimeMaterialMapper.selectList(wrapper1);

            if(CollectionUtils.isEmpty(userViewTimeMaterials)) {
                return;
            }
            // Materials for all selected rows are loaded once and indexed by id.
            List<Integer> trainingMaterialIds = userViewTimeMaterials.stream().map(TrainingUserViewTimeMaterial::getMaterialId).distinct().collect(Collectors.toList());
            List<TrainingMaterial> trainingMaterials = trainingMaterialMapper.selectBatchIds(trainingMaterialIds);
            Map<Integer, TrainingMaterial> materialMap = trainingMaterials.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
            for(TrainingUserViewTimeMaterial userViewTimeMaterial: userViewTimeMaterials) {
                TrainingMaterial trainingMaterial = materialMap.get(userViewTimeMaterial.getMaterialId());
                if(ObjectUtils.isEmpty(trainingMaterial)) {
                    continue;
                }
                // The read rate comes from the summary's total view time for the material.
                BigDecimal rate = materialService.getMaterialFinishRate(trainingMaterial, userViewTimeMaterial.getViewTime());
                // Only a rate exactly equal to 1 qualifies; a rate above 1 leaves the row
                // unchanged.
                if(rate.compareTo(BigDecimal.ONE) == 0) {
                    int totalViewTime = 0;
                    LambdaQueryWrapper<TrainingUserViewTime> wrapper = new LambdaQueryWrapper<>();
                    wrapper.eq(TrainingUserViewTime::getUserId, userViewTimeMaterial.getUserId())
                            .eq(TrainingUserViewTime::getMaterialId, userViewTimeMaterial.getMaterialId())
                            .eq(TrainingUserViewTime::getLearnType, 0)
                            .orderByAsc(TrainingUserViewTime::getCreateTime);
                    // Ordered by creation time ascending so the running sum follows the order in
                    // which the views happened.
                    List<TrainingUserViewTime> viewTimeList = trainingUserViewTimeMapper.selectList(wrapper);
                    if(CollectionUtils.isEmpty(viewTimeList)) {
                        continue;
                    }
                    // Example: summary view time 300 and records of 120, 100 and 90 give totals
                    // 120, 220 and 310, so the third record's creation time becomes the finish
                    // time.
                    for(TrainingUserViewTime userViewTime: viewTimeList) {
                        totalViewTime += userViewTime.getViewTime();
                        // Summing stops at the first record that reaches the total. If none does,
                        // the finish time stays as loaded, which the query required to be null,
                        // and that value is written back.
                        if(totalViewTime >= userViewTimeMaterial.getViewTime()) {
                            userViewTimeMaterial.setFinishTime(userViewTime.getCreateTime());
                            break;
                        }
                    }
                    // Sets only the finish time, on this one row by id.
                    LambdaUpdateWrapper<TrainingUserViewTimeMaterial> wrapper2 = new LambdaUpdateWrapper<>();
                    wrapper2.eq(TrainingUserViewTimeMaterial::getId, userViewTimeMaterial.getId())
                            .set(TrainingUserViewTimeMaterial::getFinishTime, userViewTimeMaterial.getFinishTime());
                    trainingUserViewTimeMaterialMapper.update(null, wrapper2);
                }
            }
        } else if (type == 2) {
            // Same steps as the material branch, over training view summary rows and view records
            // with learn type 1.
            LambdaQueryWrapper<TrainingUserViewTimeTraining> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.ge(TrainingUserViewTimeTraining::getId, startId)
                    .le(TrainingUserViewTimeTraining::getId, endId)
                    .isNotNull(TrainingUserViewTimeTraining::getMaterialId)
                    .isNotNull(TrainingUserViewTimeTraining::getUserId)
                    .isNull(TrainingUserViewTimeTraining::getFinishTime);
            List<TrainingUserViewTimeTraining> userViewTimeTrainings = trainingUserViewTimeTrainingMapper.selectList(wrapper1);

            if(CollectionUtils.isEmpty(userViewTimeTrainings)) {
                return;
            }
            List<Integer> trainingMaterialIds = userViewTimeTrainings.stream().map(TrainingUserViewTimeTraining::getMaterialId).distinct().collect(Collectors.toList());
            List<TrainingMaterial> trainingMaterials = trainingMaterialMapper.selectBatchIds(trainingMaterialIds);
            Map<Integer, TrainingMaterial> materialMap = trainingMaterials.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
            for(TrainingUserViewTimeTraining userViewTimeTraining: userViewTimeTrainings) {
                TrainingMaterial trainingMaterial = materialMap.get(userViewTimeTraining.getMaterialId());
                if(ObjectUtils.isEmpty(trainingMaterial)) {
                    continue;
                }
                BigDecimal rate = materialService.getMaterialFinishRate(trainingMaterial, userViewTimeTraining.getViewTime());
                if(rate.compareTo(BigDecimal.ONE) == 0) {
                    int totalViewTime = 0;
                    LambdaQueryWrapper<TrainingUserViewTime> wrapper = new LambdaQueryWrapper<>();
                    wrapper.eq(TrainingUserViewTime::getUserId, userViewTimeTraining.getUserId())
                            .eq(TrainingUserViewTime::getMaterialId, userViewTimeTraining.getMaterialId())
                            .eq(TrainingUserViewTime::getLearnType, 1)
                            .orderByAsc(TrainingUserViewTime::getCreateTime);
                    List<TrainingUserViewTime> viewTimeList = trainingUserViewTimeMapper.selectList(wrapper);
                    if(CollectionUtils.isEmpty(viewTimeList)) {
                        continue;
                    }
                    for(TrainingUserViewTime userViewTime: viewTimeList) {
                        totalViewTime += userViewTime.getViewTime();
                        if(totalViewTime >= userViewTimeTraining.getViewTime()) {
                            userViewTimeTraining.setFinishTime(userViewTime.getCreateTime());
                            break;
                        }
                    }
                    LambdaUpdateWrapper<TrainingUserViewTimeTraining> wrapper2 = new LambdaUpdateWrapper<>();
                    wrapper2.eq(TrainingUserViewTimeTraining::getId, userViewTimeTraining.getId())
                            .set(TrainingUserViewTimeTraining::getFinishTime, userViewTimeTraining.getFinishTime());
                    trainingUserViewTimeTrainingMapper.update(null, wrapper2);
                }
            }
        }

    }

    /**
     * Sets finish times for study status rows with id in [startId, endId], status 2 and no finish
     * time yet. For each attachment of the row's training, it finds the user's earliest material
     * finish or paper submission. The row's finish time is the latest of these, taken over the
     * attachments scanned before the first one without a record.
     */
    @Override
    public void saveStudyStatus(Integer startId, Integer endId) {
        LambdaQueryWrapper<TrainingStudyStatus> wrapper1 = new LambdaQueryWrapper<>();
        // The null finish time filter makes repeated runs skip rows that are already filled.
        wrapper1.ge(TrainingStudyStatus::getId, startId)
                .le(TrainingStudyStatus::getId, endId)
                .eq(TrainingStudyStatus::getStatus, 2)
                .isNull(TrainingStudyStatus::getFinishTime);
        List<TrainingStudyStatus> trainingStudyStatusList = trainingStudyStatusMapper.selectList(wrapper1);

        if(CollectionUtils.isEmpty(trainingStudyStatusList)) {
            return;
        }

        // Rows without a training id cannot be matched to attachments; if no row has one, the call
        // ends.
        List<Integer> trainingIds = trainingStudyStatusList.stream().map(TrainingStudyStatus::getTrainingId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if(CollectionUtils.isEmpty(trainingIds)) {
            return;
        }
        // These user ids limit the view and paper queries below to users that occur in the
        // selected rows.
        List<Integer> userIds = trainingStudyStatusList.stream().map(TrainingStudyStatus::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

        LambdaQueryWrapper<TrainingChapterAttach> wrapper2 = new LambdaQueryWrapper<>();

        // Loads, in one query, only the attachments with isDel 0 for the selected trainings; they
        // are then grouped by training id.
        wrapper2.in(TrainingChapterAttach::getTrainingId, trainingIds)
                .eq(TrainingChapterAttach::getIsDel, 0);

        List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper2);

        Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap = new HashMap<>();

        Map<Integer, List<TrainingUserViewTimeMaterial>> viewMaterialMap = new HashMap<>();

        Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();

        if(!CollectionUtils.isEmpty(trainingChapterAttachList)) {
            trainingChapterAttachMap = trainingChapterAttachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));
            List<Integer> materialIdList = trainingChapterAttachList.stream().map(TrainingChapterAttach::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(materialIdList)) {
                LambdaQueryWrapper<TrainingUserViewTimeMaterial> wrapper3 = new LambdaQueryWrapper<>();
                // Finish records for all selected users are sorted ascending by finish time, so
                // within each material group a user's first match is that user's earliest finish.
                wrapper3.in(TrainingUserViewTimeMaterial::getMaterialId, materialIdList)
                        .in(TrainingUserViewTimeMaterial::getUserId, userIds)
                        .isNotNull(TrainingUserViewTimeMaterial::getFinishTime)
                        .orderByAsc(TrainingUserViewTimeMaterial::getFinishTime);
                List<TrainingUserViewTimeMaterial> materialViewList = trainingUserViewTimeMaterialMapper.selectList(wrapper3);
                if(!CollectionUtils.isEmpty(materialViewList)) {
                    // groupingBy keeps the sorted order inside each group, which the get(0) calls
                    // below rely on.
                    viewMaterialMap = materialViewList.stream().collect(Collectors.groupingBy(TrainingUserViewTimeMaterial::getMaterialId));
                }
            }
            List<Integer> paperIdList = trainingChapterAttachList.stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(paperIdList)) {
                LambdaQueryWrapper<TrainingUserPaper> wrapper4 = new LambdaQueryWrapper<>();
                // Only user papers with source type 1 and a submit time are used, sorted so the
                // first of a user's submissions in each group is the earliest.
                wrapper4.in(TrainingUserPaper::getTrainingPaperId, paperIdList)
                        .in(TrainingUserPaper::getUserId, userIds)
                        .eq(TrainingUserPaper::getSourceType, 1)
                        .isNotNull(TrainingUserPaper::getSubmitTime)
                        .orderByAsc(TrainingUserPaper::getSubmitTime);
                List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(wrapper4);
                if(!CollectionUtils.isEmpty(trainingUserPaperList)) {
                    // Grouped by paper id with the submit-time order kept inside each group.
                    userPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                }
            }
        }

        // Fixed once so every row is compared against the same instant.
        Date now = new Date();

        for(TrainingStudyStatus trainingStudyStatus: trainingStudyStatusList) {

            // A training with no attachments leaves its row unset.
            List<TrainingChapterAttach> chapterAttachList = trainingChapterAttachMap.get(trainingStudyStatus.getTrainingId());

            if(CollectionUtils.isEmpty(chapterAttachList)) {
                continue;
            }
            // Starts empty and is raised to the latest attachment time found. It is written
            // back only if it is set and below "now".
            Date finishTime = null;
            // Attachments are scanned in the order the query returned them, and the label lets the
            // inner branches leave the loop directly. An attachment with neither a material id nor
            // a paper id is passed over.
            loop: for(TrainingChapterAttach chapterAttach: chapterAttachList) {
                if(chapterAttach.getMaterialId() != null) {
                    // Filters the sorted group to this row's user; getOrDefault avoids a null when
                    // nobody finished the material.
                    List<TrainingUserViewTimeMaterial> viewTimeMaterialList = viewMaterialMap.getOrDefault(chapterAttach.getMaterialId(), Collections.emptyList()).stream().filter(x -> Objects.equals(x.getUserId(), trainingStudyStatus.getUserId())).collect(Collectors.toList());
                    if(!CollectionUtils.isEmpty(viewTimeMaterialList)) {
                        // The user's earliest finish for this material. finishTime only ever moves
                        // later: a material done at 10:00 and a paper submitted at 11:00 give
                        // 11:00.
                        TrainingUserViewTimeMaterial viewTimeMaterial = viewTimeMaterialList.get(0);
                        if(finishTime == null || finishTime.compareTo(viewTimeMaterial.getFinishTime()) < 0) {
                            finishTime = viewTimeMaterial.getFinishTime();
                        }
                    } else {
                        // An attachment with no finish record stops the scan. Any earlier
                        // attachment may already have set finishTime, in which case that value
                        // is still saved.
                        break loop;
                    }
                } else if(chapterAttach.getPaperId() != null) {
                    // Same per-user filter, over submissions of this paper.
                    List<TrainingUserPaper> userPaperList = userPaperMap.getOrDefault(chapterAttach.getPaperId(), Collections.emptyList()).stream().filter(x -> Objects.equals(x.getUserId(), trainingStudyStatus.getUserId())).collect(Collectors.toList());
                    if(!CollectionUtils.isEmpty(userPaperList)) {
                        TrainingUserPaper userPaper = userPaperList.get(0);
                        if(finishTime == null || finishTime.compareTo(userPaper.getSubmitTime()) < 0) {
                            finishTime = userPaper.getSubmitTime();
                        }
                    } else {
                        break loop;
                    }
                }
            }
            // When no attachment supplied a time, finishTime stays null and the row is
            // left unchanged.
            if(finishTime != null && finishTime.compareTo(now) < 0) {
                // Updates only the finish time of this one row, by id.
                trainingStudyStatusMapper.update(null, new LambdaUpdateWrapper<TrainingStudyStatus>().eq(TrainingStudyStatus::getId, trainingStudyStatus.getId()).set(TrainingStudyStatus::getFinishTime, finishTime));
            }
        }

    }
}
