/*
 * Computes completion statistics for an enterprise's training courses: a paged list of courses
 * with finish counts and rates, a single-course breakdown of users into finished, learning and
 * unlearned, and a flat listing of courses with their target user IDs. The two statistics paths
 * follow the same sequence. They load the user IDs the caller may see from userUtilService. For
 * courses whose appointType is 1, they intersect those IDs with the users resolved from the
 * course's appointed users, roles, tags and organizes. They then load each user's task records,
 * trim them to the newest turn per stage with turnsUserTaskFilter, and count records by
 * taskStatus. turnsUserTaskFilter relies on its turn lists being sorted by turns descending, which
 * both turn loaders guarantee through their query ordering. The class keeps no state of its own
 * besides the injected mappers and remote APIs, so every call builds its maps afresh.
 */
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
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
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
import com.teldatro.training.service.TrainingCourseStatisticalService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.OpenCourse;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;
import com.teldatro.training.vo.TrainingCourseVo;
import com.teldatro.training.vo.UserOrganizeAndDepVo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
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

/**
* @Description 课程统计服务
**/
@Service
public class TrainingCourseStatisticalServiceImpl implements TrainingCourseStatisticalService {

    /**
     * Course table access, shared by the paged statistics, the detail view and the open course
     * listing.
     */
    @Autowired
    private TrainingCourseMapper trainingCourseMapper;

    @Autowired
    private TrainingCourseUserMapper trainingCourseUserMapper;

    @Autowired
    private TrainingCourseStageTaskMapper trainingCourseStageTaskMapper;

    @Autowired
    private TrainingCourseUserTaskMapper trainingCourseUserTaskMapper;

    /**
     * Turn records, read only with turnType 4 and ordered by turns descending so the first entry
     * of any group is the newest turn.
     */
    @Autowired
    private TrainingPaperUserTurnsMapper trainingPaperUserTurnsMapper;


    /**
     * Supplies privilege user IDs, enterprise user lists and role, tag and organize to user
     * lookups for both statistics paths.
     */
    @Autowired
    private UserUtilService userUtilService;

    /**
     * Organize-side user API, used by the open course listing for the enterprise user list and for
     * users filtered by the course end time.
     */
    @Autowired
    private UserApi userApi;

    @Autowired
    private UserOrganizeApi userOrganizeApi;


    /**
     * Privilege-side user API, distinct from userApi above; only the role lookup in
     * getOpenCourseList calls it.
     */
    @Autowired
    private com.teldatro.privilege.api.UserApi useApi;

    /**
     * Declared with the same type as trainingCourseStageTaskMapper; only getOpenCourseList reads
     * this field.
     */
    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;

    /**
     * Tag API, used only to expand tag IDs into users in getOpenCourseList.
     */
    @Autowired
    private TagApi tagApi;

