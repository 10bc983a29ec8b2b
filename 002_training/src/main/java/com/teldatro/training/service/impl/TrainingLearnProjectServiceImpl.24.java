package com.teldatro.training.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnShiftRecordMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeLearnMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnShiftRecord;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingLearnShiftRecordVo;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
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
    private CommonRemoteService commonRemoteService;
    @Autowired
    private TrainingLearnManagerMapper managerMapper;
    @Autowired
    private RoleApi roleApi;
    @Resource
    private JPushService jPushService;
    @Resource
    private UserUtilService userUtilService;
    @Autowired
    private TrainingLearnShiftRecordMapper trainingLearnShiftRecordMapper;
    @Autowired
    private TrainingUserViewTimeLearnMapper trainingUserViewTimeLearnMapper;

    @Autowired
    private MessageSource messageSource;

    @Override
    public TrainingLearnShiftRecordVo saveShiftReviewRecord(TrainingLearnShiftRecordVo trainingLearnShiftRecordVo, Users user) {
        Date now = new Date();
        Integer trainingLearnShiftRecordId = trainingLearnShiftRecordVo.getId();
        trainingLearnShiftRecordVo.setReviewer(user.getId());
        trainingLearnShiftRecordVo.setReviewTime(now);
        List<Integer> userIdList = new ArrayList<>();
        if (!StringUtils.isEmpty(trainingLearnShiftRecordVo.getCreaterName())) {
            Map<String, Object> userMap = userUtilService.getCheckParameters(trainingLearnShiftRecordVo.getCreaterName(), null, null, user);
            userIdList = (List<Integer>) userMap.get("userList");
            if (CollectionUtils.isEmpty(userIdList)) {
                return new TrainingLearnShiftRecordVo();
            }
        }

        List<TrainingLearnShiftRecordVo> trainingLearnShiftRecordVoList = trainingLearnShiftRecordMapper.selectLearnShiftRecordList(user.getId(), userIdList, trainingLearnShiftRecordVo.getShiftName(), trainingLearnShiftRecordVo.getStartTime(), trainingLearnShiftRecordVo.getEndTime());
        trainingLearnShiftRecordMapper.updateById(trainingLearnShiftRecordVo);
        TrainingLearnShiftRecord trainingLearnShiftRecord = trainingLearnShiftRecordMapper.selectById(trainingLearnShiftRecordVo.getId());
        TrainingLearnShift trainingLearnShift = new TrainingLearnShift();
        trainingLearnShift.setId(trainingLearnShiftRecord.getShiftId());
        String text = "";
        String key = "";
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        if (trainingLearnShiftRecordVo.getStatus() == 2) {
            trainingLearnShift.setStatus(3);
            text = messageSource.getMessage("training.learn.class.close.unpass", null, locale);
            key = "training.learn.class.close.unpass";
        } else {
            trainingLearnShift.setStatus(4);
            text = messageSource.getMessage("training.learn.class.close.pass", null, locale);
            key = "training.learn.class.close.pass";
        }

        shiftMapper.updateById(trainingLearnShift);
        trainingLearnShift = shiftMapper.selectById(trainingLearnShiftRecord.getShiftId());
        String leftName = trainingLearnShift.getShiftName() + "-" + trainingLearnShift.getGroupName() + (StringUtils.isEmpty(trainingLearnShift.getSupplemenName()) ? "" : "-" + trainingLearnShift.getSupplemenName());
        Map<String, Object> pushMap = new HashMap<>();
        pushMap.put("id", trainingLearnShift.getId());
        pushMap.put("title", leftName);
        TaskMessageBody body = new TaskMessageBody();
        body.setType(148);
        body.setTaskJson(JSONObject.toJSONString(trainingLearnShift));
        jPushService.sendWebSocket(leftName, text, trainingLearnShiftRecord.getCreater(), trainingLearnShiftRecord.getEnterpriseId(),
                trainingLearnShiftRecord.getShiftId(), "TYPE_SHIFT_REVIEW_NEWS", JSONObject.toJSONString(pushMap), null, 0, 0, key, null);
        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY,
                "TYPE_SHIFT_REVIEW_NEWS", trainingLearnShiftRecord.getCreater(), leftName, text, body);

        // 查询下一条审核信息
        trainingLearnShiftRecordVo = new TrainingLearnShiftRecordVo();
        if (!CollectionUtils.isEmpty(trainingLearnShiftRecordVoList)) {
            Integer nextId = trainingLearnShiftRecordVoList.get(0).getId();
            Boolean isExist = false;
            for (TrainingLearnShiftRecordVo vo : trainingLearnShiftRecordVoList) {
                if (isExist) {
                    nextId = vo.getId();
                    break;
                }
                if (vo.getId().equals(trainingLearnShiftRecordId)) {
                    isExist = true;
                }
            }
            if (!nextId.equals(trainingLearnShiftRecordId)) {
                trainingLearnShiftRecordVo.setId(nextId);
            }
        }

        return trainingLearnShiftRecordVo;
    }

    @Override
    public TrainingLearnShiftRecordVo selectShiftReviewRecordNumber(Users user) {
        TrainingLearnShiftRecordVo trainingLearnShiftRecordVo = new TrainingLearnShiftRecordVo();
        List<TrainingLearnShiftRecordVo> recordVoList1 = trainingLearnShiftRecordMapper.selectLearnShiftRecordListByStatus(user.getId(), 1);
        trainingLearnShiftRecordVo.setReviewingCount(CollectionUtils.isEmpty(recordVoList1) ? 0 : recordVoList1.size());
        List<TrainingLearnShiftRecordVo> recordVoList2 = trainingLearnShiftRecordMapper.selectLearnShiftRecordListByStatus(user.getId(), 2);
        trainingLearnShiftRecordVo.setReviewedCount(CollectionUtils.isEmpty(recordVoList2) ? 0 : recordVoList2.size());
        return trainingLearnShiftRecordVo;
    }

    @Override
    public String spliceRoleName(Map<Integer, List<RolePojo>> roleMap, Integer userId) {
        StringBuilder role = new StringBuilder();
        if (!CollectionUtils.isEmpty(roleMap.get(userId))) {
            for (RolePojo rolePojo : roleMap.get(userId)) {
                role.append(rolePojo.getRoleName()).append(";\n");
            }
        }
        return StringUtils.isEmpty(role.toString()) ? null : role.substring(0, role.length() - 2);
    }

    @Override
    public Page<TrainingLearnTaskUserVo> selectUserTrainTaskByPage(Page<TrainingLearnTaskUserVo> page, Map<String, Object> project) {
        Users user = (Users) project.get("user");
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<TrainingTaskSchedule>()
                .eq(TrainingTaskSchedule::getTaskId, project.get("taskId"))
                .isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        //获取所有的scheduleId
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        //获取task的shiftId
        TrainingTaskSchedule schedule = scheduleList.get(0);
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        // 查看是不是创建者
        LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<TrainingLearnManager>()
                .eq(TrainingLearnManager::getProjectId, schedule.getProjectId())
                .eq(TrainingLearnManager::getUserId, user.getId())
                .eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
            List<TrainingLearnManager> managerLists1 = getLearnManagerRole(schedule.getProjectId(), user);
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<TrainingLearnManager>()
                    .eq(TrainingLearnManager::getProjectId, schedule.getProjectId())
                    .eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);
            // 按管理角色限定可见的班级
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, schedule.getProjectId());
            if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(wq -> {
                    LambdaQueryWrapper wrapper1 =  wq.eq(TrainingLearnShift::getCreatorId, user.getId())
                        .or()
                        .in(TrainingLearnShift::getId, shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapperIn);
            if (!CollectionUtils.isEmpty(shiftList)) {
                shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
            }
        }
        List<Integer> userList = null;
        String bool = "0";
        if (project.get("creater") != null && !"".equals(project.get("creater"))) {
            Map<String, Object> userMap = userUtilService.getCheckParameters(project.get("creater").toString(), null, null, user);
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {
                    bool = "1";
                }
            }
        }
        // 处理一下班级，如果前端传了班级id过来以这个班级id为准
        if (project.get("shiftId") != null) {
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)) {
                shiftIds.retainAll(Collections.singletonList(shiftId));
            } else {
                shiftIds = Collections.singletonList(shiftId);
            }
        }
        List<Integer> taskStatuss = new ArrayList<>();
        if (project.get("taskStatus") != null) {
            Integer taskStatus = Integer.parseInt(project.get("taskStatus").toString());
            taskStatuss.add(taskStatus);
        }

        List<TrainingLearnTaskUserVo> taskUserList = null;
        // 查询任务学员列表
        if ("0".equals(bool)) {
            taskUserList = taskUserMapper.selectUserTasksByPage(page, scheduleIds, userList, shiftIds, taskStatuss);
            if (!CollectionUtils.isEmpty(taskUserList)) {
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
                // 班级信息
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                // 排期信息
                List<Integer> scheduleIdList = taskUserList.stream().map(TrainingLearnTaskUser::getProjectTaskScheduleId).distinct().collect(Collectors.toList());
                List<TrainingTaskSchedule> trainingTaskScheduleList = scheduleMapper.selectBatchIds(scheduleIdList);
                Map<Integer, TrainingTaskSchedule> scheduleMap = trainingTaskScheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));
                // 查询用户的学习用时
                List<TrainingUserViewTimeVo> userViewTimeVoList = trainingUserViewTimeLearnMapper.selectUserTaskViewTimes(user.getGroupId(), userIds, 2, scheduleIdList);
                Map<Integer, List<TrainingUserViewTimeVo>> userViewMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(userViewTimeVoList)) {
                    userViewMap = userViewTimeVoList.stream().collect(Collectors.toMap(TrainingUserViewTime::getUserId,
                            e -> new ArrayList<>(Collections.singletonList(e)),
                            (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }));
                }

                // 远程调用用户角色信息
                Map<String, Object> parameter = new HashMap<>();
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
                parameter.put("groupId", user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                Map<Integer, List<RolePojo>> roleMap = base.getData();
                // 远程批量调用组织架构信息
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());
                for (TrainingLearnTaskUserVo learnTaskUserVo : taskUserList) {
                    // 班级
                    TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                    // 班级的审核状态
                    learnTaskUserVo.setShiftStatus(shiftVo.getStatus());
                    // 用户信息
                    UsersPojo pojo = usersMap.get(learnTaskUserVo.getUserId());
                    learnTaskUserVo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo == null ? "" : pojo.getShowName());
                    learnTaskUserVo.setUserAccount(pojo == null ? "" : pojo.getUserName());
                    learnTaskUserVo.setRole(spliceRoleName(roleMap, learnTaskUserVo.getUserId()));
                    // 组织架构信息
                    if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(learnTaskUserVo.getUserId()) != null) {
                        learnTaskUserVo.setPost(dutiesMap.get(learnTaskUserVo.getUserId()).getDutieName());
                    }
                    if (!CollectionUtils.isEmpty(parentMap)) {
                        learnTaskUserVo.setParentName(parentMap.get(learnTaskUserVo.getUserId()));
                    }
                    if (!CollectionUtils.isEmpty(parentIdMap)) {
                        learnTaskUserVo.setParentUserId(parentIdMap.get(learnTaskUserVo.getUserId()));
                    }
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        learnTaskUserVo.setOrganizeName(String.join(";\n", userStr));
                    }
                    // 排期起止时间
                    TrainingTaskSchedule sc = scheduleMap.get(learnTaskUserVo.getProjectTaskScheduleId());
                    learnTaskUserVo.setTaskStartTime(sc.getStartTime());
                    learnTaskUserVo.setTaskEndTime(sc.getEndTime());
                    // 学习用时
                    List<TrainingUserViewTimeVo> userViewTimes = userViewMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userViewTimes)) {
                        int useTime = 0;
                        for (TrainingUserViewTimeVo vo : userViewTimes) {
                            if (learnTaskUserVo.getProjectTaskScheduleId() != null && learnTaskUserVo.getProjectTaskScheduleId().equals(vo.getTaskId())) {
                                useTime = vo.getViewTimes();
                            }
                        }
                        learnTaskUserVo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
                    }
                    if (learnTaskUserVo.getTaskStatus() == 0 || learnTaskUserVo.getTaskStatus() == 1 || learnTaskUserVo.getTaskStatus() == 2) {
                        learnTaskUserVo.setEndTime(null);
                    }
                }
            }
        }
        page.setContent(taskUserList);
        return page;
    }
}
