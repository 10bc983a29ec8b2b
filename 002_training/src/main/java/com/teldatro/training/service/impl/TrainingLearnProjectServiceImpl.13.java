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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.springframework.beans.BeanUtils;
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
    public List<TrainingLearnTaskUserVo> getUserPaperTask2(Map<String, Object> project) {

        Users user = JSON.parseObject(JSON.toJSONString(project.get("user")), Users.class);
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule::getTaskId, project.get("taskId")).isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // Throws when the task has no schedule with a shift; the first schedule's project id
        // stands for the whole task.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
        managerWrapper0.eq(TrainingLearnManager::getProjectId, schedule.getProjectId()).eq(TrainingLearnManager::getUserId, user.getId())
                .eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
        // Super users and type-1 managers of the project keep every shift of the task; everyone
        // else is narrowed to the shifts they created or manage.
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
            List<TrainingLearnManager> managerLists1 = getLearnManagerRole(schedule.getProjectId(), user);
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId, schedule.getProjectId()).eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, schedule.getProjectId());
            // 添加创建人条件
            if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {

                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());

            } else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {

                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                // The creator and shift-id conditions are grouped so the OR does not escape the
                // project id condition.
                wrapperIn.and(p -> {
                    LambdaQueryWrapper<TrainingLearnShift> wrapper1 = p.eq(TrainingLearnShift::getCreatorId, user.getId())
                            .or().in(TrainingLearnShift::getId, shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            // 获得符合条件的班次id
            List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapperIn);
            // If no shift matches, the shift ids of the task are left unchanged rather than
            // emptied.
            if (!CollectionUtils.isEmpty(shiftList)) {
                shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
            }

        }
        // 创建人、姓名、员工号需要特殊处理
        // 创建人、姓名、员工号发生搜索时，sql的userID 需要特殊处理，存空的情况下需要不出数据
        String bool = "0";
        List<Integer> userList = null;
        // The creator filter applies only when the value is neither null nor an empty string.
        if (project.get("creater") != null && !"".equals(project.get("creater"))) {
            // 筛选条件进行处理
            Map userMap = userUtilService.getCheckParameters(project.get("creater").toString(), null, null, user);
            // When the filter is not in effect, the user list stays null and is passed to the
            // query as such.
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {
                    bool = "1";
                }

            }


        }
        if (project.get("shiftId") != null) {
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)) {
                // The requested shift is intersected with the allowed shifts, so a shift outside
                // them leaves an empty list.
                shiftIds.retainAll(Arrays.asList(shiftId));
            } else {
                // Arrays.asList returns a fixed-size list; it is only read after this point.
                shiftIds = Arrays.asList(shiftId);
            }
        }
        // 考试状态筛选
        List<Integer> taskStatuss = new ArrayList<>();
        if (project.get("taskStatus") != null) {
            Integer taskStatus = Integer.parseInt(project.get("taskStatus").toString());
            taskStatuss.add(taskStatus);
        }
        List<TrainingLearnTaskUserVo> taskUserList = null;
        List<TrainingLearnTaskUserVo> result = new ArrayList<>();
        if ("0".equals(bool)) {
            // The status list is empty when no task status was given.
            taskUserList = taskUserMapper.selectUserTasksByExecl(scheduleIds, userList, shiftIds, taskStatuss);
            if (!CollectionUtils.isEmpty(taskUserList)) {
                TrainingLearnTaskUserVo vo;
                // 数据完善
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                // toMap throws on a duplicate id; selectBatchIds returns each shift at most once.
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                Map<String, Object> parameter = new HashMap<>();
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
                parameter.put("groupId", user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                Map<Integer, List<RolePojo>> roleMap = base.getData();
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());
                for (TrainingLearnTaskUserVo learnTaskUserVo : taskUserList) {

                    // 查找班次信息
                    vo = new TrainingLearnTaskUserVo();
                    TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
                    // Throws if a task user refers to a shift id that is not found in the batch
                    // lookup.
                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                    // 查找用户信息
                    UsersPojo pojo = usersMap.get(learnTaskUserVo.getUserId());
                    // Missing user details become empty strings rather than null.
                    learnTaskUserVo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo == null ? "" : pojo.getShowName());
                    // 获得登录账号
                    learnTaskUserVo.setUserAccount(pojo == null ? "" : pojo.getUserName());
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        learnTaskUserVo.setOrganizeName(String.join(";", userStr));
                    }
                    // The schedule is read again for every task user so its current start and end
                    // time are shown.
                    TrainingTaskSchedule taskSchedule = scheduleMapper.selectById(learnTaskUserVo.getProjectTaskScheduleId());

                    // 设置最新的任务开始时间，结束时间
                    learnTaskUserVo.setTaskStartTime(taskSchedule.getStartTime());
                    learnTaskUserVo.setTaskEndTime(taskSchedule.getEndTime());
                    // 角色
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
                    // Only schedules with a paper id look up submitted papers.
                    if (!StringUtils.isEmpty(taskSchedule.getPaperId())) {

                        LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
                        userWrapper.eq(TrainingUserPaper::getUserId, learnTaskUserVo.getUserId())
                                .eq(TrainingUserPaper::getTrainingPaperId, taskSchedule.getPaperId())
                                .eq(TrainingUserPaper::getSourceType, 3)
                                .eq(TrainingUserPaper::getSourceTaskId, learnTaskUserVo.getProjectTaskScheduleId())
                                .eq(TrainingUserPaper::getSourceShiftId, learnTaskUserVo.getShiftId()).isNotNull(TrainingUserPaper::getSubmitTime);
                        userWrapper.orderByDesc(TrainingUserPaper::getId);
                        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(userWrapper);
                        // With no submitted paper, the row keeps the use time stored on the task
                        // user and takes the schedule's paper id.
                        if (CollectionUtils.isEmpty(userPaperList)) {
                            if (learnTaskUserVo.getUseTime() != null) {
                                int useTime = learnTaskUserVo.getUseTime();
                                learnTaskUserVo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
                            }
                            learnTaskUserVo.setTrainingPaperId(taskSchedule.getPaperId());
                        } else {
                            // Each submitted paper becomes its own output row copied from the task
                            // user, so one user with three submissions gives three rows, newest
                            // first by id.
                            for (TrainingUserPaper userPaper : userPaperList) {
                                TrainingPaper paper = trainingPaperMapper.selectById(userPaper.getTrainingPaperId());
                                // Throws if the paper's exam cannot be found; the exam's total
                                // score is passed to the pass check.
                                BigDecimal org_score = trainingExamMapper.selectById(paper.getExamId()).getScore();
                                vo = new TrainingLearnTaskUserVo();
                                BeanUtils.copyProperties(learnTaskUserVo, vo);
                                vo.setTrainingPaperId(userPaper.getTrainingPaperId());
                                vo.setCommitTime(userPaper.getSubmitTime());
                                // 计算出使用时间
                                vo.setUseTime(new BigDecimal((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000).intValue());
                                vo.setUseTimeFormal(DateUtils.getUseTimeFormal(vo.getUseTime()));

                                // The status checks run after the use time is computed, so a paper
                                // whose update time is null would already have failed on the line
                                // above.
                                if (Objects.nonNull(userPaper.getUpdateTime()) && userPaper.getPaperStatus() == 0) {
                                    vo.setTaskStatus(2);
                                    // A score of -2 goes with task status 2 and marks paper status
                                    // 0; the real score is not copied in this branch.
                                    vo.setScore(new BigDecimal(-2));
                                } else if (Objects.nonNull(userPaper.getUpdateTime()) && userPaper.getPaperStatus() == 1) {
                                    vo.setTaskStatus(5);
                                    // A score of -1 goes with task status 5 and marks paper status
                                    // 1; only other paper statuses reach the pass-line check.
                                    vo.setScore(new BigDecimal(-1));
                                } else {
                                    vo.setTaskStatus(isPass(org_score, userPaper.getScore(), paper.getPassLine()));
                                    vo.setScore(userPaper.getScore());
                                }
                                result.add(vo);
                            }
                            // Rows for submitted papers are already added, so the single-row copy
                            // at the end of the loop is skipped for this user.
                            continue;
                        }
                    }
                    // Users with no paper on the schedule, or with no submitted paper, get exactly
                    // one row carrying the task user's own fields.
                    BeanUtils.copyProperties(learnTaskUserVo, vo);
                    result.add(vo);
                }
            }
        }
        return result;
    }

}
