package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingPaperTurnsMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStage;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingPaperTurns;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.vo.TrainingCourseStageVo;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {

    @Autowired
    private TrainingCourseMapper courseMapper;
    @Autowired
    private TrainingCourseStageMapper courseStageMapper;
    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;
    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper;
    @Autowired
    private TrainingPaperTurnsMapper paperTurnsMapper;
    @Autowired
    private TrainingPaperUserTurnsMapper paperUserTurnsMapper;

    @Override
    public void updateAppCourseRelearnNew(List<TrainingCourseStageVo> courseStageVoList, Users user) {

        // The list must be non-empty: its first element supplies the course id for every query
        // and, in mode 2, the only stage whose user turns decide the new turn number.
        TrainingCourseStageVo courseStageVo = courseStageVoList.get(0);

        TrainingCourse course = courseMapper.selectById(courseStageVo.getCourseId());

        LambdaQueryWrapper<TrainingPaperTurns> wrapper0 = new LambdaQueryWrapper<>();
        wrapper0.eq(TrainingPaperTurns::getProjectId, courseStageVo.getCourseId()).
                eq(TrainingPaperTurns::getTurnType, 4).
                orderByDesc(TrainingPaperTurns::getTurns);
        List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(wrapper0);
        Map<Integer, List<TrainingPaperTurns>> map = new HashMap<>();
        if (!CollectionUtils.isEmpty(paperTurnsList)) {
            // The map is keyed by task id, and since the query sorts turns descending, each task's
            // list starts with its highest turn, which the checks below read as that task's latest
            // copy.
            map = paperTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperTurns::getTaskId));
        }


        // Only relearn mode 1 (per stage) and 2 (whole course) change anything; any other value
        // returns with no writes, and a missing course makes the call fail here.
        if (course.getIsRelearn() == 1) {
            // 阶段内的任务全部重新学习

            for (TrainingCourseStageVo stageVo : courseStageVoList) {

                // A user with no turn record starts at turn 2; otherwise the next turn is one past
                // their highest, e.g. a highest turn of 3 gives 4.
                Integer newTurns = 2;

                LambdaQueryWrapper<TrainingPaperUserTurns> wrapper4 = new LambdaQueryWrapper<>();
                wrapper4.eq(TrainingPaperUserTurns::getProjectId, stageVo.getCourseId()).
                        eq(TrainingPaperUserTurns::getStageId, stageVo.getId()).
                        eq(TrainingPaperUserTurns::getTurnType, 4).
                        eq(TrainingPaperUserTurns::getUserId, user.getId()).
                        orderByDesc(TrainingPaperUserTurns::getTurns);
                List<TrainingPaperUserTurns> paperUserTurnsList = paperUserTurnsMapper.selectList(wrapper4);
                if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
                    newTurns = paperUserTurnsList.get(0).getTurns() + 1;
                }

                LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingCourseStageTask::getCourseId, stageVo.getCourseId()).
                        eq(TrainingCourseStageTask::getTaskType, 2).
                        eq(TrainingCourseStageTask::getStageId, stageVo.getId());
                List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);

                // Only tasks of type 2 have papers copied, while the reset below covers every task
                // in the stages.
                for (TrainingCourseStageTask stageTask : stageTaskList) {

                    List<TrainingPaperTurns> turnsList = map.get(stageTask.getId());

                    // A task gets a new paper copy only when it has none yet or its latest copy is
                    // older than the new turn. If another user already moved the task to this
                    // turn, its copy is reused rather than duplicated.
                    if (CollectionUtils.isEmpty(turnsList) || (!CollectionUtils.isEmpty(turnsList) && turnsList.get(0).getTurns() < newTurns)) {
                        // copyPaper is called once per qualifying task, so a stage with many such
                        // tasks copies many papers in one call.
                        Integer newPaperId = this.copyPaper(stageTask.getPaperId());

                        TrainingPaperTurns paperTurns = new TrainingPaperTurns();
                        paperTurns.setProjectId(stageTask.getCourseId());
                        paperTurns.setTaskId(stageTask.getId());
                        paperTurns.setPaperId(newPaperId);
                        paperTurns.setTurns(newTurns);
                        paperTurns.setTurnType(4);
                        paperTurns.setEnterpriseId(stageTask.getEnterpriseId());
                        paperTurns.setCreater(user.getId());
                        paperTurns.setCreateTime(new Date());
                        paperTurnsMapper.insert(paperTurns);
                    }
                }

                LambdaQueryWrapper<TrainingPaperUserTurns> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingPaperUserTurns::getProjectId, stageVo.getCourseId()).
                        eq(TrainingPaperUserTurns::getStageId, stageVo.getId()).
                        eq(TrainingPaperUserTurns::getUserId, user.getId()).
                        eq(TrainingPaperUserTurns::getTurnType, 4).
                        orderByDesc(TrainingPaperUserTurns::getTurns);
                List<TrainingPaperUserTurns> paperUserTurnList = paperUserTurnsMapper.selectList(wrapper2);

                // Only one user-turn row per stage is kept: the highest is raised to the new turn
                // and the rest are deleted, so later lookups see a single current turn.
                if (!CollectionUtils.isEmpty(paperUserTurnList)) {
                    TrainingPaperUserTurns paperUserTurns = paperUserTurnList.get(0);
                    paperUserTurns.setTurns(newTurns);
                    paperUserTurnsMapper.updateById(paperUserTurns);

                    if (paperUserTurnList.size() > 1) {
                        for (int i = 1; i < paperUserTurnList.size(); i++) {
                            paperUserTurnsMapper.deleteById(paperUserTurnList.get(i).getId());
                        }
                    }
                } else {
                    TrainingPaperUserTurns paperUserTurns = new TrainingPaperUserTurns();
                    paperUserTurns.setProjectId(stageVo.getCourseId());
                    paperUserTurns.setStageId(stageVo.getId());
                    paperUserTurns.setUserId(user.getId());
                    paperUserTurns.setTurns(newTurns);
                    paperUserTurns.setTurnType(4);
                    paperUserTurns.setEnterpriseId(course.getEnterpriseId());
                    paperUserTurns.setCreater(user.getId());
                    paperUserTurns.setCreateTime(new Date());
                    paperUserTurnsMapper.insert(paperUserTurns);
                }
            }

            //重置阶段内任务学习状态
            List<Integer> trainingCourseStageId = courseStageVoList.stream().map(TrainingCourseStage::getId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.in(TrainingCourseStageTask::getStageId, trainingCourseStageId);
            List<TrainingCourseStageTask> trainingCourseStageTaskList = courseStageTaskMapper.selectList(wrapper4);

            List<Integer> taskIds = trainingCourseStageTaskList.stream().map(TrainingCourseStageTask::getId).collect(Collectors.toList());

            // 重新学习课程，将记录全部修改成不是最新记录
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper3 = new LambdaUpdateWrapper<>();
            // If the listed stages have no tasks, taskIds is empty and this IN condition has
            // nothing to match.
            wrapper3.eq(TrainingCourseUserTask::getUserId, user.getId())
                    .in(TrainingCourseUserTask::getTaskId, taskIds);
            wrapper3.set(TrainingCourseUserTask::getIsLast, 0);
            // Passing null as the entity makes the update write only the fields set on the
            // wrapper, here isLast = 0 for this user's records on these tasks.
            courseUserTaskMapper.update(null, wrapper3);

        } else if (course.getIsRelearn() == 2) {
            // 课程内的任务全部重新学习


            Integer newTurns = 2;

            // In mode 2 the next turn comes from the user's turns on the first listed stage only,
            // yet it is applied to every stage of the course below.
            LambdaQueryWrapper<TrainingPaperUserTurns> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.eq(TrainingPaperUserTurns::getProjectId, courseStageVo.getCourseId()).
                    eq(TrainingPaperUserTurns::getStageId, courseStageVo.getId()).
                    eq(TrainingPaperUserTurns::getTurnType, 4).
                    eq(TrainingPaperUserTurns::getUserId, user.getId()).
                    orderByDesc(TrainingPaperUserTurns::getTurns);
            List<TrainingPaperUserTurns> paperUserTurnsList = paperUserTurnsMapper.selectList(wrapper4);
            if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
                newTurns = paperUserTurnsList.get(0).getTurns() + 1;
            }

            // Unlike mode 1 this covers type-2 tasks in every stage of the course, not just the
            // listed stages.
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingCourseStageTask::getCourseId, courseStageVo.getCourseId()).
                    eq(TrainingCourseStageTask::getTaskType, 2);
            List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);

            for (TrainingCourseStageTask stageTask : stageTaskList) {

                List<TrainingPaperTurns> turnsList = map.get(stageTask.getId());

                if (CollectionUtils.isEmpty(turnsList) || (!CollectionUtils.isEmpty(turnsList) && turnsList.get(0).getTurns() < newTurns)) {
                    Integer newPaperId = this.copyPaper(stageTask.getPaperId());

                    TrainingPaperTurns paperTurns = new TrainingPaperTurns();
                    paperTurns.setProjectId(stageTask.getCourseId());
                    paperTurns.setTaskId(stageTask.getId());
                    paperTurns.setPaperId(newPaperId);
                    paperTurns.setTurns(newTurns);
                    paperTurns.setTurnType(4);
                    paperTurns.setEnterpriseId(stageTask.getEnterpriseId());
                    paperTurns.setCreater(user.getId());
                    paperTurns.setCreateTime(new Date());
                    paperTurnsMapper.insert(paperTurns);
                }
            }

            LambdaQueryWrapper<TrainingCourseStage> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingCourseStage::getCourseId, courseStageVo.getCourseId());
            // Every stage of the course gets its user-turn row set to the same new turn, whether
            // or not the stage was in the list.
            List<TrainingCourseStage> stageList = courseStageMapper.selectList(wrapper2);

            for (TrainingCourseStage stage : stageList) {

                LambdaQueryWrapper<TrainingPaperUserTurns> wrapper3 = new LambdaQueryWrapper<>();
                wrapper3.eq(TrainingPaperUserTurns::getProjectId, courseStageVo.getCourseId()).
                        eq(TrainingPaperUserTurns::getStageId, stage.getId()).
                        eq(TrainingPaperUserTurns::getUserId, user.getId()).
                        eq(TrainingPaperUserTurns::getTurnType, 4).
                        orderByDesc(TrainingPaperUserTurns::getTurns);
                List<TrainingPaperUserTurns> paperUserTurnList = paperUserTurnsMapper.selectList(wrapper3);

                if (!CollectionUtils.isEmpty(paperUserTurnList)) {
                    TrainingPaperUserTurns paperUserTurns = paperUserTurnList.get(0);
                    paperUserTurns.setTurns(newTurns);
                    paperUserTurnsMapper.updateById(paperUserTurns);

                    if (paperUserTurnList.size() > 1) {
                        for (int i = 1; i < paperUserTurnList.size(); i++) {
                            paperUserTurnsMapper.deleteById(paperUserTurnList.get(i).getId());
                        }
                    }
                } else {
                    TrainingPaperUserTurns paperUserTurns = new TrainingPaperUserTurns();
                    paperUserTurns.setProjectId(stage.getCourseId());
                    paperUserTurns.setStageId(stage.getId());
                    paperUserTurns.setUserId(user.getId());
                    paperUserTurns.setTurns(newTurns);
                    paperUserTurns.setTurnType(4);
                    // Rows created here take the enterprise id from the stage, while mode 1 takes
                    // it from the course.
                    paperUserTurns.setEnterpriseId(stage.getEnterpriseId());
                    paperUserTurns.setCreater(user.getId());
                    paperUserTurns.setCreateTime(new Date());
                    paperUserTurnsMapper.insert(paperUserTurns);
                }
            }

            // 重新学习课程，将记录全部修改成不是最新记录
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper3 = new LambdaUpdateWrapper<>();
            // The reset is scoped by course id instead of task ids, so it clears isLast on all of
            // this user's task records in the course.
            wrapper3.eq(TrainingCourseUserTask::getCourseId, courseStageVo.getCourseId())
                    .eq(TrainingCourseUserTask::getUserId, user.getId());
            wrapper3.set(TrainingCourseUserTask::getIsLast, 0);
            courseUserTaskMapper.update(null, wrapper3);
        }
    }
}
