package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.training.mapper.TrainingJobDocumentMapper;
import com.teldatro.training.mapper.TrainingJobShiftTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.TrainingJobDocument;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.vo.TrainingJobShiftTaskVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {
    private static final Logger log = LoggerFactory.getLogger(TrainingJobCertificationServiceImpl.class);
    @Autowired
    private TrainingJobUserMapper jobUserMapper;
    @Autowired
    private TrainingJobDocumentMapper jobDocumentMapper;
    @Autowired
    private TrainingJobShiftTaskMapper jobShiftTaskMapper;
    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;
    @Autowired
    private TrainingLearnShiftMapper learnShiftMapper;
    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;
    @Autowired
    private TrainingProjectTaskMapper projectTaskMapper;
    @Autowired
    private TrainingLearnManagerMapper learnManagerMapper;

    /**
     * Tasks submitted here run on their own threads, outside the caller's thread and any
     * transaction or request context it holds. The pool is unbounded, so each update or delete
     * call can add a thread while earlier ones are still busy.
     */
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    @Override
    public Integer insertJobShiftTask(TrainingJobShiftTaskVo job){
        // The job must be inserted first, because every row below links to it through job.getId(),
        // which is read after the insert.
        jobShiftTaskMapper.insert(job);
        List<TrainingLecturer> lecturerList = job.getLecturerList();
        List<TrainingJobDocument> documentList = job.getDocumentList();
        List<Users> managerList = job.getManagerList();
        //存放讲师id
        if(!CollectionUtils.isEmpty(lecturerList)) {
            for (TrainingLecturer lecturer : lecturerList) {
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setLecturerId(lecturer.getId());
                jobUser.setJobId(job.getId());
                jobUser.setJobType(6);
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);
            }
        }
        //存放附件
        if(!CollectionUtils.isEmpty(documentList)){
            for (TrainingJobDocument document : documentList) {
                document.setJobId(job.getId());
                document.setType(2);
                document.setCreater(job.getCreater());
                document.setCreateTime(new Date());
                jobDocumentMapper.insert(document);
            }
        }
        //插入到学习项目的线下班次里
        TrainingLearnShift learnShift = new TrainingLearnShift();
        learnShift.setStatus(1);
        learnShift.setShiftName(job.getTaskName());
        learnShift.setStartTime(job.getStartTime());
        learnShift.setEndTime(job.getEndTime());
        learnShift.setGroupName(job.getTaskOrganize());
        learnShift.setSupplemenName(job.getAddContent());
        learnShift.setIsOnlineNow(1);
        learnShift.setJobShiftId(job.getId());
        learnShift.setCreatorId(job.getCreater());
        learnShift.setCreateTime(new Date());
        learnShift.setEnterpriseId(job.getEnterpriseId());
        // The shift id is read back after this insert and used by the schedule and every manager
        // row below, so this insert must come before them.
        learnShiftMapper.insert(learnShift);
        //插入项目计划任务
        TrainingProjectTask projectTask = new TrainingProjectTask();
        projectTask.setTaskName(job.getTaskName());
        projectTask.setTaskType(3);
        projectTask.setCreater(job.getCreater());
        projectTask.setCreateTime(new Date());
        // The schedule below stores projectTask.getId(), so the project task must exist before the
        // schedule is built.
        projectTaskMapper.insert(projectTask);
        //插入项目计划任务的日程
        TrainingTaskSchedule taskSchedule = new TrainingTaskSchedule();
        taskSchedule.setTaskId(projectTask.getId());
        taskSchedule.setShiftId(learnShift.getId());
        taskSchedule.setTaskPlace(job.getTaskPlace());
        taskSchedule.setStartTime(job.getStartTime());
        taskSchedule.setEndTime(job.getEndTime());
        taskSchedule.setSignStart(job.getSignStart());
        taskSchedule.setSignStarts(job.getSignStarts());
        taskSchedule.setSignEnd(job.getSignEnd());
        taskSchedule.setSignEnds(job.getSignEnds());
        taskSchedule.setPath(job.getPath());
        taskSchedule.setDescription(job.getDescription());
        taskSchedule.setIsOut(job.getIsOut());
        // The incoming rate is stored multiplied by 100, e.g. 0.85 becomes 85.00. A null outRate
        // throws here, after the job, lecturer, document and shift rows are already written.
        taskSchedule.setOutRate(job.getOutRate().multiply(new BigDecimal("100")));
        taskSchedule.setIsScore(job.getIsScore());
        taskSchedule.setFullScore(job.getFullScore());
        taskSchedule.setQualifiedScore(job.getQualifiedScore());
        taskSchedule.setTaskType(3);
        taskSchedule.setTaskName(job.getTaskName());
        taskSchedule.setCreater(job.getCreater());
        taskSchedule.setCreateTime(new Date());
        if(!CollectionUtils.isEmpty(lecturerList)){
            List<Integer> lectureIdList = lecturerList.stream().map(TrainingLecturer::getId).collect(Collectors.toList());
            // Lecturer ids are stored as one comma-joined string, e.g. [3, 7] becomes "3,7". The
            // jobUser rows of type 6 hold the same ids one per row.
            taskSchedule.setLecturerId(lectureIdList.stream().map(String::valueOf).collect(Collectors.joining(",")));
        }
        scheduleMapper.insert(taskSchedule);

        // Each manager is written twice: as a job user of type 5 on this job, and as a teacher
        // (type 3) on the new learning shift.
        if (!CollectionUtils.isEmpty(managerList)) {
            List<TrainingLearnManager> learnManagerList = new ArrayList<>();
            for (Users manager : managerList) {
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setUserId(manager.getId());
                jobUser.setJobId(job.getId());
                jobUser.setJobType(5);
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

                //插入学习项目班次的管理人员表（老师）
                TrainingLearnManager learnManager = new TrainingLearnManager();
                learnManager.setShiftId(learnShift.getId());
                learnManager.setUserId(manager.getId());
                //老师管理类型
                learnManager.setManagerType(3);
                learnManager.setCreater(job.getCreater());
                learnManager.setCreateTime(new Date());
                learnManagerList.add(learnManager);
            }
            learnManagerMapper.insertList(learnManagerList);
        }

        //查询立项用户里面的主管
        LambdaQueryWrapper<TrainingJobUser> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingJobUser::getJobId, job.getJobId())
                .eq(TrainingJobUser::getJobType, 7);
        List<TrainingJobUser> jobUser1 = jobUserMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(jobUser1)){
            List<TrainingLearnManager> learnManagerList = new ArrayList<>();
            for (TrainingJobUser jobUser : jobUser1) {
                //插入学习项目班次的管理人员表（主管）
                TrainingLearnManager learnManager = new TrainingLearnManager();
                learnManager.setShiftId(learnShift.getId());
                //主管管理类型
                learnManager.setManagerType(2);
                learnManager.setUserId(jobUser.getUserId());
                learnManager.setCreater(job.getCreater());
                learnManager.setCreateTime(new Date());
                learnManagerList.add(learnManager);
            }
            learnManagerMapper.insertList(learnManagerList);
        }
        //查询任务总览里面的指定角色
        LambdaQueryWrapper<TrainingJobUser> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingJobUser::getJobId, job.getJobId())
                .eq(TrainingJobUser::getJobType, 8);
        List<TrainingJobUser> jobUser2 = jobUserMapper.selectList(wrapper2);
        if(!CollectionUtils.isEmpty(jobUser2)){
            // Null user ids are dropped and duplicates collapsed, so each role appears once. If
            // nothing remains, no insert runs.
            List<Integer> jobUserIds = jobUser2.stream().map(TrainingJobUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(jobUserIds)) {
                List<TrainingLearnManager> learnManagerList = new ArrayList<>();
                for (Integer userId : jobUserIds) {
                    TrainingLearnManager learnManager = new TrainingLearnManager();
                    learnManager.setShiftId(learnShift.getId());
                    //指定角色id
                    learnManager.setRoleId(userId);
                    learnManager.setManagerType(2);
                    learnManager.setCreater(job.getCreater());
                    learnManager.setCreateTime(new Date());
                    learnManagerList.add(learnManager);
                }
                //插入学习项目班次的管理人员表（指定角色）
                learnManagerMapper.insertList(learnManagerList);
            }
        }
        return job.getId();
    }

    @Override
    public void updateJobShiftTask(TrainingJobShiftTaskVo job){

        //把跟用户有关的业务先全部删除
        LambdaUpdateWrapper<TrainingJobUser> userWrapper = new LambdaUpdateWrapper<>();
        // Only manager (5) and lecturer (6) links of this job are cleared, so other job types
        // survive an update. The types are given here as strings.
        userWrapper.eq(TrainingJobUser::getJobId, job.getId()).in(TrainingJobUser::getJobType, Arrays.asList("5","6"));
        jobUserMapper.delete(userWrapper);
        //删除附件
        LambdaUpdateWrapper<TrainingJobDocument> docWrapper = new LambdaUpdateWrapper<>();
        docWrapper.eq(TrainingJobDocument::getJobId, job.getId());
        jobDocumentMapper.delete(docWrapper);

        List<TrainingLecturer> lecturerList = job.getLecturerList();
        List<TrainingJobDocument> documentList = job.getDocumentList();
        List<Users> managerList = job.getManagerList();
        //存放讲师id
        if(!CollectionUtils.isEmpty(lecturerList)) {
            for (TrainingLecturer lecturer : lecturerList) {
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setLecturerId(lecturer.getId());
                jobUser.setJobId(job.getId());
                jobUser.setJobType(6);
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);
            }
        }
        if (!CollectionUtils.isEmpty(managerList)) {
            for (Users manager : managerList) {
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setUserId(manager.getId());
                jobUser.setJobId(job.getId());
                jobUser.setJobType(5);
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);
            }
        }
        //存放附件
        if(!CollectionUtils.isEmpty(documentList)){
            for (TrainingJobDocument document : documentList) {
                document.setJobId(job.getId());
                document.setType(2);
                document.setCreater(job.getCreater());
                document.setCreateTime(new Date());
                jobDocumentMapper.insert(document);
            }
        }
        // updateTimeById runs before updateById, which then writes the incoming entity's fields.
        jobShiftTaskMapper.updateTimeById(job.getId());
        jobShiftTaskMapper.updateById(job);


        //修改前端设置至线下培训班
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LambdaQueryWrapper<TrainingLearnShift> wrapper1 = new LambdaQueryWrapper<>();
                    // "limit 1" makes selectOne tolerate several shifts per job, but only the
                    // first one returned is synced.
                    wrapper1.eq(TrainingLearnShift::getJobShiftId, job.getId()).last(" limit 1");
                    TrainingLearnShift learnShift = learnShiftMapper.selectOne(wrapper1);
                    if(learnShift != null){
                        learnShift.setShiftName(job.getTaskName());
                        learnShift.setStartTime(job.getStartTime());
                        learnShift.setEndTime(job.getEndTime());
                        learnShift.setGroupName(job.getTaskOrganize());
                        learnShift.setSupplemenName(job.getAddContent());
                        learnShiftMapper.updateById(learnShift);

                        LambdaQueryWrapper<TrainingTaskSchedule> wrapper2 = new LambdaQueryWrapper<>();
                        wrapper2.eq(TrainingTaskSchedule::getShiftId, learnShift.getId()).last(" limit 1");
                        TrainingTaskSchedule taskSchedule = scheduleMapper.selectOne(wrapper2);
                        // selectOne may return null when the shift has no schedule row. The null
                        // dereference here is then caught and logged, and the rest of the sync,
                        // including the project task and teacher rows, is skipped.
                        scheduleMapper.updateSignTimeById(taskSchedule.getId());

                        // Both mapper updates run before updateById below, which writes the fields
                        // set on this entity afterwards.
                        scheduleMapper.updateTimeById(taskSchedule.getId());
                        taskSchedule.setTaskPlace(job.getTaskPlace());
                        taskSchedule.setStartTime(job.getStartTime());
                        taskSchedule.setEndTime(job.getEndTime());
                        taskSchedule.setSignStart(job.getSignStart());
                        taskSchedule.setSignStarts(job.getSignStarts());
                        taskSchedule.setSignEnd(job.getSignEnd());
                        taskSchedule.setSignEnds(job.getSignEnds());
                        taskSchedule.setPath(job.getPath());
                        taskSchedule.setDescription(job.getDescription());
                        taskSchedule.setIsOut(job.getIsOut());
                        // Scaled the same way as on insert, so the stored rate stays in the same
                        // unit: 0.85 becomes 85.00. A null outRate fails here and aborts the rest
                        // of the sync.
                        taskSchedule.setOutRate(job.getOutRate().multiply(new BigDecimal("100")));
                        taskSchedule.setIsScore(job.getIsScore());
                        taskSchedule.setFullScore(job.getFullScore());
                        taskSchedule.setQualifiedScore(job.getQualifiedScore());
                        // When the incoming lecturer list is empty, the lecturer id string already
                        // on the schedule is kept, not cleared.
                        if(!CollectionUtils.isEmpty(lecturerList)){
                            List<Integer> lectureIdList = lecturerList.stream().map(TrainingLecturer::getId).collect(Collectors.toList());
                            taskSchedule.setLecturerId(lectureIdList.stream().map(String::valueOf).collect(Collectors.joining(",")));
                        }
                        scheduleMapper.updateById(taskSchedule);

                        TrainingProjectTask projectTask = projectTaskMapper.selectById(taskSchedule.getTaskId());
                        projectTask.setTaskName(job.getTaskName());
                        projectTaskMapper.updateById(projectTask);

                        // Only teacher rows (type 3) are replaced. Supervisor and role rows (type
                        // 2), which insert copies from the parent job, are left untouched.
                        LambdaUpdateWrapper<TrainingLearnManager> wrapper3 = new LambdaUpdateWrapper<>();
                        wrapper3.eq(TrainingLearnManager::getShiftId, learnShift.getId())
                                .eq(TrainingLearnManager::getManagerType,3);
                        //先把管理人员表里面的讲师角色删掉
                        learnManagerMapper.delete(wrapper3);
                        if (!CollectionUtils.isEmpty(managerList)) {
                            for (Users manager : managerList) {
                                //插入学习项目班次的管理人员表（老师）
                                TrainingLearnManager learnManager = new TrainingLearnManager();
                                learnManager.setShiftId(learnShift.getId());
                                learnManager.setUserId(manager.getId());
                                //老师管理类型
                                learnManager.setManagerType(3);
                                learnManager.setCreater(job.getCreater());
                                learnManager.setCreateTime(new Date());
                                learnManagerMapper.insert(learnManager);
                            }
                        }
                    }
                }catch (Exception e){
                    log.error("同步给学习项目的线下班次任务内容",e);
                }
            }
        });
    }

    @Override
    public void deleteJobShiftTask(TrainingJobShiftTaskVo job){
        //把跟用户有关的业务先全部删除
        LambdaUpdateWrapper<TrainingJobUser> userWrapper = new LambdaUpdateWrapper<>();
        // Unlike update, no job type filter is applied here, so every user link of the job is
        // removed.
        userWrapper.eq(TrainingJobUser::getJobId, job.getId());
        jobUserMapper.delete(userWrapper);
        //删除附件
        LambdaUpdateWrapper<TrainingJobDocument> docWrapper = new LambdaUpdateWrapper<>();
        docWrapper.eq(TrainingJobDocument::getJobId, job.getId());
        jobDocumentMapper.delete(docWrapper);
        jobShiftTaskMapper.deleteById(job.getId());
        //学习班次任务记录
        LambdaUpdateWrapper<TrainingJobUserTask> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(TrainingJobUserTask::getShiftTaskId, job.getId());
        jobUserTaskMapper.delete(wrapper);
        //同步删除线下培训班
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LambdaQueryWrapper<TrainingLearnShift> wrapper1 = new LambdaQueryWrapper<>();
                    wrapper1.eq(TrainingLearnShift::getJobShiftId, job.getId()).last(" limit 1");
                    TrainingLearnShift learnShift = learnShiftMapper.selectOne(wrapper1);
                    if(learnShift != null){
                        //删除线下培训班
                        learnShiftMapper.deleteById(learnShift.getId());
                        LambdaQueryWrapper<TrainingTaskSchedule> wrapper5 = new LambdaQueryWrapper<>();
                        wrapper5.eq(TrainingTaskSchedule::getShiftId, learnShift.getId()).last(" limit 1");
                        TrainingTaskSchedule taskSchedule = scheduleMapper.selectOne(wrapper5);
                        //删除日程
                        scheduleMapper.deleteById(taskSchedule.getId());
                        //删除项目任务
                        projectTaskMapper.deleteById(taskSchedule.getTaskId());
                        LambdaUpdateWrapper<TrainingLearnManager> wrapper3 = new LambdaUpdateWrapper<>();
                        wrapper3.eq(TrainingLearnManager::getShiftId, learnShift.getId());
                        //删除班次的全部管理人员
                        learnManagerMapper.delete(wrapper3);
                    }
                }catch (Exception e){
                    log.error("同步给学习项目的线下班次任务内容",e);
                }
            }
        });
    }

}
