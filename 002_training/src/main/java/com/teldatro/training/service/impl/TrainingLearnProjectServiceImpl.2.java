package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.Role;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingLearnProjectVo;
import com.teldatro.training.vo.TrainingProjectTaskVo;
import com.teldatro.training.vo.TrainingTaskScheduleVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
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
    private TrainingMaterialTypeMapper materialTypeMapper;

    @Autowired
    private TrainingLecturerMapper lecturerMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private CommonRemoteService commonRemoteService;

    @Autowired
    private TrainingLearnManagerMapper managerMapper;

    @Autowired
    private UserApi userApi;

    @Autowired
    private RoleApi roleApi;

    @Resource
    private UserUtilService userUtilService;


    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;



    /**
     * 查询单个项目详情
     *
     * @param project 项目信息
     * @param user    用户信息
     * @return
     */
    @Override
    public List<TrainingLearnProjectVo> selectLearnProject(TrainingLearnProjectVo project, Users user) {


        List<TrainingLearnProjectVo> projectVoList = new ArrayList<>();
        TrainingLearnProject learnProject = learnMapper.selectById(project.getId());


        // The project id that is not found yields an empty list rather than null. Callers get at
        // most one element.
        if (!StringUtils.isEmpty(learnProject)) {

            TrainingLearnProjectVo learnProjectVo = new TrainingLearnProjectVo();

            BeanUtils.copyProperties(learnProject, learnProjectVo);

            // Manager type 1 rows give the leaders of the project. Type 2 gives managers plus
            // their roles, type 3 gives shift-level assignments, and type 4 gives reviewers.
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper1 = new LambdaQueryWrapper<>();
            managerWrapper1.eq(TrainingLearnManager::getProjectId, learnProjectVo.getId())
                    .eq(TrainingLearnManager::getManagerType, 1);

            List<TrainingLearnManager> managerList1 = managerMapper.selectList(managerWrapper1);


            if (!CollectionUtils.isEmpty(managerList1)) {

                List<Integer> managerUsers = managerList1.stream().map(TrainingLearnManager::getUserId)
                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());

                BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(managerUsers);

                List<Users> users = new ArrayList<>();

                if (Objects.nonNull(base) && !CollectionUtils.isEmpty(base.getData())) {
                    List<SimplePojo> userPojoList = base.getData();

                    for (SimplePojo pojo : userPojoList) {
                        Users use = new Users();
                        use.setId(pojo.getId());
                        use.setShowName(pojo.getName());
                        users.add(use);
                    }
                }
                // The leader list is set only when type-1 rows exist. If the user lookup returns
                // nothing, it is set as an empty list.
                learnProjectVo.setLeaderList(users);
            }


            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId, learnProjectVo.getId())
                    .eq(TrainingLearnManager::getManagerType, 2);

            List<TrainingLearnManager> managerList2 = managerMapper.selectList(managerWrapper2);


            if (!CollectionUtils.isEmpty(managerList2)) {

                List<Users> users = new ArrayList<>();

                List<Integer> leaders = managerList2.stream().map(TrainingLearnManager::getUserId).filter(Objects::nonNull).distinct()
                        .collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(leaders)) {
                    BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(leaders);


                    if (Objects.nonNull(base) && !CollectionUtils.isEmpty(base.getData())) {
                        List<SimplePojo> userPojoList = base.getData();

                        for (SimplePojo pojo : userPojoList) {
                            Users use = new Users();
                            use.setId(pojo.getId());
                            use.setShowName(pojo.getName());
                            users.add(use);
                        }
                    }
                }

                // The manager list and role list are set only when type-2 rows exist. Each one
                // stays empty when its ids are all null or the remote lookup returns no data.
                learnProjectVo.setManagerList(users);


                List<Integer> roles = managerList2.stream().map(TrainingLearnManager::getRoleId).filter(Objects::nonNull).distinct()
                        .collect(Collectors.toList());
                List<Role> roleList = new ArrayList<>();


                if (!CollectionUtils.isEmpty(roles)) {
                    com.teldatro.privilege.response.BaseResult<List<RolePojo>> base = roleApi.getRolePojoByIdList(roles);
                    if (Objects.nonNull(base) && !CollectionUtils.isEmpty(base.getData())) {

                        for (RolePojo pojo : base.getData()) {
                            Role role = new Role();
                            role.setId(pojo.getId());
                            role.setRoleName(pojo.getRoleName());
                            roleList.add(role);
                        }
                    }
                }
                learnProjectVo.setManagerRoleList(roleList);
            }

            // 添加审核人信息
            if (learnProjectVo.getIsSetEnd() == 1 && learnProjectVo.getReviewType() == 2) {
                LambdaQueryWrapper<TrainingLearnManager> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingLearnManager::getProjectId, learnProjectVo.getId())
                        .eq(TrainingLearnManager::getManagerType, 4);
                List<TrainingLearnManager> reviewList = managerMapper.selectList(wrapper2);
                if (!CollectionUtils.isEmpty(reviewList)) {
                    List<Integer> userIds = reviewList.stream().map(TrainingLearnManager::getUserId).filter(Objects::nonNull)
                            .distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(userIds)) {
                        List<Users> users = new ArrayList<>();
                        BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIds);
                        if (Objects.nonNull(base) && !CollectionUtils.isEmpty(base.getData())) {
                            List<SimplePojo> userPojoList = base.getData();
                            for (SimplePojo pojo : userPojoList) {
                                Users use = new Users();
                                use.setId(pojo.getId());
                                use.setShowName(pojo.getName());
                                users.add(use);
                            }
                        }
                        // The reviewer list stays unset when there are no type-4 rows or none of
                        // them has a user id.
                        learnProjectVo.setReviewerList(users);
                    }

                }
            }

            // Type name, level, source and origin are copied only when the material type row
            // exists. Otherwise they keep whatever copyProperties left.
            if (learnProjectVo.getProjectType() != null) {
                TrainingMaterialType trainingMaterialType = materialTypeMapper.selectById(learnProjectVo.getProjectType());
                if (!ObjectUtils.isEmpty(trainingMaterialType)) {
                    learnProjectVo.setProjectTypeName(trainingMaterialType.getMaterialTypeName());
                    learnProjectVo.setMaterialTypeLevel(trainingMaterialType.getMaterialTypeLevel());
                    learnProjectVo.setSourceId(trainingMaterialType.getSourceId());
                    learnProjectVo.setOriginId(trainingMaterialType.getOriginId());
                }
            }

            //查询项目阶段信息
            LambdaQueryWrapper<TrainingProjectTask> wrappers = new LambdaQueryWrapper<>();
            wrappers.eq(TrainingProjectTask::getProjectId, project.getId()).orderByAsc(TrainingProjectTask::getSort);

            List<TrainingProjectTask> proList = projectMapper.selectList(wrappers);

            //查询任务信息
            LambdaQueryWrapper<TrainingTaskSchedule> wrappers1 = new LambdaQueryWrapper<>();
            // Only project-level schedules are loaded here: rows with a shift id belong to a
            // single shift and are excluded. They are sorted so each task's group keeps the sort
            // order.
            wrappers1.eq(TrainingTaskSchedule::getProjectId, project.getId()).isNull(TrainingTaskSchedule::getShiftId)
                    .orderByAsc(TrainingTaskSchedule::getSort);

            List<TrainingTaskSchedule> trainingTaskScheduleList = scheduleMapper.selectList(wrappers1);

            Map<Integer, List<TrainingTaskSchedule>> trainingTaskScheduleMap = new HashMap<>();

            Map<Integer, TrainingMaterial> materialMap = new HashMap<>();

            if (!CollectionUtils.isEmpty(trainingTaskScheduleList)) {
                // groupingBy keeps the encounter order, so each task's list stays sorted by sort.
                // A null taskId makes groupingBy throw.
                trainingTaskScheduleMap = trainingTaskScheduleList.stream().collect(Collectors.groupingBy(TrainingTaskSchedule::getTaskId));

                List<Integer> materialIds = trainingTaskScheduleList.stream().map(TrainingTaskSchedule::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(materialIds)) {
                    List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIds);
                    // toMap throws if two materials share an id. selectBatchIds was given distinct
                    // ids, so each key appears once.
                    materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                }
            }

            List<TrainingProjectTaskVo> taskVoList = new ArrayList<>();

            BigDecimal totalScore = BigDecimal.ZERO;

            for (TrainingProjectTask task : proList) {

                TrainingProjectTaskVo taskVo = new TrainingProjectTaskVo();
                BeanUtils.copyProperties(task, taskVo);

                // Tasks with no project-level schedules still appear, with an empty schedule list.
                List<TrainingTaskSchedule> sclist = trainingTaskScheduleMap.get(taskVo.getId());

                List<TrainingTaskScheduleVo> scheduleVoList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(sclist)) {

                    // File type and URL for the task come only from its first schedule, in sort
                    // order. They are set only when that schedule has task type 5 and a material
                    // that was found in materialMap.
                    TrainingTaskSchedule trainingTaskSchedule = sclist.get(0);

                    if (trainingTaskSchedule.getTaskType() == 5 && trainingTaskSchedule.getMaterialId() != null) {

                        TrainingMaterial trainingMaterial = materialMap.get(trainingTaskSchedule.getMaterialId());

                        if (!ObjectUtils.isEmpty(trainingMaterial)) {
                            taskVo.setFileType(trainingMaterial.getFileType());
                            taskVo.setUrl(trainingMaterial.getMaterialPath());
                        }
                    }

                    for (TrainingTaskSchedule taskSchedule : sclist) {
                        TrainingTaskScheduleVo scheduleVo = new TrainingTaskScheduleVo();
                        BeanUtils.copyProperties(taskSchedule, scheduleVo);

                        if (!StringUtils.isEmpty(scheduleVo.getLecturerId())) {
                            // lecturerId is a comma-separated list of integer ids. An entry that
                            // is not an integer makes parseInt throw and fails the whole request.
                            List<Integer> lecturers = (Arrays.stream(scheduleVo.getLecturerId().split(",")).map(Integer::parseInt).collect(Collectors.toList()));
                            LambdaQueryWrapper<TrainingLecturer> wrappers2 = new LambdaQueryWrapper<>();
                            wrappers2.in(TrainingLecturer::getId,lecturers);
                            List<TrainingLecturer> lecturerList = lecturerMapper.selectList(wrappers2);
                            scheduleVo.setLecturer(lecturerList);
                        }

                        if (!StringUtils.isEmpty(scheduleVo.getExamineId())) {


                            // examineId is parsed the same way as lecturerId. Examiners are added
                            // in the iteration order of the returned map, not the order of the id
                            // list.
                            List<Integer> managers = Arrays.stream(scheduleVo.getExamineId().split(",")).map(Integer::parseInt).collect(Collectors.toList());

                            List<Users> users = new ArrayList<>();
                            Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(managers);

                            if (!ObjectUtils.isEmpty(pojoMap)) {
                                for (UsersPojo pojo : pojoMap.values()) {

                                    Users user1 = new Users();

                                    BeanUtils.copyProperties(pojo, user1);
                                    users.add(user1);
                                }
                            }
                            scheduleVo.setExamList(users);
                        }

                        // A schedule links to either a training or a paper. When both ids are
                        // present, only the training is loaded.
                        if (scheduleVo.getTrainingId() != null) {
                            scheduleVo.setTraining(trainingMapper.selectById(scheduleVo.getTrainingId()));

                        } else if (scheduleVo.getPaperId() != null) {
                            scheduleVo.setTrainingPaper(trainingPaperMapper.selectById(scheduleVo.getPaperId()));
                        }

                        if (!StringUtils.isEmpty(scheduleVo.getFullScore()) && !StringUtils.isEmpty(scheduleVo.getTaskRate())) {
                            // Each schedule adds fullScore × taskRate × 0.01 to the project total.
                            // For example, a full score of 100 at rate 30 adds 30. Schedules that
                            // lack either value add nothing.
                            totalScore = scheduleVo.getFullScore().multiply(scheduleVo.getTaskRate()).multiply(new BigDecimal("0.01")).add(totalScore);
                        }
                        scheduleVoList.add(scheduleVo);
                    }
                }
                taskVo.setScheduleList(scheduleVoList);
                taskVoList.add(taskVo);

            }


            learnProjectVo.setTaskList(taskVoList);

            // taskNum counts stages (project tasks), not individual schedules.
            learnProjectVo.setTaskNum(proList.size());

            learnProjectVo.setTotalScore(totalScore);


            LambdaQueryWrapper<TrainingLearnShift> shiftWrapper = new LambdaQueryWrapper<>();


            LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
            managerWrapper0.eq(TrainingLearnManager::getProjectId, project.getId()).
                    eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 1);

            List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);


            // Super users and type-1 managers of this project skip this block, so shiftWrapper
            // keeps only the project filter and they see every shift. Everyone else gets a shift
            // id restriction here, but only when the role-based and type-3 lookups match at least
            // one shift.
            if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
                List<TrainingLearnManager> managerLists1 = getLearnManagerRole(project.getId(), user);

                LambdaQueryWrapper<TrainingLearnManager> managerWrappers2 = new LambdaQueryWrapper<>();
                managerWrappers2.eq(TrainingLearnManager::getProjectId, project.getId()).
                        eq(TrainingLearnManager::getUserId, user.getId())
                        .eq(TrainingLearnManager::getManagerType, 3);

                List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrappers2);

                LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
                wrapperIn.eq(TrainingLearnShift::getProjectId, project.getId());
                // These branches depend on two lookups. A role-based manager without type-3 rows
                // sees the shifts they created. Having both gives created shifts or assigned ones.
                // Type-3 rows alone give the assigned shifts only. With neither, only the project
                // filter applies.
                if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
                    wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
                } else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                    List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                    // The creator/id alternatives go in a nested and(), so the OR stays inside
                    // brackets and the project condition still applies to both sides.
                    wrapperIn.and(wq -> {
                        wq.eq(TrainingLearnShift::getCreatorId, user.getId()).or().in(TrainingLearnShift::getId, shiftIdes);
                    });
                } else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                    List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                    wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
                }

                List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapperIn);

                if (!CollectionUtils.isEmpty(shiftList)) {
                    List<Integer> shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());

                    shiftWrapper.in(TrainingLearnShift::getId, shiftIds);
                }
            }
            shiftWrapper.eq(TrainingLearnShift::getProjectId, project.getId());

            List<TrainingLearnShift> shiftList = shiftMapper.selectList(shiftWrapper);

            // shiftNum counts the shifts visible to this user, after the restriction above.
            learnProjectVo.setShiftNum(shiftList.size());

            if (shiftList != null && shiftList.size() > 0) {
                LambdaQueryWrapper<TrainingLearnUser> userWrapper = new LambdaQueryWrapper<>();
                // Learners are counted across the visible shifts. Rows with isDelete = 1 are
                // excluded.
                userWrapper.in(TrainingLearnUser::getShiftId, shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList()))
                        .ne(TrainingLearnUser::getIsDelete, 1);
                List<TrainingLearnUser> learnUserList = learnUserMapper.selectList(userWrapper);
                learnProjectVo.setUserNum(learnUserList.size());
            } else {
                // When no shift is visible, the learner query is skipped and the count is 0.
                learnProjectVo.setUserNum(0);
            }

            List<Integer> notNumList = new ArrayList<>();
            notNumList.add(0);
            notNumList.add(1);
            // This adds to the same shiftWrapper used for shiftNum, so the query keeps its project
            // filter and any shift id restriction, and then also keeps only shifts with status 0
            // or 1.
            shiftWrapper.in(TrainingLearnShift::getStatus, notNumList);
            List<TrainingLearnShift> notList = shiftMapper.selectList(shiftWrapper);

            learnProjectVo.setNotNum(notList.size());

            // The in-progress, waiting and finished counts below build fresh wrappers, so they
            // filter by project and status only. Any shift id restriction applied to the user does
            // not carry over to them.
            LambdaQueryWrapper<TrainingLearnShift> shiftWrapper1 = new LambdaQueryWrapper<>();
            shiftWrapper1.eq(TrainingLearnShift::getProjectId, project.getId());
            shiftWrapper1.eq(TrainingLearnShift::getStatus, 2);

            List<TrainingLearnShift> ingList = shiftMapper.selectList(shiftWrapper1);

            learnProjectVo.setIngNum(ingList.size());

            LambdaQueryWrapper<TrainingLearnShift> shiftWrapper2 = new LambdaQueryWrapper<>();
            shiftWrapper2.eq(TrainingLearnShift::getProjectId, project.getId());
            // Statuses 3 and 5 together are counted as waiting. Status 2 is counted as in progress
            // and status 4 as finished.
            shiftWrapper2.in(TrainingLearnShift::getStatus, Arrays.asList(3, 5));

            List<TrainingLearnShift> waitList = shiftMapper.selectList(shiftWrapper2);
            learnProjectVo.setWaitNum(waitList.size());


            LambdaQueryWrapper<TrainingLearnShift> shiftWrapper3 = new LambdaQueryWrapper<>();
            shiftWrapper3.eq(TrainingLearnShift::getProjectId, project.getId());
            shiftWrapper3.eq(TrainingLearnShift::getStatus, 4);

            List<TrainingLearnShift> finishList = shiftMapper.selectList(shiftWrapper3);
            learnProjectVo.setFinishNum(finishList.size());

            projectVoList.add(learnProjectVo);
        }
        return projectVoList;
    }

}
