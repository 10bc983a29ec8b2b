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
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.TrainingJobUserTaskVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

// Builds job-user certification lists, paper results and scores for a training stage task.
@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {

    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    @Autowired
    private UserApi userApi;
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    @Autowired
    private TrainingExamMapper trainingExamMapper;
    @Autowired
    private RoleApi roleApi;
    @Autowired
    private UserUtilService userUtilService;

    
    @Override
    public Page<TrainingJobUserTaskVo> selectJobUserPaperByPage2(Page<TrainingJobUserTaskVo> page, Integer stageTaskId, Integer taskStatus, String userName,Users user) {
       //查阶段任务
        TrainingJobStageTask jobStageTaskss= jobStageTaskMapper.selectById(stageTaskId);
        //查参与人  权限范围内人
        List <Integer>  jobUserList = selectJobUserListByJobId(jobStageTaskss.getJobId());
        // Narrows the job's participants to those inside the requesting user's permission scope.
        // Every later step, including the synthetic rows built below, only sees this narrowed
        // list.
        jobUserList = userUtilService.selectJobChildUserList(jobUserList,jobStageTaskss.getJobId(),user,true);
        List<TrainingJobUserTaskVo> list = new ArrayList<>();
        List<TrainingJobUserTaskVo> result = new ArrayList<>();
        //查已添加的参与人
        //自定义任务或未开始的且已添加的参与人
        if(taskStatus!=null&&taskStatus==0) {
            // For status 0 the status filter is left null and the last flag is 1. The rows
            // returned here are only used to find users who already have a task row; they are
            // dropped just below.
            list=jobUserTaskMapper.selectJobUserTask(stageTaskId,null,null,jobUserList,1);
        }else{
            // Any other status, including null, filters task rows by that status and keeps them
            // for the output.
            list=jobUserTaskMapper.selectJobUserTask(stageTaskId,null,taskStatus,jobUserList,null);
        }
        List<Integer> userAddList = new ArrayList<>();
        //获取已添加的参与人之后和项目所有参与人对比
        if(!CollectionUtils.isEmpty(list)){
            userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
        }
        //自定义未开始的模块,需要把jobUserList中参加考试的人去除,产生未参加考试的人,然后把未参加考试的人和上面一块拼接成list返回前端分页
        if ((taskStatus==null||taskStatus==0) && !CollectionUtils.isEmpty(jobUserList)) {
                if(!CollectionUtils.isEmpty(userAddList)){
                    // Leaves only job users who have no task row for this stage task. For example,
                    // job users [3, 5, 7] with task rows for [5] leaves [3, 7].
                    jobUserList.removeAll(userAddList);
                    if(taskStatus!=null&&taskStatus==0) {
                        // With status 0 the existing task rows are discarded, so the list ends up
                        // holding only users who were never added. With no status, the existing
                        // rows are kept and the missing users are appended after them.
                        list=new ArrayList<>();
                    }
                }
                for(Integer userId:jobUserList){
                    TrainingJobUserTaskVo vo=new TrainingJobUserTaskVo();
                    vo.setJobId(jobStageTaskss.getJobId());
                    vo.setUserId(userId);
                    // Synthetic row for a participant without a task record: task status 0 and
                    // task type 2, with no paper or score data.
                    vo.setTaskStatus(0);
                    vo.setTaskType(2);
                    vo.setStageTaskId(jobStageTaskss.getId());
                    list.add(vo);
                }

        }
        //用户姓名查询条件判断
        if (userName!=null && !"".equals(userName)){
            //去用户模块根据name获取userIds
            List<SimplePojo> userList= userApi.getSimpleUserByKeyWord(user.getGroupId(),userName,null).getData();
            // A name search that matches nobody, or runs on an empty list, sets the list to null.
            // The page is then returned as it came in, with no content replaced.
            List<Integer>  userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)){
                List<Integer>  voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                //查询已添加参与人管理和用户模块(userIds)intersect
                voList.retainAll(userIdList);
                //重新复制过滤
                List<TrainingJobUserTaskVo> newList = new ArrayList<>();
                for(TrainingJobUserTaskVo taskVo : list){
                    // Keeps the list's own order. Only rows whose user matched the name search
                    // survive.
                    if(voList.contains(taskVo.getUserId())){
                        newList.add(taskVo);
                    }
                }
                list = newList;
            }else {
                list = null;
            }
        }
        if(!CollectionUtils.isEmpty(list)){
            // Paging happens before any remote lookup, so user, organisation and paper data are
            // fetched only for the users on the current page.
            page= ListUtil.myPage(list,page.getPageNumber(), page.getPageSize());
            list = page.getContent();
            //返回用户名,工号,部门
            //去用户模块获取{用户id:部门名称}
            List<Integer> userIds =  list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            Map<Integer,List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(),userIds,null).getData();
            //去用户模块查询{用户id:UsersPojo}
            //编号等其他信息
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer,UsersPojo> trainingVoMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userPojoList)){
                // Collectors.toMap throws IllegalStateException if the user service returns the
                // same id twice.
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            TrainingPaper paper=new TrainingPaper();
            Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
            if(!ObjectUtils.isEmpty(jobStageTaskss)&&jobStageTaskss.getPaperId()!=null) {
                paper=trainingPaperMapper.selectById(jobStageTaskss.getPaperId());
                LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(TrainingUserPaper::getTrainingPaperId, paper.getId())
                        .eq(TrainingUserPaper::getSourceType,4)
                        .eq(TrainingUserPaper::getSourceProjectId,jobStageTaskss.getJobId())
                        .eq(TrainingUserPaper::getSourceTaskId,jobStageTaskss.getId())
                        .isNotNull(TrainingUserPaper::getUserId)
                        .isNotNull(TrainingUserPaper::getSubmitTime)
                        .orderByDesc(TrainingUserPaper::getId);
                List<TrainingUserPaper>  userPaperList = trainingUserPaperMapper.selectList(userWrapper);
                if(!CollectionUtils.isEmpty(userPaperList)) {
                    // Groups submitted papers by user. The merge keeps encounter order, so each
                    // user's list stays newest-first, following the descending id order of the
                    // query.
                    userPaperMap = userPaperList.stream().collect(
                            Collectors.toMap(TrainingUserPaper::getUserId, e -> new ArrayList<>(Arrays.asList(e))
                                    , (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }));
                }
            }

            for(TrainingJobUserTaskVo vo:list){
                TrainingJobUserTaskVo newVo=new TrainingJobUserTaskVo();
                // Assumes every user on the page is returned by the user service. A user missing
                // from the map fails here.
                vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
                vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
                List<String> nameList = userOrganizeMap.get(vo.getUserId());
                if (!CollectionUtils.isEmpty(nameList)) {
                    vo.setOrganizeName(String.join(";",nameList));
                }
                // The base copy is taken after the name, number and organisation are filled in.
                // That way a row with no submitted paper still carries them.
                BeanUtils.copyProperties(vo,newVo);
                if(vo.getUseTime()!=null) {
                    int useTime=vo.getUseTime();
                    newVo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
                }
                //获取考试信息回显
                if (!ObjectUtils.isEmpty(jobStageTaskss) && jobStageTaskss.getPaperId() != null && !ObjectUtils.isEmpty(paper)) {
                    List<TrainingUserPaper> userPaperList=userPaperMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(userPaperList)) {
                        // Each submitted paper becomes its own output row. A user with three
                        // submissions therefore appears three times, and the page content can hold
                        // more rows than the page size.
                        for(TrainingUserPaper userPaper:userPaperList) {
                            paper=trainingPaperMapper.selectById(jobStageTaskss.getPaperId());
                            TrainingExam exam = trainingExamMapper.selectById(paper.getExamId());
                            BigDecimal org_score = exam.getScore();
                            newVo=new TrainingJobUserTaskVo();
                            BeanUtils.copyProperties(vo, newVo);
                            newVo.setPaperId(paper.getId());
                            newVo.setSubmitTime(userPaper.getSubmitTime());
                          // When the paper has an update time, paper status 0 maps to task status
                          // 2 with score -2, and paper status 1 maps to task status 5 with score
                          // -1. Otherwise the real score is kept and pass or fail is decided
                          // against the exam's full score and the paper's pass line.
                          if(Objects.nonNull(paper.getUpdateTime())&&userPaper.getPaperStatus()==0){
                                newVo.setTaskStatus(2);
                                newVo.setScore(new BigDecimal(-2));
                            }else if(Objects.nonNull(paper.getUpdateTime())&&userPaper.getPaperStatus()==1) {
                                newVo.setTaskStatus(5);
                                newVo.setScore(new BigDecimal(-1));
                            }else {
                                newVo.setTaskStatus(isPass(org_score,userPaper.getScore(),paper.getPassLine()));
                                newVo.setScore(userPaper.getScore());
                            }
                            if(newVo.getUseTime()!=null) {
                                // Duration is the answer sheet's submit time minus its update
                                // time, in whole seconds. For example, a 90,500 ms gap gives 90.
                                // It is only recomputed when the copied row already had a use
                                // time.
                                newVo.setUseTimeFormal(DateUtils.getUseTimeFormal(new BigDecimal((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000).intValue()));
                            }
                            result.add(newVo);
                        }

                    }else {
                        // A user with no submitted paper keeps the single base row built above.
                        result.add(newVo);
                    }
                }else{
                    result.add(newVo);
                }
            }
                // Replaces the paged slice with the enriched rows. Its size can differ from the
                // slice when users have several submissions.
                page.setContent(result);

        }
        return page;
    }


    @Override
    public List<TrainingJobUserTaskVo> getJobUserPaperList2(Integer stageTaskId, Integer taskStatus, String userName, Users user) {
        //查阶段任务
        TrainingJobStageTask jobStageTaskss= jobStageTaskMapper.selectById(stageTaskId);
        //查参与人  权限范围内人
        List <Integer>  jobUserList = selectJobUserListByJobId(jobStageTaskss.getJobId());
        // Same permission narrowing as the paged query. This variant returns the full list with no
        // paging, plus account, role, post and superior data.
        jobUserList = userUtilService.selectJobChildUserList(jobUserList,jobStageTaskss.getJobId(),user,true);
        List<TrainingJobUserTaskVo> list = new ArrayList<>();
        List<TrainingJobUserTaskVo> result = new ArrayList<>();
        //查已添加的参与人
        //自定义任务或未开始的且已添加的参与人
        if(taskStatus!=null&&taskStatus==0) {
            list=jobUserTaskMapper.selectJobUserTask(stageTaskId,null,null,jobUserList,1);
        }else{
            list=jobUserTaskMapper.selectJobUserTask(stageTaskId,null,taskStatus,jobUserList,null);
        }
        List<Integer> userAddList = new ArrayList<>();
        //获取已添加的参与人之后和项目所有参与人对比
        if(!CollectionUtils.isEmpty(list)){
            userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
        }
        //自定义未开始的模块,需要把jobUserList中参加考试的人去除,产生未参加考试的人,然后把未参加考试的人和上面一块拼接成list返回前端
        if ((taskStatus==null||taskStatus==0) && !CollectionUtils.isEmpty(jobUserList)) {
            if(!CollectionUtils.isEmpty(userAddList)){
                jobUserList.removeAll(userAddList);
                if(taskStatus!=null&&taskStatus==0) {
                    list=new ArrayList<>();
                }
            }
            for(Integer userId:jobUserList){
                TrainingJobUserTaskVo vo=new TrainingJobUserTaskVo();
                vo.setJobId(jobStageTaskss.getJobId());
                vo.setUserId(userId);
                vo.setTaskStatus(0);
                vo.setTaskType(2);
                vo.setStageTaskId(jobStageTaskss.getId());
                list.add(vo);
            }

        }
        //用户姓名查询条件判断
        if (userName!=null && !"".equals(userName)){
            //去用户模块根据name获取userIds
            List<SimplePojo> userList= userApi.getSimpleUserByKeyWord(user.getGroupId(),userName,null).getData();
            List<Integer>  userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)){
                List<Integer>  voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                //查询已添加参与人管理和用户模块(userIds)intersect
                voList.retainAll(userIdList);
                //重新复制过滤
                List<TrainingJobUserTaskVo> newList = new ArrayList<>();
                for(TrainingJobUserTaskVo taskVo : list){
                    if(voList.contains(taskVo.getUserId())){
                        newList.add(taskVo);
                    }
                }
                list = newList;
            }else {
                // A name search that matches nothing gives an empty result list.
                list = null;
            }
        }
        if(!CollectionUtils.isEmpty(list)){
            //返回用户名,工号,部门
            //去用户模块获取{用户id:部门名称}
            List<Integer> userIds =  list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
            // Unlike the paged query, every matching user is looked up at once, so remote calls
            // grow with the number of participants.
            Map<Integer,List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(),userIds,null).getData();
            //去用户模块查询{用户id:UsersPojo}
            //编号等其他信息
            List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
            Map<Integer,UsersPojo> trainingVoMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userPojoList)){
                // Duplicate ids from the user service make toMap throw here as well.
                trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
            }
            TrainingPaper paper=new TrainingPaper();
            Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
            if(!ObjectUtils.isEmpty(jobStageTaskss)&&jobStageTaskss.getPaperId()!=null) {
                paper=trainingPaperMapper.selectById(jobStageTaskss.getPaperId());
                LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(TrainingUserPaper::getTrainingPaperId, paper.getId())
                        .eq(TrainingUserPaper::getSourceType,4)
                        .eq(TrainingUserPaper::getSourceProjectId,jobStageTaskss.getJobId())
                        .eq(TrainingUserPaper::getSourceTaskId,jobStageTaskss.getId())
                        .isNotNull(TrainingUserPaper::getUserId)
                        .isNotNull(TrainingUserPaper::getSubmitTime)
                        .orderByDesc(TrainingUserPaper::getId);
                List<TrainingUserPaper>  userPaperList = trainingUserPaperMapper.selectList(userWrapper);
                if(!CollectionUtils.isEmpty(userPaperList)) {
                    userPaperMap = userPaperList.stream().collect(
                            Collectors.toMap(TrainingUserPaper::getUserId, e -> new ArrayList<>(Arrays.asList(e))
                                    , (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }));
                }
            }
            Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userIds)) {
                Map<String,Object> parameter = new HashMap<>();
                // Role lookup takes the ids as one comma-joined string. For example, [3, 7]
                // becomes "3,7".
                parameter.put("userIds",org.apache.commons.lang.StringUtils.join(userIds,","));
                parameter.put("groupId",user.getGroupId());
                com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                if(base!=null) {
                    // If the role call returns null, the empty map is kept and no roles are shown.
                    userRoleMap = base.getData();
                }
            }
            //获取岗位，汇报上级数据
            Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds,user.getGroupId());
            // Superior names and ids come from separate lookups keyed by user id.
            Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds,user.getGroupId());
            Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds,user.getGroupId());
            for(TrainingJobUserTaskVo vo:list){
                TrainingJobUserTaskVo newVo=new TrainingJobUserTaskVo();
                vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
                vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
                // Fills the login account, which the paged query does not set.
                vo.setUserAccount(trainingVoMap.get(vo.getUserId()).getUserName());
                List<String> nameList = userOrganizeMap.get(vo.getUserId());
                if (!CollectionUtils.isEmpty(nameList)) {
                    vo.setOrganizeName(String.join(";",nameList));
                }
                BeanUtils.copyProperties(vo,newVo);
                if(vo.getUseTime()!=null) {
                    int useTime=vo.getUseTime();
                    newVo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
                }
                //获取考试信息回显
                if (!ObjectUtils.isEmpty(jobStageTaskss) && jobStageTaskss.getPaperId() != null && !ObjectUtils.isEmpty(paper)) {
                    List<TrainingUserPaper> userPaperList=userPaperMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(userPaperList)) {
                        for(TrainingUserPaper userPaper:userPaperList) {
                            // Status, score and duration rules match the paged query; see the
                            // notes there.
                            paper=trainingPaperMapper.selectById(jobStageTaskss.getPaperId());
                            TrainingExam exam = trainingExamMapper.selectById(paper.getExamId());
                            BigDecimal org_score = exam.getScore();
                            newVo=new TrainingJobUserTaskVo();
                            BeanUtils.copyProperties(vo, newVo);
                            newVo.setPaperId(paper.getId());
                            newVo.setSubmitTime(userPaper.getSubmitTime());
                            if(Objects.nonNull(paper.getUpdateTime())&&userPaper.getPaperStatus()==0){
                                newVo.setTaskStatus(2);
                                newVo.setScore(new BigDecimal(-2));
                            }else if(Objects.nonNull(paper.getUpdateTime())&&userPaper.getPaperStatus()==1) {
                                newVo.setTaskStatus(5);
                                newVo.setScore(new BigDecimal(-1));
                            }else {
                                newVo.setTaskStatus(isPass(org_score,userPaper.getScore(),paper.getPassLine()));
                                newVo.setScore(userPaper.getScore());
                            }
                            if(newVo.getUseTime()!=null) {
                                newVo.setUseTimeFormal(DateUtils.getUseTimeFormal(new BigDecimal((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000).intValue()));
                            }
                            result.add(newVo);
                        }
                        // Rows built from submitted papers skip the role, post and superior
                        // enrichment below. Only users without a submission get those fields.
                        continue;
                    }
                }
                //关联角色、岗位和汇报上级
                if (!CollectionUtils.isEmpty(userRoleMap.get(newVo.getUserId()))) {
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(newVo.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    // Each role name is followed by ";\n". Dropping the last two characters
                    // removes the trailing separator, so "A;\nB;\n" becomes "A;\nB".
                    newVo.setRole(role.substring(0, role.length() - 2));
                }
                if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(newVo.getUserId()) != null) {
                    newVo.setPost(dutiesMap.get(newVo.getUserId()).getDutieName());
                }
                // When the map is non-empty, a user missing from it gets a null superior name.
                if (!CollectionUtils.isEmpty(parentMap)) {
                    newVo.setParentName(parentMap.get(newVo.getUserId()));
                }
                if (!CollectionUtils.isEmpty(parentIdMap)) {
                    newVo.setParentUserId(parentIdMap.get(newVo.getUserId()));
                }
                result.add(newVo);
            }

        }
        // Returns every row. With no paging, a user with several submissions still yields one row
        // per submission.
        return result;
    }

}
