package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperQuestionMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {

    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    @Autowired
    private TrainingExamMapper examMapper ;
    @Autowired
    private TrainingPaperQuestionMapper paperQuestionMapper;
    @Autowired
    private TrainingCommonService commonService;

    @Override
    public void updatePaperStatus(Integer userPaperId) {
        TrainingUserPaper trainingUserPaper = trainingUserPaperMapper.selectById(userPaperId);
        // Only papers with source type 4 are handled. Anything else, or a missing paper, ends the
        // method without changes.
        if (ObjectUtils.isEmpty(trainingUserPaper) || trainingUserPaper.getSourceType() == null || trainingUserPaper.getSourceType() != 4) return;
        TrainingPaper paper = trainingPaperMapper.selectById(trainingUserPaper.getTrainingPaperId());
        Integer userId = trainingUserPaper.getUserId();
        if (trainingUserPaper.getSourceTaskId() != null) {
            Date now = new Date();
            TrainingJobStageTask trainingJobStageTask = jobStageTaskMapper.selectById(trainingUserPaper.getSourceTaskId());
            if (ObjectUtils.isEmpty(trainingJobStageTask)) return;
            List<Integer> jobUserList = selectJobUserListByJobId(trainingJobStageTask.getJobId());
            // The membership check applies only when the job returns a non-empty user list. An
            // empty list lets any user through.
            if (!CollectionUtils.isEmpty(jobUserList) && !jobUserList.contains(userId)) return;
            TrainingJobUserTask trainingJobUserTask = new TrainingJobUserTask();
            LambdaQueryWrapper<TrainingJobUserTask> wrapper = new LambdaQueryWrapper<>();
            // Ordering by descending ID makes get(0) below the most recent user-task row.
            wrapper.eq(TrainingJobUserTask::getUserId, userId).eq(TrainingJobUserTask::getStageTaskId, trainingJobStageTask.getId()).orderByDesc(TrainingJobUserTask::getId);
            List<TrainingJobUserTask> trainingJobUserTaskList = jobUserTaskMapper.selectList(wrapper);
            if (trainingJobStageTask.getTaskType() == 1 && trainingJobStageTask.getTrainingId() != null) {
                List<TrainingUserViewTimeVo> timeList = commonService.selectlearnProgress(trainingJobStageTask.getTrainingId(), 3, trainingJobStageTask.getId(), userId, 1, trainingJobStageTask.getIsSync());
                if (!CollectionUtils.isEmpty(timeList)) {
                    // is starts at 1 and drops to 0 as soon as any view entry is unfinished. times
                    // sums the view counts. startDate takes the earliest start and endDate the
                    // latest end.
                    Date startDate = null,endDate = null;Integer is = 1,times  = 0;
                    for (TrainingUserViewTimeVo vo : timeList) {
                        if (vo.getIsFinish() == 0) is = 0;
                        times += vo.getViewTimes();
                        if (vo.getStartDate() != null) {
                            if (startDate != null) {
                                if (startDate.after(vo.getStartDate())) startDate = vo.getStartDate();
                            }else {
                                startDate = vo.getStartDate();
                            }
                        }
                        if (vo.getEndDate() != null) {
                            if (endDate != null) {
                                if (endDate.before(vo.getEndDate())) endDate = vo.getEndDate();
                            }else {
                                endDate = vo.getEndDate();
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(trainingJobUserTaskList)) {
                        trainingJobUserTask = trainingJobUserTaskList.get(0);
                        // An existing start time is never overwritten, so the first recorded start
                        // is kept.
                        if (StringUtils.isEmpty(trainingJobUserTask.getStartTime())) trainingJobUserTask.setStartTime(startDate);
                        // Task status 4 means every learning item is finished. Otherwise the
                        // status becomes 1.
                        if (is == 1) {
                            trainingJobUserTask.setTaskStatus(4);
                            trainingJobUserTask.setEndTime(now);
                        }else {
                            trainingJobUserTask.setTaskStatus(1);
                        }
                        jobUserTaskMapper.updateById(trainingJobUserTask);
                    }else {
                        trainingJobUserTask.setJobId(trainingJobStageTask.getJobId());
                        trainingJobUserTask.setStageTaskId(trainingJobStageTask.getId());
                        trainingJobUserTask.setTaskType(1);
                        trainingJobUserTask.setUserId(userId);
                        if (is == 1) {
                            trainingJobUserTask.setTaskStatus(4);
                        }else {
                            trainingJobUserTask.setTaskStatus(1);
                        }
                        trainingJobUserTask.setStartTime(startDate);
                        // A new record gets the current time as its end time even when the task is
                        // not finished.
                        trainingJobUserTask.setEndTime(now);
                        trainingJobUserTask.setUseTime(times);
                        trainingJobUserTask.setEnterpriseId(trainingJobStageTask.getEnterpriseId());
                        trainingJobUserTask.setCreateTime(now);
                        trainingJobUserTask.setCreaterId(userId);
                        jobUserTaskMapper.insert(trainingJobUserTask);
                    }
                }
            }else {
                // Exam-type stage tasks are rated through the common service, using only submitted
                // papers for this exact stage task.
                TrainingExam exam = examMapper.selectById(paper.getExamId());
                LambdaQueryWrapper<TrainingUserPaper> wper = new LambdaQueryWrapper<>();
                wper.eq(TrainingUserPaper::getTrainingPaperId, paper.getId()).eq(TrainingUserPaper::getUserId, userId)
                        .isNotNull(TrainingUserPaper::getSubmitTime).eq(TrainingUserPaper::getSourceType, 4).eq(TrainingUserPaper::getSourceTaskId, trainingUserPaper.getSourceTaskId()).
                        orderByDesc(TrainingUserPaper::getId);
                List<TrainingUserPaper> userPapers = trainingUserPaperMapper.selectList(wper);
                Map<String, Object> paperStatusMap = commonService.isPaperStatus(paper, exam, userPapers);
                // The status codes from the common service are mapped to task statuses: 1 becomes
                // 2, 2 becomes 4, and 3 becomes 3. Any other code keeps status 1.
                Integer taskStatus = 1;
                if (paperStatusMap.get("status").toString().equals("1")) {
                    taskStatus = 2;
                }else if (paperStatusMap.get("status").toString().equals("2")) {
                    taskStatus = 4;
                }else if (paperStatusMap.get("status").toString().equals("3")) {
                    taskStatus = 3;
                }
                Date startDate = null,endDate = null;
                Integer userTime = 0;
                if (!CollectionUtils.isEmpty(userPapers)) {
                    Integer num = 0;
                    for (TrainingUserPaper userPaper : userPapers) {
                        if (userPaper.getUpdateTime() != null) {
                            if (startDate != null) {
                                if (startDate.after(userPaper.getUpdateTime())) startDate = userPaper.getUpdateTime();
                            }else {
                                startDate = userPaper.getUpdateTime();
                            }
                        }
                        if (userPaper.getSubmitTime() != null) {
                            if (endDate != null) {
                                if (endDate.before(userPaper.getSubmitTime())) endDate = userPaper.getSubmitTime();
                            }else {
                                endDate = userPaper.getSubmitTime();
                            }
                        }
                        if (userPaper.getSubmitTime() != null && userPaper.getUpdateTime() != null) {
                            // Seconds between the paper's update time and its submit time.
                            Integer time = (int) (userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000;
                            userTime += time;
                            num ++;
                        }
                    }
                    // useTime is the average duration across papers that have both timestamps, not
                    // the sum. For example, 120 s and 180 s give 150.
                    if (num != 0) userTime = userTime / num;
                }
                if (!CollectionUtils.isEmpty(trainingJobUserTaskList)) {
                    trainingJobUserTask = trainingJobUserTaskList.get(0);
                    trainingJobUserTask.setTaskStatus(taskStatus);
                    // An existing start time is preserved. Only a missing one is filled with the
                    // current time.
                    if (StringUtils.isEmpty(trainingJobUserTask.getStartTime())) trainingJobUserTask.setStartTime(now);
                    trainingJobUserTask.setEndTime(now);
                    trainingJobUserTask.setUseTime(userTime);
                    trainingJobUserTask.setScore(new BigDecimal(paperStatusMap.get("score").toString()));
                    jobUserTaskMapper.updateById(trainingJobUserTask);
                }else {
                    trainingJobUserTask.setJobId(trainingJobStageTask.getJobId());
                    trainingJobUserTask.setStageTaskId(trainingJobStageTask.getId());
                    trainingJobUserTask.setTaskType(2);
                    trainingJobUserTask.setUserId(userId);
                    trainingJobUserTask.setTaskStatus(taskStatus);
                    // A new record takes the earliest update time and the latest submit time from
                    // the papers. An update, by contrast, uses the current time.
                    trainingJobUserTask.setStartTime(startDate);
                    trainingJobUserTask.setEndTime(endDate);
                    trainingJobUserTask.setUseTime(userTime);
                    trainingJobUserTask.setScore(new BigDecimal(paperStatusMap.get("score").toString()));
                    trainingJobUserTask.setEnterpriseId(trainingJobStageTask.getEnterpriseId());
                    trainingJobUserTask.setCreateTime(now);
                    trainingJobUserTask.setCreaterId(userId);
                    jobUserTaskMapper.insert(trainingJobUserTask);
                }
            }
            // The user-task produced by either branch is passed on for analysis. When the learning
            // list was empty, this object is still the blank new instance.
            saveFinishStudentAnalyse(trainingJobUserTask);
        }else {
            // Without a source task ID, the submission is applied to every exam-type stage task
            // that uses this paper. The paper's score selection determines which attempt counts
            // for each task.
            Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = new HashMap<>();
            BigDecimal passLineScore = BigDecimal.ZERO;
            if (!ObjectUtils.isEmpty(paper)) {
                if (paper.getExamId() != null) {
                    TrainingExam trainingExam = examMapper.selectById(paper.getExamId());
                    // The pass line is a percentage of the exam's score. For example, an exam
                    // score of 100 with a pass line of 80 gives 100 × 0.80 = 80.
                    passLineScore = trainingExam.getScore().multiply(new BigDecimal(paper.getPassLine() * 0.01));
                }else {
                    BigDecimal totalScore = paperQuestionMapper.selectScoreByPaperId(trainingUserPaper.getTrainingPaperId());
                    // Without an exam, the pass line is a percentage of the summed question scores
                    // for this paper, and it defaults to 60 when none is set. For example, a total
                    // of 50 gives 30.
                    passLineScore = totalScore.multiply(new BigDecimal((StringUtils.isEmpty(paper.getPassLine()) ? 60 : paper.getPassLine()) * 0.01));
                }
                // A missing score selection is treated as 1, meaning the last submission is used.
                // Any value other than 0 or 1 leaves the map empty, so no stage task is updated
                // below.
                Integer scoreSelect = paper.getScoreSelect() == null ? 1 : paper.getScoreSelect();
                if (scoreSelect == 0) {//最高分
                    LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
                    wrapper.eq(TrainingUserPaper::getTrainingPaperId, trainingUserPaper.getTrainingPaperId()).eq(TrainingUserPaper::getUserId, trainingUserPaper.getUserId()).eq(TrainingUserPaper::getSourceType, 4)
                            .isNotNull(TrainingUserPaper::getSourceTaskId).orderByDesc(TrainingUserPaper::getScore);
                    List<TrainingUserPaper> userPaperList1 = trainingUserPaperMapper.selectList(wrapper);
                    if (!CollectionUtils.isEmpty(userPaperList1)) {
                        // Papers are grouped by their source task ID, keeping the database order
                        // inside each group. The merge function appends to the first list, so
                        // within each task the best-scoring or latest paper stays at index 0.
                        trainingUserPaperMap = userPaperList1.stream().collect(Collectors.toMap(TrainingUserPaper::getSourceTaskId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                            oldList.addAll(newList);
                            return oldList;
                        }));
                    }
                }else if (scoreSelect == 1) { // 最后一次
                    LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
                    wrapper.eq(TrainingUserPaper::getTrainingPaperId, trainingUserPaper.getTrainingPaperId()).eq(TrainingUserPaper::getUserId, trainingUserPaper.getUserId()).eq(TrainingUserPaper::getSourceType, 4)
                            .isNotNull(TrainingUserPaper::getSourceTaskId).orderByDesc(TrainingUserPaper::getSubmitTime);
                    List<TrainingUserPaper> userPaperList2 = trainingUserPaperMapper.selectList(wrapper);
                    if (!CollectionUtils.isEmpty(userPaperList2)) {
                        trainingUserPaperMap = userPaperList2.stream().collect(Collectors.toMap(TrainingUserPaper::getSourceTaskId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                            oldList.addAll(newList);
                            return oldList;
                        }));
                    }
                }
            }
            Integer userTime = 0;
            LambdaQueryWrapper<TrainingUserPaper> wrapper0 = new LambdaQueryWrapper<>();
            wrapper0.eq(TrainingUserPaper::getTrainingPaperId, trainingUserPaper.getTrainingPaperId()).eq(TrainingUserPaper::getUserId, trainingUserPaper.getUserId()).eq(TrainingUserPaper::getSourceType, 4);
            List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapper0);
            if (!CollectionUtils.isEmpty(userPaperList)) {
                Integer num = 0;
                for (TrainingUserPaper userPaper : userPaperList) {
                    if (userPaper.getSubmitTime() != null && userPaper.getUpdateTime() != null) {
                        Integer time = (int) (userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000;
                        userTime += time;
                        num ++;
                    }
                }
                // This average covers every source-type-4 paper for this paper and user, across
                // all stage tasks, so each task below receives the same useTime.
                if (num != 0) userTime = userTime / num;
            }
            LambdaQueryWrapper<TrainingJobStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingJobStageTask::getPaperId, trainingUserPaper.getTrainingPaperId()).eq(TrainingJobStageTask::getTaskType, 2);
            List<TrainingJobStageTask> jobStageTaskList = jobStageTaskMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(jobStageTaskList)) {
                for (TrainingJobStageTask jobStageTask : jobStageTaskList) {
                    TrainingUserPaper userPaperAct = null;
                    List<TrainingUserPaper> userPapers = trainingUserPaperMap.get(jobStageTask.getId());
                    if (!CollectionUtils.isEmpty(userPapers)) {
                        for (TrainingUserPaper userPaper : userPapers) {
                            // The first paper in the list whose status is not 1 is preferred. Its
                            // position in that list follows the ordering chosen above, by score or
                            // by submit time. The first element is used only when every paper has
                            // status 1.
                            if (userPaper.getPaperStatus() != 1) {
                                userPaperAct = userPaper;
                                break;
                            }
                        }
                        if (ObjectUtils.isEmpty(userPaperAct)) userPaperAct = userPapers.get(0);
                        List<Integer> jobUserList = selectJobUserListByJobId(jobStageTask.getJobId());
                        // Here, unlike the single-task branch, an empty user list skips the task,
                        // so a user is updated only when explicitly listed.
                        if (!CollectionUtils.isEmpty(jobUserList) && jobUserList.contains(trainingUserPaper.getUserId())) {
                            LambdaQueryWrapper<TrainingJobUserTask> wrapper2 = new LambdaQueryWrapper<>();
                            wrapper2.eq(TrainingJobUserTask::getStageTaskId, jobStageTask.getId()).eq(TrainingJobUserTask::getUserId, trainingUserPaper.getUserId());
                            List<TrainingJobUserTask> jobUserTaskList = jobUserTaskMapper.selectList(wrapper2);
                            TrainingJobUserTask jobUserTask = null;
                            if (!CollectionUtils.isEmpty(jobUserTaskList)) {
                                jobUserTask = jobUserTaskList.get(0);
                                // Only the first matching user-task row is kept, and any further
                                // rows for the same stage task and user are deleted. This leaves
                                // one row per pair.
                                if (jobUserTaskList.size() > 1) {
                                    for (int i = 1; i < jobUserTaskList.size();i ++) {
                                        jobUserTaskMapper.deleteById(jobUserTaskList.get(i).getId());
                                    }
                                }
                            }
                            if (!ObjectUtils.isEmpty(jobUserTask)) {
                                // 作业结果
                                if (userPaperAct.getPaperStatus().equals(1)) {
                                    jobUserTask.setTaskStatus(2);
                                } else {
                                    // A score equal to the pass line counts as a pass, because
                                    // compareTo below 1 means the pass line is less than or equal
                                    // to the score. For example, with a pass line of 60 and a
                                    // score of 60, the status is 4.
                                    if(passLineScore.compareTo(userPaperAct.getScore()) < 1) {
                                        jobUserTask.setTaskStatus(4);
                                    }else {
                                        jobUserTask.setTaskStatus(3);
                                    }
                                    jobUserTask.setScore(userPaperAct.getScore());
                                }
                                jobUserTask.setUseTime(userTime);
                                // Start and end times come from the chosen paper, not from the
                                // current time.
                                jobUserTask.setStartTime(userPaperAct.getUpdateTime());
                                jobUserTask.setEndTime(userPaperAct.getSubmitTime());
                                jobUserTaskMapper.updateById(jobUserTask);
                            }else {
                                jobUserTask = new TrainingJobUserTask();
                                jobUserTask.setJobId(jobStageTask.getJobId());
                                jobUserTask.setStageTaskId(jobStageTask.getId());
                                jobUserTask.setTaskType(2);
                                jobUserTask.setUserId(userPaperAct.getUserId());
                                jobUserTask.setStartTime(userPaperAct.getUpdateTime());
                                jobUserTask.setEndTime(userPaperAct.getSubmitTime());
                                jobUserTask.setUseTime(userTime);
                                jobUserTask.setEnterpriseId(jobStageTask.getEnterpriseId());
                                jobUserTask.setCreateTime(new Date());
                                if (userPaperAct.getPaperStatus().equals(1)) {
                                    jobUserTask.setTaskStatus(2);
                                } else {
                                    if(passLineScore.compareTo(userPaperAct.getScore()) < 1) {
                                        jobUserTask.setTaskStatus(4);
                                    }else {
                                        jobUserTask.setTaskStatus(3);
                                    }
                                    jobUserTask.setScore(userPaperAct.getScore());
                                }
                                jobUserTaskMapper.insert(jobUserTask);
                            }
                            saveFinishStudentAnalyse(jobUserTask);
                        }
                    }
                }
            }
        }
    }

}
