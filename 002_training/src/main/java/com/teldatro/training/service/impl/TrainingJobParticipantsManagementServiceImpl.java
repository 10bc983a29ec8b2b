/*
 * Serves the participant screens of a job certification: it lists and counts students with their
 * learn and pass status, lists and edits the students of one offline shift task, and records
 * manual approval decisions. The read paths start from the certification's user list, narrowed by
 * userUtilService to the caller's data scope. They can be filtered further by organisation ids and
 * a keyword through the organisation and user APIs. Stored TrainingJobStudentAnalyse rows are then
 * merged with in-memory "not started" rows for users who have none, and each user is enriched from
 * the duties, role and task tables. The write paths (addStudent, removeStudent,
 * studentApprovalProcess) keep user-task, analyse, student-log and learn-task-user rows in step
 * with one another.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Maps;
import com.teldatro.api.GoldApi;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserDutiesApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.exception.CommonException;
import com.teldatro.training.exception.ResultCode;
import com.teldatro.training.exception.SysErrorException;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingGoldLogMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobExamineMapper;
import com.teldatro.training.mapper.TrainingJobMapAndCertificationMapper;
import com.teldatro.training.mapper.TrainingJobMapMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobStudentAnalyseMapper;
import com.teldatro.training.mapper.TrainingJobStudentLogMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.StudentCountNumber;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobExamine;
import com.teldatro.training.model.TrainingJobMap;
import com.teldatro.training.model.TrainingJobMapAndCertification;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobStudentAnalyse;
import com.teldatro.training.model.TrainingJobStudentLog;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.UsersDutiesPojo;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingJobParticipantsManagementService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.ConstantsUtil;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.util.ThreadPoolUtil;
import com.teldatro.training.vo.TrainingGoldLog;

import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * The inherited ServiceImpl is bound to the analyse mapper, but the methods here query
 * tJStudentAnalyseMapper directly rather than through the base-class helpers.
 */
@Service
public class TrainingJobParticipantsManagementServiceImpl extends ServiceImpl<TrainingJobStudentAnalyseMapper, TrainingJobStudentAnalyse> implements TrainingJobParticipantsManagementService {

    private static final Logger log = LoggerFactory.getLogger(TrainingJobParticipantsManagementServiceImpl.class);

    @Autowired
    private TrainingJobCertificationService trainingJobCertificationService;
    @Autowired
    private TrainingJobCertificationMapper trainingJobCertificationMapper;
    @Autowired
    private TrainingJobExamineMapper trainingJobExamineMapper;
    /**
     * Holds the per-user, per-job summary rows (learnStatus, passStatus, certificateId). Every
     * listing and count in this class reads them, and addStudent, removeStudent and
     * studentApprovalProcess write them.
     */
    @Autowired
    private TrainingJobStudentAnalyseMapper tJStudentAnalyseMapper;
    /**
     * Receives one audit row for each student added to or removed from a shift task, written by
     * addStudent and by the background task in removeStudent.
     */
    @Autowired
    private TrainingJobStudentLogMapper tJPStudentLogMapper;
    @Autowired
    private TrainingJobUserTaskMapper trainingJobUserTaskMapper;
    @Autowired
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;
    @Autowired
    private TrainingJobMapAndCertificationMapper trainingJobMapAndCertificationMapper;
    @Autowired
    private TrainingCertificateDetailMapper trainingCertificateDetailMapper;
    @Autowired
    private UserApi userApi;
    @Autowired
    private RoleApi roleApi;
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    @Autowired
    private UserDutiesApi userDutiesApi;

    @Autowired
    private TrainingLearnTaskUserMapper learnTaskUserMapper;
    @Autowired
    private TrainingLearnShiftMapper learnShiftMapper;
    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;
    /**
     * Injected as the concrete class rather than an interface, because studentApprovalProcess
     * calls its push85Certification method.
     */
    @Autowired
    private TrainingJobMapServiceImpl jobMapServiceImpl;
    @Autowired
    private TrainingJobMapMapper       trainingJobMapMapper;
    @Autowired
    private UserUtilService userUtilService;
    @Autowired
    private JPushService jPushService;
    @Autowired
    private TrainingGoldLogMapper      trainingGoldLogMapper;
    /**
     * Has the same mapper type as trainingJobCertificationMapper. studentApprovalProcess uses it
     * to reload the certification when deciding on a gold award.
     */
    @Autowired
    private TrainingJobCertificationMapper      jobCertificationMapper;
    @Autowired
    private GoldApi goldApi;

    /**
     * Enterprise id read from configuration as a string. studentApprovalProcess compares the
     * certification's enterprise id against it, in string form, before it pushes the external
     * certification record.
     */
    @Value("${85.enterpriseId}")
    private String enterpriseId85;

    /**
     * Resolves the localized texts for log actions and notifications, using the locale of the
     * current client.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Returns one page of students for a certification, with their learn and pass status, role,
     * post, supervisor, task progress and dates. Filtering happens in memory, in this order:
     * visible users, organisation and keyword filters, then learnStatus/passStatus, then paging.
     * Only the rows on the returned page are enriched, so the per-user queries scale with pageSize
     * rather than with the number of matching users.
     */
    @Override
    public Page<UsersDutiesPojo> studentAnalyse (Integer groupId, Integer jobId, List<String> deptId, String jobOrName, Integer learnStatus, Integer passStatus, Integer isFrozen, Integer pageNumber, Integer pageSize) {

        // The caller comes from the request's Authenticator. A missing user, or a user without an
        // id (else branch at the end), ends the call with TOKEN_ERROR.
        Users currentUser = Authenticator.getInstance().getCurrentUser();
        if (currentUser == null) {
            throw new SysErrorException(ResultCode.TOKEN_ERROR);
        }
        if (currentUser.getId() != null) {

            // Starts from every user attached to this certification, before any visibility or
            // filter is applied.
            List<Integer> userIdList = trainingJobCertificationService.selectJobUserListByJobId(jobId);

            // No participants at all gives an empty page that still carries the requested page
            // number and size, so the client can render it.
            if (CollectionUtils.isEmpty(userIdList)) {
                Page<UsersDutiesPojo> usersDutiesPojoPage = new Page<>();
                usersDutiesPojoPage.setPageNumber(pageNumber);
                usersDutiesPojoPage.setPageSize(pageSize);
                return usersDutiesPojoPage;
            }

            // Narrows the participants to those the current user may see. The list that comes back
            // is used both as the visibility limit and, later, as the source of users without an
            // analyse row.
            userIdList = userUtilService.selectJobChildUserList(userIdList, jobId, currentUser, true);

            //区域人员部门的交集，部门，区域
            Set<Integer> zllUserSet = new HashSet<>();
            //查询出来的所有的用户ID集合
            Set<Integer> lastUserSet = new HashSet<>();

            // Stays an empty list when no organisation filter is given, so the union step below
            // can add it safely.
            List<Integer> deptIddata = new ArrayList<>();

            //根据关键字查询出来的人员ID
            Set<Integer> jobOrNamedata = new HashSet<>();
            /**
             * 如果部门和关键字都为空的情况下，数据权限内的全部
             */
            if (CollectionUtils.isEmpty(deptId) && (jobOrName == null || StringUtils.isEmpty(jobOrName.trim()))) {
                // With neither an organisation filter nor a non-blank keyword, every visible user
                // is a candidate. A keyword of only spaces counts as blank.
                lastUserSet.addAll(userIdList);
            } else {
                /**
                 * 按区域查询获取
                 */
                if (!CollectionUtils.isEmpty(deptId)) {
                    // Resolves the chosen organisation ids into user ids in the caller's group. An
                    // error flag aborts the whole listing.
                    BaseResult<List<Integer>> userOrganizeByTypeIds = userOrganizeApi.getUserOrganizeByTypeIds(groupId, currentUser.getId(), deptId);
                    if (userOrganizeByTypeIds.getIsError()) {
                        throw new CommonException("userOrganizeApi.getUserOrganizeByTypeIds调用失败");
                    }
                    deptIddata = userOrganizeByTypeIds.getData();
                }

                /**
                 * 按关键字查询获取
                 */
                if ((jobOrName != null) && (!StringUtils.isEmpty(jobOrName.trim()))) {
                    // The keyword is sent untrimmed, even though the blank test above trims it.
                    BaseResult<List<SimplePojo>> simpleUserByKeyWord = userApi.getSimpleUserByKeyWord(groupId, jobOrName, null);
                    if (simpleUserByKeyWord.getIsError()) {
                        throw new CommonException("userApi.getSimpleUserByKeyWord调用失败");
                    }
                    List<SimplePojo> data = simpleUserByKeyWord.getData();
                    if (!CollectionUtils.isEmpty(data)) {
                        // Only the ids of the keyword matches are kept.
                        jobOrNamedata = data.stream().map(row->row.getId()).collect(Collectors.toSet());
                    }
                }

                /**
                 * 两者都不为空，求交集
                 */
                if (!CollectionUtils.isEmpty(deptId) && (jobOrName != null && !StringUtils.isEmpty(jobOrName.trim()))) {
                    /**
                     * 取交集
                     */
                    if (!CollectionUtils.isEmpty(jobOrNamedata) && !CollectionUtils.isEmpty(deptIddata)) {
                        // Both filters were given, so a user must match both. Example:
                        // organisation users [1,2,3] and keyword users {2,4} give {2}. If either
                        // side is empty, zllUserSet stays empty and no stored rows are selected.
                        List<Integer> finalDeptIddata = deptIddata;
                        Set<Integer> collect = jobOrNamedata.stream().filter(item -> finalDeptIddata.contains(item)).collect(Collectors.toSet());
                        zllUserSet.addAll(collect);
                    }
                    /**
                     * 求并集
                     */
                } else {
                    // Only one filter was given, so the other collection is empty and the union is
                    // just the ids of the active filter.
                    zllUserSet.addAll(jobOrNamedata);
                    zllUserSet.addAll(deptIddata);
                }

                /**
                 * 最后和能看到的用户求交集！
                 */
                if (!CollectionUtils.isEmpty(zllUserSet) && !CollectionUtils.isEmpty(userIdList)) {
                    // Drops filter matches the caller may not see. Example: matches {2,4} and
                    // visible [2,3] give {2}. If the matches are empty, lastUserSet stays empty
                    // and no stored analyse row is read.
                    zllUserSet.retainAll(userIdList);
                    lastUserSet = zllUserSet;
                }
            }

            // Looks up this certification's place in a job map. MyBatis-Plus selectOne raises an
            // error if several mapping rows share this certification id.
            LambdaQueryWrapper<TrainingJobMapAndCertification> mapAndCertificationWrapper = new LambdaQueryWrapper<>();
            mapAndCertificationWrapper.eq(TrainingJobMapAndCertification::getCertificationId, jobId);
            TrainingJobMapAndCertification mapAndCertification = trainingJobMapAndCertificationMapper.selectOne(mapAndCertificationWrapper);
            Integer nowJobId = jobId;
            boolean hasPreStage = false;
            if (mapAndCertification != null) {
                LambdaQueryWrapper<TrainingJobMapAndCertification> mapAndCertificationWrapper2 = new LambdaQueryWrapper<>();
                mapAndCertificationWrapper2.eq(TrainingJobMapAndCertification::getMapId, mapAndCertification.getMapId());
                // Selects the map entries whose sort is lower than this one. Ascending order makes
                // get(0) the lowest-sorted earlier entry, not necessarily the one directly before.
                mapAndCertificationWrapper2.le(TrainingJobMapAndCertification::getSort, mapAndCertification.getSort()-1);
                mapAndCertificationWrapper2.orderByAsc(TrainingJobMapAndCertification::getSort);
                List<TrainingJobMapAndCertification> trainingJobMapAndCertifications = trainingJobMapAndCertificationMapper.selectList(mapAndCertificationWrapper2);
                if (!CollectionUtils.isEmpty(trainingJobMapAndCertifications)) {
                    // nowJobId and hasPreStage are not read again in this method. The queries
                    // below all use jobId.
                    nowJobId = trainingJobMapAndCertifications.get(0).getCertificationId();
                    hasPreStage = true;
                }
            }
            /**
             * 在key集合之中查询userID
             */
            LambdaQueryWrapper<TrainingJobStudentAnalyse> studentAnalysewapper = new LambdaQueryWrapper<>();
            Set<Integer> studentAnalysesSet = new HashSet<>();
            List<TrainingJobStudentAnalyse> trainingJobStudentAnalyses = new ArrayList<>();
            // Skips the query when the candidate set is empty, so the IN clause never receives an
            // empty collection.
            if (!CollectionUtils.isEmpty(lastUserSet) ) {
                studentAnalysewapper.in(TrainingJobStudentAnalyse::getUserId, lastUserSet);
                studentAnalysewapper.eq(TrainingJobStudentAnalyse::getJobId, jobId);
                trainingJobStudentAnalyses = tJStudentAnalyseMapper.selectList(studentAnalysewapper);
                // These ids are later removed from userIdList, so userIdList ends up holding the
                // visible users who have no analyse row for this job.
                studentAnalysesSet = trainingJobStudentAnalyses.stream().map(row -> row.getUserId()).collect(Collectors.toSet());
            }

            /**
             * 有未学习的人的集合，userIdList
             */
            userIdList.removeAll(studentAnalysesSet);

            //其他的userIdList
            Set<Integer> collect0 = new HashSet<>(userIdList);
            /**
             * 其他的userIdList
             */
            if (!CollectionUtils.isEmpty(deptId) || (jobOrName != null && !StringUtils.isEmpty(jobOrName.trim()))) {
                // userIdList no longer holds stored users. When a filter was given, the users
                // without a row are restricted to the filtered set, and zllUserSet is trimmed in
                // place. Example: filtered {2,5} and unstored [5,7] give {5}. With no filter,
                // every unstored visible user is kept.
                if (!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(zllUserSet)) {
                    zllUserSet.retainAll(userIdList);
                    collect0 = zllUserSet;
                } else {
                    collect0 = new HashSet<>();
                }
            }
            // Each user without a stored row gets an unsaved placeholder (learnStatus 1,
            // passStatus 0), so the user can be listed and filtered as "not started". jobId is
            // left unset on it.
            if(!CollectionUtils.isEmpty(collect0)){
                for(Integer userId: collect0)
                {
                    TrainingJobStudentAnalyse newAnalyse = new TrainingJobStudentAnalyse();
                    newAnalyse.setUserId(userId);
                    newAnalyse.setPassStatus(0);
                    newAnalyse.setLearnStatus(1);
                    trainingJobStudentAnalyses.add(newAnalyse);
                }
            }

            Set<Integer> myLastset = new HashSet<>();
            // A row passes only if it matches each status filter that is not null. Example:
            // learnStatus 2 with passStatus null keeps the rows whose learnStatus is 2. If both
            // filters are null, the else branch keeps every row.
            if (!CollectionUtils.isEmpty(trainingJobStudentAnalyses) && (learnStatus != null || passStatus != null)) {
                for (TrainingJobStudentAnalyse trainingJobStudentAnalysis : trainingJobStudentAnalyses) {
                    boolean matched = true;
                    if (learnStatus != null) {
                        if (trainingJobStudentAnalysis.getLearnStatus() != learnStatus) {
                            matched = false;
                        }
                    }
                    if (passStatus != null) {
                        if (trainingJobStudentAnalysis.getPassStatus() != passStatus) {
                            matched = false;
                        }
                    }
                    if (matched) {
                        myLastset.add(trainingJobStudentAnalysis.getUserId());
                    }
                }
            } else {
                // No status filter is given, so every stored or placeholder user is kept. The set
                // also merges duplicate stored rows for one user.
                Set<Integer> collect = trainingJobStudentAnalyses.stream().map(row -> row.getUserId()).collect(Collectors.toSet());
                myLastset = collect;
            }

            /**
             * 调用三个服务的数据，填充
             */
            if (!CollectionUtils.isEmpty(myLastset)) {
                /**
                 * 获取用户基本信息
                 */
                BaseResult<Map<String, Object>> userByDutiesIdOrUserId = userDutiesApi.getUserByDutiesIdOrUserId(new ArrayList<>(myLastset), groupId, null, null, 0, Integer.MAX_VALUE, isFrozen);
                // The detail call above fetches every selected user at once (offset 0, size
                // Integer.MAX_VALUE) and passes isFrozen through, so frozen users may be excluded
                // there. An error flag throws CommonException.
                if (userByDutiesIdOrUserId.getIsError()) {
                    throw new CommonException("userDutiesApi.getUserByDutiesIdOrUserId调用失败");
                }
                Map<String, Object> data = userByDutiesIdOrUserId.getData();
                // The user list sits in the response map under the key "date". Serializing it to
                // JSON and parsing it back converts the untyped map values into UsersDutiesPojo
                // objects.
                List<UsersDutiesPojo> usersDutiesPojoList = JSON.parseArray(JSON.toJSONString(data.get("date")), UsersDutiesPojo.class);

                // Pages the list in memory. Everything below runs only for the users on this page.
                Page<UsersDutiesPojo> usersDutiesPojoPage = ListUtil.myPage(usersDutiesPojoList, pageNumber, pageSize);

                // The ids of the current page drive the role, duties and supervisor lookups, so
                // those are done once per page rather than once per user.
                List<Integer> userIds = usersDutiesPojoPage.getContent().stream().map(UsersDutiesPojo::getId).collect(Collectors.toList());
                /**
                 * 角色信息集合
                 */
                Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
                // Roles are fetched as a comma-joined id string. A null response or null data
                // leaves the map empty, and then no role text is set.
                if (!CollectionUtils.isEmpty(userIds)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
                    parameter.put("groupId", groupId);
                    com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                    if (base != null && base.getData() != null) {
                        userRoleMap = base.getData();
                    }
                }

                // Three lookups keyed by user id, giving the post, the supervisor's name and the
                // supervisor's id. Each one is applied only when its map is not empty.
                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, groupId);
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, groupId);
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, groupId);

