package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.pojo.UsersPojo;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.vo.TrainingCourseStageTaskVo;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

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
    private com.teldatro.privilege.api.UserApi useApi;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private TrainingPaperUserTurnsMapper paperUserTurnsMapper;

    @Autowired
    private TagApi tagApi;

    /**
     * Computes the participation counts for one stage task. First it builds the audience list
     * (notCourseList), then it counts task rows by status, keeping only rows from each user's
     * current attempt turn.
     */
    @Override
    public TrainingCourseUserTaskVo selectCourseUserTaskStatus(TrainingCourseStageTaskVo courseVo, Users user) {
        // The course is looked up through the stage task, so the passed VO only needs its id set.
        TrainingCourseStageTask stageTask = courseStageTaskMapper.selectById(courseVo.getId());
        TrainingCourse course = courseMapper.selectById(stageTask.getCourseId());
        List<Integer> notCourseList = new ArrayList<>();
        // With appointType 1, the audience is the union of the users, roles, organizations and
        // tags assigned to the course. Any other value takes every user returned for the
        // enterprise.
        if (course.getAppointType() == 1) {
            LambdaQueryWrapper<TrainingCourseUser> wrapper = new LambdaQueryWrapper<>();
            // Only assignment rows with courseType 1 take part in building the audience.
            wrapper.eq(TrainingCourseUser::getCourseId, course.getId()).
                    eq(TrainingCourseUser::getCourseType, 1);
            List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(courseUserList)) {
                // Direct user assignments are added as they are. Rows that carry a role,
                // organization or tag instead have a null userId, which is filtered out here.
                List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(userIds)) {
                    notCourseList.addAll(userIds);
                }
                List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(roleIds)) {
                    // Role ids are sent as one comma-joined string, for example [3, 7] becomes
                    // "3,7".
                    String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                    // Role members are resolved within the caller's group, not the course's
                    // enterprise.
                    com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
                    if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                        List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                        notCourseList.addAll(pojo);
                    }
                }
                List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(orgIds)) {
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(user.getGroupId());
                    mo.setOrganizeIds(orgIds);
                    BaseResult<List<UserAndParentNameMo>> result = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    // Organization members are added only when the call reports no error and
                    // returns data. Otherwise that source adds nobody.
                    if (!result.getIsError() && !CollectionUtils.isEmpty(result.getData())) {
                        List<Integer> users = result.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                        notCourseList.addAll(users);
                    }
                }
                List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(tagIds)) {
                    DepAndTagsPojo pojo = new DepAndTagsPojo();
                    pojo.setGroupId(user.getGroupId());
                    pojo.setTagIds(tagIds);
                    pojo.setUserId(user.getId());
                    BaseResult<List<Map<String, Object>>> result = tagApi.getUsersByTags(pojo);
                    if (!result.getIsError() && !CollectionUtils.isEmpty(result.getData())) {
                        for (Map<String, Object> map : result.getData()) {
                            // Tag results come back as loose maps, and the user id is read from
                            // the "id" key as an Integer.
                            Integer id = (Integer) map.get("id");
                            notCourseList.add(id);
                        }
                    }
                }
                // A user can come in through several sources, such as a direct assignment plus a
                // role, so duplicates are dropped before counting.
                notCourseList = notCourseList.stream().distinct().collect(Collectors.toList());
                // Unless the course status is 3, the audience is narrowed to the users the
                // enterprise lookup currently returns. If that lookup returns nothing, no
                // narrowing happens.
                if (course.getStatus() != 3) {
                    // 在有效的用户中
                    BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(course.getEnterpriseId(), null, null);
                    if (!Objects.isNull(simplePojoBaseResult) && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())) {
                        notCourseList.retainAll(simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList()));
                    }
                }
            }
        } else {
            List<SimplePojo> pojoList = userApi.getSimpleUserByKeyWord(course.getEnterpriseId(), null, null).getData();
            notCourseList = pojoList.stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
        }
        if (!CollectionUtils.isEmpty(notCourseList)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Users created after the course end time are removed from the audience. The end time
            // is sent as text in the "yyyy-MM-dd HH:mm:ss" form.
            BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(course.getEnterpriseId(), format.format(course.getEndTime()));
            if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                List<Integer> userRemoveList = base.getData();
                notCourseList.removeAll(userRemoveList);
            }
        }
        // The size of the final audience list is the total count, and every later query is limited
        // to these users.
        TrainingCourseUserTaskVo userTaskVo = new TrainingCourseUserTaskVo();
        //计算应该参与课程人数
        userTaskVo.setTotalCount(notCourseList.size());
        //查询最后轮次数据
        LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
        // Turns are sorted newest first. groupingBy keeps that order within each user's list, so
        // get(0) below is that user's latest turn.
        wrapperU.eq(TrainingPaperUserTurns::getProjectId, stageTask.getCourseId())
                .eq(TrainingPaperUserTurns::getStageId, stageTask.getStageId())
                .eq(TrainingPaperUserTurns::getTurnType, 4)
                .in(TrainingPaperUserTurns::getUserId, notCourseList)
                .orderByDesc(TrainingPaperUserTurns::getTurns);
        List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
        Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(paperUserTurns)) {
            turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
        }

        Integer finishCount = 0;
        LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
        // Statuses 3 and 4 together count as finished.
        wrapper2.eq(TrainingCourseUserTask::getTaskId, courseVo.getId())
                .in(TrainingCourseUserTask::getUserId, notCourseList)
                .in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3, 4));
        List<TrainingCourseUserTask> taskList2 = courseUserTaskMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(taskList2)) {
            List<TrainingCourseUserTask> delList = new ArrayList<>();
            for (TrainingCourseUserTask courseUserTask : taskList2) {
                // A task row counts only if it belongs to the user's current attempt. That is the
                // latest recorded turn, or turn 1 when the user has no turn records. For example,
                // with turns 2 and 1 recorded, a row at turn 1 is discarded.
                List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
                    // intValue() compares the numbers themselves. Comparing the two Integer
                    // objects with != would compare references and could reject equal values.
                    if (courseUserTask.getTurns().intValue() != paperUserTurnsList.get(0).getTurns().intValue()) {
                        delList.add(courseUserTask);
                    }
                } else {
                    if (courseUserTask.getTurns() != 1) {
                        delList.add(courseUserTask);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(delList)) {
                taskList2.removeAll(delList);
            }
            finishCount = taskList2.size();
        }
        userTaskVo.setFinishCount(finishCount);

        Integer failCount = 0;
        LambdaQueryWrapper<TrainingCourseUserTask> wrapper3 = new LambdaQueryWrapper<>();
        // Status 5 is counted as failed, using the same current-turn filter as the finished count.
        wrapper3.eq(TrainingCourseUserTask::getTaskId, courseVo.getId())
                .in(TrainingCourseUserTask::getUserId, notCourseList)
                .eq(TrainingCourseUserTask::getTaskStatus, 5);
        List<TrainingCourseUserTask> taskList3 = courseUserTaskMapper.selectList(wrapper3);
        if (!CollectionUtils.isEmpty(taskList3)) {
            List<TrainingCourseUserTask> delList = new ArrayList<>();
            for (TrainingCourseUserTask courseUserTask : taskList3) {
                List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
                    if (courseUserTask.getTurns().intValue() != paperUserTurnsList.get(0).getTurns().intValue()) {
                        delList.add(courseUserTask);
                    }
                } else {
                    if (courseUserTask.getTurns() != 1) {
                        delList.add(courseUserTask);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(delList)) {
                taskList3.removeAll(delList);
            }
            failCount = taskList3.size();
        }
        userTaskVo.setFailCount(failCount);

        int waitCount = 0;
        LambdaQueryWrapper<TrainingCourseUserTask> wrapper4 = new LambdaQueryWrapper<>();
        // Status 6 is counted as waiting, using the same current-turn filter.
        wrapper4.eq(TrainingCourseUserTask::getTaskId, courseVo.getId())
                .in(TrainingCourseUserTask::getUserId, notCourseList)
                .eq(TrainingCourseUserTask::getTaskStatus, 6);
        List<TrainingCourseUserTask> taskList4 = courseUserTaskMapper.selectList(wrapper4);
        if (!CollectionUtils.isEmpty(taskList4)) {
            List<TrainingCourseUserTask> delList = new ArrayList<>();
            for (TrainingCourseUserTask courseUserTask : taskList4) {
                List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
                    if (courseUserTask.getTurns().intValue() != paperUserTurnsList.get(0).getTurns().intValue()) {
                        delList.add(courseUserTask);
                    }
                } else {
                    if (courseUserTask.getTurns() != 1) {
                        delList.add(courseUserTask);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(delList)) {
                taskList4.removeAll(delList);
            }
            waitCount = taskList4.size();
        }
        userTaskVo.setWaitCount(waitCount);

        int goingCount = 0;
        LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingCourseUserTask::getTaskId, courseVo.getId())
                .in(TrainingCourseUserTask::getUserId, notCourseList)
                .ne(TrainingCourseUserTask::getTaskStatus, 1);
        List<TrainingCourseUserTask> taskList1 = courseUserTaskMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(taskList1)) {
            List<TrainingCourseUserTask> delList = new ArrayList<>();
            for (TrainingCourseUserTask courseUserTask : taskList1) {
                List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                if (!CollectionUtils.isEmpty(paperUserTurnsList)) {
                    if (courseUserTask.getTurns().intValue() != paperUserTurnsList.get(0).getTurns().intValue()) {
                        delList.add(courseUserTask);
                    }
                } else {
                    if (courseUserTask.getTurns() != 1) {
                        delList.add(courseUserTask);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(delList)) {
                taskList1.removeAll(delList);
            }
            // Ids are deduplicated so that a user with several current-turn rows is counted once
            // as going.
            List<Integer> userIds = taskList1.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
            // taskList2, taskList3 and taskList4 have already been filtered to current turns, so
            // removing their users leaves only those whose current row has some other started
            // status.
            if (!CollectionUtils.isEmpty(taskList2)) {
                List<Integer> userIds2 = taskList2.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                userIds.removeAll(userIds2);
            }
            if (!CollectionUtils.isEmpty(taskList3)) {
                List<Integer> userIds3 = taskList3.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                userIds.removeAll(userIds3);
            }
            if (!CollectionUtils.isEmpty(taskList4)) {
                List<Integer> userIds4 = taskList4.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                userIds.removeAll(userIds4);
            }
            goingCount = userIds.size();
        }
        userTaskVo.setGoingCount(goingCount);
        // The not-started count is whatever remains of the total. For example, a total of 10 with
        // 2 going, 3 finished, 1 failed and 1 waiting gives 3. Finished, failed and waiting are
        // row counts, so a user with several matching rows lowers this figure more than once.
        userTaskVo.setNotCount(notCourseList.size() - goingCount - finishCount - failCount - waitCount);
        return userTaskVo;
    }


}
