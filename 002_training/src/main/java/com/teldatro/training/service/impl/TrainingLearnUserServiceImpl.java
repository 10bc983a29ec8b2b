/*
 * Manages the learners of training projects and their shifts. It can list learners with their
 * computed progress, score and pass status, enrol and remove learners, re-evaluate pass results
 * when a project's pass rate is saved, and close a project. Rows are read through MyBatis-Plus
 * mappers for learners, task rows, schedules, shifts, managers, examine records and certificates.
 * They are then enriched through the remote user, organize and role APIs before being returned in
 * a Page. Enrolment writes learner rows, operate-log rows and one task row per shift schedule,
 * then either notifies learners or re-registers the shift's dynamic task. Work such as per-user
 * inserts and closing notifications is handed to CommonUtil.handleTask as a Runnable.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Maps;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingLearnExamineMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserOperateMapper;
import com.teldatro.training.mapper.TrainingProjectDocumentMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingLearnExamine;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingProjectDocument;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.DynamicTaskService;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingCertificateService;
import com.teldatro.training.service.TrainingLearnUserService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.TrainingCertificateDetailVo;
import com.teldatro.training.vo.TrainingLearnProjectVo;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;
import com.teldatro.training.vo.TrainingLearnUserOperateVo;
import com.teldatro.training.vo.TrainingLearnUserVo;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
 * Registered as a Spring service bean with field injection. The shift, learner and task-user
 * mapper types are each injected twice under different field names, and the methods below use
 * either name for the same tables.
 */
@Service
public class TrainingLearnUserServiceImpl implements TrainingLearnUserService {

    /**
     * Used only to log exceptions that are caught and swallowed: parse errors in the paged task
     * query, per-user insert failures, and failures while sending closing notifications.
     */
    private static final Logger log = LoggerFactory.getLogger(TrainingLearnUserServiceImpl.class);


    /**
     * Manager rows link a user or a role to a project. The methods here query them by managerType
     * 1, 2 and 3, and type-3 rows also carry the shift they grant.
     */
    @Autowired
    private TrainingLearnManagerMapper managerMapper;

    /**
     * Same mapper type as learnUserMapper. The enrolment, deletion, update and plain listing
     * methods use this name for learner rows.
     */
    @Autowired
    private TrainingLearnUserMapper trainingLearnUserMapper;

    /**
     * 任务日程
     */
    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;

    /**
     * 任务人
     */
    @Autowired
    private TrainingLearnTaskUserMapper trainingLearntaskUserMapper;

    /**
     * 学员操作记录
     */
    @Autowired
    private TrainingLearnUserOperateMapper trainingLearnUserOperateMapper;

    /**
     * 学习班次
     */
    @Autowired
    private TrainingLearnShiftMapper trainingLearnShiftMapper;

    /**
     * Remote user service, used for keyword search, batch lookup by id, and loading a single user
     * by id when a certificate is issued.
     */
    @Autowired
    private UserApi userApi;

    /**
     * Remote role service. The paged task query asks it for every listed user's roles in one call,
     * keyed by user id.
     */
    @Autowired
    private RoleApi roleApi;

    /**
     * 课程文档
     */
    @Autowired
    private TrainingProjectDocumentMapper documentMapper;

    /**
     * Sends websocket messages and push notifications, and deletes a user's shift messages when a
     * learner is removed.
     */
    @Autowired
    private JPushService jPushService;

    /**
     * Holds scheduled work per shift. The code always calls stop and then addTask with the current
     * shift row, so a shift's task is re-registered from fresh data.
     */
    @Autowired
    private DynamicTaskService dynamicTaskService;

    /**
     * Gives per-user maps for parent names, parent ids, duties, roles, organizes and users, and
     * resolves role ids to users. Results are keyed by user id.
     */
    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private MessageSource messageSource;

    /**
     * Reads and updates TrainingLearnProject rows. Study type, pass rate, isGet, certificate id,
     * certificate path and creator are all taken from the row it returns.
     */
    @Autowired
    private TrainingLearnProjectMapper learnMapper;

    /**
     * Same mapper type as trainingLearnShiftMapper. The paged task query, the pass-rate save and
     * the project close read shifts through this name.
     */
    @Autowired
    private TrainingLearnShiftMapper shiftMapper;

    /**
     * Same mapper type as trainingLearnUserMapper. It is used by the paged task query, the
     * pass-rate save and the project close.
     */
    @Autowired
    private TrainingLearnUserMapper learnUserMapper;

    /**
     * Same mapper type as trainingLearntaskUserMapper. It is used wherever task rows are read in
     * bulk for scoring and progress.
     */
    @Autowired
    private TrainingLearnTaskUserMapper taskUserMapper;

    @Autowired
    private TrainingCertificateDetailMapper certificateDetailMapper;

    /**
     * Creates new certificate detail rows for learners who pass. It returns the saved details,
     * whose first id is linked back to the learner.
     */
    @Autowired
    private TrainingCertificateService certificateService;
    /**
     * Examine rows record pass results. The pass-rate save inserts them with isAuto 0, and the
     * paged task query flags learners that have any isAuto 1 row.
     */
    @Autowired
    private TrainingLearnExamineMapper examineMapper;

    /**
     * Used only for the super-user check that lets a user skip shift-level restriction in the
     * paged task query.
     */
    @Autowired
    private CommonRemoteService commonRemoteService;

    /**
     * Gives each user's first-level organize names, which the paged task query joins with ';' into
     * the department column.
     */
    @Autowired
    private UserOrganizeApi userOrganizeApi;

    /**
     * Despite the field name, this reads TrainingProjectTask rows, meaning the tasks of a project.
     * Project rows themselves come from learnMapper.
     */
    @Autowired
    private TrainingProjectTaskMapper projectMapper;

    /**
     * Joins the role names of the given user with ";\n", or returns null if the user has none.
     */
    private String spliceRoleName(Map<Integer, List<RolePojo>> roleMap,Integer userId){
        // Every role name is followed by the two-character separator, so cutting the last two
        // characters removes only the final one. For example, roles A and B give "A;\nB". roleMap
        // itself must not be null, while a user with no entry is treated like an empty list.
        StringBuilder role=new StringBuilder();
        if (!CollectionUtils.isEmpty(roleMap.get(userId))) {
            for (RolePojo rolePojo : roleMap.get(userId)) {
                role.append(rolePojo.getRoleName()).append(";\n");
            }
        }
        return StringUtils.isEmpty(role.toString())?null:role.substring(0,role.length()-2);
    }

    /**
     * Takes the requesting user, projectId and optional filters from the map: userName, id (a
     * shift id), groupName and creatorId. It works out which shifts the user may see, loads one
     * page of learners, and then fills each row with user details, weighted score, task counts,
     * pass status, start and end times, certificate URL, finished-shift flag and auto-examine
     * flag. The returned object is the page passed in, with its content replaced.
     */
    @Override
    public Page<TrainingLearnUserVo> selectUserTaskByPage(Page<TrainingLearnUserVo> page, Map<String, Object> project) {
        // Stays empty, and becomes the page content as is, whenever the permission or name filters
        // exclude everything or a parse error stops the method.
        List<TrainingLearnUserVo> taskUserList = new ArrayList<>();
        try {
            Users user = (Users) project.get("user");
            Integer projectId = Integer.parseInt(project.get("projectId").toString());
            // Becomes 1 once shift-level restriction applies. From then on only the ids in
            // shiftIds may be listed, so a null or empty shiftIds yields no rows rather than every
            // row.
            Integer isShiftId = 0;
            List<Integer> shiftIds = null;
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
            managerWrapper0.eq(TrainingLearnManager::getProjectId, projectId)
                    .eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 1);
            List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
            // A super user, or a user holding a managerType 1 row for the project, skips this
            // block. shiftIds then stays null and isShiftId stays 0, so the learner query is not
            // limited by shift.
            if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
                //        学习班角色获取
                List<TrainingLearnManager> managerLists1 = getLearnManagerRole(projectId,user);
                LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
                managerWrapper2.eq(TrainingLearnManager::getProjectId, projectId)
                        .eq(TrainingLearnManager::getUserId, user.getId())
                        .eq(TrainingLearnManager::getManagerType, 3);
                List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);
                LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
                wrapperIn.eq(TrainingLearnShift::getProjectId, projectId);
                // Type-2 (role-based) managers see shifts they created; type-3 managers see the
                // shifts they are assigned to; holding both widens the filter with an OR. Holding
                // neither permits no shift: no shift is looked up, so shiftIds stays null and,
                // with isShiftId set to 1 below, no rows are listed.
                if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
                    wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
                } else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                    // The shift ids of the user's type-3 rows feed an IN clause, OR-ed with the
                    // creator test inside one nested condition. That keeps the project filter
                    // applied to both alternatives.
                    List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                    wrapperIn.and(wq -> wq.eq(TrainingLearnShift::getCreatorId, user.getId()).or().in(TrainingLearnShift::getId, shiftIdes));
                } else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                    List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                    wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
                }

                List<TrainingLearnShift> shiftList = CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)
                        ? null : shiftMapper.selectList(wrapperIn);
                // Permitted shift ids collect into a mutable list, which the explicit shift filter
                // below may shrink in place.
                if (!CollectionUtils.isEmpty(shiftList)) {
                    shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
                }
                isShiftId = 1;
            }


