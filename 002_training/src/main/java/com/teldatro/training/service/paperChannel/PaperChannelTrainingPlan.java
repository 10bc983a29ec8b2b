/*
 * Resolves, for exam papers attached to training plans, which users each paper applies to, what
 * exam records exist for it, and which course it belongs to, and it migrates older paper data into
 * the per-task layout. A plan's audience starts as every user id of the caller's group. An
 * appointed plan narrows it to users named directly or reached through roles, tags or
 * organizations. A finished plan then drops the ids returned by selectOverGroupTime. Exam records
 * are user-paper rows filtered by the training-plan source value of PaperSourceEnum. The migration
 * reads course, stage and task ids once and uses them in memory to flag papers as deleted and to
 * copy papers per task.
 */
package com.teldatro.training.service.paperChannel;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.dto.ProjectInfoDto;
import com.teldatro.training.dto.TrainingPlanDto;
import com.teldatro.training.enums.PaperSourceEnum;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperTurnsMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStage;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperTurns;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.ExamineeDetailRequest;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.PaperManagementExamineeDetailVo;
import com.teldatro.training.vo.PaperVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * The PaperChannel implementation for training-plan papers, where a paper's project id is a
 * training course id. It holds no state of its own besides the injected mappers and services.
 */
@Component
public class PaperChannelTrainingPlan implements PaperChannel {

    private static final Logger log = LoggerFactory.getLogger(PaperChannelTrainingPlan.class);

    @Autowired
    private TrainingCourseStageTaskMapper trainingCourseStageTaskMapper;
    @Autowired
    private TrainingCourseUserMapper trainingCourseUserMapper;
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingCourseMapper trainingCourseMapper;
    @Autowired
    private TrainingCourseStageMapper trainingCourseStageMapper;
    /**
     * Used for copying a paper per task during migration and for building examinee details. Its
     * static getPaperSituationMap is called through the class name instead.
     */
    @Autowired
    private PaperUtil paperUtil;
    @Autowired
    private TrainingPaperTurnsMapper trainingPaperTurnsMapper;
    @Autowired
    private TrainingUserQuestionMapper trainingUserQuestionMapper;
    @Resource
    private UserUtilService userUtilService;

    @Override
    public Map<Integer, List<Integer>> handlePaperUserScope(List<PaperVo> allPaperList, Users user) {
        List<Integer> courseIds = allPaperList.stream().map(PaperVo::getProjectId).collect(Collectors.toList());
        List<TrainingPlanDto> paperOfTrainingPlanInfoList = trainingCourseMapper.getTrainingPlanInfoByCourseId(courseIds);
        // If the query returns two rows for one course id, the first is kept instead of throwing
        // on the duplicate key.
        Map<Integer, TrainingPlanDto> paperOfTrainingPlanInfoMap = paperOfTrainingPlanInfoList.stream().collect(Collectors.toMap(TrainingPlanDto::getCourseId, trainingPlanDto -> trainingPlanDto, (existing, replacement) -> existing));
        List<Integer> courseIdList = paperOfTrainingPlanInfoList.stream().map(TrainingPlanDto::getCourseId).collect(Collectors.toList());
        LambdaQueryWrapper<TrainingCourseUser> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(TrainingCourseUser::getCourseId, courseIdList).eq(TrainingCourseUser::getCourseType, 1);
        // The course-user query is skipped when no paper resolved to a plan, so nothing is read
        // for an empty id list. Only rows with course type 1 are loaded.
        List<TrainingCourseUser> courseUserList = CollectionUtils.isEmpty(courseIdList) ? new ArrayList<>() : trainingCourseUserMapper.selectList(wrapper);
        Map<Integer, List<TrainingCourseUser>> courseUserMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(courseUserList)) {
            courseUserMap = courseUserList.stream().collect(Collectors.groupingBy(TrainingCourseUser::getCourseId));
        }

