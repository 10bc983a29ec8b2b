package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.pojo.UsersPojo;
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
import org.springframework.util.ObjectUtils;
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

    @Resource
    private UserUtilService userUtilService;

    /**
     * 查询某项目下试卷任务列表
     * */
    @Override
    public Page<TrainingLearnTaskUserVo> selectUserPaperTaskByPage2(Page<TrainingLearnTaskUserVo> page, Map<String,Object> project) {
        Users user=(Users)project.get("user");

        /**   筛选任务   */
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper=new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule::getTaskId, project.get("taskId"));
        wrapper.isNotNull(TrainingTaskSchedule::getShiftId);

        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        //任务id
        List<Integer> scheduleIds=scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // The first schedule only supplies the project id. Every schedule of one task is assumed
        // to share a project. An empty list throws here.
        TrainingTaskSchedule  schedule=scheduleList.get(0);
        //班次id
        List<Integer> shiftIds=scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        /**   筛选权限   */
        // 超管及管理类型为1的人员可查询所有班次对应学员任务，其他人员按创建人及授权班次筛选
        LambdaQueryWrapper<TrainingLearnManager> managerWrapper0=new LambdaQueryWrapper<>();
        managerWrapper0.eq(TrainingLearnManager::getProjectId,schedule.getProjectId())
                .eq(TrainingLearnManager::getUserId,user.getId())
                .eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
        // Super users and type-1 managers keep every shift of the task's schedules. Everyone else
        // has the shift list replaced by the shifts they may see.
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
            List<TrainingLearnManager> managerLists1=getLearnManagerRole(schedule.getProjectId(),user);
            // 筛选出学习项目中管理类型为3的人员
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2=new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId,schedule.getProjectId())
                    .eq(TrainingLearnManager::getUserId,user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);

            LambdaQueryWrapper<TrainingLearnShift> wrapperIn=new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId,schedule.getProjectId());
            // A user with neither role leaves the query filtered only by project, so every shift
            // of the project is visible.
            if(!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)){ //仅只有经理，根据创建人ID查询班次
                wrapperIn.eq(TrainingLearnShift::getCreatorId,user.getId());
            }else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){ //有全部和经理，按创建人ID或全部的班次ID查询班次
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(wrapper1 ->{
                    wrapper1.eq(TrainingLearnShift::getCreatorId,user.getId()).or().in(TrainingLearnShift::getId, shiftIdes);
                });
            }else if(CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){ //只有全部，根据班次ID查询班次
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId,shiftIdes);
            }
            List<TrainingLearnShift> shiftList=shiftMapper.selectList(wrapperIn);
            // If no permitted shift is found, the task's own shift ids are kept rather than an
            // empty list.
            if (!CollectionUtils.isEmpty(shiftList)) {
                shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
            }
        }

        /**   筛选人员   */
        String bool = "0";
        List<Integer> userList = null;
        if(project.get("creater") != null && !"".equals(project.get("creater"))){
            Map<String,Object> userMap = userUtilService.getCheckParameters(project.get("creater").toString(),null,null,user);
            // Persons filtered out to nothing set bool to "1". The page query is then skipped and
            // an empty page is returned.
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>) userMap.get("userList");
                if(CollectionUtils.isEmpty(userList)){
                    //所筛选的人无效
                    bool = "1";
                }
            }
        }


        /**   筛选班次   */
        if(project.get("shiftId") != null){
            Integer shiftId=Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)){
                // When a shift is requested it narrows the visible shifts. If the requested shift
                // is not among them, the list becomes empty.
                shiftIds.retainAll(Arrays.asList(shiftId));
            }else {
                // This branch produces a fixed-size list, which must not be modified afterwards.
                shiftIds=Arrays.asList(shiftId);
            }
        }

        /**   筛选状态   */
        List<Integer> taskStatuss=new ArrayList<>();
        // An empty status list is passed when no status is requested.
        if(project.get("taskStatus") != null){
            Integer taskStatus=Integer.parseInt(project.get("taskStatus").toString());
            taskStatuss.add(taskStatus);
        }

        /**   任务列表   */
        List<TrainingLearnTaskUserVo> taskUserList=null;
        List<TrainingLearnTaskUserVo> result=new ArrayList<>();

        TrainingLearnTaskUserVo vo;

        //仅当有效时

        if("0".equals(bool)){
            // The page object receives its paging data from the mapper. Only its content is
            // replaced afterwards.
            taskUserList=taskUserMapper.selectUserTasksByPage(page,scheduleIds,userList,shiftIds,taskStatuss);
        }

        if(!CollectionUtils.isEmpty(taskUserList)){
            List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
            List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
            List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
            // Shift ids are distinct, so the map cannot hit duplicate keys. A task whose shift row
            // is missing fails at the lookup below with a null.
            Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));

            for(TrainingLearnTaskUserVo learnTaskUserVo:taskUserList){

                vo=new TrainingLearnTaskUserVo();

                TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
                learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
                UsersPojo pojo =  usersMap.get(learnTaskUserVo.getUserId());
                // Users missing from the user map get empty strings instead of nulls.
                learnTaskUserVo.setEmployeeNumber(pojo == null ?"":pojo.getEmployeeNumber());
                learnTaskUserVo.setUserName(pojo == null ?"":pojo.getShowName());
                List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                if(!CollectionUtils.isEmpty(userStr)){
                    // Organization names are joined with a semicolon; for example ["A","B"]
                    // becomes "A;B".
                    learnTaskUserVo.setOrganizeName(String.join(";",userStr));
                }

                // This loads the schedule once per row, even when the same schedule was already
                // fetched earlier.
                TrainingTaskSchedule  taskSchedule=scheduleMapper.selectById(learnTaskUserVo.getProjectTaskScheduleId());
                learnTaskUserVo.setTaskStartTime(taskSchedule.getStartTime());
                learnTaskUserVo.setTaskEndTime(taskSchedule.getEndTime());

                if(!StringUtils.isEmpty(taskSchedule.getPaperId())){
                    LambdaQueryWrapper<TrainingUserPaper> userWrapper=new LambdaQueryWrapper<>();
                    userWrapper.eq(TrainingUserPaper::getUserId,learnTaskUserVo.getUserId())
                            .eq(TrainingUserPaper::getTrainingPaperId,taskSchedule.getPaperId())
                            .eq(TrainingUserPaper::getSourceType, 3)
                            .eq(TrainingUserPaper::getSourceTaskId, learnTaskUserVo.getProjectTaskScheduleId())
                            .eq(TrainingUserPaper::getSourceShiftId,learnTaskUserVo.getShiftId())
                            .isNotNull(TrainingUserPaper::getSubmitTime);
                    // Source type 3 limits the query to papers taken through this project task and
                    // shift. Only submitted papers are included.
                    userWrapper.orderByDesc(TrainingUserPaper::getId);
                    List<TrainingUserPaper> userPaperList=userPaperMapper.selectList(userWrapper);


                    if(!CollectionUtils.isEmpty(userPaperList)){
                        // Each submitted attempt becomes its own row, newest first by id. The base
                        // row is copied into every attempt, and the base row itself is not added.
                        for(TrainingUserPaper userPaper:userPaperList){
                            TrainingPaper paper=trainingPaperMapper.selectById(userPaper.getTrainingPaperId());
                            BigDecimal org_score = new BigDecimal("100");
                            if (paper.getExamId() != null) {
                                TrainingExam trainingExam = trainingExamMapper.selectById(paper.getExamId());
                                if (!ObjectUtils.isEmpty(trainingExam)) {
                                    org_score = trainingExam.getScore();
                                }
                            }
                            vo = new TrainingLearnTaskUserVo();
                            BeanUtils.copyProperties(learnTaskUserVo,vo);
                            vo.setTrainingPaperId(userPaper.getTrainingPaperId());
                            vo.setCommitTime(userPaper.getSubmitTime()); //交卷时间
                            // Seconds from the paper's update time to its submit time, truncated
                            // toward zero; for example 90500 ms gives 90. The submit time is never
                            // null here because the query requires it, but the update time is used
                            // before any null check.
                            vo.setUseTime(new BigDecimal((userPaper.getSubmitTime().getTime()-userPaper.getUpdateTime().getTime())/1000L).intValue()); //考试用时
                            vo.setUseTimeFormal(DateUtils.getUseTimeFormal(vo.getUseTime())); //考试用时
                            // The status checks depend on the update time being present. Paper
                            // status 0 maps to task status 2 with score -2, and status 1 maps to
                            // task status 5 with score -1. Any other status is scored against the
                            // pass line.
                            if(Objects.nonNull(userPaper.getUpdateTime()) && userPaper.getPaperStatus().intValue() == 0) {
                                vo.setTaskStatus(2);
                                vo.setScore(new BigDecimal(-2));
                            } else if(Objects.nonNull(userPaper.getUpdateTime()) && userPaper.getPaperStatus().intValue() == 1) {
                                vo.setTaskStatus(5);
                                vo.setScore(new BigDecimal(-1));
                            } else {
                                // The full mark defaults to 100 when the paper has no exam or the
                                // exam row is not found. Otherwise the exam's own score is the
                                // base for the pass line.
                                vo.setTaskStatus(isPass(org_score,userPaper.getScore(),paper.getPassLine()));
                                vo.setScore(userPaper.getScore());
                            }
                            result.add(vo);
                        }
                        // The continue skips the shared copy at the end of the loop, so a task
                        // that has submissions is not listed again as a bare row.
                        continue;
                    }else{
                        // Use time is only formatted when the task row already has one.
                        if(learnTaskUserVo.getUseTime() != null){
                            int useTime=learnTaskUserVo.getUseTime();
                            learnTaskUserVo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
                        }
                        learnTaskUserVo.setTrainingPaperId(taskSchedule.getPaperId());
                    }

                }

                // This runs for tasks without a paper, and for tasks whose paper has no
                // submissions yet. In both cases the row is copied as it stands.
                BeanUtils.copyProperties(learnTaskUserVo,vo);
                result.add(vo);
            }
        }

        page.setContent(result);
        return page;
    }

    private int isPass(BigDecimal org_score, BigDecimal score, int passLine){
        //判断是否超过了通过线
        BigDecimal percent = new BigDecimal(passLine).divide(new BigDecimal(100));
        BigDecimal result = org_score.multiply(percent);
        // The pass threshold is the full mark times passLine/100; for example a full mark of 80
        // and a pass line of 60 give 48. A score equal to the threshold counts as passed (3), and
        // anything lower returns 4. A null score throws here.
        if(score.compareTo(result)>=0){
            return 3;
        }else{
            return 4;
        }
    }

    /**
     *  查询用户某试卷的提交记录
     * */
    @Override
    public List<TrainingLearnTaskUserVo> selectUserPaperDetail(TrainingUserPaper project) {
        List<TrainingLearnTaskUserVo> voList=new ArrayList<>();
        LambdaQueryWrapper<TrainingUserPaper> userWrapper=new LambdaQueryWrapper<>();
        // Source type 5 records are listed oldest submission first.
        userWrapper.eq(TrainingUserPaper::getUserId,project.getUserId())
                .eq(TrainingUserPaper::getTrainingPaperId,project.getTrainingPaperId())
                .eq(TrainingUserPaper::getSourceType, 5)
                .isNotNull(TrainingUserPaper::getSubmitTime)
                .orderByAsc(TrainingUserPaper::getSubmitTime);
        List<TrainingUserPaper> paperList=userPaperMapper.selectList(userWrapper);
        for(TrainingUserPaper userPaper:paperList){
            TrainingLearnTaskUserVo vo=new TrainingLearnTaskUserVo();
            vo.setEndTime(userPaper.getSubmitTime());
            vo.setScore(userPaper.getScore());
            // Use time is only set when both timestamps exist. Otherwise the formatted use time
            // stays unset.
            if (userPaper.getSubmitTime() != null && userPaper.getUpdateTime() != null) {
                int useTime = (int)((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000);
                vo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime)); //考试用时
            }
            voList.add(vo);
        }
        return voList;
    }
}
