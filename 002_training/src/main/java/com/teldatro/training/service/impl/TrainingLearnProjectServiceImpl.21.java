package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.vo.TrainingProjectTaskVo;
import com.teldatro.training.vo.TrainingTaskScheduleVo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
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
    private TrainingLearnUserMapper learnUserMapper;
    @Autowired
    private TrainingLearnTaskUserMapper taskUserMapper;

    @Override
    public void saveTaskRate(List<TrainingTaskScheduleVo> scheduleVoList, Users user) {
        if (!CollectionUtils.isEmpty(scheduleVoList)) {
            // The project is taken from the first entry's task only; every entry is assumed to
            // belong to the same project.
            TrainingTaskScheduleVo scheduleVo = scheduleVoList.get(0);
            TrainingProjectTask projectTask = projectMapper.selectById(scheduleVo.getTaskId());

            TrainingLearnProject project = learnMapper.selectById(projectTask.getProjectId());

            LambdaQueryWrapper<TrainingLearnShift> wrapper0 = new LambdaQueryWrapper<>();
            wrapper0.eq(TrainingLearnShift::getProjectId, projectTask.getProjectId())
                    .eq(TrainingLearnShift::getStatus, 4);
            List<TrainingLearnShift> shiftList0 = shiftMapper.selectList(wrapper0);
            List<Integer> shiftIdList = new ArrayList<>();

            if (!CollectionUtils.isEmpty(shiftList0)) {
                shiftIdList = shiftList0.stream().map(TrainingLearnShift::getId).distinct().collect(Collectors.toList());
            }
            for (TrainingTaskScheduleVo vo : scheduleVoList) {
                LambdaUpdateWrapper<TrainingTaskSchedule> wrapper = new LambdaUpdateWrapper<>();
                wrapper.eq(TrainingTaskSchedule::getTaskId, vo.getTaskId());
                // With no status-4 shifts, every schedule row of the task is overwritten.
                if (!CollectionUtils.isEmpty(shiftIdList)) {
                    List<Integer> finalShiftIdList = shiftIdList;
                    // Rows of shifts in status 4 keep their own rates; the isNull branch is needed
                    // because NOT IN never matches a null shift id, and project-level rows have
                    // none.
                    wrapper.and(wp -> wp.notIn(TrainingTaskSchedule::getShiftId, finalShiftIdList)
                            .or()
                            .isNull(TrainingTaskSchedule::getShiftId));
                }
                scheduleMapper.update(vo, wrapper);
            }

            // Only shifts in status 2, 3 or 5 that have no job shift link are rescored.
            LambdaQueryWrapper<TrainingLearnShift> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingLearnShift::getProjectId, projectTask.getProjectId())
                    .in(TrainingLearnShift::getStatus, Arrays.asList(2, 3, 5))
                    .isNull(TrainingLearnShift::getJobShiftId);
            List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper1);

            if (!CollectionUtils.isEmpty(shiftList)) {
                List<Integer> shiftIds = shiftList.stream().map(TrainingLearnShift::getId).distinct().collect(Collectors.toList());
                LambdaQueryWrapper<TrainingLearnUser> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingLearnUser::getIsDelete, 0)
                        .in(TrainingLearnUser::getShiftId, shiftIds)
                        .isNotNull(TrainingLearnUser::getScore);
                List<TrainingLearnUser> learnUserList = learnUserMapper.selectList(wrapper2);

                if (!CollectionUtils.isEmpty(learnUserList)) {

                    LambdaQueryWrapper<TrainingTaskSchedule> wrapper3 = new LambdaQueryWrapper<>();
                    wrapper3.in(TrainingTaskSchedule::getShiftId, shiftIds)
                            .isNotNull(TrainingTaskSchedule::getTaskRate);
                    List<TrainingTaskSchedule> taskSchedules = scheduleMapper.selectList(wrapper3);

                    if (!CollectionUtils.isEmpty(taskSchedules)) {
                        // Keyed by schedule id, which is unique as a primary key, so toMap meets
                        // no duplicates here.
                        Map<Integer, TrainingTaskSchedule> map = taskSchedules.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));
                        List<Integer> userIds = learnUserList.stream().map(TrainingLearnUser::getUserId).distinct().collect(Collectors.toList());
                        LambdaQueryWrapper<TrainingLearnTaskUser> wrapper4 = new LambdaQueryWrapper<>();
                        wrapper4.in(TrainingLearnTaskUser::getShiftId, shiftIds)
                                .in(TrainingLearnTaskUser::getUserId, userIds)
                                .isNotNull(TrainingLearnTaskUser::getScore)
                                .isNull(TrainingLearnTaskUser::getJobUserTaskId);

                        List<TrainingLearnTaskUser> learnTaskUsers = taskUserMapper.selectList(wrapper4);
                        if (!CollectionUtils.isEmpty(learnTaskUsers)) {
                            // Groups a user's task scores by user id; duplicate keys merge by
                            // appending, so a user enrolled in several shifts gets one list
                            // holding rows from all of them, filtered by shift below.
                            Map<Integer, List<TrainingLearnTaskUser>> taskUserMap = learnTaskUsers.stream().collect(Collectors.toMap(TrainingLearnTaskUser::getUserId,
                                    e -> new ArrayList<>(Arrays.asList(e)),
                                    (List<TrainingLearnTaskUser> oldList, List<TrainingLearnTaskUser> newList) -> {
                                        oldList.addAll(newList);
                                        return oldList;
                                    }));

                            for (TrainingLearnUser learnUser : learnUserList) {
                                List<TrainingLearnTaskUser> taskUserList = taskUserMap.get(learnUser.getUserId());
                                Integer shiftId = learnUser.getShiftId();
                                BigDecimal score = new BigDecimal(0);
                                BigDecimal totalScore = new BigDecimal(0);
                                if (!CollectionUtils.isEmpty(taskUserList)) {
                                    for (TrainingLearnTaskUser learnTaskUser : taskUserList) {
                                        // A user's task rows can span shifts, so only rows from
                                        // this learn-user's own shift count; intValue() compares
                                        // values, not Integer identity.
                                        if (learnTaskUser.getShiftId().intValue() == shiftId.intValue()) {
                                            TrainingTaskSchedule taskSchedule = map.get(learnTaskUser.getProjectTaskScheduleId());
                                            // Skips task rows whose schedule isn't in the map,
                                            // meaning schedules of other shifts or schedules
                                            // without a task rate.
                                            if (!StringUtils.isEmpty(taskSchedule)) {
                                                // Each task adds score × rate × 0.01, rounded to one
                                                // decimal after each addition, so rounding builds up
                                                // per task. Example: score 80, rate 30 gives 24.0.
                                                score = score.add(learnTaskUser.getScore().multiply(taskSchedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01))).setScale(1, BigDecimal.ROUND_HALF_UP);
                                                // The maximum reachable score is weighted the same
                                                // way, e.g. full score 100 at rate 30 adds 30.0; it
                                                // is only used for the pass check below.
                                                totalScore = totalScore.add(taskSchedule.getFullScore().multiply(taskSchedule.getTaskRate()).multiply(BigDecimal.valueOf(0.01))).setScale(1, BigDecimal.ROUND_HALF_UP);
                                            }
                                        }
                                    }
                                }
                                // Users with no matching task rows are written back with score 0.
                                learnUser.setScore(score);
                                // Pass status is only set when the project's study type is 2;
                                // otherwise only the score is updated.
                                if (project.getStudyType() == 2) {
                                    // Passing needs score ≥ totalScore × passRate%. Example: total
                                    // 60.0 and pass rate 60 need at least 36.0; a tie counts as a
                                    // pass.
                                    if (score.compareTo(totalScore.multiply(project.getPassRate()).multiply(new BigDecimal(0.01))) < 0) {
                                        learnUser.setPassStatus(0);
                                    } else {
                                        learnUser.setPassStatus(1);
                                    }
                                }
                                learnUserMapper.updateById(learnUser);
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public List<TrainingProjectTaskVo> selectStudyRate(TrainingTaskScheduleVo scheduleVo, Users user) {
        List<TrainingProjectTaskVo> projectTaskVo = new ArrayList<>();
        LambdaQueryWrapper<TrainingProjectTask> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingProjectTask::getProjectId, scheduleVo.getProjectId())
                .in(TrainingProjectTask::getTaskType, Arrays.asList(2, 3))
                .orderByAsc(TrainingProjectTask::getSort);
        List<TrainingProjectTask> tasks = projectMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(tasks)) {
            for (TrainingProjectTask projectTask : tasks) {
                TrainingProjectTaskVo vo = new TrainingProjectTaskVo();
                BeanUtils.copyProperties(projectTask, vo);

                LambdaQueryWrapper<TrainingTaskSchedule> wrapper2 = new LambdaQueryWrapper<>();
                // The project-level schedule row has no shift id; limit 1 makes selectOne return a
                // single row when several exist.
                wrapper2.eq(TrainingTaskSchedule::getTaskId, vo.getId())
                        .isNull(TrainingTaskSchedule::getShiftId)
                        .last(" limit 1 ");
                TrainingTaskSchedule taskSchedule = scheduleMapper.selectOne(wrapper2);

                TrainingTaskScheduleVo taskScheduleVo = new TrainingTaskScheduleVo();
                BeanUtils.copyProperties(taskSchedule, taskScheduleVo);
                List<TrainingTaskScheduleVo> scheduleVoList = new ArrayList<>();
                scheduleVoList.add(taskScheduleVo);
                vo.setScheduleList(scheduleVoList);

                projectTaskVo.add(vo);
            }
        }
        return projectTaskVo;

    }

}
