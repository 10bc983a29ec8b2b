package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingJobShiftTaskMapper;
import com.teldatro.training.mapper.TrainingJobStageMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingReviewAssignerMapper;
import com.teldatro.training.mapper.TrainingReviewConfigMapper;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingJobStage;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingReviewAssigner;
import com.teldatro.training.model.TrainingReviewHeadConfig;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingJobShiftTaskVo;
import com.teldatro.training.vo.TrainingJobStageTaskVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Job certification operations: binding stage tasks to copied trainings or papers,
 * listing shift and stage task data, and counting users who still need to study
 * or be organized for each offline task.
 */
@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {

    @Autowired
    private TrainingJobStageMapper jobStageMapper;

    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingExaminerMapper trainingExaminerMapper;

    @Autowired
    private TrainingLearnProjectService learnProjectService;

    @Autowired
    private TrainingJobShiftTaskMapper jobShiftTaskMapper;

    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;

    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingReviewConfigMapper trainingReviewConfigMapper;

    @Autowired
    private TrainingReviewAssignerMapper trainingReviewAssignerMapper;


    @Override
    public void saveStageTaskIsBinding(TrainingJobStageTaskVo job, Users user) {
        TrainingJobStageTask jobStageTask = jobStageTaskMapper.selectById(job.getId());
        // The binding only runs while isBinding is 1, and it is set to 0 further down, so calling
        // this again for the same stage task does nothing.
        if(jobStageTask.getIsBinding() == 1){
            if(jobStageTask.getTaskType() == 1){
                Integer trainingOld = jobStageTask.getTrainingId();
                Training training = trainingMapper.selectById(jobStageTask.getTrainingId());
                jobStageTask.setTrainingIdOld(trainingOld);
                // Clearing the id makes the insert below create a new training row instead of
                // updating the old one. The generated id is then read back from the same object.
                training.setId(null);
                // A missing projectShow or any value below 5 becomes 3, and every other value
                // becomes 7. For example, 2 becomes 3 and 6 becomes 7.
                if(StringUtils.isEmpty(training.getProjectShow()) || training.getProjectShow() < 5){
                    training.setProjectShow(3);
                }else{
                    training.setProjectShow(7);
                }
                training.setCreator(user.getId());
                training.setUpdateTime(new Date());
                training.setEnterpriseId(jobStageTask.getEnterpriseId());
                trainingMapper.insert(training);
                // This has to come after the insert, because the new training id only exists once
                // the row is stored.
                jobStageTask.setTrainingId(training.getId());
                Integer trainingNew = jobStageTask.getTrainingId();
                // This takes the new id and the old id, in that order. It runs only after the copy
                // is inserted, so the new id is available.
                learnProjectService.saveNewTrainingByOld(trainingNew,trainingOld);
            }else if(jobStageTask.getTaskType() == 2){
        //              试卷新生成
                TrainingPaper paper = trainingPaperMapper.selectById(jobStageTask.getPaperId());
                Integer oldPaperId = paper.getId();
                jobStageTask.setPaperIdOld(oldPaperId);

                // Reviewer type 1 is the fallback when the enterprise has no review config.
                Integer reviewer = 1;
                LambdaQueryWrapper<TrainingReviewHeadConfig> wrapper1 = new LambdaQueryWrapper<>();
                // Sorting by id descending makes the most recently created config the one that
                // counts.
                wrapper1.eq(TrainingReviewHeadConfig::getEnterpriseId, jobStageTask.getEnterpriseId()).orderByDesc(TrainingReviewHeadConfig::getId);
                List<TrainingReviewHeadConfig> trainingReviewHeadConfigList = trainingReviewConfigMapper.selectList(wrapper1);
                // An empty config is kept when none is found, so its null id turns off the
                // configId filter in the assigner query below.
                TrainingReviewHeadConfig trainingReviewHeadConfig = new TrainingReviewHeadConfig();
                if(!CollectionUtils.isEmpty(trainingReviewHeadConfigList)){
                    trainingReviewHeadConfig = trainingReviewHeadConfigList.get(0);
                    reviewer = trainingReviewHeadConfig.getReviewUser();
                }

                // Clearing the id makes the paper a new row. The copy is reset to state 1 and
                // projectShow 3 and belongs to the stage task's enterprise.
                paper.setId(null);
                paper.setPaperState(1);
                paper.setProjectShow(3);
                paper.setCreater(user.getId());
                paper.setCreateTime(new Date());
                paper.setEnterpriseId(jobStageTask.getEnterpriseId());
                paper.setReviewerType(reviewer);
                trainingPaperMapper.insert(paper);

                // Only reviewer type 4 copies the configured assigners onto the new paper as
                // examiners. Rows with a null assigner are excluded by the query.
                if(reviewer == 4){
                    LambdaQueryWrapper<TrainingReviewAssigner> wrapper2 = new LambdaQueryWrapper<>();
                    wrapper2.eq(TrainingReviewAssigner::getEnterpriseId, jobStageTask.getEnterpriseId())
                            .eq(trainingReviewHeadConfig.getId() != null, TrainingReviewAssigner::getConfigId, trainingReviewHeadConfig.getId())
                            .isNotNull(TrainingReviewAssigner::getAssigner);
                    List<TrainingReviewAssigner> trainingReviewAssignerList = trainingReviewAssignerMapper.selectList(wrapper2);
                    if(!CollectionUtils.isEmpty(trainingReviewAssignerList)){
                        List<TrainingExaminer> examList = new ArrayList<>();
                        for (TrainingReviewAssigner trainingReviewAssigner : trainingReviewAssignerList) {
                            TrainingExaminer exam = new TrainingExaminer();
                            exam.setTrainingPaperId(paper.getId());
                            exam.setUserId(trainingReviewAssigner.getAssigner());
                            exam.setEnterpriseId(paper.getEnterpriseId());
                            examList.add(exam);
                        }
                        // All examiners are written in one batch. This is skipped when no
                        // assigners are found, so the list passed in is never empty.
                        trainingExaminerMapper.insertList(examList);
                    }
                }



                // The users of the old paper are copied onto the new paper, one insert per user.
                LambdaQueryWrapper<TrainingPaperUser> paperUserWrapper = new LambdaQueryWrapper<>();
                paperUserWrapper.eq(TrainingPaperUser::getPaperId,oldPaperId);
                List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(paperUserWrapper);
                if(!CollectionUtils.isEmpty(paperUserList)){
                    for (TrainingPaperUser paperUser : paperUserList) {
                        paperUser.setId(null);
                        paperUser.setPaperId(paper.getId());
                        // The copied rows take the calling user's groupId as their enterprise, not
                        // the stage task's enterprise id.
                        paperUser.setEnterpriseId(user.getGroupId());
                        trainingPaperUserMapper.insert(paperUser);
                    }
                }
                jobStageTask.setPaperId(paper.getId());
                // The stage task's start and end times follow the copied paper's times.
                jobStageTask.setStartTime(paper.getStartTime());
                jobStageTask.setEndTime(paper.getEndTime());

            }
            // The stage task is saved after the copy branches, so it stores the new training or
            // paper id together with the old id.
            jobStageTask.setIsBinding(0);
            jobStageTaskMapper.updateById(jobStageTask);
            // Every user task row for this stage task is deleted once the binding is done.
            LambdaUpdateWrapper<TrainingJobUserTask> delWrapper = new LambdaUpdateWrapper<>();
            delWrapper.eq(TrainingJobUserTask::getStageTaskId,jobStageTask.getId());
            jobUserTaskMapper.delete(delWrapper);
        }
    }

    @Override
    public List<TrainingJobShiftTaskVo> selectJobTaskOrganizes(TrainingJobShiftTaskVo job) {
        return jobShiftTaskMapper.selectOrganizeByShiftTask(job.getJobId());
    }

    @Override
    public List<TrainingJobStageTask> selectJobOfflineTasks(TrainingJobStageTaskVo job) {
        LambdaQueryWrapper<TrainingJobStageTask> wrapper = new LambdaQueryWrapper<>();
        // Task type 3 selects the offline tasks. They are ordered by id so the order stays stable.
        wrapper.eq(TrainingJobStageTask::getJobId, job.getJobId())
                .eq(TrainingJobStageTask::getTaskType, 3)
                .orderByAsc(TrainingJobStageTask::getId);
        List<TrainingJobStageTask> stageTaskList = jobStageTaskMapper.selectList(wrapper);
        return stageTaskList;
    }

    @Override
    public Page<TrainingJobStageTaskVo> selectJobOfflineTasksByPage(Page<TrainingJobStageTaskVo> page, Integer jobId, String taskName, Users user) {
        // The mapper query applies the paging and the optional task name filter. The counts below
        // are computed only for the rows on this page.
        List<TrainingJobStageTaskVo> stageTaskList = jobShiftTaskMapper.selectJobOfflineTasksByPage(page, jobId, taskName);
        if(!CollectionUtils.isEmpty(stageTaskList)){
            List<Integer> jobUserList = this.selectJobUserListByJobId(jobId);
            // This narrows the job's users using the current user, so the counts cover only the
            // users returned here.
            jobUserList = userUtilService.selectJobChildUserList(jobUserList, jobId, user, true);

            List<Integer> stageTaskIds = stageTaskList.stream().map(TrainingJobStageTask::getId).distinct().collect(Collectors.toList());
            List<Integer> stageIds = stageTaskList.stream().map(TrainingJobStageTask::getStageId).distinct().collect(Collectors.toList());

            //全部可学习的用户(包括已完成)
            LambdaQueryWrapper<TrainingJobUserTask> wrappers1 = new LambdaQueryWrapper<>();
            // Statuses are compared as strings. Status 0 plus statuses 1, 2 and 4 count as every
            // user who has a task row.
            wrappers1.in(TrainingJobUserTask::getStageTaskId, stageTaskIds)
                    .in(TrainingJobUserTask::getTaskStatus, Arrays.asList("0","1","2","4"));
            List<TrainingJobUserTask> jobUserTasks1 = jobUserTaskMapper.selectList(wrappers1);
            // This groups the user task rows by stage task id. The merge function adds rows that
            // share an id to the first list.
            Map<Integer, List<TrainingJobUserTask>> map1 = jobUserTasks1.stream().collect(Collectors.toMap(TrainingJobUserTask::getStageTaskId,
                    e->new ArrayList<>(Arrays.asList(e)), (oldList,newList)->{
                        oldList.addAll(newList);
                        return oldList;
                    }));
            //已完成
            LambdaQueryWrapper<TrainingJobUserTask> wrappers2 = new LambdaQueryWrapper<>();
            wrappers2.in(TrainingJobUserTask::getStageTaskId, stageTaskIds)
                    .in(TrainingJobUserTask::getTaskStatus, Arrays.asList("1","2","4"));
            List<TrainingJobUserTask> jobUserTasks2 = jobUserTaskMapper.selectList(wrappers2);
            Map<Integer, List<TrainingJobUserTask>> map2 = jobUserTasks2.stream().collect(Collectors.toMap(TrainingJobUserTask::getStageTaskId,
                    e->new ArrayList<>(Arrays.asList(e)), (oldList,newList)->{
                        oldList.addAll(newList);
                        return oldList;
                    }));
            LambdaQueryWrapper<TrainingJobStage> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.in(TrainingJobStage::getId, stageIds);
            List<TrainingJobStage> stages = jobStageMapper.selectList(wrapper3);
            Map<Integer, TrainingJobStage> map3 = stages.stream().collect(Collectors.toMap(TrainingJobStage::getId,
                    Function.identity()));

            for (TrainingJobStageTaskVo stageTask : stageTaskList) {
                // The wait count is worked out on its own copy, so each task starts from the full
                // user list.
                List<Integer> waitList = new ArrayList<>(jobUserList);
                List<TrainingJobUserTask> jobUserTaskList1 = map1.get(stageTask.getId());
                List<Integer> jobUser1 = new ArrayList<>();
                if(!CollectionUtils.isEmpty(jobUserTaskList1)){
                    List<Integer> jobUserList1 = jobUserTaskList1.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                    jobUser1 = jobUserList1.stream().distinct().collect(Collectors.toList());
                }
                List<TrainingJobUserTask> jobUserTaskList2 = map2.get(stageTask.getId());
                List<Integer> jobUser2 = new ArrayList<>();
                if(!CollectionUtils.isEmpty(jobUserTaskList2)){
                    List<Integer> jobUserList2 = jobUserTaskList2.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
                    jobUser2 = jobUserList2.stream().distinct().collect(Collectors.toList());
                }

                Integer studyNum = 0;
                if(!CollectionUtils.isEmpty(jobUserList)){
                    // count on a copy so the job's user list stays intact for the next task
                    List<Integer> studyList = new ArrayList<>(jobUserList);
                    // studyNum is the number of job users without a completed row. For example, 10
                    // users with 3 completed gives 7. Duplicate ids in jobUserList are counted
                    // each time.
                    studyList.removeAll(jobUser2);
                    studyNum = studyList.size();
                }
                stageTask.setStudyNum(studyNum);

                if(!CollectionUtils.isEmpty(waitList)){
                    // After this removal, waitList holds only the users who have no user task row
                    // at all for this task.
                    waitList.removeAll(jobUser1);

                    TrainingJobStage jobStage = map3.get(stageTask.getStageId());
                    // This fetches the tasks at the sort positions given by this stage's sort and
                    // this task's sort. A waiting user is checked against those tasks.
                    List<TrainingJobStageTaskVo> jobLessList = jobShiftTaskMapper.selectJobLessSort(jobId, jobStage.getStageSort(), stageTask.getTaskSort());
                    if(!CollectionUtils.isEmpty(jobLessList) && !CollectionUtils.isEmpty(waitList)){
                        List<Integer> jobTaskIdList = jobLessList.stream().map(TrainingJobStageTask::getId).collect(Collectors.toList());
                        // The loop walks a snapshot, because waitList shrinks while the loop runs.
                        List<Integer> waitsList = new ArrayList<>(waitList);
                        LambdaQueryWrapper<TrainingJobUserTask> jobUserTaskWrapper = new LambdaQueryWrapper<>();
                        // The status here is passed as a number, while the queries above use
                        // strings.
                        jobUserTaskWrapper.eq(TrainingJobUserTask::getTaskStatus, 4)
                                .in(TrainingJobUserTask::getUserId, waitsList)
                                .in(TrainingJobUserTask::getStageTaskId, jobTaskIdList);
                        List<TrainingJobUserTask> userTasks = jobUserTaskMapper.selectList(jobUserTaskWrapper);
                        Map<Integer, List<TrainingJobUserTask>> map4 = userTasks.stream().collect(Collectors.toMap(TrainingJobUserTask::getUserId,
                                e->new ArrayList<>(Arrays.asList(e)), (oldList,newList)->{
                                    oldList.addAll(newList);
                                    return oldList;
                                }));
                        for(int i = 0; i < waitsList.size(); i++){
                            List<TrainingJobUserTask> list = map4.get(waitsList.get(i));
                            if(!CollectionUtils.isEmpty(list)){
                                // A user stays in the wait list only if they have at least as many
                                // status 4 rows as there are tasks in jobLessList. For example,
                                // with 3 tasks, a user with 2 such rows is removed. Rows are
                                // counted, not distinct tasks.
                                if(list.size() < jobTaskIdList.size()){
                                    // waitsList.get returns an Integer, so this remove deletes by
                                    // value and does not treat the number as an index.
                                    waitList.remove(waitsList.get(i));
                                }
                            }else{
                                // A user with no status 4 rows on those tasks is removed as well.
                                waitList.remove(waitsList.get(i));
                            }
                        }
                    }
                }
                // organizeNum is the size of the remaining wait list, or 0 when the list is empty.
                stageTask.setOrganizeNum(CollectionUtils.isEmpty(waitList) ? 0 : waitList.size());
                // The counts come from list sizes, so they cannot be negative. These checks only
                // clamp the result at 0.
                if(stageTask.getStudyNum() < 0){
                    stageTask.setStudyNum(0);
                }
                if(stageTask.getOrganizeNum() < 0){
                    stageTask.setOrganizeNum(0);
                }
            }
        }
        // The page content is set even when the query returns no rows. In that case it holds the
        // empty list without any counts.
        page.setContent(stageTaskList);
        return page;
    }

}
