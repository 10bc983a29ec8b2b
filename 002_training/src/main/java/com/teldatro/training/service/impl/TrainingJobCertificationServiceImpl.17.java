package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.ChecckUsersApiMo;
import com.teldatro.organize.common.model.mo.ChecckUsersMo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobShiftTaskMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobShiftTask;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingJobCertificationVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {

    @Autowired
    private TrainingJobCertificationMapper jobCertificationMapper;
    @Autowired
    private CommonRemoteService commonRemoteService;
    @Autowired
    private TrainingJobUserMapper jobUserMapper;
    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;
    @Autowired
    private TrainingJobShiftTaskMapper jobShiftTaskMapper;
    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;
    @Autowired
    private UserApi userApi;
    @Autowired
    private UserUtilService userUtilService;

    @Override
    public void saveFinishStudentAnalyse(TrainingJobUserTask jobUserTask) {
        // The result is discarded, so this only runs the side effects of the completion check.
        getIsFinishAllTask(jobUserTask.getJobId(), jobUserTask.getUserId());
    }

    @Override
    public void updateUserTaskStatus(Integer id, Integer userId) {
        // Only type-2 (stage) user tasks are matched here. The limit 1 keeps selectOne from
        // failing when duplicate rows exist.
        LambdaQueryWrapper<TrainingJobUserTask> queryWrapper = new LambdaQueryWrapper<TrainingJobUserTask>()
                .eq(TrainingJobUserTask::getStageTaskId, id)
                .eq(TrainingJobUserTask::getUserId, userId)
                .eq(TrainingJobUserTask::getTaskType, 2)
                .last(" limit 1");
        TrainingJobUserTask jobUserTask = jobUserTaskMapper.selectOne(queryWrapper);
        if (ObjectUtils.isEmpty(jobUserTask)){
            // 添加用户任务
            TrainingJobStageTask trainingJobStageTask = jobStageTaskMapper.selectById(id);
            jobUserTask = new TrainingJobUserTask();
            jobUserTask.setJobId(trainingJobStageTask.getJobId());
            jobUserTask.setTaskStatus(1);
            jobUserTask.setStartTime(new Date());
            jobUserTask.setTaskType(2);
            jobUserTask.setStageTaskId(id);
            jobUserTask.setUserId(userId);
            jobUserTask.setCreateTime(new Date());
            jobUserTask.setEnterpriseId(trainingJobStageTask.getEnterpriseId());
            jobUserTask.setCreaterId(userId);
            jobUserTaskMapper.insert(jobUserTask);
        } else {
            // Only a status-0 task moves to 1. Any other status is left as it is, so repeated
            // calls do not undo progress.
            if (jobUserTask != null && jobUserTask.getTaskStatus() == 0) {
                jobUserTask.setTaskStatus(1);
                jobUserTaskMapper.updateById(jobUserTask);
            }
        }
    }

    @Override
    public Integer selectUserPower(TrainingJobCertificationVo jobCertificationVo, Users users) {
        Integer userPower = 4;
        // Starts at 4, and 4 is returned unchanged when the user is not a super user and none of
        // the job-user lookups below find a row.
        List<TrainingJobUser> jobUser1 = jobUserMapper.selectList(new LambdaQueryWrapper<TrainingJobUser>()
                .eq(TrainingJobUser::getJobId, jobCertificationVo.getId())
                .in(TrainingJobUser::getJobType, Arrays.asList(1, 2))
                .eq(TrainingJobUser::getUserId, users.getId()));
        List<TrainingJobUser> jobUser2 = jobUserMapper.selectList(new LambdaQueryWrapper<TrainingJobUser>()
                .eq(TrainingJobUser::getJobId, jobCertificationVo.getId())
                .eq(TrainingJobUser::getJobType, 7)
                .eq(TrainingJobUser::getUserId, users.getId()));
        List<TrainingJobUser> jobUser3 = new ArrayList<>();
        // 查询用户所属角色
        List<Integer> roleIdList = userUtilService.selectUserRoleList(users);
        // Guard needed because an IN clause with an empty role list would build invalid SQL, so
        // jobUser3 stays empty instead.
        if (!CollectionUtils.isEmpty(roleIdList)) {
            jobUser3 = jobUserMapper.selectList(new LambdaQueryWrapper<TrainingJobUser>()
                    .eq(TrainingJobUser::getJobId, jobCertificationVo.getId())
                    .eq(TrainingJobUser::getJobType, 8)
                    .in(TrainingJobUser::getUserId, roleIdList));
        }
        List<TrainingJobUser> jobUser5 = new ArrayList<>();
        List<TrainingJobStageTask> jobStageTaskList = jobStageTaskMapper.selectList(new LambdaQueryWrapper<TrainingJobStageTask>()
                .eq(TrainingJobStageTask::getJobId, jobCertificationVo.getId()));
        if (!CollectionUtils.isEmpty(jobStageTaskList)) {
            // Job-type 3 rows are matched on stage task ids used as the job id, not on the
            // certification id. This query only runs when the job has stage tasks.
            List<Integer> jobTypeIdList = jobStageTaskList.stream().map(TrainingJobStageTask::getId).distinct().collect(Collectors.toList());
            jobUser5 = jobUserMapper.selectList(new LambdaQueryWrapper<TrainingJobUser>()
                    .in(TrainingJobUser::getJobId, jobTypeIdList)
                    .eq(TrainingJobUser::getJobType, 3)
                    .eq(TrainingJobUser::getUserId, users.getId()));
        }
        List<TrainingJobUser> jobUser6 = new ArrayList<>();
        List<TrainingJobShiftTask> jobShiftTaskList = jobShiftTaskMapper.selectList(new LambdaQueryWrapper<TrainingJobShiftTask>()
                .eq(TrainingJobShiftTask::getJobId, jobCertificationVo.getId()));
        if (!CollectionUtils.isEmpty(jobShiftTaskList)) {
            // Same pattern as the stage tasks: job-type 5 rows are keyed by shift task ids, and
            // the lookup is skipped when the job has no shift tasks.
            List<Integer> jobTypeIdList = jobShiftTaskList.stream().map(TrainingJobShiftTask::getId).distinct().collect(Collectors.toList());
            jobUser6 = jobUserMapper.selectList(new LambdaQueryWrapper<TrainingJobUser>()
                    .in(TrainingJobUser::getJobId, jobTypeIdList)
                    .eq(TrainingJobUser::getJobType, 5)
                    .eq(TrainingJobUser::getUserId, users.getId()));
        }
        // Super users always get 0, whatever the lookups found. Otherwise the first non-empty
        // check wins, so a user matching several lists gets the lowest number: 1/2 rows give 0, 7
        // or role-based 8 rows give 1, 3 rows give 2, and 5 rows give 3.
        if (commonRemoteService.isSuper(users.getId())) {
            // 管理员
            userPower = 0;
        } else {
            if (!CollectionUtils.isEmpty(jobUser1)) {
                userPower = 0;
            } else if (!CollectionUtils.isEmpty(jobUser2) || !CollectionUtils.isEmpty(jobUser3)) {
                userPower = 1;
            } else if (!CollectionUtils.isEmpty(jobUser5)) {
                userPower = 2;
            } else if (!CollectionUtils.isEmpty(jobUser6)) {
                userPower = 3;
            }
        }
        return userPower;
    }

    @Override
    public List<ChecckUsersMo> selectIsMatchUser(ChecckUsersApiMo arrayListAcc, Integer id) {
        Users currentUser = Authenticator.getInstance().getCurrentUser();
        List<ChecckUsersMo> checckUsersMos = new ArrayList<>();
        List<Integer> jobIdList = selectJobUserListByJobId(id);
        jobIdList = userUtilService.selectJobChildUserList(jobIdList, id, currentUser, true);
        TrainingJobCertification trainingJobCertification = jobCertificationMapper.selectById(id);
        // The enterprise of the certification scopes the remote user check. A missing
        // certification id causes a NullPointerException here.
        arrayListAcc.setGroupId(trainingJobCertification.getEnterpriseId());
        BaseResult<List<ChecckUsersMo>> result = userApi.checkUserPhoneOremployee(arrayListAcc);
        // The remote users are returned only when both the remote result and the allowed job user
        // list are non-empty. Otherwise an empty list is returned, even if the remote call found
        // users.
        if (result != null && !CollectionUtils.isEmpty(result.getData()) && !CollectionUtils.isEmpty(jobIdList)) {
            checckUsersMos = result.getData();
            for (ChecckUsersMo checckUsersMo : checckUsersMos) {
                // Users outside the allowed list are forced to isAlready 0. Users inside it keep
                // whatever value the remote call set.
                if (!jobIdList.contains(checckUsersMo.getId())) {
                    checckUsersMo.setIsAlready(0);
                }
            }
        }
        return checckUsersMos;
    }
}
