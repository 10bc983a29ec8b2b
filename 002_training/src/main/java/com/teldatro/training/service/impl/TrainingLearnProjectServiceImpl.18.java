package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingWorkDocumentMapper;
import com.teldatro.training.mapper.TrainingWorkUserAnswerMapper;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingWorkDocument;
import com.teldatro.training.model.TrainingWorkUserAnswer;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingLearnProjectVo;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;
import com.teldatro.training.vo.TrainingTaskScheduleVo;
import com.teldatro.training.vo.TrainingWorkUserAnswerVo;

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
import org.springframework.util.StringUtils;

@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {
    @Autowired
    private TrainingLearnProjectMapper learnMapper;
    @Autowired
    private TrainingLearnShiftMapper shiftMapper;
    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;
    @Autowired
    private TrainingWorkDocumentMapper trainingWorkDocumentMapper;
    @Autowired
    private TrainingLearnTaskUserMapper taskUserMapper;


    @Autowired
    private CommonRemoteService commonRemoteService;
    @Autowired
    private TrainingLearnManagerMapper managerMapper;
    @Resource
    private UserUtilService userUtilService;
    @Autowired
    private TrainingWorkUserAnswerMapper trainingWorkUserAnswerMapper;

    @Override
    public List<TrainingLearnTaskUserVo> selectUserWorkTaskByExecl(Map project) {
        Users user = (Users) project.get("user");
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
        // Only schedules tied to a shift are considered. Their ids bound every task-user row
        // returned below.
        wrapper.eq(TrainingTaskSchedule::getTaskId, project.get("taskId")).isNotNull(TrainingTaskSchedule::getShiftId);
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());

        // Assumes the task has at least one schedule with a shift. An empty list throws here. All
        // schedules of one task share the project and task name read from this first row.
        TrainingTaskSchedule schedule = scheduleList.get(0);
        TrainingLearnProject learnProject = learnMapper.selectById(schedule.getProjectId());

        List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<Integer> workIds = scheduleList.stream().map(TrainingTaskSchedule::getWorkId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        // toMap without a merge function relies on schedule ids being unique, which holds for
        // primary keys.
        Map<Integer, TrainingTaskSchedule> scheduleMap = scheduleList.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));

        LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
        managerWrapper0.eq(TrainingLearnManager::getProjectId, schedule.getProjectId()).eq(TrainingLearnManager::getUserId, user.getId()).eq(TrainingLearnManager::getManagerType, 1);
        List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
        // Only non-super users who are not type-1 managers of the project get their shifts
        // restricted. Such users see shifts they created when they have a manager role, plus
        // shifts they hold a type-3 manager record for. If they have neither, or the query finds
        // no shift, shiftIds keeps every shift of the task's schedules.
        if (!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
            List<TrainingLearnManager> managerLists1 = getLearnManagerRole(schedule.getProjectId(), user);
            LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
            managerWrapper2.eq(TrainingLearnManager::getProjectId, schedule.getProjectId()).eq(TrainingLearnManager::getUserId, user.getId()).eq(TrainingLearnManager::getManagerType, 3);
            List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);

            LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
            wrapperIn.eq(TrainingLearnShift::getProjectId, schedule.getProjectId());
            if (!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
                wrapperIn.eq(TrainingLearnShift::getCreatorId, user.getId());
            } else if (!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.and(wq -> {
                    wq.eq(TrainingLearnShift::getCreatorId, user.getId()).or().in(TrainingLearnShift::getId, shiftIdes);
                });
            } else if (CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
                List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
                wrapperIn.in(TrainingLearnShift::getId, shiftIdes);
            }
            List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapperIn);
            if (!CollectionUtils.isEmpty(shiftList)) {
                shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
            }
        }

        String bool = "0";
        List<Integer> userList = new ArrayList<>();
        // With an effective creator filter that resolves to no users, bool becomes "1" and the
        // task query is skipped. The method then returns an empty list instead of querying without
        // a user restriction.
        if (!StringUtils.isEmpty(project.get("creater")) && !"".equals(project.get("creater"))) {
            Map userMap = userUtilService.getCheckParameters(project.get("creater").toString(), null, null, user);
            if (userMap.get("isEffect").toString().equals("1")) {
                userList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(userList)) {
                    bool = "1";
                }
            }
        }

        if (project.get("shiftId") != null) {
            Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
            if (!CollectionUtils.isEmpty(shiftIds)) {
                // A shift filter narrows the visible shifts to that one shift. If it is not
                // visible, the list becomes empty rather than widening the result. When nothing
                // limited visibility, the requested shift becomes the only filter.
                shiftIds.retainAll(Arrays.asList(shiftId));
            } else {
                shiftIds = Arrays.asList(shiftId);
            }
        }
        List<Integer> taskStatuss = new ArrayList<>();
        if (project.get("taskStatus") != null) {
            Integer taskStatus = Integer.parseInt(project.get("taskStatus").toString());
            // Status 1 also selects status 0. Both count as the same state in the result, which
            // matches the rows without answers being set to 1 below.
            if (taskStatus == 1) { //状态1时同时查询状态0和1
                taskStatuss.addAll(Arrays.asList(0, 1));
            } else {
                taskStatuss.add(taskStatus);
            }

        }
        List<TrainingLearnTaskUserVo> taskUserList = new ArrayList<>();
        //查询用户任务
        if ("0".equals(bool)) {
            taskUserList = taskUserMapper.selectUserTasksByExecl(scheduleIds, userList, shiftIds, taskStatuss);

            if (!CollectionUtils.isEmpty(taskUserList)) {
                List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
                Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
                //                查询班次
                List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
                List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
                // Every returned row's shift id must be found here, because the shift fields are
                // read below without a null check.
                Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));

                //查询答题批阅表
                LambdaQueryWrapper<TrainingWorkUserAnswer> wrapper1 = new LambdaQueryWrapper<>();
                // workIds is assumed non-empty. Only each user's latest answer (isLast = 1) is
                // loaded for review status, score and files.
                wrapper1.in(TrainingWorkUserAnswer::getWorkId, workIds)
                        .in(TrainingWorkUserAnswer::getUserId, userIds)
                        .eq(TrainingWorkUserAnswer::getIsLast, 1);
                List<TrainingWorkUserAnswer> workUserAnswers = trainingWorkUserAnswerMapper.selectList(wrapper1);
                //                Map<workId, workUserAnswerList>
                Map<Integer, List<TrainingWorkUserAnswer>> workUserMap = new HashMap<>();
                //                Map<remarkerId, user>
                Map<Integer, UsersPojo> remarkerMap = new HashMap<>();
                //                Map<userAnswerId, file>
                Map<Integer, List<TrainingWorkDocument>> userDocumentMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(workUserAnswers)) {
                    // Groups answers by work id with a merging collector. A plain toMap would
                    // throw on the second answer for the same work, since many users answer one
                    // work.
                    workUserMap = workUserAnswers.stream().collect(Collectors.toMap(TrainingWorkUserAnswer::getWorkId, e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)-> { oldList.addAll(newList);return oldList;}));
                    List<Integer> remarkers = workUserAnswers.stream().map(TrainingWorkUserAnswer::getRemarker).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(remarkers)) {
                        remarkerMap = userUtilService.selectUserMap(remarkers);
                    }
                    List<Integer> userAnswers = workUserAnswers.stream().map(TrainingWorkUserAnswer::getId).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(userAnswers)) {
                        LambdaQueryWrapper<TrainingWorkDocument> wrapper2 = new LambdaQueryWrapper<>();
                        // Document type 2 marks files attached to an answer. They are grouped per
                        // answer id, so one answer can carry several files.
                        wrapper2.eq(TrainingWorkDocument::getDocumentType, 2).in(TrainingWorkDocument::getAnswerId, userAnswers);
                        List<TrainingWorkDocument> workDocuments = trainingWorkDocumentMapper.selectList(wrapper2);
                        if (!CollectionUtils.isEmpty(workDocuments)) {
                            userDocumentMap = workDocuments.stream().collect(Collectors.toMap(TrainingWorkDocument::getAnswerId, e->new ArrayList<>(Arrays.asList(e)),(oldList,newList)-> { oldList.addAll(newList);return oldList;}));
                        }
                    }
                }
                //填充返回字段
                for (TrainingLearnTaskUserVo learnTaskUserVo : taskUserList) {
                    TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());

                    learnTaskUserVo.setShiftName(shiftVo.getShiftName());
                    learnTaskUserVo.setGroupName(shiftVo.getGroupName());
                    learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());

                    UsersPojo pojo = null;
                    pojo = usersMap.get(learnTaskUserVo.getUserId());
                    learnTaskUserVo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                    learnTaskUserVo.setUserName(pojo == null ? "" : pojo.getShowName());
                    List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        learnTaskUserVo.setOrganizeName(String.join(";", userStr));
                    }
                    // Every task-user row points at one of the schedules loaded at the top. The
                    // schedule query and the task-user query share scheduleIds.
                    TrainingTaskSchedule taskSchedule = scheduleMap.get(learnTaskUserVo.getProjectTaskScheduleId());
                    learnTaskUserVo.setStartTime(taskSchedule.getStartTime());
                    learnTaskUserVo.setEndTime(taskSchedule.getEndTime());
                    learnTaskUserVo.setProjectName(learnProject.getProjectName());
                    learnTaskUserVo.setTaskName(schedule.getTaskName());
                    List<TrainingWorkUserAnswer> trainingWorkUserAnswers = workUserMap.get(taskSchedule.getWorkId());
                    if (!CollectionUtils.isEmpty(trainingWorkUserAnswers)) {
                        for (TrainingWorkUserAnswer userAnswer : trainingWorkUserAnswers) {
                            // compareTo is used instead of == so Integer ids above the boxed cache
                            // range still match.
                            if (userAnswer.getUserId().compareTo(learnTaskUserVo.getUserId()) == 0) {
                                // The answer status is shifted up by one into the row's task
                                // status. Status 0 becomes 2 and 1 becomes 3, leaving 1 for rows
                                // with no answer on this work. If one user has several latest
                                // answers for the same work, the last one in the list wins.
                                learnTaskUserVo.setTaskStatus(userAnswer.getStatus() + 1);
                                learnTaskUserVo.setScore(userAnswer.getScore());
                                TrainingWorkUserAnswerVo workUserAnswerVo = new TrainingWorkUserAnswerVo();
                                BeanUtils.copyProperties(userAnswer, workUserAnswerVo);
                                UsersPojo remarkPojo = remarkerMap.get(workUserAnswerVo.getRemarker());
                                workUserAnswerVo.setRemarkerName(remarkPojo == null ? "" : remarkPojo.getShowName());
                                workUserAnswerVo.setWorkDocumentList(userDocumentMap.get(workUserAnswerVo.getId()));
                                learnTaskUserVo.setWorkUserAnswerVo(workUserAnswerVo);
                            }
                        }
                    } else {
                        // No answer for this schedule's work means the row is reported as status
                        // 1. This overrides whatever status the row carried.
                        learnTaskUserVo.setTaskStatus(1);
                    }

                }
            }
        }
        return taskUserList;
    }

    /**
     * Returns the project of the task's first schedule. The task must have at least one schedule,
     * or get(0) throws.
     */
    @Override
    public TrainingLearnProjectVo selectLearnProjectVo(TrainingTaskScheduleVo trainingTaskScheduleVo) {
        TrainingLearnProjectVo vo = new TrainingLearnProjectVo();
        LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();

        wrapper.eq(TrainingTaskSchedule::getTaskId, trainingTaskScheduleVo.getTaskId());
        List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
        TrainingLearnProject project = learnMapper.selectById(scheduleList.get(0).getProjectId());
        BeanUtils.copyProperties(project, vo);
        return vo;
    }
}
