package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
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
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.pojo.UsersPojo;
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
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {

    private static final Logger log = LoggerFactory.getLogger(TrainingCourseServiceImpl.class);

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

    @Override
    public List<TrainingCourseUserTaskVo> getCourseUserAnalysisList(Integer courseId, String name, Integer status, String organizeIds, Integer turns, String roles, Integer groupId, Integer userId) {
        List<TrainingCourseUserTaskVo> userTaskList = new ArrayList<>();
        try {
            TrainingCourse course = courseMapper.selectById(courseId);


            //查询所有指派学员
            List<Integer> appointIdList = new ArrayList<>();
            //学习中，不处理
            if(course.getStatus() != 3 || course.getAppointType() != 1){
                BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(groupId, null, null);
                if((null != simplePojoBaseResult) && (!CollectionUtils.isEmpty(simplePojoBaseResult.getData()))){
                    appointIdList = simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
                }
            }

            //查询课程所有任务
            LambdaQueryWrapper<TrainingCourseStageTask> stageTaskWrapper = new LambdaQueryWrapper<>();
            stageTaskWrapper.eq(TrainingCourseStageTask::getCourseId, courseId);
            List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(stageTaskWrapper);
            //获取总任务数
            int taskCount = stageTaskList.size();
            //根据姓名，岗位查找所有 userId集合
            List<Integer> userIdList = new ArrayList<>();
            //任务集合根据id分组
            Map<Integer, TrainingCourseStageTask> stageTasksMap = stageTaskList.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));

            //查询出所有指定用户
            List<Integer> allUserIdList = new ArrayList<>();

            // Courses not of appoint type 1 target the whole group, so the group user list is the
            // candidate set.
            if(StringUtils.isEmpty(course.getAppointType()) || course.getAppointType() != 1){
                allUserIdList.addAll(appointIdList);
            }else{
                LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingCourseUser::getCourseId, courseId).eq(TrainingCourseUser::getCourseType, 1);
                List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper1);
                if(!CollectionUtils.isEmpty(courseUserList)){
                    List<Integer> userIds = new ArrayList<>();
                    List<Integer> roleIds = new ArrayList<>();
                    List<String> orgIds = new ArrayList<>();
                    List<Integer> tagIds = new ArrayList<>();
                    // Each row carries one kind of target; the first non-null field among user,
                    // role, organization and tag decides which list it joins, so a row with both a
                    // user and a role counts only as a user.
                    for (TrainingCourseUser trainingCourseUser : courseUserList) {
                        if (null != trainingCourseUser.getUserId()){
                            userIds.add(trainingCourseUser.getUserId());
                        }else if (null != trainingCourseUser.getRoleId()){
                            roleIds.add(trainingCourseUser.getRoleId());
                        }else if (!StringUtils.isEmpty(trainingCourseUser.getOrganizeId())){
                            orgIds.add(trainingCourseUser.getOrganizeId());
                        }else if(null != trainingCourseUser.getTagId()){
                            tagIds.add(trainingCourseUser.getTagId());
                        }
                    }

                    if(!CollectionUtils.isEmpty(userIds)){
                        allUserIdList.addAll(userIds);
                    }
                    if(!CollectionUtils.isEmpty(roleIds)){
                        String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                        com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, groupId);
                        if((null != baseResult) && (!CollectionUtils.isEmpty(baseResult.getData()))){
                            List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                            allUserIdList.addAll(pojo);
                        }
                    }
                    if(!CollectionUtils.isEmpty(orgIds)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(groupId);
                        mo.setOrganizeIds(orgIds);
                        BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                        if((!userResult.getIsError()) && (!CollectionUtils.isEmpty(userResult.getData()))){
                            List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                            allUserIdList.addAll(users);
                        }
                    }
                    if(!CollectionUtils.isEmpty(tagIds)){                       //标签集合
                        DepAndTagsPojo pojo = new DepAndTagsPojo();
                        pojo.setGroupId(groupId);
                        pojo.setTagIds(tagIds);
                        pojo.setUserId(userId);
                        BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                        if((!tagResult.getIsError()) && (!CollectionUtils.isEmpty(tagResult.getData()))){
                            for (Map<String, Object> map : tagResult.getData()) {
                                // The tag service returns generic maps; the cast assumes the id
                                // value is an Integer and throws if it is not.
                                Integer id = (Integer) map.get("id");
                                allUserIdList.add(id);
                            }
                        }
                    }
                }
                //去重
                allUserIdList = allUserIdList.stream().distinct().collect(Collectors.toList());
                //删除已离职的用户
                if(course.getStatus() != 3){ //学习中，不处理
                    // Keeping only current group users drops people no longer in the group;
                    // skipped while the course is in progress so learners are not lost mid-course.
                    allUserIdList.retainAll(appointIdList);
                }
            }

            // Keyword filter; a null reply from the user service empties the result instead of
            // ignoring the filter.
            if(!StringUtils.isEmpty(name)){
                //根据姓名，职位查询所有userId
                BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(groupId, name, null);
                if (base != null) {
                    userIdList = base.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());
                    allUserIdList.retainAll(userIdList);
                }else{
                    //无员工
                    allUserIdList = new ArrayList<>();
                }
            }




            //根据组织id查询所属所有员工
            if(null != organizeIds && !"".equals(organizeIds)){
                List<String> organizeIdList = Arrays.asList(organizeIds.split(","));
                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(groupId);
                mo.setOrganizeIds(organizeIdList);
                BaseResult<List<UserAndParentNameMo>> base = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                if(null != base && !CollectionUtils.isEmpty(base.getData())){
                    List<Integer> userIds = base.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                    //最终id
                    allUserIdList.retainAll(userIds);
                }else{
                    allUserIdList = new ArrayList<>();
                }
            }
            //剔除指派时间（按照入职时间）大于结束时间的
            if(!CollectionUtils.isEmpty(allUserIdList)){
                // The end time is sent as text in this pattern, for example "2020-01-31 23:59:59".
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(course.getEnterpriseId(),format.format(course.getEndTime()));
                if(!(base==null) && !CollectionUtils.isEmpty(base.getData())){
                    List<Integer> userRemoveList = base.getData();
                    allUserIdList.removeAll(userRemoveList);
                }
            }

            //查询课程所有已开始任务
            LambdaQueryWrapper<TrainingCourseUserTask> startWrapper = new LambdaQueryWrapper<>();
            // Started means any task status other than 1; sorted by turn descending, so the first
            // record per user belongs to the latest turn.
            startWrapper.eq(TrainingCourseUserTask::getCourseId, courseId).ne(TrainingCourseUserTask::getTaskStatus, 1).orderByDesc(TrainingCourseUserTask::getTurns);
            List<TrainingCourseUserTask> userStartList = courseUserTaskMapper.selectList(startWrapper);
            //学习中，不处理
            if(course.getStatus() != 3){
                // Task records of users outside the group are discarded unless the course is in
                // progress, matching the candidate filter above.
                for(Iterator<TrainingCourseUserTask> iterator = userStartList.iterator(); iterator.hasNext();){
                    TrainingCourseUserTask next = iterator.next();
                    if(!appointIdList.contains(next.getUserId())){
                        iterator.remove();
                    }
                }
            }
            Map<Integer, List<TrainingCourseUserTask>> onTaskMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userStartList)){
                onTaskMap = userStartList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
            }

            //查询此项目相关考试轮次
            LambdaQueryWrapper<TrainingPaperUserTurns> paperTurnsWrapper = new LambdaQueryWrapper<>();
            // Turn type 4 selects exam turns tied to this course as a project.
            paperTurnsWrapper.eq(TrainingPaperUserTurns::getProjectId, courseId).eq(TrainingPaperUserTurns::getTurnType, 4).orderByDesc(TrainingPaperUserTurns::getTurns);
            List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(paperTurnsWrapper);
            Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(paperUserTurns)){
                turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
            }

            //查询课程所有已完成任务
            LambdaQueryWrapper<TrainingCourseUserTask> finishWrapper = new LambdaQueryWrapper<>();
            // Statuses 3 and 4 are the two finished states, on time and late.
            finishWrapper.eq(TrainingCourseUserTask::getCourseId, courseId).in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3,4)).orderByDesc(TrainingCourseUserTask::getTurns);
            List<TrainingCourseUserTask> finishList = courseUserTaskMapper.selectList(finishWrapper);
            //学习中，不处理
            if(course.getStatus() != 3){
                // Same departed-user pruning as for started tasks.
                for(Iterator<TrainingCourseUserTask> iterator = finishList.iterator(); iterator.hasNext();){
                    TrainingCourseUserTask next = iterator.next();
                    if(!appointIdList.contains(next.getUserId())){
                        iterator.remove();
                    }
                }
            }
            //任务按userId分组
            Map<Integer, List<TrainingCourseUserTask>> userTaskMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(finishList)){
                List<TrainingCourseUserTask> delList = new ArrayList<>();
                for (TrainingCourseUserTask courseUserTask : finishList) {
                    TrainingCourseStageTask task = stageTasksMap.get(courseUserTask.getTaskId());
                    List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                    if(!CollectionUtils.isEmpty(paperUserTurnsList)){
                        for (TrainingPaperUserTurns userTurns : paperUserTurnsList) {
                            // A finished task is dropped when the user has an exam turn in the
                            // same stage whose turn number differs; turns are sorted descending,
                            // so only records matching a recorded exam turn survive for that
                            // stage.
                            if(task.getStageId().intValue() == userTurns.getStageId().intValue() && courseUserTask.getTurns().intValue() != userTurns.getTurns().intValue()){
                                delList.add(courseUserTask);
                                break;
                            }
                        }
                    }else if(courseUserTask.getTurns() != 1){
                        delList.add(courseUserTask);
                    }
                }
                if(!CollectionUtils.isEmpty(delList)) {
                    finishList.removeAll(delList);
                }
                userTaskMap = finishList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
            }

            //查询状态
            if(!StringUtils.isEmpty(status)){
                //任务开始
                List<Integer> startUserIdList = new ArrayList<>();
                if(!CollectionUtils.isEmpty(userStartList)){
                    startUserIdList = userStartList.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                }

                // Status 1 keeps only users with no started task at all.
                if(status == 1){  //未开始
                    allUserIdList.removeAll(startUserIdList);
                }else{
                    List<Integer> overList = new ArrayList<>();
                    List<Integer> onList = new ArrayList<>();
                    if(!CollectionUtils.isEmpty(finishList)){
                        List<Integer> finishUserIdList = finishList.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                        for (Integer finishUserId : finishUserIdList) {
                            List<TrainingCourseUserTask> userTasks = userTaskMap.get(finishUserId);
                            // Completion compares the raw record count, not distinct tasks, with
                            // the course task total; for a course with 5 tasks a user with 5
                            // surviving finished records counts as done.
                            if(userTasks.size() >= taskCount){ //完成任务
                                onList.add(finishUserId);
                                for (TrainingCourseUserTask userTask : userTasks) {
                                    // Status 4 marks a task finished late; one late task is enough
                                    // to put the user in the overtime list.
                                    if(userTask.getTaskStatus() == 4){
                                        overList.add(finishUserId);
                                        break;
                                    }
                                }
                            }
                        }
                        // Users who completed everything are taken out of the in-progress set, and
                        // overtime users out of the on-time set, so statuses 2, 3 and 4 are
                        // disjoint.
                        startUserIdList.removeAll(onList);
                        onList.removeAll(overList);
                    }
                    if(status == 2){   //进行中
                        allUserIdList.retainAll(startUserIdList);
                    }else if(status == 3){   //已完成
                        allUserIdList.retainAll(onList);
                    }else if(status == 4){  //超时完成
                        allUserIdList.retainAll(overList);
                    }

                }
            }
            // Roles are matched by name; a user passes if any requested name is among their roles.
            List<String> roleList = new ArrayList<>();
            if (!StringUtils.isEmpty(roles)) {
                roleList = Arrays.asList(roles.split(","));
            }
            if(!CollectionUtils.isEmpty(allUserIdList)){
                BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> base = userApi.getUserByIdList(allUserIdList);
                if(null != base && (!CollectionUtils.isEmpty(base.getData()))){
                    //查询用户所属部门和多有父部门
                    Map<Integer, com.teldatro.organize.common.model.pojo.UsersPojo> pojoMap = base.getData().stream().collect(Collectors.toMap(com.teldatro.organize.common.model.pojo.UsersPojo::getId, Function.identity()));
                    // These lookups cover all candidate ids before role filtering, so one batch
                    // call per kind serves the whole loop.
                    Map<Integer, String> userOrganizeMap = userUtilService.selectUserOrganizeName(groupId, allUserIdList);
                    Map<Integer, String> parentMap = userUtilService.selectParentMap(allUserIdList, groupId);
                    Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
                    if(!CollectionUtils.isEmpty(allUserIdList)){
                        Map<String,Object> parameter = new HashMap<>();
                        parameter.put("userIds",org.apache.commons.lang.StringUtils.join(allUserIdList,","));
                        parameter.put("groupId",groupId);
                        com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> roleBase = roleApi.getUserRoleList(parameter);
                        // When the role service answers, its map is used as is; a null data map
                        // would fail at the first lookup in the loop.
                        if (roleBase != null) {
                            userRoleMap = roleBase.getData();
                        }
                    }

                    Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(allUserIdList, groupId);

                    Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(allUserIdList, groupId);


                    //查询用户答题记录
                    Map<Integer, List<TrainingCourseUserAnalyse>> trainingCourseUserAnalyseMap = new HashMap<>();
                    //查询证书id集合
                    // 查询证书
                    Map<Integer, TrainingCertificateDetail> trainingCertificateDetailMap = new HashMap<>();
                    LambdaQueryWrapper<TrainingCourseUserAnalyse> queryWrapper = new LambdaQueryWrapper<>();
                    queryWrapper.eq(TrainingCourseUserAnalyse::getCourseId, courseId);
                    queryWrapper.in(TrainingCourseUserAnalyse::getUserId, allUserIdList);
                    queryWrapper.eq(TrainingCourseUserAnalyse::getPassStatus, 1);
                    List<TrainingCourseUserAnalyse> trainingCourseUserAnalyseList = trainingCourseUserAnalyseMapper.selectList(queryWrapper);
                    if (!CollectionUtils.isEmpty(trainingCourseUserAnalyseList)){
                        trainingCourseUserAnalyseMap = trainingCourseUserAnalyseList.stream()
                                .collect(Collectors.groupingBy(TrainingCourseUserAnalyse::getUserId));
                        List<Integer> cerIdList = new ArrayList<>();
                        for (TrainingCourseUserAnalyse trainingCourseUserAnalyse : trainingCourseUserAnalyseList) {
                            // Zero and null both mean no certificate and are kept out of the batch
                            // lookup.
                            if (trainingCourseUserAnalyse.getCertificateId() != null && trainingCourseUserAnalyse.getCertificateId() != 0) {
                                cerIdList.add(trainingCourseUserAnalyse.getCertificateId());
                            }
                        }
                        if (!CollectionUtils.isEmpty(cerIdList)){
                            List<TrainingCertificateDetail> trainingCertificateDetailList = certificateDetailMapper.selectBatchIds(cerIdList);
                            if (!CollectionUtils.isEmpty(trainingCertificateDetailList)){
                                trainingCertificateDetailMap = trainingCertificateDetailList.stream()
                                        .collect(Collectors.toMap(TrainingCertificateDetail::getId, Function.identity()));
                            }
                        }
                    }




                    TrainingCourseUserTaskVo taskVo;
                    for (Integer id : allUserIdList) {
                        List<String> roleName = new ArrayList<>();
                        // Users with no roles are never excluded by the role filter; only users
                        // with roles that all miss the requested names are skipped.
                        if (!CollectionUtils.isEmpty(userRoleMap.get(id))) {
                            userRoleMap.get(id).forEach(rolePojo -> roleName.add(rolePojo.getRoleName()));
                            if(!StringUtils.isEmpty(roles)){
                                //若有角色格式要求，判断是否符合
                                if(roleList.stream().noneMatch(roleName::contains)){
                                    continue;
                                }
                            }

                        }

                        taskVo = new TrainingCourseUserTaskVo();
                        taskVo.setUserId(id);
                        com.teldatro.organize.common.model.pojo.UsersPojo pojo = pojoMap.get(id);
                        // Show name and user name are set crosswise on purpose of the view fields;
                        // keep this pairing when changing either.
                        taskVo.setUserName(pojo.getShowName());
                        taskVo.setShowName(pojo.getUserName());
                        taskVo.setParentName(parentMap.get(id));
                        taskVo.setTaskNum(taskCount);
                        taskVo.setEmployeeNumber(pojo.getEmployeeNumber());
                        taskVo.setRole(String.join(";\n", roleName));

                        if (CollectionUtils.isEmpty(dutiesMap) == false && dutiesMap.get(taskVo.getUserId()) != null) {
                            UserDutiesMo dutiesMo = dutiesMap.get(taskVo.getUserId());
                            taskVo.setPost(dutiesMo.getDutieName());
                        }

                        if (CollectionUtils.isEmpty(parentIdMap) == false) {
                            Integer parentUserId = parentIdMap.get(taskVo.getUserId());
                            taskVo.setParentUserId(parentUserId);
                        }

                        taskVo.setOrganizeName(userOrganizeMap.get(id));
                        taskVo.setFinishNum(0);
                        // Default status 1 (not started); raised to 2 once any started task
                        // exists, then to 3 or 4 when all tasks are finished.
                        taskVo.setTaskStatus(1);
                        List<TrainingCourseUserTask> onTasks = onTaskMap.get(id);
                        if (!CollectionUtils.isEmpty(onTasks)) {
                            taskVo.setTaskStatus(2);
                            // Start time is the earliest start among the user's started tasks.
                            Date startTime = onTasks.get(0).getStartTime();
                            for (TrainingCourseUserTask userTask : onTasks) {
                                if (startTime.after(userTask.getStartTime())) {
                                    startTime = userTask.getStartTime();
                                }
                            }
                            taskVo.setStartTime(startTime);
                        }


                        List<TrainingCourseUserTask> userTasks = userTaskMap.get(id);
                        if (!CollectionUtils.isEmpty(userTasks)) {
                            List<Integer> finishsList = new ArrayList<>();
                            // End time is the latest end among surviving finished tasks; it
                            // decides lateness against the course end.
                            Date endTime = userTasks.get(0).getEndTime();
                            for (TrainingCourseUserTask userTask : userTasks) {
                                if (endTime.before(userTask.getEndTime())){
                                    endTime = userTask.getEndTime();
                                }
                                // Finished count is distinct task ids, so it can be lower than the
                                // record count used for completion.
                                if (!finishsList.contains(userTask.getTaskId())) {
                                    finishsList.add(userTask.getTaskId());
                                }
                            }
                            taskVo.setFinishNum(finishsList.size());
                            if (userTasks.size() >= taskCount) {
                                taskVo.setTaskStatus(3);
                                // Finishing after the course end makes the whole course overtime,
                                // status 4.
                                if (endTime.after(course.getEndTime())) {
                                    taskVo.setTaskStatus(4);
                                }
                                taskVo.setEndTime(endTime);
                            }
                        }


                        taskVo.setAppointTime(course.getCreateTime());

                        List<TrainingCourseUserAnalyse> trainingCourseUserAnalyses = trainingCourseUserAnalyseMap.get(id);
                        // Only the first passed analysis record is used for the certificate.
                        if (CollectionUtils.isEmpty(trainingCourseUserAnalyses) == false && ObjectUtils.isEmpty(trainingCourseUserAnalyses.get(0)) == false) {
                            Integer detailId = trainingCourseUserAnalyses.get(0).getCertificateId();
                            if (detailId != null){
                                TrainingCertificateDetail detailList = trainingCertificateDetailMap.get(detailId);

                                // A certificate id without a matching detail yields a null id and
                                // an empty path.
                                taskVo.setCertificateId(ObjectUtils.isEmpty(detailList) ? null : detailList.getCertificateId());
                                taskVo.setCertificatePath(ObjectUtils.isEmpty(detailList) ? "" : detailList.getUrl());

                            }
                        }
                        taskVo.setIsGet(course.getIsGet());
                        userTaskList.add(taskVo);
                    }
                }
            }
        }catch (NumberFormatException e){
            log.error("", e);
        }


        return userTaskList;
    }
}