                /**
                 * 阶段任务总数量
                 */
                LambdaQueryWrapper<TrainingJobStageTask> stageTaskWrapper = new LambdaQueryWrapper<>();
                stageTaskWrapper.eq(TrainingJobStageTask::getJobId, jobId);
                // The number of stage tasks of the job. Every row on the page shares it as the
                // denominator of its progress.
                Integer totalNumber = trainingJobStageTaskMapper.selectCount(stageTaskWrapper);
                // The certification is expected to exist, because examineType is read from it
                // without a null check. The same value is copied to every row on the page.
                TrainingJobCertification trainingJobCertification = trainingJobCertificationMapper.selectById(jobId);
                Integer examineType = trainingJobCertification.getExamineType();
                for (UsersDutiesPojo usersDutiesPojo : usersDutiesPojoPage.getContent()) {
                    usersDutiesPojo.setExamineType(examineType);
                    // The earliest non-null start time among this user's tasks for the job becomes
                    // the row's start time. Users without one get null.
                    LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper0 =new LambdaQueryWrapper();
                    userTaskWrapper0.eq(TrainingJobUserTask::getJobId,jobId);
                    userTaskWrapper0.eq(TrainingJobUserTask::getUserId,usersDutiesPojo.getId());
                    userTaskWrapper0.isNotNull(TrainingJobUserTask::getStartTime);
                    userTaskWrapper0.orderByAsc(TrainingJobUserTask::getStartTime);
                    List<TrainingJobUserTask> trainingJobUserTasks = trainingJobUserTaskMapper.selectList(userTaskWrapper0);
                    if(!CollectionUtils.isEmpty(trainingJobUserTasks) && trainingJobUserTasks.get(0).getStartTime()!=null){
                        usersDutiesPojo.setStartTime(trainingJobUserTasks.get(0).getStartTime());
                    }else {
                        usersDutiesPojo.setStartTime(null);
                    }
                    // Takes whichever analyse row the database returns first, with no ordering,
                    // only to decide whether an end time should be shown.
                    LambdaQueryWrapper<TrainingJobStudentAnalyse> studentAnalyseWrapper3 = new LambdaQueryWrapper();
                    studentAnalyseWrapper3.eq(TrainingJobStudentAnalyse::getJobId, jobId);
                    studentAnalyseWrapper3.eq(TrainingJobStudentAnalyse::getUserId, usersDutiesPojo.getId());
                    studentAnalyseWrapper3.last(" limit 1 ");
                    TrainingJobStudentAnalyse trainingJobStudentAnalyse1 = tJStudentAnalyseMapper.selectOne(studentAnalyseWrapper3);

                    // An end time is shown only for passStatus 3, and it is the latest non-null
                    // end time among the user's tasks. Any other status, or no row, clears it.
                    if(trainingJobStudentAnalyse1!=null && trainingJobStudentAnalyse1.getPassStatus()==3){
                        LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper3 =new LambdaQueryWrapper();
                        userTaskWrapper3.eq(TrainingJobUserTask::getJobId,jobId);
                        userTaskWrapper3.eq(TrainingJobUserTask::getUserId,usersDutiesPojo.getId());
                        userTaskWrapper3.isNotNull(TrainingJobUserTask::getEndTime);
                        userTaskWrapper3.orderByDesc(TrainingJobUserTask::getEndTime);
                        List<TrainingJobUserTask> trainingJobUserTasks2 = trainingJobUserTaskMapper.selectList(userTaskWrapper3);
                        if(!CollectionUtils.isEmpty(trainingJobUserTasks2) && trainingJobUserTasks2.get(0).getEndTime()!=null){
                            usersDutiesPojo.setEndTime(trainingJobUserTasks2.get(0).getEndTime());
                        }
                    }else {
                        usersDutiesPojo.setEndTime(null);
                    }

                    // The newest analyse row, by id, supplies the displayed status. Placeholder
                    // users have no stored row and fall to the else branch.
                    LambdaQueryWrapper<TrainingJobStudentAnalyse> studentAnalyseWrapper2 = new LambdaQueryWrapper<>();
                    studentAnalyseWrapper2.eq(TrainingJobStudentAnalyse::getJobId, jobId);
                    studentAnalyseWrapper2.eq(TrainingJobStudentAnalyse::getUserId, usersDutiesPojo.getId());
                    studentAnalyseWrapper2.orderByDesc(TrainingJobStudentAnalyse::getId).last(" limit 1 ");
                    TrainingJobStudentAnalyse trainingJobStudentAnalyse = tJStudentAnalyseMapper.selectOne(studentAnalyseWrapper2);
                    if (trainingJobStudentAnalyse != null) {
                        usersDutiesPojo.setPassStatus(trainingJobStudentAnalyse.getPassStatus());

                        if(trainingJobStudentAnalyse.getCertificateId() != null){
                            // The certificate detail is expected to exist whenever certificateId
                            // is set, because its URL is read without a null check.
                            TrainingCertificateDetail trainingCertificateDetail = trainingCertificateDetailMapper.selectById(trainingJobStudentAnalyse.getCertificateId());
                            usersDutiesPojo.setUrl(trainingCertificateDetail.getUrl());
                        }
                        usersDutiesPojo.setPassStatus(trainingJobStudentAnalyse.getPassStatus());
                        // The row's learnStatus is exposed as the state field.
                        usersDutiesPojo.setState(trainingJobStudentAnalyse.getLearnStatus());
                    } else {
                        // Without a stored row the state is 1, matching the placeholder rows built
                        // earlier.
                        usersDutiesPojo.setState(1);
                    }
                    LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper = new LambdaQueryWrapper<>();
                    userTaskWrapper.eq(TrainingJobUserTask::getJobId, jobId);
                    // Task status 4 counts as completed. Example: 2 completed out of a totalNumber
                    // of 5 gives progress 2/5.
                    userTaskWrapper.eq(TrainingJobUserTask::getTaskStatus, 4);
                    userTaskWrapper.eq(TrainingJobUserTask::getUserId, usersDutiesPojo.getId());
                    Integer completeNumber = trainingJobUserTaskMapper.selectCount(userTaskWrapper);
                    usersDutiesPojo.setCompleteNumber(completeNumber);
                    usersDutiesPojo.setTotalNumber(totalNumber);

                    /**
                     * 填充角色信息集合
                     */
                    if (!CollectionUtils.isEmpty(userRoleMap.get(usersDutiesPojo.getId())) ) {
                        // Joins the role names with ";\n" and cuts the trailing separator.
                        // Example: roles A and B give "A;\nB;\n", which becomes "A;\nB".
                        StringBuilder role = new StringBuilder();
                        for(RolePojo rolePojo : userRoleMap.get(usersDutiesPojo.getId()))
                        {
                            role.append(rolePojo.getRoleName()).append(";\n");
                        }
                        usersDutiesPojo.setRole(role.substring(0,role.length()-2));
                    }
                    /**
                     * 填充岗位信息集合
                     */
                    if ( !CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(usersDutiesPojo.getId()) != null) {
                        // The post comes from the duties name. It is left unset when the map has
                        // no entry for the user.
                        usersDutiesPojo.setPost(dutiesMap.get(usersDutiesPojo.getId()).getDutieName());
                    }

                    /**
                     * 填充直属上级
                     */
                    if ( !CollectionUtils.isEmpty(parentMap)) {
                        // A user absent from a non-empty map gets a null supervisor name.
                        usersDutiesPojo.setParentName(parentMap.get(usersDutiesPojo.getId()));
                    }
                    /**
                     * 填充直属上级ID
                     */
                    if ( !CollectionUtils.isEmpty(parentIdMap)) {
                        usersDutiesPojo.setParentUserId(parentIdMap.get(usersDutiesPojo.getId()));
                    }
                }
                return usersDutiesPojoPage;
            }else {
                // No user survived the filters, so the page carries only the requested page number
                // and size.
                Page<UsersDutiesPojo> usersDutiesPojoPage = new Page<>();
                usersDutiesPojoPage.setPageNumber(pageNumber);
                usersDutiesPojoPage.setPageSize(pageSize);
                return usersDutiesPojoPage;
            }
        } else {
            throw new SysErrorException(ResultCode.TOKEN_ERROR);
        }
    }

    /**
     * Runs the same selection and enrichment as studentAnalyse for an explicitly supplied user,
     * but returns the whole list with no paging. The organisation filter arrives as a
     * comma-separated string. It returns null, not an empty list, when the certification has no
     * participants or nothing matches.
     */
    @Override
    public List<UsersDutiesPojo> getStudentAnalyseList(Integer groupId, Integer jobId, String deptIdStr, String jobOrName, Integer learnStatus, Integer passStatus, Integer isFrozen, Users user) {

        // Example: "3,7" becomes ["3","7"]. A null or empty string leaves the list empty, which
        // disables the organisation filter.
        List<String> deptId = new ArrayList<>();
        if (!StringUtils.isEmpty(deptIdStr)) {
            deptId = Arrays.asList(deptIdStr.split(","));
        }

        // The user is passed in instead of being read from Authenticator, so this method can run
        // where no request-bound user exists.
        if(user==null){
            throw new SysErrorException(ResultCode.TOKEN_ERROR);
        }
        if (user.getId() != null) {
            List<Integer> userIdList = trainingJobCertificationService.selectJobUserListByJobId(jobId);

            if (CollectionUtils.isEmpty(userIdList)) {
                // Callers must handle null here, unlike studentAnalyse, which returns an empty
                // page.
                return null;
            }

            // Visibility is limited with the supplied user, exactly as studentAnalyse limits it
            // with the logged-in one.
            userIdList = userUtilService.selectJobChildUserList(userIdList, jobId, user, true);

            //区域人员部门的交集，部门，区域
            Set<Integer> zllUserSet = new HashSet<>();
            //查询出来的所有的用户ID集合
            Set<Integer> lastUserSet = new HashSet<>();

            List<Integer> deptIddata = new ArrayList<>();

            //根据关键字查询出来的人员ID
            Set<Integer> jobOrNamedata = new HashSet<>();
            /**
             * 如果部门和关键字都为空的情况下，数据权限内的全部
             */
            if (CollectionUtils.isEmpty(deptId) && (jobOrName == null || StringUtils.isEmpty(jobOrName.trim()))) {
                // No filters, so every visible user is a candidate.
                lastUserSet.addAll(userIdList);
            } else {
                /**
                 * 按区域查询获取
                 */
                if (!CollectionUtils.isEmpty(deptId)) {
                    // Organisation ids resolve to user ids in the supplied user's scope. An error
                    // flag aborts the call.
                    BaseResult<List<Integer>> userOrganizeByTypeIds = userOrganizeApi.getUserOrganizeByTypeIds(groupId, user.getId(), deptId);
                    if (userOrganizeByTypeIds.getIsError()) {
                        throw new CommonException("userOrganizeApi.getUserOrganizeByTypeIds调用失败");
                    }
                    deptIddata = userOrganizeByTypeIds.getData();
                }

                /**
                 * 按关键字查询获取
                 */
                if ((jobOrName != null) && (!StringUtils.isEmpty(jobOrName.trim()))) {
                    BaseResult<List<SimplePojo>> simpleUserByKeyWord = userApi.getSimpleUserByKeyWord(groupId, jobOrName, null);
                    if (simpleUserByKeyWord.getIsError()) {
                        throw new CommonException("userApi.getSimpleUserByKeyWord调用失败");
                    }
                    List<SimplePojo> data = simpleUserByKeyWord.getData();
                    if (!CollectionUtils.isEmpty(data)) {
                        jobOrNamedata = data.stream().map(SimplePojo::getId).collect(Collectors.toSet());
                    }
                }

                /**
                 * 两者都不为空，求交集
                 */
                if (!CollectionUtils.isEmpty(deptId) && (jobOrName != null && !StringUtils.isEmpty(jobOrName.trim()))) {
                    /**
                     * 取交集
                     */
                    if (!CollectionUtils.isEmpty(jobOrNamedata) && !CollectionUtils.isEmpty(deptIddata)) {
                        // Both filters were given, so the result is the intersection. If either
                        // side is empty, no user matches.
                        List<Integer> finalDeptIddata = deptIddata;
                        Set<Integer> collect = jobOrNamedata.stream().filter(item -> finalDeptIddata.contains(item)).collect(Collectors.toSet());
                        zllUserSet.addAll(collect);
                    }
                    /**
                     * 求并集
                     */
                } else {
                    // Only one filter was active, so the union holds just its ids.
                    zllUserSet.addAll(jobOrNamedata);
                    zllUserSet.addAll(deptIddata);
                }

                /**
                 * 最后和能看到的用户求交集！
                 */
                if(!CollectionUtils.isEmpty(zllUserSet) && !CollectionUtils.isEmpty(userIdList)){
                    // The filter result is limited to visible users. If it is empty, lastUserSet
                    // stays empty.
                    zllUserSet.retainAll(userIdList);
                    lastUserSet = zllUserSet;
                }
            }
            // As in studentAnalyse, the earlier map stage is computed, but the queries below use
            // jobId.
            LambdaQueryWrapper<TrainingJobMapAndCertification> mapAndCertificationWrapper = new LambdaQueryWrapper<>();
            mapAndCertificationWrapper.eq(TrainingJobMapAndCertification::getCertificationId, jobId);
            TrainingJobMapAndCertification mapAndCertification = trainingJobMapAndCertificationMapper.selectOne(mapAndCertificationWrapper);
            Integer nowJobId = jobId;
            boolean hasPreStage = false;
            if(mapAndCertification!=null){
                LambdaQueryWrapper<TrainingJobMapAndCertification> mapAndCertificationWrapper2 = new LambdaQueryWrapper<>();
                mapAndCertificationWrapper2.eq(TrainingJobMapAndCertification::getMapId, mapAndCertification.getMapId());
                mapAndCertificationWrapper2.le(TrainingJobMapAndCertification::getSort, mapAndCertification.getSort() - 1);
                mapAndCertificationWrapper2.orderByAsc(TrainingJobMapAndCertification::getSort);
                List<TrainingJobMapAndCertification> trainingJobMapAndCertifications = trainingJobMapAndCertificationMapper.selectList(mapAndCertificationWrapper2);
                if (!CollectionUtils.isEmpty(trainingJobMapAndCertifications)) {
                    nowJobId = trainingJobMapAndCertifications.get(0).getCertificationId();
                    hasPreStage = true;
                }
            }

            /**
             * 在key集合之中查询userID
             */
            LambdaQueryWrapper<TrainingJobStudentAnalyse> studentAnalysewapper = new LambdaQueryWrapper<>();
            Set<Integer> studentAnalysesSet = new HashSet<>();
            List<TrainingJobStudentAnalyse> trainingJobStudentAnalyses = new ArrayList<>();
            // Stored analyse rows are fetched only for a non-empty candidate set.
            if (!CollectionUtils.isEmpty(lastUserSet) ) {
                studentAnalysewapper.in(TrainingJobStudentAnalyse::getUserId, lastUserSet);
                studentAnalysewapper.eq(TrainingJobStudentAnalyse::getJobId, jobId);
                trainingJobStudentAnalyses = tJStudentAnalyseMapper.selectList(studentAnalysewapper);
                studentAnalysesSet = trainingJobStudentAnalyses.stream().map(row -> row.getUserId()).collect(Collectors.toSet());
            }

            /**
             * 有未学习的人的集合，userIdList
             */
            userIdList.removeAll(studentAnalysesSet);
            //其他的userIdList
            Set<Integer> collect0 = new HashSet<>(userIdList);
            /**
             * 其他的userIdList
             */
            if (!CollectionUtils.isEmpty(deptId) ||(jobOrName != null && !StringUtils.isEmpty(jobOrName.trim()))  ) {
                // With a filter, users who have no stored row are kept only if they are in the
                // filtered set. Without one, all of them are kept.
                if (!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(zllUserSet)) {
                    zllUserSet.retainAll(userIdList);
                    collect0 = zllUserSet;
                } else {
                    collect0 = new HashSet<>();
                }
            }
            // Each unstored user gets an unsaved "not started" placeholder row (learnStatus 1,
            // passStatus 0).
            if(!CollectionUtils.isEmpty(collect0)){
                for(Integer userId: collect0)
                {
                    TrainingJobStudentAnalyse newAnalyse = new TrainingJobStudentAnalyse();
                    newAnalyse.setUserId(userId);
                    newAnalyse.setPassStatus(0);
                    newAnalyse.setLearnStatus(1);
                    trainingJobStudentAnalyses.add(newAnalyse);
                }
            }

            Set<Integer> myLastset = new HashSet<>();
            // Each status filter that is not null must match for a row to be kept.
            if (!CollectionUtils.isEmpty(trainingJobStudentAnalyses) && (learnStatus != null || passStatus != null)) {
                for (TrainingJobStudentAnalyse trainingJobStudentAnalysis : trainingJobStudentAnalyses) {
                    boolean matched = true;
                    if (learnStatus != null) {
                        if (trainingJobStudentAnalysis.getLearnStatus() != learnStatus) {
                            matched = false;
                        }
                    }
                    if (passStatus != null) {
                        if (trainingJobStudentAnalysis.getPassStatus() != passStatus) {
                            matched = false;
                        }
                    }
                    if (matched) {
                        myLastset.add(trainingJobStudentAnalysis.getUserId());
                    }
                }
            } else {
                // With no status filter, every candidate id is kept, and duplicate rows collapse
                // into one id.
                myLastset = trainingJobStudentAnalyses.stream().map(TrainingJobStudentAnalyse::getUserId).collect(Collectors.toSet());
            }

            /**
             * 调用三个服务的数据，填充
             */
            if (!CollectionUtils.isEmpty(myLastset)) {
                /**
                 * 获取用户基本信息
                 */
                BaseResult<Map<String, Object>> userByDutiesIdOrUserId = userDutiesApi.getUserByDutiesIdOrUserId(new ArrayList<>(myLastset), groupId, null, null, 0, Integer.MAX_VALUE, isFrozen);
                // Every selected user is fetched in a single call. An error flag aborts.
                if (userByDutiesIdOrUserId.getIsError()) {
                    throw new CommonException("userDutiesApi.getUserByDutiesIdOrUserId调用失败");
                }
                Map<String, Object> data = userByDutiesIdOrUserId.getData();
                // The "date" entry is converted to the typed list by a JSON round trip.
                List<UsersDutiesPojo> usersDutiesPojoList = JSON.parseArray(JSON.toJSONString(data.get("date")), UsersDutiesPojo.class);
                // Roles, duties and supervisors are looked up for the whole list, because nothing
                // is paged here.
                List<Integer> userIds = usersDutiesPojoList.stream().map(UsersDutiesPojo::getId).collect(Collectors.toList());
                /**
                 * 角色信息集合
                 */
                Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(userIds)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
                    parameter.put("groupId", groupId);
                    com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                    if (base != null && base.getData() != null) {
                        userRoleMap = base.getData();
                    }
                }

                Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, groupId);
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, groupId);
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, groupId);

                /**
                 * 阶段任务总数量
                 */
                LambdaQueryWrapper<TrainingJobStageTask> stageTaskWrapper = new LambdaQueryWrapper<>();
                stageTaskWrapper.eq(TrainingJobStageTask::getJobId,jobId);
                Integer totalNumber = trainingJobStageTaskMapper.selectCount(stageTaskWrapper);
                // The certification must exist, because its examineType is read without a null
                // check.
                TrainingJobCertification trainingJobCertification = trainingJobCertificationMapper.selectById(jobId);
                Integer examineType = trainingJobCertification.getExamineType();
                // Every user then costs several queries: start time, end time, newest analyse row,
                // certificate and completed count.
                for (UsersDutiesPojo usersDutiesPojo : usersDutiesPojoList) {
                    usersDutiesPojo.setExamineType(examineType);

                    LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper0 =new LambdaQueryWrapper();
                    userTaskWrapper0.eq(TrainingJobUserTask::getJobId,jobId);
                    userTaskWrapper0.eq(TrainingJobUserTask::getUserId,usersDutiesPojo.getId());
                    userTaskWrapper0.isNotNull(TrainingJobUserTask::getStartTime);
                    userTaskWrapper0.orderByAsc(TrainingJobUserTask::getStartTime);
                    List<TrainingJobUserTask> trainingJobUserTasks = trainingJobUserTaskMapper.selectList(userTaskWrapper0);
                    if(!CollectionUtils.isEmpty(trainingJobUserTasks) && trainingJobUserTasks.get(0).getStartTime()!=null){
                        usersDutiesPojo.setStartTime(trainingJobUserTasks.get(0).getStartTime());
                    }else {
                        usersDutiesPojo.setStartTime(null);
                    }

                    LambdaQueryWrapper<TrainingJobStudentAnalyse> studentAnalyseWrapper3 = new LambdaQueryWrapper();
                    studentAnalyseWrapper3.eq(TrainingJobStudentAnalyse::getJobId, jobId);
                    studentAnalyseWrapper3.eq(TrainingJobStudentAnalyse::getUserId, usersDutiesPojo.getId());
                    studentAnalyseWrapper3.last(" limit 1 ");
                    // An unordered first analyse row decides whether the end time is filled. Only
                    // passStatus 3 fills it.
                    TrainingJobStudentAnalyse trainingJobStudentAnalyse1 = tJStudentAnalyseMapper.selectOne(studentAnalyseWrapper3);

                    if(trainingJobStudentAnalyse1!=null && trainingJobStudentAnalyse1.getPassStatus()==3){
                        LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper3 =new LambdaQueryWrapper();
                        userTaskWrapper3.eq(TrainingJobUserTask::getJobId,jobId);
                        userTaskWrapper3.eq(TrainingJobUserTask::getUserId,usersDutiesPojo.getId());
                        userTaskWrapper3.isNotNull(TrainingJobUserTask::getEndTime);
                        userTaskWrapper3.orderByDesc(TrainingJobUserTask::getEndTime);
                        List<TrainingJobUserTask> trainingJobUserTasks2 = trainingJobUserTaskMapper.selectList(userTaskWrapper3);
                        if(!CollectionUtils.isEmpty(trainingJobUserTasks2) && trainingJobUserTasks2.get(0).getEndTime()!=null){
                            usersDutiesPojo.setEndTime(trainingJobUserTasks2.get(0).getEndTime());
                        }
                    }else {
                        usersDutiesPojo.setEndTime(null);
                    }


                    LambdaQueryWrapper<TrainingJobStudentAnalyse> studentAnalyseWrapper2 = new LambdaQueryWrapper();
                    studentAnalyseWrapper2.eq(TrainingJobStudentAnalyse::getJobId, jobId);
                    studentAnalyseWrapper2.eq(TrainingJobStudentAnalyse::getUserId, usersDutiesPojo.getId());
                    studentAnalyseWrapper2.orderByDesc(TrainingJobStudentAnalyse::getId).last(" limit 1 ");
                    // The newest analyse row supplies passStatus, the certificate URL and state.
                    // Without a row, state is 1.
                    TrainingJobStudentAnalyse trainingJobStudentAnalyse = tJStudentAnalyseMapper.selectOne(studentAnalyseWrapper2);
                    if (trainingJobStudentAnalyse != null) {
                        usersDutiesPojo.setPassStatus(trainingJobStudentAnalyse.getPassStatus());
                        if(trainingJobStudentAnalyse.getCertificateId()!=null){
                            TrainingCertificateDetail trainingCertificateDetail = trainingCertificateDetailMapper.selectById(trainingJobStudentAnalyse.getCertificateId());
                            usersDutiesPojo.setUrl(trainingCertificateDetail.getUrl());
                        }
                        usersDutiesPojo.setPassStatus(trainingJobStudentAnalyse.getPassStatus());
                        usersDutiesPojo.setState(trainingJobStudentAnalyse.getLearnStatus());
                    } else {
                        usersDutiesPojo.setState(1);
                    }
                    /**
                     * 阶段任务完成数量
                     */
                    LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper = new LambdaQueryWrapper<>();
                    userTaskWrapper.eq(TrainingJobUserTask::getJobId, jobId);
                    userTaskWrapper.eq(TrainingJobUserTask::getTaskStatus, 4);
                    userTaskWrapper.eq(TrainingJobUserTask::getUserId, usersDutiesPojo.getId());
                    // The count of completed (status 4) tasks, against the job's stage-task total.
                    Integer completeNumber = trainingJobUserTaskMapper.selectCount(userTaskWrapper);
                    //设置完成进度
                    usersDutiesPojo.setCompleteNumber(completeNumber);
                    usersDutiesPojo.setTotalNumber(totalNumber);

                    /**
                     * 填充角色信息集合
                     */
                    if (!CollectionUtils.isEmpty(userRoleMap.get(usersDutiesPojo.getId())) ) {
                        StringBuilder role = new StringBuilder();
                        for(RolePojo rolePojo : userRoleMap.get(usersDutiesPojo.getId()))
                        {
                            role.append(rolePojo.getRoleName()).append(";\n");
                        }
                        // The trailing ";\n" is removed. Example: "A;\n" becomes "A".
                        usersDutiesPojo.setRole(role.substring(0,role.length()-2));
                    }
                    /**
                     * 填充岗位信息集合
                     */
                    if ( !CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(usersDutiesPojo.getId()) != null) {
                        usersDutiesPojo.setPost(dutiesMap.get(usersDutiesPojo.getId()).getDutieName());
                    }

                    /**
                     * 填充直属上级
                     */
                    if ( !CollectionUtils.isEmpty(parentMap)) {
                        usersDutiesPojo.setParentName(parentMap.get(usersDutiesPojo.getId()));
                    }
                    /**
                     * 填充直属上级ID
                     */
                    if ( !CollectionUtils.isEmpty(parentIdMap)) {
                        usersDutiesPojo.setParentUserId(parentIdMap.get(usersDutiesPojo.getId()));
                    }
                }
                // The fully enriched, unpaged list.
                return usersDutiesPojoList;
            } else {
                // Nothing matched, and null is returned.
                return null;
            }
        } else {
            throw new SysErrorException(ResultCode.TOKEN_ERROR);
        }
    }

    /**
     * Lists the students enrolled in one shift task, that is, user tasks of type 3. It can filter
     * them by organisation or keyword, and by state, with -1 meaning any state. Unlike
     * studentAnalyse, it does not apply the caller's visibility scope: the shift membership alone
     * defines the base set.
     */
    @Override
    public Page<UsersDutiesPojo> queryStudent(Integer groupId, Integer jobId,Integer shiftTaskId, List<String> deptId, Integer state, String jobOrName, Integer pageNumber, Integer pageSize) {

        Users currentUser = Authenticator.getInstance().getCurrentUser();
        if (currentUser == null) {
            throw new SysErrorException(ResultCode.TOKEN_ERROR);
        }
        if (currentUser.getId() != null) {
            /**
             * 获取可以看到的步骤管控的userList
             */
            LambdaQueryWrapper<TrainingJobUserTask> tJUserTaskWrapper = new LambdaQueryWrapper();
            // Shift membership is the set of user tasks of type 3 under this shift task. Only the
            // userId column is selected.
            tJUserTaskWrapper.eq(TrainingJobUserTask::getShiftTaskId,shiftTaskId);
            tJUserTaskWrapper.eq(TrainingJobUserTask::getTaskType,3);
            tJUserTaskWrapper.select(TrainingJobUserTask::getUserId);
            Set<Integer> TJUserTaskSet = trainingJobUserTaskMapper.selectList(tJUserTaskWrapper).stream().map(row->row.getUserId()).collect(Collectors.toSet());
            // When no filter applies, the whole membership is listed.
            Set<Integer> lastPMUserSet =  TJUserTaskSet;
            Set<Integer> zllUserSet = new HashSet<>();

            /**
             * 按照条件筛选
             */
            if ((!CollectionUtils.isEmpty(deptId) || (jobOrName != null && !StringUtils.isEmpty(jobOrName))) && !CollectionUtils.isEmpty(TJUserTaskSet) && TJUserTaskSet.size()>0) {

                // Organisation and keyword matches are unioned into one set, not intersected.
                // Unlike the other listings, the keyword is not trimmed before the blank check.
                if (!CollectionUtils.isEmpty(deptId)) {
                    BaseResult<List<Integer>> userOrganizeByTypeIds = userOrganizeApi.getUserOrganizeByTypeIds(groupId, currentUser.getId(), deptId);
                    if (userOrganizeByTypeIds.getIsError()) {
                        throw new CommonException("userOrganizeApi.getUserOrganizeByTypeIds调用失败");
                    }
                    List<Integer> data = userOrganizeByTypeIds.getData();
                    if (!CollectionUtils.isEmpty(data)) {
                        zllUserSet.addAll(data);
                    }
                }

                // Any non-empty keyword, even one of only spaces, triggers the user search.
                if (jobOrName != null && !StringUtils.isEmpty(jobOrName)) {
                    BaseResult<List<SimplePojo>> simpleUserByKeyWord = userApi.getSimpleUserByKeyWord(groupId, jobOrName, null);
                    if (simpleUserByKeyWord.getIsError()) {
                        throw new CommonException("userApi.getSimpleUserByKeyWord调用失败");
                    }
                    List<SimplePojo> data = simpleUserByKeyWord.getData();
                    if (!CollectionUtils.isEmpty(data)) {
                        Set<Integer> collect = data.stream().map(row -> row.getId()).collect(Collectors.toSet());
                        if (!CollectionUtils.isEmpty(collect)) {
                            zllUserSet.addAll(collect);
                        }
                    }
                }

                /**
                 * 取交集
                 */
                if (!CollectionUtils.isEmpty(zllUserSet) && !CollectionUtils.isEmpty(TJUserTaskSet)){
                    // Keeps the members matched by either filter. Example: members {2,5,9},
                    // organisation users {1,2} and keyword users {5} give {2,5}.
                    lastPMUserSet = TJUserTaskSet.stream().filter(item -> zllUserSet.contains(item)).collect(Collectors.toSet());
                }else {
                    // The filters matched nobody, so the result is empty.
                    lastPMUserSet = new HashSet<>();
                }
            }

            /**
             * 有userId集合
             */
            if ( !CollectionUtils.isEmpty(lastPMUserSet) && lastPMUserSet.size()>0) {
                // Detail for every member is fetched in one call, with no frozen filter.
                BaseResult<Map<String, Object>> userByDutiesIdOrUserId = userDutiesApi.getUserByDutiesIdOrUserId(new ArrayList<>(lastPMUserSet), groupId, null, null, 0, Integer.MAX_VALUE, null);
                if (userByDutiesIdOrUserId.getIsError()) {
                    throw new CommonException("userDutiesApi.getUserByDutiesIdOrUserId调用失败");
                }
                Map<String, Object> data = userByDutiesIdOrUserId.getData();

                // The user list is read from the "date" entry of the response map.
                List<UsersDutiesPojo> usersDutiesPojoList = JSON.parseArray(JSON.toJSONString(data.get("date")), UsersDutiesPojo.class);
                List<Integer> userIdList = usersDutiesPojoList.stream().map(UsersDutiesPojo::getId).collect(Collectors.toList());
                // Multiple organisation names are put on separate lines. Example: "A,B" becomes
                // "A;\nB".
                usersDutiesPojoList.forEach(user->user.setOrganizeName(user.getOrganizeName().replaceAll(",", ";\n")));

                /**
                 * 获取当前用户的上级名字
                 * 获取当前员工的角色名称
                 */
                Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();

                // Roles are fetched only for a non-empty id list. A failed or empty response
                // leaves roles unset.
                if (!CollectionUtils.isEmpty(userIdList)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIdList, ","));
                    parameter.put("groupId", groupId);
                    com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                    if (base != null && base.getData() != null) {
                        userRoleMap = base.getData();
                    }
                }

                // Supervisor names and ids only, since this listing shows no post.
                Map<Integer, String> parentMap = userUtilService.selectParentMap(userIdList, groupId);
                Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIdList, groupId);
                // Collects the rows that pass the state filter when a specific state is requested.
                List<UsersDutiesPojo> lastUsersDutiesPojoList = new ArrayList<>();
                LambdaQueryWrapper<TrainingJobStageTask> stageTaskWrapper = new LambdaQueryWrapper<>();
                stageTaskWrapper.eq(TrainingJobStageTask::getJobId, jobId);
                // Progress uses the job's stage-task count, the same value for every member.
                Integer totalNumber = trainingJobStageTaskMapper.selectCount(stageTaskWrapper);

                for ( UsersDutiesPojo usersDutiesPojo : usersDutiesPojoList ) {

                    LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper = new LambdaQueryWrapper();
                    userTaskWrapper.eq(TrainingJobUserTask::getJobId, jobId);
                    userTaskWrapper.eq(TrainingJobUserTask::getTaskStatus, 4);
                    userTaskWrapper.eq(TrainingJobUserTask::getUserId, usersDutiesPojo.getId());
                    // Counts this user's completed (status 4) tasks across the whole job, not just
                    // this shift.
                    Integer completeNumber = trainingJobUserTaskMapper.selectCount(userTaskWrapper);
                    usersDutiesPojo.setCompleteNumber(completeNumber);
                    usersDutiesPojo.setTotalNumber(totalNumber);

                    LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper1 = new LambdaQueryWrapper();
                    wrapper1.eq(TrainingJobStudentAnalyse::getJobId,jobId)
                            .eq(TrainingJobStudentAnalyse::getUserId,usersDutiesPojo.getId())
                            .orderByDesc(TrainingJobStudentAnalyse::getId).last(" limit 1 ");
                    // The newest analyse row gives the state. Without one, the state is 1 (not
                    // started).
                    TrainingJobStudentAnalyse trainingJobStudentAnalyse = tJStudentAnalyseMapper.selectOne(wrapper1);
                    if(trainingJobStudentAnalyse!=null){
                        usersDutiesPojo.setState(trainingJobStudentAnalyse.getLearnStatus());
                    }else {
                        usersDutiesPojo.setState(1);
                    }

                    /**
                     * 创建对象，获取角色名称集合
                     */
                    if (!CollectionUtils.isEmpty(userRoleMap.get(usersDutiesPojo.getId())) ) {
                        StringBuilder role = new StringBuilder();
                        for(RolePojo rolePojo : userRoleMap.get(usersDutiesPojo.getId()))
                        {
                            role.append(rolePojo.getRoleName()).append(";\n");
                        }
                        // Drops the final ";\n" after joining role names.
                        usersDutiesPojo.setRole(role.substring(0,role.length()-2));
                    }

                    /**
                     * 填充直属上级
                     */
                    if ( !CollectionUtils.isEmpty(parentMap)) {
                        usersDutiesPojo.setParentName(parentMap.get(usersDutiesPojo.getId()));
                    }
                    /**
                     * 填充直属上级ID
                     */
                    if ( !CollectionUtils.isEmpty(parentIdMap)) {
                        usersDutiesPojo.setParentUserId(parentIdMap.get(usersDutiesPojo.getId()));
                    }
                    // A state other than -1 keeps only the rows whose state equals it. The row has
                    // to be fully enriched first, because state is only set above.
                    if(state != -1){
                        if(usersDutiesPojo.getState() == state){
                            lastUsersDutiesPojoList.add(usersDutiesPojo);
                        }
                    }
                }

                // -1 means no state filter, so the full enriched list replaces the filtered one.
                if(state == -1){
                    lastUsersDutiesPojoList = usersDutiesPojoList;
                }

                // Paging happens in memory, after the state filter.
                Page<UsersDutiesPojo> usersDutiesPojoPage = ListUtil.myPage(lastUsersDutiesPojoList, pageNumber, pageSize);
                return usersDutiesPojoPage;
            } else {
                // The empty result carries no page number or size, unlike the empty pages of
                // studentAnalyse.
                return new Page<>();
            }

        } else {
            throw new SysErrorException(ResultCode.TOKEN_ERROR);
        }
    }

    /**
     * Lists the users who could be added as students: the certification's visible participants,
     * optionally narrowed by keyword, and paged in memory. There is no check for a logged-in user
     * here, and dutiesId is not used in the selection.
     */
    @Override
    public Page<UsersDutiesPojo> candidateComponents(Integer jobId,Integer dutiesId, String jobOrName,Integer groupId,Integer pageNumber,Integer pageSize) {

        // The page is preset, so both early returns still report the requested page number and
        // size.
        Page<UsersDutiesPojo> usersDutiesPojoPage = new Page<>();
        usersDutiesPojoPage.setPageNumber(pageNumber);
        usersDutiesPojoPage.setPageSize(pageSize);

        /**
         * 当前认证数据范围内
         */
        List<Integer> yijieboUserIdList = trainingJobCertificationService.selectJobUserListByJobId(jobId);

        // The current user is read without a null check and passed straight to the visibility
        // lookup.
        Users currentUser = Authenticator.getInstance().getCurrentUser();
        yijieboUserIdList = userUtilService.selectJobChildUserList(yijieboUserIdList, jobId, currentUser, true);

        /**
         * 在认证数据范围之中搜索出来的结果
         */
        Set<Integer> collect =  yijieboUserIdList.stream().collect(Collectors.toSet());

        // With a keyword, only visible users who also match the user search are kept.
        if (!StringUtils.isEmpty(jobOrName)) {
            List<Integer> userIdList = new ArrayList<>();
            BaseResult<List<SimplePojo>> simpleUserByKeyWord = userApi.getSimpleUserByKeyWord(groupId, jobOrName, null);
            if (simpleUserByKeyWord.getIsError()) {
                throw new CommonException("userApi.getSimpleUserByKeyWord调用失败");
            }
            List<SimplePojo> data = simpleUserByKeyWord.getData();
            if (!CollectionUtils.isEmpty(data)) {
                // Only the ids of the keyword matches are needed for the intersection.
                userIdList = data.stream().map(row -> row.getId()).collect(Collectors.toList());
            }
            if (CollectionUtils.isEmpty(userIdList)) {
                // A keyword with no matches gives an empty page at once.
                return usersDutiesPojoPage;
            }
            if (!CollectionUtils.isEmpty(yijieboUserIdList) && !CollectionUtils.isEmpty(userIdList)) {
                List<Integer> finalUserIdList = userIdList;
                // Example: visible [3,4,8] and matches [4,9] give {4}. If the visible list is
                // empty, collect stays the empty set built from it.
                collect = yijieboUserIdList.stream().filter(item -> finalUserIdList.contains(item))
                        .collect(Collectors.toSet());
            }
        }

        /**
         * 获取用户信息，填充
         */
        if ( !CollectionUtils.isEmpty(collect) && collect.size()>0) {

            // Detail is fetched for all candidates at once, then paged in memory.
            BaseResult<Map<String, Object>> userByDutiesIdOrUserId = userDutiesApi.getUserByDutiesIdOrUserId(new ArrayList<>(collect), groupId, null, null, 0, Integer.MAX_VALUE, null);
            if (userByDutiesIdOrUserId.getIsError()) {
                throw new CommonException("userDutiesApi.getUserByDutiesIdOrUserId调用失败");
            }
            Map<String, Object> data = userByDutiesIdOrUserId.getData();
            // The "date" entry of the response map is converted into typed rows.
            List<UsersDutiesPojo> usersDutiesPojoList = JSON.parseArray(JSON.toJSONString(data.get("date")), UsersDutiesPojo.class);
            usersDutiesPojoPage = ListUtil.myPage(usersDutiesPojoList, pageNumber, pageSize);
            return usersDutiesPojoPage;
        } else {
            // No candidates, so the preset empty page is returned.
            return usersDutiesPojoPage;
        }
    }

    /**
     * Removes students from a shift task. Returns 1, with no change made, when the list size
     * equals the number of current members. Otherwise it deletes the matching user tasks, returns
     * 0 and leaves the follow-up work to a background task. That task writes log rows, recomputes
     * each affected user's analyse row and deletes the linked learn-task-user rows.
     */
    @Override
    public Integer removeStudent(Integer jobId,Integer shiftTaskId, List<Integer> studentList) {

        // Captured on the request thread because the background task below uses it to name the
        // operator.
        Users currentUser = Authenticator.getInstance().getCurrentUser();
        LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper0 = new LambdaQueryWrapper<>();
        userTaskWrapper0.eq(TrainingJobUserTask::getJobId,jobId);
        userTaskWrapper0.eq(TrainingJobUserTask::getShiftTaskId,shiftTaskId);
        userTaskWrapper0.eq(TrainingJobUserTask::getTaskType,3);
        // The current number of students in this shift task.
        Integer count = trainingJobUserTaskMapper.selectCount(userTaskWrapper0);
        // The comparison is by count only. Example: 3 members and a 3-element list return 1, even
        // if some ids in the list are not members.
        if(count == studentList.size()){
            return 1;
        }
        LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper = new LambdaQueryWrapper<>();
        userTaskWrapper.eq(TrainingJobUserTask::getJobId,jobId);
        userTaskWrapper.eq(TrainingJobUserTask::getShiftTaskId,shiftTaskId);
        userTaskWrapper.eq(TrainingJobUserTask::getTaskType,3);
        userTaskWrapper.in(TrainingJobUserTask::getUserId,studentList);

        // The rows are read before the delete, so the background task still knows each removed
        // task's id, user and job.
        List<TrainingJobUserTask> trainingJobUserTasks = trainingJobUserTaskMapper.selectList(userTaskWrapper);
        // The deletion happens synchronously, before the method returns.
        trainingJobUserTaskMapper.delete(userTaskWrapper);
        if(!CollectionUtils.isEmpty(trainingJobUserTasks)) {
            // The remaining work runs on the shared pool after this method has returned 0, so its
            // failures never reach the caller.
            ThreadPoolUtil.getInstance().execute(()->{
                try {
                    for (TrainingJobUserTask trainingJobUserTask : trainingJobUserTasks) {
                        //添加日志
                        BaseResult<UsersPojo> userById = userApi.getUserById(trainingJobUserTask.getUserId());
                        // A failed user lookup stops processing of the remaining removed tasks,
                        // because the loop sits inside the try.
                        if (userById.getIsError()) throw new CommonException("userApi.getUserById调用失败");

                        String showName = userById.getData().getShowName();

                        TrainingJobStudentLog studentLog = new TrainingJobStudentLog();
                        studentLog.setJobNumber(trainingJobUserTask.getUserId());
                        studentLog.setName(showName);
                        // The log action text is localized with the client locale obtained from
                        // Authenticator inside the pool thread.
                        studentLog.setAction(messageSource.getMessage("training.job.user.remove", null, Authenticator.getInstance().getCurrentClient().getLocale()));
                        studentLog.setOperator(currentUser.getShowName());
                        studentLog.setCreateTime(LocalDateTime.now());
                        studentLog.setShiftTaskId(shiftTaskId);
                        tJPStudentLogMapper.insert(studentLog);

                    /*
                      人员管控数据维护, 只有用户阶段任务全部完成，tJStudentAnalyse才结束；
                      现在用户删除了阶段任务，所以当所有阶段任务都完成了的时候，这里需要在完成的基础上改tJStudentAnalyse状态为结束
                      言外之意，如果用户一个完成都没有的时候不需要添加
                     */
                        LambdaQueryWrapper<TrainingJobStageTask> stageTaskWrapper = new LambdaQueryWrapper<>();
                        // The number of stage tasks in the job decides how the analyse row is kept
                        // in step.
                        stageTaskWrapper.eq(TrainingJobStageTask::getJobId, trainingJobUserTask.getJobId());
                        Integer stageCount = trainingJobStageTaskMapper.selectCount(stageTaskWrapper);
                        if (stageCount == 0) {
                            // A job with no stage tasks aborts the rest of the loop.
                            throw new CommonException("Bug -> StageTask数据维护异常");
                        } else if (stageCount == 1) {
                            LambdaQueryWrapper<TrainingJobStudentAnalyse> studentAnalyseWrapper = new LambdaQueryWrapper<>();
                            studentAnalyseWrapper.eq(TrainingJobStudentAnalyse::getJobId, trainingJobUserTask.getJobId());
                            studentAnalyseWrapper.eq(TrainingJobStudentAnalyse::getUserId, trainingJobUserTask.getUserId());
                            // With a single stage, removing the user's task leaves nothing to
                            // track, so the analyse row is deleted.
                            tJStudentAnalyseMapper.delete(studentAnalyseWrapper);
                        } else if (stageCount > 1) {
                            LambdaQueryWrapper<TrainingJobStudentAnalyse> studentAnalyseWrapper = new LambdaQueryWrapper<>();
                            studentAnalyseWrapper.eq(TrainingJobStudentAnalyse::getJobId, trainingJobUserTask.getJobId());
                            studentAnalyseWrapper.eq(TrainingJobStudentAnalyse::getUserId, trainingJobUserTask.getUserId());
                            // With several stages, exactly one analyse row is expected. A missing
                            // row aborts the loop.
                            TrainingJobStudentAnalyse studentAnalyse = tJStudentAnalyseMapper.selectOne(studentAnalyseWrapper);
                            if (studentAnalyse == null) {
                                throw new CommonException("Bug -> studentAnalyse数据维护异常");
                            }
                            /*
                              当前剩余阶段任务完成数量 <= stageCount
                             */

                            LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper2 = new LambdaQueryWrapper<>();
                            // Completed tasks are counted after the delete, so the removed task no
                            // longer counts.
                            userTaskWrapper2.eq(TrainingJobUserTask::getJobId, trainingJobUserTask.getJobId());
                            userTaskWrapper2.eq(TrainingJobUserTask::getUserId, trainingJobUserTask.getUserId());
                            userTaskWrapper2.eq(TrainingJobUserTask::getTaskStatus, 4);
                            Integer completedCount = trainingJobUserTaskMapper.selectCount(userTaskWrapper2);

                            // Example with stageCount 3: 0 completed gives learnStatus 1, 2
                            // completed give learnStatus 2, and 3 completed give learnStatus 3
                            // with passStatus 1.
                            if (completedCount == 0) {
                                studentAnalyse.setLearnStatus(1);
                            } else if (completedCount > 0) {
                                if (completedCount < stageCount) {
                                    studentAnalyse.setLearnStatus(2);
                                }
                                // Finishing every remaining stage marks the user completed, with
                                // passStatus 1.
                                if (completedCount == stageCount) {
                                    studentAnalyse.setLearnStatus(3);
                                    studentAnalyse.setPassStatus(1);
                                }
                            }
                            //刷新
                            tJStudentAnalyseMapper.updateById(studentAnalyse);
                        }
                        // Deletes the learn-project entry that addStudent linked to this removed
                        // task through its id.
                        LambdaUpdateWrapper<TrainingLearnTaskUser> wrapper1 = new LambdaUpdateWrapper<>();
                        wrapper1.eq(TrainingLearnTaskUser::getJobUserTaskId, trainingJobUserTask.getId());
                        learnTaskUserMapper.delete(wrapper1);
                    }
                }catch (Exception e){
                   // Any failure is rethrown wrapped on the pool thread, so earlier iterations
                   // stay committed.
                   throw new CommonException("{}",e);
                }

            });
        }
        // 0 signals that the removal was accepted.
        return 0;
    }

    /**
     * Enrolls students in a shift task and skips users who are already members. For each new user
     * it inserts a user task, an audit log and, if missing, an analyse row, then tries to link the
     * user to the newest learn schedule of the matching learn shift.
     */
    @Override
    public void addStudent(Integer groupId, Integer jobId, Integer stageTaskId,Integer shiftTaskId,List<Integer> studentList) {

        Users currentUser = Authenticator.getInstance().getCurrentUser();
        // The operator's showName is required, because it is written into every log row.
        if (currentUser == null || currentUser.getShowName() == null) {
            throw new SysErrorException(ResultCode.TOKEN_ERROR);
        } else {

            // Collects the current members (task type 3) of this shift task for de-duplication.
            LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper = new LambdaQueryWrapper<>();
            userTaskWrapper.eq(TrainingJobUserTask::getJobId, jobId);
            userTaskWrapper.eq(TrainingJobUserTask::getTaskType, 3);
            userTaskWrapper.eq(TrainingJobUserTask::getShiftTaskId, shiftTaskId);
            List<Integer> containsset = trainingJobUserTaskMapper.selectList(userTaskWrapper).stream().map(row -> row.getUserId()).collect(Collectors.toList());

            // When there are no current members, the input list is used unchanged.
            List<Integer> afterfilter = studentList;

            if (!CollectionUtils.isEmpty(containsset) && !CollectionUtils.isEmpty(studentList)) {
                // Example: members [4,5] and input [5,6] leave [6].
                afterfilter = studentList.stream().filter(item -> !containsset.contains(item)).collect(Collectors.toList());
            }
            //定义国际化语言方案
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            // Each remaining user is handled in turn. A failure part-way leaves earlier users'
            // rows already inserted.
            for (Integer userId : afterfilter) {
                //添加用户
                TrainingJobUserTask userTask = new TrainingJobUserTask();
                // The new task starts at status 0 under the given stage and shift.
                userTask.setJobId(jobId);
                userTask.setStageTaskId(stageTaskId);
                userTask.setTaskType(3);
                userTask.setShiftTaskId(shiftTaskId);
                userTask.setUserId(userId);
                userTask.setTaskStatus(0);
                userTask.setEnterpriseId(groupId);
                userTask.setCreaterId(currentUser.getId());
                userTask.setCreateTime(new Date());

                // userTask's id is read again at the learn-project link step, to tie the
                // learn-task-user row to this task.
                trainingJobUserTaskMapper.insert(userTask);


                // The user's display name is needed for the log. An error flag throws after this
                // user's task row has been inserted.
                BaseResult<UsersPojo> userById = userApi.getUserById(userId);
                if (userById.getIsError())
                    throw new CommonException("userApi.getUserById调用失败");

                //添加日志
                TrainingJobStudentLog studentLog = new TrainingJobStudentLog();
                studentLog.setJobNumber(userId);
                studentLog.setName(userById.getData().getShowName());
                // The action text is localized with the locale resolved once before the loop.
                studentLog.setAction(messageSource.getMessage("training.job.user.increase", null, locale));
                studentLog.setOperator(currentUser.getShowName());
                studentLog.setCreateTime(LocalDateTime.now());
                studentLog.setShiftTaskId(shiftTaskId);
                tJPStudentLogMapper.insert(studentLog);

                LambdaQueryWrapper<TrainingJobStudentAnalyse> studentAnalyseWrapper = new LambdaQueryWrapper<>();
                studentAnalyseWrapper.eq(TrainingJobStudentAnalyse::getJobId, jobId);
                studentAnalyseWrapper.eq(TrainingJobStudentAnalyse::getUserId, userId);
                // At most one analyse row should exist per job and user. An existing row keeps its
                // status.
                Integer count = tJStudentAnalyseMapper.selectCount(studentAnalyseWrapper);
                if (count == null || count == 0) {
                    // A new analyse row starts as not started and not passed (learnStatus 1,
                    // passStatus 0).
                    TrainingJobStudentAnalyse studentAnalyse = new TrainingJobStudentAnalyse();
                    studentAnalyse.setJobId(jobId);
                    studentAnalyse.setUserId(userId);
                    studentAnalyse.setCreateTime(LocalDateTime.now());
                    studentAnalyse.setLearnStatus(1);
                    studentAnalyse.setPassStatus(0);
                    tJStudentAnalyseMapper.insert(studentAnalyse);
                }

                /**
                 * 同步添加学习项目的线下学员
                 */
                try {
                    // Finds the newest learn shift linked to this shift task.
                    LambdaQueryWrapper<TrainingLearnShift> wrapper1=new LambdaQueryWrapper<>();
                    wrapper1.eq(TrainingLearnShift::getJobShiftId,shiftTaskId).orderByDesc(TrainingLearnShift::getId).last(" limit 1");
                    TrainingLearnShift learnShift = learnShiftMapper.selectOne(wrapper1);
                    if(learnShift!=null){
                        LambdaQueryWrapper<TrainingTaskSchedule> wrapper2=new LambdaQueryWrapper<>();
                        // Within that learn shift, the newest schedule entry is the one the user
                        // is attached to.
                        wrapper2.eq(TrainingTaskSchedule::getShiftId,learnShift.getId()).orderByDesc(TrainingTaskSchedule::getId).last(" limit 1");
                        TrainingTaskSchedule schedule = scheduleMapper.selectOne(wrapper2);

                        // Without a learn shift or a schedule, no learn-task-user row is created.
                        if(schedule!=null){
                            TrainingLearnTaskUser learnTaskUser = new TrainingLearnTaskUser();
                            learnTaskUser.setShiftId(learnShift.getId());
                            learnTaskUser.setTaskStatus(0);
                            learnTaskUser.setProjectTaskScheduleId(schedule.getId());
                            learnTaskUser.setUserId(userId);
                            // Storing the job user task id is what lets removeStudent delete this
                            // row later.
                            learnTaskUser.setJobUserTaskId(userTask.getId());
                            learnTaskUser.setEnterpriseId(groupId);
                            learnTaskUser.setCreateTime(new Date());
                            learnTaskUserMapper.insert(learnTaskUser);
                        }
                    }

                } catch (Exception e) {
                    // Failures in this sync are only logged, so they do not stop enrollment of the
                    // remaining users.
                    log.error("同步添加学习项目的线下学员",e);
                }
            }
        }
    }

    /**
     * Finds the users who hold the post of the previous stage in the job map, or of this
     * certification when it has no earlier stage. Returns null when that certification does not
     * exist.
     */
    @Override
    public List<SimplePojo> getUpOneLevelByJobId(Integer jobId, Integer groupId) {

        /**
         * 先查找认证Id
         */
        LambdaQueryWrapper<TrainingJobMapAndCertification> mapAndCertificationWrapper = new LambdaQueryWrapper<>();
        mapAndCertificationWrapper.eq(TrainingJobMapAndCertification::getCertificationId,jobId);
        // MyBatis-Plus selectOne raises an error if several map rows point at this certification.
        TrainingJobMapAndCertification mapAndCertification = trainingJobMapAndCertificationMapper.selectOne(mapAndCertificationWrapper);
        // Without a map entry, or without an earlier stage, the certification itself is used.
        Integer nowJobId = jobId;
        if(mapAndCertification!=null){
            LambdaQueryWrapper<TrainingJobMapAndCertification> mapAndCertificationWrapper2 = new LambdaQueryWrapper<>();
            mapAndCertificationWrapper2.eq(TrainingJobMapAndCertification::getMapId,mapAndCertification.getMapId());
            // Entries sorted before this one, in descending order, so get(0) is the stage just
            // before this one.
            mapAndCertificationWrapper2.le(TrainingJobMapAndCertification::getSort,mapAndCertification.getSort()-1);
            mapAndCertificationWrapper2.orderByDesc(TrainingJobMapAndCertification::getSort);
            List<TrainingJobMapAndCertification> trainingJobMapAndCertifications = trainingJobMapAndCertificationMapper.selectList(mapAndCertificationWrapper2);
            if(!CollectionUtils.isEmpty(trainingJobMapAndCertifications)){
                // Example: this stage has sort 3 and the entries have sorts 1 and 2, so the sort-2
                // entry's certification is chosen.
                nowJobId = trainingJobMapAndCertifications.get(0).getCertificationId();
            }
        }

        // The chosen certification's postId drives a user search with no keyword.
        TrainingJobCertification trainingJobCertification = trainingJobCertificationMapper.selectById(nowJobId);
        if(trainingJobCertification != null) {
            // The search is filtered by post only, within the group.
            BaseResult<List<SimplePojo>> simpleUserByKeyWord = userApi.getSimpleUserByKeyWord(groupId, null, trainingJobCertification.getPostId());
            if (simpleUserByKeyWord.getIsError()) {
                throw new CommonException("userApi.getSimpleUserByKeyWord");
            }
            // The API's data is returned as is. An error flag throws instead.
            return simpleUserByKeyWord.getData();
        }
        return null;
    }

    /**
     * Counts students by pass and learn status, using the same selection and placeholder logic as
     * studentAnalyse but with no status filter and no paging. With no participants, it returns an
     * empty StudentCountNumber.
     */
    @Override
    public StudentCountNumber countStudentAnalyse(Integer groupId, Integer jobId, List<String> deptId, String jobOrName) {

        Users currentUser = Authenticator.getInstance().getCurrentUser();
        if (currentUser == null) {
            throw new SysErrorException(ResultCode.TOKEN_ERROR);
        }
        if (currentUser.getId() != null) {

            List<Integer> userIdList = trainingJobCertificationService.selectJobUserListByJobId(jobId);

            if (CollectionUtils.isEmpty(userIdList)) {
                return new StudentCountNumber();
            }

            userIdList = userUtilService.selectJobChildUserList(userIdList, jobId, currentUser, true);

            //区域人员部门的交集，部门，区域
            Set<Integer> zllUserSet = new HashSet<>();
            //查询出来的所有的用户ID集合
            Set<Integer> lastUserSet = new HashSet<>();

            List<Integer> deptIddata = new ArrayList<>();

            //根据关键字查询出来的人员ID
            Set<Integer> jobOrNamedata = new HashSet<>();
            /**
             * 如果部门和关键字都为空的情况下，数据权限内的全部
             */
            if (CollectionUtils.isEmpty(deptId) && (jobOrName == null || StringUtils.isEmpty(jobOrName.trim()))) {
                // No filters, so the counts cover every visible user.
                lastUserSet.addAll(userIdList);
            } else {
                /**
                 * 按区域查询获取
                 */
                if (!CollectionUtils.isEmpty(deptId)) {
                    // Organisation ids become user ids in the caller's scope. An error flag
                    // aborts.
                    BaseResult<List<Integer>> userOrganizeByTypeIds = userOrganizeApi.getUserOrganizeByTypeIds(groupId, currentUser.getId(), deptId);
                    if (userOrganizeByTypeIds.getIsError()) {
                        throw new CommonException("userOrganizeApi.getUserOrganizeByTypeIds调用失败");
                    }
                    deptIddata = userOrganizeByTypeIds.getData();
                }

                /**
                 * 按关键字查询获取
                 */
                if ((jobOrName != null) && (!StringUtils.isEmpty(jobOrName.trim()))) {
                    BaseResult<List<SimplePojo>> simpleUserByKeyWord = userApi.getSimpleUserByKeyWord(groupId, jobOrName, null);
                    if (simpleUserByKeyWord.getIsError()) {
                        throw new CommonException("userApi.getSimpleUserByKeyWord调用失败");
                    }
                    List<SimplePojo> data = simpleUserByKeyWord.getData();
                    if (!CollectionUtils.isEmpty(data)) {
                        jobOrNamedata = data.stream().map(row -> row.getId()).collect(Collectors.toSet());
                    }
                }

                /**
                 * 两者都不为空，求交集
                 */
                if (!CollectionUtils.isEmpty(deptId) && (jobOrName != null && !StringUtils.isEmpty(jobOrName.trim()))) {
                    /**
                     * 取交集
                     */
                    if (!CollectionUtils.isEmpty(jobOrNamedata) && !CollectionUtils.isEmpty(deptIddata)) {
                        // When both filters are given, the intersection is taken. An empty side
                        // means no stored rows are counted.
                        List<Integer> finalDeptIddata = deptIddata;
                        Set<Integer> collect = jobOrNamedata.stream().filter(item -> finalDeptIddata.contains(item)).collect(Collectors.toSet());
                        zllUserSet.addAll(collect);
                    }
                    /**
                     * 求并集
                     */
                } else {

                    // With only one filter, the union equals that filter's ids.
                    zllUserSet.addAll(jobOrNamedata);
                    zllUserSet.addAll(deptIddata);
                }

                /**
                 * 最后和能看到的用户求交集！
                 */
                if (!CollectionUtils.isEmpty(zllUserSet) && !CollectionUtils.isEmpty(userIdList)) {
                    // Filter matches are limited to visible users. If there are none, lastUserSet
                    // stays empty.
                    zllUserSet.retainAll(userIdList);
                    lastUserSet = zllUserSet;
                }
            }

            // As in studentAnalyse, the earlier map stage is computed, but the counting below uses
            // jobId only.
            LambdaQueryWrapper<TrainingJobMapAndCertification> mapAndCertificationWrapper = new LambdaQueryWrapper<>();
            mapAndCertificationWrapper.eq(TrainingJobMapAndCertification::getCertificationId, jobId);
            TrainingJobMapAndCertification mapAndCertification = trainingJobMapAndCertificationMapper.selectOne(mapAndCertificationWrapper);
            Integer nowJobId = jobId;
            boolean hasPreStage = false;
            if (mapAndCertification != null) {
                LambdaQueryWrapper<TrainingJobMapAndCertification> mapAndCertificationWrapper2 = new LambdaQueryWrapper<>();
                mapAndCertificationWrapper2.eq(TrainingJobMapAndCertification::getMapId, mapAndCertification.getMapId());
                mapAndCertificationWrapper2.le(TrainingJobMapAndCertification::getSort, mapAndCertification.getSort() - 1);
                mapAndCertificationWrapper2.orderByAsc(TrainingJobMapAndCertification::getSort);
                List<TrainingJobMapAndCertification> trainingJobMapAndCertifications = trainingJobMapAndCertificationMapper.selectList(mapAndCertificationWrapper2);
                if (!CollectionUtils.isEmpty(trainingJobMapAndCertifications)) {
                    nowJobId = trainingJobMapAndCertifications.get(0).getCertificationId();
                    hasPreStage = true;
                }
            }
            /**
             * 在key集合之中查询userID
             */
            LambdaQueryWrapper<TrainingJobStudentAnalyse> studentAnalysewapper = new LambdaQueryWrapper<>();
            Set<Integer> studentAnalysesSet = new HashSet<>();
            List<TrainingJobStudentAnalyse> trainingJobStudentAnalyses = new ArrayList<>();
            // Stored rows are queried only when there are candidates.
            if (!CollectionUtils.isEmpty(lastUserSet)) {
                studentAnalysewapper.in(TrainingJobStudentAnalyse::getUserId, lastUserSet);
                studentAnalysewapper.eq(TrainingJobStudentAnalyse::getJobId, jobId);
                trainingJobStudentAnalyses = tJStudentAnalyseMapper.selectList(studentAnalysewapper);
                studentAnalysesSet = trainingJobStudentAnalyses.stream().map(row -> row.getUserId()).collect(Collectors.toSet());
            }
            /**
             * 有未学习的人的集合，userIdList
             */
            userIdList.removeAll(studentAnalysesSet);
            //其他的userIdList
            Set<Integer> collect0 = new HashSet<>(userIdList);
            /**
             * 其他的userIdList
             */
            if (!CollectionUtils.isEmpty(deptId) ||(jobOrName != null && !StringUtils.isEmpty(jobOrName.trim()))  ) {
                // With a filter, unstored users are counted only if they match it.
                if (!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(zllUserSet)) {
                    zllUserSet.retainAll(userIdList);
                    collect0 = zllUserSet;
                } else {
                    collect0 = new HashSet<>();
                }
            }
            // Each unstored user is counted as one placeholder with learnStatus 1 and passStatus
            // 0.
            if (!CollectionUtils.isEmpty(collect0)) {
                for (Integer userId : collect0) {
                    TrainingJobStudentAnalyse newAnalyse = new TrainingJobStudentAnalyse();
                    newAnalyse.setUserId(userId);
                    newAnalyse.setPassStatus(0);
                    newAnalyse.setLearnStatus(1);
                    trainingJobStudentAnalyses.add(newAnalyse);
                }
            }
            // Each count is a separate pass over the merged stored and placeholder rows.
            StudentCountNumber studentCountNumber = new StudentCountNumber();
            // passStatus 2 counts as not passed, 3 as passed and 1 as pending approval.
            // Placeholders have passStatus 0 and fall into none of these.
            long notPass = trainingJobStudentAnalyses.stream().filter(item -> item.getPassStatus() == 2).count();
            studentCountNumber.setNotPass(notPass);
            long pass = trainingJobStudentAnalyses.stream().filter(item -> item.getPassStatus() == 3).count();
            studentCountNumber.setPass(pass);
            long approvalPending = trainingJobStudentAnalyses.stream().filter(item -> item.getPassStatus() == 1).count();
            studentCountNumber.setApprovalPending(approvalPending);
            // learnStatus 3 counts as completed, 2 as underway and 1 as not started.
            long completed = trainingJobStudentAnalyses.stream().filter(item -> item.getLearnStatus() == 3).count();
            studentCountNumber.setCompleted(completed);
            long underway = trainingJobStudentAnalyses.stream().filter(item -> item.getLearnStatus() == 2).count();
            studentCountNumber.setUnderway(underway);
            long notStart = trainingJobStudentAnalyses.stream().filter(item -> item.getLearnStatus() == 1).count();
            studentCountNumber.setNotStart(notStart);
            // The total is the sum of the three learn counts. Example: learn statuses [1,1,2,3]
            // give notStart 2, underway 1, completed 1 and all 4. Rows with any other learnStatus
            // are left out.
            studentCountNumber.setAll(notStart+underway+completed);
            return studentCountNumber;
        }else {
            throw new SysErrorException(ResultCode.TOKEN_ERROR);
        }
    }
    /**
     * Returns a user's approval history for a job, oldest first, with each record's creator name
     * filled in. stageTaskId and shiftTaskId do not affect the query.
     */
    @Override
    public  List<TrainingJobExamine> studentApproval(Integer jobId, Integer stageTaskId, Integer shiftTaskId, Integer userId) {
        LambdaQueryWrapper<TrainingJobExamine> jobExamineWrapper = new LambdaQueryWrapper<>();
        jobExamineWrapper.eq(TrainingJobExamine::getJobId,jobId);
        jobExamineWrapper.eq(TrainingJobExamine::getUserId,userId);
        jobExamineWrapper.orderByAsc(TrainingJobExamine::getCreateTime);
        // An empty list is returned as is, with no user lookup.
        List<TrainingJobExamine> trainingJobExamines = trainingJobExamineMapper.selectList(jobExamineWrapper);
        if(!CollectionUtils.isEmpty(trainingJobExamines)){

            // Creators are collected into a set, so each one is looked up once.
            Set<Integer> createrSet = trainingJobExamines.stream().map(TrainingJobExamine::getCreater).collect(Collectors.toSet());

            // All creator names are fetched in one call. An error flag throws.
            BaseResult<List<UsersPojo>> userByIdList = userApi.getUserByIdList(new ArrayList<>(createrSet));
            if(userByIdList.getIsError()){
                throw new CommonException("userApi.getUserByIdList调用失败");
            }
            // Maps user id to display name for the fill-in below.
            HashMap<Integer, String> map = new HashMap<>();
            userByIdList.getData().forEach(usersPojo->{
                map.put(usersPojo.getId(),usersPojo.getShowName());
            });

            trainingJobExamines.forEach(examine->{
                // A missing creator, or one the API did not return, is shown as "--".
                if(examine.getCreater()!=null && map.get(examine.getCreater())!=null){
                    examine.setCreaterName(map.get(examine.getCreater()));
                }else {
                    examine.setCreaterName("--");
                }
             });
        }


        // The same list, with creator names set in place.
        return trainingJobExamines;
    }

    /**
     * Records a manual approval decision. passStatus 1 approves and issues a certificate; any
     * other value rejects. An approval also tries the enterprise-specific certification push,
     * notifies the user and grants the certification's gold award at most once per user. A
     * rejection marks the analyse row as failed and notifies the user.
     */
    @Override
    public void studentApprovalProcess(Integer jobId, Integer stageTaskId, Integer shiftTaskId, Integer userId, Integer passStatus, String remark) {
        Users currentUser = Authenticator.getInstance().getCurrentUser();

        // Both group id and user id are required, because they are written onto the examination
        // record.
        if (currentUser == null || currentUser.getGroupId() == null || currentUser.getId() == null) {
            throw new SysErrorException(ResultCode.TOKEN_ERROR);
        }

        // One locale, from the current client, is used for every notification text below.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        // The examination record is inserted before branching, so both outcomes leave an entry in
        // the history that studentApproval reads.
        TrainingJobExamine trainingJobExamine = new TrainingJobExamine();
        trainingJobExamine.setJobId(jobId);
        trainingJobExamine.setUserId(userId);
        trainingJobExamine.setPassStatus(passStatus);
        trainingJobExamine.setRemark(remark);
        // Every decision made here is stored with isAuto set to 1.
        trainingJobExamine.setIsAuto(1);
        trainingJobExamine.setEnterpriseId(currentUser.getGroupId());
        trainingJobExamine.setCreater(currentUser.getId());
        trainingJobExamine.setCreateTime(LocalDateTime.now());
        trainingJobExamineMapper.insert(trainingJobExamine);
        // The certification is expected to exist, because both branches read it without a null
        // check.
        TrainingJobCertification trainingJobCertification = trainingJobCertificationMapper.selectById(jobId);
        /*
          如果审批通过需要赋予生成证书和修改tj考试
         */
        if(passStatus == 1){
            // Creates the certificate from the certification's template, path, creator and name,
            // and returns its id for the analyse row.
            Integer certificateId = trainingJobCertificationService.saveCertificateDetail(trainingJobCertification.getCertificateId(),trainingJobCertification.getCertificatePath(),userId,trainingJobCertification.getCreater(),4,trainingJobCertification.getCertificationName());
            LambdaQueryWrapper<TrainingJobStudentAnalyse> studentAnalyseWrapper = new LambdaQueryWrapper();
            studentAnalyseWrapper.eq(TrainingJobStudentAnalyse::getJobId,jobId);
            studentAnalyseWrapper.eq(TrainingJobStudentAnalyse::getUserId,userId);
            // The user's single analyse row is expected to exist, because it is updated without a
            // null check.
            TrainingJobStudentAnalyse trainingJobStudentAnalyse = tJStudentAnalyseMapper.selectOne(studentAnalyseWrapper);
            trainingJobStudentAnalyse.setCertificateId(certificateId);
            // passStatus 3 marks approval on the analyse row, the value the listings test when
            // showing an end time.
            trainingJobStudentAnalyse.setPassStatus(3);
            tJStudentAnalyseMapper.updateById(trainingJobStudentAnalyse);

            /*
               人工审批通过，推送85岗位认证
             */
            try {
                // Runs only for the enterprise whose id, as a string, equals the configured
                // enterpriseId85.
                if(trainingJobCertification.getEnterpriseId() != null && enterpriseId85.equals(trainingJobCertification.getEnterpriseId().toString())){
                    /*
                    查询该认证所属的岗位地图
                     */
                    LambdaQueryWrapper<TrainingJobMapAndCertification> wrapper1 = new LambdaQueryWrapper<>();
                    // When the certification belongs to several map rows, the newest one by id is
                    // used.
                    wrapper1.eq(TrainingJobMapAndCertification::getCertificationId,jobId)
                            .orderByDesc(TrainingJobMapAndCertification::getId);
                    List<TrainingJobMapAndCertification> jobMapAndCertificationList = trainingJobMapAndCertificationMapper.selectList(wrapper1);
                    if(!CollectionUtils.isEmpty(jobMapAndCertificationList)){
                        TrainingJobMapAndCertification jobMapAndCertification1 = jobMapAndCertificationList.get(0);
                        TrainingJobMap trainingJobMap = trainingJobMapMapper.selectById(jobMapAndCertification1.getMapId());
                        if(trainingJobMap!=null){
                            // Pushes the certification result with the post name, map name and the
                            // current time.
                            jobMapServiceImpl.push85Certification(trainingJobCertification.getEnterpriseId(),userId,trainingJobCertification.getPostName(),trainingJobMap.getMapName(),"1",new Date());
                        }
                    }
                }
            }catch (Exception e){
                // Push failures are only logged, so the approval itself stands.
                log.error("人工审批通过，推送"+userId+"岗位"+trainingJobCertification.getPostName(),e);
            }finally {
                /*
                  人工审批消息推送
                */
                final TaskMessageBody body = new TaskMessageBody();
                // The finally block means the approval notifications go out whether or not the
                // push succeeded.
                Map<String, Object> msg = Maps.newHashMap();
                // Both channels below carry this body type and a JSON payload with the
                // certification id and localized title.
                body.setType(127);
                msg.put("projectId", trainingJobCertification.getId());
                msg.put("title",messageSource.getMessage("training.course.task.approve.pass", null, locale));
                // The same payload is sent over the web socket and, through the body, over JPush.
                body.setTaskJson(JSONObject.toJSONString(msg));
                //发送个人消息 Push
                jPushService.sendWebSocket(messageSource.getMessage("training.course.task.approve.pass", null, locale), MessageFormat.format(messageSource.getMessage("training.course.pass", null, locale),trainingJobCertification.getCertificationName()), userId, trainingJobCertification.getEnterpriseId(), trainingJobCertification.getId(), "TYPE_APPROVAL_OBJ_TYPE", JSONObject.toJSONString(msg),null,1,0, "training.course.pass",null);
                //发送个人消息 极光
                jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY,"TYPE_APPROVAL_OBJ_TYPE", userId,messageSource.getMessage("training.course.task.approve.pass", null, locale), MessageFormat.format(messageSource.getMessage("training.course.pass", null, locale),trainingJobCertification.getCertificationName()), body);
            }
            // The certification is loaded again through the second mapper to decide on the gold
            // award.
            TrainingJobCertification jobCertification = jobCertificationMapper.selectById(jobId);
            // Looks for an earlier gold log for this certification, user and job-certification
            // type.
            LambdaQueryWrapper<TrainingGoldLog> trainingGoldLogLambdaQueryWrapper = new LambdaQueryWrapper<>();
            trainingGoldLogLambdaQueryWrapper.eq(TrainingGoldLog::getProjectId, jobCertification.getId())
                    .eq(TrainingGoldLog::getUserId, userId)
                    .eq(TrainingGoldLog::getType, ConstantsUtil.TrainingGoldLogTypeCode.JOB_CERTIFICATION);
            List<TrainingGoldLog> goldLogList = trainingGoldLogMapper.selectList(trainingGoldLogLambdaQueryWrapper);
            // Gold is awarded only when awardGold is non-zero and no log exists yet, so repeated
            // approvals do not pay twice.
            if (jobCertification.getAwardGold() != 0 && CollectionUtils.isEmpty(goldLogList)) {
                TrainingGoldLog trainingGoldLog = new TrainingGoldLog();
                // The user's name is copied into the log. The result's error flag is not read
                // here.
                BaseResult<UsersPojo> baseResult = userApi.getUserById(userId);
                UsersPojo usersPojo = baseResult.getData();
                trainingGoldLog.setUserId(userId);
                trainingGoldLog.setUserName(usersPojo.getUserName());
                trainingGoldLog.setType(ConstantsUtil.TrainingGoldLogTypeCode.JOB_CERTIFICATION);
                trainingGoldLog.setProjectId(jobCertification.getId());
                trainingGoldLog.setDescription("岗位认证通过-" + jobCertification.getCertificationName());
                trainingGoldLog.setGoldNum(jobCertification.getAwardGold());
                trainingGoldLog.setResult(1);
                trainingGoldLog.setCreateTime(new Date());
                // Credits the gold through the external gold service, with a description of the
                // award.
                com.teldatro.pojo.BaseResult<String> goldBase = goldApi.addUserGoldWithTypeId(jobCertification.getEnterpriseId(), jobCertification.getAwardGold(), "岗位认证通过-" + jobCertification.getCertificationName() + "，金币+" + jobCertification.getAwardGold(), userId.toString(), 8, jobCertification.getId());
                if (goldBase.getIsError()) {
                    // A failed credit is still logged, with result 0, and that log then blocks any
                    // later award for this pair.
                    trainingGoldLog.setResult(0);
                }
                // The log is written on both success and failure.
                trainingGoldLogMapper.insert(trainingGoldLog);
            }
        }else {
             /*
                审批不通过
             */
            LambdaQueryWrapper<TrainingJobStudentAnalyse> studentAnalyseWrapper = new LambdaQueryWrapper();
            // Rejection path. The user's analyse row is expected to exist.
            studentAnalyseWrapper.eq(TrainingJobStudentAnalyse::getJobId,jobId);
            studentAnalyseWrapper.eq(TrainingJobStudentAnalyse::getUserId,userId);
            TrainingJobStudentAnalyse trainingJobStudentAnalyse = tJStudentAnalyseMapper.selectOne(studentAnalyseWrapper);
            // passStatus 2 means not passed. Clearing certificateId stops the listings from
            // showing a certificate URL.
            trainingJobStudentAnalyse.setPassStatus(2);
            trainingJobStudentAnalyse.setCertificateId(null);
            tJStudentAnalyseMapper.updateById(trainingJobStudentAnalyse);

            // The rejection notice mirrors the approval notice, but uses the "unpass" message
            // keys.
            final TaskMessageBody body = new TaskMessageBody();
            Map<String, Object> msg = Maps.newHashMap();
            msg.put("projectId", trainingJobCertification.getId());

            // Uses the same message type as the approval notification.
            body.setType(127);

            // The localized rejection title goes into the payload, and both channels use the
            // certification name in the body text.
            msg.put("title",messageSource.getMessage("training.course.task.approve.unpass", null, locale));
            body.setTaskJson(JSONObject.toJSONString(msg));


            //发送个人消息 Push
            jPushService.sendWebSocket(messageSource.getMessage("training.course.task.approve.unpass", null, locale), MessageFormat.format(messageSource.getMessage("training.job.unpass", null, locale),trainingJobCertification.getCertificationName()), userId, trainingJobCertification.getEnterpriseId(), trainingJobCertification.getId(), "TYPE_APPROVAL_OBJ_TYPE", JSONObject.toJSONString(msg),null,1,0, "training.job.unpass",trainingJobCertification.getCertificationName());
            //发送个人消息 极光
            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY,"TYPE_APPROVAL_OBJ_TYPE", userId,messageSource.getMessage("training.course.task.approve.unpass", null, locale), MessageFormat.format(messageSource.getMessage("training.job.unpass", null, locale),trainingJobCertification.getCertificationName()), body);

        }
    }
}
