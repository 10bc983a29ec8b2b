package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingJobDocumentMapper;
import com.teldatro.training.mapper.TrainingJobShiftTaskMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingJobDocument;
import com.teldatro.training.model.TrainingJobShiftTask;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.vo.TrainingJobStageTaskVo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Service that edits and deletes the stage tasks of a job certification. For offline tasks (type
 * 3) it also copies the change to the linked shift tasks, learning shifts, schedules and project
 * tasks.
 */
@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {
    private static final Logger log = LoggerFactory.getLogger(TrainingJobCertificationServiceImpl.class);

    @Autowired
    private TrainingJobUserMapper jobUserMapper;
    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;
    @Autowired
    private TrainingJobDocumentMapper jobDocumentMapper;
    @Autowired
    private TrainingMapper trainingMapper;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingJobShiftTaskMapper jobShiftTaskMapper;
    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;
    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;
    @Autowired
    private TrainingChapterMapper trainingChapterMapper;
    @Autowired
    private TrainingAndMaterialMapper trainingAndMaterialMapper;
    @Autowired
    private TrainingLearnShiftMapper learnShiftMapper;
    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;
    @Autowired
    private TrainingProjectTaskMapper projectTaskMapper;
    @Autowired
    private TrainingLearnManagerMapper learnManagerMapper;
    @Autowired
    private TrainingOperateService trainingOperateService;


    /**
     * Unbounded cached pool: every type 3 update may start a new thread. Work submitted here runs
     * after updateJobStageTask has already returned, so the caller never waits for the sync and
     * never sees its errors.
     */
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();


    @Override
    public Integer updateJobStageTask(TrainingJobStageTaskVo job) {
        // The stage task row is updated for every task type. Only type 3 then rebuilds its
        // lecturers, documents and copies.
        jobStageTaskMapper.updateById(job);

        // For offline tasks the lecturer and document lists are replaced wholesale. Old rows are
        // deleted first, then the given lists are inserted. An empty or null list leaves the task
        // with none.
        if (job.getTaskType() == 3) {
            LambdaUpdateWrapper<TrainingJobUser> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.eq(TrainingJobUser::getJobId, job.getId())
                    .in(TrainingJobUser::getJobType, Arrays.asList("3", "4"));
            jobUserMapper.delete(wrapper1);

            LambdaUpdateWrapper<TrainingJobDocument> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingJobDocument::getJobId, job.getId())
                    .eq(TrainingJobDocument::getType, 1);
            jobDocumentMapper.delete(wrapper2);


            if (!CollectionUtils.isEmpty(job.getLecturerList())) {
                List<TrainingLecturer> lectureList = job.getLecturerList();
                for (TrainingLecturer lecturer : lectureList) {
                    TrainingJobUser jobUser = new TrainingJobUser();
                    jobUser.setJobId(job.getId());
                    // Lecturers bound directly to the stage task are stored with job type 4. The
                    // copies made for shift tasks below use type 6.
                    jobUser.setJobType(4);
                    jobUser.setLecturerId(lecturer.getId());
                    jobUser.setEnterpriseId(job.getEnterpriseId());
                    jobUser.setCreater(job.getCreater());
                    jobUser.setCreateTime(new Date());
                    jobUserMapper.insert(jobUser);
                }
            }

            if (!CollectionUtils.isEmpty(job.getDocumentList())) {
                List<TrainingJobDocument> documentList = job.getDocumentList();
                for (TrainingJobDocument document : documentList) {
                    // These document objects are changed in place and inserted. The async sync
                    // below reuses the same instances, resetting jobId and type for each shift
                    // task before inserting them again.
                    document.setJobId(job.getId());
                    document.setType(1);
                    document.setCreater(job.getCreater());
                    document.setCreateTime(new Date());
                    jobDocumentMapper.insert(document);
                }
            }

            // 同步给学习项目
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Every step of the sync is inside this try, so any failure is only logged.
                    // Rows already written by earlier iterations stay as they are, and nothing is
                    // rolled back.
                    try {
                        LambdaQueryWrapper<TrainingJobShiftTask> wrapper3 = new LambdaQueryWrapper<>();
                        wrapper3.eq(TrainingJobShiftTask::getTaskId, job.getId());
                        List<TrainingJobShiftTask> jobShiftTaskList = jobShiftTaskMapper.selectList(wrapper3);

                        if (!CollectionUtils.isEmpty(jobShiftTaskList)) {
                            for (TrainingJobShiftTask jobShiftTask : jobShiftTaskList) {
                                jobShiftTask.setTaskName(job.getTaskName());
                                jobShiftTask.setPath(job.getPath());
                                jobShiftTask.setDescription(job.getDescription());
                                jobShiftTask.setIsOut(job.getIsOut());
                                jobShiftTask.setOutRate(job.getOutRate());
                                jobShiftTask.setIsScore(job.getIsScore());
                                jobShiftTask.setFullScore(job.getFullScore());
                                jobShiftTask.setQualifiedScore(job.getQualifiedScore());
                                jobShiftTaskMapper.updateById(jobShiftTask);


                                // Shift-level lecturers (type 6) and documents (type 2) for this
                                // shift task are cleared and rebuilt from the stage task's lists.
                                // This mirrors the type 4 / type 1 handling above.
                                LambdaUpdateWrapper<TrainingJobUser> wrapper4 = new LambdaUpdateWrapper<>();
                                wrapper4.eq(TrainingJobUser::getJobId, jobShiftTask.getId())
                                        .eq(TrainingJobUser::getJobType, 6);
                                jobUserMapper.delete(wrapper4);

                                LambdaUpdateWrapper<TrainingJobDocument> wrapper5 = new LambdaUpdateWrapper<>();
                                wrapper5.eq(TrainingJobDocument::getJobId, jobShiftTask.getId())
                                        .eq(TrainingJobDocument::getType, 2);
                                jobDocumentMapper.delete(wrapper5);

                                if (!CollectionUtils.isEmpty(job.getLecturerList())) {
                                    List<TrainingLecturer> lectureList = job.getLecturerList();
                                    for (TrainingLecturer lecturer : lectureList) {
                                        TrainingJobUser jobUser = new TrainingJobUser();
                                        jobUser.setJobId(jobShiftTask.getId());
                                        jobUser.setJobType(6);
                                        jobUser.setLecturerId(lecturer.getId());
                                        jobUser.setEnterpriseId(job.getEnterpriseId());
                                        jobUser.setCreater(job.getCreater());
                                        jobUser.setCreateTime(new Date());
                                        jobUserMapper.insert(jobUser);
                                    }
                                }

                                if (!CollectionUtils.isEmpty(job.getDocumentList())) {
                                    List<TrainingJobDocument> documentList = job.getDocumentList();
                                    for (TrainingJobDocument document : documentList) {
                                        document.setJobId(jobShiftTask.getId());
                                        document.setType(2);
                                        document.setCreater(job.getCreater());
                                        document.setCreateTime(new Date());
                                        jobDocumentMapper.insert(document);
                                    }
                                }


                                LambdaQueryWrapper<TrainingLearnShift> wrapper6 = new LambdaQueryWrapper<>();
                                wrapper6.eq(TrainingLearnShift::getJobShiftId, jobShiftTask.getId());
                                // "limit 1" keeps selectOne to a single row. MyBatis-Plus
                                // selectOne throws when a query returns more than one row.
                                wrapper6.last(" limit 1");
                                TrainingLearnShift learnShift = learnShiftMapper.selectOne(wrapper6);
                                if (learnShift != null) {
                                    // The learning shift takes its name, times, group and
                                    // supplement from the shift task row as read from the
                                    // database. Only the fields set above come from the edited
                                    // stage task.
                                    learnShift.setShiftName(jobShiftTask.getTaskName());
                                    learnShift.setStartTime(jobShiftTask.getStartTime());
                                    learnShift.setEndTime(jobShiftTask.getEndTime());
                                    learnShift.setGroupName(jobShiftTask.getTaskOrganize());
                                    learnShift.setSupplemenName(jobShiftTask.getAddContent());

                                    learnShiftMapper.updateById(learnShift);

                                    LambdaQueryWrapper<TrainingTaskSchedule> wrapper7 = new LambdaQueryWrapper<>();
                                    wrapper7.eq(TrainingTaskSchedule::getShiftId, learnShift.getId());
                                    wrapper7.last(" limit 1");
                                    TrainingTaskSchedule taskSchedule = scheduleMapper.selectOne(wrapper7);

                                    // These two mapper calls run before the field updates below
                                    // and before updateById writes the schedule.
                                    scheduleMapper.updateSignTimeById(taskSchedule.getId());
                                    scheduleMapper.updateTimeById(taskSchedule.getId());

                                    taskSchedule.setTaskPlace(jobShiftTask.getTaskPlace());
                                    taskSchedule.setStartTime(jobShiftTask.getStartTime());
                                    taskSchedule.setEndTime(jobShiftTask.getEndTime());
                                    taskSchedule.setSignStart(jobShiftTask.getSignStart());
                                    taskSchedule.setSignStarts(jobShiftTask.getSignStarts());
                                    taskSchedule.setSignEnd(jobShiftTask.getSignEnd());
                                    taskSchedule.setSignEnds(jobShiftTask.getSignEnds());
                                    taskSchedule.setPath(jobShiftTask.getPath());
                                    taskSchedule.setDescription(jobShiftTask.getDescription());
                                    taskSchedule.setIsOut(jobShiftTask.getIsOut());
                                    // The shift task keeps the rate as a fraction, and the
                                    // schedule keeps it scaled by 100, e.g. 0.85 becomes 85.00.
                                    taskSchedule.setOutRate(jobShiftTask.getOutRate().multiply(new BigDecimal("100")));
                                    taskSchedule.setIsScore(jobShiftTask.getIsScore());
                                    taskSchedule.setFullScore(jobShiftTask.getFullScore());
                                    taskSchedule.setQualifiedScore(jobShiftTask.getQualifiedScore());
                                    // The schedule's lecturer column is overwritten only when
                                    // lecturers were given; otherwise its previous value stays.
                                    // The ids are comma-joined, e.g. lecturers 3 and 7 become
                                    // "3,7".
                                    if (!CollectionUtils.isEmpty(job.getLecturerList())) {
                                        List<TrainingLecturer> lectureList = job.getLecturerList();
                                        List<Integer> lectureIdList = lectureList.stream().map(TrainingLecturer::getId).collect(Collectors.toList());
                                        taskSchedule.setLecturerId(lectureIdList.stream().map(String::valueOf).collect(Collectors.joining(",")));
                                    }
                                    scheduleMapper.updateById(taskSchedule);


                                    // The project task that owns the schedule follows the stage
                                    // task's name.
                                    TrainingProjectTask projectTask = projectTaskMapper.selectById(taskSchedule.getTaskId());
                                    projectTask.setTaskName(job.getTaskName());
                                    projectTaskMapper.updateById(projectTask);
                                }

                            }
                        }
                    } catch (Exception e) {
                        log.error("同步给学习项目的线下班次任务内容",e);
                    }
                }
            });
        }
        return job.getId();
    }

    @Override
    public void deleteJobStageTask(TrainingJobStageTaskVo job) {
        // Loaded before anything is deleted, because its task type, binding flag, training/paper
        // ids and job id are still read after deleteById below.
        TrainingJobStageTask jobStageTask = jobStageTaskMapper.selectById(job.getId());

        // The first branch tests the type sent by the caller, and the other branches test the
        // stored type.
        if (job.getTaskType() == 3) {
            LambdaUpdateWrapper<TrainingJobUser> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.eq(TrainingJobUser::getJobId, job.getId())
                    .in(TrainingJobUser::getJobType, Arrays.asList("3", "4"));
            jobUserMapper.delete(wrapper1);

            LambdaUpdateWrapper<TrainingJobDocument> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingJobDocument::getJobId, job.getId())
                    .eq(TrainingJobDocument::getType, 1);
            jobDocumentMapper.delete(wrapper2);

        } else if (jobStageTask.getTaskType() == 1 && jobStageTask.getIsBinding() == 0) {

            LambdaUpdateWrapper<Training> wrapper0 = new LambdaUpdateWrapper<>();
            wrapper0.eq(Training::getId, jobStageTask.getTrainingId());
            trainingMapper.delete(wrapper0);

            LambdaUpdateWrapper<TrainingAndMaterial> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingAndMaterial::getTrainingId, jobStageTask.getTrainingId());
            trainingAndMaterialMapper.delete(wrapper2);

            // Only chapters not already flagged as deleted (isDel 0) are collected.
            LambdaQueryWrapper<TrainingChapter> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.eq(TrainingChapter::getTrainingId, jobStageTask.getTrainingId())
                    .eq(TrainingChapter::getIsDel,0);
            List<TrainingChapter> chapterList = trainingChapterMapper.selectList(wrapper3);

            if (!CollectionUtils.isEmpty(chapterList)){
                // Chapter ids are gathered before the chapters are removed, so the attachments can
                // still be found by chapter id.
                List<Integer> chapterIds = chapterList.stream().map(TrainingChapter::getId).collect(Collectors.toList());
                trainingChapterMapper.deleteBatchIds(chapterIds);

                LambdaUpdateWrapper<TrainingChapterAttach> wrapper4 = new LambdaUpdateWrapper<>();
                wrapper4.in(TrainingChapterAttach::getChapterId, chapterIds);
                trainingChapterAttachMapper.delete(wrapper4);
            }

        } else if (jobStageTask.getTaskType() == 2 && jobStageTask.getIsBinding() == 0) {

            // An unbound exam paper (type 2) is removed with the task. A bound paper is kept.
            LambdaUpdateWrapper<TrainingPaper> wrapper0 = new LambdaUpdateWrapper<>();
            wrapper0.eq(TrainingPaper::getId, jobStageTask.getPaperId());
            trainingPaperMapper.delete(wrapper0);
        }
        jobStageTaskMapper.deleteById(job.getId());

        // Every user's progress row for this stage task is removed. Completion is then recomputed
        // for the users returned by selectUserIdByNum for the job, since removing a task can
        // change whether they have finished all the remaining ones.
        LambdaUpdateWrapper<TrainingJobUserTask> wrappers = new LambdaUpdateWrapper<>();
        wrappers.eq(TrainingJobUserTask::getStageTaskId, job.getId());
        jobUserTaskMapper.delete(wrappers);
        List<Integer> jobUserFinishList = jobUserTaskMapper.selectUserIdByNum(jobStageTask.getJobId());

        if (!CollectionUtils.isEmpty(jobUserFinishList)) {
            for (Integer userId : jobUserFinishList) {
                getIsFinishAllTask(jobStageTask.getJobId(), userId);
            }
        }

        // Offline tasks also remove their copies: each shift task, its learning shift, that
        // shift's schedule, the schedule's project task and the shift's managers.
        if (job.getTaskType() == 3) {
            LambdaQueryWrapper<TrainingJobShiftTask> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.eq(TrainingJobShiftTask::getTaskId, job.getId());
            List<TrainingJobShiftTask> jobShiftTaskList = jobShiftTaskMapper.selectList(wrapper3);
            if (!CollectionUtils.isEmpty(jobShiftTaskList)) {
                for (TrainingJobShiftTask jobShiftTask : jobShiftTaskList) {
                    jobShiftTaskMapper.deleteById(jobShiftTask.getId());

                    LambdaQueryWrapper<TrainingLearnShift> wrapper4 = new LambdaQueryWrapper<>();
                    wrapper4.eq(TrainingLearnShift::getJobShiftId, jobShiftTask.getId());
                    wrapper4.last(" limit 1");
                    TrainingLearnShift learnShift = learnShiftMapper.selectOne(wrapper4);
                    // StringUtils.isEmpty on an object is true for null, so this acts as a null
                    // check on the learning shift.
                    if (!StringUtils.isEmpty(learnShift)) {
                        learnShiftMapper.deleteById(learnShift.getId());


                        LambdaQueryWrapper<TrainingTaskSchedule> wrapper5 = new LambdaQueryWrapper<>();
                        wrapper5.eq(TrainingTaskSchedule::getShiftId, learnShift.getId());
                        wrapper5.last(" limit 1");
                        TrainingTaskSchedule taskSchedule = scheduleMapper.selectOne(wrapper5);

                        scheduleMapper.deleteById(taskSchedule.getId());
                        projectTaskMapper.deleteById(taskSchedule.getTaskId());

                        LambdaUpdateWrapper<TrainingLearnManager> wrapper7 = new LambdaUpdateWrapper<>();
                        wrapper7.eq(TrainingLearnManager::getShiftId, learnShift.getId());
                        learnManagerMapper.delete(wrapper7);
                    }
                }

            }

        } else if (job.getTaskType() == 4) {
            // Type 4 tasks pass their operate-check cleanup to the operate service, with null as
            // the second argument.
            trainingOperateService.deleteOperateCheck(job.getOperateCheckId(), null);
        }
    }

    /**
     * Saves the display order exactly as the list is given. A null or empty list changes nothing.
     */
    @Override
    public void saveStageTaskSort(List<TrainingJobStageTaskVo> jobStageTaskVoList) {
        if (!CollectionUtils.isEmpty(jobStageTaskVoList)) {
            for (int i = 0; i < jobStageTaskVoList.size(); i++) {
                TrainingJobStageTaskVo stageTaskVo = jobStageTaskVoList.get(i);
                // Sort numbers are 1-based list positions, e.g. the third entry gets taskSort 3.
                // Rows not in the list keep their old sort value.
                stageTaskVo.setTaskSort(i+1);
                jobStageTaskMapper.updateById(stageTaskVo);
            }
        }
    }
}