//            通过用户名过滤出匹配用户
            List<Integer> userList = new ArrayList<>();
            String groupName = null;
            // Spring's StringUtils.isEmpty takes an Object, so both a missing key and an empty
            // string skip the name search.
            if (!StringUtils.isEmpty(project.get("userName"))) {
                // The keyword search is limited to the requester's group. Matching ids are
                // de-duplicated and later passed to the mapper as an IN filter.
                BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(user.getGroupId(), project.get("userName").toString(), null);
                if (base != null) {
                    List<SimplePojo> pojoList = base.getData();
                    userList = pojoList.stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
                }
            }
            // An explicit shift id intersects with the permitted set. For example, permitted [3,
            // 5] with id 5 gives [5], while id 7 gives [] and no rows. An unrestricted user gets
            // exactly [id]. A restricted user with no permitted shift keeps null and still sees
            // nothing.
            if (project.get("id") != null) {
                Integer shiftId = Integer.parseInt(project.get("id").toString());
                if (!CollectionUtils.isEmpty(shiftIds)) {
                    shiftIds.retainAll(Arrays.asList(shiftId));
                } else if (isShiftId != 1) {
                    shiftIds = Arrays.asList(shiftId);
                }
            }
            if (project.get("groupName") != null) {
                groupName = project.get("groupName").toString();
            }
            // The query runs when there is at least one permitted shift, or when no shift
            // restriction applies at all.
            if (!CollectionUtils.isEmpty(shiftIds) || isShiftId != 1) {

                // If a name filter was given but matched nobody, userList is empty and the query
                // is skipped. This keeps an unfiltered list from being returned for an unmatched
                // name.
                if (StringUtils.isEmpty(project.get("userName")) || !CollectionUtils.isEmpty(userList)) {
                    // The mapper pages learner rows using the shift ids, project, group name, user
                    // ids, the requester's group and an optional creator id. creatorId is parsed
                    // only when the key is present.
                    taskUserList = learnUserMapper.selectUserTaskByPage(page, shiftIds, projectId, groupName, userList, user.getGroupId(), project.get("creatorId") == null ? null : Integer.valueOf(project.get("creatorId").toString()));
                }
            }

            if (!CollectionUtils.isEmpty(taskUserList)) {
                // Distinct user ids of this page only. Every later remote lookup and role query is
                // scoped to them.
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnUser::getUserId).distinct().collect(Collectors.toList());
                List<UsersPojo> pojoList = userApi.getUserByIdList(userIds).getData();
                Map<Integer, UsersPojo> pojoMap = new HashMap<>();

                if (!CollectionUtils.isEmpty(pojoList)) {
                    // Keyed by user id so each row can look up employee number and display name.
                    // An empty result leaves the map empty, and those columns become empty
                    // strings.
                    pojoMap = pojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
                }
                // The organize map is read for every row below without a null check, so the remote
                // call must return a map, even an empty one.
                Map<Integer, List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds, null).getData();
                Map<Integer, String> parentMap = new HashMap<>();
                Map<Integer, Integer> parentIdMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(userIds)) {
                    parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
                    parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());
                }

                // Only project tasks of type 2 or 3 feed the weighted score. Their schedules that
                // are bound to a shift and carry a task rate form scheduleMap and scheduleIds.
                LambdaQueryWrapper<TrainingProjectTask> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingProjectTask::getProjectId, projectId)
                        .in(TrainingProjectTask::getTaskType, Arrays.asList(2, 3));

                List<TrainingProjectTask> tasks = projectMapper.selectList(wrapper2);
                Map<Integer, TrainingTaskSchedule> scheduleMap = new HashMap<>();
                List<Integer> scheduleIds = new ArrayList<>();
                if (!CollectionUtils.isEmpty(tasks)) {
                    List<Integer> taskIds = tasks.stream().map(TrainingProjectTask::getId).distinct().collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingTaskSchedule> wrapper4 = new LambdaQueryWrapper<>();
                    // Requiring a non-null shift id and task rate means every schedule in
                    // scheduleMap can be multiplied by its rate when scoring.
                    wrapper4.in(TrainingTaskSchedule::getTaskId, taskIds).isNotNull(TrainingTaskSchedule::getShiftId).isNotNull(TrainingTaskSchedule::getTaskRate);
                    List<TrainingTaskSchedule> taskScheduleList = scheduleMapper.selectList(wrapper4);
                    if (!CollectionUtils.isEmpty(taskScheduleList)) {
                        scheduleMap = taskScheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));
                        scheduleIds = taskScheduleList.stream().map(TrainingTaskSchedule::getId).distinct().collect(Collectors.toList());
                    }

                }
                // Project-level schedules, those without a shift id, set the target task count.
                // Their number is used as learnTask and as the size that finished and attempted
                // lists must match.
                LambdaQueryWrapper<TrainingTaskSchedule> wrapper5 = new LambdaQueryWrapper<>();
                wrapper5.eq(TrainingTaskSchedule::getProjectId, projectId)
                        .isNull(TrainingTaskSchedule::getShiftId);
                List<TrainingTaskSchedule> allTaskList = scheduleMapper.selectList(wrapper5);

                // Status-4 task rows are read with the newest end time first. Grouping keeps that
                // order, so element 0 of each learner's list is that learner's latest finish.
                List<Integer> learnUserIds = taskUserList.stream().map(TrainingLearnUser::getId).distinct().collect(Collectors.toList());
                LambdaQueryWrapper<TrainingLearnTaskUser> wrapper6 = new LambdaQueryWrapper<>();
                wrapper6.in(TrainingLearnTaskUser::getLearnUserId, learnUserIds).eq(TrainingLearnTaskUser::getTaskStatus, 4)
                        .orderByDesc(TrainingLearnTaskUser::getEndTime);
                List<TrainingLearnTaskUser> finishTaskUsers = taskUserMapper.selectList(wrapper6);
                Map<Integer, List<TrainingLearnTaskUser>> finishMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(finishTaskUsers)) {
                    // A toMap with an appending merge function groups the rows into one mutable
                    // list per learner id, in encounter order.
                    finishMap = finishTaskUsers.stream().collect(Collectors.toMap(TrainingLearnTaskUser::getLearnUserId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                        oldList.addAll(newList);
                        return oldList;
                    }));
                }

                LambdaQueryWrapper<TrainingLearnTaskUser> wrapper7 = new LambdaQueryWrapper<>();
                // Rows in status 3 or 4 are grouped per learner. They drive the weighted score and
                // the check that a learner has as many such rows as there are project-level
                // schedules.
                wrapper7.in(TrainingLearnTaskUser::getLearnUserId, learnUserIds).in(TrainingLearnTaskUser::getTaskStatus, Arrays.asList(3, 4));
                List<TrainingLearnTaskUser> doTaskUsers = taskUserMapper.selectList(wrapper7);
                Map<Integer, List<TrainingLearnTaskUser>> doMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(doTaskUsers)) {
                    doMap = doTaskUsers.stream().collect(Collectors.toMap(TrainingLearnTaskUser::getLearnUserId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                        oldList.addAll(newList);
                        return oldList;
                    }));
                }

                TrainingLearnProject learnProject = learnMapper.selectById(projectId);
                Map<Integer, TrainingCertificateDetail> certificateMap = new HashMap<>();
                // Certificate URLs are loaded only when the project's isGet is 1. The isEmpty
                // check keeps a null isGet from being unboxed.
                if (!StringUtils.isEmpty(learnProject.getIsGet()) && learnProject.getIsGet() == 1) {
                    List<Integer> certificateIds = taskUserList.stream().map(TrainingLearnUser::getCertificateId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(certificateIds)) {
                        List<TrainingCertificateDetail> detailList = certificateDetailMapper.selectBatchIds(certificateIds);
                        if (!CollectionUtils.isEmpty(detailList)) {
                            certificateMap = detailList.stream().collect(Collectors.toMap(TrainingCertificateDetail::getId, Function.identity()));
                        }
                    }
                }

                // shiftMap is filled only when shiftIds is non-null. For an unrestricted user with
                // no shift filter it stays empty, so every row's isFinishShift becomes 0.
                Map<Integer, TrainingLearnShift> shiftMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(shiftIds)) {
                    List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIds);
                    if (!CollectionUtils.isEmpty(shiftList)) {
                        shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                    }
                }

                // Only examine rows with isAuto 1 are loaded. A learner with at least one of them
                // is flagged isAuto 1 below.
                LambdaQueryWrapper<TrainingLearnExamine> wrapper8 = new LambdaQueryWrapper<>();
                wrapper8.in(TrainingLearnExamine::getLearnUserId, learnUserIds)
                        .eq(TrainingLearnExamine::getIsAuto, 1);
                List<TrainingLearnExamine> examineLists = examineMapper.selectList(wrapper8);
                Map<Integer, List<TrainingLearnExamine>> examineMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(examineLists)) {
                    examineMap = examineLists.stream().collect(Collectors.toMap(TrainingLearnExamine::getLearnUserId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                        oldList.addAll(newList);
                        return oldList;
                    }));
                }

                Map<String, Object> parameter = new HashMap<>();
                // The role API takes the user ids as one comma-joined string plus the group id,
                // and returns role lists keyed by user id for spliceRoleName.
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId", user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                Map<Integer, List<RolePojo>> roleMap = base.getData();
                Map<Integer, UserDutiesMo> dutiesMap =userUtilService.selectDutiesMap(userIds,user.getGroupId());
                for (TrainingLearnUserVo vo : taskUserList) {
                    // isEmpty on the pojo acts as a null check here, so users missing from the
                    // lookup get empty strings rather than null.
                    vo.setJobNumber(StringUtils.isEmpty(pojoMap.get(vo.getUserId())) ? "" : pojoMap.get(vo.getUserId()).getEmployeeNumber());
                    vo.setUserName(StringUtils.isEmpty(pojoMap.get(vo.getUserId())) ? "" : pojoMap.get(vo.getUserId()).getShowName());
                    List<String> userStr = userOrganizeMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        vo.setDepartment(String.join(";", userStr));
                    }
                    vo.setRole(spliceRoleName(roleMap,vo.getUserId()));
                    if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null) {
                        vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                    }
                    if (!CollectionUtils.isEmpty(parentMap)) {
                        vo.setParentName(parentMap.get(vo.getUserId()));
                    }
                    if (!CollectionUtils.isEmpty(parentIdMap)) {
                        vo.setParentUserId(parentIdMap.get(vo.getUserId()));
                    }

                    // A score is computed only when none is stored and weighted schedules exist.
                    // Each status 3/4 row whose schedule is in scheduleMap adds score × rate ×
                    // 0.01, rounded HALF_UP to one decimal after each addition. For example, 80 at
                    // rate 60 plus 90 at rate 40 gives 48.0 + 36.0 = 84.0. If no row matches, the
                    // score stays null.
                    if (StringUtils.isEmpty(vo.getScore()) && !CollectionUtils.isEmpty(scheduleIds)) {
                        List<TrainingLearnTaskUser> taskUsers = doMap.get(vo.getId());
                        if (!CollectionUtils.isEmpty(taskUsers)) {
                            BigDecimal score = null;
                            for (TrainingLearnTaskUser taskUser : taskUsers) {
                                TrainingTaskSchedule taskSchedule = scheduleMap.get(taskUser.getProjectTaskScheduleId());
                                if (!StringUtils.isEmpty(taskSchedule) && taskUser.getScore() != null) {
                                    if (score == null) {
                                        score = new BigDecimal(0);
                                    }
                                    score = taskUser.getScore().multiply(taskSchedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01)).add(score).setScale(1, 4);
                                }
                            }
                            vo.setScore(score);
                        }

                    }

                    List<TrainingLearnTaskUser> taskUsers2 = finishMap.get(vo.getId());
                    // Counts are set only for rows whose status is non-null and not 4. learnTask
                    // is the number of project-level schedules, and finishTask is the learner's
                    // number of status-4 rows, with 0 when there are none.
                    if (vo.getStatus() != null && vo.getStatus() != 4) {
                        vo.setLearnTask(allTaskList.size());
                        vo.setFinishTask(taskUsers2 == null ? 0 : taskUsers2.size());
                    }

                    // When the learner has finished as many tasks as there are project-level
                    // schedules, a missing end time is taken from the latest finish, which is
                    // element 0 thanks to the descending order.
                    if (taskUsers2 != null && allTaskList.size() == taskUsers2.size() && taskUsers2.size() > 0) {
                        if (StringUtils.isEmpty(vo.getEndTime())) {
                            vo.setEndTime(taskUsers2.get(0).getEndTime());
                        }
                    }

                    // Pass status is derived only when none is stored and the learner has exactly
                    // as many status 3/4 rows as project-level schedules. totalScore sums those
                    // schedules' full scores, skipping empty ones.
                    if (StringUtils.isEmpty(vo.getPassStatus())) {
                        List<TrainingLearnTaskUser> doTaskUserList = doMap.get(vo.getId());
                        if (!CollectionUtils.isEmpty(doTaskUserList) && allTaskList.size() == doTaskUserList.size()) {
                            BigDecimal totalScore = new BigDecimal(0);
                            for (TrainingTaskSchedule schedule : allTaskList) {
                                if (!StringUtils.isEmpty(schedule.getFullScore())) {
                                    totalScore = totalScore.add(schedule.getFullScore());
                                }
                            }
                            Integer pass = 0;
                            // A learner without a computed or stored score is compared as 0. For
                            // example, with a total of 200 and passRate 60 the threshold is 120,
                            // so a study type 2 learner with score 0 does not pass.
                            BigDecimal score = vo.getScore() == null ? new BigDecimal(0) : vo.getScore();
                            // Study type 1 passes when every project-level schedule has a status-4
                            // row, and study type 2 when the score reaches the threshold. Any
                            // other type keeps pass at 0.
                            if (learnProject.getStudyType() == 1) {
                                if (!CollectionUtils.isEmpty(taskUsers2) && allTaskList.size() == taskUsers2.size()) {
                                    pass = 1;
                                }
                            } else if (learnProject.getStudyType() == 2) {
                                if (score.compareTo(totalScore.multiply(learnProject.getPassRate()).multiply(BigDecimal.valueOf(0.01))) >= 0) {
                                    pass = 1;
                                }
                            } else if (learnProject.getStudyType() == 3) {
                                // taskUsers2 may be null here if nothing is in status 4; such a
                                // learner does not pass for study type 3.
                                if (taskUsers2 != null && allTaskList.size() == taskUsers2.size() && score.compareTo(totalScore.multiply(learnProject.getPassRate()).multiply(BigDecimal.valueOf(0.01))) >= 0) {
                                    pass = 1;
                                }
                            }
                            vo.setPassStatus(pass);
                        }
                    }
                    // One extra query per row on this page fetches the earliest start time. Status
                    // is checked first, so a null status skips this lookup.
                    if (vo.getStatus() != null && vo.getStatus() > 1) {
                        LambdaQueryWrapper<TrainingLearnTaskUser> wrapper1 = new LambdaQueryWrapper<>();
                        wrapper1.eq(TrainingLearnTaskUser::getLearnUserId, vo.getId())
                                .isNotNull(TrainingLearnTaskUser::getStartTime)
                                .orderByAsc(TrainingLearnTaskUser::getStartTime);
                        List<TrainingLearnTaskUser> taskUsers3 = taskUserMapper.selectList(wrapper1);
                        if (!CollectionUtils.isEmpty(taskUsers3)) {
                            vo.setStartTime(taskUsers3.get(0).getStartTime());
                        }
                    }


                    // certificateMap is empty unless the project's isGet is 1, so in that case no
                    // URL is set even for learners with a certificate id.
                    if (vo.getCertificateId() != null) {
                        TrainingCertificateDetail detail = certificateMap.get(vo.getCertificateId());
                        if (!StringUtils.isEmpty(detail)) {
                            vo.setUrl(detail.getUrl());
                        }
                    }
                    // A shift counts as finished when its status is 4. A shift missing from
                    // shiftMap reads as unfinished, giving 0.
                    if (vo.getShiftId() != null) {
                        TrainingLearnShift shift = shiftMap.get(vo.getShiftId());
                        if (!StringUtils.isEmpty(shift) && shift.getStatus() == 4) {
                            vo.setIsFinishShift(1);
                        } else {
                            vo.setIsFinishShift(0);
                        }

                    }
                    // isAuto is 1 when the learner has at least one examine row with isAuto 1, and
                    // 0 otherwise.
                    if (vo.getId() != null) {

                        List<TrainingLearnExamine> examineList = examineMap.get(vo.getId());
                        if (examineList != null && examineList.size() > 0) {
                            vo.setIsAuto(1);
                        } else {
                            vo.setIsAuto(0);
                        }


                    }

                }
            }
        } catch (NumberFormatException e) {
            // Only parse errors are caught here. Other runtime exceptions propagate to the caller
            // without the page content being set.
            log.error("",e);
        }

        page.setContent(taskUserList);
        return page;
    }

    /**
     * Returns the type-2 manager rows for this project that name the user directly or name any of
     * the user's roles. The two result sets are appended one after the other. The list is never
     * null, only empty when nothing matches.
     */
    public List<TrainingLearnManager> getLearnManagerRole(Integer projectId, Users user) {
        List<TrainingLearnManager> managerLists = new ArrayList<>();
        LambdaQueryWrapper<TrainingLearnManager> managerWrapper1 = new LambdaQueryWrapper<>();
        managerWrapper1.eq(TrainingLearnManager::getProjectId, projectId)
                .eq(TrainingLearnManager::getUserId, user.getId())
                .eq(TrainingLearnManager::getManagerType, 2);
        List<TrainingLearnManager> managerLists11 = managerMapper.selectList(managerWrapper1);
        if (!CollectionUtils.isEmpty(managerLists11)) {
            managerLists.addAll(managerLists11);
        }
        // Role ids come from userUtilService. If the user has no roles, only rows that name the
        // user directly are returned.
        List<Integer> roleList = userUtilService.selectUserRoleList(user);
        if (!CollectionUtils.isEmpty(roleList)) {
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId, projectId)
                    .in(TrainingLearnManager::getRoleId, roleList)
                    .eq(TrainingLearnManager::getManagerType, 2);
            List<TrainingLearnManager> managerLists12 = managerMapper.selectList(managerWrapper2);
            if (!CollectionUtils.isEmpty(managerLists12)) {
                managerLists.addAll(managerLists12);
            }
        }
        return managerLists;
    }

    /**
     * Saves the pass rate of the project and re-evaluates the pass status of learners in unfinished shifts.
     */
    @Override
    public void saveProjectPassRate(TrainingLearnProjectVo project) {
        // The stored project is read before the update. Its creator is copied onto the incoming
        // object before updateById, and the stored row also supplies study type, certificate id
        // and certificate path below.
        TrainingLearnProject projects = learnMapper.selectById(project.getId());
        // A null pass rate is written as zero rather than left out.
        if (project.getPassRate() == null) {
            project.setPassRate(BigDecimal.ZERO);
        }
        project.setCreater(projects.getCreater());
        learnMapper.updateById(project);
        // isSynchro is copied to the isSync flag of the project-level schedules, and below to the
        // schedules of unfinished shifts. A null isSynchro leaves both sets untouched.
        if (project.getIsSynchro() != null) {
            TrainingTaskSchedule trainingTaskSchedule = new TrainingTaskSchedule();
            trainingTaskSchedule.setIsSync(project.getIsSynchro());
            LambdaUpdateWrapper<TrainingTaskSchedule> updateWrapper = new LambdaUpdateWrapper<>();
            updateWrapper.eq(TrainingTaskSchedule::getProjectId, project.getId())
                    .isNull(TrainingTaskSchedule::getShiftId);
            scheduleMapper.update(trainingTaskSchedule, updateWrapper);
        }
        // Only shifts whose status is not 4 are re-evaluated. Learners in status-4 shifts keep
        // their stored results.
        LambdaQueryWrapper<TrainingLearnShift> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingLearnShift::getProjectId, projects.getId())
                .ne(TrainingLearnShift::getStatus, 4);
        List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(shiftList)) {
            List<Integer> shiftIds = shiftList.stream().map(TrainingLearnShift::getId).distinct().collect(Collectors.toList());
            if (project.getIsSynchro() != null) {
                TrainingTaskSchedule trainingTaskSchedule = new TrainingTaskSchedule();
                trainingTaskSchedule.setIsSync(project.getIsSynchro());
                LambdaUpdateWrapper<TrainingTaskSchedule> updateWrapper = new LambdaUpdateWrapper<>();
                updateWrapper.eq(TrainingTaskSchedule::getProjectId, project.getId())
                        .in(TrainingTaskSchedule::getShiftId, shiftIds);
                scheduleMapper.update(trainingTaskSchedule, updateWrapper);
            }

            // Re-evaluation covers non-deleted learners in those shifts whose learnStatus is 2 or
            // 3.
            LambdaQueryWrapper<TrainingLearnUser> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingLearnUser::getIsDelete, 0)
                    .in(TrainingLearnUser::getShiftId, shiftIds)
                    .in(TrainingLearnUser::getLearnStatus, Arrays.asList(2, 3));
            List<TrainingLearnUser> learnUserList = learnUserMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(learnUserList)) {
                List<Integer> learnUsers = learnUserList.stream().map(TrainingLearnUser::getId).distinct().collect(Collectors.toList());
                LambdaQueryWrapper<TrainingLearnTaskUser> wrapper2 = new LambdaQueryWrapper<>();
                // Task rows without a jobUserTaskId are grouped per learner, and these rows decide
                // each learner's pass result. An empty query result simply produces an empty map.
                wrapper2.in(TrainingLearnTaskUser::getShiftId, shiftIds)
                        .in(TrainingLearnTaskUser::getLearnUserId, learnUsers)
                        .isNull(TrainingLearnTaskUser::getJobUserTaskId);
                List<TrainingLearnTaskUser> taskUserList = taskUserMapper.selectList(wrapper2);
                Map<Integer, List<TrainingLearnTaskUser>> taskUserMap = taskUserList.stream().collect(Collectors.toMap(TrainingLearnTaskUser::getLearnUserId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));

                LambdaQueryWrapper<TrainingTaskSchedule> wrapper5 = new LambdaQueryWrapper<>();
                wrapper5.eq(TrainingTaskSchedule::getProjectId, projects.getId())
                        .isNull(TrainingTaskSchedule::getShiftId);
                // The number of project-level schedules is the target. A learner whose status 3/4
                // row count differs from it is skipped in every branch below.
                List<TrainingTaskSchedule> allTaskList = scheduleMapper.selectList(wrapper5);

                LambdaQueryWrapper<TrainingLearnTaskUser> wrapper7 = new LambdaQueryWrapper<>();
                wrapper7.in(TrainingLearnTaskUser::getLearnUserId, learnUsers)
                        .in(TrainingLearnTaskUser::getTaskStatus, Arrays.asList(3, 4));
                List<TrainingLearnTaskUser> doTaskUsers = taskUserMapper.selectList(wrapper7);
                Map<Integer, List<TrainingLearnTaskUser>> doMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(doTaskUsers)) {
                    doMap = doTaskUsers.stream().collect(Collectors.toMap(TrainingLearnTaskUser::getLearnUserId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                        oldList.addAll(newList);
                        return oldList;
                    }));
                }

                LambdaQueryWrapper<TrainingTaskSchedule> wrapper3 = new LambdaQueryWrapper<>();
                wrapper3.eq(TrainingTaskSchedule::getProjectId, projects.getId())
                        .in(TrainingTaskSchedule::getShiftId, shiftIds);
                // Shift-level schedules are keyed by id, which task rows reference through
                // projectTaskScheduleId, to supply each task's full score and rate.
                List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper3);
                Map<Integer, TrainingTaskSchedule> scheduleMap = scheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));

                // Collects one examine row per learner whose pass result changes. All of them are
                // inserted in a single batch at the end.
                List<TrainingLearnExamine> examineList = new ArrayList<>();
                // Study type 1 passes only if every one of the learner's shift task rows is in
                // status 4. The loop stops at the first row that is not.
                if (projects.getStudyType() == 1) {
                    for (TrainingLearnUser learnUser : learnUserList) {
                        List<TrainingLearnTaskUser> doTaskUser = doMap.get(learnUser.getId());
                        if (CollectionUtils.isEmpty(doTaskUser) || allTaskList.size() != doTaskUser.size()) {
                            continue;
                        }

                        Integer passStatus = learnUser.getPassStatus();
                        Integer pass = 1;
                        List<TrainingLearnTaskUser> learnTaskUsers = taskUserMap.get(learnUser.getId());
                        // If a learner had done-tasks but no shift task rows, this map lookup
                        // returns null and the learner is skipped, keeping the pass status.
                        if (learnTaskUsers == null) {
                            continue;
                        }
                        for (TrainingLearnTaskUser learnTaskUser : learnTaskUsers) {
                            if (learnTaskUser.getTaskStatus() != 4) {
                                pass = 0;
                                break;
                            }

                        }

                        // A learner is updated and logged only when the computed result differs
                        // from the stored one. A null stored status always counts as a change.
                        if (pass != passStatus) {
                            learnUser.setPassStatus(pass);
                            // When a learner newly passes, the project has a certificate and the
                            // learner has none linked, a certificate is linked. An existing detail
                            // for this certificate and user is reused, with status and isAlways
                            // set to 1 if its status is not already 1. Otherwise a new detail is
                            // created through certificateService.
                            if (pass == 1 && projects.getCertificateId() != null && learnUser.getCertificateId() == null) {
                                LambdaQueryWrapper<TrainingCertificateDetail> wrapper8 = new LambdaQueryWrapper<>();
                                wrapper8.eq(TrainingCertificateDetail::getCertificateId, projects.getCertificateId())
                                        .eq(TrainingCertificateDetail::getUserId, learnUser.getUserId());
                                List<TrainingCertificateDetail> details = certificateDetailMapper.selectList(wrapper8);
                                if (!CollectionUtils.isEmpty(details)) {
                                    TrainingCertificateDetail detail = details.get(0);
                                    if (detail.getStatus() != 1) {
                                        detail.setStatus(1);
                                        detail.setIsAlways(1);
                                        certificateDetailMapper.updateById(detail);
                                    }
                                    learnUser.setCertificateId(detail.getId());
                                } else {
                                    List<TrainingCertificateDetailVo> voList = new ArrayList<>();
                                    TrainingCertificateDetailVo vo = new TrainingCertificateDetailVo();
                                    vo.setUserId(learnUser.getUserId());
                                    vo.setCertificateId(projects.getCertificateId());
                                    vo.setUrl(projects.getCertificatePath());
                                    // A newly issued certificate uses the project's certificate
                                    // path as its URL, origin 3, and the learner's display name
                                    // when the user lookup returns a result.
                                    vo.setOrigin(3);
                                    BaseResult<UsersPojo> userP = userApi.getUserById(learnUser.getUserId());
                                    vo.setUserName(userP == null ? null : userP.getData().getShowName());
                                    voList.add(vo);
                                    // The project creator is loaded and copied into a Users by
                                    // matching property names, to act as the user issuing the
                                    // certificate.
                                    UsersPojo pojo = userApi.getUserById(projects.getCreater()).getData();
                                    Users user = new Users();
                                    BeanUtils.copyProperties(pojo, user);
                                    // Only the id of the first returned detail is linked to the
                                    // learner. An empty result leaves the learner without a
                                    // certificate id.
                                    List<TrainingCertificateDetailVo> voc = certificateService.insertCertificateDetail(voList, user);
                                    if (!CollectionUtils.isEmpty(voc)) {
                                        learnUser.setCertificateId(voc.get(0).getId());
                                    }
                                }
                            }
                            learnUserMapper.updateById(learnUser);
                            // The examine row records the new result, learner, shift and
                            // enterprise with isAuto 0. The paged task query therefore does not
                            // count it as automatic.
                            TrainingLearnExamine examine = new TrainingLearnExamine();
                            examine.setPassStatus(pass);
                            examine.setUserId(learnUser.getUserId());
                            examine.setShiftId(learnUser.getShiftId());
                            examine.setLearnUserId(learnUser.getId());
                            examine.setIsAuto(0);
                            examine.setCreateTime(new Date());
                            examine.setEnterpriseId(learnUser.getEnterpriseId());
                            examineList.add(examine);
                        }
                    }
                } else if (projects.getStudyType() == 2) {
                    for (TrainingLearnUser learnUser : learnUserList) {
                        List<TrainingLearnTaskUser> doTaskUser = doMap.get(learnUser.getId());
                        if (CollectionUtils.isEmpty(doTaskUser) || allTaskList.size() != doTaskUser.size()) {
                            continue;
                        }

                        Integer passStatus = learnUser.getPassStatus();
                        Integer pass = 1;
                        // Both sums are weighted by each schedule's task rate. The total adds
                        // fullScore × rate × 0.01 and the score adds learner score × rate × 0.01.
                        // For example, full scores 100 and 100 at rates 50 and 50 with scores 70
                        // and 90 give a total of 100 and a score of 80.
                        BigDecimal totalScore = new BigDecimal(0);
                        BigDecimal score = new BigDecimal(0);
                        List<TrainingLearnTaskUser> learnTaskUsers = taskUserMap.get(learnUser.getId());
                        if (learnTaskUsers == null) {
                            continue;
                        }
                        for (TrainingLearnTaskUser learnTaskUser : learnTaskUsers) {
                            TrainingTaskSchedule taskSchedule = scheduleMap.get(learnTaskUser.getProjectTaskScheduleId());
                            if (!StringUtils.isEmpty(taskSchedule) && !StringUtils.isEmpty(taskSchedule.getFullScore()) && !StringUtils.isEmpty(taskSchedule.getTaskRate())) {
                                totalScore = totalScore.add(taskSchedule.getFullScore().multiply(taskSchedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01)));
                            }

                            // taskSchedule can be null here; a task whose schedule is not in one
                            // of these shifts then adds no score.
                            if (!StringUtils.isEmpty(taskSchedule) && !StringUtils.isEmpty(taskSchedule.getTaskRate()) && !StringUtils.isEmpty(learnTaskUser.getScore())) {
                                score = score.add(learnTaskUser.getScore().multiply(taskSchedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01)));
                            }
                        }

                        // The learner fails when the weighted score is below totalScore × passRate
                        // × 0.01. With the example totals above and passRate 60 the threshold is
                        // 60, so a score of 80 passes.
                        if (score.compareTo(totalScore.multiply(projects.getPassRate()).multiply(BigDecimal.valueOf(0.01))) < 0) {
                            pass = 0;
                        }

                        if (pass != passStatus) {
                            // The computed score fills only an empty stored score. An existing
                            // score is kept even though the pass result changes.
                            if (StringUtils.isEmpty(learnUser.getScore())) {
                                learnUser.setScore(score);
                            }
                            learnUser.setPassStatus(pass);
                            if (pass == 1 && projects.getCertificateId() != null && learnUser.getCertificateId() == null) {
                                LambdaQueryWrapper<TrainingCertificateDetail> wrapper8 = new LambdaQueryWrapper<>();
                                wrapper8.eq(TrainingCertificateDetail::getCertificateId, projects.getCertificateId())
                                        .eq(TrainingCertificateDetail::getUserId, learnUser.getUserId());
                                List<TrainingCertificateDetail> details = certificateDetailMapper.selectList(wrapper8);
                                if (!CollectionUtils.isEmpty(details)) {
                                    TrainingCertificateDetail detail = details.get(0);
                                    if (detail.getStatus() != 1) {
                                        detail.setStatus(1);
                                        detail.setIsAlways(1);
                                        certificateDetailMapper.updateById(detail);
                                    }
                                    learnUser.setCertificateId(detail.getId());
                                } else {
                                    List<TrainingCertificateDetailVo> voList = new ArrayList<>();
                                    TrainingCertificateDetailVo vo = new TrainingCertificateDetailVo();
                                    vo.setUserId(learnUser.getUserId());
                                    vo.setCertificateId(projects.getCertificateId());
                                    vo.setUrl(projects.getCertificatePath());
                                    vo.setOrigin(3);
                                    BaseResult<UsersPojo> userP = userApi.getUserById(learnUser.getUserId());
                                    vo.setUserName(userP == null ? null : userP.getData().getShowName());
                                    voList.add(vo);
                                    UsersPojo pojo = userApi.getUserById(projects.getCreater()).getData();
                                    Users user = new Users();
                                    BeanUtils.copyProperties(pojo, user);
                                    List<TrainingCertificateDetailVo> voc = certificateService.insertCertificateDetail(voList, user);
                                    if (!CollectionUtils.isEmpty(voc)) {
                                        learnUser.setCertificateId(voc.get(0).getId());
                                    }
                                }
                            }
                            learnUserMapper.updateById(learnUser);
                            TrainingLearnExamine examine = new TrainingLearnExamine();
                            examine.setPassStatus(pass);
                            examine.setUserId(learnUser.getUserId());
                            examine.setShiftId(learnUser.getShiftId());
                            examine.setLearnUserId(learnUser.getId());
                            examine.setIsAuto(0);
                            examine.setCreateTime(new Date());
                            examine.setEnterpriseId(learnUser.getEnterpriseId());
                            examineList.add(examine);
                        }
                    }
                } else {
                    // Any study type other than 1 and 2 combines both rules: any task row not in
                    // status 4 fails, and the weighted score must still reach the threshold.
                    for (TrainingLearnUser learnUser : learnUserList) {
                        List<TrainingLearnTaskUser> doTaskUser = doMap.get(learnUser.getId());
                        if (CollectionUtils.isEmpty(doTaskUser) || allTaskList.size() != doTaskUser.size()) {
                            continue;
                        }

                        Integer passStatus = learnUser.getPassStatus();
                        Integer pass = 1;
                        BigDecimal totalScore = new BigDecimal(0);
                        BigDecimal score = new BigDecimal(0);
                        List<TrainingLearnTaskUser> learnTaskUsers = taskUserMap.get(learnUser.getId());
                        if (learnTaskUsers == null) {
                            continue;
                        }
                        for (TrainingLearnTaskUser learnTaskUser : learnTaskUsers) {
                            // The loop does not stop at a task that is not in status 4, because
                            // every row must still add to the score and the total.
                            if (learnTaskUser.getTaskStatus() != 4) {
                                pass = 0;
                            }

                            TrainingTaskSchedule taskSchedule = scheduleMap.get(learnTaskUser.getProjectTaskScheduleId());
                            if (!StringUtils.isEmpty(taskSchedule) && !StringUtils.isEmpty(taskSchedule.getFullScore()) && !StringUtils.isEmpty(taskSchedule.getTaskRate())) {
                                totalScore = totalScore.add(taskSchedule.getFullScore().multiply(taskSchedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01)));
                            }

                            if (!StringUtils.isEmpty(taskSchedule) && !StringUtils.isEmpty(taskSchedule.getTaskRate()) && !StringUtils.isEmpty(learnTaskUser.getScore())) {
                                score = score.add(learnTaskUser.getScore().multiply(taskSchedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01)));
                            }
                        }

                        if (score.compareTo(totalScore.multiply(projects.getPassRate()).multiply(BigDecimal.valueOf(0.01))) < 0) {
                            pass = 0;
                        }

                        if (pass != passStatus) {
                            if (StringUtils.isEmpty(learnUser.getScore())) {
                                learnUser.setScore(score);
                            }
                            learnUser.setPassStatus(pass);
                            if (pass == 1 && projects.getCertificateId() != null && learnUser.getCertificateId() == null) {
                                LambdaQueryWrapper<TrainingCertificateDetail> wrapper8 = new LambdaQueryWrapper<>();
                                wrapper8.eq(TrainingCertificateDetail::getCertificateId, projects.getCertificateId())
                                        .eq(TrainingCertificateDetail::getUserId, learnUser.getUserId());
                                List<TrainingCertificateDetail> details = certificateDetailMapper.selectList(wrapper8);
                                if (!CollectionUtils.isEmpty(details)) {
                                    TrainingCertificateDetail detail = details.get(0);
                                    if (detail.getStatus() != 1) {
                                        detail.setStatus(1);
                                        detail.setIsAlways(1);
                                        certificateDetailMapper.updateById(detail);
                                    }
                                    learnUser.setCertificateId(detail.getId());
                                } else {
                                    List<TrainingCertificateDetailVo> voList = new ArrayList<>();
                                    TrainingCertificateDetailVo vo = new TrainingCertificateDetailVo();
                                    vo.setUserId(learnUser.getUserId());
                                    vo.setCertificateId(projects.getCertificateId());
                                    vo.setUrl(projects.getCertificatePath());
                                    vo.setOrigin(3);
                                    BaseResult<UsersPojo> userP = userApi.getUserById(learnUser.getUserId());
                                    vo.setUserName(userP == null ? null : userP.getData().getShowName());
                                    voList.add(vo);
                                    UsersPojo pojo = userApi.getUserById(projects.getCreater()).getData();
                                    Users user = new Users();
                                    BeanUtils.copyProperties(pojo, user);
                                    List<TrainingCertificateDetailVo> voc = certificateService.insertCertificateDetail(voList, user);
                                    if (!CollectionUtils.isEmpty(voc)) {
                                        learnUser.setCertificateId(voc.get(0).getId());
                                    }
                                }
                            }
                            learnUserMapper.updateById(learnUser);
                            TrainingLearnExamine examine = new TrainingLearnExamine();
                            examine.setPassStatus(pass);
                            examine.setUserId(learnUser.getUserId());
                            examine.setShiftId(learnUser.getShiftId());
                            examine.setLearnUserId(learnUser.getId());
                            examine.setIsAuto(0);
                            examine.setCreateTime(new Date());
                            examine.setEnterpriseId(learnUser.getEnterpriseId());
                            examineList.add(examine);
                        }
                    }
                }
                // All changed learners' examine rows are written in one batch, and only when at
                // least one result changed.
                if (!CollectionUtils.isEmpty(examineList)) {
                    examineMapper.insertList(examineList);
                }
            }
        }
    }

    /**
     * Enrols the comma-separated user ids into a shift inside a Runnable handed to
     * CommonUtil.handleTask. A single learner VO and a single operate VO are reused for every
     * user, with userId overwritten before each insert. The id returned is read from that shared
     * VO right after the hand-off.
     */
    public Integer saveTrainingLearnUser1(Integer learnStatus, Integer passStatus, String userId, Integer shiftId, Integer enterpriseId, Integer executorId, Integer operate) {
        List<Integer> trainingLearnUserId = null;
        if (!StringUtils.isEmpty(userId)) {
            // Ids are split on commas and parsed. A non-numeric segment raises
            // NumberFormatException before any work is handed off.
            String[] learnUserStr = userId.split(",");
            List<String> learnUserS = Arrays.asList(learnUserStr);
            trainingLearnUserId = learnUserS.stream().map(Integer::parseInt).collect(Collectors.toList());
        }
        Date now = new Date();
        TrainingLearnUserVo trainingLearnUserVo = new TrainingLearnUserVo();
        trainingLearnUserVo.setExecutorId(executorId);
        trainingLearnUserVo.setEnterpriseId(enterpriseId);
        trainingLearnUserVo.setCreateTime(now);
        trainingLearnUserVo.setLearnStatus(learnStatus);
        trainingLearnUserVo.setPassStatus(passStatus);
        //输入班次id
        trainingLearnUserVo.setShiftId(shiftId);
        //记录操作人员id
        TrainingLearnUserOperateVo trainingLearnUserOperateVo = new TrainingLearnUserOperateVo();
        trainingLearnUserOperateVo.setExecutorId(executorId);
        trainingLearnUserOperateVo.setCreateTime(now);
        trainingLearnUserOperateVo.setShiftId(shiftId);
        trainingLearnUserOperateVo.setEnterpriseId(enterpriseId);
        //输入操作种类
        trainingLearnUserOperateVo.setOperate(operate);

        List<TrainingTaskSchedule> scheduleList = new ArrayList<>();
        if (shiftId != null) {
            LambdaQueryWrapper<TrainingTaskSchedule> wrapper1 = new LambdaQueryWrapper<>();
            // IN with a single value acts as an equality filter, selecting every schedule of this
            // shift.
            wrapper1.in(TrainingTaskSchedule::getShiftId, shiftId);
            scheduleList = scheduleMapper.selectList(wrapper1);
        }
        List<Integer> finalTrainingLearnUserId = trainingLearnUserId;
        List<TrainingTaskSchedule> finalScheduleList = scheduleList;
        List<TrainingTaskSchedule> finalScheduleList1 = scheduleList;
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                for (Integer trainingLearnUser : finalTrainingLearnUserId) {
                    try {
                        // A non-null result means the user already has a learner row in this
                        // shift, so that user is skipped.
                        Integer userIds = trainingLearnUserMapper.selectUserByShiftIdAndUserId(shiftId, trainingLearnUser);
                        //根据输入值插入数据<学习班次学员表><学习班次学员操作表>
                        if (userIds == null) {
                            trainingLearnUserVo.setUserId(trainingLearnUser);
                            trainingLearnUserMapper.insert(trainingLearnUserVo);
                            trainingLearnUserOperateVo.setUserId(trainingLearnUser);
                            trainingLearnUserOperateMapper.insert(trainingLearnUserOperateVo);
                            List<Integer> scheduleIds = new ArrayList<>();
                            // Each newly inserted learner gets one status-0 task row per shift
                            // schedule, linked through the id held on the shared learner VO after
                            // its insert.
                            if (shiftId != null && finalScheduleList1 != null) {
                                for (TrainingTaskSchedule schedule : finalScheduleList1) {
                                    //插入学员任务表
                                    TrainingLearnTaskUserVo trainingLearnTaskUserVo = new TrainingLearnTaskUserVo();
                                    trainingLearnTaskUserVo.setCreateTime(now);
                                    trainingLearnTaskUserVo.setCreatorId(trainingLearnUserVo.getExecutorId());
                                    trainingLearnTaskUserVo.setEnterpriseId(trainingLearnUserVo.getEnterpriseId());
                                    trainingLearnTaskUserVo.setLearnUserId(trainingLearnUserVo.getId());
                                    trainingLearnTaskUserVo.setUserId(trainingLearnUserVo.getUserId());
                                    trainingLearnTaskUserVo.setShiftId(trainingLearnUserVo.getShiftId());
                                    trainingLearnTaskUserVo.setTaskStatus(0);
                                    scheduleIds.add(schedule.getId());
                                    trainingLearnTaskUserVo.setProjectTaskScheduleId(schedule.getId());
                                    trainingLearntaskUserMapper.insert(trainingLearnTaskUserVo);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure for one user is logged and the loop goes on with the next
                        // user.
                        log.error("",e);
                    }
                }
            }
        });

        return trainingLearnUserVo.getId();
    }

    /**
     * Enrols the comma-separated user ids into a shift and returns how many new learner rows were
     * written. It filters out users already in the shift, batch-inserts learner and operate rows,
     * and creates a task row per learner and schedule. It then notifies learners when the shift is
     * in status 2, or re-registers the shift's dynamic task when it is in status 1. A blank userId
     * or a null shiftId returns 0 without writing anything.
     */
    @Override
    public Integer saveTrainingLearnUser(Integer learnStatus, Integer passStatus, String userId, Integer shiftId, Integer enterpriseId, Integer executorId, Integer operate) {


        Integer count = 0;
        List<Integer> trainingLearnUserId1 = null;
        if (!StringUtils.isEmpty(userId)) {
            String[] learnUserStr = userId.split(",");
            List<String> learnUserS = Arrays.asList(learnUserStr);
            // A non-numeric or empty segment, such as the middle of "1,,2", raises
            // NumberFormatException before any write. A trailing comma is harmless, because split
            // drops trailing empty strings.
            trainingLearnUserId1 = learnUserS.stream().map(Integer::parseInt).filter(Objects::nonNull).collect(Collectors.toList());
            Date now = new Date();
            List<TrainingTaskSchedule> scheduleList = new ArrayList<>();
            if (shiftId != null) {
                LambdaQueryWrapper<TrainingTaskSchedule> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.in(TrainingTaskSchedule::getShiftId, shiftId);
                scheduleList = scheduleMapper.selectList(wrapper1);


//               过滤掉以存在于学习班次用户表中的用户id
                List<Integer> trainingUsers = trainingLearnUserMapper.selectUsersByShiftIdAndUserId(shiftId);
                List<Integer> trainingLearnUserId = new ArrayList<>();
                if (!CollectionUtils.isEmpty(trainingLearnUserId1)) {
                    trainingLearnUserId.addAll(trainingLearnUserId1);
                }

                if (!CollectionUtils.isEmpty(trainingUsers)) {
                    trainingLearnUserId.removeAll(trainingUsers);
                }

                TrainingLearnShift trainingLearnShift = trainingLearnShiftMapper.selectByPrimaryKey(shiftId);
                // Shift status 2 forces learnStatus 1 for the new learners. Status 3 does the same
                // and also moves the shift back to status 2, so the re-read below takes the
                // notification branch.
                if (trainingLearnShift != null && trainingLearnShift.getStatus() == 2) {
                    learnStatus = 1;
                }
                if (trainingLearnShift != null && trainingLearnShift.getStatus() == 3) {
                    learnStatus = 1;
                    trainingLearnShift.setStatus(2);
                    trainingLearnShiftMapper.updateById(trainingLearnShift);
                }
                List<TrainingLearnUserVo> trainingLearnUserVos = new ArrayList<>();
                List<TrainingLearnUserOperateVo> TrainingLearnUserOperateVos = new ArrayList<>();
                // count rises once per learner row built, so it equals the number of rows passed
                // to the batch insert.
                if (trainingLearnUserId != null && trainingLearnUserId.size() > 0) {
                    for (Integer trainingLearnUser : trainingLearnUserId) {
                        TrainingLearnUserVo trainingLearnUserVo = new TrainingLearnUserVo();
                        trainingLearnUserVo.setExecutorId(executorId);
                        trainingLearnUserVo.setEnterpriseId(enterpriseId);
                        trainingLearnUserVo.setCreateTime(now);
                        trainingLearnUserVo.setLearnStatus(learnStatus);
                        trainingLearnUserVo.setPassStatus(passStatus);
                        trainingLearnUserVo.setShiftId(shiftId);
                        trainingLearnUserVo.setUserId(trainingLearnUser);
                        trainingLearnUserVo.setIsDelete(0);
                        trainingLearnUserVos.add(trainingLearnUserVo);
                        TrainingLearnUserOperateVo trainingLearnUserOperateVo = new TrainingLearnUserOperateVo();
                        trainingLearnUserOperateVo.setExecutorId(executorId);
                        trainingLearnUserOperateVo.setCreateTime(now);
                        trainingLearnUserOperateVo.setShiftId(shiftId);
                        trainingLearnUserOperateVo.setEnterpriseId(enterpriseId);
                        trainingLearnUserOperateVo.setOperate(operate);
                        trainingLearnUserOperateVo.setUserId(trainingLearnUser);
                        TrainingLearnUserOperateVos.add(trainingLearnUserOperateVo);
                        count++;
                    }
                    // Learner rows are inserted before any task rows. The learner ids needed for
                    // task rows are then obtained by re-reading the shift rather than from these
                    // VOs.
                    trainingLearnUserMapper.batchInsertLearnUser(trainingLearnUserVos);
                    trainingLearnUserOperateMapper.batchInsertLearnUserOperate(TrainingLearnUserOperateVos);
                }

                // The shift's learners are re-read and those whose user id was just added are
                // kept, which gives the learner ids for the new task rows. Each new id is compared
                // against every listed learner.
                List<TrainingLearnUserVo> trainingLearnUserVos1 = trainingLearnUserMapper.selectUserByShiftId(shiftId);
                List<TrainingLearnUserVo> trainingLearnUserVos2 = new ArrayList<>();
                if (!CollectionUtils.isEmpty(trainingLearnUserVos1) && !CollectionUtils.isEmpty(trainingLearnUserId)) {
                    for (Integer learnUserId : trainingLearnUserId) {
                        for (TrainingLearnUserVo trainingLearnUserVo : trainingLearnUserVos1) {
                            if (learnUserId.equals(trainingLearnUserVo.getUserId())) {
                                trainingLearnUserVos2.add(trainingLearnUserVo);
                            }
                        }
                    }
                }
                // Each new learner gets one status-0 task row per schedule of the shift. For
                // example, 3 learners and 4 schedules give 12 rows in one batch insert.
                if (!CollectionUtils.isEmpty(trainingLearnUserVos2) && shiftId != null && !CollectionUtils.isEmpty(scheduleList)) {
//插入学员任务表
                    List<TrainingLearnTaskUser> trainingLearnTaskUserList = new ArrayList<>();
                    for (TrainingLearnUserVo trainingLearnUser : trainingLearnUserVos2) {
                        for (TrainingTaskSchedule schedule : scheduleList) {
                            TrainingLearnTaskUser trainingLearnTaskUser = new TrainingLearnTaskUser();
                            trainingLearnTaskUser.setCreateTime(now);
                            trainingLearnTaskUser.setCreatorId(executorId);
                            trainingLearnTaskUser.setEnterpriseId(enterpriseId);
                            trainingLearnTaskUser.setLearnUserId(trainingLearnUser.getId());
                            trainingLearnTaskUser.setUserId(trainingLearnUser.getUserId());
                            trainingLearnTaskUser.setShiftId(shiftId);
                            trainingLearnTaskUser.setTaskStatus(0);
                            trainingLearnTaskUser.setProjectTaskScheduleId(schedule.getId());
                            trainingLearnTaskUserList.add(trainingLearnTaskUser);
                        }
                    }
                    if (!CollectionUtils.isEmpty(trainingLearnTaskUserList)) {
                        trainingLearntaskUserMapper.insertBatch(trainingLearnTaskUserList);
                    }
                }
                // The shift is re-read, so a status changed above is seen here. The shift must
                // exist at this point, since its status is read without a null check.
                TrainingLearnShift shift = trainingLearnShiftMapper.selectById(shiftId);
                if (shift.getStatus() == 2) {
                    if (!StringUtils.isEmpty(userId)) {
                        // Notifications go to every id in the original userId string, including
                        // users who were already in the shift.
                        List<Integer> userIdList = Arrays.stream(userId.split(",")).map(Integer::parseInt).collect(Collectors.toList());
                        // The display name is shiftName-groupName, with -supplemenName appended
                        // when that is set. For example, "A-B" or "A-B-C".
                        String shiftName = StringUtils.isEmpty(shift.getSupplemenName()) ? MessageFormat.format("{0}-{1}", shift.getShiftName(), shift.getGroupName()) :
                                MessageFormat.format("{0}-{1}-{2}", shift.getShiftName(), shift.getGroupName(), shift.getSupplemenName());
                        // The locale of the current client picks the language of the title and the
                        // schedule text.
                        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
                        TaskMessageBody body = new TaskMessageBody();
                        body.setType(115);
                        Map<String, Object> msg = Maps.newHashMap();
                        msg.put("projectId", shift.getProjectId());
                        msg.put("shiftId", shift.getId());
                        msg.put("title", messageSource.getMessage("training.learn.project.shift.name", null, locale));
                        body.setTaskJson(JSONObject.toJSONString(msg));
                        String dutTime;
                        // When isNotimeLimit is 1, the one-placeholder message is used with only
                        // the start time. Otherwise the two-placeholder message gets both start
                        // and end, each formatted as yyyy-MM-dd HH:mm.
                        if (Objects.nonNull(shift.getIsNotimeLimit()) && shift.getIsNotimeLimit() == 1) {
                            dutTime = MessageFormat.format(messageSource.getMessage("training.learn.schedule.content.one", null, locale), DateUtils.format(shift.getStartTime(), "yyyy-MM-dd HH:mm"));
                        } else {
                            dutTime = MessageFormat.format(messageSource.getMessage("training.learn.schedule.content.two", null, locale), DateUtils.format(shift.getStartTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(shift.getEndTime(), "yyyy-MM-dd HH:mm"));
                        }
                        // The websocket message carries the shift's end time, or null when it has
                        // none. The push notification that follows reuses the same shift name,
                        // schedule text and message body.
                        jPushService.sendWebSocketAll(messageSource.getMessage("training.learn.project.shift.name", null, locale), MessageFormat.format(messageSource.getMessage("training.learn.schedule.inline", null, locale), shiftName), userIdList, shift.getEnterpriseId(), shift.getId(), "TYPE_TRAINING_SHIFT_TYPE", JSONObject.toJSONString(msg), Objects.isNull(shift.getEndTime()) ? null : shift.getEndTime(), 1, 1, "training.learn.schedule.inline", null);
                        jPushService.pushNotificationAll(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_SHIFT_TYPE", userIdList, shiftName, dutTime, body);
                    }

                } else if (shift.getStatus() == 1) {
                    // For a status-1 shift, the dynamic task is stopped and added again with the
                    // shift row just read.
                    dynamicTaskService.stop(shiftId);
                    dynamicTaskService.addTask(Collections.singletonList(shift));
                }
                return count;
            }
            return count;
        } else {
            return count;
        }

    }

    /**
     * Soft-deletes one learner by setting isDelete to 1 and hard-deletes all of its task rows.
     * Unlike the bulk variant, it writes no operate row, sends no message clean-up and leaves the
     * shift status unchanged.
     */
    @Override
    public void deleteLearnUser(Integer learnUserId) {
        // Only id and isDelete are set on the new entity, so updateById is given no other field
        // values.
        TrainingLearnUser learnUser = new TrainingLearnUser();
        learnUser.setId(learnUserId);
        learnUser.setIsDelete(1);
        trainingLearnUserMapper.updateById(learnUser);
        LambdaUpdateWrapper<TrainingLearnTaskUser> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.eq(TrainingLearnTaskUser::getLearnUserId, learnUserId);
        trainingLearntaskUserMapper.delete(wrapper1);
    }

    /**
     * Soft-deletes several learners of one shift and removes their shift messages and task rows.
     * It re-registers the shift's dynamic task when isOnlineNow is 0, moves a status-2 shift to
     * status 3 when every listed learner has pass status 1, and writes one operate row per learner
     * from the given template.
     */
    @Override
    public void deleteLearnUsers(List<Integer> learnUserIds, TrainingLearnUserOperateVo trainingLearnUserOperateVo) {
        for (Integer learnUserId : learnUserIds) {
            TrainingLearnUser learnUser = new TrainingLearnUser();
            learnUser.setId(learnUserId);
            learnUser.setIsDelete(1);
            trainingLearnUserMapper.updateById(learnUser);
            // The learner is re-read after its soft delete to get the user id for message
            // deletion. The shift id comes from the operate VO, so every learner id is expected to
            // belong to that shift.
            jPushService.deleteMessages(trainingLearnUserOperateVo.getShiftId(), "TYPE_TRAINING_SHIFT_TYPE", trainingLearnUserMapper.selectById(learnUserId).getUserId(), null, 1);
        }
        TrainingLearnShift shift = trainingLearnShiftMapper.selectById(trainingLearnUserOperateVo.getShiftId());
        // A shift whose isOnlineNow is 0 has its dynamic task stopped and added again from a
        // freshly read shift row.
        if(!ObjectUtils.isEmpty(shift) && shift.getIsOnlineNow() != null && shift.getIsOnlineNow() == 0){
            dynamicTaskService.stop(trainingLearnUserOperateVo.getShiftId());
            dynamicTaskService.addTask(Collections.singletonList(trainingLearnShiftMapper.selectById(trainingLearnUserOperateVo.getShiftId())));
        }
        LambdaUpdateWrapper<TrainingLearnTaskUser> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.in(TrainingLearnTaskUser::getLearnUserId, learnUserIds);
        // Task rows for all the given learners are deleted in one statement after the loop.
        trainingLearntaskUserMapper.delete(wrapper1);
        Integer shiftId = 0;
        shiftId = trainingLearnUserOperateVo.getShiftId();
        TrainingLearnShift trainingLearnShift = trainingLearnShiftMapper.selectById(shiftId);
        // If every learner returned by selectUserByShiftId has pass status 1 (for example 5 of 5),
        // a status-2 shift moves to status 3. An empty list leaves the shift unchanged. The shift
        // must exist, since its status is read without a null check.
        if (trainingLearnShift.getStatus() == 2) {
            List<TrainingLearnUserVo> trainingLearnUsers = trainingLearnUserMapper.selectUserByShiftId(shiftId);
            if (!CollectionUtils.isEmpty(trainingLearnUsers)) {
                Integer finishCount = 0;
                for (TrainingLearnUserVo trainingLearnUserVo : trainingLearnUsers) {
                    if (trainingLearnUserVo != null && trainingLearnUserVo.getPassStatus() != null && trainingLearnUserVo.getPassStatus() == 1) {
                        finishCount++;
                    }
                }
                if (finishCount == trainingLearnUsers.size()) {
                    trainingLearnShift.setStatus(3);
                    trainingLearnShiftMapper.updateById(trainingLearnShift);
                }
            }
        }
        List<TrainingLearnUserOperateVo> voList = new ArrayList<>();
        for (Integer learnUserId : learnUserIds) {
            TrainingLearnUserOperateVo operateVo = new TrainingLearnUserOperateVo();
            // Each operate row copies the template's properties, including shift and operator, and
            // then receives its own learnUserId.
            BeanUtils.copyProperties(trainingLearnUserOperateVo, operateVo);
            operateVo.setLearnUserId(learnUserId);
            voList.add(operateVo);
        }
        trainingLearnUserOperateMapper.batchInsertLearnUserOperate(voList);

    }

    /**
     * Updates the learner row by id with the fields set on the VO and returns that id.
     */
    @Override
    public Integer updateLearnUser(TrainingLearnUserVo trainingLearnUserVo) {
        trainingLearnUserMapper.updateById(trainingLearnUserVo);
        return trainingLearnUserVo.getId();
    }

    /**
     * Lists the learners of a shift, optionally filtered by learn status, user name and organize
     * ids, with paging done in memory. It then adds department, name, job number, roles, post and
     * parent info, plus task counts for shifts that are not finished.
     */
    @Override
    public Page<TrainingLearnUserVo> selectTrainingLearnUserByPage(Page<TrainingLearnUserVo> page, Integer learnStatus, Integer shiftId, List<Integer> enterpriseIds, String userName, Users user) {
        //查询用户
        List<Integer> userList = new ArrayList<>();
        if (!StringUtils.isEmpty(userName)) {
            BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(user.getGroupId(), userName, null);
            if (base != null) {
                List<SimplePojo> pojoList = base.getData();
                userList = pojoList.stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
            }

        }
        List<TrainingLearnUserVo> trainingLearnUserVos = new ArrayList<>();
        List<TrainingLearnUserVo> trainingLearnUserVoList = new ArrayList<>();
        // If a name filter matched nobody, no query runs and the page content becomes an empty
        // list.
        if (StringUtils.isEmpty(userName) || !CollectionUtils.isEmpty(userList)) {
            LambdaQueryWrapper<TrainingLearnUser> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(Objects.nonNull(learnStatus), TrainingLearnUser::getLearnStatus, learnStatus);
            queryWrapper.eq(Objects.nonNull(shiftId), TrainingLearnUser::getShiftId, shiftId);
            queryWrapper.eq(TrainingLearnUser::getIsDelete, 0);
            queryWrapper.in(!CollectionUtils.isEmpty(userList), TrainingLearnUser::getUserId, userList);
            // Rows are grouped by userId, so each user appears once in the result, and ordered by
            // id with the newest first.
            queryWrapper.groupBy(TrainingLearnUser::getUserId);
            queryWrapper.orderByDesc(TrainingLearnUser::getId);
            List<TrainingLearnUser> trainingLearnUsers = trainingLearnUserMapper.selectList(queryWrapper);

            for (TrainingLearnUser trainingLearnUser : trainingLearnUsers) {
                TrainingLearnUserVo trainingLearnUserVo = new TrainingLearnUserVo();
                BeanUtils.copyProperties(trainingLearnUser, trainingLearnUserVo);
                // userList collects the listed users so the role, duty and parent lookups cover
                // them. When a name filter was used, these ids are added to the ones already
                // there.
                userList.add(trainingLearnUser.getUserId());
                trainingLearnUserVoList.add(trainingLearnUserVo);
            }
            if (!CollectionUtils.isEmpty(enterpriseIds)) {
                // The organize filter runs after the query, so paging counts only learners whose
                // organizeId is in enterpriseIds.
                trainingLearnUserVoList = trainingLearnUserVoList.stream().filter(e -> enterpriseIds.contains(e.getOrganizeId())).collect(Collectors.toList());
            }
            // ListUtil.myPage slices the filtered list by the page number and size of the incoming
            // page. Its result replaces the page that is returned.
            page = ListUtil.myPage(trainingLearnUserVoList, page.getPageNumber(), page.getPageSize());
            trainingLearnUserVos = page.getContent();
        }

        // A shift in status 4 marks every row as finished and skips the per-row task count query.
        TrainingLearnShift shift = trainingLearnShiftMapper.selectById(shiftId);
        Integer isFinishShift = 0;
        if (!ObjectUtils.isEmpty(shift) && !StringUtils.isEmpty(shift.getStatus()) && shift.getStatus() == 4) {
            isFinishShift = 1;
        }

        //        调用接口查询
        Map<Integer, List<RolePojo>> roleMap = userUtilService.selectRolesByUsers(userList, user.getGroupId());
        Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userList, user.getGroupId());

        Map<Integer, String> parentMap = userUtilService.selectParentMap(userList, user.getGroupId());

        Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userList, user.getGroupId());

        Integer userId = null;

        if (!CollectionUtils.isEmpty(trainingLearnUserVos)) {
            List<Integer> userIdList = trainingLearnUserVos.stream().map(TrainingLearnUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdList);
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, user.getGroupId());
            for (TrainingLearnUserVo trainingLearnUserVo : trainingLearnUserVos) {
                // Department, name and job number are filled only for rows that have both an
                // enterprise id and a user id.
                if (trainingLearnUserVo.getEnterpriseId() != null && trainingLearnUserVo.getUserId() != null) {
                    userId = trainingLearnUserVo.getUserId();
                    List<String> nameList = userOrganizeMap.get(userId);
                    if (!CollectionUtils.isEmpty(nameList)) {
                        trainingLearnUserVo.setDepartment(org.apache.commons.lang.StringUtils.join(nameList, ";\n"));
                    }
                    UsersPojo usersPojo = usersPojoMap.get(userId);
                    trainingLearnUserVo.setUserName(ObjectUtils.isEmpty(usersPojo) ? "" : usersPojo.getShowName());
                    trainingLearnUserVo.setJobNumber(ObjectUtils.isEmpty(usersPojo) ? "" : usersPojo.getEmployeeNumber());
                }
                // Role names are joined the same way as spliceRoleName. Rows without roles keep
                // their role unset rather than null-filled.
                if (!CollectionUtils.isEmpty(roleMap.get(trainingLearnUserVo.getUserId()))) {
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : roleMap.get(trainingLearnUserVo.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    trainingLearnUserVo.setRole(role.substring(0, role.length() - 2));
                }


                if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(trainingLearnUserVo.getUserId()) != null) {
                    trainingLearnUserVo.setPost(dutiesMap.get(trainingLearnUserVo.getUserId()).getDutieName());
                }

                if (!CollectionUtils.isEmpty(parentMap)) {
                    trainingLearnUserVo.setParentName(parentMap.get(trainingLearnUserVo.getUserId()));
                }

                if (!CollectionUtils.isEmpty(parentIdMap)) {
                    trainingLearnUserVo.setParentUserId(parentIdMap.get(trainingLearnUserVo.getUserId()));
                }

                trainingLearnUserVo.setIsFinishShift(isFinishShift);
                if (isFinishShift == 0) {

                    // One query per row on an unfinished shift. finishTask counts status-4 rows
                    // and learnTask counts every row returned, for example 3 of 5. With no rows,
                    // both stay unset.
                    List<TrainingLearnTaskUserVo> learnTaskUsers = trainingLearntaskUserMapper.selectLearnTask(trainingLearnUserVo.getShiftId(), trainingLearnUserVo.getUserId());

                    Integer taskStatus3 = 0;
                    Integer learnTask = 0;
                    if (!CollectionUtils.isEmpty(learnTaskUsers)) {
                        for (TrainingLearnTaskUserVo trainingLearnTaskUserVo : learnTaskUsers) {
//              学员任务完成与未完成数量
                            if (trainingLearnTaskUserVo.getTaskStatus() == 4) {
                                //任务已完成数量
                                taskStatus3++;
                            }
                            //            任务总数
                            learnTask++;
                        }
                        trainingLearnUserVo.setFinishTask(taskStatus3);
                        trainingLearnUserVo.setLearnTask(learnTask);
                    }
                }
            }
        }

        page.setContent(trainingLearnUserVos);

        return page;
    }

    /**
     * Marks a project finished with status 2 and replaces its type-2 documents. It turns
     * role-based managers into per-user type-2 rows, and sets pass status 0 for learners without
     * one in shifts whose status is not 4. Those learners are then notified per shift on a
     * handed-off task.
     */
    @Override
    public void saveFinishProject(TrainingLearnProjectVo project, Users user) {
        Date now = new Date();
        TrainingLearnProject learn = learnMapper.selectById(project.getId());
        // Finish time and finisher are set only when the stored status is not yet 2. A repeated
        // finish call does not supply new values for them.
        if (learn.getStatus() != 2) {
            project.setFinishTime(now);
            project.setFinisher(user.getId());
        }
        project.setStatus(2);
        learnMapper.updateById(project);
        // Existing type-2 documents are deleted and the supplied list is inserted in their place,
        // so a null or empty list leaves the project with none.
        LambdaUpdateWrapper<TrainingProjectDocument> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(TrainingProjectDocument::getProjectId, project.getId())
                .eq(TrainingProjectDocument::getType, 2);
        documentMapper.delete(wrapper);
        List<TrainingProjectDocument> documentList = project.getDocumentList();
        if (documentList != null && documentList.size() > 0) {
            for (TrainingProjectDocument document : documentList) {
                document.setProjectId(project.getId());
                document.setType(2);
                document.setCreater(user.getId());
                document.setCreateTime(now);
                documentMapper.insert(document);
            }
        }

        // Type-2 manager rows that name a role are replaced by one type-2 row per user holding any
        // of those roles. The role rows are deleted even when no users are found.
        LambdaQueryWrapper<TrainingLearnManager> managerWrapper = new LambdaQueryWrapper<>();
        managerWrapper.eq(TrainingLearnManager::getProjectId, project.getId())
                .eq(TrainingLearnManager::getManagerType, 2)
                .isNotNull(TrainingLearnManager::getRoleId);
        List<TrainingLearnManager> managerLists = managerMapper.selectList(managerWrapper);
        if (!CollectionUtils.isEmpty(managerLists)) {
            List<Integer> roleList = managerLists.stream().map(TrainingLearnManager::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            List<Integer> pojoList = userUtilService.selectUsersByRoles(roleList, user.getGroupId());
            if (!CollectionUtils.isEmpty(pojoList)) {
                List<TrainingLearnManager> managerList = new ArrayList<>();
                for (Integer userId : pojoList) {
                    TrainingLearnManager learnManager = new TrainingLearnManager();
                    learnManager.setProjectId(project.getId());
                    learnManager.setUserId(userId);
                    learnManager.setManagerType(2);
                    learnManager.setCreater(user.getId());
                    learnManager.setCreateTime(now);
                    managerList.add(learnManager);

                }
                managerMapper.insertList(managerList);
            }
            List<Integer> managerIdList = managerLists.stream().map(TrainingLearnManager::getId).collect(Collectors.toList());
            managerMapper.deleteBatchIds(managerIdList);
        }

        LambdaQueryWrapper<TrainingLearnShift> shiftWrapper = new LambdaQueryWrapper<>();
        shiftWrapper.eq(TrainingLearnShift::getProjectId, project.getId());
        shiftWrapper.ne(TrainingLearnShift::getStatus, 4);
        // Only shifts whose status is not 4 are handled. With none, the method returns before any
        // pass status changes or notifications.
        List<TrainingLearnShift> shifts = shiftMapper.selectList(shiftWrapper);
        if (CollectionUtils.isEmpty(shifts)) {
            return;
        }
        List<Integer> shiftIds = shifts.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
        LambdaQueryWrapper<TrainingLearnUser> learnWrapper = new LambdaQueryWrapper<>();
        // Learners without a pass status are grouped per shift before the update sets them to 0.
        // The notification step needs exactly these learners.
        learnWrapper.in(TrainingLearnUser::getShiftId, shiftIds)
                .isNull(TrainingLearnUser::getPassStatus).eq(TrainingLearnUser::getIsDelete, 0);
        List<TrainingLearnUser> trainingLearnUserList = learnUserMapper.selectList(learnWrapper);
        Map<Integer, List<TrainingLearnUser>> trainingLearnUserMap = Maps.newHashMap();
        if (!CollectionUtils.isEmpty(trainingLearnUserList)) {
            trainingLearnUserMap = trainingLearnUserList.stream().collect(Collectors.groupingBy(TrainingLearnUser::getShiftId));
            LambdaUpdateWrapper<TrainingLearnUser> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.in(TrainingLearnUser::getShiftId, shiftIds)
                    .isNull(TrainingLearnUser::getPassStatus)
                    .eq(TrainingLearnUser::getIsDelete, 0);
            wrapper1.set(TrainingLearnUser::getPassStatus, 0);
            learnUserMapper.update(null, wrapper1);
        }
        // The locale and the title are resolved before the Runnable is handed off, and the
        // Runnable uses these values.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String learnName = messageSource.getMessage("training.learn.title", null, locale);
        Map<Integer, List<TrainingLearnUser>> finalTrainingLearnUserMap = trainingLearnUserMap;
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each handled shift's newly failed learners receive a websocket message and a
                    // push notification naming the shift. An exception ends the loop for the
                    // remaining shifts and is logged.
                    for (TrainingLearnShift shift : shifts) {
                        List<TrainingLearnUser> trainingLearnUsers = finalTrainingLearnUserMap.get(shift.getId());
                        if (!CollectionUtils.isEmpty(trainingLearnUsers)) {
                            List<Integer> userIds = trainingLearnUsers.stream().map(TrainingLearnUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            TaskMessageBody body = new TaskMessageBody();
                            body.setType(95);
                            Map<String, Object> msg = Maps.newHashMap();
                            String shiftName = StringUtils.isEmpty(shift.getSupplemenName()) ? MessageFormat.format("{0}-{1}", shift.getShiftName(), shift.getGroupName()) : MessageFormat.format("{0}-{1}-{2}", shift.getShiftName(), shift.getGroupName(), shift.getSupplemenName());
                            msg.put("projectId", shift.getProjectId());
                            msg.put("shiftId", shift.getId());
                            msg.put("title", learnName);
                            body.setTaskJson(JSONObject.toJSONString(msg));
                            // The websocket call passes the shift name both as a message argument
                            // and as a separate trailing argument. The push call below formats the
                            // same message text with MessageFormat instead.
                            jPushService.sendWebSocketAll(learnName, messageSource.getMessage("training.course.fail.data", new Object[]{shiftName}, locale), userIds, learn.getEnterpriseId(), learn.getId(), "TYPE_TRAINING_PASS_TYPE", JSONObject.toJSONString(msg), null, 1, 0, "training.course.fail.data", shiftName);
                            jPushService.pushNotificationAll(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_PASS_TYPE", userIds, learnName, MessageFormat.format(messageSource.getMessage("training.course.fail.data", null, locale), shiftName), body);
                        }
                    }
                } catch (Exception e) {
                    log.error("结班推送:", e);
                }
            }
        });
    }
}
