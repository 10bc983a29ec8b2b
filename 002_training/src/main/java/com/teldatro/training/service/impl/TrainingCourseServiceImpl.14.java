package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperTurnsMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStage;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperTurns;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.vo.TrainingCourseStageVo;
import java.util.ArrayList;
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
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingExaminerMapper trainingExaminerMapper;

    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;


    @Autowired
    private TrainingPaperTurnsMapper paperTurnsMapper;

    @Autowired
    private TrainingPaperUserTurnsMapper paperUserTurnsMapper;

    /**
     * app课程进入下一阶段需要通过当前阶段点击继续下一阶段需更新重学次数状态
     *
     * @param courseStageVo
     * @param user
     */
    @Override
    public void updateAppCourseRelearn(TrainingCourseStageVo courseStageVo, Users user) {
        TrainingCourse course = courseMapper.selectById(courseStageVo.getCourseId());
        LambdaQueryWrapper<TrainingPaperTurns> wrapper0 = new LambdaQueryWrapper();
        wrapper0.eq(TrainingPaperTurns::getProjectId,courseStageVo.getCourseId())
                .eq(TrainingPaperTurns::getTurnType,4)
                .orderByDesc(TrainingPaperTurns::getTurns);
        List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(wrapper0);
        Map<Integer,List<TrainingPaperTurns>> map = new HashMap<>();
        if(!CollectionUtils.isEmpty(paperTurnsList)){
            // Rounds are grouped by task id because later lookups go per task. The map stays empty
            // when the course has no retake rounds, and every task then gets a fresh copy.
            map = paperTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperTurns::getTaskId));
        }
        LambdaQueryWrapper<TrainingPaperUserTurns> wrapper4 = new LambdaQueryWrapper<>();
        wrapper4.eq(TrainingPaperUserTurns::getProjectId, courseStageVo.getCourseId())
                .eq(TrainingPaperUserTurns::getStageId,courseStageVo.getId())
                .eq(TrainingPaperUserTurns::getTurnType,4)
                .eq(TrainingPaperUserTurns::getUserId,user.getId())
                .orderByDesc(TrainingPaperUserTurns::getTurns);
        List<TrainingPaperUserTurns> paperUserTurnsList = paperUserTurnsMapper.selectList(wrapper4);
        Integer newTurns = 2;
        if(!CollectionUtils.isEmpty(paperUserTurnsList)){
            // The next round is one past this user's highest round for the stage. With no earlier
            // round for this user, the first retake round is 2, e.g. a stored highest round of 3
            // gives 4.
            newTurns=paperUserTurnsList.get(0).getTurns()+1;
        }
        // A relearn value of 1 resets only the current stage, and 2 resets every stage of the
        // course. Any other value leaves all data untouched. The course is assumed to exist here,
        // because a missing course would throw at this line.
        if(course.getIsRelearn()==1){
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingCourseStageTask::getCourseId,courseStageVo.getCourseId())
                    .eq(TrainingCourseStageTask::getTaskType,2)
                    .eq(TrainingCourseStageTask::getStageId,courseStageVo.getId());
            List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);

            for (TrainingCourseStageTask stageTask : stageTaskList) {
                // Paper rounds are grouped by task id across the whole course, with the highest
                // round first in each list, so the first element of a list is that task's latest
                // round.
                List<TrainingPaperTurns> turnsList = map.get(stageTask.getId());
                if(CollectionUtils.isEmpty(turnsList)){
                    Integer newPaperId = copyPaper(stageTask.getPaperId());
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
                }else if(!CollectionUtils.isEmpty(turnsList)){
                    // A task gets a new paper copy only when its latest round is behind the user's
                    // next round. Another user who has already reached this round means no
                    // duplicate copy is made, and that paper is shared.
                    if(turnsList.get(0).getTurns() < newTurns){
                        Integer newPaperId = copyPaper(stageTask.getPaperId());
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
            }
            LambdaQueryWrapper<TrainingPaperUserTurns> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingPaperUserTurns::getProjectId, courseStageVo.getCourseId())
                    .eq(TrainingPaperUserTurns::getStageId,courseStageVo.getId())
                    .eq(TrainingPaperUserTurns::getUserId,user.getId())
                    .eq(TrainingPaperUserTurns::getTurnType,4)
                    .orderByDesc(TrainingPaperUserTurns::getTurns);
            List<TrainingPaperUserTurns> paperUserTurnList = paperUserTurnsMapper.selectList(wrapper2);
            // Each user keeps one round row per stage. The highest row is moved to the new round
            // and any older duplicates are deleted, so the next call again reads one row.
            if(!CollectionUtils.isEmpty(paperUserTurnList)){
                TrainingPaperUserTurns paperUserTurns = paperUserTurnList.get(0);
                paperUserTurns.setTurns(newTurns);
                paperUserTurnsMapper.updateById(paperUserTurns);
                if(paperUserTurnList.size()>1){
                    for (int i = 1; i < paperUserTurnList.size(); i++) {
                        paperUserTurnsMapper.deleteById(paperUserTurnList.get(i).getId());
                    }
                }
            }else{
                TrainingPaperUserTurns paperUserTurns = new TrainingPaperUserTurns();
                paperUserTurns.setProjectId(courseStageVo.getCourseId());
                paperUserTurns.setStageId(courseStageVo.getId());
                paperUserTurns.setUserId(user.getId());
                paperUserTurns.setTurns(newTurns);
                paperUserTurns.setTurnType(4);
                paperUserTurns.setEnterpriseId(course.getEnterpriseId());
                paperUserTurns.setCreater(user.getId());
                paperUserTurns.setCreateTime(new Date());
                paperUserTurnsMapper.insert(paperUserTurns);
            }
            // This lookup covers every task type in the stage, not only exams, because every user
            // task in the stage must lose its latest mark.
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper5 = new LambdaQueryWrapper<>();
            wrapper5.eq(TrainingCourseStageTask::getStageId,courseStageVo.getId());
            List<TrainingCourseStageTask> trainingCourseStageTaskList = courseStageTaskMapper.selectList(wrapper5);
            List<Integer> taskIds = trainingCourseStageTaskList.stream().map(TrainingCourseStageTask::getId)
                    .collect(Collectors.toList());
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper3 = new LambdaUpdateWrapper<>();
            // The task id list is never empty when the stage has tasks. A stage with no tasks
            // would pass an empty list to the IN condition.
            wrapper3.eq(TrainingCourseUserTask::getUserId, user.getId()).in(TrainingCourseUserTask::getTaskId,taskIds);
            wrapper3.set(TrainingCourseUserTask::getIsLast,0);
            // Clearing the latest flag makes this user's earlier task records count as past
            // attempts for the new round.
            courseUserTaskMapper.update(null,wrapper3);
        }else if(course.getIsRelearn()==2){
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingCourseStageTask::getCourseId,courseStageVo.getCourseId())
                    .eq(TrainingCourseStageTask::getTaskType,2);
            List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);
            // Every exam task in the course is checked here, unlike the single-stage branch, but
            // newTurns still comes only from the current stage's user round.
            for (TrainingCourseStageTask stageTask : stageTaskList) {
                List<TrainingPaperTurns> turnsList = map.get(stageTask.getId());
                if(CollectionUtils.isEmpty(turnsList)){
                    Integer newPaperId = copyPaper(stageTask.getPaperId());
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
                }else if(!CollectionUtils.isEmpty(turnsList)){
                    if(turnsList.get(0).getTurns() < newTurns){
                        Integer newPaperId = copyPaper(stageTask.getPaperId());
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
            }
            LambdaQueryWrapper<TrainingCourseStage> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingCourseStage::getCourseId,courseStageVo.getCourseId());
            List<TrainingCourseStage> stageList = courseStageMapper.selectList(wrapper2);
            // Every stage of the course is moved to the same round number, so all stages stay in
            // step for this user after a full-course relearn.
            for (TrainingCourseStage stage : stageList) {
                LambdaQueryWrapper<TrainingPaperUserTurns> wrapper3 = new LambdaQueryWrapper<>();
                wrapper3.eq(TrainingPaperUserTurns::getProjectId, courseStageVo.getCourseId())
                        .eq(TrainingPaperUserTurns::getStageId,stage.getId())
                        .eq(TrainingPaperUserTurns::getUserId,user.getId())
                        .eq(TrainingPaperUserTurns::getTurnType,4)
                        .orderByDesc(TrainingPaperUserTurns::getTurns);
                List<TrainingPaperUserTurns> paperUserTurnList = paperUserTurnsMapper.selectList(wrapper3);
                if(!CollectionUtils.isEmpty(paperUserTurnList)){
                    TrainingPaperUserTurns paperUserTurns = paperUserTurnList.get(0);
                    paperUserTurns.setTurns(newTurns);
                    paperUserTurnsMapper.updateById(paperUserTurns);
                    if(paperUserTurnList.size()>1){
                        for (int i = 1; i < paperUserTurnList.size(); i++) {
                            paperUserTurnsMapper.deleteById(paperUserTurnList.get(i).getId());
                        }
                    }
                }else{
                    TrainingPaperUserTurns paperUserTurns = new TrainingPaperUserTurns();
                    paperUserTurns.setProjectId(stage.getCourseId());
                    paperUserTurns.setStageId(stage.getId());
                    paperUserTurns.setUserId(user.getId());
                    paperUserTurns.setTurns(newTurns);
                    paperUserTurns.setTurnType(4);
                    paperUserTurns.setEnterpriseId(stage.getEnterpriseId());
                    paperUserTurns.setCreater(user.getId());
                    paperUserTurns.setCreateTime(new Date());
                    paperUserTurnsMapper.insert(paperUserTurns);
                }
            }
            // The latest flag is cleared on all of the user's tasks in the course, matching the
            // reset of every stage above.
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper3 = new LambdaUpdateWrapper<>();
            wrapper3.eq(TrainingCourseUserTask::getCourseId, courseStageVo.getCourseId())
                    .eq(TrainingCourseUserTask::getUserId,user.getId());
            wrapper3.set(TrainingCourseUserTask::getIsLast,0);
            courseUserTaskMapper.update(null,wrapper3);
        }
    }

    /**
     * The paper is copied as a new retake paper, together with its examiners and assigned users,
     * and the new paper id is returned. The source paper must exist, or this throws when it is
     * read.
     */
    public Integer copyPaper(Integer paperId){
        TrainingPaper paper = trainingPaperMapper.selectById(paperId);
        // Clearing the id makes the insert create a new row, and the mapper then fills the
        // generated id back into this object for the child rows below.
        paper.setId(null);
        paper.setPaperState(2);
        paper.setProjectShow(4);
        paper.setIsTraining(1);
        paper.setCreateTime(new Date());
        trainingPaperMapper.insert(paper);

        LambdaQueryWrapper<TrainingExaminer> userWrapper1 = new LambdaQueryWrapper<>();
        userWrapper1.eq(TrainingExaminer::getTrainingPaperId,paperId);
        List<TrainingExaminer> userList1 = trainingExaminerMapper.selectList(userWrapper1);
        if(!CollectionUtils.isEmpty(userList1)){
            List<TrainingExaminer> examList = new ArrayList<>();
            for (TrainingExaminer examiner : userList1) {
                TrainingExaminer exam = new TrainingExaminer();
                // Examiner rows are built new rather than reused, so only the user and the new
                // paper link carry over. The enterprise is taken from the copied paper.
                exam.setTrainingPaperId(paper.getId());
                exam.setUserId(examiner.getUserId());
                exam.setEnterpriseId(paper.getEnterpriseId());
                examList.add(exam);
            }
            trainingExaminerMapper.insertList(examList);
        }
        LambdaQueryWrapper<TrainingPaperUser> paperUserWrapper = new LambdaQueryWrapper<>();
        paperUserWrapper.eq(TrainingPaperUser::getPaperId,paperId);
        List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(paperUserWrapper);
        if(!CollectionUtils.isEmpty(paperUserList)){
            List<TrainingPaperUser> paperUsers = new ArrayList<>();
            for (TrainingPaperUser paperUser : paperUserList) {
                // Each paper user row is reused with its id cleared, so every other field is
                // copied as it is onto the new paper.
                paperUser.setId(null);
                paperUser.setEnterpriseId(paper.getEnterpriseId());
                paperUser.setPaperId(paper.getId());
                paperUsers.add(paperUser);
            }
            trainingPaperUserMapper.insertList(paperUsers);
        }
        return paper.getId();
    }
}
