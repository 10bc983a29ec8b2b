package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperTurnsMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.TrainingWorkUserAnswerMapper;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperTurns;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingWorkUserAnswer;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingChapterAttachVo;
import com.teldatro.training.vo.TrainingChapterVo;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;
import com.teldatro.training.vo.TrainingMaterialVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import com.teldatro.training.vo.TrainingsVo;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {

    private static final Logger log = LoggerFactory.getLogger(TrainingCourseServiceImpl.class);
    @Autowired
    private TrainingChapterMapper trainingChapterMapper;
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;
    @Autowired
    private TrainingMaterialMapper materialMapper;
    @Autowired
    private TrainingAndMaterialMapper andMaterialMapper;
    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;
    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingExamMapper examMapper;
    @Autowired
    private TrainingPaperTurnsMapper paperTurnsMapper;
    @Autowired
    private TrainingPaperUserTurnsMapper paperUserTurnsMapper;//用户试卷任务轮次记录表
    @Autowired
    private TrainingCommonService commonService;
    @Autowired
    private TrainingWorkUserAnswerMapper trainingWorkUserAnswerMapper;
    @Autowired
    private TrainingUserViewTimeMapper trainingUserViewTimeMapper;

    @Override
    public List<TrainingCourseUserTaskVo> selectCourseUserPaper(TrainingCourseUserTaskVo courseUserTaskVo, Users user) {
        List<TrainingCourseUserTaskVo> courseUserTaskVos = new ArrayList<>();
        try {
            TrainingCourseStageTask courseStageTask = courseStageTaskMapper.selectById(courseUserTaskVo.getTaskId());
            // StringUtils.isEmpty(Object) is true only for null or an empty string, so this only
            // checks that the stage task exists. If it is missing, the method returns an empty
            // list.
            if(!StringUtils.isEmpty(courseStageTask)){
                /**当前用户的任务进度*/
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper0 = new LambdaQueryWrapper<>();
                wrapper0.eq(TrainingCourseUserTask::getCourseId,courseStageTask.getCourseId());
                wrapper0.eq(TrainingCourseUserTask::getTaskId,courseStageTask.getId());
                wrapper0.eq(TrainingCourseUserTask::getUserId,courseUserTaskVo.getUserId());
                List<TrainingCourseUserTask> courseUserTasks = courseUserTaskMapper.selectList(wrapper0);
                Map<Integer, TrainingCourseUserTask> courseUserTaskMap = new HashMap<>();
                if(!CollectionUtils.isEmpty(courseUserTasks)){
                    // Progress rows are keyed by turn number. Two rows with the same turn make
                    // toMap throw IllegalStateException. The outer catch swallows it and the
                    // method returns an empty list.
                    courseUserTaskMap = courseUserTasks.stream().collect(Collectors.toMap(TrainingCourseUserTask::getTurns, Function.identity()));
                }
                //查询当前用户的轮次
                LambdaQueryWrapper<TrainingPaperUserTurns> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingPaperUserTurns::getProjectId,courseStageTask.getCourseId());
                wrapper1.eq(TrainingPaperUserTurns::getStageId,courseStageTask.getStageId());
                // Only turn records of type 4 count here, and the same type is used for the paper
                // turns of exam tasks below.
                wrapper1.eq(TrainingPaperUserTurns::getTurnType,4);
                wrapper1.eq(TrainingPaperUserTurns::getUserId,courseUserTaskVo.getUserId());
                wrapper1.orderByDesc(TrainingPaperUserTurns::getTurns);
                List<TrainingPaperUserTurns> paperUserTurnsList = paperUserTurnsMapper.selectList(wrapper1);
                Integer turns = 1;
                if(!CollectionUtils.isEmpty(paperUserTurnsList)){
                    // The list is sorted by turn descending, so the first row is the user's
                    // highest turn. With no rows the user is on turn 1, and the loop below then
                    // builds exactly one entry.
                    turns = paperUserTurnsList.get(0).getTurns();
                }
                //查询试卷轮次
                Map<Integer,TrainingPaperTurns> paperTurnsMap = new HashMap<>();
                //查询当前用户的试卷作答
                Map<Integer,List<TrainingUserPaper>> userPaperMap = new HashMap<>();
                TrainingMaterial material = new TrainingMaterial();
                BigDecimal score = new BigDecimal(100);
                Map<Integer,TrainingMaterial> materialsMap = new HashMap<>();
                Map<Integer,TrainingUserViewTimeVo> viewTimeVoMap = new HashMap<>();
                Map<Integer, List<TrainingChapterAttach>> chapterAttachMap = new HashMap<>();
                List<TrainingChapter> chapterList = new ArrayList<>();
                Map<Integer,List<TrainingWorkUserAnswer>> trainingWorkUserAnswerMap = new HashMap<>();
                Map<Integer,TrainingPaper> papersMap = new HashMap<>();
                //1=培训(含材料资料、试卷）
                if(courseStageTask.getTaskType()==1){
                    /**培训材料资料*/
                    LambdaQueryWrapper<TrainingAndMaterial> wrapper2 = new LambdaQueryWrapper<>();
                    wrapper2.eq(TrainingAndMaterial::getTrainingId,courseStageTask.getTrainingId());
                    List<TrainingAndMaterial> andMaterialList = andMaterialMapper.selectList(wrapper2);
                    if(!CollectionUtils.isEmpty(andMaterialList)){
                        List<Integer> materialIds = andMaterialList.stream().map(TrainingAndMaterial::getMaterialId).distinct().collect(Collectors.toList());
                        List<TrainingMaterial> materials = materialMapper.selectBatchIds(materialIds);
                        materialsMap = materials.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                        // Learn type 4 scopes view time to this task. Type 0 is used only when the
                        // task tracks progress.
                        int learnType = 4;
                        if(courseStageTask.getIsProgress() == 1){
                            learnType = 0;
                        }
                        // With learn type 0 on the first turn, both the training id and the task
                        // id are passed as null. With learn type 0 on later turns, only the task
                        // id is null. With type 4, both ids are always passed.
                        List<TrainingUserViewTimeVo> userViewTimeVos = trainingUserViewTimeMapper.selectViewTimeByUserMaterial(courseUserTaskVo.getUserId()
                                                                                , courseUserTaskVo.getTurns()
                                                                                ,learnType == 0 && turns == 1 ? null : courseStageTask.getTrainingId()
                                                                                ,learnType
                                                                                ,learnType == 0 ? null : courseStageTask.getId());
                        if(!CollectionUtils.isEmpty(userViewTimeVos)){
                            // View time is keyed by material id. A second row for the same
                            // material makes toMap throw, and the outer catch then yields an empty
                            // or partial result.
                            viewTimeVoMap = userViewTimeVos.stream().collect(Collectors.toMap(TrainingUserViewTime::getMaterialId, Function.identity()));
                        }
                    }
                    /**培训章节*/
                    chapterList = trainingChapterMapper.selectByTrainingId(courseStageTask.getTrainingId());
                    if(!CollectionUtils.isEmpty(chapterList)){
                        //培训章节培训材料、试卷
                        List<TrainingChapterAttach> attachList = trainingChapterAttachMapper.selectAllByTrainingId(courseStageTask.getTrainingId());
                        if(!CollectionUtils.isEmpty(attachList)){
                            chapterAttachMap = attachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getChapterId));
                            // Attaches that hold only a material add a null id to this list. The
                            // list is therefore non-empty whenever any attach exists.
                            List<Integer> paperId = attachList.stream().map(TrainingChapterAttach::getPaperId).distinct().collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(paperId)){
                                /**查询用户试卷用户答卷列表*/
                                LambdaQueryWrapper<TrainingUserPaper> wrapper4 = new LambdaQueryWrapper<>();
                                wrapper4.eq(TrainingUserPaper::getUserId,courseUserTaskVo.getUserId());
                                wrapper4.in(TrainingUserPaper::getTrainingPaperId,paperId);
                                // Source type 5 marks answer sheets taken inside a course task.
                                // The course id is stored as the source project.
                                wrapper4.eq(TrainingUserPaper::getSourceType,5);
                                wrapper4.eq(TrainingUserPaper::getSourceProjectId,courseStageTask.getCourseId());
                                wrapper4.eq(TrainingUserPaper::getSourceTaskId,courseUserTaskVo.getTaskId());
                                // Training tasks count only submitted sheets, unlike exam tasks
                                // below. The ascending create-time order is relied on when the
                                // latest or first attempt is picked.
                                wrapper4.isNotNull(TrainingUserPaper::getSubmitTime);
                                wrapper4.orderByAsc(TrainingUserPaper::getCreateTime);
                                List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapper4);
                                if(!CollectionUtils.isEmpty(userPaperList)){
                                    userPaperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                                }
                                List<TrainingPaper> papers = trainingPaperMapper.selectBatchIds(paperId);
                                if(!CollectionUtils.isEmpty(papers)){
                                    papersMap = papers.stream().collect(Collectors.toMap(TrainingPaper::getId, Function.identity()));
                                }

                            }
                        }

                    }
                }else if(courseStageTask.getTaskType()==2){
                    /**查询当前用户的试卷答卷信息*/
                    List<Integer> paperIdList = new ArrayList<>();
                    // The stage task's own paper serves turn 1. Papers for later turns come from
                    // the turn table.
                    paperIdList.add(courseStageTask.getPaperId());
                    /**其他轮次的试卷*/
                    LambdaQueryWrapper<TrainingPaperTurns> wrapper2 = new LambdaQueryWrapper<>();
                    wrapper2.eq(TrainingPaperTurns::getProjectId,courseStageTask.getCourseId());
                    wrapper2.eq(TrainingPaperTurns::getTaskId,courseStageTask.getId());
                    wrapper2.eq(TrainingPaperTurns::getTurnType,4);
                    List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(wrapper2);
                    if(!CollectionUtils.isEmpty(paperTurnsList)){
                        // A later-turn paper is looked up by turn number. Duplicate turn rows for
                        // this task make toMap throw.
                        paperTurnsMap = paperTurnsList.stream().collect(Collectors.toMap(TrainingPaperTurns::getTurns, Function.identity()));
                        List<Integer> paperIds = paperTurnsList.stream().map(TrainingPaperTurns::getPaperId).distinct().collect(Collectors.toList());
                        paperIdList.addAll(paperIds);
                    }
                    if (!CollectionUtils.isEmpty(paperIdList)) {
                        /**查询用户试卷用户答卷列表*/
                        LambdaQueryWrapper<TrainingUserPaper> wrapper3 = new LambdaQueryWrapper<>();
                        wrapper3.eq(TrainingUserPaper::getUserId, courseUserTaskVo.getUserId());
                        wrapper3.in(TrainingUserPaper::getTrainingPaperId, paperIdList);
                        wrapper3.eq(TrainingUserPaper::getSourceType, 5);
                        wrapper3.eq(TrainingUserPaper::getSourceProjectId, courseStageTask.getCourseId());
                        wrapper3.eq(TrainingUserPaper::getSourceTaskId, courseUserTaskVo.getTaskId());
                        // Exam tasks include unsubmitted sheets as well, so the per-turn list can
                        // show attempts still in progress or awaiting a score.
                        wrapper3.orderByAsc(TrainingUserPaper::getCreateTime);
                        List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapper3);
                        if (!CollectionUtils.isEmpty(userPaperList)) {
                            userPaperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                        }
                    }
                    TrainingPaper paper = trainingPaperMapper.selectById(courseStageTask.getPaperId());
                    BigDecimal totalScore = new BigDecimal(100);
                    if (!StringUtils.isEmpty(paper) && !StringUtils.isEmpty(paper.getExamId())) {
                        TrainingExam exam = examMapper.selectById(paper.getExamId());
                        // The exam score replaces the default total of 100 only when the paper is
                        // linked to an exam.
                        totalScore = exam.getScore();
                    }
                    // This gives the pass mark as total × passLine / 100, rounded half-up to 2
                    // places. For a total of 150 and a pass line of 80 it is 120.00. With no paper
                    // or pass line it falls back to 60, giving 60.00 on a total of 100. The result
                    // is used below to mark each scored sheet as passed or failed.
                    score = totalScore.multiply(new BigDecimal(paper == null || paper.getPassLine() == null ? 60 :
                            paper.getPassLine())).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                }else if(courseStageTask.getTaskType() == 5){
                    // A null result here skips the material branch in the loop. Only the empty
                    // TrainingMaterial created above is non-null by default.
                    material = materialMapper.selectById(courseStageTask.getMaterialId());
                }else if (courseStageTask.getTaskType() == 6) {
                    /**查询作业答卷信息*/
                    LambdaQueryWrapper<TrainingWorkUserAnswer> wrapper2 = new LambdaQueryWrapper<>();
                    wrapper2.eq(TrainingWorkUserAnswer::getWorkId, courseStageTask.getWorkId());
                    wrapper2.eq(TrainingWorkUserAnswer::getSourceType, 5);
                    wrapper2.eq(TrainingWorkUserAnswer::getSourceTaskId, courseStageTask.getId());
                    wrapper2.eq(TrainingWorkUserAnswer::getUserId, courseUserTaskVo.getUserId());
                    wrapper2.orderByDesc(TrainingWorkUserAnswer::getCommitTime);
                    List<TrainingWorkUserAnswer> list = trainingWorkUserAnswerMapper.selectList(wrapper2);
                    if (!CollectionUtils.isEmpty(list)) {
                        // Answers are grouped by turn and keep the descending commit-time order,
                        // so each group starts with the newest commit.
                        trainingWorkUserAnswerMap = list.stream().collect(Collectors.groupingBy(TrainingWorkUserAnswer::getTurns));
                    }
                }
                // The loop builds one entry per turn from 1 up to the user's current turn. When
                // the caller names a turn, i jumps to that turn's index, and the break at the end
                // stops after that single entry.
                for (int i = 0; i < turns; i++) {
                    if(!StringUtils.isEmpty(courseUserTaskVo.getTurns())){
                        // A requested turn of 3 sets i to 2, so every lookup below that uses i+1
                        // reads turn 3.
                        i = courseUserTaskVo.getTurns()-1;
                    }
                    // If the user has no progress row for this turn, the entry starts empty apart
                    // from the fields filled below.
                    TrainingCourseUserTask courseUserTask = courseUserTaskMap.get(i+1);
                    TrainingCourseUserTaskVo trainingCourseUserTaskVo = new TrainingCourseUserTaskVo();
                    if(!ObjectUtils.isEmpty(courseUserTask)){
                        BeanUtils.copyProperties(courseUserTask,trainingCourseUserTaskVo);
                    }
                    //1=培训(含材料资料、试卷）
                    if(courseStageTask.getTaskType()==1){
                        TrainingsVo trainingsVo = new TrainingsVo();
                        if(!CollectionUtils.isEmpty(chapterList)){
                            List<TrainingChapterVo> chapterVoList = new ArrayList<>();
                            // These counters span all chapters of the training. They are reset for
                            // every turn.
                            Integer materialNum = 0;
                            Integer paperNum = 0;
                            Integer materialFinishNum = 0;
                            Integer paperFinishNum = 0;
                            for (TrainingChapter chapter: chapterList) {
                                TrainingChapterVo chapterVo = new TrainingChapterVo();
                                BeanUtils.copyProperties(chapter,chapterVo);
                                List<TrainingChapterAttach> chapterAttachList = chapterAttachMap.get(chapter.getId());
                                if(!CollectionUtils.isEmpty(chapterAttachList)) {
                                    List<TrainingChapterAttachVo> attachVoList = new ArrayList<>();
                                    for (TrainingChapterAttach chapterAttach: chapterAttachList) {
                                        TrainingChapterAttachVo chapterAttachVo = new TrainingChapterAttachVo();
                                        BeanUtils.copyProperties(chapterAttach,chapterAttachVo);
                                        if(chapterAttachVo.getMaterialId()!=null){
                                            materialNum++;
                                            TrainingUserViewTimeVo userViewTimeVo = viewTimeVoMap.get(chapterAttachVo.getMaterialId());
                                            TrainingMaterial material1 = materialsMap.get(chapterAttachVo.getMaterialId());
                                            TrainingMaterialVo materialVo = new TrainingMaterialVo();
                                            // A material id with no matching material row leaves
                                            // material1 null, and copyProperties then throws into
                                            // the outer catch.
                                            BeanUtils.copyProperties(material1, materialVo);
                                            if(userViewTimeVo!=null){//材料资料
                                                LambdaQueryWrapper<TrainingCourseUserTask> queryWrapper = new LambdaQueryWrapper<>();
                                                queryWrapper.eq(TrainingCourseUserTask::getCourseId, courseStageTask.getCourseId());
                                                queryWrapper.eq(TrainingCourseUserTask::getTaskId, courseStageTask.getId());
                                                queryWrapper.eq(TrainingCourseUserTask::getUserId, courseUserTaskVo.getUserId());
                                                // This query has no turn filter. selectOne fails
                                                // when the user has more than one progress row for
                                                // the task, and the exception ends in the outer
                                                // catch.
                                                TrainingCourseUserTask trainingCourseUserTask = courseUserTaskMapper.selectOne(queryWrapper);
                                                if(trainingCourseUserTask != null){
                                                    materialVo.setStartDate(trainingCourseUserTask.getStartTime());
                                                }
                                                materialVo.setEndDate(userViewTimeVo.getEndDate());
                                                BigDecimal finishTime = new BigDecimal(0);
                                                if(materialVo.getIsVideo() == 1){
                                                    finishTime = new BigDecimal(materialVo.getDuration());
                                                }else{
                                                    finishTime = StringUtils.isEmpty(materialVo.getFinishTime())  ? new BigDecimal(0) : new BigDecimal(materialVo.getFinishTime());
                                                }
                                                BigDecimal viewTime = new BigDecimal(StringUtils.isEmpty(userViewTimeVo.getViewTimes()) ? 0 :userViewTimeVo.getViewTimes());
                                                // The read rate is view time divided by required
                                                // time, rounded down to 2 places. For 90 seconds
                                                // viewed against 120 required it is 0.75. A required
                                                // time of zero or less counts as fully read (1).
                                                BigDecimal readRate = finishTime.compareTo(new BigDecimal(0)) > 0 ? viewTime.divide(finishTime,2, BigDecimal.ROUND_DOWN) : new BigDecimal(1);
                                                // The rate is capped at 1 for display. Completion is
                                                // still judged on the uncapped value below.
                                                materialVo.setReadRate(readRate.compareTo(new BigDecimal(1)) >= 0 ?  new BigDecimal(1) : readRate);
                                                int times = viewTime.intValue();
                                                materialVo.setTimeStr(DateUtils.getUseTimeFormal(times));
                                                // Below 1 the material is in progress and has no end
                                                // date. At 1 or above it counts as finished, and the
                                                // later of the task end time and the last view time
                                                // becomes the end date.
                                                if(readRate.compareTo(new BigDecimal(1)) < 0){
                                                    materialVo.setTaskStatus(2);//学习中状态
                                                    materialVo.setEndDate(null);
                                                }else{
                                                    materialVo.setTaskStatus(3);
                                                    materialFinishNum++;
                                                    if(trainingCourseUserTask != null){
                                                        if(trainingCourseUserTask.getEndTime().after(userViewTimeVo.getEndDate())){
                                                            materialVo.setEndDate(trainingCourseUserTask.getEndTime());
                                                        }else{
                                                            materialVo.setEndDate(userViewTimeVo.getEndDate());
                                                        }
                                                    }
                                                }
                                            }else{
                                                // Status 1 means not started: no view record exists
                                                // for this material.
                                                materialVo.setReadRate(new BigDecimal(0));
                                                materialVo.setTaskStatus(1);
                                                materialVo.setEndDate(null);
                                            }
                                            chapterAttachVo.setMaterialVo(materialVo);
                                        }else if(chapterAttachVo.getPaperId()!=null){
                                            paperNum++;
                                            TrainingPapersVo paperVo = new TrainingPapersVo();
                                            TrainingPaper paper = papersMap.get(chapterAttachVo.getPaperId());
                                            if(paper!=null){
                                                BeanUtils.copyProperties(paper, paperVo);
                                            }
                                            List<TrainingUserPaper> userPaperList = userPaperMap.get(chapterAttachVo.getPaperId());
                                            // Any submitted sheet counts the paper as finished,
                                            // whatever its score or status.
                                            if(!CollectionUtils.isEmpty(userPaperList)){
                                                paperFinishNum++;
                                                TrainingUserPaper userPaper = null;
                                                // A null or 1 score mode selects the newest scored
                                                // sheet (status 2). The list is ascending by create
                                                // time, so the scan runs from the end.
                                                if(paper.getScoreSelect() == null || (paper.getScoreSelect() != null && paper.getScoreSelect().equals(1))){
                                                    for (int j = userPaperList.size()-1; j >= 0; j--) {
                                                        TrainingUserPaper up = userPaperList.get(j);
                                                        if(up.getPaperStatus().equals(2) && userPaper == null){
                                                            userPaper = up;
                                                            break;
                                                        }
                                                    }
                                                }else if(paper.getScoreSelect() != null && paper.getScoreSelect().equals(0)){
                                                    // Mode 0 selects the highest-scoring sheet with
                                                    // status 2. The comparison is strict, so on a tie
                                                    // the earlier sheet stays selected.
                                                    for(TrainingUserPaper up:userPaperList){
                                                        if(up.getPaperStatus().equals(2) && (userPaper == null ||userPaper.getScore().doubleValue()<up.getScore().doubleValue())){
                                                            userPaper = up;
                                                        }
                                                    }
                                                }
                                                if(ObjectUtils.isEmpty(userPaper)){//没有已评分的答卷时取第一次作答
                                                    userPaper = userPaperList.get(0);
                                                }
                                                paperVo.setScore(userPaper.getScore());
                                                paperVo.setSubmitTime(userPaper.getSubmitTime());
                                                paperVo.setPaperCount(userPaperList.size());
                                                int totalTime = 0;
                                                int num = 0;
                                                // The average time uses only sheets that have both
                                                // timestamps. If none do, the time shown is 0.
                                                for(TrainingUserPaper userPaper1 : userPaperList){
                                                    if(userPaper1.getSubmitTime()!= null && userPaper1.getUpdateTime()!=null){
                                                        int time = (int)(userPaper1.getSubmitTime().getTime() - userPaper1.getUpdateTime().getTime())/1000;
                                                        totalTime += time;
                                                        num++;
                                                    }
                                                }
                                                if(num != 0){
                                                    totalTime = totalTime/num;
                                                }
                                                paperVo.setTimeStr(DateUtils.getUseTimeFormal(totalTime));
                                                // Paper status 1 shows as status 4 with a score of
                                                // -1, so no pass or fail is computed for it.
                                                if(userPaper.getPaperStatus() == 1){
                                                    paperVo.setStatus(4);
                                                    paperVo.setScore(new BigDecimal(-1));
                                                }else{
                                                    BigDecimal totalScore = new BigDecimal(100);
                                                    if (!StringUtils.isEmpty(paper) && !StringUtils.isEmpty(paper.getExamId())) {
                                                        TrainingExam exam = examMapper.selectById(paper.getExamId());
                                                        totalScore = exam.getScore();
                                                    }
                                                    // The pass mark follows the same formula as for exam
                                                    // tasks. For a total of 100 and a pass line of 75 it
                                                    // is 75.00, and a score equal to it passes (status
                                                    // 2).
                                                    BigDecimal passScore = totalScore
                                                            .multiply(new BigDecimal(paper == null || paper.getPassLine() == null ? 60 : paper.getPassLine()))
                                                            .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                                                    if(userPaper.getScore().compareTo(passScore) < 0){
                                                        paperVo.setStatus(1);
                                                    }else{
                                                        paperVo.setStatus(2);
                                                    }
                                                }
                                            }else{
                                                // Status 3 means the user has no submitted sheet for
                                                // this paper.
                                                paperVo.setStatus(3);
                                            }
                                            chapterAttachVo.setPaperVo(paperVo);
                                        }
                                        attachVoList.add(chapterAttachVo);
                                    }
                                    chapterVo.setAttachVoList(attachVoList);
                                }
                                chapterVoList.add(chapterVo);
                            }
                            trainingsVo.setChapterVos(chapterVoList);
                            trainingsVo.setMaterialCount(materialNum);
                            trainingsVo.setMaterialFinishCount(materialFinishNum);
                            trainingsVo.setPaperCount(paperNum);
                            trainingsVo.setPaperFinishCount(paperFinishNum);
                        }
                        trainingCourseUserTaskVo.setTrainingsVo(trainingsVo);
                    }else if(courseStageTask.getTaskType()==2){//试卷任务
                        Integer paperId = courseStageTask.getPaperId();
                        // Turn 1 always uses the stage task's paper. Later turns read the paper
                        // from the turn table, and a missing turn row there throws into the outer
                        // catch.
                        if(i> 0 && !StringUtils.isEmpty(paperTurnsMap)){
                            paperId = paperTurnsMap.get(i+1).getPaperId();
                        }
                        List<TrainingUserPaper> userPaperList = userPaperMap.get(paperId);
                        List<TrainingUserPaperVo> userPaperVoList = new ArrayList<>();
                        if(!CollectionUtils.isEmpty(userPaperList)){
                            // All sheets in this group share one paper id, so the first sheet's
                            // paper stands for all of them.
                            TrainingPaper trainingPaper = trainingPaperMapper.selectById(userPaperList.get(0).getTrainingPaperId());
                            Integer topScoreId = null;
                            Integer newScoreId = null;
                            double topScore = 0;
                            // The reverse scan over the ascending list makes newScoreId the newest
                            // scored sheet. topScoreId is the highest score, with ties going to
                            // the later sheet. Because topScore starts at 0, a sheet scored 0
                            // never becomes the top sheet.
                            for(int j= userPaperList.size()-1 ; j>=0 ; j--){
                                TrainingUserPaper userPaper = userPaperList.get(j);
                                if(userPaper.getPaperStatus().equals(2)){//标记选中的用户卷
                                    if(userPaper.getScore().doubleValue() > topScore){
                                        topScore = userPaper.getScore().doubleValue();
                                        topScoreId = userPaper.getId();
                                    }
                                    //初始化最新分数记录id
                                    if(newScoreId == null ){
                                        newScoreId = userPaper.getId();
                                    }
                                }
                            }
                            for (TrainingUserPaper userPaper:userPaperList) {
                                TrainingUserPaperVo userPaperVo = new TrainingUserPaperVo();
                                BeanUtils.copyProperties(userPaper,userPaperVo);
                                // 0 means the highest score is the selected sheet, and 1 means the
                                // newest.
                                userPaperVo.setScoreSelect(trainingPaper.getScoreSelect());//选中卷取值方式：0最高成绩，1最新成绩
                                if(!StringUtils.isEmpty(userPaper.getSubmitTime())){
                                    int totalTime = (int)((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime())/1000);
                                    userPaperVo.setTimeStr(DateUtils.getUseTimeFormal(totalTime));
                                }
                                // Sheet status 1 is shown as 6 and status 0 as 1, or 2 once the
                                // sheet has an update time. Neither is scored, so both show -1.
                                if (userPaper.getPaperStatus() == 1) {
                                    userPaperVo.setPaperStatus(6);//未交卷
                                    userPaperVo.setScore(new BigDecimal(-1));
                                } else if (userPaper.getPaperStatus() == 0) {
                                    userPaperVo.setPaperStatus(1);//重考
                                    if (!StringUtils.isEmpty(userPaper.getUpdateTime())) {
                                        userPaperVo.setPaperStatus(2);//待评分，从未提交到已提交
                                    }
                                userPaperVo.setScore(new BigDecimal(-1));
                                } else {
                                    // This branch is taken only for a non-null mode other than 1,
                                    // and only mode 0 sets the flag. A null mode or mode 1 falls
                                    // through to newest-sheet selection.
                                    if (trainingPaper.getScoreSelect() != null && (trainingPaper.getScoreSelect() == null || !trainingPaper.getScoreSelect().equals(1))) {
                                        //最高成绩为选中卷
                                        if (trainingPaper.getScoreSelect() != null && trainingPaper.getScoreSelect().equals(0)) {
                                            if (userPaper.getId().equals(topScoreId)) {
                                              userPaperVo.setIsSelect(1);
                                            } else {
                                              userPaperVo.setIsSelect(0);
                                            }
                                        }
                                    } else if (userPaper.getId().equals(newScoreId)) {
                                        //最新成绩为选中卷
                                        userPaperVo.setIsSelect(1);
                                    } else {
                                        userPaperVo.setIsSelect(0);
                                    }
                                    // The score holds the pass mark computed for exam tasks. A
                                    // sheet scoring below it shows status 5, and a sheet at or
                                    // above it shows status 3.
                                    if (score.compareTo(userPaperVo.getScore()) > 0) {
                                        userPaperVo.setPaperStatus(5);//但不合格
                                    } else {
                                        userPaperVo.setPaperStatus(3);//考试通过
                                    }
                                }
                                userPaperVoList.add(userPaperVo);
                            }
                        }
                        trainingCourseUserTaskVo.setTrainingUserPaperVoList(userPaperVoList);
                    }else if(courseStageTask.getTaskType() == 5 && !StringUtils.isEmpty(material)){//材料任务
                        BigDecimal finishTime = BigDecimal.ZERO;
                        if(material.getIsVideo() == 1){
                            finishTime = new BigDecimal(material.getDuration());
                        }else{
                            finishTime = StringUtils.isEmpty(material.getFinishTime())  ? new BigDecimal(0) : new BigDecimal(material.getFinishTime());
                        }
                        // Learn type is fixed at 4 here, so the task id is always passed and view
                        // time is read per turn (i+1).
                        int learnType = 4;
                        TrainingUserViewTimeVo trainingViewVo = commonService.selectMaterialViewTime(courseUserTaskVo.getUserId()
                                ,learnType == 0 && i == 0 ? null : courseStageTask.getId()
                                ,learnType
                                ,material.getId()
                                ,i+1);
                        if(!StringUtils.isEmpty(trainingViewVo)){
                            BigDecimal viewTime = new BigDecimal(StringUtils.isEmpty(trainingViewVo.getViewTimes()) ? 0 : trainingViewVo.getViewTimes());
                            BigDecimal readRate = finishTime.compareTo(BigDecimal.ZERO) > 0 ? viewTime.divide(finishTime,2, BigDecimal.ROUND_DOWN) : BigDecimal.ONE;
                            // Reaching the required time counts as fully read, even when that
                            // required time is zero.
                            trainingCourseUserTaskVo.setReadRate(viewTime.compareTo(finishTime) >= 0? BigDecimal.ONE : readRate);
                            int times = viewTime.intValue();
                            trainingCourseUserTaskVo.setTimeStr(DateUtils.getUseTimeFormal(times));
                        }else{
                          trainingCourseUserTaskVo.setReadRate(new BigDecimal(0));
                          trainingCourseUserTaskVo.setTaskStatus(1);
                          // The turn is set here only when there is no view record. Otherwise it
                          // comes from the copied progress row, if one exists.
                          trainingCourseUserTaskVo.setTurns(i+1);
                        }
                    }else if (courseStageTask.getTaskType() == 6) {//作业任务
                        List<TrainingWorkUserAnswer> trainingWorkUserAnswerList = trainingWorkUserAnswerMap.get(i+1);
                        if (!CollectionUtils.isEmpty(trainingWorkUserAnswerList)) {
                            // This is the newest commit of the turn, because the groups keep the
                            // descending commit-time order. answerCount counts every commit in
                            // that turn.
                            TrainingWorkUserAnswer trainingWorkUserAnswer = trainingWorkUserAnswerList.get(0);
                            trainingCourseUserTaskVo.setTurns(i+1);
                            trainingCourseUserTaskVo.setAnswerCount(trainingWorkUserAnswerList.size());
                            trainingCourseUserTaskVo.setCommitTime(trainingWorkUserAnswer.getCommitTime());
                            trainingCourseUserTaskVo.setScore(trainingWorkUserAnswer.getScore());
                            trainingCourseUserTaskVo.setWorkId(trainingWorkUserAnswer.getWorkId());
                            trainingCourseUserTaskVo.setWorkUserAnswerId(trainingWorkUserAnswer.getId());
                        }
                    }
                    courseUserTaskVos.add(trainingCourseUserTaskVo);
                    if(!StringUtils.isEmpty(courseUserTaskVo.getTurns())){
                        break;
                    }
                }
            }
        }catch (Exception e){
            // Any failure is logged and swallowed. The caller gets the entries built before the
            // failure, which may be none.
            log.error("",e);
        }
        return courseUserTaskVos;
    }

}
