package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingPaperTurnsMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingPaperTurns;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.service.TrainingCourseService;
import java.util.ArrayList;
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
public class TrainingCourseServiceImpl implements TrainingCourseService {

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;

    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper;

    @Autowired
    private TrainingPaperTurnsMapper paperTurnsMapper;

    @Override
    public void saveCourseTaskStart(Integer id, Integer taskType, Integer userId, Integer taskId, Integer turns) {
        Date now = new Date();
        List<TrainingCourseUserTask> saveTaskList = new ArrayList<>();
        // A missing round falls back to round 1 for every branch that uses the caller's round.
        if(turns == null){
            turns = 1;
        }
        // taskType is unboxed here, so a null taskType throws a NullPointerException.
        if(taskType.intValue() == 1){
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingCourseStageTask::getTaskType, 1)
                    .eq(TrainingCourseStageTask::getTrainingId, id)
                    .eq(TrainingCourseStageTask::getIsProgress, 1)
                    .ne(null != taskId,TrainingCourseStageTask::getId,taskId).isNotNull(TrainingCourseStageTask::getCourseId);
            // The query matches type 1 stage tasks of this training that count toward progress and
            // have a course.
            List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);
            if(!ObjectUtils.isEmpty(taskId)) {
                // The task named by taskId is excluded from the query above and fetched here by id
                // alone, so it is included even when its type, training, progress flag or course
                // would not match; a missing row simply adds nothing.
                TrainingCourseStageTask task = courseStageTaskMapper.selectById(taskId);
                if(!ObjectUtils.isEmpty(task)) {
                    stageTaskList.add(task);
                }
            }

