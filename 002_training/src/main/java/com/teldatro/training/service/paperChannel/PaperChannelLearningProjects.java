/*
 * Implements the learning-project variant of PaperChannel, reading and rewriting exam papers, task
 * schedule bindings and user exam records through MyBatis-Plus mappers. Papers are linked to a
 * learning project, and optionally to a shift, through the task schedule table. User exam rows are
 * filtered by the learning-project source type. handleOldData is a two-phase migration: it first
 * marks tagged learning-project papers as deleted or live from their schedule binding, then copies
 * untagged legacy papers once per task-type-2 schedule and repoints user exam and user question
 * rows to each copy. The lookup methods read shift members, examinee records and shift names for a
 * PaperVo, and updatePaperVoByShiftId overwrites a PaperVo in place with the paper bound to
 * another shift.
 */
package com.teldatro.training.service.paperChannel;

import com.alibaba.nacos.client.naming.utils.CollectionUtils;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.dto.ProjectInfoDto;
import com.teldatro.training.enums.PaperSourceEnum;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.ExamineeDetailRequest;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.util.ContextUtil;
import com.teldatro.training.vo.PaperManagementExamineeDetailVo;
import com.teldatro.training.vo.PaperVo;
import com.teldatro.training.vo.TrainingLearnShiftVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 学习项目处理
 */
@Component
public class PaperChannelLearningProjects implements PaperChannel{

    private static final Logger log = LoggerFactory.getLogger(PaperChannelLearningProjects.class);

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingLearnProjectMapper trainingLearnProjectMapper;
    @Autowired
    private TrainingProjectTaskMapper traingingProjectTaskMapper;
    @Autowired
    private TrainingLearnShiftMapper trainingLearnShiftMapper;
    /**
     * Schedule rows carry a paper id, project id, task id, optional shift id and task type, and
     * every paper-to-project and paper-to-shift link in this class is read from them.
     */
    @Autowired
    private TrainingTaskScheduleMapper trainingTaskScheduleMapper;
    /**
     * Used for copying papers and building examinee details; its static getPaperSituationMap is
     * called through the class rather than through this instance.
     */
    @Autowired
    private PaperUtil paperUtil;
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    @Autowired
    private TrainingUserQuestionMapper trainingUserQuestionMapper;
    @Autowired
    private TrainingLearnShiftMapper learnShiftMapper;
    /**
     * Source of shift membership rows, filtered by shift id and the is-delete flag in
     * getPaperUserScopeByPaper.
     */
    @Autowired
    private TrainingLearnUserMapper learnUserMapper;
    /**
     * Supplies a project's shift list when updatePaperVoByShiftId is called without a shift id.
     */
    @Autowired
    private TrainingLearnProjectService trainingLearnProjectService;

    @Override
    public Map<Integer, List<Integer>> handlePaperUserScope(List<PaperVo> allPaperList, Users user) {
        return null;
    }

