package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.mo.UserRoleMo;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.pojo.UsersPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserAnalyseMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingCourseUserAnalyse;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {

    @Autowired
    private TrainingCourseMapper courseMapper;

    @Autowired
    private TrainingCourseUserMapper courseUserMapper;

    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;

    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper;

    @Autowired
    private UserApi userApi;

    @Autowired
    private com.teldatro.privilege.api.UserApi useApi;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private RoleApi roleApi;

    @Autowired
    private TrainingPaperUserTurnsMapper paperUserTurnsMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TagApi tagApi;
    @Autowired
    private TrainingCertificateDetailMapper certificateDetailMapper;

    @Autowired
    private TrainingCourseUserAnalyseMapper trainingCourseUserAnalyseMapper;

    /**
     * @Description: 查询学习任务的执行情况
     */

    @Override
    public Page<TrainingCourseUserTaskVo> selectCourseUserAnalysisByPage(Page<TrainingCourseUserTaskVo> page, Integer courseId, Users user, String name,
                                                                              Integer status, String organizeIds, Integer turns, Integer sort,String roles) {
        // An empty page is returned when the course id matches no row, so callers get a page
        // object rather than null.
        Page<TrainingCourseUserTaskVo> newPage = new Page<>();
        TrainingCourse course = courseMapper.selectById(courseId);
        if (ObjectUtils.isEmpty(course)){
            return newPage;
        }
        List<Integer> appointIdList = new ArrayList<>();
        // The group's user list is loaded unless the course has status 3 and appoint type 1.
        // Lookups that filter by it later run only when status is not 3.
        if (course.getStatus() != 3 || course.getAppointType() != 1) {
            // A null keyword lists every simple user of the group. These ids form the pool the
            // course's assignees and task records are limited to.
            BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(user.getGroupId(), null, null);
            if (null != simplePojoBaseResult && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())) {
                 appointIdList = simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
            }
        }
        LambdaQueryWrapper<TrainingCourseStageTask> stageTaskWrapper = new LambdaQueryWrapper<>();
        stageTaskWrapper.eq(TrainingCourseStageTask::getCourseId, courseId);
        List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(stageTaskWrapper);
        // This is the number of stage tasks in the course. Every completion check below compares a
        // user's kept finish records against it.
        int taskCount = stageTaskList.size();
        List<Integer> userIdList = new ArrayList<>();
        //任务id 和阶段任务的映射
        Map<Integer, TrainingCourseStageTask> stageTasksMap = stageTaskList.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));

        List<Integer> allUserIdList = new ArrayList<>();
        //用户范围
        if (!StringUtils.isEmpty(course.getAppointType()) && course.getAppointType() == 1) {
            LambdaQueryWrapper<TrainingCourseUser> courseUserWrapper = new LambdaQueryWrapper<>();
            courseUserWrapper.eq(TrainingCourseUser::getCourseId, courseId)
                    .eq(TrainingCourseUser::getCourseType, 1);
            List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(courseUserWrapper);
            if (!CollectionUtils.isEmpty(courseUserList)) {
                List<Integer> userIds = new ArrayList<>();
                List<Integer> roleIds = new ArrayList<>();
                List<String> orgIds = new ArrayList<>();
                List<Integer> tagIds = new ArrayList<>();
                // Each row adds to exactly one bucket, the first non-null of user, role, organize
                // and tag in that order. A row that carries both a user id and a role adds only
                // the user.
                for (TrainingCourseUser trainingCourseUser : courseUserList) {
                    if (trainingCourseUser.getUserId() != null) {
                        userIds.add(trainingCourseUser.getUserId());
                    } else if (trainingCourseUser.getRoleId() != null) {
                        roleIds.add(trainingCourseUser.getRoleId());
                    } else if (!StringUtils.isEmpty(trainingCourseUser.getOrganizeId())) {
                        orgIds.add(trainingCourseUser.getOrganizeId());
                    } else if (trainingCourseUser.getTagId() != null) {
                        tagIds.add(trainingCourseUser.getTagId());
                    }
                }
                if (!CollectionUtils.isEmpty(userIds)) {
                    allUserIdList.addAll(userIds);
                }
                if (!CollectionUtils.isEmpty(roleIds)) {
                    // The role ids are sent as one comma-separated string, so [3, 7] becomes
                    // "3,7".
                    String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                    com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
                    if (null != baseResult && !CollectionUtils.isEmpty(baseResult.getData())) {
                        List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                        allUserIdList.addAll(pojo);
                    }
                }
                if (!CollectionUtils.isEmpty(orgIds)) {
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(user.getGroupId());
                    mo.setOrganizeIds(orgIds);
                    BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                        List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                        allUserIdList.addAll(users);
                    }
                }
                if (!CollectionUtils.isEmpty(tagIds)) {
                    DepAndTagsPojo pojo = new DepAndTagsPojo();
                    pojo.setGroupId(user.getGroupId());
                    pojo.setTagIds(tagIds);
                    pojo.setUserId(user.getId());
                    BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                    if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                        for (Map<String, Object> map : tagResult.getData()) {
                            // The tag service returns maps, and the "id" value is cast straight to
                            // Integer.
                            Integer id = (Integer) map.get("id");
                            allUserIdList.add(id);
                        }
                    }
                }

            }
            // The user, role, organize and tag sources can overlap, so duplicates are removed
            // before any filtering.
            allUserIdList = allUserIdList.stream().distinct().collect(Collectors.toList());
            // Outside status 3, assignees are kept only if they are still in the group user list
            // loaded above.
            if (course.getStatus() != 3) {
                allUserIdList.retainAll(appointIdList);
            }
        } else {
            // Without appoint type 1, the whole group user list is the audience.
            allUserIdList.addAll(appointIdList);
        }


        //查询名字
        if (!StringUtils.isEmpty(name)) {
            // The name filter intersects with the keyword matches. A null response clears the
            // list, so the page comes back empty.
            BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(user.getGroupId(),name, null);
            if (null != base ) {
                userIdList = base.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());
                allUserIdList.retainAll(userIdList);
            } else {
                allUserIdList = new ArrayList<>();
            }
        }

        //部门
        if (null != organizeIds && !"".equals(organizeIds)) {
            // The organize ids arrive as a comma-separated string. The list is narrowed to users
            // of those organizations, and a null or empty answer clears it.
            List<String> organizeIdList = Arrays.asList(organizeIds.split(","));
            UsersAndOrgsMo mo = new UsersAndOrgsMo();
            mo.setGroupId(user.getGroupId());
            mo.setOrganizeIds(organizeIdList);
            BaseResult<List<UserAndParentNameMo>> base = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
            if (null != base && !CollectionUtils.isEmpty(base.getData())) {
                List<Integer> userIds = base.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                allUserIdList.retainAll(userIds);
            } else {
                allUserIdList = new ArrayList<>();
            }
        }

        if (!CollectionUtils.isEmpty(allUserIdList)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Users returned for the enterprise and the course end time, formatted as yyyy-MM-dd
            // HH:mm:ss, are dropped from the audience. The call is skipped when the list is
            // already empty.
            BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(course.getEnterpriseId(), format.format(course.getEndTime()));
            if (null != base && !CollectionUtils.isEmpty(base.getData())) {
                List<Integer> userRemoveList = base.getData();
                allUserIdList.removeAll(userRemoveList);
            }
        }
        //用户任务
        LambdaQueryWrapper<TrainingCourseUserTask> userTaskWrapper = new LambdaQueryWrapper<>();
        // Task records whose status is not 1 count as started, and they are ordered by turns,
        // highest first. This list drives the "in progress" state and the status 1 and 2 filters.
        userTaskWrapper.eq(TrainingCourseUserTask::getCourseId, courseId).ne(TrainingCourseUserTask::getTaskStatus, 1)
                .orderByDesc(TrainingCourseUserTask::getTurns);
        List<TrainingCourseUserTask> userStartList = courseUserTaskMapper.selectList(userTaskWrapper);

        // Outside status 3, records of users no longer in the group user list are dropped. This
        // mirrors the audience filter so the counts match.
        if (course.getStatus() != 3) {
            Iterator<TrainingCourseUserTask> iterator = userStartList.iterator();
            while (iterator.hasNext()) {
                TrainingCourseUserTask next = iterator.next();
                if (!appointIdList.contains(next.getUserId())) {
                    iterator.remove();
                }
            }
        }
        Map<Integer, List<TrainingCourseUserTask>> onTaskMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userStartList)) {
            onTaskMap = userStartList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
        }

        //查询结业考试最后一次的交卷记录
        LambdaQueryWrapper<TrainingPaperUserTurns> paperTurnsWrapper = new LambdaQueryWrapper<>();
        // Only paper turns with turn type 4 are read. The descending order by turns puts each
        // user's latest submission for a stage first within that user's group.
        paperTurnsWrapper.eq(TrainingPaperUserTurns::getProjectId, courseId)
                .eq(TrainingPaperUserTurns::getTurnType, 4).orderByDesc(TrainingPaperUserTurns::getTurns);
        List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(paperTurnsWrapper);
        Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(paperUserTurns)) {
            turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
        }
        //完成学习得人
        LambdaQueryWrapper<TrainingCourseUserTask> finishWrapper = new LambdaQueryWrapper<>();
        // Records with task status 3 or 4 count as finished. Only these feed the finish count and
        // the completion states.
        finishWrapper.eq(TrainingCourseUserTask::getCourseId, courseId)
                .in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3, 4))
                .orderByDesc(TrainingCourseUserTask::getTurns);
        List<TrainingCourseUserTask> finishList = courseUserTaskMapper.selectList(finishWrapper);
        if (course.getStatus() != 3) {
            Iterator<TrainingCourseUserTask> iterator = finishList.iterator();
            while (iterator.hasNext()) {
                TrainingCourseUserTask next = iterator.next();
                if (!appointIdList.contains(next.getUserId())) {
                    iterator.remove();
                }
            }
        }
        Map<Integer, List<TrainingCourseUserTask>> userTaskMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(finishList)) {
            List<TrainingCourseUserTask> delList = new ArrayList<>();
            for (TrainingCourseUserTask courseUserTask : finishList) {
                TrainingCourseStageTask task = stageTasksMap.get(courseUserTask.getTaskId());
                List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
                    for (TrainingPaperUserTurns userTurns : paperUserTurnsList) {
                        // A finished record is kept only if its turns value equals the first, and
                        // so the latest, paper turn for the same stage. For example, with paper
                        // turns 3 and 2 on a stage, finish records of turn 2 are discarded and
                        // those of turn 3 stay. A record whose stage has no paper turn is kept.
                        if (task.getStageId().intValue() == userTurns.getStageId().intValue()) {
                            if (courseUserTask.getTurns().intValue() != userTurns.getTurns().intValue()) {
                                //此任务不是结业考试的最后一次交卷记录
                                delList.add(courseUserTask);
                                break;
                            }
                        }
                    }
                } else {
                    // For a user with no paper turns at all, only first-turn finish records
                    // survive.
                    if (courseUserTask.getTurns() != 1) {
                        //没有交卷记录的 只保留第一轮次的记录
                        delList.add(courseUserTask);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(delList)) {
                // The records are removed after the loop so the list is not changed while it is
                // being iterated.
                finishList.removeAll(delList);
            }
            //用户ID 对应用户任务列表的映射
            userTaskMap = finishList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
        }

        //处理状态
        if(!StringUtils.isEmpty(status)){
            List<Integer> startUserIdList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(userStartList)) {
                //开始任务的人
                startUserIdList = userStartList.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
            }
            //未开始任务
            if (status == 1) {
                // Status 1 keeps only users with no started record.
                allUserIdList.removeAll(startUserIdList);
            } else {
                List<Integer> overList = new ArrayList<>();
                List<Integer> onList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(finishList)) {
                    List<Integer> finishUserIdList = finishList.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                    for (Integer userId : finishUserIdList) {
                        List<TrainingCourseUserTask> userTasks = userTaskMap.get(userId);
                        // Completion compares the number of kept records with taskCount, not
                        // distinct task ids. A user with 5 kept records in a 5-task course counts
                        // as complete.
                        if (userTasks.size() >= taskCount) {
                            //正常完成的人
                            onList.add(userId);
                            //查询是否在结束时间内完成的
                            for (TrainingCourseUserTask userTask : userTasks) {
                                // One status-4 record is enough to mark a completed user as
                                // overdue.
                                if (userTask.getTaskStatus() == 4) {
                                    overList.add(userId);
                                    break;
                                }
                            }
                        }
                    }
                    // After this step, startUserIdList holds users who started but did not
                    // complete. onList then keeps only the completed users with no status-4
                    // record.
                    startUserIdList.removeAll(onList);

                    onList.removeAll(overList);
                }
                //开始过任务
                if (status == 2) {
                    allUserIdList.retainAll(startUserIdList);
                    //按时完成
                } else if (status == 3) {
                    allUserIdList.retainAll(onList);
                    //逾期任务
                } else if (status == 4) {
                    allUserIdList.retainAll(overList);
                }
            }
        }

        //按角色查询
        List<Integer> roleList = new ArrayList<>();
        if (!StringUtils.isEmpty(roles)){
            // The roles string must be comma-separated integers. A non-numeric entry makes
            // parseInt throw NumberFormatException.
            roleList = Arrays.stream(roles.split(",")).map(Integer::parseInt).collect(Collectors.toList());
            com.teldatro.privilege.response.BaseResult<List<UserRoleMo>> userByRoleId = roleApi.geteByGroupIdAndRoleIds(roleList,user.getGroupId());
            // A null response leaves the list as it is, unlike the name and organize filters.
            if (null != userByRoleId){
                List<Integer> userIdByRoleId = userByRoleId.getData().stream().map(UserRoleMo::getUserId).collect(Collectors.toList());
                allUserIdList.retainAll(userIdByRoleId);
            }
        }
        List<TrainingCourseUserTaskVo> userTaskList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(allUserIdList)) {
            // User details are fetched only for the final list. Every id in that list is then
            // looked up in pojoMap.
            BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> base = userApi.getUserByIdList(allUserIdList);
            if (null != base && !CollectionUtils.isEmpty(base.getData())) {
                Map<Integer, com.teldatro.organize.common.model.pojo.UsersPojo> pojoMap = base.getData().stream()
                        .collect(Collectors.toMap(com.teldatro.organize.common.model.pojo.UsersPojo::getId, Function.identity()));
                //查询部门信息
                Map<Integer, String> userOrganizeMap = userUtilService.selectUserOrganizeName(user.getGroupId(), allUserIdList);
                //查询上级名称
                Map<Integer, String> parentMap = userUtilService.selectParentMap(allUserIdList, user.getGroupId());

                //用户角色
                Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(allUserIdList)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", (org.apache.commons.lang.StringUtils.join(allUserIdList, ",")));
                    parameter.put("groupId", user.getGroupId());
                    com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> roleBase = roleApi.getUserRoleList(parameter);
                    if (null != roleBase) {
                        userRoleMap = roleBase.getData();
                    }
                }
                //岗位
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(allUserIdList, user.getGroupId());
                //查询直属上级
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(allUserIdList, user.getGroupId());

                //查询证书信息
                Map<Integer,List<TrainingCourseUserAnalyse>> trainingCourseUserAnalyseMap = new HashMap<>();
                Map<Integer,TrainingCertificateDetail> trainingCertificateDetailMap = new HashMap<>();
                LambdaQueryWrapper<TrainingCourseUserAnalyse> queryWrapper = new LambdaQueryWrapper<>();
                // Only analyse rows for this course with pass status 1 are read, and only for the
                // users on this page list.
                queryWrapper.eq(TrainingCourseUserAnalyse::getCourseId,courseId).in(TrainingCourseUserAnalyse::getUserId,allUserIdList);
                queryWrapper.eq(TrainingCourseUserAnalyse::getPassStatus,1);
                List<TrainingCourseUserAnalyse> trainingCourseUserAnalyseList = trainingCourseUserAnalyseMapper.selectList(queryWrapper);
                if (!CollectionUtils.isEmpty(trainingCourseUserAnalyseList)){
                    trainingCourseUserAnalyseMap = trainingCourseUserAnalyseList.stream().collect(Collectors.groupingBy(TrainingCourseUserAnalyse::getUserId));
                    List<Integer> cerIdList = new ArrayList<>();
                    for (TrainingCourseUserAnalyse trainingCourseUserAnalyse : trainingCourseUserAnalyseList){
                        // A certificate id of 0 is treated the same as no certificate.
                        if (null != trainingCourseUserAnalyse.getCertificateId() && trainingCourseUserAnalyse.getCertificateId() != 0){
                            cerIdList.add(trainingCourseUserAnalyse.getCertificateId());
                        }
                    }
                    if (!CollectionUtils.isEmpty(cerIdList)){
                        List<TrainingCertificateDetail> trainingCertificateDetailList = certificateDetailMapper.selectBatchIds(cerIdList);
                        if (!CollectionUtils.isEmpty(trainingCertificateDetailList)){
                            trainingCertificateDetailMap = trainingCertificateDetailList.stream().collect(Collectors.toMap(TrainingCertificateDetail::getId, Function.identity()));
                        }
                    }
                }
                //转换名字展示
                for (Integer userId : allUserIdList) {
                    TrainingCourseUserTaskVo taskVo = new TrainingCourseUserTaskVo();
                    taskVo.setUserId(userId);
                    com.teldatro.organize.common.model.pojo.UsersPojo pojo = pojoMap.get(userId);
                    taskVo.setUserName(pojo.getShowName());
                    taskVo.setShowName(pojo.getUserName());
                    taskVo.setParentName(parentMap.get(userId));
                    taskVo.setTaskNum(taskCount);
                    taskVo.setEmployeeNumber(pojo.getEmployeeNumber());
                    //角色
                    List<String> roleName = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(userRoleMap.get(userId))){
                        userRoleMap.get(userId).forEach(rolePojo -> {
                            roleName.add(rolePojo.getRoleName());
                        });
                    }
                    // Role names are joined with ";\n", so roles A and B become "A;\nB".
                    taskVo.setRole(String.join(";\n", roleName));
                    //岗位
                    if (!CollectionUtils.isEmpty(dutiesMap)
                            && dutiesMap.get(taskVo.getUserId()) != null){
                        taskVo.setPost(dutiesMap.get(taskVo.getUserId()).getDutieName());
                    }
                    //直属上级
                    if (!CollectionUtils.isEmpty(parentIdMap)){
                        taskVo.setParentUserId(parentIdMap.get(taskVo.getUserId()));
                    }

                    taskVo.setOrganizeName(userOrganizeMap.get(userId));
                    taskVo.setFinishNum(0);
                    // Every user starts as status 1 with 0 finished tasks. The steps below raise
                    // the status to 2, 3 or 4.
                    taskVo.setTaskStatus(1);
                    //进行中 最早开始时间
                    List<TrainingCourseUserTask> onTasks = onTaskMap.get(userId);
                    if (!CollectionUtils.isEmpty(onTasks)) {
                        taskVo.setTaskStatus(2);
                        Date startTime = onTasks.get(0).getStartTime();
                        for (TrainingCourseUserTask userTask : onTasks) {
                            // The earliest start time among the user's started records becomes the
                            // start time shown.
                            if (startTime.after(userTask.getStartTime())) {
                                startTime = userTask.getStartTime();
                            }
                        }
                        taskVo.setStartTime(startTime);
                    }
                    //完成学习的最后时间，完成的学习任务条数
                    List<TrainingCourseUserTask> userTasks = userTaskMap.get(userId);
                    if (!CollectionUtils.isEmpty(userTasks)) {
                        //完成 最后完成时间
                        List<Integer> finishsList = new ArrayList<>();
                        Date endTime = userTasks.get(0).getEndTime();
                        for (TrainingCourseUserTask userTask : userTasks) {
                            // The latest end time among the kept finish records is used. Duplicate
                            // task ids are counted once in the finish count.
                            if (endTime.before(userTask.getEndTime())) {
                                endTime = userTask.getEndTime();
                            }
                            if (!finishsList.contains(userTask.getTaskId())) {
                                finishsList.add(userTask.getTaskId());
                            }
                        }
                        taskVo.setFinishNum(finishsList.size());
                        // Status 3 is given when enough records are kept. It becomes 4 when the
                        // latest end time is after the course end time, and the end time is set
                        // only in these cases.
                        if (userTasks.size() >= taskCount) {
                            taskVo.setTaskStatus(3);
                            if (endTime.after(course.getEndTime())) {
                                taskVo.setTaskStatus(4);
                            }
                            taskVo.setEndTime(endTime);
                        }
                    }
                    taskVo.setAppointTime(course.getCreateTime());
                    //证书信息
                    List<TrainingCourseUserAnalyse> trainingCourseUserAnalyses = trainingCourseUserAnalyseMap.get(userId);
                    // Only the first passed analyse row decides the certificate. A missing detail
                    // gives a null certificate id and an empty path.
                    if (!CollectionUtils.isEmpty(trainingCourseUserAnalyses) && !ObjectUtils.isEmpty(trainingCourseUserAnalyses.get(0))){
                        Integer detailId = trainingCourseUserAnalyses.get(0).getCertificateId();
                        if (detailId != null){
                            TrainingCertificateDetail detailList = trainingCertificateDetailMap.get(detailId);
                            taskVo.setCertificateId(ObjectUtils.isEmpty(detailList)?null:detailList.getCertificateId());
                            taskVo.setCertificatePath(ObjectUtils.isEmpty(detailList)?"":detailList.getUrl());
                        }
                    }
                    taskVo.setIsGet(course.getIsGet());
                    userTaskList.add(taskVo);
                }
            }
        }
        List<TrainingCourseUserTaskVo> result = new ArrayList<>();
        //进行排序
        if (sort == 2) {
            result = userTaskList.stream().sorted(Comparator.comparingInt(TrainingCourseUserTaskVo::getFinishNum)).collect(Collectors.toList());
        } else if (sort == 1) {
            result = userTaskList.stream().sorted(Comparator.comparingInt(TrainingCourseUserTaskVo::getFinishNum).reversed()).collect(Collectors.toList());
        } else {
            result = userTaskList;
        }
        // Paging happens in memory after the full list is built and sorted, so the total reflects
        // every user that passed the filters.
        newPage = ListUtil.myPage(result, page.getPageNumber(), page.getPageSize());
        return newPage;
    }

}
