package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.Page;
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
    public Page<TrainingLearnTaskUserVo> selectUserPaperTaskByPage(Page<TrainingLearnTaskUserVo> page,Map<String,Object> project) {
        Users user = (Users) project.get("user");
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule::getTaskId,project.get("taskId")).isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList  = scheduleMapper.selectList(wrapper);
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // Assumes the task has at least one schedule with a shift. An empty list throws here. The
        // project id is taken from the first schedule.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        //班次Id
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
        managerWrapper0.eq(TrainingLearnManager::getProjectId, schedule.getProjectId());
        //获取登陆人的管理员角色
        managerWrapper0.eq(TrainingLearnManager::getUserId, user.getId());
        managerWrapper0.eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
        //不是超管也不是高级管理员
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
            //根据登陆人的角色id查询对应的管理员角色
            List<TrainingLearnManager> managerLists1 = this.getLearnManagerRole(schedule.getProjectId(), user);
            //登陆人作为普通管理员负责的班次
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId, schedule.getProjectId());
            managerWrapper2.eq(TrainingLearnManager::getUserId, user.getId());
            managerWrapper2.eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, schedule.getProjectId());
            //管理员角色信息
            if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
                //学习项目创建人为自己负责的班次
                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(wq -> {
                    LambdaQueryWrapper<TrainingLearnShift> wrapper1 = wq.eq(TrainingLearnShift::getCreatorId, user.getId())
                            .or().in(TrainingLearnShift::getId, shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                //普通管理员负责的班次
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapperIn);
            // If the permitted shift list comes back empty, shiftIds keeps the task's full shift
            // set instead of becoming empty.
            if (!CollectionUtils.isEmpty(shiftList)) {
                shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
            }

        }
        //为1时表示按人员筛选后无人，不再查询
        String bool = "0";
        List<Integer> userList = null;
        //创建人
        if (project.get("creater") != null && !"".equals(project.get("creater"))) {
            Map userMap = userUtilService.getCheckParameters(project.get("creater").toString(), null, null,user);
            // The creator filter applies only when the helper reports isEffect "1". An effective
            // filter that matches nobody short-circuits to an empty result.
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {
                    bool = "1";
                }
            }
        }
        // An explicit shiftId intersects with the permitted shifts. An empty intersection gives an
        // empty list, not a widened one. shiftIds may be an immutable Arrays.asList view after
        // this step.
        if (project.get("shiftId") != null) {
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)) {
                // retainAll needs a mutable list. Both lists built earlier with
                // Collectors.toList() are ArrayLists.
                shiftIds.retainAll(Arrays.asList(shiftId));
            } else {
                shiftIds = Arrays.asList(shiftId);
            }
        }
        // An empty status list means no status filter. At most one status is ever added.
        List<Integer> taskStatuss = new ArrayList<>();
        if (project.get("taskStatus") != null) {
            Integer taskStatus = Integer.parseInt(project.get("taskStatus").toString());
            taskStatuss.add(taskStatus);
        }

        List<TrainingLearnTaskUserVo> taskUserList = null;
        if ("0".equals(bool)){
            taskUserList = taskUserMapper.selectUserTasksByPage(page, scheduleIds, userList, shiftIds, taskStatuss);
            if (!CollectionUtils.isEmpty(taskUserList)){
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                // toMap throws on duplicate keys, but selectBatchIds returns each shift once. A
                // task user whose shift is missing from the result throws at shiftVo below.
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
                Map<String,Object> parameter = new HashMap<>();
                // The role API takes user ids as one comma-separated string, for example "3,7,12".
                parameter.put("userIds",org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId",user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                Map<Integer, List<RolePojo>> roleMap = base.getData();
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());
                for (TrainingLearnTaskUserVo learnTaskUserVo : taskUserList){
                    TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                    UsersPojo pojo = usersMap.get(learnTaskUserVo.getUserId());
                    learnTaskUserVo.setEmployeeNumber(pojo==null?"":pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo==null?"":pojo.getShowName());
                    learnTaskUserVo.setUserAccount(pojo==null?"":pojo.getUserName());
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)){
                        // A user in several organizations gets them joined with ";\n", one per
                        // line.
                        learnTaskUserVo.setOrganizeName(String.join(";\n",userStr));
                    }
                    // One query per row, and a missing schedule throws here. The paper lookup
                    // below depends on this schedule.
                    TrainingTaskSchedule taskSchedule = scheduleMapper.selectById(learnTaskUserVo.getProjectTaskScheduleId());
                    learnTaskUserVo.setTaskStartTime(taskSchedule.getStartTime());
                    learnTaskUserVo.setTaskEndTime(taskSchedule.getEndTime());
                    learnTaskUserVo.setRole(spliceRoleName(roleMap,learnTaskUserVo.getUserId()));
                    if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(learnTaskUserVo.getUserId()) != null){
                        learnTaskUserVo.setPost(dutiesMap.get(learnTaskUserVo.getUserId()).getDutieName());
                    }
                    if (!CollectionUtils.isEmpty(parentMap)){
                        learnTaskUserVo.setParentName(parentMap.get(learnTaskUserVo.getUserId()));
                    }
                    if (!CollectionUtils.isEmpty(parentIdMap)){
                        learnTaskUserVo.setParentUserId(parentIdMap.get(learnTaskUserVo.getUserId()));
                    }
                    // Only paper tasks get paper status, score and trainingPaperId. The use-time
                    // formatting is also inside this branch, so non-paper tasks never get
                    // useTimeFormal.
                    if (!StringUtils.isEmpty(taskSchedule.getPaperId())){
                        LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
                        // Only papers this user submitted for this schedule and shift count, with
                        // source type 3 and a non-null submit time. Drafts are excluded, and
                        // newest-first order makes get(0) the latest attempt.
                        userWrapper.eq(TrainingUserPaper::getUserId,learnTaskUserVo.getUserId())
                                   .eq(TrainingUserPaper::getTrainingPaperId,taskSchedule.getPaperId())
                                   .eq(TrainingUserPaper::getSourceType,3)
                                   .eq(TrainingUserPaper::getSourceTaskId,learnTaskUserVo.getProjectTaskScheduleId())
                                   .eq(TrainingUserPaper::getSourceShiftId,learnTaskUserVo.getShiftId())
                                   .isNotNull(TrainingUserPaper::getSubmitTime)
                                   .orderByDesc(TrainingUserPaper::getId);
                        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(userWrapper);
                        if (!CollectionUtils.isEmpty(userPaperList)){
                            TrainingPaper trainingPaper = trainingPaperMapper.selectById(taskSchedule.getPaperId());
                            TrainingExam exam = trainingExamMapper.selectById(trainingPaper.getExamId());
                            // A scoreSelect of exactly 0 picks the highest-scored graded paper.
                            // Any other value, including null, takes the newest graded paper,
                            // because the list is ordered by id descending.
                            if (trainingPaper.getScoreSelect() != null && trainingPaper.getScoreSelect() == 0){
                                List<TrainingUserPaper> tempList = userPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                                TrainingUserPaper temp;
                                if (CollectionUtils.isEmpty(tempList)){
                                    // No graded paper exists, so the newest submitted paper
                                    // decides the status. It is usually pending review (status 1).
                                    temp = userPaperList.get(0);
                                }else {
                                    // This branch only runs when a graded paper exists. Among
                                    // graded papers the highest score wins. The sort is stable, so
                                    // on equal scores the newest one (highest id) is kept.
                                    temp = tempList.stream().sorted(Comparator.comparing(TrainingUserPaper::getScore).reversed()).collect(Collectors.toList()).get(0);
                                }
                                if (temp.getPaperStatus() == 1){
                                    learnTaskUserVo.setTaskStatus(2);
                                    // In the best-score mode, a paper still pending review reports
                                    // a score of -1 so the client can tell it apart from a real
                                    // score. The latest-paper mode leaves the score unset instead.
                                    learnTaskUserVo.setScore(new BigDecimal(-1));
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                }else if (temp.getPaperStatus() == 2){
                                    BigDecimal score = temp.getScore();
                                    learnTaskUserVo.setScore(score);
                                    learnTaskUserVo.setEndTime(temp.getSubmitTime());
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                    //未达到及格分
                                    if (!StringUtils.isEmpty(exam) && score.multiply(new BigDecimal(100)).compareTo(exam.getScore().multiply(new BigDecimal(trainingPaper.getPassLine()))) < 0){
                                        learnTaskUserVo.setTaskStatus(3);
                                    }else {
                                        learnTaskUserVo.setTaskStatus(4);
                                    }
                                }
                            }else {
                                List<TrainingUserPaper> tempList = userPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                                TrainingUserPaper temp;
                                if (CollectionUtils.isEmpty(tempList)){
                                    temp = userPaperList.get(0);
                                }else {
                                    temp = tempList.get(0);
                                }
                                //待批阅
                                if (temp.getPaperStatus() == 1){
                                    learnTaskUserVo.setTaskStatus(2);
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                }else if (temp.getPaperStatus() == 2){
                                    BigDecimal score = temp.getScore();
                                    learnTaskUserVo.setScore(score);
                                    learnTaskUserVo.setEndTime(temp.getSubmitTime());
                                    learnTaskUserVo.setCommitTime(temp.getSubmitTime());
                                    //未达到及格分
                                    if (!StringUtils.isEmpty(exam) && score.multiply(new BigDecimal(100)).compareTo(exam.getScore().multiply(new BigDecimal(trainingPaper.getPassLine()))) < 0){
                                        learnTaskUserVo.setTaskStatus(3);
                                    }else {
                                        learnTaskUserVo.setTaskStatus(4);
                                    }
                                }
                            }
                            // The count covers every submitted attempt, graded or not.
                            learnTaskUserVo.setPaperCount(userPaperList.size());
                        }
                        if (learnTaskUserVo.getUseTime() != null){
                            int useTime = learnTaskUserVo.getUseTime();
                            learnTaskUserVo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
                        }
                        learnTaskUserVo.setTrainingPaperId(taskSchedule.getPaperId());
                    }

                }
            }
        }
        // When the creator filter emptied the result, the content is null rather than an empty
        // list.
        page.setContent(taskUserList);
        return page;
    }

}
