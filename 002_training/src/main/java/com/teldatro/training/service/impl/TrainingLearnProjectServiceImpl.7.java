package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingLearnExamineMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingProjectDocumentMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingLearnExamine;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingProjectDocument;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.vo.TrainingLearnShiftVo;
import com.teldatro.training.vo.TrainingProjectTaskVo;
import com.teldatro.training.vo.TrainingTaskScheduleVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

    @Autowired
    private TrainingLearnProjectMapper learnMapper;

    @Autowired
    private TrainingProjectTaskMapper projectMapper;

    @Autowired
    private TrainingLearnShiftMapper shiftMapper;

    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;

    @Autowired
    private TrainingProjectDocumentMapper documentMapper;

    @Autowired
    private TrainingLearnUserMapper learnUserMapper;

    @Autowired
    private TrainingExaminerMapper trainingExaminerMapper;

    @Autowired
    private TrainingLearnTaskUserMapper taskUserMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingLearnExamineMapper examineMapper;

    @Autowired
    private TrainingChapterMapper trainingChapterMapper;

    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;

    @Autowired
    private TrainingAndMaterialMapper andMaterialMapper;
    @Autowired
    private TrainingJobCertificationService jobCertificationService;

    /**
     * 	删除项目任务
     * @param project
     */
    @Override
    public void deleteProjectTask(TrainingProjectTaskVo project) {
        TrainingProjectTask projectTask = projectMapper.selectById(project.getId());

        //先获取已结束的班次
        LambdaQueryWrapper<TrainingLearnShift> shiftWrapper0
                = new LambdaQueryWrapper<>();
        shiftWrapper0.eq(TrainingLearnShift::getProjectId,projectTask.getProjectId())
                .eq(TrainingLearnShift::getStatus,4);
        List<TrainingLearnShift> learnShiftList0 = shiftMapper.selectList(shiftWrapper0);
        List<Integer> shiftInt0 = new ArrayList<>();
        if(!CollectionUtils.isEmpty(learnShiftList0)){
            shiftInt0 = learnShiftList0.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
        }
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper1
                = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingTaskSchedule::getTaskId,project.getId());
        // With no ended shifts there is no notIn clause, because an empty IN list is not valid
        // SQL; the wrapper then takes every schedule of the task.
        if(!CollectionUtils.isEmpty(shiftInt0)){
            List<Integer> finalShiftInt = shiftInt0;
            wrapper1.and(wp -> {
                // Schedule rows tied to ended shifts are kept, so their history survives; rows
                // with no shift are still selected, because SQL NOT IN never matches NULL.
                wp.notIn(TrainingTaskSchedule::getShiftId,finalShiftInt)
                        .or().isNull(TrainingTaskSchedule::getShiftId);
            });
        }
        List<TrainingTaskSchedule> schList = scheduleMapper.selectList(wrapper1);
        // When no schedules are selected, nothing is deleted, including the project task itself.
        if(!CollectionUtils.isEmpty(schList)){
            List<Integer> scheduleIds = schList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());

            //删除资料，并且删除文档之间的关系
            List<Integer> trainingIds = schList.stream().map(TrainingTaskSchedule::getTrainingId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(trainingIds)){
                LambdaUpdateWrapper<Training> wrapper0
                        = new LambdaUpdateWrapper<>();
                wrapper0.in(Training::getId,trainingIds);
                trainingMapper.delete(wrapper0);

                LambdaUpdateWrapper<TrainingAndMaterial> wrapper2
                        = new LambdaUpdateWrapper<>();
                wrapper2.in(TrainingAndMaterial::getTrainingId,trainingIds);
                andMaterialMapper.delete(wrapper2);

                //删除章节
                LambdaQueryWrapper<TrainingChapter> wrapper3
                        = new LambdaQueryWrapper<>();
                // Only chapters with isDel 0 are picked, so attach rows of chapters already
                // flagged as deleted are not removed.
                wrapper3.in(TrainingChapter::getTrainingId,trainingIds)
                        .eq(TrainingChapter::getIsDel,0);
                List<TrainingChapter> chapterList = trainingChapterMapper.selectList(wrapper3);
                if(!CollectionUtils.isEmpty(chapterList)){
                    List<Integer> chapterIds =  chapterList.stream().map(TrainingChapter::getId).collect(Collectors.toList());
                    // Chapter ids are gathered before this delete because the attach cleanup below
                    // matches on them.
                    trainingChapterMapper.deleteBatchIds(chapterIds);
                    //删除章节与文档的关系
                    LambdaUpdateWrapper<TrainingChapterAttach> wrapper4
                            = new LambdaUpdateWrapper<>();
                    wrapper4.in(TrainingChapterAttach::getChapterId,chapterIds);
                    trainingChapterAttachMapper.delete(wrapper4);
                }
            }

            //获取试卷数组
            List<Integer> paperIds = schList.stream().map(TrainingTaskSchedule::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(paperIds)){
                //删除试卷
                LambdaUpdateWrapper<TrainingPaper> wrapper0
                        = new LambdaUpdateWrapper<>();
                wrapper0.in(TrainingPaper::getId,paperIds);
                trainingPaperMapper.delete(wrapper0);
            }

            // Task-user rows go first, then schedules, then the project task, so no user row is
            // left pointing at a deleted schedule.
            LambdaUpdateWrapper<TrainingLearnTaskUser> wrapper2
                    = new LambdaUpdateWrapper<>();
            wrapper2.in(TrainingLearnTaskUser::getProjectTaskScheduleId,scheduleIds);
            //先删除用户与任务的关系
            taskUserMapper.delete(wrapper2);
            //再删除排期任务
            scheduleMapper.deleteBatchIds(scheduleIds);
            //再删除项目任务
            projectMapper.deleteById(project.getId());

            /**
             * 刷新班次状态 针对进行中的班次，已结束的不用处理
             */
            LambdaQueryWrapper<TrainingLearnShift> shiftWrapper
                    = new LambdaQueryWrapper<>();
            // Only shifts in statuses 1, 2, 3 and 5 are refreshed, because ended shifts (4) keep
            // the results they already have.
            shiftWrapper.eq(TrainingLearnShift::getProjectId,projectTask.getProjectId())
                    .in(TrainingLearnShift::getStatus, Arrays.asList(1,2,3,5));
            List<TrainingLearnShift> learnShiftList = shiftMapper.selectList(shiftWrapper);
            if(!CollectionUtils.isEmpty(learnShiftList)){
                List<Integer> shiftInt = learnShiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());

                // The project supplies the study type, pass rate and certificate settings used in
                // the loops below.
                TrainingLearnProject learnProject = learnMapper.selectById(projectTask.getProjectId());

                LambdaQueryWrapper<TrainingLearnUser> learnUserWrapper
                        = new LambdaQueryWrapper<>();
                learnUserWrapper.in(TrainingLearnUser::getShiftId,shiftInt)
                        .eq(TrainingLearnUser::getIsDelete,0);
                List<TrainingLearnUser> learnUserList = learnUserMapper.selectList(learnUserWrapper);

                LambdaQueryWrapper<TrainingLearnTaskUser> taskUserWrapper
                        = new LambdaQueryWrapper<>();
                taskUserWrapper.in(TrainingLearnTaskUser::getShiftId,shiftInt);
                List<TrainingLearnTaskUser> taskUserList1 = taskUserMapper.selectList(taskUserWrapper);
                Map<Integer,List<TrainingLearnTaskUser>> shiftMap1 = taskUserList1.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getShiftId));
                Map<Integer,List<TrainingLearnTaskUser>> userMap1 = taskUserList1.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getLearnUserId));

                // The finishing statuses depend on the study type: for type 2 both 3 and 4 count,
                // for other types only 4 counts.
                if (learnProject.getStudyType() == 2) {//线下项目
                    //查询线下完成的学习任务量
                    taskUserWrapper.in(TrainingLearnTaskUser::getTaskStatus,Arrays.asList(3,4));
                } else {//线上项目  查询自动阅卷完成的学习任务量
                    taskUserWrapper.eq(TrainingLearnTaskUser::getTaskStatus,4);
                }

                List<TrainingLearnTaskUser> taskUserList2 = taskUserMapper.selectList(taskUserWrapper);
                Map<Integer,List<TrainingLearnTaskUser>> shiftMap2 = null;
                Map<Integer,List<TrainingLearnTaskUser>> userMap2 = null;
                if(!CollectionUtils.isEmpty(taskUserList2)){
                    shiftMap2 = taskUserList2.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getShiftId));
                    userMap2 = taskUserList2.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getLearnUserId));
                }
                for (TrainingLearnShift learnShift : learnShiftList){
                    // shiftMap1 comes from groupingBy and is never null, so only an empty
                    // finished-task result skips this loop.
                    if(shiftMap1 == null || shiftMap2 == null){
                        continue;
                    }
                    List<TrainingLearnTaskUser> taskList1 = shiftMap1.get(learnShift.getId());
                    List<TrainingLearnTaskUser> taskList2 = shiftMap2.get(learnShift.getId());
                    if(CollectionUtils.isEmpty(taskList1) || CollectionUtils.isEmpty(taskList2)){
                        continue;
                    }
                    // The shift is moved to 3 only when all its task rows have finished; status 4
                    // and 5 shifts keep their status.
                    if(taskList1.size() == taskList2.size()){
                        //班次状态 0 待开始 1进行中 2完成会签 3 制卷中 4 已结束 5正在学习
                        if(learnShift.getStatus() != 4 && learnShift.getStatus() != 5){
                            learnShift.setStatus(3);
                            shiftMapper.updateById(learnShift);
                        }
                    }
                }
                for (TrainingLearnUser learnUser : learnUserList){
                    // With no finished task rows userMap2 stays null and no learner is updated.
                    if(userMap1 == null || userMap2 == null){
                        continue;
                    }
                    List<TrainingLearnTaskUser> userList1 = userMap1.get(learnUser.getId());
                    List<TrainingLearnTaskUser> userList2 = userMap2.get(learnUser.getId());
                    if(CollectionUtils.isEmpty(userList1) || CollectionUtils.isEmpty(userList2)){
                        continue;
                    }
                    // A learner is counted as finished only when every one of their task rows is
                    // in a finishing status; after this, score, learnStatus, passStatus and a new
                    // examine row are written each time this method runs for such a learner.
                    if(userList1.size() == userList2.size()){
                        //根据班次查看进行中的排期下面已有分数的项目完成的排期
                        //查询项目完成率
                        Integer passStatus = 1;
                        BigDecimal scores = null;
                        //查询任务是否已完成，并计算完成率（计算项目完成率（）
                        LambdaQueryWrapper<TrainingLearnTaskUser> wrapper3
                                = new LambdaQueryWrapper<>();
                        // Scored tasks are matched by shift and userId rather than by learnUserId,
                        // and only tasks in status 3 or 4 that carry a score count.
                        wrapper3.eq(TrainingLearnTaskUser::getShiftId,learnUser.getShiftId())
                                .eq(TrainingLearnTaskUser::getUserId,learnUser.getUserId())
                                //0 正在学习 1 学习中断 2 操作中(未阅卷) 3已完成（阅卷中） 4已完成
                                .in(TrainingLearnTaskUser::getTaskStatus,Arrays.asList(3,4))
                                .isNotNull(TrainingLearnTaskUser::getScore);
                        List<TrainingLearnTaskUser> taskUserList = taskUserMapper.selectList(wrapper3);
                        if(!CollectionUtils.isEmpty(taskUserList)){
                            LambdaQueryWrapper<TrainingTaskSchedule> wrapper4
                                    = new LambdaQueryWrapper<>();
                            wrapper4.eq(TrainingTaskSchedule::getShiftId,learnUser.getShiftId())
                                    .isNotNull(TrainingTaskSchedule::getTaskRate);
                            List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper4);
                            if(!CollectionUtils.isEmpty(scheduleList)){
                                //先查出班次下设有任务占比的排期
                                Map<Integer,TrainingTaskSchedule> scheduleMap = scheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));
                                BigDecimal score = BigDecimal.ZERO,totalScore = BigDecimal.ZERO;
                                //计算分数
                                for(TrainingLearnTaskUser taskUser : taskUserList){
                                    // The lookup holds only schedules of this shift that have a
                                    // taskRate, so a scored task whose schedule is missing from it
                                    // leaves schedule null here.
                                    TrainingTaskSchedule schedule = scheduleMap.get(taskUser.getProjectTaskScheduleId());
                                    // Each term is score × taskRate% rounded to one decimal after
                                    // every addition, so with score 80 and rate 30 the sum grows
                                    // by 24.0; the running total is rounded again on each pass,
                                    // not only at the end.
                                    score = taskUser.getScore().multiply(schedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01)).add(score).setScale(1,BigDecimal.ROUND_HALF_UP);
                                    // The pass baseline builds up the same way from fullScore,
                                    // e.g. fullScore 100 at rate 30 adds 30.0; a schedule with no
                                    // fullScore or taskRate cannot be used here.
                                    totalScore = schedule.getFullScore().multiply(schedule.getTaskRate()).multiply(new BigDecimal(0.01)).add(totalScore).setScale(1,BigDecimal.ROUND_HALF_UP);
                                }
                                // Without a project or a pass rate nobody can fail, so passStatus
                                // stays 1.
                                if(StringUtils.isEmpty(learnProject) || StringUtils.isEmpty(learnProject.getPassRate())){
                                    passStatus = 1;
                                }else {
                                    // A learner fails only when the weighted score is below
                                    // totalScore × passRate%, e.g. 24.0 against 30.0 × 60% = 18.0
                                    // passes; a score equal to the threshold passes.
                                    if(score.compareTo(totalScore.multiply(learnProject.getPassRate()).multiply(new BigDecimal(0.01))) < 0){
                                        passStatus = 0;
                                    }
                                }
                                scores = score;
                            }
                        }
                        learnUser.setScore(scores);
                        //0 未学习 1 未完成 2 已完成（阅卷中） 3已完成
                        learnUser.setLearnStatus(3);
                        learnUser.setPassStatus(passStatus);

                        //记录一条考核结果
                        TrainingLearnExamine examine = new TrainingLearnExamine();
                        examine.setPassStatus(passStatus);
                        examine.setUserId(learnUser.getUserId());
                        examine.setShiftId(learnUser.getShiftId());
                        examine.setLearnUserId(learnUser.getId());
                        // 0 marks this examine record as written by this recalculation and not by
                        // the automatic path.
                        examine.setIsAuto(0);
                        examine.setCreateTime(new Date());
                        examine.setEnterpriseId(learnUser.getEnterpriseId());
                        examineMapper.insert(examine);

                        //发证书---项目设有证书且可领取，学员尚未领证时发证
                        if(!StringUtils.isEmpty(learnProject.getCertificateId()) && learnUser.getCertificateId() == null
                                && !StringUtils.isEmpty(learnProject.getIsGet()) && learnProject.getIsGet() == 1){
                            //添加员工证书信息
                            Integer certificateDetailId  = jobCertificationService.saveCertificateDetail(learnProject.getCertificateId(),learnProject.getCertificatePath(),
                                    learnUser.getUserId(),project.getCreater(),3,learnProject.getProjectName());
                            // Storing the new detail id stops a later run from issuing the
                            // certificate again.
                            learnUser.setCertificateId(certificateDetailId);
                        }
                        learnUserMapper.updateById(learnUser);
                    }
                }
            }
        }
    }

    /**
     * 	保存排期任务
     * @param project
     */
    @Override
    public Integer saveTaskSchedule(TrainingTaskScheduleVo project, Users user) {
        // The task type decides whether the linked paper must be updated as well.
        TrainingProjectTask task = projectMapper.selectById(project.getTaskId());
        if(project.getId() != null) {
            // For an exam task (type 2) the paper's times, state and reviewers follow the
            // schedule's new times.
            if(task.getTaskType() == 2){
                //考试 修改试卷时间 重建阅卷人员
                String userIds = project.getLecturerId();

                TrainingTaskSchedule schedule = scheduleMapper.selectById(project.getId());
                TrainingPaper paper = trainingPaperMapper.selectById(schedule.getPaperId());
                //修改
                trainingPaperMapper.updateDelTimeById(paper.getId());
                paper.setStartTime(project.getStartTime());
                paper.setEndTime(project.getEndTime());
                //根据时间更新状态
                if(!StringUtils.isEmpty(paper.getEndTime()) && paper.getEndTime().before(new Date())){
                    paper.setPaperState(3);
                } else if(!StringUtils.isEmpty(paper.getStartTime()) && (StringUtils.isEmpty(paper.getStartTime()) || !paper.getStartTime().before(new Date()))){
                    if(!StringUtils.isEmpty(paper.getStartTime()) && paper.getStartTime().after(new Date())){
                        paper.setPaperState(1);
                    }
                } else {
                    paper.setPaperState(2);
                }

                if(project.getReviewerType() != null){
                    paper.setReviewerType(project.getReviewerType());
                }
                trainingPaperMapper.updateById(paper);
                //删除原有关系 重建人员
                LambdaUpdateWrapper<TrainingExaminer> wrapper
                        = new LambdaUpdateWrapper<>();
                wrapper.eq(TrainingExaminer::getTrainingPaperId,schedule.getPaperId());
                // Reviewers are rebuilt from scratch, so an empty lecturer list leaves the paper
                // with none.
                trainingExaminerMapper.delete(wrapper);
                if(!StringUtils.isEmpty(userIds)){
                    String[] userIdStrs = userIds.split(",");
                    List<TrainingExaminer> examinerList = new ArrayList<>();
                    for(int i = 0;i < userIdStrs.length;i++){
                        TrainingExaminer trainingExaminer = new TrainingExaminer();
                        trainingExaminer.setTrainingPaperId(schedule.getPaperId());
                        trainingExaminer.setEnterpriseId(user.getGroupId());
                        // Each comma-separated part must be a plain integer, or parseInt throws
                        // and no reviewers are inserted.
                        trainingExaminer.setUserId(Integer.parseInt(userIdStrs[i]));
                        examinerList.add(trainingExaminer);
                    }
                    if(!CollectionUtils.isEmpty(examinerList)){
                        trainingExaminerMapper.insertList(examinerList);
                    }
                }
                // lecturerId is cleared so updateById does not write the reviewer list onto the
                // schedule row.
                project.setLecturerId(null);
            }
            // These two calls run before updateById, so the generic update fills the schedule
            // fields after them.
            scheduleMapper.updateSignTimeById(project.getId());
            scheduleMapper.updateTimeById(project.getId());
            scheduleMapper.updateById(project);

            List<TrainingProjectDocument> documentList = project.getDocumentList();
            // Documents are replaced only when a non-empty list is sent; a null or empty list
            // keeps the existing ones.
            if(documentList != null && documentList.size() > 0) {
                LambdaUpdateWrapper<TrainingProjectDocument> wrapper
                        = new LambdaUpdateWrapper<>();
                // Type 1 documents are linked by schedule id, so this removes only this schedule's
                // documents before they are inserted again.
                wrapper.eq(TrainingProjectDocument::getProjectId,project.getId())
                        .eq(TrainingProjectDocument::getType,1);
                documentMapper.delete(wrapper);

                for(TrainingProjectDocument document : documentList) {
                    document.setProjectId(project.getId());
                    document.setType(1);
                    document.setCreater(project.getCreater());
                    document.setCreateTime(new Date());
                    documentMapper.insert(document);
                }
            }
            return 1;
        }

        // Without an id nothing is saved and 0 is returned; 1 means the update was made.
        return 0;
    }

    /**
     * 	查询班次状态
     * @param project
     * @return 班次状态为0或1时返回0，否则返回1
     */
    @Override
    public Integer selectShiftStatus(TrainingLearnShiftVo project) {
        TrainingLearnShift shift = shiftMapper.selectById(project.getId());
        // Statuses 0 and 1 return 0; any other status returns 1.
        if(shift.getStatus() == 0 || shift.getStatus() == 1){
            return 0;
        }else{
            return 1;
        }
    }

}
