package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.TrainingAttachMapper;
import com.teldatro.training.mapper.TrainingAttachUserMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterAttachUserMapper;
import com.teldatro.training.mapper.TrainingChapterVideoMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingVideoMapper;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingAttachUser;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingChapterAttachUser;
import com.teldatro.training.model.TrainingChapterVideo;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingVideo;
import com.teldatro.training.service.TrainingJobCertificationService;

import java.util.Date;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {

    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;

    @Autowired
    private TrainingAttachUserMapper trainingAttachUserMapper;

    @Autowired
    private TrainingAttachMapper trainingAttachMapper;

    @Autowired
    private TrainingVideoMapper trainingVideoMapper;

    @Autowired
    private TrainingChapterAttachUserMapper trainingChapterAttachUserMapper;

    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;

    @Autowired
    private TrainingChapterVideoMapper trainingChapterVideoMapper;

    @Override
    public void updateTrainingStatus(Integer trainingId, Integer userId) {
        Training training = trainingMapper.selectById(trainingId);
        // 根据培训id查询所有关联的任务
        LambdaQueryWrapper<TrainingJobStageTask> wrapper1 = new LambdaQueryWrapper<>();
        // Only stage tasks of type 1 that are linked to this training are handled.
        wrapper1.eq(TrainingJobStageTask::getTrainingId, trainingId)
                .eq(TrainingJobStageTask::getTaskType, 1);
        List<TrainingJobStageTask> jobStageTaskList = jobStageTaskMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(jobStageTaskList)) {
            for (TrainingJobStageTask jobStageTask : jobStageTaskList) {
                // 获取该任务下所有的人员
                List<Integer> jobUserList = selectJobUserListByJobId(jobStageTask.getJobId());
                // Only jobs whose user list includes this user are processed. An empty list, or
                // one that does not include the user, skips this stage task.
                if (!CollectionUtils.isEmpty(jobUserList)) {
                    if (!jobUserList.contains(userId)) {
                        continue;
                    }
                } else {
                    continue;
                }
                LambdaQueryWrapper<TrainingJobUserTask> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingJobUserTask::getStageTaskId, jobStageTask.getId())
                        .eq(TrainingJobUserTask::getUserId, userId)
                        .orderByDesc(TrainingJobUserTask::getId);
                List<TrainingJobUserTask> jobUserTaskList = jobUserTaskMapper.selectList(wrapper2);
                TrainingJobUserTask jobUserTask = null;
                if (!CollectionUtils.isEmpty(jobUserTaskList)) {
                    jobUserTask = jobUserTaskList.get(0);
                    if (jobUserTaskList.size() > 1) {
                        // Rows are ordered by id descending, so index 0 is the newest; every older
                        // row for the same stage task and user is deleted, which leaves at most
                        // one record per stage task and user.
                        for (int i = 1; i < jobUserTaskList.size(); i++) {
                            jobUserTaskMapper.deleteById(jobUserTaskList.get(i).getId());
                        }
                    }
                }
                // When no record exists, one is created with task type 1 and status 1 and inserted
                // at once, so the updateById below has an id to update.
                if (jobUserTask == null) {
                    jobUserTask = new TrainingJobUserTask();
                    jobUserTask.setJobId(jobStageTask.getJobId());
                    jobUserTask.setStageTaskId(jobStageTask.getId());
                    jobUserTask.setTaskType(1);
                    jobUserTask.setTaskStatus(1);
                    jobUserTask.setUserId(userId);
                    jobUserTask.setEnterpriseId(jobStageTask.getEnterpriseId());
                    jobUserTask.setCreateTime(new Date());
                    jobUserTask.setCreaterId(userId);
                    jobUserTaskMapper.insert(jobUserTask);
                }
                // The branch chooses between the chapter tables and the plain attachment tables.
                // Unboxing getIsChapter throws a NullPointerException when the value is null, and
                // so does a training that selectById did not find.
                if (training.getIsChapter() == 1) {
                    // 如果是章节培训
                    LambdaQueryWrapper<TrainingChapterAttachUser> wrapper3 = new LambdaQueryWrapper<>();
                    wrapper3.eq(TrainingChapterAttachUser::getTrainingId, trainingId)
                            .eq(TrainingChapterAttachUser::getUserId, userId)
                            .orderByAsc(TrainingChapterAttachUser::getCreateTime);
                    List<TrainingChapterAttachUser> chapterAttachUserList = trainingChapterAttachUserMapper.selectList(wrapper3);
                    if (!CollectionUtils.isEmpty(chapterAttachUserList)) {
                        TrainingChapterAttachUser chapterAttachUser1 = chapterAttachUserList.get(0);
                        // An existing start time is kept. Only a record without one takes the
                        // creation time of the earliest study record, because the query sorts
                        // ascending by create time.
                        if (jobUserTask.getStartTime() == null) {
                            jobUserTask.setStartTime(chapterAttachUser1.getCreateTime());
                        }
                        // Use time is the sum of playSize across all study records, and a null
                        // playSize counts as 0. For example, 120, null and 60 give 180.
                        Integer playSize = 0;
                        for (TrainingChapterAttachUser chapterAttachUser : chapterAttachUserList) {
                            playSize = playSize + (chapterAttachUser.getPlaySize() != null ? chapterAttachUser.getPlaySize() : 0);
                        }
                        jobUserTask.setUseTime(playSize);
                        List<TrainingChapterAttachUser> trainingChapterAttachUsers = trainingChapterAttachUserMapper.selectAttachFinish(1, userId, trainingId, null, null);
                        // 完成状态下培训的章节和文件数量对比
                        if (!CollectionUtils.isEmpty(trainingChapterAttachUsers)) {
                            List<TrainingChapterAttach> attachList = trainingChapterAttachMapper.selectAllByTrainingId(trainingId);
                            List<TrainingChapterVideo> videoList = trainingChapterVideoMapper.selectAllByTrainingId(trainingId);
                            int count = (attachList == null ? 0 : attachList.size()) + (videoList == null ? 0 : videoList.size());
                            // Completion is reached when the number of finished records is at
                            // least the number of attachments plus videos. For example, 3
                            // attachments and 2 videos give 5, so 5 or more finished records mark
                            // the task done. If the training has no attachments or videos, the
                            // count is 0 and any finished record is enough.
                            if (trainingChapterAttachUsers.size() >= count) {
                                // The end time comes from the first element that the finish query
                                // returns, so it depends on how that query orders its rows.
                                jobUserTask.setEndTime(trainingChapterAttachUsers.get(0).getCreateTime());
                                jobUserTask.setTaskStatus(4);
                            }
                        }
                    } else {
                        // With no study records, the status is reset to 1, even if an earlier run
                        // had set it to 4.
                        jobUserTask.setTaskStatus(1);
                    }
                } else {
                    LambdaQueryWrapper<TrainingAttachUser> wrapper3 = new LambdaQueryWrapper<>();
                    wrapper3.eq(TrainingAttachUser::getTrainingId, trainingId)
                            .eq(TrainingAttachUser::getUserId, userId)
                            .orderByAsc(TrainingAttachUser::getCreateTime);
                    List<TrainingAttachUser> attachUserList = trainingAttachUserMapper.selectList(wrapper3);
                    if (!CollectionUtils.isEmpty(attachUserList)) {
                        TrainingAttachUser attachUser1 = attachUserList.get(0);
                        if (jobUserTask.getStartTime() == null) {
                            jobUserTask.setStartTime(attachUser1.getCreateTime());
                        }
                        // Use time is the sum of playSize across all study records, and a null
                        // playSize counts as 0.
                        Integer playSize = 0;
                        for (TrainingAttachUser attachUser : attachUserList) {
                            playSize = playSize + (attachUser.getPlaySize() != null ? attachUser.getPlaySize() : 0);
                        }
                        jobUserTask.setUseTime(playSize);
                        List<TrainingAttachUser> trainingAttachUsers = trainingAttachUserMapper.selectAttachIsFinish(1, userId, trainingId, null, null);
                        // 完成状态下培训的章节和文件数量对比
                        if (!CollectionUtils.isEmpty(trainingAttachUsers)) {
                            List<TrainingAttach> attachList = trainingAttachMapper.selectByTrainingId(trainingId);
                            List<TrainingVideo> videoList = trainingVideoMapper.selectByTrainingId(trainingId);
                            int count = (attachList == null ? 0 : attachList.size()) + (videoList == null ? 0 : videoList.size());
                            // Same rule as the chapter branch: finished records must be at least
                            // attachments plus videos. Null lists count as 0.
                            if (trainingAttachUsers.size() >= count) {
                                jobUserTask.setEndTime(trainingAttachUsers.get(0).getCreateTime());
                                jobUserTask.setTaskStatus(4);
                            }
                        }
                    } else {
                        // With no study records, the status goes back to 1.
                        jobUserTask.setTaskStatus(1);
                    }
                }
                // The record is written back before getIsFinishAllTask runs, so the job-level
                // check sees this stage task's new status.
                jobUserTaskMapper.updateById(jobUserTask);
                getIsFinishAllTask(jobUserTask.getJobId(), userId);
            }
        }
    }

}
