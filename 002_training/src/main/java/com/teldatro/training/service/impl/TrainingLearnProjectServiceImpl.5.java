package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingProjectDocumentMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingProjectDocument;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingWork;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.TrainingWorkService;
import com.teldatro.training.vo.TrainingProjectTaskVo;
import com.teldatro.training.vo.TrainingTaskScheduleVo;
import com.teldatro.training.vo.TrainingWorkVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

    private static final Logger log = LoggerFactory.getLogger(TrainingLearnProjectServiceImpl.class);

    @Autowired
    private TrainingLearnProjectMapper learnMapper;
    @Autowired
    private TrainingProjectTaskMapper projectMapper;
    @Autowired
    private TrainingLearnShiftMapper shiftMapper;
    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;
    @Autowired
    private TrainingProjectDocumentMapper documentMapper;
    @Autowired
    private TrainingLearnUserMapper learnUserMapper;
    @Autowired
    private TrainingExaminerMapper trainingExaminerMapper;
    @Autowired
    private TrainingLearnTaskUserMapper taskUserMapper;
    @Autowired
    private TrainingMapper trainingMapper;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingLearnManagerMapper managerMapper;
    @Autowired
    private TrainingExamMapper trainingExamMapper;
    @Autowired
    private TrainingWorkService trainingWorkService;


    /**
     * Unbounded cached pool shared by every call; the asynchronous shift back-fill submitted by
     * saveProjectTask runs here, outside the caller's thread, so its failures never reach the
     * caller.
     */
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();  //构造缓存线程池


    @Override
    public Integer saveProjectTask(TrainingProjectTaskVo project, Users user) {
        // Loaded once and used by both branches. A projectId with no row gives null, and the later
        // dereferences then fail.
        TrainingLearnProject learnProject = learnMapper.selectById(project.getProjectId());
        /** 新增项目任务 **/
        if (StringUtils.isEmpty(project.getId())) {
            List<TrainingTaskScheduleVo> scheduleList = project.getScheduleList();
            if (!CollectionUtils.isEmpty(scheduleList)) {

                for (TrainingTaskScheduleVo scheduleVo : scheduleList) {
                    // The project's synchro flag is copied onto each schedule: 1 stays 1, while
                    // null or any other value becomes 0.
                    if (learnProject.getIsSynchro() != null && learnProject.getIsSynchro() == 1) {
                        scheduleVo.setIsSync(1);
                    }else{
                        scheduleVo.setIsSync(0);
                    }
                    // The highest existing sort is queried again on every pass. Because the
                    // previous pass has already inserted a task, each schedule gets the next
                    // number. For example, with a max of 3 and two schedules, the sorts are 4 and
                    // 5.
                    LambdaUpdateWrapper<TrainingProjectTask> wrapper = new LambdaUpdateWrapper<>();
                    wrapper.eq(TrainingProjectTask::getProjectId, project.getProjectId());
                    wrapper.orderByDesc(TrainingProjectTask::getSort);
                    List<TrainingProjectTask> taskList = projectMapper.selectList(wrapper);
                    if (taskList != null && taskList.size() > 0) {
                        project.setSort(taskList.get(0).getSort() + 1);
                    } else {
                        project.setSort(1);
                    }

                    project.setTaskName(scheduleVo.getTaskActName().toString());
                    // The same project object is inserted once per schedule, so each schedule
                    // creates its own task row. getId() below returns the id of the row just
                    // inserted.
                    projectMapper.insert(project);
                    scheduleVo.setTaskName(scheduleVo.getTaskActName().toString());
                    scheduleVo.setSort(project.getSort());
                    scheduleVo.setTaskType(project.getTaskType());
                    scheduleVo.setProjectId(project.getProjectId());
                    scheduleVo.setTaskId(project.getId());
                    // 按满分和合格分计算及格线百分比
                    if (!StringUtils.isEmpty(scheduleVo.getFullScore()) && !StringUtils.isEmpty(scheduleVo.getQualifiedScore())) {
                        if (scheduleVo.getFullScore().compareTo(new BigDecimal(0)) > 0) {
                            // Pass line as a whole percentage. The ratio is rounded to two places
                            // first, so 45 out of 60 gives 0.75, which becomes 75.00. A full score
                            // of 0 or less leaves the pass line unset.
                            scheduleVo.setPassLine(scheduleVo.getQualifiedScore().divide(scheduleVo.getFullScore(), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)));
                        }
                    }
                    if (scheduleVo.getTrainingId() != null) {
                        Integer trainingOld = scheduleVo.getTrainingId();
                        Training training = trainingMapper.selectById(scheduleVo.getTrainingId());
                        // The source course id is kept before the copy, since training.setId(null)
                        // makes the insert produce a new course row.
                        scheduleVo.setTrainingIdOld(training.getId());
                        training.setId(null);
                        training.setTitle(project.getTaskName());
                        // A projectShow above 4 is marked 6 on the copy. Everything else,
                        // including null, is marked 1.
                        if (!StringUtils.isEmpty(training.getProjectShow()) && training.getProjectShow()>4){
                            training.setProjectShow(6);
                        }else{
                            training.setProjectShow(1);
                        }
                        training.setCreator(project.getCreater());
                        training.setUpdateTime(new Date());
                        trainingMapper.insertSelective(training);
                        scheduleVo.setTrainingId(training.getId());
                        Integer trainingNew = scheduleVo.getTrainingId();
                        // Copies the old course's dependent data onto the new course id.
                        this.saveNewTrainingByOld(trainingNew, trainingOld);
                    } else if (scheduleVo.getPaperId() != null) {
                        TrainingPaper paper = trainingPaperMapper.selectById(scheduleVo.getPaperId());
                        // 记录原始试卷id
                        scheduleVo.setPaperIdOld(paper.getId());
                        // 复制试卷
                        paper.setId(null);
                        paper.setTitle(project.getTaskName());
                        paper.setProjectShow(1);
                        paper.setCreater(project.getCreater());
                        paper.setCreateTime(new Date());
                        // Each project copy of a paper is given reviewer type 4, whatever the
                        // source paper had.
                        paper.setReviewerType(4);
                        trainingPaperMapper.insert(paper);
                        LambdaQueryWrapper<TrainingLearnManager> managerWrapper1 = new LambdaQueryWrapper<>();
                        managerWrapper1.eq(TrainingLearnManager::getProjectId, learnProject.getId());
                        // Graders are the project's type 2 managers, with null user ids dropped
                        // and duplicates removed.
                        managerWrapper1.eq(TrainingLearnManager::getManagerType, 2);
                        List<TrainingLearnManager> managerList1 = managerMapper.selectList(managerWrapper1);
                        List<TrainingExaminer> examinerList = new ArrayList<>();
                        if (!CollectionUtils.isEmpty(managerList1)) {
                           List<Integer> managers = managerList1.stream().map(TrainingLearnManager::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                           if (!CollectionUtils.isEmpty(managers)){
                               for (Integer manager : managers) {
                                   TrainingExaminer exam = new TrainingExaminer();
                                   exam.setTrainingPaperId(paper.getId());
                                   exam.setUserId(manager);
                                   exam.setEnterpriseId(paper.getEnterpriseId());
                                   examinerList.add(exam);
                               }
                           }
                        }
                        // 项目没有类型2的管理人员时，改用类型1的管理人员作为判卷人
                        if (CollectionUtils.isEmpty(examinerList)) {
                            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
                            managerWrapper2.eq(TrainingLearnManager::getProjectId, learnProject.getId());
                            managerWrapper2.eq(TrainingLearnManager::getManagerType, 1);
                            List<TrainingLearnManager> managerList2 = managerMapper.selectList(managerWrapper2);
                            if (!CollectionUtils.isEmpty(managerList2)) {
                                // The fallback set of type 1 managers is neither filtered for
                                // nulls nor deduplicated.
                                List<Integer> managers = managerList2.stream().map(TrainingLearnManager::getUserId).collect(Collectors.toList());
                                for (Integer manager : managers) {
                                    TrainingExaminer exam = new TrainingExaminer();
                                    exam.setTrainingPaperId(paper.getId());
                                    exam.setUserId(manager);
                                    exam.setEnterpriseId(paper.getEnterpriseId());
                                    examinerList.add(exam);
                                }
                            }
                        }
                        if (!CollectionUtils.isEmpty(examinerList)) {
                            trainingExaminerMapper.insertList(examinerList);
                        }
                        scheduleVo.setPaperId(paper.getId());
                        // The full score defaults to 100 when the paper has no exam. Otherwise it
                        // comes from the exam.
                        BigDecimal score = new BigDecimal(100);
                        if (!StringUtils.isEmpty(paper.getExamId())) {
                            TrainingExam exam = trainingExamMapper.selectById(paper.getExamId());
                            score = exam.getScore();
                        }
                        scheduleVo.setPassLine(new BigDecimal(paper.getPassLine()));
                        scheduleVo.setFullScore(score);
                        // The qualified score is derived from the pass-line percentage to one
                        // decimal place. For example, a full score of 80 and a pass line of 60
                        // give 48.0. paper.getPassLine() must not be null here.
                        scheduleVo.setQualifiedScore(score.multiply(scheduleVo.getPassLine()).divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP));
                        scheduleVo.setStartTime(paper.getStartTime());
                        scheduleVo.setEndTime(paper.getEndTime());
                    } else if (!StringUtils.isEmpty(scheduleVo.getTrainingWorkVo())) {
                        TrainingWorkVo vo = scheduleVo.getTrainingWorkVo();
                        // Source type 3 marks the work as created from a project task.
                        vo.setSourceType(3);
                        Integer workId = trainingWorkService.insertWork(vo, user);
                        scheduleVo.setWorkId(workId);
                        scheduleVo.setStartTime(vo.getStartTime());
                        scheduleVo.setEndTime(vo.getEndTime());
                        scheduleVo.setFullScore(vo.getFullScore());
                        scheduleVo.setQualifiedScore(vo.getPassScore());
                        // 按满分和合格分计算及格线百分比
                        if (!StringUtils.isEmpty(vo.getFullScore()) && !StringUtils.isEmpty(vo.getPassScore())) {
                            if (vo.getFullScore().compareTo(new BigDecimal(0)) > 0) {
                                scheduleVo.setPassLine(vo.getPassScore().divide(vo.getFullScore(), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)));
                            }
                        }
                    }
                    scheduleVo.setCreater(project.getCreater());
                    scheduleVo.setCreateTime(new Date());
                    scheduleMapper.insert(scheduleVo);
                    List<TrainingProjectDocument> documentList = scheduleVo.getDocumentList();
                    if (documentList != null && documentList.size() > 0) {
                        for (TrainingProjectDocument document : documentList) {
                            // Documents store the schedule id in their projectId field, with type
                            // 1. The edit path deletes and matches them by these same two keys.
                            document.setProjectId(scheduleVo.getId());
                            document.setType(1);
                            document.setCreater(project.getCreater());
                            document.setCreateTime(new Date());
                            documentMapper.insert(document);
                        }
                    }
                }


                /** 新增任务后，需要对已有的未结班的班次补充新增任务及班次人员任务 **/
                cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LambdaQueryWrapper<TrainingLearnShift> wrapper = new LambdaQueryWrapper<>();
                            wrapper.eq(TrainingLearnShift::getProjectId, learnProject.getId());
                            // Status 4 shifts are excluded, so only shifts that are not yet closed
                            // receive the new task.
                            wrapper.ne(TrainingLearnShift::getStatus, 4);
                            List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper);
                            if (!CollectionUtils.isEmpty(shiftList)) {
                                // Outer loop over schedules, inner loop over shifts. The same
                                // schedule object is reused for every shift: its id, trainingId
                                // and paperId are overwritten on each pass. For the second shift,
                                // the copy is made from the first shift's copy, not from the
                                // project-level copy.
                                for (TrainingTaskScheduleVo schedule : scheduleList) {
                                    for (TrainingLearnShift shift : shiftList) {
                                        schedule.setShiftId(shift.getId());
                                        if (schedule.getTrainingId() != null) {
                                            Integer trainingOld = schedule.getTrainingId();
                                            Training training = trainingMapper.selectById(schedule.getTrainingId());
                                            training.setId(null);
                                            training.setTitle(project.getTaskName());
                                            if (!StringUtils.isEmpty(training.getProjectShow()) && training.getProjectShow()>4){
                                                training.setProjectShow(6);
                                            }else{
                                                training.setProjectShow(1);
                                            }
                                            training.setCreator(project.getCreater());
                                            training.setUpdateTime(new Date());
                                            trainingMapper.insertSelective(training);
                                            schedule.setTrainingId(training.getId());
                                            Integer trainingNew = schedule.getTrainingId();
                                            saveNewTrainingByOld(trainingNew, trainingOld);
                                        } else if (schedule.getPaperId() != null) {
                                            TrainingPaper paper = trainingPaperMapper.selectById(schedule.getPaperId());
                                            // 复制试卷
                                            paper.setId(null);
                                            paper.setTitle(project.getTaskName());
                                            paper.setProjectShow(1);
                                            paper.setCreater(project.getCreater());
                                            paper.setCreateTime(new Date());
                                            trainingPaperMapper.insert(paper);
                                            LambdaQueryWrapper<TrainingLearnManager> managerWrapper = new LambdaQueryWrapper<>();
                                            managerWrapper.eq(TrainingLearnManager::getShiftId, shift.getId());
                                            // At shift level, type 3 managers grade the paper,
                                            // with the shift's type 1 managers as the fallback.
                                            // The project-level copy uses types 2 and 1 instead.
                                            // Examiners here are inserted one by one.
                                            managerWrapper.eq(TrainingLearnManager::getManagerType, 3);
                                            List<TrainingLearnManager> managerList = managerMapper.selectList(managerWrapper);
                                            if (!CollectionUtils.isEmpty(managerList)) {
                                                for (TrainingLearnManager manager : managerList) {
                                                    TrainingExaminer exam = new TrainingExaminer();
                                                    exam.setTrainingPaperId(paper.getId());
                                                    exam.setUserId(manager.getUserId());
                                                    exam.setEnterpriseId(paper.getEnterpriseId());
                                                    trainingExaminerMapper.insert(exam);
                                                }
                                            } else {
                                                LambdaQueryWrapper<TrainingLearnManager> managerWrapper1 = new LambdaQueryWrapper<>();
                                                managerWrapper1.eq(TrainingLearnManager::getShiftId, shift.getId());
                                                managerWrapper1.eq(TrainingLearnManager::getManagerType, 1);
                                                List<TrainingLearnManager> managerList1 = managerMapper.selectList(managerWrapper1);
                                                if (!CollectionUtils.isEmpty(managerList1)) {
                                                    List<Integer> managers = managerList1.stream().map(TrainingLearnManager::getUserId).collect(Collectors.toList());
                                                    for (Integer manager : managers) {
                                                        TrainingExaminer exam = new TrainingExaminer();
                                                        exam.setTrainingPaperId(paper.getId());
                                                        exam.setUserId(manager);
                                                        exam.setEnterpriseId(paper.getEnterpriseId());
                                                        trainingExaminerMapper.insert(exam);
                                                    }
                                                }
                                            }

                                            schedule.setPaperId(paper.getId());
                                            schedule.setStartTime(paper.getStartTime());
                                            schedule.setEndTime(paper.getEndTime());
                                        } else if (!StringUtils.isEmpty(schedule.getTrainingWorkVo())) {
                                            // The work id in use before the copy is kept as the
                                            // old id, and each shift gets its own copy of the
                                            // work.
                                            schedule.setWorkIdOld(schedule.getWorkId());

                                            TrainingWork trainingWork = trainingWorkService.insertSameWork(schedule.getWorkId(), 3);

                                            schedule.setWorkId(trainingWork.getId());
                                        }
                                        // Inserting the same schedule object again for each shift
                                        // relies on the insert assigning a fresh id each time. The
                                        // learner task rows and documents below point at that
                                        // latest id.
                                        scheduleMapper.insert(schedule);
                                        List<TrainingProjectDocument> documentList1 = schedule.getDocumentList();
                                        if (!CollectionUtils.isEmpty(documentList1)) {
                                            for (TrainingProjectDocument document : documentList1) {
                                                document.setProjectId(schedule.getId());
                                                document.setType(1);
                                                document.setCreater(project.getCreater());
                                                document.setCreateTime(new Date());
                                                documentMapper.insert(document);
                                            }
                                        }
                                        LambdaQueryWrapper<TrainingLearnUser> learnUserLambdaQueryWrapper = new LambdaQueryWrapper<>();
                                        learnUserLambdaQueryWrapper.eq(TrainingLearnUser::getShiftId, shift.getId());
                                        learnUserLambdaQueryWrapper.eq(TrainingLearnUser::getIsDelete, 0);
                                        List<TrainingLearnUser> learnUserList = learnUserMapper.selectList(learnUserLambdaQueryWrapper);
                                        if (!CollectionUtils.isEmpty(learnUserList)) {
                                            List<TrainingLearnTaskUser> learnTaskUserList = new ArrayList<>();
                                            for (TrainingLearnUser learnUser : learnUserList) {
                                                TrainingLearnTaskUser learnTaskUser = new TrainingLearnTaskUser();
                                                learnTaskUser.setTaskStatus(0);
                                                learnTaskUser.setUserId(learnUser.getUserId());
                                                learnTaskUser.setLearnUserId(learnUser.getId());
                                                learnTaskUser.setProjectTaskScheduleId(schedule.getId());
                                                learnTaskUser.setShiftId(shift.getId());
                                                learnTaskUser.setEnterpriseId(learnProject.getEnterpriseId());
                                                learnTaskUser.setCreatorId(project.getCreater());
                                                learnTaskUser.setCreateTime(new Date());
                                                learnTaskUserList.add(learnTaskUser);
                                                // A learner with status 3 gets a single-column
                                                // status update, so the newly added task is counted
                                                // against them again.
                                                if (learnUser.getLearnStatus() == 3) {
                                                    learnUserMapper.updateOnlyStatusById(learnUser.getId());
                                                }
                                            }
                                            taskUserMapper.insertBatch(learnTaskUserList);
                                        }
                                        // A shift in status 3 is put back to status 2 because it
                                        // now has a task its learners have not done.
                                        if (shift.getStatus() == 3) {
                                            shift.setStatus(2);
                                            shiftMapper.updateById(shift);
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                            log.error("新增任务后，需要对已有的未结班的班次补充新增任务及班次人员任务", e);
                        }
                    }
                });

            }
        }
        /** 编辑项目任务 **/
        else {
            List<TrainingTaskScheduleVo> scheduleList = project.getScheduleList();
            if (!CollectionUtils.isEmpty(scheduleList)) {
                for (TrainingTaskScheduleVo scheduleVo : scheduleList) {
                    // A null task name keeps the stored name. Note that updateById runs once per
                    // schedule for the same task.
                    if (!StringUtils.isEmpty(scheduleVo.getTaskActName())) {
                        project.setTaskName(scheduleVo.getTaskActName().toString());
                        scheduleVo.setTaskName(scheduleVo.getTaskActName().toString());
                    }
                    projectMapper.updateById(project);
                    TrainingTaskSchedule sch = scheduleMapper.selectById(scheduleVo.getId());
                    // 既不是试卷也不是课程的任务，才更新时间并重算及格线
                    if (sch.getPaperId() == null && sch.getTrainingId() == null) {
                        scheduleMapper.updateSignTimeById(scheduleVo.getId());
                        scheduleMapper.updateTimeById(scheduleVo.getId());
                        // If either score is missing, the pass line keeps whatever the request
                        // sent. A non-positive full score clears it to null.
                        if (StringUtils.isEmpty(scheduleVo.getFullScore()) || StringUtils.isEmpty(scheduleVo.getQualifiedScore())) {
                        } else {
                            if (scheduleVo.getFullScore().compareTo(new BigDecimal(0)) > 0) {
                                scheduleVo.setPassLine(scheduleVo.getQualifiedScore().divide(scheduleVo.getFullScore(), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)));
                            } else {
                                scheduleVo.setPassLine(null);
                            }
                        }
                    }
                    scheduleMapper.updateById(scheduleVo);

                    List<TrainingProjectDocument> documentList = scheduleVo.getDocumentList();
                    LambdaUpdateWrapper<TrainingProjectDocument> wrapper = new LambdaUpdateWrapper<>();
                    wrapper.eq(TrainingProjectDocument::getProjectId, scheduleVo.getId());
                    wrapper.eq(TrainingProjectDocument::getType, 1);
                    // Documents are replaced, not merged: all type 1 rows for this schedule are
                    // deleted first, and an empty list leaves none.
                    documentMapper.delete(wrapper);
                    if (!CollectionUtils.isEmpty(documentList)) {
                        for (TrainingProjectDocument document : documentList) {
                            document.setProjectId(scheduleVo.getId());
                            document.setType(1);
                            document.setCreater(project.getCreater());
                            document.setCreateTime(new Date());
                            documentMapper.insert(document);
                        }
                    }
                    /** 编辑任务后，同步修改已有的未结班的班次中的该任务 **/

                    LambdaQueryWrapper<TrainingLearnShift> wrapper0 = new LambdaQueryWrapper<>();
                    wrapper0.eq(TrainingLearnShift::getProjectId, learnProject.getId());
                    wrapper0.ne(TrainingLearnShift::getStatus, 4);
                    List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper0);
                    if (!CollectionUtils.isEmpty(shiftList)) {
                        // Fetches this task's schedules in every open shift in one query, then
                        // groups them by shift.
                        List<Integer> shiftIdList = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
                        LambdaQueryWrapper<TrainingTaskSchedule> wrapper1 = new LambdaQueryWrapper<>();
                        wrapper1.eq(TrainingTaskSchedule::getProjectId, learnProject.getId()).eq(TrainingTaskSchedule::getTaskId, project.getId()).in(TrainingTaskSchedule::getShiftId, shiftIdList);
                        List<TrainingTaskSchedule> taskScheduleLists = scheduleMapper.selectList(wrapper1);
                        Map<Integer, List<TrainingTaskSchedule>> scheduleMap = new HashMap<>();
                        if (!CollectionUtils.isEmpty(taskScheduleLists)) {
                            scheduleMap = taskScheduleLists.stream().collect(Collectors.groupingBy(TrainingTaskSchedule::getShiftId));
                        }
                        for (TrainingLearnShift learnShift : shiftList) {
                            List<TrainingTaskSchedule> taskLists = scheduleMap.get(learnShift.getId());
                            if (!CollectionUtils.isEmpty(taskLists)) {
                                // Only the first schedule found per shift is synced. Null incoming
                                // fields are written as 0 or an empty string rather than left
                                // unchanged, except for the pass line, which is kept when none is
                                // sent.
                                TrainingTaskSchedule taskSchedule = taskLists.get(0);
                                taskSchedule.setDescription(StringUtils.isEmpty(scheduleVo.getDescription()) ? "" : scheduleVo.getDescription());
                                taskSchedule.setIsOut(StringUtils.isEmpty(scheduleVo.getIsOut()) ? 0 : scheduleVo.getIsOut());
                                taskSchedule.setOutRate(StringUtils.isEmpty(scheduleVo.getOutRate()) ? new BigDecimal("0") : scheduleVo.getOutRate());
                                taskSchedule.setIsScore(StringUtils.isEmpty(scheduleVo.getIsScore()) ? 0 : scheduleVo.getIsScore());
                                taskSchedule.setFullScore(StringUtils.isEmpty(scheduleVo.getFullScore()) ? new BigDecimal("0") : scheduleVo.getFullScore());
                                taskSchedule.setQualifiedScore(StringUtils.isEmpty(scheduleVo.getQualifiedScore()) ? new BigDecimal("0") : scheduleVo.getQualifiedScore());
                                if (!StringUtils.isEmpty(scheduleVo.getPassLine())){
                                    taskSchedule.setPassLine(scheduleVo.getPassLine());
                                }
                                taskSchedule.setPath(scheduleVo.getPath());
                                scheduleMapper.updateById(taskSchedule);

                                LambdaUpdateWrapper<TrainingProjectDocument> wrapper2 = new LambdaUpdateWrapper<>();
                                wrapper2.eq(TrainingProjectDocument::getProjectId, taskSchedule.getId());
                                wrapper2.eq(TrainingProjectDocument::getType, 1);
                                documentMapper.delete(wrapper2);
                                if (documentList != null && documentList.size() > 0) {
                                    // The same document objects are reinserted for each shift with
                                    // a new projectId. This relies on the insert assigning a new
                                    // id each time, as in the back-fill.
                                    for (TrainingProjectDocument document : documentList) {
                                        document.setProjectId(taskSchedule.getId());
                                        document.setType(1);
                                        document.setCreater(project.getCreater());
                                        document.setCreateTime(new Date());
                                        documentMapper.insert(document);
                                    }
                                }
                                /** 编辑任务后，需要对已有的未结班的班次修改试卷配置 **/
                                if (taskSchedule.getPaperId() != null && taskSchedule.getPaperIdOld() != null) {
                                    TrainingPaper paperOld = trainingPaperMapper.selectById(taskSchedule.getPaperIdOld());
                                    TrainingPaper paper = trainingPaperMapper.selectById(taskSchedule.getPaperId());
                                    paper.setIsCommitShow(paperOld.getIsCommitShow());
                                    paper.setIsEndShow(paperOld.getIsEndShow());
                                    paper.setIsRankShow(paperOld.getIsRankShow());
                                    trainingPaperMapper.updateById(paper);
                                }
                            }
                        }
                    }
                }
            }
        }
        // On the new-task path this is the id of the last task inserted, or null if the schedule
        // list was empty.
        return project.getId();
    }

}
