package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserAnalyseMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.model.Role;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingCourseUserAnalyse;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.vo.TrainingCourseVo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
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
    private TrainingCourseMapper courseMapper;
    @Autowired
    private TrainingCourseUserMapper courseUserMapper;
    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;
    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper;
    @Autowired
    private UserApi userApi;
    @Autowired
    private RoleApi roleApi;
    @Autowired
    private TrainingPaperUserTurnsMapper paperUserTurnsMapper;

    @Autowired
    private TrainingCertificateDetailMapper certificateDetailMapper;

    @Autowired
    private TrainingCourseUserAnalyseMapper trainingCourseUserAnalyseMapper;

    @Override
    public TrainingCourseVo selectAppCourse(TrainingCourseVo courseVo, Users user) {

        // 验证课程数据
        TrainingCourse trainingCourse = courseMapper.selectById(courseVo.getId());
        // When the course does not exist, the request object is returned as given, with no details
        // filled in.
        if(ObjectUtils.isEmpty(trainingCourse)){
            return courseVo;
        }
        // 课程非所属企业
        if(trainingCourse.getEnterpriseId() != null && !trainingCourse.getEnterpriseId().equals(user.getGroupId())){
            return courseVo;
        }
        // 属性复制
        BeanUtils.copyProperties(trainingCourse, courseVo);

        // 获取任务轮次
        LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
        wrapperU.eq(TrainingPaperUserTurns::getUserId, user.getId())
                .eq(TrainingPaperUserTurns::getProjectId, courseVo.getId())
                .orderByDesc(TrainingPaperUserTurns::getTurns);
        List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
        Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
        Integer turns = 1;
        if(!CollectionUtils.isEmpty(paperUserTurns)){
            // Because of the descending sort, the first row holds the user's highest round across
            // all stages of this course. With no rows the course round stays 1.
            turns = paperUserTurns.get(0).getTurns();
            // The rows are sorted by turns, highest first, and groupingBy keeps that order within
            // each stage. So the first entry of each stage list holds that stage's highest round.
            turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
        }
        courseVo.setTurns(turns);

        // 指定学习人员获取
        LambdaQueryWrapper<TrainingCourseUser> courseUserWrapper1 = new LambdaQueryWrapper<>();
        // The enterprise filter applies only when the user has a group id. Course type 1 marks the
        // assigned learners, and type 2 below marks the managers.
        courseUserWrapper1.eq(!StringUtils.isEmpty(user.getGroupId()), TrainingCourseUser::getEnterpriseId, user.getGroupId())
                .eq(TrainingCourseUser::getCourseId, courseVo.getId())
                .eq(TrainingCourseUser::getCourseType, 1);
        List<TrainingCourseUser> courseUserList1 = courseUserMapper.selectList(courseUserWrapper1);
        if(!CollectionUtils.isEmpty(courseUserList1)){
            // 人员
            List<Integer> userIds1 = courseUserList1.stream().map(TrainingCourseUser::getUserId).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(userIds1)){
                List<UsersPojo> pojoList1 = userApi.getUserByIdList(userIds1).getData();
                if(!CollectionUtils.isEmpty(pojoList1)){
                    List<Users> appointList = new ArrayList<>();
                    for (UsersPojo pojo : pojoList1){
                        Users user1 = new Users();
                        user1.setId(pojo.getId());
                        user1.setShowName(pojo.getShowName());
                        user1.setThumbUrl(pojo.getThumbUrl());
                        appointList.add(user1);
                    }
                    courseVo.setAppointList(appointList);
                }
            }
            // 角色
            List<Integer> roleIds = courseUserList1.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(roleIds)){
                com.teldatro.privilege.response.BaseResult<List<RolePojo>> base = roleApi.getRolePojoByIdList(roleIds);
                if(base != null && !CollectionUtils.isEmpty(base.getData())){
                    List<Role> rolesList = new ArrayList<>();
                    for (RolePojo pojo : base.getData()){
                        Role role = new Role();
                        role.setId(pojo.getId());
                        role.setRoleName(pojo.getRoleName());
                        rolesList.add(role);
                    }
                    courseVo.setAppointRoleList(rolesList);
                }
            }
        }
        // 创建人员
        if(!StringUtils.isEmpty(courseVo.getCreater())){
            BaseResult<UsersPojo> base = userApi.getUserById(courseVo.getCreater());
            if(base != null && base.getData() != null){
                UsersPojo pojo = base.getData();
                courseVo.setCreateName(pojo.getShowName());
                courseVo.setCreateUrl(pojo.getThumbUrl());
            }
        }

        //已完成任务数量
        LambdaQueryWrapper<TrainingCourseStageTask> courseStageTaskWrapper = new LambdaQueryWrapper<>();
        courseStageTaskWrapper.eq(TrainingCourseStageTask::getCourseId, courseVo.getId());
        // 排序
        courseStageTaskWrapper.orderByAsc(TrainingCourseStageTask::getTaskSort);
        List<TrainingCourseStageTask> courseStageTaskList = courseStageTaskMapper.selectList(courseStageTaskWrapper);
        // Task counts, the manager list, the certificate fields and the user's certificate path
        // are filled only when the course has at least one task. Otherwise they stay as the stored
        // course or the request left them.
        if(!CollectionUtils.isEmpty(courseStageTaskList)){
            courseVo.setTaskNum(courseStageTaskList.size());
            // finishNum1 counts tasks with status 3 and finishNum2 counts tasks with status 4. Any
            // other status, or a task with no record, adds to neither.
            int finishNum1 = 0,finishNum2 = 0;
            for(TrainingCourseStageTask stageTask : courseStageTaskList){
                Integer userTurns = 1;
                // Each task is matched against its own stage's latest round, not the course-wide
                // round. A stage with no round rows falls back to round 1.
                List<TrainingPaperUserTurns> userTurnsList = turnMap.get(stageTask.getStageId());
                if(!CollectionUtils.isEmpty(userTurnsList)){
                    userTurns = userTurnsList.get(0).getTurns();
                }
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>();
                // Only the newest record (highest id) for this user, task and round is checked.
                // Older attempts in the same round do not count.
                wrapper1.eq(TrainingCourseUserTask::getCourseId, courseVo.getId())
                        .eq(TrainingCourseUserTask::getUserId, user.getId())
                        .eq(TrainingCourseUserTask::getTaskId, stageTask.getId())
                        .eq(TrainingCourseUserTask::getTurns, userTurns)
                        .orderByDesc(TrainingCourseUserTask::getId)
                        .last(" limit 1");

                TrainingCourseUserTask userTask1 = courseUserTaskMapper.selectOne(wrapper1);
                if(!StringUtils.isEmpty(userTask1)){
                    if(userTask1.getTaskStatus() == 3){
                        finishNum1++;
                    } else if(userTask1.getTaskStatus() == 4){
                        finishNum2++;
                    }
                }
            }
            // A course reported with status 3 is shown as status 4 unless every task's latest
            // record in its current round has status 3. Status-4 tasks still count toward the
            // finished number below but do not keep status 3.
            if(courseVo.getStatus() == 3 && finishNum1 < courseStageTaskList.size()){
                courseVo.setStatus(4);
            }
            // For example, with 5 tasks, where 2 have status 3 and 1 has status 4, the finished
            // count is 3.
            courseVo.setFinishTaskNum(finishNum1 + finishNum2);

            // 指定管理人员
            LambdaUpdateWrapper<TrainingCourseUser> courseUserWrapper2 = new LambdaUpdateWrapper<>();
            courseUserWrapper2.eq(!StringUtils.isEmpty(user.getGroupId()), TrainingCourseUser::getEnterpriseId, user.getGroupId())
                    .eq(TrainingCourseUser::getCourseId, courseVo.getId())
                    .in(TrainingCourseUser::getCourseType, Collections.singletonList("2"));
            List<TrainingCourseUser> courseUserList2 = courseUserMapper.selectList(courseUserWrapper2);
            if(!CollectionUtils.isEmpty(courseUserList2)){
                // 人员
                List<Integer> userIds2 = courseUserList2.stream().map(TrainingCourseUser::getUserId).distinct().collect(Collectors.toList());
                List<SimplePojo> pojoList2 = userApi.getSimpleUserByIdList(userIds2).getData();
                List<Users> managerList = new ArrayList<>();
                if(!CollectionUtils.isEmpty(pojoList2)){
                    for (SimplePojo pojo : pojoList2){
                        Users user2 = new Users();
                        user2.setId(pojo.getId());
                        user2.setShowName(pojo.getName());
                        managerList.add(user2);
                    }
                    courseVo.setManagerList(managerList);
                }
            }

            // 是否发放证书过 0-否,1-是
            if(!Objects.isNull(courseVo.getIsGet()) && courseVo.getIsGet() != 0){
                courseVo.setIsGet(1);
                courseVo.setCertificateId(trainingCourse.getCertificateId());
                courseVo.setCertificateName(trainingCourse.getCertificateName());
                courseVo.setCertificatePath(trainingCourse.getCertificatePath());
            } else {
                courseVo.setIsGet(0);
                courseVo.setCertificateId(0);
                courseVo.setCertificateName("");
                courseVo.setCertificatePath("");
            }

            /**
             * 获取证书地址
             */
            // 查询当前用户已通过的课程记录
            LambdaQueryWrapper<TrainingCourseUserAnalyse> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(TrainingCourseUserAnalyse::getUserId, user.getId());
            queryWrapper.eq(TrainingCourseUserAnalyse::getCourseId, courseVo.getId());
            queryWrapper.eq(TrainingCourseUserAnalyse::getPassStatus, 1);
            List<TrainingCourseUserAnalyse> trainingCourseUserAnalyses = trainingCourseUserAnalyseMapper.selectList(queryWrapper);

            // The user's certificate path stays an empty string when there is no passed record, no
            // certificate id, or no matching detail.
            String url = "";
            if (!CollectionUtils.isEmpty(trainingCourseUserAnalyses)) {
                if (trainingCourseUserAnalyses.get(0).getCertificateId() != null) {
                    Integer detailId = trainingCourseUserAnalyses.get(0).getCertificateId();
                    TrainingCertificateDetail detailList = certificateDetailMapper.selectById(detailId);
                    if (!ObjectUtils.isEmpty(detailList)) {
                        url = detailList.getUrl();
                    }
                }
            }
            courseVo.setMyCertificatePath(url);
        }
        return courseVo;
    }

}
