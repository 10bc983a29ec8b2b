package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;

import java.math.BigDecimal;
import java.util.Arrays;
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

@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

    @Autowired
    private TrainingLearnShiftMapper shiftMapper;

    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;

    @Autowired
    private TrainingLearnTaskUserMapper taskUserMapper;

    @Autowired
    private CommonRemoteService commonRemoteService;

    @Autowired
    private TrainingLearnManagerMapper managerMapper;

    @Autowired
    private RoleApi roleApi;

    @Resource
    private UserUtilService userUtilService;


    @Override
    public Page<TrainingLearnTaskUserVo> selectUserOfflineTaskByPage(Page<TrainingLearnTaskUserVo> page, Map<String, Object> project) {
        Users user = (Users) project.get("user");
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        // Only schedules bound to a shift are offline-task schedules.
        wrapper.eq(TrainingTaskSchedule::getTaskId,project.get("taskId")).isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // The first schedule supplies the project id used for every permission lookup below.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        //判断是否超级管理员
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        LambdaQueryWrapper<TrainingLearnManager> typeOneWrapper = new LambdaQueryWrapper<>();
        typeOneWrapper.eq(TrainingLearnManager::getProjectId,schedule.getProjectId()).eq(TrainingLearnManager::getUserId,user.getId()).eq(TrainingLearnManager::getManagerType, 1);
        //先去管理人表判断
        List<TrainingLearnManager> typeOneList = managerMapper.selectList(typeOneWrapper);
        // Super users and manager type 1 on the project skip shift narrowing and keep every shift
        // scheduled for the task.
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(typeOneList)) {
            //去角色表判断是否为假超管
            List<TrainingLearnManager> roleManagerList =  getLearnManagerRole(schedule.getProjectId(),user);
            LambdaQueryWrapper<TrainingLearnManager> typeThreeWrapper = new LambdaQueryWrapper<>();
            typeThreeWrapper.eq(TrainingLearnManager::getProjectId,schedule.getProjectId()).eq(TrainingLearnManager::getUserId,user.getId()).eq(TrainingLearnManager::getManagerType, 3);
            //部分班次权限管理员
            List<TrainingLearnManager> typeThreeList = managerMapper.selectList(typeThreeWrapper);
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId,schedule.getProjectId());
            // A role-based manager without per-shift grants sees only shifts they created. With
            // grants, they see created shifts plus granted ones. A per-shift manager alone sees
            // only the granted shifts. With neither, every shift of the project is listed.
            if (!CollectionUtils.isEmpty(roleManagerList) && CollectionUtils.isEmpty(typeThreeList)) {
                //假超管只拥有班次创建人权限
                wrapperIn.eq(TrainingLearnShift::getCreatorId,user.getId());
            } else if (!CollectionUtils.isEmpty(roleManagerList) && !CollectionUtils.isEmpty(typeThreeList)){
                List<Integer> shiftIdes = typeThreeList.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(query -> {
                    query.eq(TrainingLearnShift::getCreatorId,user.getId()).or().
                            in(TrainingLearnShift::getId,shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(roleManagerList) && !CollectionUtils.isEmpty(typeThreeList)){
                List<Integer> shiftIdes = typeThreeList.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId,shiftIdes);
            }
            List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapperIn);
            // The shift filter is only replaced when the restricted query finds shifts. With no
            // match, shiftIds keeps every shift of the task's schedules.
            if (!CollectionUtils.isEmpty(shiftList)) {
                shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
            }
        }
        String bool = "0";
        List<Integer> userList = null;
        // A non-empty "creater" filter is resolved to user ids. When the filter is effective but
        // resolves to no users, bool becomes "1" and the query is skipped, so the page content is
        // null.
        if (null != project.get("creater") && !"".equals(project.get("creater"))) {
            Map<String,Object> userMap = userUtilService.getCheckParameters(project.get("creater").toString(),null,null,user);
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>)userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {
                    bool = "1";
                }
            }
        }
        //按班次筛选
        if (project.get("shiftId") != null) {
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)) {
                // Narrow the permitted shifts to the requested one. If that shift is not
                // permitted, the list becomes empty.
                shiftIds.retainAll(Arrays.asList(shiftId));
            } else {
                // With no permitted shifts collected, the requested shift is used as is.
                shiftIds = Arrays.asList(shiftId);
            }
        }
        List<TrainingLearnTaskUserVo> taskUserList = null;
        // Only query when the creator filter did not resolve to an empty set.
        if ("0".equals(bool)) {
            taskUserList = taskUserMapper.selectUserTasksByPage(page,scheduleIds,userList,shiftIds, null);
            if (!CollectionUtils.isEmpty(taskUserList)) {
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                //查询员工
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                //查询组织
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                // Shifts are keyed by id so each row can look up its shift name, group name and
                // supplement name.
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                //查询角色
                Map<String, Object> parameter = new HashMap<>();
                // The role service takes user ids as one comma-separated string, for example
                // "3,8,15".
                parameter.put("userIds",org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId",user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> roleResult = roleApi.getUserRoleList(parameter);
                Map<Integer, List<RolePojo>> roleMap = roleResult.getData();
                //查询岗位
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());
                Integer actTime;
                for (TrainingLearnTaskUserVo learnTaskUserVo: taskUserList){
                    TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                    UsersPojo pojo = usersMap.get(learnTaskUserVo.getUserId());
                    // Users not found in the user map get empty employee number and name instead
                    // of null.
                    learnTaskUserVo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo == null ? "" : pojo.getShowName());
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        // Multiple organizations are joined with ";" plus a newline.
                        learnTaskUserVo.setOrganizeName(String.join(";\n", userStr));
                    }
                    //获取任务排班时间
                    TrainingTaskSchedule sc = scheduleMapper.selectById(learnTaskUserVo.getProjectTaskScheduleId());
                    actTime = 0;
                    if (sc != null) {
                        learnTaskUserVo.setTaskStartTime(sc.getStartTime());
                        learnTaskUserVo.setTaskEndTime(sc.getEndTime());
                        if (sc.getStartTime() != null && sc.getEndTime() != null) {
                            // actTime holds the scheduled length in milliseconds, or 0 when there
                            // is no schedule row or either bound is null.
                            actTime = (int) (sc.getEndTime().getTime() - sc.getStartTime().getTime());
                            // Milliseconds to hours, rounded half-up to 1 place. For example,
                            // 7,200,000 ms gives 2.0.
                            learnTaskUserVo.setActTime(new BigDecimal(actTime / (1000 * 60 * 60.0)).setScale(1, BigDecimal.ROUND_HALF_UP));
                        }
                    }
                    //实际时间
                    int userTime = 0;
                    if (learnTaskUserVo.getStartTime() != null && learnTaskUserVo.getEndTime() != null) {
                        if (sc != null) {
                            //学习时间与任务时间有交集时才计算时长,并截取到任务时间范围内
                            if ((sc.getEndTime() == null || learnTaskUserVo.getStartTime().compareTo(sc.getEndTime()) < 0)
                                    && (sc.getStartTime() == null || learnTaskUserVo.getEndTime().compareTo(sc.getStartTime()) > 0)) {
                                // Clip the learning interval to the task window. If learning
                                // starts before the task, it is counted from the task start to the
                                // learning end; otherwise, if it ends after the task, it is
                                // counted from the learning start to the task end. For example,
                                // learning 08:30–10:00 against a task 09:00–11:00 counts 1 hour.
                                if (sc.getStartTime() != null && learnTaskUserVo.getStartTime().compareTo(sc.getStartTime()) < 0) {
                                    userTime = (int) (learnTaskUserVo.getEndTime().getTime() - sc.getStartTime().getTime());
                                } else if (sc.getEndTime() != null && learnTaskUserVo.getEndTime().compareTo(sc.getEndTime()) > 0) {
                                    userTime = (int) (sc.getEndTime().getTime() - learnTaskUserVo.getStartTime().getTime());
                                } else {
                                    userTime = (int) (learnTaskUserVo.getEndTime().getTime() - learnTaskUserVo.getStartTime().getTime());
                                }
                            }
                        } else {
                            userTime = (int) (learnTaskUserVo.getEndTime().getTime() - learnTaskUserVo.getStartTime().getTime());
                        }
                    }
                    // Credited time is capped at the scheduled length, so the attendance rate
                    // never exceeds 100. When the schedule has no start or end time, actTime stays
                    // 0, userTime is forced to 0 and the rate is 0.
                    if (userTime > actTime) {
                        userTime = actTime;
                    }
                    //剔除时长
                    int cutTime = actTime > userTime ? actTime - userTime : 0;
                    //出勤率
                    learnTaskUserVo.setOutRate(new BigDecimal(actTime == 0 ? 0 : (actTime >= userTime ?  100.0 * userTime / (double) actTime : 100 * ((double)1)) ).setScale(2, BigDecimal.ROUND_HALF_UP));
                    //时长换算成小时
                    learnTaskUserVo.setUseTimeVo(new BigDecimal(userTime / (1000 * 60 * 60.0)).setScale(1, BigDecimal.ROUND_HALF_UP));
                    learnTaskUserVo.setCutTimeVo(new BigDecimal(cutTime / (1000 * 60 * 60.0)).setScale(1, BigDecimal.ROUND_HALF_UP));
                    // isAllTime counts missing learning bounds: 0 when both are present, 1 when
                    // one is missing, 2 when neither is present.
                    int num = 0;
                    if (learnTaskUserVo.getStartTime() == null) {
                        num++;
                    }
                    if (learnTaskUserVo.getEndTime() == null) {
                        num++;
                    }
                    learnTaskUserVo.setIsAllTime(num);
                    learnTaskUserVo.setRole(spliceRoleName(roleMap, learnTaskUserVo.getUserId()));
                    if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(learnTaskUserVo.getUserId()) != null) {
                        learnTaskUserVo.setPost(dutiesMap.get(learnTaskUserVo.getUserId()).getDutieName());
                    }
                    //上级
                    if (!CollectionUtils.isEmpty(parentMap)) {
                        learnTaskUserVo.setParentName(parentMap.get(learnTaskUserVo.getUserId()));
                    }
                    if (!CollectionUtils.isEmpty(parentIdMap)) {
                        learnTaskUserVo.setParentUserId(parentIdMap.get(learnTaskUserVo.getUserId()));
                    }
                }
            }
        }
        page.setContent(taskUserList);
        return page;
    }

}