            if(!CollectionUtils.isEmpty(stageTaskList)){
                // distinct() guards against the same id appearing twice in the IN list; the later
                // loop still walks stageTaskList itself.
                List<Integer> stageTaskIds = stageTaskList.stream().map(TrainingCourseStageTask::getId).distinct().collect(Collectors.toList());
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingCourseUserTask::getUserId,userId).in(TrainingCourseUserTask::getTaskId,stageTaskIds)
                        .eq(TrainingCourseUserTask::getTurns,turns);
                List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
                Map<Integer,List<TrainingCourseUserTask>> map = new HashMap<>();
                if(!CollectionUtils.isEmpty(userTaskList)){
                    map = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
                }
                for (TrainingCourseStageTask stageTask : stageTaskList) {
                    List<TrainingCourseUserTask> userTasks = map.get(stageTask.getId());
                    // Only stage tasks with no record yet are queued for insert; existing records
                    // are left untouched in this branch.
                    if(CollectionUtils.isEmpty(userTasks)){
                        TrainingCourseUserTask userTask = new TrainingCourseUserTask();
                        userTask.setCourseId(stageTask.getCourseId());
                        userTask.setTaskId(stageTask.getId());
                        userTask.setUserId(userId);
                        userTask.setTurns(turns);   //采用系统默认的轮次
                        userTask.setStartTime(now);  //开始时间 当前时间
                        userTask.setTaskStatus(2);    //进步中
                        userTask.setEnterpriseId(stageTask.getEnterpriseId());
                        userTask.setCreater(userId);
                        userTask.setCreateTime(now);
                        saveTaskList.add(userTask);
                    }
                }
            }
        }else if(taskType.intValue() == 2){
            TrainingUserPaper userPaper = trainingUserPaperMapper.selectById(id);
            // StringUtils.isEmpty here only tests for null or an empty string, so it works as a
            // null check on the paper and its ids; any missing one ends the call without saving
            // anything.
            if(StringUtils.isEmpty(userPaper) || StringUtils.isEmpty(userPaper.getTrainingPaperId()) || StringUtils.isEmpty(userPaper.getUserId())){
                return;
            }
            Integer paperId = userPaper.getTrainingPaperId();
            // From here on the user comes from the paper record, and the userId passed in is
            // ignored for this branch.
            userId = userPaper.getUserId();
            LambdaQueryWrapper<TrainingPaperTurns> wrapper0 = new LambdaQueryWrapper<>();
            wrapper0.eq(TrainingPaperTurns::getPaperId, paperId)
                    .eq(TrainingPaperTurns::getTurnType, 4)
                    .orderByDesc(TrainingPaperTurns::getTurns);
            List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(wrapper0);
            if(!CollectionUtils.isEmpty(paperTurnsList)) {
                for (TrainingPaperTurns paperTurns : paperTurnsList) {
                    LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
                    wrapper2.eq(TrainingCourseUserTask::getUserId,userId).eq(TrainingCourseUserTask::getCourseId,paperTurns.getProjectId())
                            .eq(TrainingCourseUserTask::getTaskId,paperTurns.getTaskId())
                            .eq(TrainingCourseUserTask::getTurns,paperTurns.getTurns());
                    List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
                    // Each round gets its own record keyed by user, course, task and round number,
                    // so the same task can hold one record per round.
                    if(CollectionUtils.isEmpty(userTaskList)){
                        TrainingCourseUserTask userTask = new TrainingCourseUserTask();
                        userTask.setCourseId(paperTurns.getProjectId());
                        userTask.setTaskId(paperTurns.getTaskId());
                        userTask.setUserId(userId);
                        userTask.setTurns(paperTurns.getTurns());
                        userTask.setStartTime(now);  //开始时间 当前时间
                        userTask.setTaskStatus(2);    //进步中
                        userTask.setEnterpriseId(paperTurns.getEnterpriseId());
                        userTask.setCreater(userId);
                        userTask.setCreateTime(now);
                        saveTaskList.add(userTask);
                    }else {
                        for (TrainingCourseUserTask courseUserTask : userTaskList) {
                            // A record with no start time is marked started and in progress;
                            // records that already started keep their time and status.
                            if(StringUtils.isEmpty(courseUserTask.getStartTime())){
                                courseUserTask.setStartTime(new Date());  //开始时间 当前时间
                                courseUserTask.setTaskStatus(2);    //进步中
                                courseUserTaskMapper.updateById(courseUserTask);
                            }
                        }
                    }
                }
            }else {
                LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingCourseStageTask::getTaskType, 2)
                        .eq(TrainingCourseStageTask::getPaperId, paperId).isNotNull(TrainingCourseStageTask::getCourseId);
                List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);
                if(!CollectionUtils.isEmpty(stageTaskList) && !StringUtils.isEmpty(userId)){
                    List<Integer> stageTaskIds = stageTaskList.stream().map(TrainingCourseStageTask::getId).collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
                    // Unlike the other branches, this lookup does not filter by round, so a record
                    // from any round counts as existing.
                    wrapper2.eq(TrainingCourseUserTask::getUserId,userId).in(TrainingCourseUserTask::getTaskId,stageTaskIds);
                    List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
                    Map<Integer,List<TrainingCourseUserTask>> map = new HashMap<>();
                    if(!CollectionUtils.isEmpty(userTaskList)){
                        map = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
                    }
                    for (TrainingCourseStageTask stageTask : stageTaskList) {
                        List<TrainingCourseUserTask> userTasks = map.get(stageTask.getId());
                        if(CollectionUtils.isEmpty(userTasks)){
                            TrainingCourseUserTask userTask = new TrainingCourseUserTask();
                            userTask.setCourseId(stageTask.getCourseId());
                            userTask.setTaskId(stageTask.getId());
                            userTask.setUserId(userId);
                            userTask.setTurns(turns);   //采用系统默认的轮次
                            userTask.setStartTime(now);  //开始时间 当前时间
                            userTask.setTaskStatus(2);    //进步中
                            userTask.setEnterpriseId(stageTask.getEnterpriseId());
                            userTask.setCreater(userId);
                            userTask.setCreateTime(now);
                            saveTaskList.add(userTask);
                        }else {
                            // This loops over every matching record of the user, not just the ones
                            // grouped under the current stage task, so the same unstarted records
                            // can be updated once per stage task that already has a record.
                            for (TrainingCourseUserTask courseUserTask : userTaskList) {
                                if(StringUtils.isEmpty(courseUserTask.getStartTime())){
                                    courseUserTask.setStartTime(new Date());  //开始时间 当前时间
                                    courseUserTask.setTaskStatus(2);    //进步中
                                    courseUserTaskMapper.updateById(courseUserTask);
                                }
                            }
                        }
                    }
                }
            }
        }else if(taskType.intValue() == 5){
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingCourseStageTask::getTaskType, 5)
                    .eq(TrainingCourseStageTask::getMaterialId, id)
                    .eq(TrainingCourseStageTask::getIsProgress, 1)
                    .ne(null != taskId,TrainingCourseStageTask::getId,taskId).isNotNull(TrainingCourseStageTask::getCourseId);
            List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);
            // As with type 1, the task named by taskId is added without the material, progress or
            // course filters.
            if(!ObjectUtils.isEmpty(taskId)) {
                TrainingCourseStageTask task = courseStageTaskMapper.selectById(taskId);
                if(!ObjectUtils.isEmpty(task)) {
                    stageTaskList.add(task);
                }
            }
            // A null or empty user skips the whole branch, since records must belong to a user.
            if(!CollectionUtils.isEmpty(stageTaskList) && !StringUtils.isEmpty(userId)){
                List<Integer> stageTaskIds = stageTaskList.stream().map(TrainingCourseStageTask::getId).distinct().collect(Collectors.toList());
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingCourseUserTask::getUserId,userId).in(TrainingCourseUserTask::getTaskId,stageTaskIds).eq(TrainingCourseUserTask::getTurns,turns);
                List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
                Map<Integer,List<TrainingCourseUserTask>> map = new HashMap<>();
                if(!CollectionUtils.isEmpty(userTaskList)){
                    map = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
                }
                for (TrainingCourseStageTask stageTask : stageTaskList) {
                    List<TrainingCourseUserTask> userTasks = map.get(stageTask.getId());
                    if(CollectionUtils.isEmpty(userTasks)){
                        TrainingCourseUserTask userTask = new TrainingCourseUserTask();
                        userTask.setCourseId(stageTask.getCourseId());
                        userTask.setTaskId(stageTask.getId());
                        userTask.setUserId(userId);
                        userTask.setTurns(turns);   //采用系统默认的轮次
                        userTask.setStartTime(now);  //开始时间 当前时间
                        userTask.setTaskStatus(2);    //进步中
                        userTask.setEnterpriseId(stageTask.getEnterpriseId());
                        userTask.setCreater(userId);
                        userTask.setCreateTime(now);
                        saveTaskList.add(userTask);
                    }
                }
            }
        }else if(taskType.intValue() == 6 && taskId != null){
            TrainingCourseStageTask trainingCourseStageTask = courseStageTaskMapper.selectById(taskId);
            if (ObjectUtils.isEmpty(trainingCourseStageTask) || StringUtils.isEmpty(userId)) {
                return;
            }

            LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
            // Ordering by id ascending makes the first row the oldest record, which is the one
            // kept below.
            wrapper2.eq(TrainingCourseUserTask::getUserId,userId)
                    .eq(TrainingCourseUserTask::getTaskId,taskId)
                    .eq(TrainingCourseUserTask::getTurns,turns)
                    .orderByAsc(TrainingCourseUserTask::getId);
            List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);

            // Type 6 sets status 1 on both the kept and the new record, while the other branches
            // set 2, which the original comment marks as in progress.
            int taskStatus = 1;
            if(!CollectionUtils.isEmpty(userTaskList)){
                // keep the oldest record and delete the duplicates
                for (int i=0;i<userTaskList.size();i++) {
                    if(i==0) {
                        TrainingCourseUserTask userTask = userTaskList.get(0);
                        //说明已经参加
                        if (userTask.getStartTime() == null) {
                            userTask.setStartTime(now);
                        }
                        userTask.setTaskStatus(taskStatus);
                        courseUserTaskMapper.updateById(userTask);
                    }else{
                        TrainingCourseUserTask userTask = userTaskList.get(i);
                        courseUserTaskMapper.deleteById(userTask.getId());
                    }
                }
            }else{
                TrainingCourseUserTask userTask = new TrainingCourseUserTask();
                userTask.setCourseId(trainingCourseStageTask.getCourseId());
                userTask.setTaskId(trainingCourseStageTask.getId());
                userTask.setUserId(userId);
                userTask.setStartTime(now);
                userTask.setTaskStatus(taskStatus);
                userTask.setTurns(turns);
                userTask.setEnterpriseId(trainingCourseStageTask.getEnterpriseId());
                userTask.setCreater(userId);
                userTask.setCreateTime(now);
                saveTaskList.add(userTask);
            }
        }

        // All new records are written in one batch insert at the end, while updates and deletes
        // above run one row at a time as they are found.
        if(!CollectionUtils.isEmpty(saveTaskList)){
            courseUserTaskMapper.insertList(saveTaskList);
        }
    }
}