        // The group list is read once and copied per paper below, so retainAll and removeAll on
        // one paper's list never change another paper's scope.
        List<Integer> allUserId = userUtilService.getUserListByGroupId(user.getGroupId());
        Map<Integer, List<Integer>> result = new HashMap<>();
        for (PaperVo paperVo : allPaperList) {
            Integer paperId = paperVo.getId();
            Integer courseId = paperVo.getProjectId();
            if (paperOfTrainingPlanInfoMap.containsKey(courseId)) {
                TrainingPlanDto paperOfTrainingPlanInfo = paperOfTrainingPlanInfoMap.get(courseId);
                List<Integer> initialUserIdList = new ArrayList<>();
                initialUserIdList.addAll(allUserId);

                // Appointed plans are limited to the assigned users
                if (paperOfTrainingPlanInfo.getAppointType() == 1) {
                    List<TrainingCourseUser> courseUsers = courseUserMap.get(paperOfTrainingPlanInfo.getCourseId());
                    if (!CollectionUtils.isEmpty(courseUsers)) {
                        List<Integer> myUserIds = getPaperUserScopeByPaper(courseUsers, user);
                        // An assignment that resolves to no users leaves the full group list in
                        // place rather than emptying it. Example: group [1,2,3,4] with assigned
                        // user 2 and a role resolving to [3,5] gives myUserIds [2,3,5], and
                        // retainAll leaves [2,3].
                        if (!CollectionUtils.isEmpty(myUserIds)) {
                            initialUserIdList.retainAll(myUserIds);
                        }
                    }
                }

                // Finished plans exclude users who left the group after the end time
                if (paperOfTrainingPlanInfo.getStatus() == 3 && !CollectionUtils.isEmpty(initialUserIdList)) {
                    List<Integer> reUserIds = userUtilService.selectOverGroupTime(paperOfTrainingPlanInfo.getEnterpriseId(), paperOfTrainingPlanInfo.getEndTime());
                    if (!CollectionUtils.isEmpty(reUserIds)) {
                        initialUserIdList.removeAll(reUserIds);
                    }
                }
                // distinct keeps the first occurrence of each id in group-list order, so
                // duplicates in the group list or from the narrowing never reach callers. The
                // single-paper version does not do this.
                result.put(paperId, initialUserIdList.stream().distinct().collect(Collectors.toList()));
            } else {
                result.put(paperId, null);
            }
        }

