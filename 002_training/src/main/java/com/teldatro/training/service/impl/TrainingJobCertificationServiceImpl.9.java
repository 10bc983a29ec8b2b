package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.DutiesIdsMo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobMapAndCertificationMapper;
import com.teldatro.training.mapper.TrainingJobStageMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobMapAndCertification;
import com.teldatro.training.model.TrainingJobStage;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingJobStageTaskVo;
import com.teldatro.training.vo.TrainingJobStageVo;
import com.teldatro.training.vo.TrainingJobUserTaskVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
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
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {

    @Autowired
    private TrainingJobCertificationMapper jobCertificationMapper;

    @Autowired
    private TrainingJobStageMapper jobStageMapper;

    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;

    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;

    @Autowired
    private UserApi userApi;

    @Autowired
    private TrainingJobMapAndCertificationMapper jobMapAndCertificationMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;

    /**
     * 根据课程id查询对应的用户列表
     */
    @Override
    public List<Integer> selectJobUserListByJobId(Integer jobId) {

        LambdaQueryWrapper<TrainingJobMapAndCertification> jobMapWrapper = new LambdaQueryWrapper<>();
        // Descending id makes the newest map row for this job the one used when several exist.
        jobMapWrapper.eq(TrainingJobMapAndCertification::getCertificationId, jobId)
                .orderByDesc(TrainingJobMapAndCertification::getId);
        List<TrainingJobMapAndCertification> jobMapAndCertificationList = jobMapAndCertificationMapper.selectList(jobMapWrapper);
        TrainingJobMapAndCertification jobMapAndCertification = new TrainingJobMapAndCertification();
        if (!CollectionUtils.isEmpty(jobMapAndCertificationList)) {
            jobMapAndCertification = jobMapAndCertificationList.get(0);
        }

        List<Integer> jobUserList = new ArrayList<>();
        List<TrainingJobCertification> jobCertificationList = new ArrayList<>();

        // The sort value is what ties this job into a map; with no map row (empty object) or no
        // sort, only the job itself is used.
        if (!ObjectUtils.isEmpty(jobMapAndCertification) && !StringUtils.isEmpty(jobMapAndCertification.getSort())) {
            List<TrainingJobMapAndCertification> jobMapList = new ArrayList<>();
            //查询该拓扑下的所有job
            LambdaQueryWrapper<TrainingJobMapAndCertification> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingJobMapAndCertification::getMapId, jobMapAndCertification.getMapId());
            List<TrainingJobMapAndCertification> jobMaps = jobMapAndCertificationMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(jobMaps)) {
                for (TrainingJobMapAndCertification vo : jobMaps) {
                    if (!StringUtils.isEmpty(vo.getSort())) {
                        // Jobs sorted at or after this job in the same map are included, as are
                        // earlier jobs whose sort-to-lastSort range covers this job's sort, e.g.
                        // sort 2, lastSort 5 covers a job sorted 4.
                        if (vo.getSort() >= jobMapAndCertification.getSort()) {
                            jobMapList.add(vo);
                        } else if (!StringUtils.isEmpty(vo.getLastSort()) && vo.getSort() <= jobMapAndCertification.getSort() && vo.getLastSort() >= jobMapAndCertification.getSort()) {
                            jobMapList.add(vo);
                        }
                    }
                }
            }

            //获取课程用户拓扑下所有课程id
            List<Integer> jobIds = jobMapList.stream().map(TrainingJobMapAndCertification::getCertificationId).distinct().collect(Collectors.toList());
            // jobIds is never empty here, since this job's own map row has sort equal to its own
            // and is always added.
            List<TrainingJobCertification> jobIdList = jobCertificationMapper.selectBatchIds(jobIds);
            jobCertificationList.addAll(jobIdList);
        } else {

            TrainingJobCertification trainingJobCertification = jobCertificationMapper.selectById(jobId);
            if (!ObjectUtils.isEmpty(trainingJobCertification)) {
                jobCertificationList.add(trainingJobCertification);
            }

        }

        if (!CollectionUtils.isEmpty(jobCertificationList)) {

            // All jobs gathered are assumed to share the enterprise of the first one.
            Integer enterpriseId = jobCertificationList.get(0).getEnterpriseId();

            List<Integer> postIdList = jobCertificationList.stream().map(TrainingJobCertification::getPostId)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            DutiesIdsMo mo = new DutiesIdsMo();
            mo.setGroupId(enterpriseId);
            mo.setDutieId(postIdList);
            // Users are looked up by every post of the gathered jobs; a null result or empty data
            // leaves the list empty. Ids are not de-duplicated.
            BaseResult<List<UserDutiesMo>> userListData = userApi.getSimpleUserByDutiesIds(mo);
            if (userListData != null) {
                List<UserDutiesMo> userList = userListData.getData();
                if (!CollectionUtils.isEmpty(userList)) {
                    List<Integer> jobUser = userList.stream().map(UserDutiesMo::getUserId).collect(Collectors.toList());
                    jobUserList.addAll(jobUser);
                }
            }

        }

        return jobUserList;
    }

    /**
     * 查询模块任务和任务不通状态学习人数
     */
    @Override
    public List<TrainingJobStageVo> selectJobStageTaskAndNum(TrainingJobStageVo job, Users user) {

        List<TrainingJobStageVo> stageVoList = new ArrayList<>();

        //1.查询模块
        LambdaQueryWrapper<TrainingJobStage> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingJobStage::getJobId, job.getJobId())
                .orderByAsc(TrainingJobStage::getStageSort);
        List<TrainingJobStage> stageList = jobStageMapper.selectList(wrapper1);

        if (!CollectionUtils.isEmpty(stageList)) {

            //2.查询课程模块任务
            LambdaQueryWrapper<TrainingJobStageTask> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingJobStageTask::getJobId, job.getJobId())
                    .orderByAsc(TrainingJobStageTask::getTaskSort);
            List<TrainingJobStageTask> trainingJobStageTaskList = jobStageTaskMapper.selectList(wrapper2);

            Map<Integer, List<TrainingJobStageTask>> trainingJobStageTaskMap = new HashMap<>();
            Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingJobStageTaskList)) {
                // Tasks with no stage match give a null list below, so such stages carry no task
                // list and zero counts.
                trainingJobStageTaskMap = trainingJobStageTaskList.stream().collect(Collectors.groupingBy(TrainingJobStageTask::getStageId));

                List<Integer> materialIds = trainingJobStageTaskList.stream().map(TrainingJobStageTask::getMaterialId)
                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(materialIds)) {
                    List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIds);
                    // toMap throws on duplicate ids; selectBatchIds on distinct ids returns at
                    // most one row per id.
                    materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                }

            }

            //查询课程岗位
            TrainingJobCertification jobCertification = (TrainingJobCertification) jobCertificationMapper.selectById(job.getJobId());

            //查询课程学习人员
            List<Integer> jobUserList = selectJobUserListByJobId(job.getJobId());
            //查询用户下级列表
            jobUserList = userUtilService.selectJobChildUserList(jobUserList, job.getJobId(), user, true);
            // A copy, so narrowing waitList leaves jobUserList intact for the totals.
            List<Integer> waitList = new ArrayList<>(jobUserList);

            for (TrainingJobStage stage : stageList) {

                List<Integer> jobStageFinishUserList = new ArrayList<>();
                List<Integer> jobStageGoingUserList = new ArrayList<>();
                TrainingJobStageVo stageVo = new TrainingJobStageVo();
                BeanUtils.copyProperties(stage, stageVo);

                List<TrainingJobStageTask> stageTaskList = trainingJobStageTaskMap.get(stageVo.getId());
                if (!CollectionUtils.isEmpty(stageTaskList)) {
                    List<TrainingJobStageTaskVo> stageTaskVoList = new ArrayList<>();

                    for (int i = 0; i < stageTaskList.size(); i++) {

                        TrainingJobStageTask stageTask = stageTaskList.get(i);
                        TrainingJobStageTaskVo stageTaskVo = new TrainingJobStageTaskVo();
                        BeanUtils.copyProperties(stageTask, stageTaskVo);

                        // The job's post is copied onto every task; jobCertification is read by id
                        // and dereferenced here without a null check.
                        stageTaskVo.setPostId(jobCertification.getPostId());

                        if (stageTaskVo.getMaterialId() != null) {

                            TrainingMaterial trainingMaterial = materialMap.get(stageTaskVo.getMaterialId());
                            if (!ObjectUtils.isEmpty(trainingMaterial)) {
                                stageTaskVo.setFileType(trainingMaterial.getFileType());
                                stageTaskVo.setUrl(trainingMaterial.getMaterialPath());
                            }

                        }

                        List<Integer> finishUserList = new ArrayList<>();
                        List<Integer> goingUserList = new ArrayList<>();

                        // Without users the "in" conditions would get an empty list, so both
                        // counts stay 0.
                        if (!CollectionUtils.isEmpty(jobUserList)) {

                            //查询完成人数
                            LambdaQueryWrapper<TrainingJobUserTask> userWrapper1 = new LambdaQueryWrapper<>();
                            userWrapper1.eq(TrainingJobUserTask::getStageTaskId, stageTaskVo.getId())
                                    .in(TrainingJobUserTask::getUserId, jobUserList)
                                    .eq(TrainingJobUserTask::getTaskStatus, 4);
                            List<TrainingJobUserTask> finishList = jobUserTaskMapper.selectList(userWrapper1);
                            finishUserList = finishList.stream().map(TrainingJobUserTask::getUserId).distinct().collect(Collectors.toList());

                            //查询进行中人数
                            LambdaQueryWrapper<TrainingJobUserTask> userWrapper2 = new LambdaQueryWrapper<>();
                            userWrapper2.eq(TrainingJobUserTask::getStageTaskId, stageTaskVo.getId())
                                    .in(TrainingJobUserTask::getUserId, jobUserList)
                                    .in(TrainingJobUserTask::getTaskStatus, Arrays.asList("1", "2", "3"));
                            List<TrainingJobUserTask> goingList = jobUserTaskMapper.selectList(userWrapper2);
                            goingUserList = goingList.stream().map(TrainingJobUserTask::getUserId).distinct().collect(Collectors.toList());

                        }

                        // The stage sets are seeded from the first task; every later task narrows
                        // the finish set and widens the in-progress set, so task order (ascending
                        // taskSort) affects the result.
                        if (i == 0) {

                            jobStageFinishUserList.addAll(finishUserList);
                            jobStageGoingUserList.addAll(finishUserList);
                            jobStageGoingUserList.addAll(goingUserList);

                        } else {

                            // From the second task on, a user with both a finished and an
                            // in-progress record counts only as finished; on the first task no
                            // such removal is made.
                            goingUserList.removeAll(finishUserList);

                            // After the first task, the stage finish set keeps only users who
                            // finished every task so far, e.g. finished {1,2,3} then {2,3,4}
                            // leaves {2,3}.
                            jobStageFinishUserList.retainAll(finishUserList);
                            jobStageGoingUserList.addAll(finishUserList);
                            jobStageGoingUserList.addAll(goingUserList);

                        }

                        if (stageTaskVo.getTaskType() == 3) {

                            Integer waitNum = 0;
                            List<Integer> joinUserList = null;
                            if (!CollectionUtils.isEmpty(waitList)) {

                                LambdaQueryWrapper<TrainingJobUserTask> userWrapper3 = new LambdaQueryWrapper<>();
                                userWrapper3.eq(TrainingJobUserTask::getStageTaskId, stageTaskVo.getId())
                                        .in(TrainingJobUserTask::getUserId, waitList)
                                        .in(TrainingJobUserTask::getTaskStatus, Arrays.asList("0", "1", "2", "4"));
                                List<TrainingJobUserTask> joinList = jobUserTaskMapper.selectList(userWrapper3);
                                joinUserList = joinList.stream().map(TrainingJobUserTask::getUserId).distinct().collect(Collectors.toList());

                            }
                            // With an empty waitList no query runs and joinUserList stays null,
                            // giving a wait count of 0.
                            if (CollectionUtils.isEmpty(joinUserList)) {
                                waitNum = waitList.size();
                            } else {
                                // Users in joinUserList come from waitList, so the difference is
                                // the number of eligible users with no record in status 0, 1, 2 or
                                // 4; it is clamped at 0 below.
                                waitNum = waitList.size() - joinUserList.size();
                            }

                            stageTaskVo.setWaitNum(waitNum < 0 ? 0 : waitNum);

                        }

                        // waitList shrinks to users who finished this task, so for each type-3
                        // task the wait count covers only users who finished every earlier task in
                        // all stages, because waitList is not reset per stage.
                        waitList.retainAll(finishUserList);

                        stageTaskVo.setFinishNum(finishUserList.size());
                        // A user counted in both the finish and in-progress sets for the first
                        // task appears in each count, so finish + going can exceed the job user
                        // total; the not-started figure is clamped at 0 for that case.
                        stageTaskVo.setGoingNum(goingUserList.size());

                        Integer noNum = jobUserList.size() - finishUserList.size() - goingUserList.size();
                        stageTaskVo.setNotStartNum(noNum < 0 ? 0 : noNum);
                        stageTaskVoList.add(stageTaskVo);

                    }

                    stageVo.setJobStageTaskList(stageTaskVoList);
                }

                stageVo.setFinishAllNum(jobStageFinishUserList.size());
                // Removes duplicates gathered across tasks, then drops fully finished users, so a
                // stage's in-progress count means touched at least one task but did not finish
                // them all.
                HashSet asSet = new HashSet(jobStageGoingUserList);
                jobStageGoingUserList.clear();
                jobStageGoingUserList.addAll(asSet);
                jobStageGoingUserList.removeAll(jobStageFinishUserList);
                stageVo.setGoingAllNum(jobStageGoingUserList.size());
                // Clamped at 0, as with the per-task count.
                Integer noNums = jobUserList.size() - jobStageFinishUserList.size() - jobStageGoingUserList.size();
                stageVo.setNotStartAllNum(noNums < 0 ? 0 : noNums);

                stageVoList.add(stageVo);

            }

        }

        return stageVoList;
    }

    @Override
    public Map selectJobUserTaskStatusAndNum(TrainingJobUserTaskVo job, Users user) {

        //查询课程学习人员
        List<Integer> jobUserList = selectJobUserListByJobId(job.getJobId());
        //查询用户下级列表
        jobUserList = userUtilService.selectJobChildUserList(jobUserList, job.getJobId(), user, true);

        // Each row holds a taskStatus and its statusNum count; both are read with toString, so a
        // null field throws.
        List<Map> statusNumList = jobUserTaskMapper.selectJobUserTaskStatusAndNum(job.getJobId(), job.getStageTaskId(), job.getTaskType(), jobUserList);

        Map statusNum = new HashMap();
        Integer num1 = 0;
        Integer num2 = 0;
        Integer num3 = 0;
        Integer num4 = 0;
        Integer num5 = 0;

        if (!CollectionUtils.isEmpty(statusNumList)) {
            for (Map map : statusNumList) {
                // Rows with a status other than 1 to 4 are ignored.
                if ("1".equals(map.get("taskStatus").toString())) {
                    num2 = Integer.parseInt(map.get("statusNum").toString());
                } else if ("2".equals(map.get("taskStatus").toString())) {
                    num3 = Integer.parseInt(map.get("statusNum").toString());
                } else if ("3".equals(map.get("taskStatus").toString())) {
                    num4 = Integer.parseInt(map.get("statusNum").toString());
                } else if ("4".equals(map.get("taskStatus").toString())) {
                    num5 = Integer.parseInt(map.get("statusNum").toString());
                }
            }
        }

        // Status 0 (not started) is derived, not queried: users in scope minus those counted in
        // statuses 1 to 4, and it may go negative if the rows count more than the user list. With
        // no users it stays 0.
        if (!CollectionUtils.isEmpty(jobUserList)) {

            num1 = jobUserList.size() - num2 - num3 - num4 - num5;

        }

        // Keys are status codes as strings, "0" to "4", each mapping to a user count.
        statusNum.put("0", num1);
        statusNum.put("1", num2);
        statusNum.put("2", num3);
        statusNum.put("3", num4);
        statusNum.put("4", num5);

        return statusNum;
    }

}
