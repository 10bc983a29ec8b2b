package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingLearnExamineMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingLearnExamine;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingLearnUserVo;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

    private static final Logger log = LoggerFactory.getLogger(TrainingLearnProjectServiceImpl.class);

    @Autowired
    private TrainingLearnProjectMapper learnMapper;

    @Autowired
    private TrainingProjectTaskMapper projectMapper;

    @Autowired
    private TrainingLearnShiftMapper shiftMapper;

    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;

    @Autowired
    private TrainingLearnUserMapper learnUserMapper;

    @Autowired
    private TrainingLearnTaskUserMapper taskUserMapper;

    @Autowired
    private TrainingCertificateDetailMapper certificateDetailMapper;

    @Autowired
    private TrainingLearnExamineMapper examineMapper;

    @Autowired
    private CommonRemoteService commonRemoteService;

    @Autowired
    private TrainingLearnManagerMapper managerMapper;

    @Autowired
    private UserApi userApi;

    @Autowired
    private RoleApi roleApi;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Resource
    private UserUtilService userUtilService;




    /**
     * 查询用户任务
     */
    @Override
    public List<TrainingLearnUserVo> getUserTask(Map<String, Object> project) {

        List<TrainingLearnUserVo> taskUserList = new ArrayList<>();
        try {
            // The user map is converted into Users through a JSON round trip, so any field names
            // that match are bound.
            Users user = JSON.parseObject(JSON.toJSONString(project.get("user")), Users.class);
            // projectId is required. A non-numeric value throws NumberFormatException, caught
            // below.
            Integer projectId = Integer.parseInt(project.get("projectId").toString());
            Integer isShiftId = 0;
            List<Integer> shiftIds = null;
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
            managerWrapper0.eq(TrainingLearnManager::getProjectId,projectId)
                    .eq(TrainingLearnManager::getUserId,user.getId())
                    .eq(TrainingLearnManager::getManagerType,1);
            List<TrainingLearnManager> managerLists0=managerMapper.selectList(managerWrapper0);
            // Non-super users with no type-1 manager record on this project only see shifts they
            // are allowed to. isShiftId is then set to 1 so that an empty allowed list returns no
            // rows instead of an unfiltered query.
            if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
                List<TrainingLearnManager> managerLists1 = getLearnManagerRole(projectId, user);
                LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
                managerWrapper2.eq(TrainingLearnManager::getProjectId,projectId)
                        .eq(TrainingLearnManager::getUserId,user.getId())
                        .eq(TrainingLearnManager::getManagerType,3);
                List<TrainingLearnManager> managerLists2=managerMapper.selectList(managerWrapper2);
                LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
                wrapperIn.eq(TrainingLearnShift::getProjectId, projectId);
                // managerLists1 comes from the user's role and grants the shifts the user created.
                // Type-3 manager rows grant the specific shifts named in them. With both, either
                // condition admits a shift. With neither, the wrapper keeps only the project
                // filter.
                if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
                    wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
                }else if(!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){
                    List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                    // The OR is wrapped in and(...) so it stays grouped as "creator OR id in list"
                    // and does not loosen the projectId condition.
                    wrapperIn.and(query->{
                        LambdaQueryWrapper<TrainingLearnShift> wrapper3 = query.eq(TrainingLearnShift::getCreatorId, user.getId())
                                .or().in(TrainingLearnShift::getId,shiftIdes);
                    });
                }else if(CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){
                    List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                    wrapperIn.in(TrainingLearnShift::getId,shiftIdes);
                }
                List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapperIn);
                if (!CollectionUtils.isEmpty(shiftList)) {
                    shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
                }
                isShiftId = 1;
            }

            List<Integer> userList = new ArrayList<>();
            String groupName = null;
            if (!StringUtils.isEmpty(project.get("userName"))) {
                // A keyword search is scoped to the caller's group. A null result leaves userList
                // empty.
                BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(user.getGroupId(),project.get("userName").toString(),null);
                if (base != null) {
                    List<SimplePojo> pojoList = base.getData();
                    userList = pojoList.stream().map((item) -> item.getId()).distinct().collect(Collectors.toList());
                }
            }
            // A requested shift id narrows the permitted list by intersection. retainAll needs a
            // mutable list, which the earlier Collectors.toList result is. With no list yet, the
            // requested id is used alone.
            if (project.get("id") != null) {
                Integer shiftId = Integer.parseInt(project.get("id").toString());
                if (!CollectionUtils.isEmpty(shiftIds)) {
                    shiftIds.retainAll(Arrays.asList(shiftId));
                }else {
                    shiftIds = Arrays.asList(shiftId);
                }
            }
            if (project.get("groupName") != null) {
                groupName = project.get("groupName").toString();
            }
            // The empty branches are intentional. A restricted user with no permitted shift gets
            // an empty list without querying.
            if(CollectionUtils.isEmpty(shiftIds) && isShiftId == 1){

            }else{
                // A name keyword that matched nobody also yields an empty list. Querying with an
                // empty userList would otherwise drop the name filter.
                if(!StringUtils.isEmpty(project.get("userName")) && CollectionUtils.isEmpty(userList)){

                }else{
                    // creatorId is optional and parsed only when present. A non-numeric value ends
                    // in the catch below.
                    taskUserList = learnUserMapper.selectUserTaskByExcel(shiftIds,projectId, groupName,userList,user.getGroupId(),
                            project.get("creatorId") == null ? null : Integer.valueOf(project.get("creatorId").toString()));
                }
            }

            if (!CollectionUtils.isEmpty(taskUserList)) {
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnUser::getUserId).distinct().collect(Collectors.toList());
                List<UsersPojo> pojoList = userApi.getUserByIdList(userIds).getData();
                Map<Integer, UsersPojo> pojoMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(pojoList)) {
                    // Collectors.toMap throws IllegalStateException on a repeated user id, so the
                    // lookup relies on the remote call returning each id once.
                    pojoMap = pojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
                }
                //查询部门信息
                Map<Integer,List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds, null).getData();
                //查询直接上级信息
                Map<Integer, String> parentMap = new HashMap<>();
                // userIds is never empty here, since taskUserList is non-empty.
                if (!CollectionUtils.isEmpty(userIds)) {
                    parentMap = userUtilService.selectParentMap(userIds,user.getGroupId());
                }
                LambdaQueryWrapper<TrainingProjectTask> wrapper2 = new LambdaQueryWrapper<>();
                // Only tasks of type 2 and 3 supply schedules for weighted scoring.
                wrapper2.eq(TrainingProjectTask::getProjectId, projectId)
                        .in(TrainingProjectTask::getTaskType, Arrays.asList(2, 3));
                List<TrainingProjectTask> tasks = projectMapper.selectList(wrapper2);
                Map<Integer, TrainingTaskSchedule> scheduleMap = new HashMap<>();
                List<Integer> scheduleIds = new ArrayList<>();
                if (!CollectionUtils.isEmpty(tasks)) {
                    List<Integer> taskIds = tasks.stream().map(TrainingProjectTask::getId).distinct().collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingTaskSchedule> wrapper4 = new LambdaQueryWrapper<>();
                    // Only shift-bound schedules that carry a rate take part in weighted scoring.
                    wrapper4.in(TrainingTaskSchedule::getTaskId, taskIds)
                            .isNotNull(TrainingTaskSchedule::getShiftId)
                            .isNotNull(TrainingTaskSchedule::getTaskRate);
                    List<TrainingTaskSchedule> taskScheduleList = scheduleMapper.selectList(wrapper4);
                    if (!CollectionUtils.isEmpty(taskScheduleList)) {
                        // Keyed by schedule id, which matches
                        // TrainingLearnTaskUser.projectTaskScheduleId in the lookup below.
                        scheduleMap = taskScheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));
                        scheduleIds = taskScheduleList.stream().map(TrainingTaskSchedule::getId).distinct().collect(Collectors.toList());
                    }
                }

                LambdaQueryWrapper<TrainingTaskSchedule> wrapper5 = new LambdaQueryWrapper<>();
                wrapper5.eq(TrainingTaskSchedule::getProjectId, projectId)
                        .isNull(TrainingTaskSchedule::getShiftId);
                // Project-level schedules (no shift) are the denominator for completion counts and
                // the source of full scores for the pass threshold.
                List<TrainingTaskSchedule> allTaskList = scheduleMapper.selectList(wrapper5);

                List<Integer> learnUserIds = taskUserList.stream().map(TrainingLearnUser::getId).distinct().collect(Collectors.toList());
                LambdaQueryWrapper<TrainingLearnTaskUser> wrapper6 = new LambdaQueryWrapper<>();
                // Finished rows are ordered newest end time first, and the grouping below keeps
                // that order.
                wrapper6.in(TrainingLearnTaskUser::getLearnUserId, learnUserIds)
                        .eq(TrainingLearnTaskUser::getTaskStatus, 4)
                        .orderByDesc(TrainingLearnTaskUser::getEndTime);
                List<TrainingLearnTaskUser> finishTaskUsers = taskUserMapper.selectList(wrapper6);
                Map<Integer, List<TrainingLearnTaskUser>> finishMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(finishTaskUsers)) {
                    // Groups finished (status 4) task rows by learn-user id. The merge appends in
                    // stream order, so each list keeps the query's descending endTime order, and
                    // get(0) is the most recent finish.
                    finishMap = finishTaskUsers.stream().collect(Collectors.toMap(TrainingLearnTaskUser::getLearnUserId, e -> new ArrayList<>(Arrays.asList(e)),
                            (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }
                    ));
                }
                LambdaQueryWrapper<TrainingLearnTaskUser> wrapper7 = new LambdaQueryWrapper<>();
                wrapper7.in(TrainingLearnTaskUser::getLearnUserId, learnUserIds)
                        .in(TrainingLearnTaskUser::getTaskStatus, Arrays.asList(3, 4));
                List<TrainingLearnTaskUser> doTaskUsers = taskUserMapper.selectList(wrapper7);
                Map<Integer, List<TrainingLearnTaskUser>> doMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(doTaskUsers)) {
                    doMap = doTaskUsers.stream().collect(Collectors.toMap(TrainingLearnTaskUser::getLearnUserId, e -> new ArrayList<>(Arrays.asList(e)),
                            (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }
                    ));
                }
                TrainingLearnProject learnProject = learnMapper.selectById(projectId);
                Map<Integer, TrainingCertificateDetail> certificateMap = new HashMap<>();
                // Certificate URLs are loaded only when the project has isGet = 1. Otherwise
                // certificateMap stays empty and no URL is set.
                if (!StringUtils.isEmpty(learnProject.getIsGet()) && learnProject.getIsGet() == 1) {
                    List<Integer> certificateIds = taskUserList.stream().map(TrainingLearnUser::getCertificateId)
                            .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(certificateIds)) {
                        List<TrainingCertificateDetail> detailList = certificateDetailMapper.selectBatchIds(certificateIds);
                        if (!CollectionUtils.isEmpty(detailList)) {
                            certificateMap = detailList.stream().collect(Collectors.toMap(TrainingCertificateDetail::getId, Function.identity()));
                        }
                    }
                }
                Map<Integer, TrainingLearnShift> shiftMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(shiftIds)) {
                    List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIds);
                    if (!CollectionUtils.isEmpty(shiftList)) {
                        shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                    }
                }
                LambdaQueryWrapper<TrainingLearnExamine> wrapper8 = new LambdaQueryWrapper<>();
                // Only automatic examine records mark a learner as auto.
                wrapper8.in(TrainingLearnExamine::getLearnUserId, learnUserIds)
                        .eq(TrainingLearnExamine::getIsAuto, 1);
                List<TrainingLearnExamine> examineLists = examineMapper.selectList(wrapper8);
                Map<Integer, List<TrainingLearnExamine>> examineMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(examineLists)) {
                    examineMap = examineLists.stream().collect(Collectors.toMap(TrainingLearnExamine::getLearnUserId, e -> new ArrayList<>(Arrays.asList(e)),
                            (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }
                    ));
                }

                Map<String,Object> parameter = new HashMap<>();
                // The role service takes user ids as one comma-separated string, e.g. [3,7]
                // becomes "3,7".
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId",user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer , List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                Map<Integer , List<RolePojo>> roleMap = base.getData();
                Map<Integer,UserDutiesMo> dutiesMap=userUtilService.selectDutiesMap(userIds,user.getGroupId());
                for (TrainingLearnUserVo vo : taskUserList) {
                    // StringUtils.isEmpty on an object is a null check here. Users missing from
                    // the remote result get empty strings.
                    vo.setJobNumber(StringUtils.isEmpty(pojoMap.get(vo.getUserId())) ? "" : pojoMap.get(vo.getUserId()).getEmployeeNumber());
                    vo.setUserName(StringUtils.isEmpty(pojoMap.get(vo.getUserId())) ? "" : pojoMap.get(vo.getUserId()).getShowName());
                    vo.setUserAccount(StringUtils.isEmpty(pojoMap.get(vo.getUserId()))?"":pojoMap.get(vo.getUserId()).getUserName());
                    List<String> userStr = userOrganizeMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        vo.setDepartment(String.join(";\n", userStr));
                    }
                    vo.setParentName(parentMap.get(vo.getUserId()));
                    vo.setRole(spliceRoleName(roleMap, vo.getUserId()));
                    //设置岗位
                    if(!CollectionUtils.isEmpty(dutiesMap)){
                        if(dutiesMap.get(vo.getUserId())!=null){
                            vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                        }
                    }
                    //设置直接上级
                    if(!CollectionUtils.isEmpty(parentMap)){
                        vo.setParentName(parentMap.get(vo.getUserId()));
                    }

                    // A score is only derived when none is stored and weighted schedules exist. If
                    // the learner has no status-3/4 rows, the score stays null.
                    if (StringUtils.isEmpty(vo.getScore()) && !CollectionUtils.isEmpty(scheduleIds)) {
                        List<TrainingLearnTaskUser> taskUsers = doMap.get(vo.getId());
                        if (!CollectionUtils.isEmpty(taskUsers)) {
                            BigDecimal score = null;
                            for (TrainingLearnTaskUser taskUser : taskUsers) {
                                TrainingTaskSchedule taskSchedule = scheduleMap.get(taskUser.getProjectTaskScheduleId());
                                if (!StringUtils.isEmpty(taskSchedule)) {
                                    if (score == null) {
                                        score = new BigDecimal(0);
                                    }
                                    // Weighted score is the sum of task score × taskRate% per
                                    // schedule, rounded to one decimal after each addition. For
                                    // example, 80 at rate 30 gives 24.0, then 95 at rate 70 adds
                                    // 66.5, for 90.5. Rows whose schedule is not in scheduleMap
                                    // (no shift or no rate) are ignored.
                                    score = taskUser.getScore().multiply(taskSchedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01)).add(score).setScale(1, BigDecimal.ROUND_HALF_UP);
                                }
                            }
                            vo.setScore(score);
                        }
                    }
                    List<TrainingLearnTaskUser> taskUsers2 = finishMap.get(vo.getId());
                    // Task counts are filled only for learners whose status is set and is not 4.
                    // learnTask is the number of project-level schedules (shiftId null), and
                    // finishTask is the number of finished rows.
                    if (vo.getStatus() != null && vo.getStatus() != 4) {
                        vo.setLearnTask(allTaskList.size());
                        vo.setFinishTask(taskUsers2 == null ? 0 : taskUsers2.size());
                    }
                    // When every project-level schedule has a finished row, the learner's end time
                    // is filled from the latest finish, and only if none is stored.
                    if (taskUsers2 != null && allTaskList.size() == taskUsers2.size() && taskUsers2.size() > 0 && StringUtils.isEmpty(vo.getEndTime())) {
                        vo.setEndTime(taskUsers2.get(0).getEndTime());
                    }
                    if (StringUtils.isEmpty(vo.getPassStatus())) {
                        List<TrainingLearnTaskUser> doTaskUserList = doMap.get(vo.getId());
                        // Pass status is decided only when the learner has a status-3/4 row for
                        // every project-level schedule. Otherwise it stays empty. totalScore sums
                        // the full scores, skipping nulls.
                        if (!CollectionUtils.isEmpty(doTaskUserList) && allTaskList.size() == doTaskUserList.size()) {
                            BigDecimal totalScore = new BigDecimal(0);
                            for (TrainingTaskSchedule schedule : allTaskList) {
                                if (!StringUtils.isEmpty(schedule.getFullScore())) {
                                    totalScore = totalScore.add(schedule.getFullScore());
                                }
                            }
                            Integer pass = 0;
                            // A missing score counts as 0 in the threshold comparison.
                            BigDecimal score = vo.getScore() == null ? new BigDecimal(0) : vo.getScore();
                            // studyType 1 passes on finishing all tasks. Type 2 passes when score
                            // ≥ totalScore × passRate%: a total of 200 at passRate 60 needs 120.
                            // Type 3 requires both.
                            if (learnProject.getStudyType() == 1) {
                                if (!CollectionUtils.isEmpty(taskUsers2) && allTaskList.size() == taskUsers2.size()) {
                                    pass = 1;
                                }
                            } else if (learnProject.getStudyType() == 2) {
                                if (score.compareTo(totalScore.multiply(learnProject.getPassRate()).multiply(BigDecimal.valueOf(0.01))) >= 0) {
                                    pass = 1;
                                }
                            } else if (learnProject.getStudyType() == 3) {
                                if (taskUsers2 != null && allTaskList.size() == taskUsers2.size() && score.compareTo(totalScore.multiply(learnProject.getPassRate()).multiply(BigDecimal.valueOf(0.01))) >= 0) {
                                    pass = 1;
                                }
                            }
                            vo.setPassStatus(pass);
                        }
                    }
                    // One query per learner whose status is above 1. It takes the earliest
                    // non-null task start time as the learner's start time.
                    if (vo.getStatus() > 1) {
                        LambdaQueryWrapper<TrainingLearnTaskUser> wrapper1 = new LambdaQueryWrapper<>();
                        wrapper1.eq(TrainingLearnTaskUser::getLearnUserId, vo.getId())
                                .isNotNull(TrainingLearnTaskUser::getStartTime)
                                .orderByAsc(TrainingLearnTaskUser::getStartTime);
                        List<TrainingLearnTaskUser> taskUsers3 = taskUserMapper.selectList(wrapper1);
                        if (!CollectionUtils.isEmpty(taskUsers3)) {
                            vo.setStartTime(taskUsers3.get(0).getStartTime());
                        }
                    }
                    if (vo.getCertificateId() != null) {
                        TrainingCertificateDetail detail = certificateMap.get(vo.getCertificateId());
                        if (!StringUtils.isEmpty(detail)) {
                            vo.setUrl(detail.getUrl());
                        }
                    }
                    if (vo.getShiftId() != null) {
                        TrainingLearnShift shift = shiftMap.get(vo.getShiftId());
                        // A shift with status 4 is treated as finished. A shift missing from
                        // shiftMap, for example when shiftIds was null so no shifts were loaded,
                        // gives 0.
                        if (!StringUtils.isEmpty(shift) && shift.getStatus() == 4) {
                            vo.setIsFinishShift(1);
                        } else {
                            vo.setIsFinishShift(0);
                        }
                    }
                    if (vo.getId() != null) {
                        List<TrainingLearnExamine> examineList = examineMap.get(vo.getId());
                        // isAuto is 1 when the learner has at least one examine row with isAuto =
                        // 1, otherwise 0.
                        if (examineList != null && examineList.size() > 0) {
                            vo.setIsAuto(1);
                        } else {
                            vo.setIsAuto(0);
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            log.error("", e);
        }
        return taskUserList;
    }

}
