/*
 * Persists and loads training task assignments for users and builds the assignment list shown for
 * one training task. The save, update and delete methods pass single rows straight to the
 * task-user mapper. getUserWorkTask reads the task's schedules and narrows the visible shifts by
 * the caller's project rights. It applies optional creator, shift and status filters and queries
 * the assignments. It then fills each row from user, organization, shift, answer, document,
 * reviewer, role, duty and superior lookups, all fetched in batches before the per-row loop.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.response.BaseResult;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingWorkDocumentMapper;
import com.teldatro.training.mapper.TrainingWorkReviewerMapper;
import com.teldatro.training.mapper.TrainingWorkUserAnswerMapper;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingWorkDocument;
import com.teldatro.training.model.TrainingWorkReviewer;
import com.teldatro.training.model.TrainingWorkUserAnswer;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.TrainingLearnTaskUserService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;
import com.teldatro.training.vo.TrainingWorkUserAnswerVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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

/**
 * Spring service; all collaborators are field-injected, and two fields hold the same task-user
 * mapper type under different names, used interchangeably below.
 */
@Service
public class TrainingLearnTaskUserServiceImpl implements TrainingLearnTaskUserService {


    @Autowired
    private TrainingLearnTaskUserMapper trainingLearntaskUserMapper;
    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;
    @Autowired
    private TrainingLearnManagerMapper managerMapper;
    @Autowired
    private TrainingLearnProjectService trainingLearnProjectService;
    @Autowired
    private CommonRemoteService commonRemoteService;
    @Autowired
    private TrainingLearnShiftMapper shiftMapper;
    @Resource
    private UserUtilService userUtilService;
    @Autowired
    private TrainingLearnTaskUserMapper taskUserMapper;
    @Autowired
    private TrainingWorkUserAnswerMapper trainingWorkUserAnswerMapper;
    @Autowired
    private TrainingWorkDocumentMapper trainingWorkDocumentMapper;
    @Autowired
    private TrainingWorkReviewerMapper trainingWorkReviewerMapper;
    @Autowired
    private RoleApi roleApi;

    /**
     * Always stamps createTime on the passed object, but inserts only when it has no id; with an
     * id already set nothing is written and that id is returned unchanged. With no id, it returns
     * whatever id the object holds after the mapper insert.
     */
    @Override
    public Integer saveTrainingLearnTaskUser(TrainingLearnTaskUserVo trainingLearnTaskUserVo) {
        Date now = new Date();
        trainingLearnTaskUserVo.setCreateTime(now);
        if (trainingLearnTaskUserVo.getId() == null) {
            trainingLearntaskUserMapper.insert(trainingLearnTaskUserVo);
        }

        return trainingLearnTaskUserVo.getId();
    }

    @Override
    public void deleteLearnTaskUser(Integer learnTaskUserId) {
        trainingLearntaskUserMapper.deleteById(learnTaskUserId);
    }

    @Override
    public Integer updateLearnTaskUser(TrainingLearnTaskUserVo trainingLearnTaskUserVo) {
        Integer learnTaskUserId = 0;
        if (trainingLearnTaskUserVo.getId() != null) {
            trainingLearntaskUserMapper.updateById(trainingLearnTaskUserVo);
            learnTaskUserId = trainingLearnTaskUserVo.getId();
        }
        return learnTaskUserId;
    }