    @Override
    public Map<Integer, PaperVo> handlePaperSituation(List<PaperVo> allPaperList, Users user) {
        // Gathers the given papers' ids, loads every learning-project user exam row for those ids,
        // and hands both lists to PaperUtil.getPaperSituationMap with null as its third argument
        // to build the returned map.
        List<Integer> paperIds = allPaperList.stream().map(PaperVo::getId).collect(Collectors.toList());
        LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingUserPaper::getSourceType, PaperSourceEnum.LEARNING_PROJECTS_ONE.getUserPaperTableValue());
        wrapper.in(TrainingUserPaper::getTrainingPaperId, paperIds);
        return PaperUtil.getPaperSituationMap(allPaperList, trainingUserPaperMapper.selectList(wrapper), null);
    }

    @Override
    public void handleOldData(Integer enterpriseId) {
        //查询所有未被删除的学习项目id
        LambdaQueryWrapper<TrainingLearnProject> learnProjectLambdaQueryWrapper=new LambdaQueryWrapper<>();
        // The condition argument adds the enterprise filter only when enterpriseId is non-null;
        // with null, projects of every enterprise are loaded, and the same holds for the shift and
        // paper queries below.
        learnProjectLambdaQueryWrapper.eq(enterpriseId!=null,TrainingLearnProject::getEnterpriseId,enterpriseId);
        learnProjectLambdaQueryWrapper.select(TrainingLearnProject::getId);
        List<TrainingLearnProject> jobIdList=trainingLearnProjectMapper.selectList(learnProjectLambdaQueryWrapper);
        Set<Integer> projectIdSet;
        if(!CollectionUtils.isEmpty(jobIdList)){
            projectIdSet=jobIdList.stream().map(TrainingLearnProject::getId).collect(Collectors.toSet());
        }else{
            projectIdSet=new HashSet<>();
        }
        //查询所有未被删除的任务id
        LambdaQueryWrapper<TrainingProjectTask> projectTaskLambdaQueryWrapper=new LambdaQueryWrapper<>();
        projectTaskLambdaQueryWrapper.in(TrainingProjectTask::getProjectId,projectIdSet);
        projectTaskLambdaQueryWrapper.select(TrainingProjectTask::getId);
        // The task query runs only when there are project ids, so an IN clause with no values is
        // never sent. With no projects the task set stays empty, and every schedule then fails the
        // project check below.
        List<TrainingProjectTask> taskIdList=projectIdSet.isEmpty()?new ArrayList<>():traingingProjectTaskMapper.selectList(projectTaskLambdaQueryWrapper);
        Set<Integer> taskIdSet;
        if(!CollectionUtils.isEmpty(taskIdList)){
            taskIdSet=taskIdList.stream().map(TrainingProjectTask::getId).collect(Collectors.toSet());
        }else{
            taskIdSet=new HashSet<>();
        }
        //查询所有班次id
        LambdaQueryWrapper<TrainingLearnShift> learnShiftLambdaQueryWrapper=new LambdaQueryWrapper<>();
        learnShiftLambdaQueryWrapper.eq(enterpriseId!=null,TrainingLearnShift::getEnterpriseId,enterpriseId);
        learnShiftLambdaQueryWrapper.select(TrainingLearnShift::getId);
        List<TrainingLearnShift> shiftList=trainingLearnShiftMapper.selectList(learnShiftLambdaQueryWrapper);
        Set<Integer> shiftIdSet;
        if(!CollectionUtils.isEmpty(shiftList)){
            shiftIdSet=shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toSet());
        }else{
            shiftIdSet=new HashSet<>();
        }

        //查询学习项目来源的考试
        LambdaQueryWrapper<TrainingPaper> trainingPaperLambdaQueryWrapper=new LambdaQueryWrapper<>();
        // Nesting places the two project_show values in one OR group, so the enterprise filter
        // that follows applies to both.
        trainingPaperLambdaQueryWrapper.or(orWrapper->{
            orWrapper.eq(TrainingPaper::getProjectShow, PaperSourceEnum.LEARNING_PROJECTS_ONE.getPaperTableValue());
            orWrapper.or().eq(TrainingPaper::getProjectShow, PaperSourceEnum.LEARNING_PROJECTS_TWO.getPaperTableValue());
        });
        trainingPaperLambdaQueryWrapper.eq(enterpriseId!=null,TrainingPaper::getEnterpriseId,enterpriseId);
        trainingPaperLambdaQueryWrapper.select(TrainingPaper::getId);
        List<TrainingPaper> trainingPapers=trainingPaperMapper.selectList(trainingPaperLambdaQueryWrapper);
        List<Integer> trainingPaperIdList=new ArrayList<>();
        if(!CollectionUtils.isEmpty(trainingPapers)){
            trainingPaperIdList=trainingPapers.stream().map(TrainingPaper::getId).collect(Collectors.toList());
        }
        //查询该考试绑定了的班次考试
        LambdaQueryWrapper<TrainingTaskSchedule> trainingTaskScheduleLambdaQueryWrapper=new LambdaQueryWrapper<>();
        trainingTaskScheduleLambdaQueryWrapper.in(TrainingTaskSchedule::getPaperId,trainingPaperIdList);
        trainingTaskScheduleLambdaQueryWrapper.select(TrainingTaskSchedule::getId,TrainingTaskSchedule::getTaskId,
                TrainingTaskSchedule::getProjectId,TrainingTaskSchedule::getShiftId,TrainingTaskSchedule::getPaperId);
        // Runs only for a non-empty paper id list, for the same empty-IN reason as the task query,
        // and selects just the columns the update loop reads.
        List<TrainingTaskSchedule> trainingJobStageTaskList=trainingPaperIdList.isEmpty()?new ArrayList<>():trainingTaskScheduleMapper.selectList(trainingTaskScheduleLambdaQueryWrapper);
        Map<Integer,TrainingTaskSchedule> trainingJobStageTaskMap=new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingJobStageTaskList)){
            // Two schedules sharing a paper id keep the first schedule of the query.
            trainingJobStageTaskMap=trainingJobStageTaskList.stream()
                    .collect(Collectors.toMap(TrainingTaskSchedule::getPaperId, task -> task, (existing, replacement) -> existing));
        }

        //更新这些考试
        if(!CollectionUtils.isEmpty(trainingPaperIdList)){
            // Each learning-project paper is rewritten by id alone: projectId and shiftId come
            // from its schedule, and isDel from whether that schedule still points at existing
            // project, task and shift rows.
            for(Integer trainingPaperId:trainingPaperIdList){
                TrainingPaper trainingPaper=new TrainingPaper();
                trainingPaper.setId(trainingPaperId);
                // A paper that no schedule binds is marked deleted outright.
                if(trainingJobStageTaskMap.containsKey(trainingPaperId)){
                    TrainingTaskSchedule trainingTaskSchedule=trainingJobStageTaskMap.get(trainingPaperId);
                    Integer projectId=trainingTaskSchedule.getProjectId();
                    Integer taskId=trainingTaskSchedule.getTaskId();
                    Integer taskScheduleId=trainingTaskSchedule.getId();
                    Integer shiftId=trainingTaskSchedule.getShiftId();
                    trainingPaper.setProjectId(projectId);
                    trainingPaper.setShiftId(shiftId);
                    Integer isDel=0;
                    // Checks run project, then task, then shift, and the first missing id sets
                    // isDel to 1. Example: project 10 is in projectIdSet but task 55 is missing
                    // from taskIdSet, which gives 1 whatever the shift. With both present and
                    // shiftId null, the shift is not checked and isDel stays 0.
                    if(!projectIdSet.contains(projectId)){
                        isDel=1;
                    }else if(!taskIdSet.contains(taskId)){
                        isDel=1;
                    }else if(shiftId!=null){
                        if(!shiftIdSet.contains(shiftId)){
                            isDel=1;
                        }
                    }
                    trainingPaper.setIsDel(isDel);
                }else{
                    trainingPaper.setIsDel(1);
                }
                // One update per paper; the entity carries only the id and the fields set above.
                trainingPaperMapper.updateById(trainingPaper);

            }
        }

        //查询所有满足条件，但是不在business1和business2中的老数据
        LambdaQueryWrapper<TrainingPaper> paperLambdaQueryWrapper=new LambdaQueryWrapper<>();
        // Legacy papers are those whose project_show is still null, tagged with neither
        // learning-project value, so phase one above did not touch them.
        paperLambdaQueryWrapper.isNull(TrainingPaper::getProjectShow);
        paperLambdaQueryWrapper.eq(enterpriseId!=null,TrainingPaper::getEnterpriseId,enterpriseId);
        paperLambdaQueryWrapper.select(TrainingPaper::getId);
        List<TrainingPaper> trainingPaperList=trainingPaperMapper.selectList(paperLambdaQueryWrapper);
        List<Integer> paperIdList=new ArrayList<>();
        if(!CollectionUtils.isEmpty(trainingPaperList)){
            paperIdList=trainingPaperList.stream().map(TrainingPaper::getId).collect(Collectors.toList());
        }
        if(!CollectionUtils.isEmpty(paperIdList)){
            //这些试卷是老数据，将它们根据task_type=2和paper_id查询调度表中绑定了的班次考试数据
            LambdaQueryWrapper<TrainingTaskSchedule> taskScheduleLambdaQueryWrapper=new LambdaQueryWrapper<>();
            // Only task-type-2 schedules are read, the same type updatePaperVoByShiftId uses to
            // find a shift's exam. Each matching schedule is handled on its own, so a legacy paper
            // bound by three schedules is copied three times.
            taskScheduleLambdaQueryWrapper.in(TrainingTaskSchedule::getPaperId,paperIdList);
            taskScheduleLambdaQueryWrapper.eq(TrainingTaskSchedule::getTaskType,2);
            taskScheduleLambdaQueryWrapper.select(TrainingTaskSchedule::getId,TrainingTaskSchedule::getTaskId,
                    TrainingTaskSchedule::getProjectId,TrainingTaskSchedule::getShiftId,TrainingTaskSchedule::getPaperId);
            List<TrainingTaskSchedule> trainingTaskScheduleList=trainingTaskScheduleMapper.selectList(taskScheduleLambdaQueryWrapper);
            if(!CollectionUtils.isEmpty(trainingTaskScheduleList)){
                trainingTaskScheduleList.forEach(trainingTaskSchedule -> {
                    Integer projectId=trainingTaskSchedule.getProjectId();
                    Integer taskId=trainingTaskSchedule.getTaskId();
                    Integer taskScheduleId=trainingTaskSchedule.getId();
                    Integer shiftId=trainingTaskSchedule.getShiftId();
                    Integer paperId=trainingTaskSchedule.getPaperId();
                    Integer isDel=0;
                    // Same project, task and shift check as phase one, but the result is passed to
                    // copyPaper instead of being written onto the original paper.
                    if(!projectIdSet.contains(projectId)){
                        isDel=1;
                    }else if(!taskIdSet.contains(taskId)){
                        isDel=1;
                    }else if(shiftId!=null&&!shiftIdSet.contains(shiftId)){
                        isDel=1;
                    }

                    //复制考试数据
                    Integer newPaperId=paperUtil.copyPaper(paperId,PaperSourceEnum.LEARNING_PROJECTS_ONE.getPaperTableValue(),
                            projectId,taskScheduleId,shiftId,isDel);
                    //修改考试记录表的新paper_id
                    LambdaQueryWrapper<TrainingUserPaper> trainingUserPaperLambdaQueryWrapper=new LambdaQueryWrapper<>();
                    // Matches only records of this exact binding: the old paper id, the schedule's
                    // project, a source task id equal to the schedule id (not its task id), the
                    // schedule's shift and the learning-project source type.
                    trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getTrainingPaperId,paperId);
                    trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getSourceProjectId,projectId);
                    trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getSourceTaskId,taskScheduleId);
                    trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getSourceShiftId,shiftId);
                    trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getSourceType,PaperSourceEnum.LEARNING_PROJECTS_ONE.getUserPaperTableValue());
                    trainingUserPaperLambdaQueryWrapper.select(TrainingUserPaper::getId,TrainingUserPaper::getSourceProjectId,
                            TrainingUserPaper::getSourceTaskId);
                    List<TrainingUserPaper> trainingUserPaperList= trainingUserPaperMapper.selectList(trainingUserPaperLambdaQueryWrapper);
                    List<Integer> allUserPaperIdList=new ArrayList<>();
                    // The ids are collected before the rows are repointed; the question query
                    // below still filters on the old paper id together with these ids.
                    if(trainingUserPaperList!=null&&trainingUserPaperList.size()>0){
                        allUserPaperIdList.addAll(trainingUserPaperList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList()));
                        trainingUserPaperList.forEach(trainingUserPaper -> {
                            trainingUserPaper.setTrainingPaperId(newPaperId);
                            // Each record is updated by id; the fetched entity holds only the
                            // selected columns plus the new paper id.
                            trainingUserPaperMapper.updateById(trainingUserPaper);
                        });
                    }
                    //修改考卷用户试题表
                    if(allUserPaperIdList.size()>0){
                        LambdaQueryWrapper<TrainingUserQuestion> trainingUserQuestionLambdaQueryWrapper=new LambdaQueryWrapper<>();
                        // Filtering on the old paper id as well as the user exam ids limits the
                        // change to questions answered on this paper within these records.
                        trainingUserQuestionLambdaQueryWrapper.eq(TrainingUserQuestion::getPaperId, paperId);
                        trainingUserQuestionLambdaQueryWrapper.in(TrainingUserQuestion::getUserPaperId,allUserPaperIdList);
                        trainingUserQuestionLambdaQueryWrapper.select(TrainingUserQuestion::getId, TrainingUserQuestion::getPaperId);
                        List<TrainingUserQuestion> trainingUserQuestionList=trainingUserQuestionMapper.selectList(trainingUserQuestionLambdaQueryWrapper);
                        trainingUserQuestionList.forEach(trainingUserQuestion -> {
                            trainingUserQuestion.setPaperId(newPaperId);
                            trainingUserQuestionMapper.updateById(trainingUserQuestion);
                        });
                    }
                    // One log line per schedule, listing the old and new paper ids and the record
                    // ids that were moved.
                    log.info("学习项目project_id:{},任务task_id:{},班次shift_id:{},原绑定考试paper_id:{},复制新考试new_paper_id:{},该任务产生的考试记录：{}",
                            projectId,taskScheduleId,shiftId,paperId,newPaperId,allUserPaperIdList);
                });
            }

        }

    }

    @Override
    public void handleOldDataTwo(Integer enterpriseId) {

    }

    @Override
    public void handleOldDataThree(Integer enterpriseId) {
       
    }

    /**
     * 获取学习项目数据
     *
     * @param projectId
     * 项目id
     * @return com.teldatro.training.dto.ProjectInfoDto
     */
    @Override
    public ProjectInfoDto getSourceProjectInfo(Integer projectId) {
        // selectById loads the project row, and only its name is copied into the DTO.
        TrainingLearnProject trainingLearnProject=trainingLearnProjectMapper.selectById(projectId);
        ProjectInfoDto paperInfoDto=new ProjectInfoDto();
        paperInfoDto.setProjectName(trainingLearnProject.getProjectName());
        return paperInfoDto;
    }
    /**
     * 查询考生具体信息列表
     *
     * @param request
     * 请求对象
     * @param paperVo
     * 考试对象
     * @param user
     * 用户数据
     * @return java.util.List<com.teldatro.training.vo.PaperManagementExamineeDetailVo>
     */
    @Override
    public List<PaperManagementExamineeDetailVo> selectExamineeDetails(ExamineeDetailRequest request, PaperVo paperVo, Users user) {
        // A null user id loads the learning-project exam records of this paper, project and shift
        // for all users.
        List<TrainingUserPaper> trainingUserPapers = getUserPaperList(paperVo, null, null);
        LambdaQueryWrapper<TrainingLearnShift> trainingLearnShiftLambdaQueryWrapper=new LambdaQueryWrapper<>();
        trainingLearnShiftLambdaQueryWrapper.eq(TrainingLearnShift::getId,paperVo.getShiftId());
        trainingLearnShiftLambdaQueryWrapper.select(TrainingLearnShift::getShiftName);
        // Only the shift name column is selected, and a missing shift leaves shiftName null rather
        // than failing. The name is written onto the caller's paperVo before it goes to
        // getExamineeDetails.
        TrainingLearnShift trainingLearnShift=trainingLearnShiftMapper.selectOne(trainingLearnShiftLambdaQueryWrapper);
        paperVo.setShiftName(trainingLearnShift==null?null:trainingLearnShift.getShiftName());
        return paperUtil.getExamineeDetails(request, paperVo, trainingUserPapers, null, user);
    }


    /**
     * 根据班次查询考试的可用人员
     *
     * @param paper
     * @return java.util.List<java.lang.Integer>
     */
    @Override
    public List<Integer> getPaperUserScopeByPaper(PaperVo paper, Users user) {
        // Members of the paper's shift whose is-delete flag is 0.
        LambdaQueryWrapper<TrainingLearnUser> userWrapper = new LambdaQueryWrapper<>();
        userWrapper.eq(TrainingLearnUser::getShiftId, paper.getShiftId())
                .eq(TrainingLearnUser::getIsDelete, 0);
        List<TrainingLearnUser> learnUserList = learnUserMapper.selectList(userWrapper);
        List<Integer> userIds = learnUserList.stream().map(TrainingLearnUser::getUserId).collect(Collectors.toList());

        // A user listed in the shift more than once is returned once, in first-seen order; for
        // example, rows for users 5, 5 and 7 give [5, 7].
        return userIds.stream().distinct().collect(Collectors.toList());
    }
    /**
     * 根据班次修改为对应考试数据
     *
     * @param paper
     * @param shiftId
     */
    @Override
    public void updatePaperVoByShiftId(PaperVo paper, Integer shiftId) {
        // Without a shift id, the first shift the project service returns for this project and the
        // current context user is used; a project with no shifts leaves the paper unchanged.
        if (shiftId == null) {
            Users user = ContextUtil.getUser();
            TrainingLearnShiftVo trainingLearnShiftVo = new TrainingLearnShiftVo();
            trainingLearnShiftVo.setProjectId(paper.getProjectId());
            List<TrainingLearnShift> trainingLearnShifts = trainingLearnProjectService.selectShiftName(trainingLearnShiftVo, user);
            if (CollectionUtils.isEmpty(trainingLearnShifts)) {
                return;
            }
            shiftId = trainingLearnShifts.get(0).getId();
        }
        // The paper already belongs to the requested shift, so no lookup or copy is needed.
        if(Objects.equals(shiftId, paper.getShiftId())){
            return;
        }
        Integer projectId = paper.getProjectId();
        LambdaQueryWrapper<TrainingTaskSchedule> trainingTaskScheduleLambdaQueryWrapper = new LambdaQueryWrapper<>();
        trainingTaskScheduleLambdaQueryWrapper.eq(TrainingTaskSchedule::getProjectId, projectId);
        trainingTaskScheduleLambdaQueryWrapper.eq(TrainingTaskSchedule::getShiftId, shiftId);
        // Task type 2 marks the exam binding; only the paper id is read from the matching
        // schedule.
        trainingTaskScheduleLambdaQueryWrapper.eq(TrainingTaskSchedule::getTaskType, 2);
        trainingTaskScheduleLambdaQueryWrapper.select(TrainingTaskSchedule::getPaperId);
        TrainingTaskSchedule trainingTaskSchedule = trainingTaskScheduleMapper.selectOne(trainingTaskScheduleLambdaQueryWrapper);
        if (trainingTaskSchedule == null) {
            // A project and shift with no exam schedule raise an error instead of leaving the
            // paper silently unchanged.
            throw new RuntimeException("找不到绑定该班次的任务考试");
        }
        // Spring's BeanUtils copies every matching readable and writable property, nulls included,
        // from the loaded paper onto the caller's object, so the same PaperVo now describes the
        // other shift's paper.
        BeanUtils.copyProperties(trainingPaperMapper.getTrainingPaperById(trainingTaskSchedule.getPaperId()), paper);
    }


    /**
     * 获取考试考试用户
     *
     * @param paper
     * 考试对象
     * @param userId
     * 用户id
     * @param userType
     * 用户类型
     * @return java.util.List<com.teldatro.training.model.TrainingUserPaper>
     */
    @Override
    public List<TrainingUserPaper> getUserPaperList(PaperVo paper, Integer userId, Integer userType) {
        // Records are limited to the learning-project source and to this paper's id, project and
        // shift.
        LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingUserPaper::getSourceType, PaperSourceEnum.LEARNING_PROJECTS_ONE.getUserPaperTableValue());
        wrapper.eq(TrainingUserPaper::getTrainingPaperId, paper.getId());
        wrapper.eq(TrainingUserPaper::getSourceProjectId, paper.getProjectId());
        wrapper.eq(TrainingUserPaper::getSourceShiftId, paper.getShiftId());
        // With a user id, userType 0 filters on the user id and any other value filters on the
        // login user id; without one, all users' records are returned.
        if(userId != null){
            if(userType == 0){
                wrapper.eq(TrainingUserPaper::getUserId, userId);
            }else{
                wrapper.eq(TrainingUserPaper::getLoginUserId, userId);
            }
        }
        List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMapper.selectList(wrapper);
        return trainingUserPapers;
    }
}
