package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Lists;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingLearnShiftVo;
import com.teldatro.training.vo.TrainingProjectTaskVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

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

    @Autowired
    private CommonRemoteService commonRemoteService;


    @Autowired
    private TrainingLearnManagerMapper managerMapper;

    @Resource
    private UserUtilService userUtilService;

    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;


    @Override
    public Map<String, Object> selectTaskAnalysis(TrainingLearnShiftVo shift, Users user) {
        Map<String, Object> map = new HashMap<>();
        LambdaQueryWrapper<TrainingLearnShift> wrapper = new LambdaQueryWrapper<>();

        wrapper.eq(TrainingLearnShift::getProjectId, shift.getProjectId());


        //判断超级管理员,项目班主任，否则班次管理员(自建班次)
        LambdaQueryWrapper<TrainingLearnManager> typeOneWrapper = new LambdaQueryWrapper<>();
        typeOneWrapper.eq(TrainingLearnManager::getProjectId, shift.getProjectId())
                .eq(TrainingLearnManager::getUserId, user.getId())
                .eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> typeOneManagers = managerMapper.selectList(typeOneWrapper);

        // Super users and type-1 managers of the project see every shift of the project. Everyone
        // else is narrowed by role and type-3 manager rows. If they have neither, no narrowing
        // condition is added at all.
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(typeOneManagers)) {
            List<TrainingLearnManager> roleManagers = getLearnManagerRole(shift.getProjectId(), user);
            LambdaQueryWrapper<TrainingLearnManager> typeThreeWrapper = new LambdaQueryWrapper<>();
            typeThreeWrapper.eq(TrainingLearnManager::getProjectId, shift.getProjectId())
                    .eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> typeThreeManagers = managerMapper.selectList(typeThreeWrapper);
            if (!CollectionUtils.isEmpty(roleManagers) && CollectionUtils.isEmpty(typeThreeManagers)) {
                // With a role but no type-3 rows, the user sees only shifts they created.
                wrapper.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(roleManagers) && !CollectionUtils.isEmpty(typeThreeManagers)) {
                List<Integer> shiftIds = typeThreeManagers.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                // The OR is wrapped in and(...) so it is grouped in parentheses and stays ANDed
                // with the project condition instead of widening it.
                wrapper.and(wq -> {
                    wq.eq(TrainingLearnShift::getCreatorId, user.getId())
                            .or().in(TrainingLearnShift::getId, shiftIds);
                });
            } else if (CollectionUtils.isEmpty(roleManagers) && !CollectionUtils.isEmpty(typeThreeManagers)) {
                List<Integer> shiftIds = typeThreeManagers.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapper.in(TrainingLearnShift::getId, shiftIds);
            }
        }

        //班次
        if (shift.getId() != null) {
            wrapper.eq(TrainingLearnShift::getId, shift.getId());
        }
        //班组名称
        if (shift.getGroupName() != null) {
            wrapper.eq(TrainingLearnShift::getGroupName, shift.getGroupName());
        }
        //责任班主任
        if (shift.getCreatorId() != null) {
            // in with a single value behaves as equality on the creator.
            wrapper.in(TrainingLearnShift::getCreatorId, shift.getCreatorId());
        }
        List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(shiftList)) {
            List<Integer> shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());


            // Counts the shifts visible to the caller after the scope and filter conditions.
            map.put("shiftNum", shiftIds.size());

            //根据班次id查询所有学员
            LambdaQueryWrapper<TrainingLearnUser> learnUserWrapper = new LambdaQueryWrapper<>();
            learnUserWrapper.in(TrainingLearnUser::getShiftId, shiftIds)
                    .ne(TrainingLearnUser::getIsDelete, 1);
            List<TrainingLearnUser> learnUserList = learnUserMapper.selectList(learnUserWrapper);

            map.put("learnUserNum", learnUserList.size());


            LambdaQueryWrapper<TrainingTaskSchedule> scheduleWrapper = new LambdaQueryWrapper<>();
            scheduleWrapper.in(TrainingTaskSchedule::getShiftId, shiftIds);
            List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(scheduleWrapper);

            List<Integer> taskIds = scheduleList.stream().map(TrainingTaskSchedule::getTaskId).collect(Collectors.toList());
            List<TrainingProjectTask> taskList = new ArrayList<>();

            if (!CollectionUtils.isEmpty(taskIds)) {
                LambdaQueryWrapper<TrainingProjectTask> taskWrapper = new LambdaQueryWrapper<>();
                // Task ids may repeat across shifts, but the IN query returns each task once.
                // Results are ordered by sort, and that order sets the order of taskList in the
                // result.
                taskWrapper.in(TrainingProjectTask::getId, taskIds).orderByAsc(TrainingProjectTask::getSort);
                taskList = projectMapper.selectList(taskWrapper);
                // taskNum counts distinct tasks, not schedule rows.
                map.put("taskNum", taskList.size());
            } else {
                map.put("taskNum", 0);
            }

            // Schedules are grouped by task so each task can find its schedule ids across all
            // shifts.
            Map<Integer, List<TrainingTaskSchedule>> taskScheduleMap = scheduleList.stream().collect(Collectors.groupingBy(TrainingTaskSchedule::getTaskId));
            List<Integer> materialIds = scheduleList.stream().map(TrainingTaskSchedule::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(materialIds)) {
                List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIds);
                // toMap throws on duplicate keys, which cannot happen here because materialIds are
                // distinct and ids are unique.
                materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
            }

            int taskFinishNum = 0;//完成任务数
            int taskNums = 0;
            int taskFinishNums = 0;//完成任务人数
            List<TrainingProjectTaskVo> taskMapList = Lists.newArrayList();
            LambdaQueryWrapper<TrainingLearnTaskUser> taskUserWrapper = new LambdaQueryWrapper<>();
            taskUserWrapper.in(TrainingLearnTaskUser::getShiftId, shiftIds)
                    .isNotNull(TrainingLearnTaskUser::getProjectTaskScheduleId);
            List<TrainingLearnTaskUser> trainingLearnTaskUserLists = taskUserMapper.selectList(taskUserWrapper);

            Map<Integer, List<TrainingLearnTaskUser>> learnTaskUserMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingLearnTaskUserLists)){
                learnTaskUserMap = trainingLearnTaskUserLists.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getShiftId));
            }
            for (TrainingProjectTask task : taskList) {
                TrainingProjectTaskVo taskVo = new TrainingProjectTaskVo();

                taskVo.setSort(task.getSort());
                taskVo.setTaskId(task.getId());
                taskVo.setTaskType(task.getTaskType());//type
                taskVo.setTaskName(task.getTaskName());//name

                int shiftNum = 0;
                //用户通过数
                int userPassNum = 0;
                //用户总数
                int userNum = 0;

                //查询出的班次任务
                List<TrainingTaskSchedule> trainingTaskSchedules = taskScheduleMap.get(task.getId());
                List<Integer> trainingTaskScheduleIds = Lists.newArrayList();

                if (!CollectionUtils.isEmpty(trainingTaskSchedules)) {
                    trainingTaskScheduleIds = trainingTaskSchedules.stream()
                            .map(TrainingTaskSchedule::getId)
                            .collect(Collectors.toList());
                    //获取一个就行
                    TrainingTaskSchedule trainingTaskSchedule = trainingTaskSchedules.get(0);
                    //为文件类型
                    if (trainingTaskSchedule.getTaskType() == 5 && trainingTaskSchedule.getMaterialId() != null) {
                        TrainingMaterial trainingMaterial = materialMap.get(trainingTaskSchedule.getMaterialId());
                        if (!ObjectUtils.isEmpty(trainingMaterial)) {
                            taskVo.setFileType(trainingMaterial.getFileType());
                            taskVo.setUrl(trainingMaterial.getMaterialPath());
                        }
                    }
                }


                //获取该班次完成情况
                for (Integer shiftId : shiftIds) {
                    List<TrainingLearnTaskUser> trainingLearnTaskUserList = Lists.newArrayList();

                    List<TrainingLearnTaskUser> trainingLearnTaskUsers = learnTaskUserMap.get(shiftId);
                    if (!CollectionUtils.isEmpty(trainingLearnTaskUsers) && !CollectionUtils.isEmpty(trainingTaskScheduleIds)){
                        for (TrainingLearnTaskUser trainingLearnTaskUser : trainingLearnTaskUsers) {
                            if (trainingTaskScheduleIds.contains(trainingLearnTaskUser.getProjectTaskScheduleId())){
                                trainingLearnTaskUserList.add(trainingLearnTaskUser);
                            }
                        }
                    }

                    if (!CollectionUtils.isEmpty(trainingLearnTaskUserList)) {
                        int userNum1 = trainingLearnTaskUserList.size();
                        userNum += userNum1;
                        int userNum2 = 0;
                        // Always true here, since the outer check already ensures the list is not
                        // empty.
                        if (!CollectionUtils.isEmpty(trainingLearnTaskUserList)) {
                            for (TrainingLearnTaskUser learnTaskUser : trainingLearnTaskUserList) {
                                // Status 4 is the only one counted as completed.
                                if (learnTaskUser.getTaskStatus() != null && learnTaskUser.getTaskStatus() == 4) {
                                    userNum2++;//完成任务人数累计
                                }
                            }
                        }
                        userPassNum += userNum2;
                        // A shift counts as passed for this task only if every one of its
                        // task-user rows has status 4. Shifts with no matching rows are skipped
                        // entirely, so they neither pass nor fail here.
                        if (userNum2 >= userNum1) {
                            shiftNum++;//完成任务班次数累计
                        }
                    }
                }
                //任务班次完成率
                taskVo.setShiftPassNum(shiftNum);
                // Integer division runs before Math.round, so the rate is truncated, not rounded:
                // 2 of 3 shifts gives 200 / 3 = 66, not 67. The round call only widens the int,
                // and the shiftIds.size() > 0 guard is always true inside this branch.
                taskVo.setShiftPassRate(shiftIds.size() > 0 ? Math.round(100 * shiftNum / shiftIds.size()) : 0);
                //用户通过数
                taskVo.setUserPassNum(userPassNum);   //完成任务人数
                taskVo.setUserPassRate(userNum > 0 ? Math.round(100 * userPassNum / userNum) : 0);


                taskFinishNums += userPassNum;//用户通过数累加
                taskNums += userNum;//用户总数累加


                // A task counts as finished only when every visible shift passed it. Because
                // shifts with no rows for the task never pass, one shift without assignments keeps
                // the task unfinished.
                if (shiftNum >= shiftIds.size()) {
                    taskFinishNum++;
                }
                taskMapList.add(taskVo);
            }


            map.put("taskFinishNum", taskFinishNum);//完成任务数
            // Finish rate is users passed over user rows summed across all tasks, truncated by
            // integer division: 7 of 9 gives 700 / 9 = 77.
            map.put("taskFinishRate", taskNums > 0 ? Math.round(100 * taskFinishNums / taskNums) : 0);
            map.put("taskList", taskMapList);
        }

        // When no shift matches, the map is returned empty, with no count keys, not zeros.
        return map;
    }


    @Override
    public Map<String, Object> selectUserPaperStatus(Map<String, Object> project) {
        Users user = (Users) project.get("user");
        Map<String, Object> map = new HashMap<>();
        int total = 0;
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingTaskSchedule::getTaskId, project.get("taskId"));
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
        // Assumes the task has at least one schedule row. get(0) throws on an empty list, and its
        // projectId decides the access scope for the whole task.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

        //判断超级管理员,项目班主任，否则班次管理员(自建班次)
        LambdaQueryWrapper<TrainingLearnManager> typeOneWrapper = new LambdaQueryWrapper<>();
        typeOneWrapper.eq(TrainingLearnManager::getProjectId, schedule.getProjectId())
                .eq(TrainingLearnManager::getUserId, user.getId())
                .eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> typeOneManagers = managerMapper.selectList(typeOneWrapper);

        boolean shiftRestricted = false;
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(typeOneManagers)) {
            shiftRestricted = true;
            List<TrainingLearnManager> roleManagers = getLearnManagerRole(schedule.getProjectId(), user);
            LambdaQueryWrapper<TrainingLearnManager> typeThreeWrapper = new LambdaQueryWrapper<>();
            typeThreeWrapper.eq(TrainingLearnManager::getProjectId, schedule.getProjectId())
                    .eq(TrainingLearnManager::getUserId, user.getId())
                    .eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> typeThreeManagers = managerMapper.selectList(typeThreeWrapper);
            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, schedule.getProjectId());
            if (!CollectionUtils.isEmpty(roleManagers) && CollectionUtils.isEmpty(typeThreeManagers)) {
                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(roleManagers) && !CollectionUtils.isEmpty(typeThreeManagers)) {
                List<Integer> shiftIdes = typeThreeManagers.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(wq -> {
                    wq.eq(TrainingLearnShift::getCreatorId, user.getId())
                            .or().in(TrainingLearnShift::getId, shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(roleManagers) && !CollectionUtils.isEmpty(typeThreeManagers)) {
                List<Integer> shiftIdes = typeThreeManagers.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }

            List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapperIn);
            if (!CollectionUtils.isEmpty(shiftList)) {
                shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
            } else {
                shiftIds = new ArrayList<>();
            }
        }


        String bool = "0";
        List<Integer> userList = null;
        // An empty creater string is treated as absent. Only a result with isEffect "1" and an
        // empty userList blocks the counts. Any other isEffect value leaves users unfiltered.
        if (project.get("creater") != null && !"".equals(project.get("creater"))) {
            Map<String, Object> userMap = userUtilService.getCheckParameters(project.get("creater").toString(), null, null, user);
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {
                    bool = "1";
                }
            }
        }

        if (project.get("shiftId") != null) {
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            // For a restricted user, retainAll narrows the permitted shifts to the requested one.
            // A shift outside their scope leaves the list empty, which sets bool to "1" below.
            // Only an unrestricted caller with no shifts from schedules gets the requested shift
            // as is.
            if (!CollectionUtils.isEmpty(shiftIds) || shiftRestricted){
                // shiftIds is a mutable ArrayList here, either from collect or from the restricted
                // branch. The immutable singleton list is only assigned in the else branch, which
                // never reaches retainAll.
                shiftIds.retainAll(Collections.singletonList(shiftId));
            }else {
                shiftIds = Collections.singletonList(shiftId);
            }
        }

        // An empty scope must zero the counts. Otherwise the shift filter below is skipped and the
        // query would count rows from every shift.
        if (shiftRestricted && CollectionUtils.isEmpty(shiftIds)) {
            bool = "1";
        }

        LambdaQueryWrapper<TrainingLearnTaskUser> wrappers = new LambdaQueryWrapper<>();
        // scheduleIds is never empty here, since an empty schedule list would already have failed
        // at get(0).
        wrappers.in(TrainingLearnTaskUser::getProjectTaskScheduleId, scheduleIds)
                .isNotNull(TrainingLearnTaskUser::getTaskStatus);
        if (!CollectionUtils.isEmpty(userList)) {
            wrappers.in(TrainingLearnTaskUser::getUserId, userList);
        }
        // An empty list adds no shift condition, so an unrestricted caller with no shift ids sees
        // all shifts for the schedules.
        if (!CollectionUtils.isEmpty(shiftIds)) {
            wrappers.in(TrainingLearnTaskUser::getShiftId, shiftIds);

        }
        List<TrainingLearnTaskUser> taskUserList = taskUserMapper.selectList(wrappers);

        Map<Integer, List<TrainingLearnTaskUser>> taskMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(taskUserList)){
            taskMap = taskUserList.stream().collect(Collectors.groupingBy(TrainingLearnTaskUser::getTaskStatus));
        }

        // 按任务状态 0~4 统计人数
        for (int i = 0; i < 5; i++) {
            List<TrainingLearnTaskUser> ltUserList = taskMap.get(i);
            // When bool is "1", the filters matched nobody, so every status count and the total
            // are forced to 0 even if rows were returned.
            if (!CollectionUtils.isEmpty(ltUserList) && "0".equals(bool)) {
                map.put(i + "", ltUserList.size());
                total += ltUserList.size();
            } else {
                map.put(i + "", 0);
            }
        }

        map.put("total", total);

        return map;
    }

}
