package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperTurnsMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingWorkUserAnswerMapper;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStage;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperTurns;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingWorkUserAnswer;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingCourseStageTaskVo;
import com.teldatro.training.vo.TrainingCourseStageVo;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;
import com.teldatro.training.vo.TrainingCourseVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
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
    private TrainingMaterialMapper materialMapper;

    @Autowired
    private TrainingCourseMapper courseMapper;
    @Autowired
    private TrainingCourseStageMapper courseStageMapper;
    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;
    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingPaperTurnsMapper paperTurnsMapper;
    @Autowired
    private TrainingPaperUserTurnsMapper paperUserTurnsMapper;
    @Autowired
    private TrainingCommonService commonService;
    @Autowired
    private TrainingExamMapper trainingExamMapper;
    @Autowired
    private TrainingWorkUserAnswerMapper trainingWorkUserAnswerMapper;

    @Override
    public TrainingCourseVo selectUserRelearnCourse(TrainingCourseStageTaskVo stageTaskVo, Users user) {
        TrainingCourseVo courseVo = new TrainingCourseVo();
        TrainingCourse course = courseMapper.selectById(stageTaskVo.getCourseId());
        BeanUtils.copyProperties(course, courseVo);
        // 查询阶段信息
        LambdaUpdateWrapper<TrainingCourseStage> courseStageWrapper = new LambdaUpdateWrapper<>();
        courseStageWrapper.eq(TrainingCourseStage::getCourseId, courseVo.getId());
        if (!StringUtils.isEmpty(stageTaskVo.getStageId())) {
            courseStageWrapper.eq(TrainingCourseStage::getId, stageTaskVo.getStageId());
        }
        courseStageWrapper.orderByAsc(TrainingCourseStage::getStageSort);
        List<TrainingCourseStage> courseStageList = courseStageMapper.selectList(courseStageWrapper);
        List<Integer> courseStageIdList = courseStageList.stream().map(TrainingCourseStage::getId).distinct().collect(Collectors.toList());
        LambdaUpdateWrapper<TrainingCourseStageTask> courseStageTaskWrapper = new LambdaUpdateWrapper<>();
        courseStageTaskWrapper.eq(TrainingCourseStageTask::getCourseId, courseVo.getId()).in(TrainingCourseStageTask::getStageId, courseStageIdList);
        courseStageTaskWrapper.orderByAsc(TrainingCourseStageTask::getTaskSort);
        List<TrainingCourseStageTask> courseStageTaskList = courseStageTaskMapper.selectList(courseStageTaskWrapper);
        Map<Integer, List<TrainingCourseStageTask>> taskMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(courseStageTaskList)) {
            taskMap = courseStageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getStageId));
        }

        // 用户
        LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingCourseUserTask::getUserId, stageTaskVo.getUserId()).orderByDesc(TrainingCourseUserTask::getId);
        List<TrainingCourseUserTask> userTasks = courseUserTaskMapper.selectList(wrapper1);
        Map<Integer, List<TrainingCourseUserTask>> courseUserTaskMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userTasks)) {
            courseUserTaskMap = userTasks.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
        }

        List<Integer> paperIdList = courseStageTaskList.stream().map(TrainingCourseStageTask::getPaperId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
        Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
        Map<Integer, List<TrainingPaperTurns>> paperTurnsMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(paperIdList)) {
            // 修正后的试卷
            LambdaQueryWrapper<TrainingPaperTurns> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingPaperTurns::getProjectId, courseVo.getId()).eq(TrainingPaperTurns::getTurnType, 4);
            List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(wrapper2);
            if (!CollectionUtils.isEmpty(paperTurnsList)) {
                paperIdList.addAll(paperTurnsList.stream().map(TrainingPaperTurns::getPaperId).distinct().collect(Collectors.toList()));
                paperIdList = paperIdList.stream().distinct().collect(Collectors.toList());
                paperTurnsMap = paperTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperTurns::getTaskId));
            }

            LambdaQueryWrapper<TrainingUserPaper> wrapper3 = new LambdaQueryWrapper<>();
            LambdaQueryWrapper<TrainingCourseStageTask> queryWrapper = new LambdaQueryWrapper();
            queryWrapper.eq(TrainingCourseStageTask::getCourseId, courseVo.getId()).in(TrainingCourseStageTask::getPaperId, paperIdList).in(TrainingCourseStageTask::getStageId, courseStageIdList);
            List<TrainingCourseStageTask> taskList = courseStageTaskMapper.selectList(queryWrapper);
            List<Integer> taskIdList = taskList.stream().map(TrainingCourseStageTask::getId).collect(Collectors.toList());
            wrapper3.in(TrainingUserPaper::getTrainingPaperId, paperIdList).eq(TrainingUserPaper::getUserId, stageTaskVo.getUserId()).eq(TrainingUserPaper::getSourceType, 5);
            wrapper3.in(TrainingUserPaper::getSourceTaskId, taskIdList);
            wrapper3.orderByDesc(TrainingUserPaper::getSubmitTime);
            List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapper3);

            if (!CollectionUtils.isEmpty(userPaperList)) {
                userPaperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
            }
        }

        // 学习资料信息
        List<Integer> materialIdList = courseStageTaskList.stream().map(TrainingCourseStageTask::getMaterialId).distinct().collect(Collectors.toList());
        Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(materialIdList)) {
            List<TrainingMaterial> materials = materialMapper.selectBatchIds(materialIdList);
            materialMap = materials.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
        }

        // 作业答案
        List<Integer> workIdList = courseStageTaskList.stream().map(TrainingCourseStageTask::getWorkId).distinct().collect(Collectors.toList());
        Map<Integer, List<TrainingWorkUserAnswer>> workUserAnswerMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(workIdList)) {
            LambdaQueryWrapper<TrainingWorkUserAnswer> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingWorkUserAnswer::getUserId, stageTaskVo.getUserId()).in(TrainingWorkUserAnswer::getWorkId, workIdList)
                    .eq(TrainingWorkUserAnswer::getSourceType, 5).eq(TrainingWorkUserAnswer::getSourceProjectId, stageTaskVo.getCourseId());
            wrapper2.orderByDesc(TrainingWorkUserAnswer::getId);
            List<TrainingWorkUserAnswer> trainingWorkUserAnswerList = trainingWorkUserAnswerMapper.selectList(wrapper2);
            if (!CollectionUtils.isEmpty(trainingWorkUserAnswerList)) {
                workUserAnswerMap = trainingWorkUserAnswerList.stream().collect(Collectors.groupingBy(TrainingWorkUserAnswer::getWorkId));
            }
        }


        LambdaQueryWrapper<TrainingPaperUserTurns> wrapper0 = new LambdaQueryWrapper<>();
        wrapper0.eq(TrainingPaperUserTurns::getUserId, stageTaskVo.getUserId()).eq(TrainingPaperUserTurns::getProjectId, stageTaskVo.getCourseId()).eq(TrainingPaperUserTurns::getTurnType, 4)
                .orderByDesc(TrainingPaperUserTurns::getTurns);
        List<TrainingPaperUserTurns> paperUserTurnsList = paperUserTurnsMapper.selectList(wrapper0);
        Map<Integer, List<TrainingPaperUserTurns>> uMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
            uMap = paperUserTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
        }

        List<TrainingCourseStageVo> stageVos = new ArrayList<>();
        for (TrainingCourseStage courseStage : courseStageList) {
            TrainingCourseStageVo courseStageVo = new TrainingCourseStageVo();
            BeanUtils.copyProperties(courseStage, courseStageVo);
            List<TrainingCourseStageTask> stageTaskList = taskMap.get(courseStage.getId());
            List<TrainingCourseUserTaskVo> userTaskVoList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(stageTaskList)) {
                Integer turns = 1;
                List<TrainingPaperUserTurns> paperUserTurns = uMap.get(courseStage.getId());
                if (!CollectionUtils.isEmpty(paperUserTurns)) {
                    turns = paperUserTurns.get(0).getTurns();
                }
                if (!StringUtils.isEmpty(stageTaskVo.getTurns())) {
                     turns = stageTaskVo.getTurns();
                }
                courseStageVo.setTurns(turns);
                for (TrainingCourseStageTask stageTask : stageTaskList) {
                    TrainingCourseUserTaskVo userTaskVo = new TrainingCourseUserTaskVo();
                    userTaskVo.setTaskName(stageTask.getTaskName());
                    userTaskVo.setTaskType(stageTask.getTaskType());
                    if (stageTask.getTaskType() == 5 && !StringUtils.isEmpty(stageTask.getMaterialId())) {
                        TrainingMaterial material = materialMap.get(stageTask.getMaterialId());
                        if (!ObjectUtils.isEmpty(material)) {
                            userTaskVo.setFileType(material.getFileType());
                            userTaskVo.setUrl(material.getMaterialPath());
                        }
                    }

                    TrainingCourseUserTask userTask = null;
                    // 任务可以有多轮
                    List<TrainingCourseUserTask> userTaskList = courseUserTaskMap.get(stageTask.getId());
                    if (CollectionUtils.isEmpty(userTaskList)) {
                        userTaskVo.setCourseId(stageTask.getCourseId());
                        userTaskVo.setUserId(stageTaskVo.getUserId());
                        userTaskVo.setTaskId(stageTask.getId());
                        userTaskVo.setTaskStatus(1);
                        userTaskVo.setTurns(turns);
                        userTaskVoList.add(userTaskVo);
                        continue;
                    } else {
                        // 查询turns轮数
                        for (TrainingCourseUserTask trainingCourseUserTask : userTaskList) {
                            if (trainingCourseUserTask.getTurns() != null && turns.equals(trainingCourseUserTask.getTurns())) {
                                userTask = trainingCourseUserTask;
                                break;
                            }
                        }
                        if (ObjectUtils.isEmpty(userTask)) {
                            userTaskVo.setCourseId(stageTask.getCourseId());
                            userTaskVo.setUserId(stageTaskVo.getUserId());
                            userTaskVo.setTaskId(stageTask.getId());
                            userTaskVo.setTaskStatus(1);
                            userTaskVo.setTurns(turns);
                            userTaskVoList.add(userTaskVo);
                            continue;
                        } else {
                            BeanUtils.copyProperties(userTask, userTaskVo);
                        }
                    }

                    if (stageTask.getTaskType() == 1 && !StringUtils.isEmpty(stageTask.getTrainingId())) {
                        // 查询阅读时长
                        Integer learnType = 4;
                        List<TrainingUserViewTimeVo> timeList = commonService.selectlearnProgress(stageTask.getTrainingId(), learnType, stageTask.getId(), stageTaskVo.getUserId(), turns, stageTask.getIsProgress());
                        if (!CollectionUtils.isEmpty(timeList)) {
                            BigDecimal readRate = BigDecimal.ZERO;
                            int times = 0;
                            for (TrainingUserViewTimeVo map : timeList) {
                                readRate = readRate.add(map.getReadRate());
                                times += map.getViewTimes();
                            }
                            userTaskVo.setReadRate(readRate.divide(new BigDecimal(timeList.size() + ""), 2, RoundingMode.DOWN));
                            userTaskVo.setTimeStr(DateUtils.getUseTimeFormal(times));
                        } else {
                            userTaskVo.setReadRate(BigDecimal.ZERO);
                        }
                    } else if (stageTask.getTaskType() == 2 && !StringUtils.isEmpty(stageTask.getPaperId())) {
                        List<TrainingPaperTurns> turnsList = paperTurnsMap.get(stageTask.getId());
                        Integer paperId = null;
                        if (!CollectionUtils.isEmpty(turnsList)) {
                            for (TrainingPaperTurns paperTurns : turnsList) {
                                if (paperTurns.getTurns().intValue() == turns.intValue()) {
                                    paperId = paperTurns.getPaperId();
                                }
                            }
                        }
                        if (paperId == null) {
                            paperId = stageTask.getPaperId();
                        }
                        userTaskVo.setPaperId(paperId);
                        List<TrainingUserPaper> userPapers = userPaperMap.get(paperId);

                        int paperCount = 0;
                        if (!CollectionUtils.isEmpty(userPapers)) {
                            paperCount = userPapers.size();

                            int totalTime = 0;
                            BigDecimal topScore = new BigDecimal(-1);
                            Double newScore = null;
                            for (TrainingUserPaper userPaper : userPapers) {
                                if (userPaper.getPaperStatus().equals(2)) {
                                    if (userPaper.getScore().doubleValue() >= topScore.doubleValue()) {
                                        topScore = userPaper.getScore();
                                    }
                                    if (newScore == null) {
                                        newScore = userPaper.getScore().doubleValue();
                                    }
                                }
                                if (!StringUtils.isEmpty(userPaper.getSubmitTime()) && !StringUtils.isEmpty(userPaper.getUpdateTime())) {
                                    totalTime += ((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000);
                                }
                            }
                            TrainingPaper paper = trainingPaperMapper.selectById(paperId);

                            TrainingExam exam = trainingExamMapper.selectById(paper.getExamId());

                            double passScore = (double) (paper.getPassLine() * exam.getScore().doubleValue()) / 100.0;

                            if (paper.getScoreSelect() == null || (paper.getScoreSelect() != null && paper.getScoreSelect().equals(1))) {
                                if (newScore != null) {
                                    userTaskVo.setScore(new BigDecimal(newScore));
                                    if (newScore >= passScore) {
                                        userTaskVo.setTaskStatus(3);
                                    } else {
                                        userTaskVo.setTaskStatus(5);
                                    }
                                } else {
                                    userTaskVo.setTaskStatus(6);
                                }
                            } else if (paper.getScoreSelect() != null && paper.getScoreSelect().equals(0)) {
                                if (topScore.doubleValue() > -1) {
                                    userTaskVo.setScore(topScore);
                                    if (topScore.doubleValue() >= passScore) {
                                        userTaskVo.setTaskStatus(3);
                                    } else {
                                        userTaskVo.setTaskStatus(5);
                                    }
                                } else {
                                    userTaskVo.setTaskStatus(6);
                                }
                            }
                            totalTime /= paperCount;
                            userTaskVo.setTimeStr(DateUtils.getUseTimeFormal(totalTime));
                        }
                        userTaskVo.setPaperCount(paperCount);
                    } else if (stageTask.getTaskType() == 5 && !StringUtils.isEmpty(stageTask.getMaterialId())) {
                        TrainingMaterial material = materialMap.get(stageTask.getMaterialId());
                        if (!ObjectUtils.isEmpty(material)) {
                            // 阅读进度
                            BigDecimal finishTime = BigDecimal.ZERO;
                            if (material.getIsVideo() == 1) {
                                finishTime = new BigDecimal(material.getDuration().toString());
                            } else {
                                finishTime = StringUtils.isEmpty(material.getFinishTime()) ? BigDecimal.ZERO : new BigDecimal(material.getFinishTime().intValue());
                            }
                            int learnType = 4;
                            if (stageTask.getIsProgress() == 1) {
                                learnType = 0;
                            }
                            TrainingUserViewTimeVo trainingViewVo = commonService.selectMaterialViewTime(stageTaskVo.getUserId(), learnType == 0 && turns == 1 ? null : stageTask.getId(), learnType, material.getId(), turns);
                            if (!StringUtils.isEmpty(trainingViewVo)) {
                                BigDecimal viewTime = new BigDecimal(StringUtils.isEmpty(trainingViewVo.getViewTimes()) ? "0" : trainingViewVo.getViewTimes().toString());
                                BigDecimal readRate = finishTime.compareTo(new BigDecimal(0)) > 0 ? viewTime.divide(finishTime, 2, RoundingMode.DOWN) : BigDecimal.ONE;
                                userTaskVo.setReadRate(readRate.compareTo(new BigDecimal(1)) >= 0 ? BigDecimal.ONE : readRate);
                                int times = viewTime.intValue();
                                userTaskVo.setTimeStr(DateUtils.getUseTimeFormal(times));
                            } else {
                                userTaskVo.setReadRate(BigDecimal.ZERO);
                            }
                        }
                    } else if (stageTask.getTaskType() == 6 && !StringUtils.isEmpty(stageTask.getWorkId())) {
                        // 查询答案
                        userTaskVo.setWorkId(stageTask.getWorkId());
                        if (userTaskVo.getStartTime() != null && userTaskVo.getEndTime() != null) {
                            if (DateUtils.format(userTaskVo.getStartTime(), "yyyy-MM-dd HH:mm").equals(DateUtils.format(userTaskVo.getEndTime(), "yyyy-MM-dd HH:mm"))) {
                                userTaskVo.setStartTime(null);
                            } else {
                                int times = (int) ((userTaskVo.getEndTime().getTime() - userTaskVo.getStartTime().getTime()) / 1000);
                                userTaskVo.setTimeStr(DateUtils.getUseTimeFormal(times));
                            }
                        }

                        List<TrainingWorkUserAnswer> trainingWorkUserAnswerList = workUserAnswerMap.get(stageTask.getWorkId());
                        if (!CollectionUtils.isEmpty(trainingWorkUserAnswerList)) {
                            for (TrainingWorkUserAnswer trainingWorkUserAnswer : trainingWorkUserAnswerList) {
                                if (trainingWorkUserAnswer.getTurns() != null && trainingWorkUserAnswer.getTurns().equals(turns)) {
                                    userTaskVo.setWorkUserAnswerId(trainingWorkUserAnswer.getId());
                                    userTaskVo.setScore(trainingWorkUserAnswer.getScore());
                                    break;
                                }
                            }
                        }
                    }
                    userTaskVoList.add(userTaskVo);
                }
            }
            courseStageVo.setUserTaskList(userTaskVoList);
            stageVos.add(courseStageVo);
        }
        courseVo.setStageList(stageVos);

        return courseVo;
    }

}