    @Override
    public List<TrainingLearnTaskUserVo> getUserWorkTask(Map<String, Object> project) {
        // The user value is turned into Users by serialising to JSON and parsing back, so a map or
        // an already typed object both work.
        Users user = JSON.parseObject(JSON.toJSONString(project.get("user")), Users.class);
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        // Only schedules bound to a shift are considered; schedules with a null shiftId never
        // reach the assignment query.
        wrapper.eq(TrainingTaskSchedule::getTaskId, project.get("taskId")).isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        if (CollectionUtils.isEmpty(scheduleList)) {
            return new ArrayList<>();
        }
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // The first schedule supplies the project id for all permission checks, so every schedule
        // of the task is taken to belong to one project.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<Integer> workIds = scheduleList.stream().map(TrainingTaskSchedule::getWorkId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        // Keyed by schedule id, which is unique per row, so toMap sees no duplicate keys here.
        Map<Integer, TrainingTaskSchedule> scheduleMap = scheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));
        LambdaQueryWrapper<TrainingLearnManager> depmentWrapper0 = new LambdaQueryWrapper<>();
        // Manager type 1 on this project grants the full view: shiftIds keeps every shift from the
        // task's schedules.
        depmentWrapper0.eq(TrainingLearnManager::getProjectId, schedule.getProjectId()).eq(TrainingLearnManager::getUserId, user.getId()).eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(depmentWrapper0);
        //判断是否为管理员,负责人
        boolean bool = commonRemoteService.isSuper(user.getId());
        // Only callers who are neither super users nor type-1 managers get their shifts restricted
        // to those their roles allow.
        if (!bool && CollectionUtils.isEmpty(managerLists0)) {
            //获取登录用户的培训角色
            List<TrainingLearnManager> managerLists1 = trainingLearnProjectService.getLearnManagerRole(schedule.getProjectId(), user);
            LambdaQueryWrapper<TrainingLearnManager> depmentWrapper2 = new LambdaQueryWrapper<>();
            depmentWrapper2.eq(TrainingLearnManager::getProjectId, schedule.getProjectId())
                    .eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(depmentWrapper2);
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, schedule.getProjectId());
            // Role but no type-3 entry: only shifts the user created. Both: shifts the user
            // created or those named in type-3 entries. Type-3 only: just those named shifts.
            if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(query -> {
                    LambdaQueryWrapper<TrainingLearnShift> wrapper3 = query.eq(TrainingLearnShift::getCreatorId, user.getId())
                            .or().in(TrainingLearnShift::getId, shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            // Holding neither permits no shift, so no shift is looked up.
            List<TrainingLearnShift> shiftList = CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)
                    ? null : shiftMapper.selectList(wrapperIn);
            // No permitted shift returns an empty list without querying. An empty
            // list would drop the shift filter from the later query.
            if (CollectionUtils.isEmpty(shiftList)) {
                return new ArrayList<>();
            }
            // shiftIds is replaced, not intersected, with the permitted shifts of the whole
            // project; the later query still limits rows to this task through scheduleIds.
            shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
        }
        // bool2 "1" means the creator filter matched nobody, so the assignment query is skipped
        // and an empty list returned.
        String bool2 = "0";
        List<Integer> userList = new ArrayList<>();
        // Spring's isEmpty(Object) is true for null or "", so a blank creator leaves userList
        // empty and no user filter is built.
        if (!StringUtils.isEmpty(project.get("creater")) && !"".equals(project.get("creater"))) {
            Map<String, Object> userMap = userUtilService.getCheckParameters(project.get("creater").toString(),
                    null, null, user);
            //isEffect为1时按返回的userList筛选，userList为空则不查询
            if (userMap.get("isEffect").toString().equals("1")) {
                // When isEffect is anything other than "1", userList stays empty even though a
                // creator was given.
                userList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {
                    bool2 = "1";
                }
            }
        }
        if (project.get("shiftId") != null) {
            // A requested shift must lie inside the permitted shifts; for example permitted [3, 5]
            // and shiftId 5 leaves [5], while shiftId 9 leaves nothing and returns an empty list.
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)) {
                // retainAll mutates shiftIds in place, so it relies on the list built above being
                // modifiable.
                shiftIds.retainAll(Arrays.asList(shiftId));
                if (shiftIds.isEmpty()) {
                    return new ArrayList<>();
                }
            } else {
                // Reached only when no shift list exists, so the requested shift becomes the sole
                // filter.
                shiftIds = Arrays.asList(shiftId);
            }
        }
        List<Integer> taskStatuss = new ArrayList<>();
        if (project.get("taskStatus") != null) {
            Integer taskStatus = Integer.parseInt(project.get("taskStatus").toString());
            // Filter value 1 widens to stored statuses 0 and 1; any other value, e.g. 2, is
            // matched exactly. With no taskStatus the list stays empty.
            if (taskStatus == 1) {
                taskStatuss.addAll(Arrays.asList(0, 1));
            } else {
                taskStatuss.add(taskStatus);
            }
        }
        List<TrainingLearnTaskUserVo> taskUserList = new ArrayList<>();
        if ("0".equals(bool2)) {
            taskUserList = taskUserMapper.selectUserTasksByExecl(scheduleIds, userList, shiftIds, taskStatuss);
            if (!CollectionUtils.isEmpty(taskUserList)) {
                // Distinct user ids let every later lookup run once per user rather than once per
                // row.
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                //获取用户信息
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                //获取用户组织信息
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
                //查询所有的培训班
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
                // Shifts are loaded by the ids actually present in the result, not by the
                // permitted list, so each row's shift can be found in shiftMap.
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                //查询用户答题情况
                LambdaQueryWrapper<TrainingWorkUserAnswer> wrapper1 = new LambdaQueryWrapper<>();
                // Only each user's latest answer (isLast = 1) per work is loaded, restricted to
                // the works of this task's schedules and to users in the result.
                wrapper1.in(TrainingWorkUserAnswer::getWorkId, workIds).in(TrainingWorkUserAnswer::getUserId, userIds).eq(TrainingWorkUserAnswer::getIsLast, 1);
                List<TrainingWorkUserAnswer> workUserAnswers = trainingWorkUserAnswerMapper.selectList(wrapper1);
                Map<Integer, List<TrainingWorkUserAnswer>> workUserMap = new HashMap<>();
                Map<Integer, UsersPojo> remarkerMap = new HashMap<>();
                Map<Integer, List<TrainingWorkDocument>> userDocumentMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(workUserAnswers)) {
                    // Groups answers by work id; the merge appends lists, e.g. two answers to work
                    // 7 from different users end up together under key 7.
                    workUserMap = workUserAnswers.stream().collect(Collectors.toMap(TrainingWorkUserAnswer::getWorkId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                        oldList.addAll(newList);
                        return oldList;
                    }));
                    //批阅的人
                    List<Integer> remarkers = workUserAnswers.stream().map(TrainingWorkUserAnswer::getRemarker).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(remarkers)) {
                        remarkerMap = userUtilService.selectUserMap(remarkers);
                    }
                    List<Integer> userAnswers = workUserAnswers.stream().map(TrainingWorkUserAnswer::getId).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(userAnswers)) {
                        LambdaQueryWrapper<TrainingWorkDocument> wrapper2 = new LambdaQueryWrapper<>();
                        // Only documents of type 2 are attached, grouped per answer id with the
                        // same appending merge.
                        wrapper2.eq(TrainingWorkDocument::getDocumentType, 2).in(TrainingWorkDocument::getAnswerId, userAnswers);
                        List<TrainingWorkDocument> workDocuments = trainingWorkDocumentMapper.selectList(wrapper2);
                        if (!CollectionUtils.isEmpty(workDocuments)) {
                            userDocumentMap = workDocuments.stream().collect(Collectors.toMap(TrainingWorkDocument::getAnswerId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }));
                        }
                    }
                }
                //查询作业批阅人
                LambdaQueryWrapper<TrainingWorkReviewer> wrapper2 = new LambdaQueryWrapper<>();
                // All reviewers of the task's works are loaded once and grouped by work id for the
                // permission check in the loop.
                wrapper2.in(TrainingWorkReviewer::getWorkId,workIds);
                List<TrainingWorkReviewer> trainingWorkReviewerList = trainingWorkReviewerMapper.selectList(wrapper2);
                Map<Integer, List<TrainingWorkReviewer>> reviewerMap = new HashMap<>();
                if(!CollectionUtils.isEmpty(trainingWorkReviewerList)){
                    reviewerMap= trainingWorkReviewerList.stream().collect(Collectors.toMap(TrainingWorkReviewer::getWorkId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                        oldList.addAll(newList);
                        return oldList;
                    }));
                }
                Map<String, Object> parameter = new HashMap<>();
                // The role service takes user ids as one comma-joined string plus the group id,
                // and returns roles keyed by user id.
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
                parameter.put("groupId", user.getGroupId());
                BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                // A missing result or data leaves roleMap empty, so role names are built from no
                // roles instead of failing.
                if (base != null && base.getData() != null) {
                    roleMap = base.getData();
                }
                // Duty, superior name and superior id maps are each keyed by user id and scoped to
                // the login user's group.
                Map<Integer, UserDutiesMo> dutiesMap= userUtilService.selectDutiesMap(userIds,user.getGroupId());
                Map<Integer, String> parentMap= userUtilService.selectParentMap(userIds, user.getGroupId());
                Map<Integer, Integer> parentIdMap= userUtilService.selectParentIdMap(userIds, user.getGroupId());
                for (TrainingLearnTaskUserVo learnTaskUserVo : taskUserList) {
                    TrainingLearnShift shiftVo=shiftMap.get(learnTaskUserVo.getShiftId());
                    // Shift name, group, supplement name and status are copied from the shift
                    // loaded in the batch above.
                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                    //查询培训班的状态
                    learnTaskUserVo.setShiftStatus(shiftVo.getStatus());
                    UsersPojo pojo = usersMap.get(learnTaskUserVo.getUserId());
                    // Users missing from the user service get empty strings for number, display
                    // name and account.
                    learnTaskUserVo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo == null ? "" : pojo.getShowName());
                    learnTaskUserVo.setUserAccount(pojo == null ? "" : pojo.getUserName());
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        // Several organizations are joined one per line, e.g. ["A", "B"] becomes
                        // "A;\nB".
                        learnTaskUserVo.setOrganizeName(String.join(";\n", userStr));
                    }
                    // The schedule is found by the row's schedule id, and supplies the time window
                    // and the work id used to match answers.
                    TrainingTaskSchedule taskSchedule = scheduleMap.get(learnTaskUserVo.getProjectTaskScheduleId());
                    learnTaskUserVo.setStartTime(taskSchedule.getStartTime());
                    learnTaskUserVo.setEndTime(taskSchedule.getEndTime());
                    learnTaskUserVo.setWorkId(taskSchedule.getWorkId());
                    Boolean isPower = false;
                    // Answers are looked up by the schedule's work, then matched to this row by
                    // user id inside the loop.
                    List<TrainingWorkUserAnswer> trainingWorkUserAnswers = workUserMap.get(taskSchedule.getWorkId());
                    if (!CollectionUtils.isEmpty(trainingWorkUserAnswers)) {
                        for (TrainingWorkUserAnswer userAnswer : trainingWorkUserAnswers) {
                            // Users compared by numeric value with compareTo, not by Integer
                            // identity.
                            if (userAnswer.getUserId().compareTo(learnTaskUserVo.getUserId()) == 0) {
                                //任务状态为答题状态加1
                                learnTaskUserVo.setTaskStatus(userAnswer.getStatus() + 1);
                                learnTaskUserVo.setScore(userAnswer.getScore());
                                learnTaskUserVo.setCommitTime(userAnswer.getCommitTime());
                                learnTaskUserVo.setUserAnswerId(userAnswer.getId());
                                TrainingWorkUserAnswerVo workUserAnswerVo = new TrainingWorkUserAnswerVo();
                                // The answer is copied into a view object so marker name and
                                // documents can be added without touching the loaded entity.
                                BeanUtils.copyProperties(userAnswer, workUserAnswerVo);
                                UsersPojo remarkPojo = remarkerMap.get(workUserAnswerVo.getRemarker());
                                workUserAnswerVo.setRemarkerName(remarkPojo == null ? "" : remarkPojo.getShowName());
                                workUserAnswerVo.setWorkDocumentList(userDocumentMap.get(workUserAnswerVo.getId()));
                                learnTaskUserVo.setWorkUserAnswerVo(workUserAnswerVo);
                                // A set leader on the answer decides alone: only that leader gets
                                // review rights. With no leader, any reviewer listed for the work
                                // gets them.
                                if (!StringUtils.isEmpty(userAnswer.getLeaderId())) {
                                    if (userAnswer.getLeaderId().compareTo(user.getId())==0) {
                                        isPower=true;
                                    }
                                }else{
                                    List<TrainingWorkReviewer> reviewerList = reviewerMap.get(taskSchedule.getWorkId());
                                    if(!CollectionUtils.isEmpty(reviewerList)){
                                        List<Integer> reviewers=reviewerList.stream().map(TrainingWorkReviewer::getUserId).distinct().collect(Collectors.toList());
                                        if(reviewers.contains(user.getId())){
                                            isPower=true;
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        // When the work has answers but none from this user, the status loaded
                        // from the database is kept unchanged.
                        learnTaskUserVo.setTaskStatus(1);
                    }
                    // isPower stays false unless one of this user's answers granted the caller
                    // review rights.
                    learnTaskUserVo.setIsPower(isPower);
                    learnTaskUserVo.setRole(trainingLearnProjectService.spliceRoleName(roleMap,learnTaskUserVo.getUserId()));
                    // Post, superior name and superior id are filled only when their lookup maps
                    // are non-empty; otherwise those fields keep their loaded values.
                    if(!CollectionUtils.isEmpty(dutiesMap)&&dutiesMap.get(learnTaskUserVo.getUserId())!=null){
                        learnTaskUserVo.setPost(dutiesMap.get(learnTaskUserVo.getUserId()).getDutieName());
                    }
                    if(!CollectionUtils.isEmpty(parentMap)){
                        learnTaskUserVo.setParentName(parentMap.get(learnTaskUserVo.getUserId()));
                    }
                    if(!CollectionUtils.isEmpty(parentIdMap)){
                        learnTaskUserVo.setParentUserId(parentIdMap.get(learnTaskUserVo.getUserId()));
                    }

                }
            }
        }
        // Returns the enriched rows, or an empty list when the creator filter excluded everyone or
        // no assignment matched.
        return taskUserList;
    }
}
