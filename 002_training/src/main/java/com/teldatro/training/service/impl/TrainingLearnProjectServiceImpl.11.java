package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

    @Autowired
    private TrainingLearnShiftMapper shiftMapper;

    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;

    @Autowired
    private TrainingLearnTaskUserMapper taskUserMapper;

    @Autowired
    private TrainingUserPaperMapper userPaperMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private CommonRemoteService commonRemoteService;

    @Autowired
    private TrainingLearnManagerMapper managerMapper;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private RoleApi roleApi;


    @Resource
    private UserUtilService userUtilService;

    @Override
    public List<TrainingLearnTaskUserVo> getUserPaperTask(Map<String, Object> project) {
        Object userObject = project.get("user");

        Users user = JSON.parseObject(JSON.toJSONString(userObject), Users.class);
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule::getTaskId, project.get("taskId"))
                .isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // The task must have at least one schedule with a shift, or this throws. The project id is
        // taken from the first schedule, so all schedules of a task are assumed to share one
        // project.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

        LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
        managerWrapper0.eq(TrainingLearnManager::getProjectId, schedule.getProjectId())
                .eq(TrainingLearnManager::getUserId, user.getId())
                .eq(TrainingLearnManager::getManagerType, 1);
        // Manager type 1 rows for this project. Super users and these managers see every shift
        // found on the task's schedules.
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
        //添加逻辑判断 如果不是超管判断是不是负责人 不是负责人再查项目申报人 是项目申报人就查自己创建的班次
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
            // 判断是否有任务发布人角色
            List<TrainingLearnManager> managerLists1 = getLearnManagerRole(schedule.getProjectId(), user);

            // 判断是否是项目申报人
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId, schedule.getProjectId())
                    .eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, schedule.getProjectId());
            //是任务发布人  不是项目申报人  查创建者是自己的
            if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {//是任务发布人  是项目申报人
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(query ->{
                   query.eq(TrainingLearnShift::getCreatorId, user.getId()).or()
                           .in(TrainingLearnShift::getId, shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {//不是任务发布人  是项目申报人
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            // If the user is neither, no extra condition is added, so every shift of the project
            // is returned.
            List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapperIn);
            // An empty result leaves shiftIds as the task's own schedule shifts, so finding
            // nothing does not restrict the query.
            if (!CollectionUtils.isEmpty(shiftList)) {
                shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
            }
        }


        //处理组织机构
        String bool = "0";
        // null means no user filter: every user in the visible shifts is returned.
        List<Integer> userList = null;
        if (project.get("creater") != null && !"".equals(project.get("creater"))) {
            Map userMap = userUtilService.getCheckParameters(project.get("creater").toString(), null, null, user);
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {//为空则不查询
                    // The organization filter was applied but matched no users. Setting bool to
                    // "1" skips the query and the method returns null instead of an empty list.
                    bool = "1";
                }
            }
        }
        if (project.get("shiftId") != null) {
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)) {
                // An explicit shiftId narrows the visible shifts to their intersection. If the
                // user cannot see that shift, the list becomes empty. shiftIds here is always a
                // mutable list built by a collector, so retainAll is allowed.
                shiftIds.retainAll(Arrays.asList(shiftId));
            } else {
                // When no visible shifts were found, the requested shiftId is used as-is.
                // Arrays.asList is fixed-size, so this list must not be modified later.
                shiftIds = Arrays.asList(shiftId);
            }
        }
        List<Integer> taskStatuss = new ArrayList<>();
        if (project.get("taskStatus") != null) {
            Integer taskStatus = Integer.parseInt(project.get("taskStatus").toString());
            taskStatuss.add(taskStatus);
        }
        List<TrainingLearnTaskUserVo> taskUserList = null;
        if ("0".equals(bool)) {
            // Empty scheduleIds or empty status lists are passed through unchanged. How they
            // filter depends on the mapper SQL.
            taskUserList = taskUserMapper.selectUserTasksByExecl(scheduleIds, userList, shiftIds, taskStatuss);
            if (!CollectionUtils.isEmpty(taskUserList)) {
                //关联用户
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                //关联组织
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds,user.getGroupId());
                //关联班次
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId)
                        .distinct().collect(Collectors.toList());
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                // toMap throws if two shifts have the same id. Since selectBatchIds returns one
                // row per id, that does not happen here.
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                //关联角色
                Map<String, Object> parameter = new HashMap<>();
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
                parameter.put("groupId", user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                // Role lookup is a remote call for all users at once. A null data payload leaves
                // roleMap null, and it is then passed as-is to spliceRoleName.
                Map<Integer, List<RolePojo>> roleMap = base.getData();
                //关联岗位
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds,user.getGroupId());
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds,user.getGroupId());
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds,user.getGroupId());
                for (TrainingLearnTaskUserVo learnTaskUserVo : taskUserList) {
                    TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
                    // Every task row must point to an existing shift, or shiftVo is null here.
                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    //设置shift组织架构名称
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    //设置shift管理职务
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                    UsersPojo pojo = usersMap.get(learnTaskUserVo.getUserId());
                    learnTaskUserVo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo == null ? "" : pojo.getShowName());
                    learnTaskUserVo.setUserAccount(pojo == null ? "" : pojo.getUserName());
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        learnTaskUserVo.setOrganizeName(String.join(";\n", userStr));
                    }

                    // Looked up once per row, not cached, so the number of queries grows with the
                    // number of rows.
                    TrainingTaskSchedule taskSchedule = scheduleMapper.selectById(learnTaskUserVo.getProjectTaskScheduleId());
                    learnTaskUserVo.setTaskStartTime(taskSchedule.getStartTime());
                    learnTaskUserVo.setTaskEndTime(taskSchedule.getEndTime());
                    learnTaskUserVo.setRole(spliceRoleName(roleMap, learnTaskUserVo.getUserId()));
                    if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(learnTaskUserVo.getUserId()) != null) {
                        learnTaskUserVo.setPost(dutiesMap.get(learnTaskUserVo.getUserId()).getDutieName());
                    }
                    if (!CollectionUtils.isEmpty(parentMap)) {
                        learnTaskUserVo.setParentName(parentMap.get(learnTaskUserVo.getUserId()));
                    }
                    if (!CollectionUtils.isEmpty(parentIdMap)) {
                        learnTaskUserVo.setParentUserId(parentIdMap.get(learnTaskUserVo.getUserId()));
                    }
                    // Exam results, attempt count and formatted use time are filled only for
                    // schedules that have a paper. Other rows keep the status and score read from
                    // the task table.
                    if (!StringUtils.isEmpty(taskSchedule.getPaperId())) {
                        LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
                        userWrapper.eq(TrainingUserPaper::getUserId, learnTaskUserVo.getUserId())
                                .eq(TrainingUserPaper::getTrainingPaperId, taskSchedule.getPaperId())
                                .eq(TrainingUserPaper::getSourceType, 3)
                                .eq(TrainingUserPaper::getSourceTaskId, learnTaskUserVo.getProjectTaskScheduleId())
                                .eq(TrainingUserPaper::getSourceShiftId, learnTaskUserVo.getShiftId())
                                .isNotNull(TrainingUserPaper::getSubmitTime);
                        // Newest first. Both score-selection branches below rely on this order
                        // when they take element 0.
                        userWrapper.orderByDesc(TrainingUserPaper::getId);
                        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(userWrapper);
                        if (!CollectionUtils.isEmpty(userPaperList)) {
                            TrainingPaper trainingPaper = trainingPaperMapper.selectById(taskSchedule.getPaperId());
                            TrainingExam exam = trainingExamMapper.selectById(trainingPaper.getExamId());

                            //按成绩取值方式确定任务状态：0取最高分，否则取最近一次
                            if (trainingPaper.getScoreSelect() != null && trainingPaper.getScoreSelect() == 0) {
                                List<TrainingUserPaper> tempList = userPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                                TrainingUserPaper temp;
                                if (CollectionUtils.isEmpty(tempList)) {
                                    // When no attempt is graded, the newest submitted attempt is
                                    // used instead, because the list is ordered by id descending.
                                    temp = userPaperList.get(0);
                                } else {
                                    // Highest-score mode: only graded attempts (paperStatus 2) are
                                    // ranked, by score descending. A graded attempt with a null
                                    // score makes this comparator throw.
                                    temp = tempList.stream().sorted(Comparator.comparing(TrainingUserPaper::getScore).reversed()).collect(Collectors.toList()).get(0);
                                }
                                // Status 1 attempts are submitted but not graded: the task gets
                                // status 2, and in highest-score mode the score is set to -1.
                                if (temp.getPaperStatus() == 1) {
                                    learnTaskUserVo.setTaskStatus(2);
                                    // A score of -1 marks "submitted, not yet graded" in
                                    // highest-score mode only. The latest-attempt branch leaves
                                    // the score unset.
                                    learnTaskUserVo.setScore(new BigDecimal(-1));
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                } else if (temp.getPaperStatus() == 2) {
                                    BigDecimal score = temp.getScore();
                                    learnTaskUserVo.setScore(score);
                                    learnTaskUserVo.setEndTime(temp.getSubmitTime());
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                    // Pass check done without division: the result fails (status
                                    // 3) when score*100 < exam score * passLine. For example, a
                                    // score of 59 on a 100-point exam with pass line 60 gives 5900
                                    // < 6000, so the task fails. With no exam row, the task is
                                    // always marked 4.
                                    if (!StringUtils.isEmpty(exam) && score.multiply(new BigDecimal("100"))
                                            .compareTo(exam.getScore().multiply(new BigDecimal(trainingPaper.getPassLine()))) < 0) {
                                        learnTaskUserVo.setTaskStatus(3);
                                    } else {
                                        learnTaskUserVo.setTaskStatus(4);
                                    }

                                }
                            } else {
                                List<TrainingUserPaper> tempList = userPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                                TrainingUserPaper temp;
                                if (CollectionUtils.isEmpty(tempList)) {
                                    temp = userPaperList.get(0);
                                } else {
                                    // Latest-attempt mode: the list is ordered by id descending,
                                    // so element 0 is the most recent graded attempt. A newer
                                    // attempt that is still ungraded is skipped while any graded
                                    // one exists.
                                    temp = tempList.get(0);
                                }
                                if (temp.getPaperStatus() == 1) {
                                    learnTaskUserVo.setTaskStatus(2);
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                } else if (temp.getPaperStatus() == 2) {
                                    BigDecimal score = temp.getScore();
                                    learnTaskUserVo.setScore(score);
                                    learnTaskUserVo.setEndTime(temp.getSubmitTime());
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                    if (!StringUtils.isEmpty(exam) && score.multiply(new BigDecimal("100"))
                                            .compareTo(exam.getScore().multiply(new BigDecimal(trainingPaper.getPassLine()))) < 0) {
                                        learnTaskUserVo.setTaskStatus(3);
                                    } else {
                                        learnTaskUserVo.setTaskStatus(4);
                                    }
                                }
                            }
                            // Counts every submitted attempt for this task, shift and paper,
                            // graded or not.
                            learnTaskUserVo.setPaperCount(userPaperList.size());
                        }
                        if (learnTaskUserVo.getUseTime() != null) {
                            int useTime = learnTaskUserVo.getUseTime();
                            learnTaskUserVo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
                        }
                        learnTaskUserVo.setTrainingPaperId(taskSchedule.getPaperId());
                    }
                }
            }
        }
        return taskUserList;
    }

}
