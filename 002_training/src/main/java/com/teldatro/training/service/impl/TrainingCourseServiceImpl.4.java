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
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStage;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;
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
    private TrainingCourseStageMapper courseStageMapper;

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
    private TagApi tagApi;

    @Override
    public void updateStageSort(List<TrainingCourseStage> voList, Users user) {
        // Sort values come from list position starting at 1, so the caller must pass the full list
        // in its new order. An empty or null list does nothing.
        if (!CollectionUtils.isEmpty(voList)) {
            for (int i = 0; i < voList.size(); i++) {
                voList.get(i).setStageSort((i+1));
            }
            courseStageMapper.updateList(voList);
        }
    }

    /**
     * Renumbers tasks 1..n in the order given and saves them in one batch; an empty or null list
     * does nothing.
     */
    @Override
    public void updateTaskSort(List<TrainingCourseStageTask> voList, Users user) {
        if (!CollectionUtils.isEmpty(voList)) {
            for (int i = 0; i < voList.size(); i++) {
                voList.get(i).setTaskSort((i+1));
            }
            courseStageTaskMapper.updateList(voList);
        }
    }

    /**
     * Fills each course on the page with creator name, appointed headcount, finished headcount and
     * finish rate. An empty page skips all remote calls and returns the page with the empty list.
     */
    @Override
    public Page<TrainingCourseVo> selectTrainingCourseByPage(Page<TrainingCourseVo> page, Users user, String courseName, Integer status) {
        List<TrainingCourseVo> list = courseMapper.selectTrainingCourseByPage(page, user.getGroupId(), courseName, status);

        if (!CollectionUtils.isEmpty(list)) {

            // Creator names are fetched in one call for the whole page rather than per course.
            List<Integer> createrList = list.stream().map(TrainingCourse::getCreater).distinct().collect(Collectors.toList());

            BaseResult<List<SimplePojo>> pojoBaseList = userApi.getSimpleUserByIdList(createrList);
            Map<Integer, SimplePojo> pojoMap = new HashMap<>();
            if(pojoBaseList != null){
                List<SimplePojo> pojoList = pojoBaseList.getData();
                // toMap throws on duplicate ids or a null data list when the response object
                // itself is present.
                pojoMap = pojoList.stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
            }

            List<Integer> idList = list.stream().map(TrainingCourse::getId).distinct().collect(Collectors.toList());
            // 查询培训课程发布人员/部门/角色
            LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
            // Only appointee rows with courseType 1 are loaded for the courses on this page.
            wrapper1.in(TrainingCourseUser::getCourseId, idList).eq(TrainingCourseUser::getCourseType, 1);
            List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper1);
            Map<Integer, List<TrainingCourseUser>> courseUserMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(courseUserList)) {
                courseUserMap = courseUserList.stream().collect(Collectors.groupingBy(TrainingCourseUser::getCourseId));
            }

            // 获取企业下所有用户
            List<Integer> appointAllIdList = new ArrayList<>();
            int appointAllNum = 0;
            // Fetches every user in the caller's group once, shared by all courses on the page. If
            // this returns nothing, all task rows are filtered out below and appointNum starts at
            // 0.
            BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(user.getGroupId(), null, null);
            if (simplePojoBaseResult != null && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())) {
                appointAllIdList = simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
                appointAllNum = appointAllIdList.size();
            }

            // 查询每个用户下每个课程的任务数
            List<TrainingCourseUserTaskVo> userTaskVos = courseUserTaskMapper.selectTaskByUser(idList, Arrays.asList(3, 4));
            // 排除已不在企业用户中的人
            List<TrainingCourseUserTaskVo> userTaskVosNoDelF = new ArrayList<>(userTaskVos);
            Iterator<TrainingCourseUserTaskVo> iterator = userTaskVosNoDelF.iterator();
            while (iterator.hasNext()) {
                TrainingCourseUserTaskVo next = iterator.next();
                // Runs a linear contains on a list for each task row, so cost grows with task rows
                // times enterprise size.
                if (!appointAllIdList.contains(next.getUserId())) {
                    iterator.remove();
                }
            }
            Map<Integer, List<TrainingCourseUserTaskVo>> UserTaskMap = new HashMap<>();
            Map<Integer, List<TrainingCourseUserTaskVo>> UserTaskMapNoDelF = new HashMap<>();
            if (!CollectionUtils.isEmpty(userTaskVos)) {
                UserTaskMap = userTaskVos.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
            }
            if (!CollectionUtils.isEmpty(userTaskVosNoDelF)) {
                UserTaskMapNoDelF = userTaskVosNoDelF.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
            }

            for (TrainingCourseVo courseVo : list) {
                // appointNum starts as the whole enterprise headcount and is only narrowed in the
                // branches below. An appointType 1 course with no appointee rows keeps the full
                // count.
                int appointNum = appointAllNum;
                // Copied per course because the status 3 branch removes ids from this list.
                List<Integer> appointAllIds = new ArrayList<>(appointAllIdList);
                courseVo.setCreateName(pojoMap.get(courseVo.getCreater()) != null ? pojoMap.get(courseVo.getCreater()).getName() : "");

                //人 部门 角色 标签
                if (courseVo.getAppointType() == 1) {
                    List<TrainingCourseUser> courseUsers = courseUserMap.get(courseVo.getId());
                    if (!CollectionUtils.isEmpty(courseUsers)) {
                        List<Integer> allId = new ArrayList<>();
                        // 用户
                        List<Integer> userIds = courseUsers.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        // 角色id
                        List<Integer> roleIds = courseUsers.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        // 部门
                        List<String> organizeIds = courseUsers.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        // 用户标签
                        List<Integer> tagIds = courseUsers.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

                        if (!CollectionUtils.isEmpty(userIds)) {
                            allId.addAll(userIds);
                        }

                        if (!CollectionUtils.isEmpty(roleIds)) {
                            String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                            com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
                            if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                                List<UsersPojo> pojo = baseResult.getData();
                                List<Integer> collect = pojo.stream().map(UsersPojo::getId).collect(Collectors.toList());
                                allId.addAll(collect);
                            }
                        }

                        if (!CollectionUtils.isEmpty(organizeIds)) {
                            UsersAndOrgsMo mo = new UsersAndOrgsMo();
                            mo.setGroupId(user.getGroupId());
                            mo.setOrganizeIds(organizeIds);
                            BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                            // The department and tag results are not null-checked, unlike the role
                            // result, so a null response throws here.
                            if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                                List<Integer> users1 = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                                allId.addAll(users1);
                            }
                        }

                        if (!CollectionUtils.isEmpty(tagIds)) {
                            DepAndTagsPojo pojo = new DepAndTagsPojo();
                            pojo.setGroupId(user.getGroupId());
                            pojo.setTagIds(tagIds);
                            pojo.setUserId(user.getId());
                            BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                            if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                                // Each tag result entry is a map, and its "id" value is cast to
                                // int; a missing or non-integer value throws here.
                                List<Integer> collect = tagResult.getData().stream().map(u -> (int) u.get("id")).collect(Collectors.toList());
                                allId.addAll(collect);
                            }
                        }

                        // One user can be reached through several of user, role, department and
                        // tag, so duplicates are dropped before counting.
                        allId = allId.stream().distinct().collect(Collectors.toList());

                        // For courses not in status 3 the appointed set is cut down to users still
                        // in the enterprise; status 3 courses keep every resolved user, so removed
                        // users still count there.
                        if (courseVo.getStatus() != 3) {
                            allId.retainAll(appointAllIds);
                            appointNum = allId.size();
                        } else {
                            appointNum = allId.size();
                        }
                    }
                }

                //全公司
                else {
                    // For an all-company course in status 3, users whose creation time is after
                    // the course end time are removed from the count. If that call returns
                    // nothing, appointNum keeps the full enterprise count.
                    if (courseVo.getStatus() == 3 && !CollectionUtils.isEmpty(appointAllIds)) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // End time is formatted as "yyyy-MM-dd HH:mm:ss"; a null end time throws
                        // here.
                        BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(courseVo.getEnterpriseId(), format.format(courseVo.getEndTime()));
                        if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                            List<Integer> userRemoveList = base.getData();
                            appointAllIds.removeAll(userRemoveList);
                            appointNum = appointAllIds.size();
                        }
                    }
                }
                courseVo.setAppointNum((int) appointNum);

                // 完成任务数不少于课程任务数的人数
                int finishNum = 0;
                List<TrainingCourseUserTaskVo> courseUserTaskList = null;
                // Courses not in status 3 use task rows filtered to current enterprise users,
                // status 3 courses use all rows, matching how appointNum is computed for each
                // status.
                if (courseVo.getStatus() != 3) {
                    courseUserTaskList = UserTaskMapNoDelF.get(courseVo.getId());
                } else {
                    courseUserTaskList = UserTaskMap.get(courseVo.getId());
                }

                if (!CollectionUtils.isEmpty(courseUserTaskList)) {
                    for (TrainingCourseUserTaskVo vo : courseUserTaskList) {
                        // A user counts as finished when their task count reaches the course's
                        // task count; counts above it still count as finished.
                        if (courseVo.getTaskNum() <= vo.getTaskNum()) {
                            finishNum++;
                        }
                    }
                }
                courseVo.setFinishNum(finishNum);

                String finishRateValue = "";
                if (appointNum > 0) {
                    // Rate is finishNum/appointNum as a percent, kept to two places with half-up
                    // rounding, e.g. 7 finished of 12 appointed gives 700/12 = 58.33%. The
                    // appointNum > 0 guard avoids division by zero and yields "-" instead.
                    BigDecimal finishRate = new BigDecimal(finishNum * 100).divide(new BigDecimal(appointNum), 2, BigDecimal.ROUND_HALF_UP);
                    finishRateValue = finishRate.toString() + "%";
                } else {
                    finishRateValue = "-";
                }
                courseVo.setFinishRateValue(finishRateValue);
            }
        }
        page.setContent(list);
        return page;
    }
}