    /**
     * 课程统计
     *
     * @param page
     * @param user
     * @param status
     * @param userStatus
     * @param courseName
     * @param startTime
     * @param endTime
     * @return
     */
    @Override
    public Page<TrainingCourseVo> courseStatisticalByPage(Page<TrainingCourseVo> page, Users user, Integer status, Integer userStatus,String courseName, String startTime, String endTime) {
        // The method returns null instead of the page when no course matches or when the caller
        // can see no users, so callers must handle a null result.
        List<TrainingCourse> trainingCourses = getTrainingCourses(user, courseName, startTime, endTime, status);
        if (CollectionUtils.isEmpty(trainingCourses)) {
            return null;
        }
        //1.获取当前用户的权限数据
        //当前用户是子账号，取子账号的数据，如果当前是子账号取自己的数据
        List<Integer> currentUserPrivilegeUserIds = userUtilService.getUserIdsMapByPrivilegeUserId(user.getGroupId(), user.getId(), userStatus, null, null);
        if (CollectionUtils.isEmpty(currentUserPrivilegeUserIds)) {
            return null;
        }
        //2.获取课程的指定用户数据
        Map<Integer, List<TrainingCourseUser>> courseUserMap = getCourseAppointUserMap(trainingCourses);
        Map<Integer, List<String>> courseOrganizeIdsMap = new HashMap<>();
        Map<Integer, List<Integer>> courseRoleIdsMap = new HashMap<>();
        Map<Integer, List<Integer>> courseUserIdsMap = new HashMap<>();
        Map<Integer, List<Integer>> courseTagIdsMap = new HashMap<>();
        //当前所有角色的ids
        List<String> allAppointOrganizeIds = new ArrayList<>();
        List<Integer> allAppointRoleIds = new ArrayList<>();
        List<Integer> allAppointTagIds = new ArrayList<>();
        //3.获取课程的指定用户数据
        this.getCourseAppointObjectIds(courseUserMap, courseUserIdsMap, courseRoleIdsMap, allAppointRoleIds, courseTagIdsMap, allAppointTagIds, courseOrganizeIdsMap, allAppointOrganizeIds);
        //4.获取企业所有用户ID
        List<Integer> allEnterpriseUserIds = userStatus != null && userStatus.equals(1) ? userUtilService.getResignUserByGroupId(user.getGroupId()) : userUtilService.getUserListByGroupId(user.getGroupId());
        Map<Integer, List<Integer>> roleAndUserIdSMap = userUtilService.selectUserByRoleIdMap(allAppointRoleIds, user.getGroupId());
        Map<Integer, List<Integer>> tagAndUserIdSMap = userUtilService.selectUserByTagIdMap(allAppointTagIds, user.getGroupId(), user.getId());
        Map<String, List<Integer>> organizeAndUserIdSMap = userUtilService.selectUserByOrganizeIdMap(allAppointOrganizeIds, user.getGroupId());

        //5.数据过滤
        List<TrainingCourse> courses = new ArrayList<>();
        // Holds the deduplicated visible users of each kept course, read again when the page rows
        // are built.
        Map<Integer, List<Integer>> coursePrivilegeUserIdsMap = new HashMap<>();
        for (TrainingCourse course : trainingCourses) {
            //(1)当前用户的班级数据
            List<Integer> coursePrivilegeUserIds = new ArrayList<>(currentUserPrivilegeUserIds);
            if (course.getAppointType().equals(1)) {
                //（2）课程的指定数据
                List<Integer> courseAllUserIds = getAppointTypeUserIds(course, courseUserIdsMap, allEnterpriseUserIds, courseRoleIdsMap, roleAndUserIdSMap, courseTagIdsMap, tagAndUserIdSMap, courseOrganizeIdsMap, organizeAndUserIdSMap, coursePrivilegeUserIds);
                //3.取交集
                coursePrivilegeUserIds.retainAll(courseAllUserIds);
            }
            if (CollectionUtils.isEmpty(coursePrivilegeUserIds)) {
                continue;
            }
            // distinct removes repeats while keeping first-seen order, so allCount below counts
            // each user once.
            coursePrivilegeUserIds = coursePrivilegeUserIds.stream().distinct().collect(Collectors.toList());
            coursePrivilegeUserIdsMap.put(course.getId(), coursePrivilegeUserIds);
            courses.add(course);
        }

        // Paging happens in memory after filtering, because the filter depends on per-course user
        // sets that SQL cannot see; the total is therefore the number of kept courses.
        page.setTotalCount((long) courses.size());
        //获取结果数据
        if (page.getTotalCount() == 0) {
            return page;
        }
        //执行查询数据
        int start = (page.getPageNumber() - 1) * page.getPageSize();
        int end = Math.min(start + page.getPageSize(), Math.min(page.getTotalCount().intValue(), courses.size()));
        if (start >= end) {
            page.setContent(new ArrayList<>());
            return page;
        }
        // The slice keeps the query order, which is endTime descending.
        List<TrainingCourse> results = courses.subList(start, end);
        List<Integer> courseIds = results.stream().map(it -> it.getId()).collect(Collectors.toList());
        //小组任务记录,课程阶段任务记录,答题记录
        Map<Integer, List<TrainingCourseUserTask>> resultCourseUserTasksMap = getCourseUserTasksMap(user, courseIds, currentUserPrivilegeUserIds);
        Map<Integer, List<TrainingCourseStageTask>> trainingCourseStageTaskMap = getCourseStageTaskMap(courseIds);
        Map<Integer, List<TrainingPaperUserTurns>> turnMap = getCourseTurnsMap(courseIds);
        List<TrainingCourseVo> resultVos = new ArrayList<>();
        for (TrainingCourse result : results) {
            TrainingCourseVo resultVo = new TrainingCourseVo();
            // Copies the matching course properties into the VO; the counts and rates are filled
            // in afterwards.
            BeanUtils.copyProperties(result, resultVo);
            resultVos.add(resultVo);
            List<Integer> userIds = coursePrivilegeUserIdsMap.get(resultVo.getId());
            // allCount is the number of distinct visible users for the course. It is never zero
            // here, because empty courses were skipped, so the division below is safe from a zero
            // denominator.
            resultVo.setAllCount(userIds.size());
            Map<Integer, List<TrainingCourseUserTask>> trainingCourseUserTaskMap = new HashMap<>();
            List<TrainingCourseUserTask> trainingCourseUserTasks = resultCourseUserTasksMap.get(resultVo.getId());
            if (!CollectionUtils.isEmpty(trainingCourseUserTasks)) {
                trainingCourseUserTaskMap = trainingCourseUserTasks.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
            }
            //用户答题记录Map
            Map<Integer, List<TrainingPaperUserTurns>> trainingPaperUserTurnsMap = new HashMap<>();
            List<TrainingPaperUserTurns> trainingPaperUserTurnsList = turnMap.get(resultVo.getId());
            if (!CollectionUtils.isEmpty(trainingPaperUserTurnsList)) {
                trainingPaperUserTurnsMap = trainingPaperUserTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
            }

            //课程的阶段数据
            Map<Integer, TrainingCourseStageTask> courseStageTaskMap = new HashMap<>();
            List<TrainingCourseStageTask> trainingCourseStageTasks = trainingCourseStageTaskMap.get(resultVo.getId());
            if (!CollectionUtils.isEmpty(trainingCourseStageTasks)) {
                // Keys the stage tasks by their own ID so that turnsUserTaskFilter can map a user
                // task's taskId to its stage.
                courseStageTaskMap = trainingCourseStageTasks.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));
            }
            //5.计算阶段任务和阶段任务的报名，以及完成状态（以最新轮次为准）
            Integer passUserNum = 0;
            //用户的权限数据过滤
            for (Integer userId : userIds) {
                List<TrainingCourseUserTask> trainingCourseUserTaskVos = trainingCourseUserTaskMap.get(userId);
                if (CollectionUtils.isEmpty(trainingCourseUserTaskVos)) {
                    continue;
                }
                //用户任务数据轮次过滤
                turnsUserTaskFilter(userId, trainingPaperUserTurnsMap, trainingCourseUserTaskVos, courseStageTaskMap);
                if (CollectionUtils.isEmpty(trainingCourseUserTaskVos)) {
                    continue;
                }
                //(1)当前用户完成的任务数 = 已通过 + 上级放弃
                int userTaskSize = trainingCourseUserTaskVos.size();
                // A user counts toward passing only with at least as many remaining records as the
                // course has stage tasks. Example: with 3 stage tasks, a user with 2 records is
                // skipped, and a course with no stage tasks passes nobody.
                if (CollectionUtils.isEmpty(trainingCourseStageTasks) || userTaskSize < trainingCourseStageTasks.size()) {
                    continue;
                }
                Integer userTaskPassNum = 0;
                Integer userTaskUnPassNum = 0;
                for (TrainingCourseUserTask taskVo : trainingCourseUserTaskVos) {
                    // Statuses 3 and 4 count as passed and status 5 as not passed; any other
                    // status falls into neither counter.
                    if (taskVo.getTaskStatus() == 3 || taskVo.getTaskStatus() == 4) {
                        userTaskPassNum++;
                    } else if (taskVo.getTaskStatus() == 5) {
                        userTaskUnPassNum++;
                    }
                }
                // Every remaining record must be status 3 or 4. Example: statuses 3,4,3 give 3 of
                // 3, so the user is counted; statuses 3,5,3 give 2 of 3, so the user is not
                // counted.
                if (userTaskPassNum == userTaskSize) {
                    passUserNum++;
                }
            }
            //6.计算课程完成率
            resultVo.setFinishNum(passUserNum);
            // Divides to 4 decimal places with rounding mode 4, which is BigDecimal.ROUND_HALF_UP.
            // Example: 1 of 3 gives 0.3333 and 2 of 3 gives 0.6667.
            BigDecimal finishRate = new BigDecimal(passUserNum).divide(new BigDecimal(resultVo.getAllCount()), 4, 4);
            resultVo.setFinishRate(finishRate);
        }
        page.setContent(resultVos);
        return page;
    }



    /**
    * @Description 轮次过滤
    **/
    private static void turnsUserTaskFilter(Integer userId, Map<Integer, List<TrainingPaperUserTurns>> trainingPaperUserTurnsMap, List<TrainingCourseUserTask> trainingCourseUserTaskVos, Map<Integer, TrainingCourseStageTask> courseStageTaskMap) {
        // Users with no turn records keep all their task records unchanged.
        List<TrainingPaperUserTurns> trainingPaperUserTurns = trainingPaperUserTurnsMap.get(userId);
        if (CollectionUtils.isEmpty(trainingPaperUserTurns)) {
            return;
        }
        // groupingBy keeps encounter order, so each stage group stays sorted by turns descending
        // and get(0) below is that stage's newest turn.
        Map<Integer, List<TrainingPaperUserTurns>> userTurnsMap = trainingPaperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
        //移除不是该阶段最新轮次的任务
        List<TrainingCourseUserTask> removeList = new ArrayList<>();
        for (TrainingCourseUserTask trainingCourseUserTask : trainingCourseUserTaskVos) {
            // Records whose taskId is not one of the course's stage tasks, or whose stage has no
            // turn record, are kept rather than removed.
            TrainingCourseStageTask courseStageTask = courseStageTaskMap.get(trainingCourseUserTask.getTaskId());
            if (ObjectUtils.isEmpty(courseStageTask)) {
                continue;
            }
            List<TrainingPaperUserTurns> turnsList = userTurnsMap.get(courseStageTask.getStageId());
            if (CollectionUtils.isEmpty(turnsList)) {
                continue;
            }
            // Example: turns for stage 8 recorded as 3,2,1 keep the stage-8 records with turns 3
            // and drop those with turns 2 or 1.
            if (trainingCourseUserTask.getTurns().compareTo(turnsList.get(0).getTurns()) != 0) {
                removeList.add(trainingCourseUserTask);
            }
        }
        if (!CollectionUtils.isEmpty(removeList)) {
            // Removal is collected first and applied after the loop, because removing inside the
            // for-each would throw ConcurrentModificationException; removeAll matches by equals.
            trainingCourseUserTaskVos.removeAll(removeList);
        }
    }

    /**
     * 课程轮次数据
     *
     * @param courseIds
     * @return
     */
    private Map<Integer, List<TrainingPaperUserTurns>> getCourseTurnsMap(List<Integer> courseIds) {
        // Loads turnType 4 records whose projectId is one of the page's course IDs, sorted by
        // turns descending. The order must be kept so that turnsUserTaskFilter finds the newest
        // turn first after the regrouping by user and stage.
        Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
        LambdaQueryWrapper<TrainingPaperUserTurns> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.in(TrainingPaperUserTurns::getProjectId, courseIds).eq(TrainingPaperUserTurns::getTurnType,4).orderByDesc(TrainingPaperUserTurns::getTurns);
        List<TrainingPaperUserTurns> paperUserTurns = trainingPaperUserTurnsMapper.selectList(wrapper2);
        //课程的用户轮次记录数据
        if (!CollectionUtils.isEmpty(paperUserTurns)) {
            turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getProjectId));
        }
        return turnMap;
    }


    /**
    * @Description 课程阶段数据map
    **/
    private Map<Integer, List<TrainingCourseStageTask>> getCourseStageTaskMap(List<Integer> courseIds) {
        // Courses without stage tasks are absent from the returned map, and the caller treats a
        // null lookup as no stage tasks.
        Map<Integer, List<TrainingCourseStageTask>> trainingCourseStageTaskMap = new HashMap<>();
        LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.in(TrainingCourseStageTask::getCourseId, courseIds);
        List<TrainingCourseStageTask> trainingCourseStageTaskList = trainingCourseStageTaskMapper.selectList(wrapper1);
        //课程阶段数据
        if (!CollectionUtils.isEmpty(trainingCourseStageTaskList)) {
            trainingCourseStageTaskMap = trainingCourseStageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getCourseId));
        }
        return trainingCourseStageTaskMap;
    }


    /**
     * 课程用户任务数据
     * @param user
     * @param courseIds
     * @param currentUserPrivilegeUserIds
     * @return
     */
    private Map<Integer, List<TrainingCourseUserTask>> getCourseUserTasksMap(Users user,  List<Integer> courseIds, List<Integer> currentUserPrivilegeUserIds) {
        // Both ID lists are non-empty when called from courseStatisticalByPage, since the method
        // has already returned for an empty course slice or an empty privilege list.
        LambdaQueryWrapper<TrainingCourseUserTask> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingCourseUserTask::getEnterpriseId, user.getGroupId());
        wrapper.in(TrainingCourseUserTask::getCourseId, courseIds);
        wrapper.in(TrainingCourseUserTask::getUserId, currentUserPrivilegeUserIds);
        List<TrainingCourseUserTask> trainingCourseUserTasks = trainingCourseUserTaskMapper.selectList(wrapper);
        if(CollectionUtils.isEmpty(trainingCourseUserTasks)){
            return  new HashMap<>();
        }
        // Groups by course so that the per-course loop can regroup each course's records by user.
        Map<Integer, List<TrainingCourseUserTask>> resultCourseUserTasksMap = trainingCourseUserTasks.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
        return  resultCourseUserTasksMap;
    }

    /**
     * @Description //获取课程指定用户的所有的id
     **/
    private static List<Integer> getAppointTypeUserIds(TrainingCourse course, Map<Integer, List<Integer>> courseUserIdsMap, List<Integer> allEnterpriseUserIds, Map<Integer, List<Integer>> courseRoleIdsMap, Map<Integer, List<Integer>> roleAndUserIdSMap, Map<Integer, List<Integer>> courseTagIdsMap, Map<Integer, List<Integer>> tagAndUserIdSMap, Map<Integer, List<String>> courseOrganizeIdsMap, Map<String, List<Integer>> organizeAndUserIdSMap, List<Integer> coursePrivilegeUserIds) {
        // Builds the union of the four appointment sources, which may contain repeats across
        // sources; the caller deduplicates after intersecting.
        List<Integer> courseAllUserIds = new ArrayList<>();
        List<Integer> userIds = courseUserIdsMap.get(course.getId());
        if (!CollectionUtils.isEmpty(userIds)) {
            //(1)方便课程新增用户的过滤（例如用户状态改变，不是在职的过滤), (2)即使课程的用户被误删除,组做冗余
            userIds.retainAll(allEnterpriseUserIds);
            courseAllUserIds.addAll(userIds);
        }

        List<Integer> roleIds = courseRoleIdsMap.get(course.getId());
        if (!CollectionUtils.isEmpty(roleIds)) {
            // Roles with no entry in the lookup map are dropped by the nonNull filter instead of
            // adding nulls; the tag and organize blocks below do the same.
            courseAllUserIds.addAll(roleIds.stream().map(roleId -> roleAndUserIdSMap.get(roleId)).filter(Objects::nonNull).flatMap(Collection::stream).collect(Collectors.toList()));
        }

        List<Integer> tagIds = courseTagIdsMap.get(course.getId());
        if (!CollectionUtils.isEmpty(tagIds)) {
            courseAllUserIds.addAll(tagIds.stream().map(tagId -> tagAndUserIdSMap.get(tagId)).filter(Objects::nonNull).flatMap(Collection::stream).collect(Collectors.toList()));
        }

        List<String> organizeIds = courseOrganizeIdsMap.get(course.getId());
        if (!CollectionUtils.isEmpty(organizeIds)) {
            courseAllUserIds.addAll(organizeIds.stream().map(organizeId -> organizeAndUserIdSMap.get(organizeId)).filter(Objects::nonNull).flatMap(Collection::stream).collect(Collectors.toList()));
        }
        return courseAllUserIds;
    }

    /**
     * @Description //获取课程的指定用户数据
     **/
    private static void getCourseAppointObjectIds(Map<Integer, List<TrainingCourseUser>> courseUserMap, Map<Integer, List<Integer>> courseUserIdsMap, Map<Integer, List<Integer>> courseRoleIdsMap, List<Integer> allAppointRoleIds, Map<Integer, List<Integer>> courseTagIdsMap, List<Integer> allAppointTagIds, Map<Integer, List<String>> courseOrganizeIdsMap, List<String> allAppointOrganizeIds) {
        // Each appointment row goes into one bucket only, checked in the order userId, roleId,
        // organizeId, tagId. A row with several IDs set counts under the first non-null one, and a
        // row with none is ignored.
        courseUserMap.forEach((k, v) -> {
            List<String> organizeIds = null;
            List<Integer> userIds = null;
            List<Integer> roleIds = null;
            List<Integer> tagIds = null;
            for (TrainingCourseUser trainingCourseUser : v) {
                if (trainingCourseUser.getUserId() != null) {
                    // The lists are created lazily, so a course gets a map entry only for the
                    // kinds of appointment it actually has.
                    if (userIds == null) {
                        userIds = new ArrayList<>();
                    }
                    userIds.add(trainingCourseUser.getUserId());
                } else if (trainingCourseUser.getRoleId() != null) {
                    if (roleIds == null) {
                        roleIds = new ArrayList<>();
                    }
                    roleIds.add(trainingCourseUser.getRoleId());
                } else if (trainingCourseUser.getOrganizeId() != null) {
                    if (organizeIds == null) {
                        organizeIds = new ArrayList<>();
                    }
                    organizeIds.add(trainingCourseUser.getOrganizeId());
                } else if (trainingCourseUser.getTagId() != null) {
                    if (tagIds == null) {
                        tagIds = new ArrayList<>();
                    }
                    tagIds.add(trainingCourseUser.getTagId());
                }
            }
            if (userIds != null) {
                courseUserIdsMap.put(k, userIds);
            }
            if (roleIds != null) {
                courseRoleIdsMap.put(k, roleIds);
                // The flattened lists gather IDs across all courses and may repeat an ID that
                // several courses share.
                allAppointRoleIds.addAll(roleIds);
            }
            if (tagIds != null) {
                courseTagIdsMap.put(k, tagIds);
                allAppointTagIds.addAll(tagIds);
            }
            if (organizeIds != null) {
                courseOrganizeIdsMap.put(k, organizeIds);
                allAppointOrganizeIds.addAll(organizeIds);
            }
        });
    }

    /**
     * @Description 获取指定参训课程的参训人员数据
     **/
    private Map<Integer, List<TrainingCourseUser>> getCourseAppointUserMap(List<TrainingCourse> trainingCourses) {
        // The appointment query runs only for courses with appointType 1 and reads rows with
        // courseType 1; with no such course it returns an empty map without querying.
        List<Integer> appointTypeCourseIds = trainingCourses.stream().filter(it -> it.getAppointType().equals(1)).map(TrainingCourse::getId).collect(Collectors.toList());
        Map<Integer, List<TrainingCourseUser>> courseUserMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(appointTypeCourseIds)) {
            LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingCourseUser::getCourseId, appointTypeCourseIds).eq(TrainingCourseUser::getCourseType,1);
            List<TrainingCourseUser> courseUserList = trainingCourseUserMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(courseUserList)) {
                courseUserMap = courseUserList.stream().collect(Collectors.groupingBy(TrainingCourseUser::getCourseId));
            }
        }
        return courseUserMap;
    }

    /**
     * @Description 查询训导课程
     **/
    private List<TrainingCourse> getTrainingCourses(Users user, String courseName, String startTime, String endTime, Integer status) {
        LambdaQueryWrapper<TrainingCourse> queryWrapper = new LambdaQueryWrapper<>();
        // Every query is scoped to the caller's enterprise.
        queryWrapper.eq(TrainingCourse::getEnterpriseId, user.getGroupId());
        if (!StringUtils.isEmpty(startTime)) {
            // The two bounds select courses whose period overlaps the range: courses ending on or
            // after startTime and starting on or before endTime. Example: a range of a single day
            // also keeps a course that started before it and ends after it.
            queryWrapper.ge(TrainingCourse::getEndTime, startTime);
        }
        if (!StringUtils.isEmpty(endTime)) {
            queryWrapper.le(TrainingCourse::getStartTime, endTime);
        }

        // Without an explicit status, courses with status 0 are excluded.
        if (status != null) {
            queryWrapper.eq(TrainingCourse::getStatus, status);
        } else {
            queryWrapper.ne(TrainingCourse::getStatus, 0);
        }
        if (!StringUtils.isEmpty(courseName)) {
            // MyBatis-Plus like wraps the value in wildcards, so any course whose name contains
            // the text matches.
            queryWrapper.like(TrainingCourse::getCourseName, courseName);
        }
        // The endTime descending order carries through to the in-memory paging of
        // courseStatisticalByPage.
        queryWrapper.orderByDesc(TrainingCourse::getEndTime);
        List<TrainingCourse> trainingCourses = trainingCourseMapper.selectList(queryWrapper);
        return trainingCourses;
    }

    /**
     * 查询详情
     * @param user
     * @param courseId
     * @param roleIds
     * @param organizeIds
     * @param userStatus
     * @return
     */
    @Override
    public TrainingCourseVo detail(Users user, Integer courseId, String roleIds, String organizeIds, Integer userStatus) {
        // A missing course yields null, while a caller who can see no users gets a VO with empty
        // lists.
        TrainingCourse course = trainingCourseMapper.selectById(courseId);
        if(course==null){
            return null;
        }
        List<Integer> roleIdList = null;
        List<String> organizeIdList = null;
        if (!StringUtils.isEmpty(roleIds)) {
            // The filters are comma-separated strings. Example: "3,5" becomes [3,5], and a
            // non-numeric element makes parseInt throw NumberFormatException.
            roleIdList = Arrays.asList(roleIds.split(",")).stream().map(Integer::parseInt).collect(Collectors.toList());
        }
        if (!StringUtils.isEmpty(organizeIds)) {
            organizeIdList = Arrays.asList(organizeIds.split(",")).stream().collect(Collectors.toList());
        }
        List<Integer> currentUserPrivilegeUserIds = userUtilService.getUserIdsMapByPrivilegeUserId(user.getGroupId(), user.getId(), userStatus, roleIdList, organizeIdList);
        TrainingCourseVo courseVo = new TrainingCourseVo();
        BeanUtils.copyProperties(course,courseVo);
        // The three lists are put into the map before they are filled, so later adds show up in
        // the VO, including on the early returns below where they stay empty.
        Map<String, List<TrainingCourseUserTaskVo>> userTaskMap = new HashMap<>();
        List<TrainingCourseUserTaskVo> learningUserTaskVos = new ArrayList<>();
        List<TrainingCourseUserTaskVo> finishedUserTaskVos = new ArrayList<>();
        List<TrainingCourseUserTaskVo> unLearnUsers = new ArrayList<>();
        userTaskMap.put("learning", learningUserTaskVos);
        userTaskMap.put("finished",finishedUserTaskVos);
        userTaskMap.put("unLearn", unLearnUsers);
        courseVo.setUserTaskMap(userTaskMap);
        if (CollectionUtils.isEmpty(currentUserPrivilegeUserIds)) {
            return courseVo;
        }
        //当前用户的班级数据
        List<Integer> coursePrivilegeUserIds = new ArrayList<>(currentUserPrivilegeUserIds);
        // Same intersection as the paged path, but the appointed users come from the single-course
        // helper getCourseAllUserIds.
        if (course.getAppointType().equals(1)) {
            //（2）课程的指定数据
            List<Integer> courseAllUserIds = getCourseAllUserIds(user, courseId, userStatus);
            //3.取交集
            coursePrivilegeUserIds.retainAll(courseAllUserIds);
            if (!CollectionUtils.isEmpty(coursePrivilegeUserIds)) {
                coursePrivilegeUserIds = coursePrivilegeUserIds.stream().distinct().collect(Collectors.toList());
            }
        }
        if (CollectionUtils.isEmpty(coursePrivilegeUserIds)) {
            return courseVo;
        }
        //小组任务记录,课程阶段任务记录
        Map<Integer, List<TrainingCourseUserTask>> trainingCourseUserTaskMap = getTrainingCourseUserTaskMap(user, courseId, coursePrivilegeUserIds);
        // Keyed by stage task ID; its size is the number of tasks each user is measured against.
        Map<Integer,TrainingCourseStageTask> courseStageTaskMap =  getTrainingCourseStageTaskMap(user, courseId, coursePrivilegeUserIds);
        // The turns are grouped by user and kept in turns-descending order, as turnsUserTaskFilter
        // requires.
        Map<Integer, List<TrainingPaperUserTurns>> trainingPaperUserTurnsMap = getUserTurnsMap(courseId);
        //用户组织
        Map<Integer, UserOrganizeAndDepVo> userOrganizeAndDepVoMap = userUtilService.getUserOrganizeAndDepVoMap(user.getGroupId(), coursePrivilegeUserIds);
        List<Integer> learningUserIds = new ArrayList<>();
        List<Integer> finishedUserIds = new ArrayList<>();
        // Example: a course with 3 stage tasks gives userTaskSize 3 for every user; with none it
        // is 0.
        int userTaskSize = !CollectionUtils.isEmpty(courseStageTaskMap) ?  courseStageTaskMap.size() : 0;
        for (Integer userId : coursePrivilegeUserIds) {
            List<TrainingCourseUserTask> trainingCourseUserTaskVos = trainingCourseUserTaskMap.get(userId);
            if (CollectionUtils.isEmpty(trainingCourseUserTaskVos)) {
                continue;
            }
            //用户任务数据轮次过滤
            turnsUserTaskFilter(userId, trainingPaperUserTurnsMap, trainingCourseUserTaskVos, courseStageTaskMap);
            if(CollectionUtils.isEmpty(trainingCourseUserTaskVos)){
                continue;
            }
            Integer userTaskPassNum = 0;
            Integer userTaskUnPassNum = 0;
            for (TrainingCourseUserTask taskVo : trainingCourseUserTaskVos) {
                if (taskVo.getTaskStatus() == 3 || taskVo.getTaskStatus() == 4) {
                    userTaskPassNum++;
                }else if(taskVo.getTaskStatus() == 5){
                    userTaskUnPassNum++;
                }
            }
            TrainingCourseUserTaskVo userTaskVo = new TrainingCourseUserTaskVo();
            userTaskVo.setUserId(userId);
            UserOrganizeAndDepVo userOrganizeAndDepVo = userOrganizeAndDepVoMap.get(userId);
            userTaskVo.setUserName(userOrganizeAndDepVo.getUserName());
            userTaskVo.setThumbUrl(userOrganizeAndDepVo.getThumbUrl());
            userTaskVo.setOrganizeName(userOrganizeAndDepVo.getOrganizeName());
            userTaskVo.setTaskNum(userTaskSize);
            userTaskVo.setFinishNum(userTaskPassNum);
            // Example: 2 passed of 3 stage tasks gives a learnRate of 0.6667, rounded half-up to 4
            // places.
            BigDecimal ratePercentPerTask = new BigDecimal(userTaskPassNum).divide(new BigDecimal(userTaskSize),4,4);    //只有学习中有效
            userTaskVo.setLearnRate(ratePercentPerTask);
            // With 3 stage tasks: statuses 3,4,3 count as finished; 3,5,4 resolve all 3 with one
            // unpassed, so the user is learning; 3,3 resolve only 2, so the user is also learning.
            if((userTaskPassNum + userTaskUnPassNum) == userTaskSize){
                if(userTaskPassNum == userTaskSize){
                    finishedUserIds.add(userId);
                    //都通过了
                    trainingCourseUserTaskVos.stream().filter(it->it.getEndTime()!=null).map(it->it.getEndTime()).max(Date::compareTo).ifPresent((endTime) -> {
                        userTaskVo.setEndTime(endTime);
                    });
                    finishedUserTaskVos.add(userTaskVo);
                }else{
                    //学习中
                    learningUserIds.add(userId);
                    learningUserTaskVos.add(userTaskVo);
                }
            } else {
                //学习中（部分没参训的情况）
                learningUserIds.add(userId);
                learningUserTaskVos.add(userTaskVo);
            }
        }
        //筛选未学习
        List<Integer> unLearnUserIds = differenceList(coursePrivilegeUserIds,finishedUserIds);
        unLearnUserIds = differenceList(unLearnUserIds,learningUserIds);
        Integer unLearnSize = 0;
        if(!CollectionUtils.isEmpty(unLearnUserIds)){
            unLearnSize = unLearnUserIds.size();
            // Unlearned users carry identity fields only, with no task counts or rates.
            unLearnUsers.addAll(unLearnUserIds.stream().map(it->{
                TrainingCourseUserTaskVo userTaskVo = new TrainingCourseUserTaskVo();
                UserOrganizeAndDepVo userOrganizeAndDepVo = userOrganizeAndDepVoMap.get(it);
                userTaskVo.setUserId(it);
                userTaskVo.setUserName(userOrganizeAndDepVo.getUserName());
                userTaskVo.setThumbUrl(userOrganizeAndDepVo.getThumbUrl());
                userTaskVo.setOrganizeName(userOrganizeAndDepVo.getOrganizeName());
                return userTaskVo;
            }).collect(Collectors.toList()));
        }
        //排序
        if (!CollectionUtils.isEmpty(finishedUserTaskVos)) {
            finishedUserTaskVos.stream().sorted(Comparator.comparing(TrainingCourseUserTaskVo::getEndTime)).collect(Collectors.toList());
        }
        if (!CollectionUtils.isEmpty(learningUserTaskVos)) {
            learningUserTaskVos.stream().sorted(Comparator.comparing(TrainingCourseUserTaskVo::getLearnRate)).collect(Collectors.toList());
        }
        //设置VO值
        courseVo.setAllCount(coursePrivilegeUserIds.size());
        courseVo.setNotCount(unLearnSize);
        courseVo.setGoingCount(learningUserIds.size());
        courseVo.setFinishNum(finishedUserIds.size());


        //4.计算课程完成率
        BigDecimal finishRate = courseVo.getFinishNum() <= 0 ? BigDecimal.ZERO : new BigDecimal(courseVo.getFinishNum()).divide(new BigDecimal(courseVo.getAllCount()), 4, 4);
        courseVo.setFinishRate(finishRate);
        BigDecimal unLearnRate = courseVo.getNotCount() <= 0 ? BigDecimal.ZERO : new BigDecimal(courseVo.getNotCount()).divide(new BigDecimal(courseVo.getAllCount()), 4, 4);
        courseVo.setUnLearnRate(unLearnRate);
        BigDecimal learnRate = courseVo.getGoingCount() <= 0 ? BigDecimal.ZERO : new BigDecimal(courseVo.getGoingCount()).divide(new BigDecimal(courseVo.getAllCount()), 4, 4);
        courseVo.setLearningRate(learnRate);
        return courseVo;
    }



    /**
    * @Description 课程用户轮次map
    **/
    private Map<Integer, List<TrainingPaperUserTurns>> getUserTurnsMap(Integer courseId) {
        // Single-course counterpart of getCourseTurnsMap: the records are grouped by user, and
        // each group stays in turns-descending order.
        Map<Integer,List<TrainingPaperUserTurns>> trainingPaperUserTurnsMap = new HashMap<>();
        LambdaQueryWrapper<TrainingPaperUserTurns> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingPaperUserTurns::getProjectId, courseId).eq(TrainingPaperUserTurns::getTurnType,4).orderByDesc(TrainingPaperUserTurns::getTurns);
        List<TrainingPaperUserTurns> trainingPaperUserTurnsList = trainingPaperUserTurnsMapper.selectList(wrapper2);
        if(!CollectionUtils.isEmpty(trainingPaperUserTurnsList)){
            trainingPaperUserTurnsMap = trainingPaperUserTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
        }
        return trainingPaperUserTurnsMap;
    }

    /**
     * 课程阶段数据
     * @param user
     * @param courseId
     * @param coursePrivilegeUserIds
     * @return
     */
    private Map<Integer, TrainingCourseStageTask> getTrainingCourseStageTaskMap(Users user,Integer courseId,  List<Integer> coursePrivilegeUserIds) {
        // Only the course ID drives the query. toMap throws IllegalStateException if two rows
        // share an ID.
        Map<Integer, TrainingCourseStageTask> courseStageTaskMap = new HashMap<>();
        LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingCourseStageTask::getCourseId, courseId);
        List<TrainingCourseStageTask> trainingCourseStageTasks = trainingCourseStageTaskMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(trainingCourseStageTasks)){
            courseStageTaskMap = trainingCourseStageTasks.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));
        }
        return courseStageTaskMap;
    }

    /**
     * 查询用户任务课程
     * @param user
     * @param courseId
     * @param coursePrivilegeUserIds
     * @return
     */
    private Map<Integer, List<TrainingCourseUserTask>> getTrainingCourseUserTaskMap(Users user, Integer courseId, List<Integer> coursePrivilegeUserIds) {
        // Loads the course's task records for the given users within the caller's enterprise,
        // grouped by user; a user with no records is absent from the map.
        LambdaQueryWrapper<TrainingCourseUserTask> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingCourseUserTask::getEnterpriseId, user.getGroupId());
        wrapper.eq(TrainingCourseUserTask::getCourseId, courseId);
        wrapper.in(TrainingCourseUserTask::getUserId, coursePrivilegeUserIds);
        List<TrainingCourseUserTask> trainingCourseUserTasks = trainingCourseUserTaskMapper.selectList(wrapper);
        Map<Integer,List<TrainingCourseUserTask>> trainingCourseUserTaskMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingCourseUserTasks)){
            trainingCourseUserTaskMap = trainingCourseUserTasks.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
        }
        return trainingCourseUserTaskMap;
    }


    /**
     * 获取所有用户id
     * @param user
     * @param courseId
     * @param userStatus
     * @return
     */
    private List<Integer> getCourseAllUserIds(Users user, Integer courseId, Integer userStatus) {
        // Single-course version of getCourseAppointObjectIds plus getAppointTypeUserIds, but it
        // uses lookups that return flat lists instead of per-ID maps.
        LambdaQueryWrapper<TrainingCourseUser> trainingCourseUserQueryWrapper = new LambdaQueryWrapper<>();
        trainingCourseUserQueryWrapper.eq(TrainingCourseUser::getCourseId,courseId);
        trainingCourseUserQueryWrapper.eq(TrainingCourseUser::getCourseType,1);
        List<TrainingCourseUser> courseUserList = trainingCourseUserMapper.selectList(trainingCourseUserQueryWrapper);
        List<String> organizeIdList = null;
        List<Integer> userIdList = null;
        List<Integer> roleIdList = null;
        List<Integer> tagIdList = null;
        // Same first-non-null bucketing as getCourseAppointObjectIds; a list stays null when the
        // course has no row of that kind, and it is passed to the lookups as is.
        for (TrainingCourseUser trainingCourseUser : courseUserList) {
            if (trainingCourseUser.getUserId() != null) {
                if (userIdList == null) {
                    userIdList = new ArrayList<>();
                }
                userIdList.add(trainingCourseUser.getUserId());
            } else if (trainingCourseUser.getRoleId() != null) {
                if (roleIdList == null) {
                    roleIdList = new ArrayList<>();
                }
                roleIdList.add(trainingCourseUser.getRoleId());
            } else if (trainingCourseUser.getOrganizeId() != null) {
                if (organizeIdList == null) {
                    organizeIdList = new ArrayList<>();
                }
                organizeIdList.add(trainingCourseUser.getOrganizeId());
            } else if (trainingCourseUser.getTagId() != null) {
                if (tagIdList == null) {
                    tagIdList = new ArrayList<>();
                }
                tagIdList.add(trainingCourseUser.getTagId());
            }
        }
        // As in the paged path, the enterprise list chosen by userStatus only filters the directly
        // appointed users.
        List<Integer> allEnterpriseUserIds = userStatus != null && userStatus.equals(1) ? userUtilService.getResignUserByGroupId(user.getGroupId()) : userUtilService.getUserListByGroupId(user.getGroupId());
        List<Integer> roleAndUserIds = userUtilService.selectUsersByRoles(roleIdList, user.getGroupId());
        List<Integer> tagAndUserIds = userUtilService.selectUserIdsByTagIds(tagIdList, user.getGroupId(), user.getId());
        List<Integer> organizeAndUserIds = userUtilService.selectUserIdsByOrganizeIds(organizeIdList, user.getGroupId());

        // The result may repeat users found through several sources; detail deduplicates after
        // intersecting.
        List<Integer> courseAllUserIds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(userIdList)) {
            //(1)方便课程新增用户的过滤（例如用户状态改变，不是在职的过滤), (2)即使课程的用户被误删除,组做冗余
            userIdList.retainAll(allEnterpriseUserIds);
            courseAllUserIds.addAll(userIdList);
        }
        if (!CollectionUtils.isEmpty(roleAndUserIds)) {
            courseAllUserIds.addAll(roleAndUserIds);
        }
        if (!CollectionUtils.isEmpty(tagAndUserIds)) {
            courseAllUserIds.addAll(tagAndUserIds);
        }
        if (!CollectionUtils.isEmpty(organizeAndUserIds)) {
            courseAllUserIds.addAll(organizeAndUserIds);
        }
        return courseAllUserIds;
    }

    /**
    * @Description 获取当前用户的权数据
    **/
    private List<Integer> getCurrentUserPrivilegeUserIds(Users user, String roleIds, String organizeIds) {
        //当前用户是子账号，取子账号的数据，如果当前是子账号取自己的数据
        List<Integer> currentUserPrivilegeUserIds = userUtilService.selectChildUserList(null, user, Boolean.FALSE);
        if (!StringUtils.isEmpty(roleIds)) {
            // Example: "3,5" parses to [3,5] and keeps only users returned for those roles.
            List<Integer> roleIdsList = Arrays.asList(roleIds.split(",")).stream().map(Integer::parseInt).collect(Collectors.toList());
            List<Integer> roleUserIds = userUtilService.selectUsersByRoles(roleIdsList, user.getGroupId());
            currentUserPrivilegeUserIds.retainAll(roleUserIds);
        }
        if (!StringUtils.isEmpty(organizeIds)) {
            List<String> organizeIdsList = Arrays.asList(organizeIds.split(","));
            List<Integer> organizeUserIds = userUtilService.selectUserIdsByOrganizeIds(organizeIdsList, user.getGroupId());
            currentUserPrivilegeUserIds.retainAll(organizeUserIds);
        }
        return currentUserPrivilegeUserIds;
    }

    /**
     * Raw-typed set difference into a new list: an empty or null source gives an empty list, and
     * removeAll drops every occurrence. Example: [1,2,2,3] minus [2] gives [1,3].
     */
    private static List differenceList(List obejctList, List compareList) {
        List differenceList = new ArrayList();
        if (!CollectionUtils.isEmpty(obejctList)) {
            differenceList.addAll(obejctList);
            if (!CollectionUtils.isEmpty(compareList)) {
                differenceList.removeAll(compareList);
            }
        }
        return differenceList;
    }

    /**
     * 开放免培接口
     * @param enterpriseId
     * @param startDate
     * @param endDate
     * @return
     */
    @Override
    public String getOpenCourseList(Integer enterpriseId, Date startDate, Date endDate){
        List<OpenCourse> result = new ArrayList<>();
        //查询课程
        LambdaQueryWrapper<TrainingCourse> wrapper = new LambdaQueryWrapper<>();
        // Courses of the enterprise whose createTime lies strictly between the bounds; a null
        // bound is not applied.
        wrapper.eq(TrainingCourse::getEnterpriseId,enterpriseId);
        if(startDate!=null){
            wrapper.gt(TrainingCourse::getCreateTime,startDate);
        }
        if(endDate!=null){
            wrapper.lt(TrainingCourse::getCreateTime,endDate);
        }
        List<TrainingCourse> list = trainingCourseMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(list)){
            for (TrainingCourse course : list) {
                OpenCourse vo = new OpenCourse();
                vo.setCourseId(course.getId());
                vo.setCourseName(course.getCourseName());
                vo.setStartTime(course.getStartTime());
                vo.setEndTime(course.getEndTime());
                vo.setDescription(course.getDescription());

                //查询课程内容个数
                LambdaQueryWrapper<TrainingCourseStageTask> taskWrapper = new LambdaQueryWrapper<>();
                taskWrapper.eq(TrainingCourseStageTask::getCourseId,course.getId());
                // One stage-task query per course; stageTaskNum is left unset when the course has
                // no tasks.
                List<TrainingCourseStageTask> taskList = courseStageTaskMapper.selectList(taskWrapper);
                if(!CollectionUtils.isEmpty(taskList)){
                    vo.setStageTaskNum(taskList.size());
                }
                //课程状态
                vo.setStatus(course.getStatus());
                vo.setCreator(course.getCreater());
                vo.setCreateTime(course.getCreateTime());



                // Candidate list of enterprise users, deduplicated by ID. It is not fetched for a
                // course with status 3 and appointType 1, where it stays empty.
                List<Integer> appointNumsList = new ArrayList<>();
                if(!(course.getStatus() == 3 && course.getAppointType() == 1)){
                    BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(course.getEnterpriseId(), null, null);
                    if(simplePojoBaseResult!=null && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())){
                        appointNumsList = simplePojoBaseResult.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
                    }
                }

                if(!CollectionUtils.isEmpty(appointNumsList)){
                    // The course end time is formatted as "yyyy-MM-dd HH:mm:ss" for
                    // getUserGtCreateTime, and the user IDs that call returns are dropped from the
                    // candidates.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(course.getEnterpriseId(), format.format(course.getEndTime()));
                    if(base!=null && !CollectionUtils.isEmpty(base.getData())){
                        List<Integer> userRemoveList = base.getData();
                        appointNumsList.removeAll(userRemoveList);
                    }

                }
                // For appointType 1 the target list is the union of appointed users, roles,
                // organizes and tags; for any other course it is the candidate list itself.
                List<Integer> allIds  = new ArrayList<>();
                //指定才查询
                if(!StringUtils.isEmpty(course.getAppointType()) && course.getAppointType() == 1){
                    //查询课程指定数据
                    LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
                    wrapper1.eq(TrainingCourseUser::getCourseId,course.getId()).eq(TrainingCourseUser::getCourseType,1);
                    List<TrainingCourseUser> courseUserList = trainingCourseUserMapper.selectList(wrapper1);
                    //查询userId
                    List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
                    if(!CollectionUtils.isEmpty(userIds)){
                        allIds.addAll(userIds);
                    }
                    //查询roleId
                    List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if(!CollectionUtils.isEmpty(roleIds)){

                        // The privilege role API takes the role IDs as one comma-joined string.
                        String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                        com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, course.getEnterpriseId());
                        if(baseResult!=null && !CollectionUtils.isEmpty(baseResult.getData())){
                            List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                            allIds.addAll(pojo);
                        }

                    }
                    //查询部门,包含分支机构，子部门不包含分支机构
                    List<String> organizeIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if(!CollectionUtils.isEmpty(organizeIds)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(course.getEnterpriseId());
                        mo.setOrganizeIds(organizeIds);
                        BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                        // Organize users are added only when the call reports no error and returns
                        // data.
                        if(!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())){
                            List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                            allIds.addAll(users);
                        }
                    }
                    //查询标签
                    List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if(!CollectionUtils.isEmpty(tagIds)){
                        DepAndTagsPojo pojo = new DepAndTagsPojo();
                        pojo.setGroupId(course.getEnterpriseId());
                        pojo.setTagIds(tagIds);
                        pojo.setAllSuperDate(true);
                        BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                        if(!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())){
                            for (Map<String, Object> map : tagResult.getData()) {
                                // Each tag result row is a map whose "id" entry is cast to Integer
                                // as the user ID.
                                Integer id = (Integer) map.get("id");
                                allIds.add(id);
                            }
                        }
                    }
                    //去重+只查询报名
                    allIds = allIds.stream().distinct().collect(Collectors.toList());
                    if(course.getStatus() != 3){
                        //已发布才计算
                        allIds.retainAll(appointNumsList);
                    }
                }else{
                    // The non-appointed branch reuses the candidate list object itself as the
                    // target list.
                    allIds = appointNumsList;
                }
                vo.setNeedUserList(allIds);
                result.add(vo);
            }
        }
        // All course VOs are passed to JsonResult.success, whose result is the String this method
        // returns.
        return JsonResult.success(result);
    }




}
