package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingJobShiftTaskMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.TrainingJobShiftTask;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.TrainingJobShiftTaskVo;
import com.teldatro.training.vo.TrainingJobUserTaskVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {

    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;
    @Autowired
    private TrainingJobShiftTaskMapper jobShiftTaskMapper;
    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    @Autowired
    private UserApi userApi;
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    @Autowired
    private RoleApi roleApi;
    @Autowired
    private UserUtilService userUtilService;

    /**
     * 获取user已提交的考试记录（提交时间、得分、用时）
     */
    @Override
    public List<TrainingJobUserTaskVo> selectUserPaperDetail(TrainingJobUserTaskVo project) {
        List<TrainingJobUserTaskVo> voList = new ArrayList<>();
        // The stage task must exist, because its paper id is read without a null check.
        TrainingJobStageTask jobStageTask = jobStageTaskMapper.selectById(project.getStageTaskId());
        LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
        // Only submitted attempts for this user and the stage task's paper are returned, oldest
        // first, so the list order is submission order.
        userWrapper.eq(TrainingUserPaper::getUserId, project.getUserId())
                .eq(TrainingUserPaper::getTrainingPaperId,jobStageTask.getPaperId() )
                .isNotNull(TrainingUserPaper::getSubmitTime)
                .orderByAsc(TrainingUserPaper::getSubmitTime);
        List<TrainingUserPaper> paperList = trainingUserPaperMapper.selectList(userWrapper);
        for (TrainingUserPaper userPaper : paperList) {
            TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
            // The query above already drops rows with a null submit time, so this check only
            // guards the setter.
            if(userPaper.getSubmitTime() != null) {
                vo.setEndTime(userPaper.getSubmitTime());
            }
            vo.setScore(userPaper.getScore());
            if(userPaper.getSubmitTime() != null && userPaper.getUpdateTime() != null) {
                // Elapsed seconds run from the record's update time to its submit time. A paper
                // updated at 10:00:00 and submitted at 10:25:30 gives 1530 seconds before
                // formatting.
                int useTime = (int) ((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000);
                vo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
            }
            voList.add(vo);
        }
        return voList;
    }

    /**
     * 查询任务下的线下培训课
     */
    @Override
    public List<TrainingJobShiftTask> selectOfflineShift(TrainingJobShiftTaskVo job) {
        LambdaQueryWrapper<TrainingJobShiftTask> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingJobShiftTask::getTaskId , job.getTaskId())
                .orderByAsc(TrainingJobShiftTask::getId);
        return jobShiftTaskMapper.selectList(wrapper);
    }

    /**
     * 分页--获取阶段任务所有task
     */
    @Override
    public Page<TrainingJobUserTaskVo> selectUserOfflineByPage(Page<TrainingJobUserTaskVo> page, Integer stageTaskId, Integer shiftTaskId, String userName,Users user) {
        TrainingJobStageTask jobStageTask = jobStageTaskMapper.selectById(stageTaskId);
        List<Integer> jobUserList = selectJobUserListByJobId(jobStageTask.getJobId());
        // The job's user list is narrowed to the users under the caller before any task rows are
        // read, so rows and placeholders only cover that narrowed set.
        jobUserList = userUtilService.selectJobChildUserList(jobUserList, jobStageTask.getJobId(), user, true);
        List<TrainingJobUserTaskVo> list = jobUserTaskMapper.selectJobUserTask(stageTaskId, shiftTaskId, null,jobUserList,null);
        List<Integer> userAddList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
        }
        // Without a class filter, users with no task row for this stage get a placeholder row with
        // status 0 and type 3. With a class filter, only users who already have rows are listed.
        if (shiftTaskId == null){
            //阶段任务下所有的学员记录
            if (!CollectionUtils.isEmpty(jobUserList)){
                if (!CollectionUtils.isEmpty(userAddList)){
                    // Users with an existing row are removed first, so each user gets either real
                    // rows or a single placeholder, never both.
                    jobUserList.removeAll(userAddList);
                }
                for (Integer userId : jobUserList) {
                    TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
                    vo.setJobId(jobStageTask.getJobId());
                    vo.setUserId(userId);
                    vo.setTaskStatus(0);
                    vo.setTaskType(3);
                    vo.setStageTaskId(jobStageTask.getId());
                    list.add(vo);
                }
            }
        }
        // A name search keeps only rows whose user id is among the keyword matches in the caller's
        // group. If nothing matches, or there are no rows yet, the result is empty rather than
        // unfiltered.
        if (userName != null && !"".equals(userName)){
            List<SimplePojo> userList = userApi.getSimpleUserByKeyWord(user.getGroupId(), userName, null).getData();
            List<Integer> userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)){
                List<Integer> voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                voList.retainAll(userIdList);
                List<TrainingJobUserTaskVo> newList = new ArrayList<>();
                for (TrainingJobUserTaskVo taskVo : list) {
                    if (voList.contains(taskVo.getUserId())){
                        newList.add(taskVo);
                    }
                }
                list = newList;
            }else {
                list = new ArrayList<>();
            }
        }
        if (!CollectionUtils.isEmpty(list)){
            List<Integer> userIds = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            Map<Integer, List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds , null).getData();
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userPojoList)){
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userIds)){
                Map<String,Object> parameter= new HashMap<>();
                parameter.put("userIds" , org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId",user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer,List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                if (base != null){
                    userRoleMap = base.getData();
                }
            }
            Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds,user.getGroupId());
            Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
            Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds,user.getGroupId());
            for (TrainingJobUserTaskVo vo : list) {
                // Every listed user id is expected in the looked-up user map; the map entry is
                // dereferenced with no null check.
                vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
                vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
                List<String> nameList = userOrganizeMap.get(vo.getUserId());
                if (!CollectionUtils.isEmpty(nameList)){
                    vo.setOrganizeName(String.join(";",nameList));
                }
                // Placeholder rows have no class id, so this lookup is expected to find nothing
                // and the row keeps zero class time.
                TrainingJobShiftTask jobShiftTask = jobShiftTaskMapper.selectById(vo.getShiftTaskId());
                int actTime = 0;
                if (jobShiftTask != null){
                    vo.setShiftName((jobShiftTask.getTaskName() == null ? "" : jobShiftTask.getTaskName()) + (jobShiftTask.getTaskOrganize() == null ? "" : "-" + jobShiftTask.getTaskOrganize()) + (jobShiftTask.getAddContent() == null ? "" : "-" + jobShiftTask.getAddContent()));
                    vo.setTaskStartTime(jobShiftTask.getStartTime());
                    vo.setTaskEndTime(jobShiftTask.getEndTime());

                    //线下培训课时间差
                    if(jobShiftTask.getStartTime()!= null && jobShiftTask.getEndTime() != null) {
                        // Class duration is in milliseconds and is cast to int, which holds about
                        // 24.8 days. A 2-hour class gives 7,200,000 ms and shows as 2.0 hours.
                        actTime = (int) (jobShiftTask.getEndTime().getTime() - jobShiftTask.getStartTime().getTime());
                        vo.setActTime(new BigDecimal(actTime / (3600d * 1000)).setScale(1, BigDecimal.ROUND_HALF_UP));
                    }
                }

                //学习的时间差
                int userTime = 0;
                if (vo.getStartTime() != null && vo.getEndTime() != null){
                    if(jobShiftTask != null){
                        // Study time only counts if the study span overlaps the class window; a
                        // missing class bound counts as open on that side. Without overlap, study
                        // time stays 0.
                        if((jobShiftTask.getEndTime() == null ||  vo.getStartTime().compareTo(jobShiftTask.getEndTime()) < 0)
                                && (jobShiftTask.getStartTime() == null ||  vo.getEndTime().compareTo(jobShiftTask.getStartTime()) > 0)){
                            // The span is clipped to the class window. Only one side is clipped,
                            // and a start before the class start is checked first.
                            if (jobShiftTask.getStartTime() != null && vo.getStartTime().compareTo(jobShiftTask.getStartTime()) < 0) {
                                userTime = (int) (vo.getEndTime().getTime() - jobShiftTask.getStartTime().getTime());
                            } else if (jobShiftTask.getEndTime() != null && vo.getEndTime().compareTo(jobShiftTask.getEndTime()) > 0) {
                                userTime = (int) (jobShiftTask.getEndTime().getTime() - vo.getStartTime().getTime());
                            }else {
                                userTime = (int) (vo.getEndTime().getTime() - vo.getStartTime().getTime());
                            }
                        }
                    }else {
                        userTime = (int) (vo.getEndTime().getTime() - vo.getStartTime().getTime());
                    }
                }
                // Study time is capped at class time. A row with no class therefore ends with
                // study time 0.
                if (userTime > actTime){
                    userTime = actTime;
                }

                // The rate is study time as a percentage of class time, with zero class time
                // counted as 100. For example, 1.5 h studied of a 2 h class gives 75.00.
                BigDecimal shouldRate = new BigDecimal(actTime == 0 ? 100d : actTime >= userTime ? (100d * userTime) / actTime : 100d);
                // The cut time is the part of the class not covered by study. In the 1.5 h of 2 h
                // example it is 0.5 h.
                int outTime = actTime > userTime ? (actTime - userTime) : 0 ;
                vo.setOutRate(shouldRate.setScale(2, BigDecimal.ROUND_HALF_UP));
                vo.setUseTimeVo(new BigDecimal(userTime / (3600d * 1000)).setScale(1, BigDecimal.ROUND_HALF_UP));
                vo.setCutTimeVo(new BigDecimal(outTime / (3600d * 1000)).setScale(1, BigDecimal.ROUND_HALF_UP));
                // This counts how many of the two study timestamps are missing: 0, 1 or 2.
                int num = 0;
                if (vo.getStartTime() == null) {
                    ++num ;
                }
                if (vo.getEndTime() == null){
                    ++num;
                }
                vo.setIsAllTime(num);
                // The role map may be replaced by the service's returned data, which is read here
                // without a null check.
                if (!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))){
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");

                    }
                    // The trailing two-character separator ";\n" is removed from the last role.
                    // The non-empty check above keeps the length at least 2.
                    vo.setRole(role.substring(0 , role.length() - 2));
                }
                if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                    vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                }
                if (!CollectionUtils.isEmpty(parentMap)){
                    vo.setParentName(parentMap.get(vo.getUserId()));
                }
                if (!CollectionUtils.isEmpty(parentIdMap)){
                    vo.setParentUserId(parentIdMap.get(vo.getUserId()));
                }
            }
        }
        // Paging is applied in memory after all rows are built and enriched, so every page does
        // the full lookup and per-row class queries.
        return  ListUtil.myPage(list,page.getPageNumber(),page.getPageSize());
    }

    /**
     * 获取阶段任务所有task
     */
    @Override
    public List<TrainingJobUserTaskVo> getUserOfflineList(Integer stageTaskId, Integer shiftTaskId, String userName, Users user) {
        // This mirrors the paged query but returns the whole list. It also fills in the user's
        // account name.
        TrainingJobStageTask jobStageTask = jobStageTaskMapper.selectById(stageTaskId);
        List<Integer> jobUserList = selectJobUserListByJobId(jobStageTask.getJobId());
        jobUserList = userUtilService.selectJobChildUserList(jobUserList, jobStageTask.getJobId(), user, true);
        // Any class id passed in limits rows at the query level. The placeholder step below runs
        // only when it is null.
        List<TrainingJobUserTaskVo> list = jobUserTaskMapper.selectJobUserTask(stageTaskId, shiftTaskId, null, jobUserList,null);
        List<Integer> userAddList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
        }
        if (shiftTaskId == null){
            //阶段任务下所有的学员记录
            if (!CollectionUtils.isEmpty(jobUserList)){
                if (!CollectionUtils.isEmpty(userAddList)){
                    // A user with a real row is excluded from the placeholders here, so the user
                    // is not listed twice.
                    jobUserList.removeAll(userAddList);
                }
                for (Integer userId : jobUserList) {
                    TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
                    vo.setJobId(jobStageTask.getJobId());
                    vo.setUserId(userId);
                    vo.setTaskStatus(0);
                    vo.setTaskType(3);
                    vo.setStageTaskId(jobStageTask.getId());
                    list.add(vo);
                }
            }
        }
        // The keyword search is scoped to the caller's group. An empty match list clears the
        // result instead of skipping the filter.
        if (userName != null && !"".equals(userName)){
            List<SimplePojo> userList = userApi.getSimpleUserByKeyWord(user.getGroupId(), userName, null).getData();
            List<Integer> userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)){
                List<Integer> voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                voList.retainAll(userIdList);
                List<TrainingJobUserTaskVo> newList = new ArrayList<>();
                for (TrainingJobUserTaskVo taskVo : list) {
                    if (voList.contains(taskVo.getUserId())){
                        newList.add(taskVo);
                    }
                }
                list = newList;
            }else {
                list = new ArrayList<>();
            }
        }

        if (!CollectionUtils.isEmpty(list)){
            List<Integer> userIds = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            Map<Integer, List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds, null).getData();
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userPojoList)){
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userIds)){
                Map<String,Object> parameter= new HashMap<>();
                parameter.put("userIds" , org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId",user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer,List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                if (base != null){
                    userRoleMap = base.getData();
                }
            }
            Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds,user.getGroupId());
            Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
            Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds,user.getGroupId());
            for (TrainingJobUserTaskVo vo : list) {
                // Each row's user must be present in the looked-up user map, or these lookups
                // fail.
                vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
                vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
                vo.setUserAccount(trainingVoMap.get(vo.getUserId()).getUserName());
                List<String> nameList = userOrganizeMap.get(vo.getUserId());
                if (!CollectionUtils.isEmpty(nameList)){
                    vo.setOrganizeName(String.join(";",nameList));
                }
                TrainingJobShiftTask jobShiftTask = jobShiftTaskMapper.selectById(vo.getShiftTaskId());
                int actTime = 0;
                if (jobShiftTask != null){
                    vo.setShiftName((jobShiftTask.getTaskName() == null ? "" : jobShiftTask.getTaskName()) + (jobShiftTask.getTaskOrganize() == null ? "" : "-" + jobShiftTask.getTaskOrganize()) + (jobShiftTask.getAddContent() == null ? "" : "-" + jobShiftTask.getAddContent()));
                    vo.setTaskStartTime(jobShiftTask.getStartTime());
                    vo.setTaskEndTime(jobShiftTask.getEndTime());

                    if(jobShiftTask.getStartTime()!= null && jobShiftTask.getEndTime() != null) {
                        // Class duration is in milliseconds, narrowed to int, and shown as hours
                        // with one decimal.
                        actTime = (int) (jobShiftTask.getEndTime().getTime() - jobShiftTask.getStartTime().getTime());
                        vo.setActTime(new BigDecimal(actTime / (3600d * 1000)).setScale(1, BigDecimal.ROUND_HALF_UP));
                    }
                }

                //学习的时间差
                int userTime = 0;
                if (vo.getStartTime() != null && vo.getEndTime() != null){
                    if(jobShiftTask != null){
                        // This is the same overlap-and-clip rule as the paged query. Study outside
                        // the class window gives 0.
                        if((jobShiftTask.getEndTime() == null ||  vo.getStartTime().compareTo(jobShiftTask.getEndTime()) < 0)
                                && (jobShiftTask.getStartTime() == null ||  vo.getEndTime().compareTo(jobShiftTask.getStartTime()) > 0)){
                            if (jobShiftTask.getStartTime() != null && vo.getStartTime().compareTo(jobShiftTask.getStartTime()) < 0) {
                                userTime = (int) (vo.getEndTime().getTime() - jobShiftTask.getStartTime().getTime());
                            } else if (jobShiftTask.getEndTime() != null && vo.getEndTime().compareTo(jobShiftTask.getEndTime()) > 0) {
                                userTime = (int) (jobShiftTask.getEndTime().getTime() - vo.getStartTime().getTime());
                            }else {
                                userTime = (int) (vo.getEndTime().getTime() - vo.getStartTime().getTime());
                            }
                        }
                    }else {
                        userTime = (int) (vo.getEndTime().getTime() - vo.getStartTime().getTime());
                    }
                }
                // The cap keeps the rate at 100 or below and the cut time at 0 or above.
                if (userTime > actTime){
                    userTime = actTime;
                }

                // Zero class time yields 100. Otherwise the rate is 100 × study / class, rounded
                // half up to two places.
                BigDecimal shouldRate = new BigDecimal(actTime == 0 ? 100d : actTime >= userTime ? (100d * userTime) / actTime : 100d);
                int outTime = actTime > userTime ? (actTime - userTime) : 0 ;
                vo.setOutRate(shouldRate.setScale(2, BigDecimal.ROUND_HALF_UP));
                vo.setUseTimeVo(new BigDecimal(userTime / (3600d * 1000)).setScale(1, BigDecimal.ROUND_HALF_UP));
                vo.setCutTimeVo(new BigDecimal(outTime / (3600d * 1000)).setScale(1, BigDecimal.ROUND_HALF_UP));
                int num = 0;
                if (vo.getStartTime() == null) {
                    ++num ;
                }
                if (vo.getEndTime() == null){
                    ++num;
                }
                vo.setIsAllTime(num);
                if (!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))){
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    // This removes the final ";\n" appended after the last role name.
                    vo.setRole(role.substring(0 , role.length() - 2));
                }
                if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                    vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                }
                if (!CollectionUtils.isEmpty(parentMap)){
                    vo.setParentName(parentMap.get(vo.getUserId()));
                }
                if (!CollectionUtils.isEmpty(parentIdMap)){
                    vo.setParentUserId(parentIdMap.get(vo.getUserId()));
                }
            }
        }
        return list;
    }

}