        return result;
    }

    /**
     * Builds the union of user ids reached by one course's assignment rows. Direct user ids come
     * first, then role, tag and organization matches. The result can hold duplicates, and direct
     * ids are not checked against the group here. Both callers apply it through retainAll on the
     * group list, which discards duplicates' effect and ids outside the group. Each lookup is
     * skipped when its id list is empty. Role, tag and organization lookups are scoped by the
     * caller's group id.
     */
    private List<Integer> getPaperUserScopeByPaper(List<TrainingCourseUser> courseUsers, Users user) {
        List<Integer> myUserIds = new ArrayList<>();
        // Users are collected from direct user ids, roles, tags and organizations
        List<Integer> roleIdList = courseUsers.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<String> organizeIdList = courseUsers.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<Integer> tagIdList = courseUsers.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<Integer> userIdList = courseUsers.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

        myUserIds.addAll(userIdList);
        if (!CollectionUtils.isEmpty(roleIdList)) {
            List<Integer> roleUserIds = userUtilService.selectUsersByRoles(roleIdList, user.getGroupId());
            if (!CollectionUtils.isEmpty(roleUserIds)) {
                myUserIds.addAll(roleUserIds);
            }
        }
        if (!CollectionUtils.isEmpty(tagIdList)) {
            // The tag lookup gets null as its third argument. The role and organization lookups
            // take only two arguments.
            List<Integer> tagUserIds = userUtilService.selectUserIdsByTagIds(tagIdList, user.getGroupId(), null);
            if (!CollectionUtils.isEmpty(tagUserIds)) {
                myUserIds.addAll(tagUserIds);
            }
        }
        if (!CollectionUtils.isEmpty(organizeIdList)) {
            List<Integer> orgUserIds = userUtilService.selectUserIdsByOrganizeIds(organizeIdList, user.getGroupId());
            if (!CollectionUtils.isEmpty(orgUserIds)) {
                myUserIds.addAll(orgUserIds);
            }
        }
        return myUserIds;
    }

    @Override
    public Map<Integer, PaperVo> handlePaperSituation( List<PaperVo> allPaperList, Users user ) {
        // 获取所有考试记录填充进去
        List<Integer> paperIds = allPaperList.stream().map(PaperVo::getId).collect(Collectors.toList());
        LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingUserPaper::getSourceType, PaperSourceEnum.TRAINING_PLAN.getUserPaperTableValue());
        wrapper.in(TrainingUserPaper::getTrainingPaperId, paperIds);
        // Only records whose source type is the training-plan value are read, so records of the
        // same paper id from other channels are excluded.
        List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMapper.selectList(wrapper);
        return PaperUtil.getPaperSituationMap(allPaperList, trainingUserPapers, null);
    }

    @Override
    public void handleOldData(Integer enterpriseId) {
        LambdaQueryWrapper<TrainingCourse> courseLambdaQueryWrapper = new LambdaQueryWrapper<>();
        courseLambdaQueryWrapper.eq(Objects.nonNull(enterpriseId), TrainingCourse::getEnterpriseId, enterpriseId);
        courseLambdaQueryWrapper.select(TrainingCourse::getId);
        // Course, stage and stage-task ids are loaded once as sets so that the existence checks in
        // both phases need no further queries. Only the id column is selected.
        Set<Integer> courseIdSet = trainingCourseMapper.selectList(courseLambdaQueryWrapper).stream().map(TrainingCourse::getId).collect(Collectors.toSet());
        LambdaQueryWrapper<TrainingCourseStage> courseStageLambdaQueryWrapper = new LambdaQueryWrapper<>();
        courseStageLambdaQueryWrapper.eq(Objects.nonNull(enterpriseId), TrainingCourseStage::getEnterpriseId, enterpriseId);
        courseStageLambdaQueryWrapper.select(TrainingCourseStage::getId);
        Set<Integer> stageIdSet = trainingCourseStageMapper.selectList(courseStageLambdaQueryWrapper).stream().map(TrainingCourseStage::getId).collect(Collectors.toSet());
        LambdaQueryWrapper<TrainingCourseStageTask> trainingCourseStageTaskLambdaQueryWrapper = new LambdaQueryWrapper<>();
        trainingCourseStageTaskLambdaQueryWrapper.eq(Objects.nonNull(enterpriseId), TrainingCourseStageTask::getEnterpriseId, enterpriseId);
        trainingCourseStageTaskLambdaQueryWrapper.select(TrainingCourseStageTask::getId);
        Set<Integer> courseStageTaskIdSet = trainingCourseStageTaskMapper.selectList(trainingCourseStageTaskLambdaQueryWrapper).stream().map(TrainingCourseStageTask::getId).collect(Collectors.toSet());
        LambdaQueryWrapper<TrainingPaper> trainingPaperLambdaQueryWrapper = new LambdaQueryWrapper<>();
        trainingPaperLambdaQueryWrapper.eq(TrainingPaper::getProjectShow, PaperSourceEnum.TRAINING_PLAN.getPaperTableValue());
        trainingPaperLambdaQueryWrapper.eq(Objects.nonNull(enterpriseId), TrainingPaper::getEnterpriseId, enterpriseId);
        trainingPaperLambdaQueryWrapper.select(TrainingPaper::getId);
        List<TrainingPaper> trainingPapers = trainingPaperMapper.selectList(trainingPaperLambdaQueryWrapper);
        List<Integer> trainingPaperIdList = trainingPapers.stream().map(TrainingPaper::getId).collect(Collectors.toList());
        LambdaQueryWrapper<TrainingCourseStageTask> taskLambdaQueryWrapper = new LambdaQueryWrapper<>();
        taskLambdaQueryWrapper.in(TrainingCourseStageTask::getPaperId, trainingPaperIdList);
        taskLambdaQueryWrapper.eq(Objects.nonNull(enterpriseId), TrainingCourseStageTask::getEnterpriseId, enterpriseId);
        taskLambdaQueryWrapper.select(TrainingCourseStageTask::getId, TrainingCourseStageTask::getStageId, TrainingCourseStageTask::getCourseId, TrainingCourseStageTask::getPaperId);
        // The task and turns queries are skipped when no tagged paper exists. Their wrappers are
        // still built, but never run with an empty id list.
        List<TrainingCourseStageTask> trainingCourseStageTaskList = CollectionUtils.isEmpty(trainingPaperIdList) ? new ArrayList<>() : trainingCourseStageTaskMapper.selectList(taskLambdaQueryWrapper);
        LambdaQueryWrapper<TrainingPaperTurns> trainingPaperTurnsLambdaQueryWrapper = new LambdaQueryWrapper<>();
        // Only turns rows of type 4 are read, and only task, project and paper ids are selected,
        // which are the fields the turns branch below uses.
        trainingPaperTurnsLambdaQueryWrapper.eq(TrainingPaperTurns::getTurnType, 4);
        trainingPaperTurnsLambdaQueryWrapper.eq(Objects.nonNull(enterpriseId), TrainingPaperTurns::getEnterpriseId, enterpriseId);
        trainingPaperTurnsLambdaQueryWrapper.in(TrainingPaperTurns::getPaperId, trainingPaperIdList);
        trainingPaperTurnsLambdaQueryWrapper.select(TrainingPaperTurns::getTaskId, TrainingPaperTurns::getProjectId, TrainingPaperTurns::getPaperId);
        List<TrainingPaperTurns> trainingPaperTurnsList = CollectionUtils.isEmpty(trainingPaperIdList) ? new ArrayList<>() : trainingPaperTurnsMapper.selectList(trainingPaperTurnsLambdaQueryWrapper);
        Map<Integer, TrainingCourseStageTask> courseStageTaskMap;
        if (!CollectionUtils.isEmpty(trainingCourseStageTaskList)) {
            // Two tasks pointing at the same paper id keep the first task of the query.
            courseStageTaskMap = trainingCourseStageTaskList.stream().collect(Collectors.toMap(TrainingCourseStageTask::getPaperId, courseStageTask -> courseStageTask, (existing, replacement) -> existing));
        } else {
            courseStageTaskMap = new HashMap<>();
        }
        Map<Integer, TrainingPaperTurns> paperTurnsMap;
        if (!CollectionUtils.isEmpty(trainingPaperTurnsList)) {
            // Same as above: a paper id appearing in two turns rows keeps the first row.
            paperTurnsMap = trainingPaperTurnsList.stream().collect(Collectors.toMap(TrainingPaperTurns::getPaperId, paperTurns -> paperTurns, (existing, replacement) -> existing));
        } else {
            paperTurnsMap = new HashMap<>();
        }
        if (!CollectionUtils.isEmpty(trainingPaperIdList)) {
            // A fresh entity with only id, project id and delete flag set is written for each
            // tagged paper. A stage-task match takes precedence over a turns match, and a paper
            // matched by neither gets only the delete flag 1.
            trainingPaperIdList.forEach(trainingPaperId -> {
                TrainingPaper trainingPaper = new TrainingPaper();
                trainingPaper.setId(trainingPaperId);
                if (courseStageTaskMap.containsKey(trainingPaperId)) {
                    TrainingCourseStageTask courseStageTask = courseStageTaskMap.get(trainingPaperId);
                    Integer courseId = courseStageTask.getCourseId();
                    Integer stageId = courseStageTask.getStageId();
                    trainingPaper.setProjectId(courseId);

                    // Deleted when the course or stage no longer exists
                    Integer isDel = 0;
                    if (!courseIdSet.contains(courseId)) {
                        isDel = 1;
                    } else if (!stageIdSet.contains(stageId)) {
                        isDel = 1;
                    }
                    trainingPaper.setIsDel(isDel);
                } else if (paperTurnsMap.containsKey(trainingPaperId)) {
                    TrainingPaperTurns paperTurns = paperTurnsMap.get(trainingPaperId);
                    Integer courseId = paperTurns.getProjectId();
                    Integer stageTaskId = paperTurns.getTaskId();
                    trainingPaper.setProjectId(courseId);

                    // Deleted when the course or stage task no longer exists
                    Integer isDel = 0;
                    if (!courseIdSet.contains(courseId)) {
                        isDel = 1;
                    } else if (!courseStageTaskIdSet.contains(stageTaskId)) {
                        isDel = 1;
                    }
                    trainingPaper.setIsDel(isDel);
                } else {
                    trainingPaper.setIsDel(1);
                }
                trainingPaperMapper.updateById(trainingPaper);
            });
        }

        LambdaQueryWrapper<TrainingPaper> paperLambdaQueryWrapper = new LambdaQueryWrapper<>();
        // Phase two starts from papers whose training-plan tag is null, so papers handled in phase
        // one are not copied.
        paperLambdaQueryWrapper.isNull(TrainingPaper::getProjectShow);
        paperLambdaQueryWrapper.eq(Objects.nonNull(enterpriseId), TrainingPaper::getEnterpriseId, enterpriseId);
        paperLambdaQueryWrapper.select(TrainingPaper::getId);
        List<TrainingPaper> trainingPaperList = trainingPaperMapper.selectList(paperLambdaQueryWrapper);
        List<Integer> paperIdList = trainingPaperList.stream().map(TrainingPaper::getId).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(paperIdList)) {
            LambdaQueryWrapper<TrainingCourseStageTask> courseStageTaskLambdaQueryWrapper = new LambdaQueryWrapper<>();
            courseStageTaskLambdaQueryWrapper.in(TrainingCourseStageTask::getPaperId, paperIdList);
            // Only tasks of type 2 that reference one of these papers are processed. A paper used
            // by two such tasks yields two copies, each owning only its own task's records, and a
            // paper used by none is left untouched.
            courseStageTaskLambdaQueryWrapper.eq(TrainingCourseStageTask::getTaskType, 2);
            courseStageTaskLambdaQueryWrapper.eq(Objects.nonNull(enterpriseId), TrainingCourseStageTask::getEnterpriseId, enterpriseId);
            courseStageTaskLambdaQueryWrapper.select(TrainingCourseStageTask::getId, TrainingCourseStageTask::getStageId, TrainingCourseStageTask::getCourseId, TrainingCourseStageTask::getPaperId);
            List<TrainingCourseStageTask> courseStageTaskList = trainingCourseStageTaskMapper.selectList(courseStageTaskLambdaQueryWrapper);
            if (!CollectionUtils.isEmpty(courseStageTaskList)) {
                courseStageTaskList.forEach(courseStageTask -> {
                    Integer courseId = courseStageTask.getCourseId();
                    Integer stageId = courseStageTask.getStageId();
                    Integer stageTaskId = courseStageTask.getId();
                    Integer paperId = courseStageTask.getPaperId();
                    // The delete flag is computed the same way as for stage-task matches in phase
                    // one and is handed to copyPaper.
                    Integer isDel = 0;
                    if (!courseIdSet.contains(courseId)) {
                        isDel = 1;
                    } else if (!stageIdSet.contains(stageId)) {
                        isDel = 1;
                    }
                    // Copy the paper for this task, then rebind the task's user papers and questions to the copy
                    Integer newPaperId = paperUtil.copyPaper(paperId, PaperSourceEnum.TRAINING_PLAN.getPaperTableValue(), courseId, stageTaskId, null, isDel);
                    LambdaQueryWrapper<TrainingUserPaper> trainingUserPaperLambdaQueryWrapper = new LambdaQueryWrapper<>();
                    // Records are matched on the old paper id together with course, task and
                    // training-plan source type, so records of the same paper under another task
                    // stay with that task's copy.
                    trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getTrainingPaperId, paperId);
                    trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getSourceProjectId, courseId);
                    trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getSourceTaskId, stageTaskId);
                    trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getSourceType, PaperSourceEnum.TRAINING_PLAN.getUserPaperTableValue());
                    trainingUserPaperLambdaQueryWrapper.select(TrainingUserPaper::getId, TrainingUserPaper::getSourceProjectId, TrainingUserPaper::getSourceTaskId);
                    List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(trainingUserPaperLambdaQueryWrapper);
                    // The user-paper ids are collected before their paper id is rewritten. The
                    // question query below filters on these ids and on the old paper id.
                    List<Integer> allUserPaperIdList = new ArrayList<>();
                    if (trainingUserPaperList != null && trainingUserPaperList.size() > 0) {
                        allUserPaperIdList.addAll(trainingUserPaperList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList()));
                        trainingUserPaperList.forEach(trainingUserPaper -> {
                            trainingUserPaper.setTrainingPaperId(newPaperId);
                            trainingUserPaperMapper.updateById(trainingUserPaper);
                        });
                    }
                    // Question rows are repointed only when the task had exam records, and only
                    // those belonging to those records and still pointing at the old paper id.
                    if (allUserPaperIdList.size() > 0) {
                        LambdaQueryWrapper<TrainingUserQuestion> trainingUserQuestionLambdaQueryWrapper = new LambdaQueryWrapper<>();
                        trainingUserQuestionLambdaQueryWrapper.eq(TrainingUserQuestion::getPaperId, paperId);
                        trainingUserQuestionLambdaQueryWrapper.in(TrainingUserQuestion::getUserPaperId, allUserPaperIdList);
                        trainingUserQuestionLambdaQueryWrapper.select(TrainingUserQuestion::getId, TrainingUserQuestion::getPaperId);
                        List<TrainingUserQuestion> trainingUserQuestionList = trainingUserQuestionMapper.selectList(trainingUserQuestionLambdaQueryWrapper);
                        trainingUserQuestionList.forEach(trainingUserQuestion -> {
                            trainingUserQuestion.setPaperId(newPaperId);
                            trainingUserQuestionMapper.updateById(trainingUserQuestion);
                        });
                    }
                    // Logs course id, task id, old and new paper ids, and the moved user-paper ids
                    // for each copied task.
                    log.info("培训计划job_id:{},任务task_id:{},原绑定考试paper_id:{},复制新考试new_paper_id:{},该任务产生的考试记录：{}", courseId, stageTaskId, paperId, newPaperId, allUserPaperIdList);
                });
            }
        }
    }

    @Override
    public void handleOldDataTwo(Integer enterpriseId) {
    }

    @Override
    public void handleOldDataThree(Integer enterpriseId) {
    }

    @Override
    public ProjectInfoDto getSourceProjectInfo(Integer courseId) {
        TrainingCourse trainingCourse = trainingCourseMapper.selectById(courseId);
        ProjectInfoDto paperInfoDto = new ProjectInfoDto();
        paperInfoDto.setProjectName(trainingCourse.getCourseName());
        return paperInfoDto;
    }

    @Override
    public List<PaperManagementExamineeDetailVo> selectExamineeDetails( ExamineeDetailRequest request, PaperVo paperVo, Users user ) {
        // Passing null for both user arguments skips the user filter, so every training-plan
        // record for this paper and course is handed to getExamineeDetails.
        List<TrainingUserPaper> trainingUserPapers = this.getUserPaperList(paperVo, null, null);
        return paperUtil.getExamineeDetails(request, paperVo, trainingUserPapers, null, user);
    }

    @Override
    public List<Integer> getPaperUserScopeByPaper( PaperVo paper, Users user ) {
        LambdaQueryWrapper<TrainingCourse> wrapper =new LambdaQueryWrapper<>();
        wrapper.eq(TrainingCourse::getId, paper.getProjectId());
        wrapper.select(TrainingCourse::getId, TrainingCourse::getAppointType, TrainingCourse::getStatus, TrainingCourse::getEndTime, TrainingCourse::getEnterpriseId);
        TrainingCourse trainingCourse = trainingCourseMapper.selectOne(wrapper);

        List<Integer> allUserId = userUtilService.getUserListByGroupId(user.getGroupId());
        List<Integer> initialUserIdList = new ArrayList<>();
        initialUserIdList.addAll(allUserId);

        // Appointed plans are limited to the assigned users
        if (trainingCourse.getAppointType() == 1) {

            LambdaQueryWrapper<TrainingCourseUser> courseUserLambdaQueryWrapper = new LambdaQueryWrapper<>();
            // Course type 1 here matches the filter used in the batch version, so both paths read
            // the same assignment rows.
            courseUserLambdaQueryWrapper.eq(TrainingCourseUser::getCourseId, trainingCourse.getId()).eq(TrainingCourseUser::getCourseType, 1);

            List<TrainingCourseUser> courseUserList = trainingCourseUserMapper.selectList(courseUserLambdaQueryWrapper);
            if (!CollectionUtils.isEmpty(courseUserList)) {
                List<Integer> myUserIds = this.getPaperUserScopeByPaper(courseUserList, user);
                if (!CollectionUtils.isEmpty(myUserIds)) {
                    initialUserIdList.retainAll(myUserIds);
                }
            }
        }
        // Finished plans exclude users who left the group after the end time
        if (trainingCourse.getStatus() == 3 && !CollectionUtils.isEmpty(initialUserIdList)) {
            List<Integer> reUserIds = userUtilService.selectOverGroupTime(trainingCourse.getEnterpriseId(), trainingCourse.getEndTime());
            if (!CollectionUtils.isEmpty(reUserIds)) {
                initialUserIdList.removeAll(reUserIds);
            }
        }
        return initialUserIdList;
    }

    @Override
    public List<TrainingUserPaper> getUserPaperList( PaperVo paper, Integer userId, Integer userType ) {
        // Records are limited to the training-plan source, this paper id and this paper's project
        // id. A record of the same paper id under another course is not returned.
        LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingUserPaper::getSourceType, PaperSourceEnum.TRAINING_PLAN.getUserPaperTableValue());
        wrapper.eq(TrainingUserPaper::getTrainingPaperId, paper.getId());
        wrapper.eq(TrainingUserPaper::getSourceProjectId, paper.getProjectId());
        // A null userId returns every record. Otherwise userType 0 matches the user id column and
        // any other value matches the login user id column. userType is unboxed here, so it must
        // be non-null whenever userId is given.
        if (userId != null) {
            if (userType == 0) {
                wrapper.eq(TrainingUserPaper::getUserId, userId);
            } else {
                wrapper.eq(TrainingUserPaper::getLoginUserId, userId);
            }
        }
        List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMapper.selectList(wrapper);
        return trainingUserPapers;
    }

    @Override
    public void updatePaperVoByShiftId(PaperVo paperVo, Integer shiftId) {
    }
}
