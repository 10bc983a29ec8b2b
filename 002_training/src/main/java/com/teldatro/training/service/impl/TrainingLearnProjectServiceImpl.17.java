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
import com.teldatro.training.mapper.TrainingWorkReviewerMapper;
import com.teldatro.training.mapper.TrainingWorkUserAnswerMapper;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingWorkReviewer;
import com.teldatro.training.model.TrainingWorkUserAnswer;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;

import java.util.ArrayList;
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
    private  CommonRemoteService commonRemoteService;

    @Autowired
    private TrainingLearnManagerMapper managerMapper;

    @Autowired
    private RoleApi roleApi;

    @Resource
    private UserUtilService userUtilService;

    @Autowired
    private TrainingWorkUserAnswerMapper trainingWorkUserAnswerMapper;

    @Autowired
    private TrainingWorkReviewerMapper trainingWorkReviewerMapper;

    @Override
    public Page<TrainingLearnTaskUserVo> selectUserWorkTaskByPage(Page<TrainingLearnTaskUserVo> page, Map<String, Object> project){
        Users user = (Users) project.get("user");
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule::getTaskId,project.get("taskId"))
                .isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // Assumes the task has at least one schedule with a shift; an empty result makes get(0)
        // throw. Project id for the permission checks is taken from this first schedule only.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<Integer> workIds = scheduleList.stream().map(TrainingTaskSchedule::getWorkId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

        Map<Integer, TrainingTaskSchedule> scheduleMap = scheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));
        LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
        managerWrapper0.eq(TrainingLearnManager::getProjectId,schedule.getProjectId())
                .eq(TrainingLearnManager::getUserId,user.getId())
                .eq(TrainingLearnManager::getManagerType,1);
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
        // Users who are neither super nor a type-1 manager of the project have shiftIds narrowed
        // to shifts they can see; others keep every shift of the task's schedules.
        if(!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
            List<TrainingLearnManager> managerLists1 = getLearnManagerRole(schedule.getProjectId(),user);
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId,schedule.getProjectId())
                    .eq(TrainingLearnManager::getUserId,user.getId())
                    .eq(TrainingLearnManager::getManagerType,3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId,schedule.getProjectId());
            // Type-3 manager records carry the shift ids this user manages; combined with the
            // role-based result they decide whether the shift filter is by creator, by managed
            // ids, or both.
            if(!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)){
                // 班次只查创建人
                wrapperIn.eq(TrainingLearnShift::getCreatorId,user.getId());
            }else if(!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                // Creator and managed-id conditions are nested in and() so the OR stays inside
                // parentheses and the project id condition still applies to both.
                wrapperIn.and(wq -> {
                    LambdaQueryWrapper<TrainingLearnShift> wrapper3 = wq.eq(TrainingLearnShift::getCreatorId, user.getId()).or()
                            .in(TrainingLearnShift::getId, shiftIdes);
                });
            }else if(CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapperIn);
            // When no visible shift is found, shiftIds stays as the full list from the schedules
            // rather than becoming empty.
            if(!CollectionUtils.isEmpty(shiftList)){
                shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
            }
        }

        //创建人搜索
        String bool = "0";
        List<Integer> userList = new ArrayList<>();
        // Creator filter: the service reports whether the condition applies; if it applies but
        // matches no users, bool becomes "1" and the query is skipped, giving an empty page.
        if(!StringUtils.isEmpty(project.get("creater")) && !"".equals(project.get("creater"))){
            Map userMap = userUtilService.getCheckParameters(project.get("creater").toString(),null,null,user);
            if(userMap.get("isEffect").toString().equals("1")){
                userList = (List) userMap.get("userList");
                if(CollectionUtils.isEmpty(userList)){
                    bool = "1";
                }
            }
        }
        //班次筛选
        if(project.get("shiftId")!=null){
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if(!CollectionUtils.isEmpty(shiftIds)){
                // retainAll keeps the requested shift only if it is already visible, so asking for
                // a shift outside the user's scope yields an empty filter list.
                shiftIds.retainAll(Arrays.asList(shiftId));
            }else{
                // With no visible shifts, the requested shift becomes the sole filter.
                shiftIds = Arrays.asList(shiftId);
            }
        }
        //状态
        List<Integer> taskStatuss = new ArrayList<>();
        if(project.get("taskStatus")!=null){
            Integer taskStatus = Integer.parseInt(project.get("taskStatus").toString());
            // Filter value 1 also matches stored status 0, so both are passed to the query.
            if(taskStatus==1){
                taskStatuss.addAll(Arrays.asList(new Integer[]{0,1}));
            }else{
                taskStatuss.add(taskStatus);
            }
        }

        List<TrainingLearnTaskUserVo> taskUserList = new ArrayList<>();
        // bool "0" means the creator filter did not rule out every user.
        if("0".equals(bool)){
            taskUserList = taskUserMapper.selectUserTasksByPage(page,scheduleIds,userList,shiftIds,taskStatuss);
            if(!CollectionUtils.isEmpty(taskUserList)){
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds,user.getGroupId());
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                // toMap throws on duplicate keys; shift ids from selectBatchIds are primary keys,
                // so each appears once.
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                LambdaQueryWrapper<TrainingWorkUserAnswer> wrapper1 = new LambdaQueryWrapper<>();
                // workIds comes from all schedules of the task, and only each user's latest answer
                // (isLast = 1) is loaded.
                wrapper1.in(TrainingWorkUserAnswer::getWorkId,workIds)
                        .in(TrainingWorkUserAnswer::getUserId,userIds)
                        .eq(TrainingWorkUserAnswer::getIsLast, 1);
                List<TrainingWorkUserAnswer> workUserAnswers = trainingWorkUserAnswerMapper.selectList(wrapper1);
                Map<Integer, List<TrainingWorkUserAnswer>> workUserMap = new HashMap<>();
                if(!CollectionUtils.isEmpty(workUserAnswers)){
                    // Groups latest answers by work id; the merge function appends, so several
                    // users' answers for one work share one list and are matched to the row by
                    // user id below.
                    workUserMap = workUserAnswers.stream().collect(Collectors.toMap(TrainingWorkUserAnswer::getWorkId, e -> { return new
                            ArrayList<>(Arrays.asList(e)); }, (oldList, newList) -> { oldList.addAll(newList);return oldList; }));
                }
                LambdaQueryWrapper<TrainingWorkReviewer> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.in(TrainingWorkReviewer::getWorkId,workIds);
                List<TrainingWorkReviewer> trainingWorkReviewerList = trainingWorkReviewerMapper.selectList(wrapper2);
                Map<Integer, List<TrainingWorkReviewer>> reviewerMap = new HashMap<>();
                if(!CollectionUtils.isEmpty(trainingWorkReviewerList)){
                    reviewerMap = trainingWorkReviewerList.stream().collect(Collectors.toMap(TrainingWorkReviewer::getWorkId, e -> { return new
                            ArrayList<>(Arrays.asList(e)); }, (oldList, newList) -> { oldList.addAll(newList);return oldList; }));
                }
                //批量获取用户角色
                Map<String,Object> parameter = new HashMap<>();
                // The role service takes user ids as one comma-separated string, e.g. [3, 7]
                // becomes "3,7".
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId",user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                Map<Integer,List<RolePojo>> roleMap = base.getData();

                //岗位 和  直属岗位和上级岗位
                //按用户Ids批量获取用户岗位
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
                //直属岗位和上级岗位
                Map<Integer,String> parentMap =  userUtilService.selectParentMap(userIds, user.getGroupId());
                Map<Integer,Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());

                for(TrainingLearnTaskUserVo learnTaskUserVo : taskUserList){
                    TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
                    // Every row's shift must be in shiftMap, and every schedule id in scheduleMap
                    // below, or these lookups throw.
                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                    learnTaskUserVo.setShiftStatus(shiftVo.getStatus());
                    UsersPojo pojo =  usersMap.get(learnTaskUserVo.getUserId());
                    // Users missing from the user service get empty number and name instead of
                    // null.
                    learnTaskUserVo.setEmployeeNumber(pojo==null?"":pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo==null?"":pojo.getShowName());
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if(!CollectionUtils.isEmpty(userStr)){
                        // Several organizations are joined one per line, e.g. "A;\nB".
                        learnTaskUserVo.setOrganizeName(String.join(";\n", userStr));
                    }
                    TrainingTaskSchedule taskSchedule = scheduleMap.get(learnTaskUserVo.getProjectTaskScheduleId());
                    learnTaskUserVo.setStartTime(taskSchedule.getStartTime());
                    learnTaskUserVo.setEndTime(taskSchedule.getEndTime());
                    learnTaskUserVo.setWorkId(taskSchedule.getWorkId());
                    Boolean isPower = false;
                    List<TrainingWorkUserAnswer> trainingWorkUserAnswers = workUserMap.get(taskSchedule.getWorkId());
                    if(!CollectionUtils.isEmpty(trainingWorkUserAnswers)){
                        for(TrainingWorkUserAnswer userAnswer : trainingWorkUserAnswers){
                            // compareTo on Integer compares values; == would compare boxed
                            // references and fail above the small-integer cache range.
                            if(userAnswer.getUserId().compareTo(learnTaskUserVo.getUserId())==0){
                                // Stored answer status is shifted by one for display, so answer
                                // status 0 shows as 1, the same value used when no answer exists.
                                learnTaskUserVo.setTaskStatus(userAnswer.getStatus() + 1);
                                learnTaskUserVo.setScore(userAnswer.getScore());
                                learnTaskUserVo.setCommitTime(userAnswer.getCommitTime());
                                learnTaskUserVo.setUserAnswerId(userAnswer.getId());
                                // A set leader id decides review permission by itself; the work's
                                // reviewer list is only consulted when no leader id is set.
                                if(!StringUtils.isEmpty(userAnswer.getLeaderId())){
                                    if(userAnswer.getLeaderId().compareTo(user.getId())==0){
                                        isPower = true;
                                    }
                                }else{
                                    List<TrainingWorkReviewer> reviewerList = reviewerMap.get(taskSchedule.getWorkId());
                                    if(!CollectionUtils.isEmpty(reviewerList)){
                                        List<Integer> reviewers = reviewerList.stream().map(TrainingWorkReviewer::getUserId).distinct().collect(Collectors.toList());
                                        if(reviewers.contains(user.getId())){
                                            isPower = true;
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        // No latest answer for this work at all gives status 1; a work that has
                        // answers, none by this user, leaves the status as loaded from the query.
                        learnTaskUserVo.setTaskStatus(1);
                    }
                    //是否有批阅权限
                    learnTaskUserVo.setIsPower(isPower);

                    //动态获取角色名
                    learnTaskUserVo.setRole(this.spliceRoleName(roleMap,learnTaskUserVo.getUserId()));
                    //岗位
                    if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(learnTaskUserVo.getUserId())!=null) {
                        learnTaskUserVo.setPost(dutiesMap.get(learnTaskUserVo.getUserId()).getDutieName());
                    }
                    //直属岗位和上级岗位
                    if(!CollectionUtils.isEmpty(parentMap)) {
                        learnTaskUserVo.setParentName(parentMap.get(learnTaskUserVo.getUserId()));
                    }
                    if(!CollectionUtils.isEmpty(parentIdMap)) {
                        learnTaskUserVo.setParentUserId(parentIdMap.get(learnTaskUserVo.getUserId()));
                    }
                }


            }
        }


        // When the query is skipped, the page gets an empty list.
        page.setContent(taskUserList);
        return page;
    }

}
