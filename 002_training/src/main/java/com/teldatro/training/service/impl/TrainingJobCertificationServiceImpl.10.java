package com.teldatro.training.service.impl;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.TrainingJobUserTaskVo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {

    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;

    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private UserApi userApi;

    @Autowired
    private RoleApi roleApi;

    @Autowired
    private UserUtilService userUtilService;

    @Override
    public Page<TrainingJobUserTaskVo> selectJobUserTaskByPage(Page<TrainingJobUserTaskVo> page, Integer stageTaskId, Integer taskStatus, String userName, Users user) {
        // The stage task must exist; its job id selects the students, and the student list is then
        // narrowed by the current user via selectJobChildUserList.
        TrainingJobStageTask jobStageTask = jobStageTaskMapper.selectById(stageTaskId);
        // 获取当前任务下的学员
        List<Integer> jobUserList = selectJobUserListByJobId(jobStageTask.getJobId());
        jobUserList = userUtilService.selectJobChildUserList(jobUserList,jobStageTask.getJobId(),user,true);
        List<TrainingJobUserTaskVo> list = new ArrayList<>();
        if(taskStatus != null && taskStatus == 0){
            // Status 0 means "not started": the mapper is called with no status filter and a final
            // flag of 1, so the rows it returns are the users who already have a task record, not
            // the rows to show.
            list = jobUserTaskMapper.selectJobUserTask(stageTaskId,null,null,jobUserList,1);
        }else{
            list = jobUserTaskMapper.selectJobUserTask(stageTaskId,null,taskStatus,jobUserList,null);
        }
        // 查询当前阶段下的所有学员任务(不是任务中的学员)
        if(taskStatus == null || taskStatus == 0){
            List<Integer> userAddList = new ArrayList<>();
            if(!CollectionUtils.isEmpty(list)){
                userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            }
            if(!CollectionUtils.isEmpty(jobUserList)){
                if(!CollectionUtils.isEmpty(userAddList)){
                    // This mutates jobUserList itself, so the role, post and parent lookups
                    // further down only cover users with no task record whenever anything was
                    // removed here.
                    jobUserList.removeAll(userAddList);
                    // For status 0 the fetched rows only served to find users who already have a
                    // record; they are dropped here so the list keeps just the placeholder rows
                    // added below.
                    if(taskStatus != null && taskStatus == 0){
                        list = new ArrayList<>();
                    }
                }
                // Each student with no task record gets a synthetic row with status 0 and type 1,
                // carrying the job and stage task ids of the loaded stage task.
                for(Integer userId:jobUserList){
                    TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
                    vo.setJobId(jobStageTask.getJobId());
                    vo.setUserId(userId);
                    vo.setTaskStatus(0);
                    vo.setTaskType(1);
                    vo.setStageTaskId(jobStageTask.getId());
                    list.add(vo);
                }
            }
        }
        // The name filter keeps only rows whose user matches the keyword search in the caller's
        // group; if the search finds nobody or there are no rows, the list becomes null and the
        // page is returned as passed in.
        if(userName != null && !"".equals(userName)){
            List<SimplePojo> userList = userApi.getSimpleUserByKeyWord(user.getGroupId(),userName,null).getData();
            List<Integer> userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)){
                // The matching ids are collected first so that the row order of the list is kept
                // when filtering.
                List<Integer> voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                voList.retainAll(userIdList);
                List<TrainingJobUserTaskVo> newList = new ArrayList<>();
                for (TrainingJobUserTaskVo taskVo : list) {
                    if (voList.contains(taskVo.getUserId())) {
                        newList.add(taskVo);
                    }
                }
                list = newList;
            }else {
                list = null;
            }
        }
        // 获取用户的角色
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(jobUserList)){
            Map<String,Object> parameter = new HashMap<>();
            parameter.put("userIds",StringUtils.join(jobUserList,","));
            parameter.put("groupId",user.getGroupId());
            com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            if(base != null){
                userRoleMap = base.getData();
            }
        }
        //岗位
        Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(jobUserList,user.getGroupId());
        // 上级部门
        Map<Integer, String> parentMap = userUtilService.selectParentMap(jobUserList,user.getGroupId());
        // 上级部门id
        Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(jobUserList,user.getGroupId());
        if(!CollectionUtils.isEmpty(list)){
            List<Integer> userIds = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            Map<Integer, List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds, null).getData();
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userPojoList)){
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            for(TrainingJobUserTaskVo vo : list){
                // Each row's user must be present in the user lookup result; a missing user gives
                // a null from the map here.
                vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
                vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
                List<String> nameList = userOrganizeMap.get(vo.getUserId());
                if(!CollectionUtils.isEmpty(nameList)){
                    // A user in several organizations gets their names joined with ";\n", one per
                    // line.
                    vo.setOrganizeName(String.join(";\n",nameList));
                }
                if(vo.getUseTime() != null){
                    int useTime = vo.getUseTime();
                    String time = DateUtils.getUseTimeFormal(useTime);
                    vo.setUseTimeFormal(time);
                }
                if(!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))){
                    StringBuilder role = new StringBuilder();
                    for(RolePojo rolePojo : userRoleMap.get(vo.getUserId())){
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    // Every role name is followed by ";\n"; cutting the last two characters drops
                    // the trailing separator, e.g. "A;\nB;\n" becomes "A;\nB".
                    vo.setRole(role.substring(0,role.length()-2));
                }
                // Post, parent name and parent id are only set when their maps hold data; a user
                // absent from the parent maps gets null.
                if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                    vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                }
                if(!CollectionUtils.isEmpty(parentMap)){
                    vo.setParentName(parentMap.get(vo.getUserId()));
                }
                if(!CollectionUtils.isEmpty(parentIdMap)){
                    vo.setParentUserId(parentIdMap.get(vo.getUserId()));
                }
            }
        }
        // A null or empty list returns the incoming page unchanged; otherwise the page is cut from
        // the full list in memory using the requested page number and size.
        return CollectionUtils.isEmpty(list) ? page :ListUtil.myPage(list,page.getPageNumber(),page.getPageSize().intValue());
    }

    @Override
    public  List<TrainingJobUserTaskVo> getJobUserTaskList(Integer stageTaskId, Integer taskStatus, String userName,Users user) {
        TrainingJobStageTask jobStageTask = jobStageTaskMapper.selectById(stageTaskId);
        // 获取当前任务下的学员
        List<Integer> jobUserList = selectJobUserListByJobId(jobStageTask.getJobId());
        jobUserList = userUtilService.selectJobChildUserList(jobUserList,jobStageTask.getJobId(),user,true);
        List<TrainingJobUserTaskVo> list;
        if(taskStatus != null && taskStatus == 0){
            list = jobUserTaskMapper.selectJobUserTask(stageTaskId,null,null,jobUserList,1);
        }else{
            list = jobUserTaskMapper.selectJobUserTask(stageTaskId,null,taskStatus,jobUserList,null);
        }
        // 查询当前阶段下的所有学员任务(不是任务中的学员)
        if(taskStatus == null || taskStatus == 0){
            List<Integer> userAddList = new ArrayList<>();
            if(!CollectionUtils.isEmpty(list)){
                userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            }
            if(!CollectionUtils.isEmpty(jobUserList)){
                if(!CollectionUtils.isEmpty(userAddList)){
                    // Removing from jobUserList here also narrows the later role, post and parent
                    // lookups to users without a task record.
                    jobUserList.removeAll(userAddList);
                    // For status 0 the fetched rows are replaced so that only users without a task
                    // record remain.
                    if(taskStatus != null && taskStatus == 0){
                        list = new ArrayList<>();
                    }
                }
                for(Integer userId:jobUserList){
                    TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
                    vo.setJobId(jobStageTask.getJobId());
                    vo.setUserId(userId);
                    vo.setTaskStatus(0);
                    vo.setTaskType(1);
                    vo.setStageTaskId(jobStageTask.getId());
                    list.add(vo);
                }
            }
        }
        if(userName != null && !"".equals(userName)){
            List<SimplePojo> userList = userApi.getSimpleUserByKeyWord(user.getGroupId(),userName,null).getData();
            List<Integer> userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)){
                List<Integer> voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                voList.retainAll(userIdList);
                List<TrainingJobUserTaskVo> newList = new ArrayList<>();
                for (TrainingJobUserTaskVo taskVo : list) {
                   if (voList.contains(taskVo.getUserId())) {
                       newList.add(taskVo);
                   }
                }
                list = newList;
            }else {
                // An empty search result or an empty list makes the method return null rather than
                // an empty list.
                list = null;
            }
        }
        // 获取用户的角色
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(jobUserList)){
            Map<String,Object> parameter = new HashMap<>();
            parameter.put("userIds",StringUtils.join(jobUserList,","));
            parameter.put("groupId",user.getGroupId());
            com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            if(base != null){
                userRoleMap = base.getData();
            }
        }
        //岗位
        Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(jobUserList,user.getGroupId());
        // 上级部门
        Map<Integer, String> parentMap = userUtilService.selectParentMap(jobUserList,user.getGroupId());
        // 上级部门id
        Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(jobUserList,user.getGroupId());
        if(!CollectionUtils.isEmpty(list)){
            List<Integer> userIds = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            Map<Integer, List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds, null).getData();
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userPojoList)){
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            for(TrainingJobUserTaskVo vo : list){
                vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
                vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
                // The account name comes from getUserName, while the display name above comes from
                // getShowName.
                vo.setUserAccount(trainingVoMap.get(vo.getUserId()).getUserName());
                List<String> nameList = userOrganizeMap.get(vo.getUserId());
                if(!CollectionUtils.isEmpty(nameList)){
                    vo.setOrganizeName(String.join(";\n",nameList));
                }
                if(vo.getUseTime() != null){
                    int useTime = vo.getUseTime();
                    String time = DateUtils.getUseTimeFormal(useTime);
                    vo.setUseTimeFormal(time);
                }
                if(!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))){
                    StringBuilder role = new StringBuilder();
                    for(RolePojo rolePojo : userRoleMap.get(vo.getUserId())){
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    // The last ";\n" separator is cut off, so "A;\nB;\n" becomes "A;\nB".
                    vo.setRole(role.substring(0,role.length()-2));
                }
                if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                    vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                }
                if(!CollectionUtils.isEmpty(parentMap)){
                    vo.setParentName(parentMap.get(vo.getUserId()));
                }
                if(!CollectionUtils.isEmpty(parentIdMap)){
                    vo.setParentUserId(parentIdMap.get(vo.getUserId()));
                }
            }
        }
        return list;
    }

}
