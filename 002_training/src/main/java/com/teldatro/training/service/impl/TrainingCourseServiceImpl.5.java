package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.OrganizeApi;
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
import com.teldatro.training.vo.TrainingCourseVo;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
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
    private OrganizeApi organizeApi;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private TrainingPaperUserTurnsMapper paperUserTurnsMapper;

    @Autowired
    private TagApi tagApi;

    @Override
    public TrainingCourseVo selectCourseUserStatus(TrainingCourseVo courseVo, Users user) {
        // With no course found, the request object is returned unchanged and no counts are filled
        // in.
        TrainingCourse course = courseMapper.selectById(courseVo.getId());
        if (course == null) {
            return courseVo;
        }

        //获取在职人员
        List<Integer> appointNumsList = new ArrayList<>();
        // When a course has status 3 and appointType 1, the in-service list stays empty and is
        // never used for filtering, because every status-3 branch skips retainAll.
        if(!(course.getStatus() == 3 && course.getAppointType() == 1)){
            BaseResult<List<SimplePojo>> simplePojoBaseResult = this.userApi.getSimpleUserByKeyWord(user.getGroupId(), null, null);
            if(simplePojoBaseResult == null || CollectionUtils.isEmpty(simplePojoBaseResult.getData())){
            }else{
                appointNumsList = simplePojoBaseResult.getData().stream().map(e -> {
                    return e.getId();
                }).distinct().collect(Collectors.toList());
            }
        }
        // An empty in-service list skips the remote call; for non-status-3 courses the later
        // retainAll calls then reduce every count to zero.
        if(!CollectionUtils.isEmpty(appointNumsList)){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Users returned here were created after the course end time and are removed, so only
            // people present before the end are counted. getEndTime must be non-null or format
            // throws.
            BaseResult<List<Integer>> base = this.userApi.getUserGtCreateTime(course.getEnterpriseId(), format.format(course.getEndTime()));
            if(base == null || CollectionUtils.isEmpty(base.getData())){
            }else{
                List<Integer> userRemoveList = base.getData();
                appointNumsList.removeAll(userRemoveList);
            }
        }

        if (!ObjectUtils.isEmpty(course)) {
            // Course fields overwrite the request VO, so the later reads of getId and
            // getAppointType use the stored values.
            BeanUtils.copyProperties(course, courseVo);
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper0 = new LambdaQueryWrapper<>();
            wrapper0.eq(TrainingCourseStageTask::getCourseId, courseVo.getId());
            List<TrainingCourseStageTask> stageTaskList = this.courseStageTaskMapper.selectList(wrapper0);
            int taskCount = stageTaskList.size();
            // toMap throws IllegalStateException on a duplicate stage task id.
            Map<Integer, TrainingCourseStageTask> stageTasksMap = stageTaskList.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));

            //获取所有人员id
            List<Integer> allIds = new ArrayList<>();
            int allCount = 0;
            // appointType 1 means an explicit audience built from users, roles, organizations and
            // tags; otherwise the audience is every in-service user of the group.
            if (!StringUtils.isEmpty(courseVo.getAppointType()) && courseVo.getAppointType() == 1) {
                LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingCourseUser::getCourseId, courseVo.getId()).eq(TrainingCourseUser::getCourseType,1);
                List<TrainingCourseUser> courseUserList = this.courseUserMapper.selectList(wrapper1);
                //用户列表
                List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
                if( !CollectionUtils.isEmpty(userIds)){
                    allIds.addAll(userIds);
                }
                //角色
                List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(roleIds)){
                    String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                    com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = this.useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
                    if(baseResult == null||CollectionUtils.isEmpty(baseResult.getData())){
                    }else{
                        List<Integer> pojo = baseResult.getData().stream().map(e -> {
                            return e.getId();
                        }).distinct().collect(Collectors.toList());
                        allIds.addAll(pojo);
                    }
                }
                //组织
                List<String> organizeIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(organizeIds)){
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(user.getGroupId());
                    mo.setOrganizeIds(organizeIds);
                    BaseResult<List<UserAndParentNameMo>> userResult = this.userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    // Unlike the calls above, userResult is not null-checked, so a null response
                    // throws here.
                    if(userResult.getIsError() || CollectionUtils.isEmpty(userResult.getData())){
                    }else{
                        List<Integer> users = userResult.getData().stream().map(e -> {
                            return e.getUserId();
                        }).distinct().collect(Collectors.toList());
                        allIds.addAll(users);
                    }
                }
                //标签
                List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(tagIds)){
                    DepAndTagsPojo pojo = new DepAndTagsPojo();
                    pojo.setGroupId(user.getGroupId());
                    pojo.setTagIds(tagIds);
                    pojo.setUserId(user.getId());
                    BaseResult<List<Map<String, Object>>> tagResult = this.tagApi.getUsersByTags(pojo);
                    if(tagResult.getIsError() || CollectionUtils.isEmpty(tagResult.getData())){
                    }else{
                        for (Map<String, Object> map : tagResult.getData()) {
                            // The tag service returns maps, and the user id is read from the "id"
                            // key as an Integer; any other numeric type fails the cast.
                            Integer  id = (Integer) map.get("id");
                            allIds.add(id);
                        }
                    }
                }
                //去重
                allIds = allIds.stream().distinct().collect(Collectors.toList());
                allCount = allIds.size();
                // For courses not in status 3, people no longer in service are dropped from the
                // audience; status-3 courses keep everyone assigned.
                if(!(course.getStatus() == 3)){
                    //计算不在职人员
                    allIds.retainAll(appointNumsList);
                    allCount = allIds.size();
                }
            } else {
                // This shares the same list object, so later changes to allIds also change
                // appointNumsList.
                allIds = appointNumsList;
                allCount = allIds.size();
            }

            courseVo.setAllCount(allCount);

            //任务未开始人数: 所有人 - 有非状态1任务记录的人
            List<TrainingCourseUserTask> userStartList = new ArrayList<>();
            // Skipping an empty id list avoids an empty IN clause in the query.
            if (!CollectionUtils.isEmpty(allIds)) {
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingCourseUserTask::getCourseId, courseVo.getId())
                        .ne(TrainingCourseUserTask::getTaskStatus, 1)
                        .in(TrainingCourseUserTask::getUserId, allIds);
                userStartList = this.courseUserTaskMapper.selectList(wrapper2);
            }
            // Not started is the audience minus anyone with a task record whose status is not 1;
            // with no such records everyone counts as not started.
            Integer notCount = allCount;
            if(!CollectionUtils.isEmpty(userStartList)){
                List<Integer> startUserIdList = userStartList.stream().map(TrainingCourseUserTask::getUserId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
                if(!(course.getStatus() == 3)){
                    //计算不在职人员
                    startUserIdList.retainAll(appointNumsList);
                }
                // Start records are queried only for allIds, so this subtraction cannot go below
                // zero.
                notCount = allCount - startUserIdList.size();
            }
            courseVo.setNotCount(notCount);

            //已完成任务: 状态为3、4
            List<TrainingCourseUserTask> finishList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(allIds)) {
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper3 = new LambdaQueryWrapper<>();
                // Statuses 3 and 4 count as finished; 4 later marks the finish as overtime.
                wrapper3.eq(TrainingCourseUserTask::getCourseId, courseVo.getId())
                        .in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3, 4))
                        .in(TrainingCourseUserTask::getUserId, allIds);
                finishList = this.courseUserTaskMapper.selectList(wrapper3);
            }
            // Finished records of people no longer in service are dropped for courses not in
            // status 3, matching the audience filter.
            if(!(course.getStatus() == 3) && !CollectionUtils.isEmpty(finishList)){
                Iterator<TrainingCourseUserTask> iterator = finishList.iterator();
                while (iterator.hasNext()){
                    TrainingCourseUserTask next = iterator.next();
                    if(!appointNumsList.contains(next.getUserId())){
                        iterator.remove();
                    }
                }
            }

            int onTimeCount = 0;
            Integer overTimeCount = 0;
            //获取所有新增大轮
            LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
            // Newest turns come first per user. Turn type 4 marks an added big round; users
            // without one fall back to turn 1.
            wrapperU.eq(TrainingPaperUserTurns::getProjectId, courseVo.getId()).eq(TrainingPaperUserTurns::getTurnType, 4).orderByDesc(TrainingPaperUserTurns::getTurns);
            List<TrainingPaperUserTurns> paperUserTurns = this.paperUserTurnsMapper.selectList(wrapperU);
            Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(paperUserTurns)) {
                turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
            }

            BigDecimal finishRate = new BigDecimal(0);
            if (!CollectionUtils.isEmpty(finishList)) {
                //过滤轮次，若有turn轮次大于1则只取大turn轮的任务,或有新增则取新增轮次

                List<TrainingCourseUserTask> delList = new ArrayList<>();
                for (TrainingCourseUserTask courseUserTask : finishList) {
                    //找到场次
                    TrainingCourseStageTask task = stageTasksMap.get(courseUserTask.getTaskId());
                    //找到该人员的所有新增大轮
                    List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                    if (CollectionUtils.isEmpty(paperUserTurnsList)) {
                        //没有新增大轮时只保留第1轮
                        if (!(courseUserTask.getTurns() == 1)) {
                            delList.add(courseUserTask);
                        }
                        continue;
                    }
                    //同阶段的大轮中有与当前轮次不同的,则计入移除队列
                    for (TrainingPaperUserTurns userTurns : paperUserTurnsList) {
                        // Any newly added big round in the same stage with a different turn number
                        // drops this record. The task comes from stageTasksMap, so a finished
                        // record whose taskId has no stage task would throw a NullPointerException
                        // here.
                        if (task.getStageId().intValue() == userTurns.getStageId().intValue()
                                && courseUserTask.getTurns().intValue() != userTurns.getTurns().intValue()) {
                            delList.add(courseUserTask);
                            break;
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(delList)) {
                    finishList.removeAll(delList);
                }

                //计算完成进度,过滤所有人员完成的场次数
                Map<Integer, List<TrainingCourseUserTask>> userTaskMap = finishList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
                List<Integer> finishUserIdList = finishList.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                for (Integer userId : finishUserIdList) {
                    List<TrainingCourseUserTask> userTasks = userTaskMap.get(userId);
                    //完成进度计算,完成的的个数
                    if (userTasks.size() >= taskCount) {
                        onTimeCount++;
                        //任一任务状态为4,则该人员完成情况为超时完成
                        for (TrainingCourseUserTask userTask : userTasks) {
                            // One status-4 record marks the user overtime; the break makes each
                            // user count at most once.
                            if(!(userTask.getTaskStatus() == 4)){
                                continue;
                            }
                            overTimeCount++;
                            break;
                        }

                    }
                }
                // finishRate is divided by allCount, so an empty audience would make
                // BigDecimal.divide throw ArithmeticException; here finishList is non-empty, which
                // only happens when allIds was non-empty. Example: 3 finishers of 8 gives 0.3750
                // at scale 4, HALF_UP.
                finishRate = new BigDecimal(onTimeCount).divide(new BigDecimal(allCount), 4, BigDecimal.ROUND_HALF_UP);

                //按时完成刨除超时完成
                onTimeCount -= overTimeCount;

            }
            courseVo.setFinishRate(finishRate);
            courseVo.setOnTimeCount(onTimeCount);
            courseVo.setOverTimeCount(overTimeCount);

            //任务进行中 = 所有人 - 按时完成 - 超时完成 - 未开始
            courseVo.setGoingCount(Math.max(allCount - onTimeCount - overTimeCount - notCount, 0));

        }
        return courseVo;
    }

    @Override
    public List<Integer> selectCourseOrganizeStatus(Integer courseId, Integer organizeId, String organizName, Users user) {
        List<Integer> organizeIdList = null;
        // A null organizeId asks for the user's top-level scope. A null response from the organize
        // API would throw when reading getData.
        if (organizeId != null) {
            //获取子集组织ID
            organizeIdList = organizeApi.getChilldOrganizeByUserIdAndOrgId(user.getGroupId(), organizeId, user.getId()).getData();
        } else {
            organizeIdList = organizeApi.getChilldOrganizeByUserIdAndOrgId(user.getGroupId(), null, user.getId()).getData();
        }

        return organizeIdList;
    }
}
