/*
 * Runs the training module's time-driven jobs. Each public method is a void pass that reads rows
 * through MyBatis-Plus mappers and then does one of two things: it advances the status fields of
 * certificates, learn shifts, courses, works and papers, or it builds reminder messages. Most
 * reminders follow one shape. They select candidate rows and keep those whose reminder moment
 * falls in a five-minute window around now. They expand the audience from user, role, tag and
 * organization ids through remote user APIs, then send one websocket message and one push per user
 * via jPushService. Course reminders filtered on status 2 only see courses that
 * trainingCourseStatusStart has already advanced.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Maps;
import com.teldatro.api.RedisBaseApi;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.DataStatisticMo;
import com.teldatro.organize.common.model.mo.DataStatisticModule;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.DataStatisticApi;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.pojo.UsersPojo;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingCertificateMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingExistEnterpriseMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobShiftTaskMapper;
import com.teldatro.training.mapper.TrainingJobStageMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobStudentAnalyseMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnShiftRecordMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeDayMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.TrainingWorkMapper;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingCertificate;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingExistEnterprise;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobStage;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobStudentAnalyse;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnShiftRecord;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingUserViewTimeDay;
import com.teldatro.training.model.TrainingWork;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.ScheduleService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.TrainingWorkReviewerService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TitleVo;
import com.teldatro.training.vo.TrainingCourseMobile;
import com.teldatro.training.vo.TrainingJobStageTaskVo;
import com.teldatro.training.vo.TrainingLearnShiftRecordVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Slf4j
@Service
public class ScheduleServiceImpl implements ScheduleService {

    /**
     * Parent certificates; updateCertificateDetailEnd decrements effectNum on them through
     * updateById.
     */
    @Autowired
    private TrainingCertificateMapper certificateMapper;

    @Autowired
    private TrainingCertificateDetailMapper certificateDetailMapper;

    /**
     * Remote statistics endpoint; countGroupPeopleSchedule posts one DataStatisticMo per run and
     * inspects getIsError on the result.
     */
    @Autowired
    private DataStatisticApi dataStatisticApi;

    /**
     * Source of view-time rows. selectTrainingDayGroup and selectTrainingLimitGroup feed the
     * new-user and new-enterprise counts, and getDayViewTime feeds addUserViewTimeDay.
     */
    @Autowired
    private TrainingUserViewTimeMapper userViewTimeMapper;

    /**
     * History of ids already counted by countGroupPeopleSchedule; each row inserted there carries
     * either a user id or an enterprise id.
     */
    @Autowired
    private TrainingExistEnterpriseMapper existEnterpriseMapper;

    @Autowired
    private TrainingJobCertificationMapper trainingJobCertificationMapper;
    @Autowired
    private TrainingJobUserMapper trainingJobUserMapper;
    /**
     * All messages sent by this class go out through this service, usually as a pair:
     * sendWebSocket with an i18n key and argument string, then pushNotification with a
     * TaskMessageBody.
     */
    @Autowired
    private JPushService jPushService;

    @Autowired
    private TrainingJobStudentAnalyseMapper trainingJobStudentAnalyseMapper;

    @Autowired
    private TrainingLearnUserMapper trainingLearnUserMapper;
    @Autowired
    private TrainingLearnShiftMapper learnShiftMapper;

    /**
     * Supplies updatePaperState and updateUserView; both run logic held in that service, with this
     * class only choosing when and with which day bounds.
     */
    @Autowired
    private TrainingPaperRemoteService   trainingPaperRemoteService;
    @Autowired
    private TrainingPaperService  trainingPaperService;
    /**
     * Same mapper interface as paperMapper; paperStatusSchedule queries through this field, the
     * exam reminder methods through paperMapper.
     */
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;
    /**
     * Supplies selectJobUserListByJobId, the user id list that pushManagerByOrganize copies as the
     * starting waiting list for every stage task.
     */
    @Autowired
    private TrainingJobCertificationService jobCertificationService;
    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;
    @Autowired
    private TrainingJobStageMapper jobStageMapper;
    /**
     * Provides selectJobLessSort, the task list against which pushManagerByOrganize requires
     * status-4 user tasks before a user counts as waiting.
     */
    @Autowired
    private TrainingJobShiftTaskMapper jobShiftTaskMapper;
    /**
     * The organize SDK's UserApi, used for whole-enterprise audiences: getUserByGroupIdAndKey in
     * the reminders and getSimpleUserByKeyWord when a started course is pushed.
     */
    @Autowired
    private UserApi userApi;

    /**
     * Same interface as trainingCourseMapper; trainingCourseStatusStart uses this field, the
     * course reminders use trainingCourseMapper.
     */
    @Autowired
    private TrainingCourseMapper courseMapper;
    /**
     * Same interface as trainingCourseUserMapper; only trainingCourseStatusStart reads assignment
     * rows through this field.
     */
    @Autowired
    private TrainingCourseUserMapper courseUserMapper;

    /**
     * Privilege-side UserApi of the same type as priUserApi; trainingCourseStatusStart resolves
     * role ids through this field, the paper and course reminders through priUserApi.
     */
    @Autowired
    private com.teldatro.privilege.api.UserApi useApi;

    /**
     * Provides updateRoleUsersByClose, called once per course that trainingCourseStatusStart
     * closes.
     */
    @Autowired
    private TrainingCourseService courseService;

    /**
     * getUsersByTags returns maps whose "id" entry every caller here casts to Integer.
     */
    @Autowired
    private TagApi tagApi;
    /**
     * Resolves organization ids to users via getUserByOrganizeIdsOrDepId; callers read getUserId
     * from each result.
     */
    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private TrainingPaperMapper paperMapper;
    /**
     * Paper assignment rows; each row may carry a user, role, tag or organization id, and the
     * paper reminders expand all four kinds.
     */
    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;
    @Autowired
    private com.teldatro.privilege.api.UserApi priUserApi;
    /**
     * Any TrainingUserPaper row for a paper and user suppresses the unexam reminders for that
     * user; this mapper also supplies selectMarkPaperByUserId.
     */
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private TrainingWorkReviewerService   trainingWorkReviewerService;
    @Autowired
    private TrainingWorkMapper trainingWorkMapper;

    @Autowired
    private TrainingCourseMapper trainingCourseMapper;
    @Autowired
    private TrainingCourseUserMapper trainingCourseUserMapper;
    /**
     * Its selectUserIdByCourseIdAndStatus result is subtracted from the audience in
     * sendTrainingRemindUnfinishDays.
     */
    @Autowired
    private TrainingCourseUserTaskMapper trainingCourseUserTaskMapper;

    @Autowired
    private TrainingLearnShiftRecordMapper trainingLearnShiftRecordMapper;

    @Autowired
    private TrainingLearnProjectMapper trainingLearnProjectMapper;

    /**
     * Per-day view-time rows that addUserViewTimeDay deletes and rebuilds for a date range.
     */
    @Autowired
    private TrainingUserViewTimeDayMapper trainingUserViewTimeDayMapper;


    /**
     * Holds the "addUserViewTimeDay" key, whose value is the last start day rebuilt.
     */
    @Autowired
    private RedisBaseApi redisBaseApi;


    /**
     * Expires certificate details. Every detail with status 1, isAlways 0 and an end time at or
     * before now is set to status 2, and its parent TrainingCertificate loses one from effectNum.
     * Each detail and each certificate is written by its own updateById call.
     */
    @Override
    public void updateCertificateDetailEnd() {
        // now is captured once so the query and the in-loop test use the same instant; a detail
        // ending exactly at now matches both SQL le and the compareTo check, which only skips end
        // times strictly after now.
        Date now = new Date();
        LambdaQueryWrapper<TrainingCertificateDetail> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingCertificateDetail::getStatus, 1);
        wrapper.eq(TrainingCertificateDetail::getIsAlways, 0);
        wrapper.isNotNull(TrainingCertificateDetail::getEndTime);
        wrapper.le(TrainingCertificateDetail::getEndTime,now);
        List<TrainingCertificateDetail> certificateDetails = certificateDetailMapper.selectList(wrapper);
        if (CollectionUtils.isEmpty(certificateDetails)){
            return;
        }
        // Null certificate ids are dropped and duplicates collapsed, so one selectBatchIds call
        // loads each parent once even when several details share it.
        List<Integer> certificateIdList = certificateDetails.stream().map(TrainingCertificateDetail::getCertificateId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<TrainingCertificate> trainingCertificateList = certificateMapper.selectBatchIds(certificateIdList);
        // Keyed by primary key, so toMap never sees a duplicate key. Details of the same
        // certificate receive the same object from this map, which makes the decrements below
        // accumulate on it.
        Map<Integer,TrainingCertificate> trainingCertificateMap = trainingCertificateList.stream().collect(Collectors.toMap(TrainingCertificate::getId, Function.identity()));
        for (int i = 0; i < certificateDetails.size(); i++){
            TrainingCertificateDetail certificateDetail = certificateDetails.get(i);
            // Re-applies the query's end-time condition in Java against the captured now; a null
            // end or an end after now leaves the detail untouched.
            if (certificateDetail.getEndTime() == null || now.compareTo(certificateDetail.getEndTime()) < 0){
                continue;
            }
            certificateDetail.setStatus(2);
            certificateDetailMapper.updateById(certificateDetail);
            //减掉证书已存数量
            TrainingCertificate certificate = trainingCertificateMap.get(certificateDetail.getCertificateId());
            // Example: a certificate with effectNum 5 and two expiring details goes to 4 for the
            // first detail and is written. It then goes to 3 for the second and is written again,
            // because both details resolve to the same map entry.
            certificate.setEffectNum(certificate.getEffectNum() - 1);
            certificateMapper.updateById(certificate);
        }
    }


    /**
     * 定时统计昨天新增企业，学员
     */
    @Override
    public void countGroupPeopleSchedule(){
        // Counts new users and new enterprises seen in view-time data and posts the counts to the
        // statistics API. An id counts as new only if it is not yet in the TrainingExistEnterprise
        // history. New ids are inserted into that history before posting, so the next run treats
        // them as old. Any exception, including one from the remote post, is caught by the outer
        // catch and the method returns normally.
        try {
            /**
             * 系统中仍在使用的企业ID
             */
            List<TrainingUserViewTimeVo> dayData = userViewTimeMapper.selectTrainingDayGroup();
            if (CollectionUtils.isEmpty(dayData)){
                return;
            }
            //previous day user
            List<Integer> dayUserIds = dayData.stream().map(TrainingUserViewTime::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            //previous day group
            List<Integer> dayGroupIds = dayData.stream().map(TrainingUserViewTime::getEnterpriseId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

            // An empty wrapper selects the whole history table; every run reads it in full to
            // build the lists of old ids.
            LambdaQueryWrapper<TrainingExistEnterprise> wrapper = new LambdaQueryWrapper<>();
            List<TrainingExistEnterprise> allData = existEnterpriseMapper.selectList(wrapper);
            // An empty history table means there are no earlier rows, so the first run still inserts
            // and posts.
            if (allData == null){
                allData = new ArrayList<>();
            }
            //历史实时统计过的学员，不重复计算
            List<Integer> oldUserIds = allData.stream().map(TrainingExistEnterprise::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            //当天新增学员
            if (!CollectionUtils.isEmpty(dayUserIds) && !CollectionUtils.isEmpty(oldUserIds)) {
                // In-place set difference. Example: day users [4, 7, 9] with history users [7]
                // leave [4, 9]. The guard skips removeAll when either list is empty, since there
                // is nothing to subtract.
                dayUserIds.removeAll(oldUserIds);
            }

            // History rows for users get only userId and rows for enterprises only enterpriseId.
            // This is why the old-id lists filter out nulls: the filter is what separates the two
            // kinds.
            List<TrainingExistEnterprise> existList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(dayUserIds)) {
                for (Integer userId : dayUserIds) {
                    TrainingExistEnterprise existEnterprise = new TrainingExistEnterprise();
                    existEnterprise.setUserId(userId);
                    existEnterprise.setCreateTime(new Date());
                    existList.add(existEnterprise);
                }
            }

            //历史统计过的企业，后面不需要再次统计
            List<Integer> oldGroupIds = allData.stream().map(TrainingExistEnterprise::getEnterpriseId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            //当天新增企业
            if (!CollectionUtils.isEmpty(dayGroupIds) && !CollectionUtils.isEmpty(oldGroupIds)) {
                // Same difference for enterprises: only enterprise ids never recorded before
                // remain.
                dayGroupIds.removeAll(oldGroupIds);
            }
            //按参训学员数过滤当天新增企业

            if (!CollectionUtils.isEmpty(dayGroupIds)) {
                // selectTrainingLimitGroup receives only the new enterprise ids, and dayGroupIds
                // is replaced by the ids it returns. An enterprise it leaves out is neither
                // recorded nor counted and will be considered again on a later run; an empty
                // result makes the count zero.
                List<TrainingUserViewTimeVo> limitData = userViewTimeMapper.selectTrainingLimitGroup(dayGroupIds);
                dayGroupIds = limitData.stream().map(TrainingUserViewTime::getEnterpriseId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            }

            if (!CollectionUtils.isEmpty(dayGroupIds)) {
                for (Integer groupId : dayGroupIds) {
                    TrainingExistEnterprise existEnterprise = new TrainingExistEnterprise();
                    existEnterprise.setEnterpriseId(groupId);
                    existEnterprise.setCreateTime(new Date());
                    existList.add(existEnterprise);
                }
            }

            // Written before the post. If postData then fails, these ids are already in history
            // and later runs will not count them again.
            if (!CollectionUtils.isEmpty(existList)) {
                existEnterpriseMapper.insertList(existList);
            }

            // The record is tagged with module TRAINING and LocalDate.now(). The counts are the
            // sizes of the two difference lists, zero for an empty list, and zero counts are still
            // posted.
            DataStatisticMo mo = new DataStatisticMo();
            mo.setModule(DataStatisticModule.TRAINING);
            mo.setDate(LocalDate.now());
            mo.setNewUserCount(CollectionUtils.isEmpty(dayUserIds) ? 0 : dayUserIds.size());
            mo.setNewEnterpriseCount(CollectionUtils.isEmpty(dayGroupIds) ? 0 : dayGroupIds.size());

            BaseResult<Boolean> result = dataStatisticApi.postData(mo);
            // A remote error result is only logged with its code and message; the history rows
            // inserted above remain.
            if (result.getIsError()){
                log.error("定时统计昨天新增企业学员", result.getCode() + result.getMessage());
            }
        }
        catch (Exception e){
            log.error("定时统计昨天新增企业学员", e);
        }
    }

    /**
    * @Description 不自动审核岗位认证学员，定时提醒审核
     */
    @Override
    public void jobCertificationApproveRemind() {
        // Reminds users of pending job-certification approvals. Certifications with examineType 2,
        // status 1 and isRemind 1 are loaded, and their TrainingJobUser rows with jobType 2 are
        // grouped by user. For each user, the TrainingJobStudentAnalyse rows with passStatus 1
        // across that user's jobs are counted. A non-zero count produces one websocket message and
        // one push; a zero count sends nothing.
        LambdaQueryWrapper<TrainingJobCertification> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TrainingJobCertification::getExamineType, 2);
        queryWrapper.eq(TrainingJobCertification::getStatus, 1);
        queryWrapper.eq(TrainingJobCertification::getIsRemind, 1);
        List<TrainingJobCertification> jobCertificationList = trainingJobCertificationMapper.selectList(queryWrapper);
        if (!CollectionUtils.isEmpty(jobCertificationList)){
            List<Integer> jobCertificationIdList = jobCertificationList.stream().map(TrainingJobCertification::getId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingJobUser> queryWrapper2 = new LambdaQueryWrapper<>();
            queryWrapper2.in(TrainingJobUser::getJobId,jobCertificationIdList);
            queryWrapper2.eq(TrainingJobUser::getJobType,2);
            // Job users with jobType 2 whose jobId is one of the selected certification ids; the
            // in list is non-empty because of the check above.
            List<TrainingJobUser> trainingJobUsers = trainingJobUserMapper.selectList(queryWrapper2);

            // Grouping runs before the emptiness check, and an empty list just yields an empty
            // map. Each key is a user to remind, and each value holds that user's job-user rows.
            Map<Integer, List<TrainingJobUser>> map = trainingJobUsers.stream().collect(Collectors.groupingBy(TrainingJobUser::getUserId));

            if (!CollectionUtils.isEmpty(trainingJobUsers)) {
                String warn = "岗位认证审批提醒";
                // MessageFormat template whose {0} receives the pending count, so three matching
                // analysis rows put 3 there.
                String warnDetail = "您当前有{0}个岗位认证待审批，请至web端<培训-人才培养-岗位认证-学员分析-待审批>中及时审批~";
                for (Map.Entry<Integer, List<TrainingJobUser>> entry : map.entrySet()) {
                    int userId = entry.getKey();
                    // A job id can repeat when a user has several rows for the same job; the in
                    // query below is unaffected by repeats.
                    List<Integer> jobIdList = entry.getValue().stream().map(TrainingJobUser::getJobId).collect(Collectors.toList());

                    LambdaQueryWrapper<TrainingJobStudentAnalyse> queryWrapper3 = new LambdaQueryWrapper<>();
                    queryWrapper3.in(TrainingJobStudentAnalyse::getJobId,jobIdList);
                    queryWrapper3.eq(TrainingJobStudentAnalyse::getPassStatus,1);
                    // One query per user. The number sent is the count of matching analysis rows,
                    // not the number of certifications.
                    List<TrainingJobStudentAnalyse> trainingJobStudentAnalyseList = trainingJobStudentAnalyseMapper.selectList(queryWrapper3);
                    if (!CollectionUtils.isEmpty(trainingJobStudentAnalyseList)) {
                        TaskMessageBody body = new TaskMessageBody();
                        // Message type 126; the task JSON carries only the title.
                        body.setType(126);
                        Map<String, Object> msg = Maps.newHashMap();
                        msg.put("title", warn);
                        body.setTaskJson(JSONObject.toJSONString(msg));

                        // The enterprise id comes from the user's first job-user row and the
                        // object id from the first job id. A user tied to several certifications
                        // therefore gets one message linked to one of them. The last argument
                        // repeats the count as text for the i18n key.
                        jPushService.sendWebSocket(warn,
                                MessageFormat.format(warnDetail, trainingJobStudentAnalyseList.size()), userId,
                                entry.getValue().get(0).getEnterpriseId(), jobIdList.get(0),
                                "TYPE_CERTIFICATION_OBJ_TYPE", JSONObject.toJSONString(msg), null, 1, 0,
                                "training.job.mark.warn.detail", trainingJobStudentAnalyseList.size() + "");

                        // There is no try in this method, so an exception from either send leaves
                        // the method and ends the remaining users' reminders for this run.
                        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY,
                                "TYPE_CERTIFICATION_OBJ_TYPE", userId,
                                warn, MessageFormat.format(warnDetail, trainingJobStudentAnalyseList.size()), body);
                   }

                }
            }


        }
    }

    @Override
    public void learnShiftStatusNotify() {
        // Advances learn shifts in two passes inside one try. First, shifts with status 1 whose
        // start has passed move to status 2, unless their project has status 2, and the learn
        // users of the moved shifts get learnStatus 1. Second, shifts with status 1 or 2 that have
        // a jobShiftId and an end at or before now move to status 3. An exception in the first
        // pass skips the second, because both share the catch.
        try {
            LambdaQueryWrapper<TrainingLearnShift> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingLearnShift::getStatus, 1);
            wrapper1.isNotNull(TrainingLearnShift::getStartTime);
            wrapper1.le(TrainingLearnShift::getStartTime,new Date());
            List<TrainingLearnShift> shiftList = learnShiftMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(shiftList)){
                // Project ids are deduplicated so selectBatchIds fetches each project once; shifts
                // without a project need no lookup.
                List<Integer> projectIds = shiftList.stream().filter(it->it.getProjectId() != null).map(it->{
                    return it.getProjectId();
                }).distinct().collect(Collectors.toList());

                // Stays empty when no shift has a project, in which case every shift passes the
                // filter below.
                Map<Integer,TrainingLearnProject> projectMap = new HashMap<>();

                if (!CollectionUtils.isEmpty(projectIds)){
                    List<TrainingLearnProject> trainingLearnProjects = trainingLearnProjectMapper.selectBatchIds(projectIds);
                    projectMap.putAll(trainingLearnProjects.stream().collect(Collectors.toMap(TrainingLearnProject::getId,Function.identity())));
                }

                // A shift is held back only when its project is found and has status 2; a missing
                // project or a null project status does not block it. Example: shift A (project
                // 10, status 2) and shift B (project 11, status 1) give shiftIds [B].
                List<Integer> shiftIds = shiftList.stream().filter(it->{
                    if (it.getProjectId() != null){
                        TrainingLearnProject project = projectMap.get(it.getProjectId());
                        if (project != null && project.getStatus() != null && project.getStatus() == 2){
                            return false;
                        }
                    }
                    return true;
                }).map(TrainingLearnShift::getId).distinct().collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(shiftIds)){
                    // A partial entity with only status set, combined with an update wrapper.
                    // MyBatis-Plus writes just the entity's non-null fields, so every matched
                    // shift gets status 2 and no other column changes.
                    TrainingLearnShift shift = new TrainingLearnShift();
                    shift.setStatus(2);
                    LambdaUpdateWrapper<TrainingLearnShift> wrapper2 = new LambdaUpdateWrapper<>();
                    wrapper2.in(TrainingLearnShift::getId,shiftIds);
                    learnShiftMapper.update(shift,wrapper2);

                    // Learners of the moved shifts get learnStatus 1 in one statement; rows whose
                    // isDelete is not 0 are excluded.
                    TrainingLearnUser learnUser = new TrainingLearnUser();
                    learnUser.setLearnStatus(1);
                    LambdaUpdateWrapper<TrainingLearnUser> wrapper3 = new LambdaUpdateWrapper<>();
                    wrapper3.eq(TrainingLearnUser::getIsDelete,0);
                    wrapper3.in(TrainingLearnUser::getShiftId,shiftIds);
                    trainingLearnUserMapper.update(learnUser,wrapper3);
                }

            }

            // This pass reads after the first has written, so a shift moved to status 2 moments
            // ago and already past its end closes in the same run. Shifts held at status 1 because
            // of their project also match here if they have a jobShiftId.
            LambdaQueryWrapper<TrainingLearnShift> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.in(TrainingLearnShift::getStatus, Arrays.asList(1,2));
            wrapper4.isNotNull(TrainingLearnShift::getJobShiftId);
            wrapper4.isNotNull(TrainingLearnShift::getEndTime);
            wrapper4.le(TrainingLearnShift::getEndTime,new Date());
            List<TrainingLearnShift> trainingLearnShiftList = learnShiftMapper.selectList(wrapper4);
            if (!CollectionUtils.isEmpty(trainingLearnShiftList)){
                List<Integer> learnShiftIds = trainingLearnShiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
                LambdaUpdateWrapper<TrainingLearnShift> wrapper5 = new LambdaUpdateWrapper<>();
                wrapper5.in(TrainingLearnShift::getId,learnShiftIds);
                TrainingLearnShift shifts = new TrainingLearnShift();
                // Status 3 for every matched shift; learn users are not touched in this pass.
                shifts.setStatus(3);
                learnShiftMapper.update(shifts,wrapper5);
            }

        }
        catch (Exception e){
            log.error("LearnShiftStatusNotify ",e);
        }

    }

    @Override
    public void paperStatusSchedule() {
        // Handles papers whose end time has passed while paperState is 2. Their TYPE_PAPER_SYSTEM
        // messages are deleted, and for lookLevel 1 updateUsersByClose runs with the paper's
        // creator and enterprise. A separate try then calls updatePaperState, so a failure in the
        // cleanup does not stop the state update.
        LambdaQueryWrapper<TrainingPaper> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.le(TrainingPaper::getEndTime,new Date());
        wrapper1.eq(TrainingPaper::getPaperState,2);
        List<TrainingPaper> paperList = trainingPaperMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(paperList)) {
            // One try wraps the whole loop, so an exception on one paper stops the cleanup of
            // every later paper in the list.
            try {
                for (TrainingPaper paper : paperList) {
                    jPushService.deleteMessages(paper.getId(), "TYPE_PAPER_SYSTEM",
                            null, null, 1);


                    // A null lookLevel is tested first, so only a non-null 1 reaches
                    // updateUsersByClose; other values skip it.
                    if (paper.getLookLevel() != null && paper.getLookLevel() == 1) {
                        trainingPaperService.updateUsersByClose(paper.getId(),paper.getCreater(),paper.getEnterpriseId());
                    }
                }

            } catch (Exception e) {
                log.error("删除推送信息", e);
            }
        }

        try {
            trainingPaperRemoteService.updatePaperState();
        } catch (Exception e) {
            log.error("定时更新考试状态", e);
        }

    }


    /**
     * 推送组织线下班
     */
    @Override
    public void pushManagerByOrganize() {
        // Notifies the creator of an offline stage task when enough certification users are
        // waiting for it. It checks every taskType 3 stage task of certifications with isCall 1
        // and status 1. Users who already hold a user task for it in status 0, 1, 2 or 4 are
        // removed, and so are users lacking status 4 on all tasks that selectJobLessSort returns.
        // What remains is the waiting list. When that list holds at least joinNumber users and the
        // task has a creator, a push is handed to CommonUtil.handleTask.
        log.info("PushManagerByOrganize start");

        try {
            /**
             * 获取线下组织的认证
             */
            LambdaQueryWrapper<TrainingJobCertification> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingJobCertification::getIsCall, 1);
            wrapper1.eq(TrainingJobCertification::getStatus, 1);
            List<TrainingJobCertification> jobCertificationList = trainingJobCertificationMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(jobCertificationList)){
                List<Integer> jobCertificationIdList = jobCertificationList.stream().map(TrainingJobCertification::getId).collect(Collectors.toList());
                LambdaQueryWrapper<TrainingJobStageTask> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingJobStageTask::getTaskType,3);
                wrapper2.in(TrainingJobStageTask::getJobId,jobCertificationIdList);
                List<TrainingJobStageTask> jobStageTaskList = jobStageTaskMapper.selectList(wrapper2);
                if (!CollectionUtils.isEmpty(jobStageTaskList)){
                    // toMap with a list value and an appending merge groups stage tasks by
                    // certification id. Arrays.asList gives a fixed-size list, so it is wrapped in
                    // an ArrayList that addAll can grow.
                    Map<Integer,List<TrainingJobStageTask>> jobStageTaskMap = jobStageTaskList.stream().collect(Collectors.toMap(TrainingJobStageTask::getJobId,
                            e -> new ArrayList<>(Arrays.asList(e)),
                            (oldList, newList) -> {oldList.addAll(newList); return oldList;}
                    ));

                    // Task ids across all certifications, used for one bulk query of user tasks
                    // below.
                    List<Integer> jobStageTaskIdList = jobStageTaskList.stream().map(TrainingJobStageTask::getId).collect(Collectors.toList());
                    // Stage ids are deduplicated so stages load once and are looked up by id
                    // inside the loop.
                    List<Integer> jobStageIdList = jobStageTaskList.stream().map(TrainingJobStageTask::getStageId).distinct().collect(Collectors.toList());

                    Map<Integer,TrainingJobStage> jobStageMap = new HashMap<>();
                    if (!CollectionUtils.isEmpty(jobStageIdList)){
                        List<TrainingJobStage> jobStageList = jobStageMapper.selectBatchIds(jobStageIdList);
                        if (!CollectionUtils.isEmpty(jobStageList)){
                            jobStageMap = jobStageList.stream().collect(Collectors.toMap(TrainingJobStage::getId, Function.identity()));
                        }
                    }

                    LambdaQueryWrapper<TrainingJobUserTask> wrappers1 = new LambdaQueryWrapper<>();
                    wrappers1.in(TrainingJobUserTask::getStageTaskId, jobStageTaskIdList);
                    // A user holding a user task in any of these statuses counts as handled for
                    // that stage task and is removed from its waiting list.
                    wrappers1.in(TrainingJobUserTask::getTaskStatus, Arrays.asList("0","1","2","4"));
                    List<TrainingJobUserTask> jobUserTaskList = jobUserTaskMapper.selectList(wrappers1);
                    Map<Integer,List<TrainingJobUserTask>> jobUserTaskMap = new HashMap<>();
                    if (!CollectionUtils.isEmpty(jobUserTaskList)){
                        // Same grouping pattern keyed by stage task id; the map stays empty when
                        // no user task matched.
                        jobUserTaskMap = jobUserTaskList.stream().collect(Collectors.toMap(TrainingJobUserTask::getStageTaskId,
                                e -> new ArrayList<>(Arrays.asList(e)),
                                (oldList, newList) -> {oldList.addAll(newList); return oldList;}
                        ));
                    }

                    for (TrainingJobCertification jobCertification : jobCertificationList) {

                        // Fetched once per certification and copied for each task below, so
                        // removals made for one task never affect the next.
                        List<Integer> jobUserList = jobCertificationService.selectJobUserListByJobId(jobCertification.getId());
                        int joinNumber = jobCertification.getJoinNumber();

                        List<TrainingJobStageTask> jobStageTasks = jobStageTaskMap.get(jobCertification.getId());
                        if (!CollectionUtils.isEmpty(jobStageTasks)) {

                            for (TrainingJobStageTask jobStageTask : jobStageTasks) {
                                // A fresh copy of the certification's users for each stage task.
                                List<Integer> waitList = new ArrayList<>(jobUserList);
                                List<TrainingJobUserTask> jobUserTasks = jobUserTaskMap.get(jobStageTask.getId());
                                List<Integer> jobUser = null;
                                if (!CollectionUtils.isEmpty(jobUserTasks)){
                                    // Distinct users already holding a listed-status user task for
                                    // this stage task; it stays null when there are none, which
                                    // the check below allows for.
                                    jobUser = jobUserTasks.stream().map(TrainingJobUserTask::getUserId).distinct().collect(Collectors.toList());
                                }

                                if (!CollectionUtils.isEmpty(waitList)){
                                    if (!CollectionUtils.isEmpty(jobUser)) {
                                        // Example: job users [1, 2, 3, 4] and handled users [2]
                                        // leave waitList [1, 3, 4].
                                        waitList.removeAll(jobUser);
                                    }

                                    TrainingJobStage jobStage = jobStageMap.get(jobStageTask.getStageId());

                                    // Called with the certification id, this task's stage sort and
                                    // its task sort. Every task it returns must carry a status-4
                                    // user task for a user to stay in the waiting list.
                                    List<TrainingJobStageTaskVo> jobLessList = jobShiftTaskMapper.selectJobLessSort(jobCertification.getId(),jobStage.getStageSort(),jobStageTask.getTaskSort());
                                    if (!CollectionUtils.isEmpty(jobLessList) && !CollectionUtils.isEmpty(waitList)){
                                        List<Integer>  jobTaskIdList = jobLessList.stream().map(TrainingJobStageTask::getId).collect(Collectors.toList());
                                        // Iterates a snapshot, so removing from waitList inside
                                        // the loop does not disturb the indexes being walked.
                                        List<Integer>  waitsList=  new ArrayList<>(waitList);
                                        for (int i = 0 ; i < waitsList.size() ; i++){
                                            LambdaQueryWrapper<TrainingJobUserTask> jobUserTaskWrapper = new LambdaQueryWrapper<>();
                                            jobUserTaskWrapper.eq(TrainingJobUserTask::getTaskStatus,4);
                                            jobUserTaskWrapper.eq(TrainingJobUserTask::getUserId,waitsList.get(i));
                                            jobUserTaskWrapper.in(TrainingJobUserTask::getStageTaskId,jobTaskIdList);
                                            // One query per waiting user: that user's status-4
                                            // user tasks among the returned task ids.
                                            List<TrainingJobUserTask> list = jobUserTaskMapper.selectList(jobUserTaskWrapper);
                                            if (CollectionUtils.isEmpty(list)){
                                                // remove receives an Integer, so the remove(Object)
                                                // overload applies and the user id value is removed,
                                                // not the element at that position.
                                                waitList.remove(waitsList.get(i));
                                            }
                                            else {
                                                // A user stays only with at least as many status-4
                                                // rows as there are returned tasks. Example: three
                                                // returned tasks with status 4 on two gives 2 < 3,
                                                // so the user is removed.
                                                if (list.size() < jobTaskIdList.size()) {
                                                    waitList.remove(waitsList.get(i));
                                                }
                                            }
                                        }
                                    }

                                    // Threshold check: with joinNumber 5, four waiting users send
                                    // nothing, while five or more trigger the reminder.
                                    if (!CollectionUtils.isEmpty(waitList) && waitList.size() >= joinNumber) {
                                        // Without a creator there is no recipient, so this stage
                                        // task is skipped and the loop moves to the next one.
                                        if (StringUtils.isEmpty(jobStageTask.getCreater())) {
                                            continue;
                                        }
                                        TrainingJobStageTaskVo jobStageTaskVo = new TrainingJobStageTaskVo();
                                        // The VO starts as a copy of the stage task, so its id is
                                        // the stage task id used as the message object id below.
                                        BeanUtils.copyProperties(jobStageTask, jobStageTaskVo);
                                        jobStageTaskVo.setTitle("组织线下班提醒");
                                        jobStageTaskVo.setPostId(jobCertification.getPostId());
                                        jobStageTaskVo.setName(jobCertification.getCertificationName());
                                        //异步后台推送
                                        CommonUtil.handleTask(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs inside the handed-off Runnable and reads only
                                                // effectively final locals captured when the
                                                // Runnable was created, so later loop iterations
                                                // cannot change what it sends.
                                                TaskMessageBody body = new TaskMessageBody();
                                                body.setType(84);
                                                body.setTaskJson(JSONObject.toJSONString(jobStageTaskVo));
                                                // The number in the text is joinNumber, the
                                                // threshold, and the i18n argument string carries
                                                // the certification name, joinNumber and task name
                                                // joined by commas.
                                                String text = "您负责的" + "《" + jobCertification.getCertificationName() + "》认证中，已有" + joinNumber + "人待组织参加" + "《" + jobStageTask.getTaskName() + "》，请于web端及时安排线下班~";
                                                try {
                                                    jPushService.sendWebSocket("组织线下班提醒", text, jobStageTask.getCreater(),
                                                            jobCertification.getEnterpriseId(), jobStageTaskVo.getId(),
                                                            "TYPE_OFFLINETASK_SYSTEM", JSONObject.toJSONString(jobStageTaskVo), null, 1, 1,
                                                            "training.job.shift.push.data", jobCertification.getCertificationName() + "," + joinNumber + "," + jobStageTask.getTaskName());

                                                    jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY,"TYPE_OFFLINETASK_SYSTEM",
                                                            jobStageTask.getCreater(),"组织线下班提醒",text,body);

                                                    log.info("--推送人--"+jobStageTask.getCreater());
                                                } catch (Exception e) {
                                                    // Failures inside the Runnable are logged here and
                                                    // go no further.
                                                    log.error("岗位认证中待组织人数定时推送:", e.getMessage());
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                        }
                    }
                }
            }


        }catch (Exception e){
            // Any exception in the scan ends the whole pass and is logged with the current time.
            log.error("PushManagerByOrganize: "+ DateUtils.format(new Date()),e);
        }
        log.info("PushManagerByOrganize end");
    }

    /**
     * Moves courses through their time states and announces newly started ones. Courses at status
     * 1 whose start has passed go to 2; courses at status 2 whose end has passed go to 3, and each
     * then gets updateRoleUsersByClose. For courses moved to 2 in this run with isPush 1, the
     * audience is resolved and one bulk push per course goes to CommonUtil.handleTask. The two
     * sections have separate try blocks.
     */
    @Override
    public void trainingCourseStatusStart() {
        // Declared outside the first try so the push section can reuse the courses just started;
        // it stays empty if the select fails, which leaves nothing to push.
        List<TrainingCourse> courseList = new ArrayList<>();
        //开始时间
        try {
            // One partial entity serves both updates. Only status is set, first to 2 and later to
            // 3, so each update writes that single column for the matched ids.
            TrainingCourse course = new TrainingCourse();
            course.setStatus(2);
            LambdaQueryWrapper<TrainingCourse> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingCourse::getStatus, 1);
            wrapper.isNotNull(TrainingCourse::getStartTime);
            wrapper.le(TrainingCourse::getStartTime,new Date());
            courseList = courseMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(courseList)) {
                List<Integer> courseIdList = courseList.stream().map(TrainingCourse::getId).distinct().collect(Collectors.toList());
                LambdaUpdateWrapper<TrainingCourse> wrapper1 = new LambdaUpdateWrapper<>();
                wrapper1.in(TrainingCourse::getId,courseIdList);
                courseMapper.update(course,wrapper1);
            }
            //结束时间
            LambdaQueryWrapper<TrainingCourse> wrapper3 = new LambdaQueryWrapper<>();
            // Runs after the start update, so a course whose start and end have both passed goes
            // from 1 to 2 to 3 in one run and is still in courseList for the start push.
            wrapper3.eq(TrainingCourse::getStatus, 2);
            wrapper3.isNotNull(TrainingCourse::getEndTime);
            wrapper3.le(TrainingCourse::getEndTime, new Date());
            List<TrainingCourse> courses = courseMapper.selectList(wrapper3);
            if (!CollectionUtils.isEmpty(courses)) {
                List<Integer> courseIdList = courses.stream().map(TrainingCourse::getId).distinct().collect(Collectors.toList());
                course.setStatus(3);
                LambdaUpdateWrapper<TrainingCourse> wrapper2 = new LambdaUpdateWrapper<>();
                wrapper2.in(TrainingCourse::getId, courseIdList);
                courseMapper.update(course, wrapper2);

                // courseIdList is non-empty whenever courses is; each closed course gets
                // updateRoleUsersByClose with a null second argument and its own enterprise id.
                if (!CollectionUtils.isEmpty(courseIdList)) {
                    for (TrainingCourse trainingCourse : courses) {
                        courseService.updateRoleUsersByClose(trainingCourse.getId(),null,trainingCourse.getEnterpriseId());
                    }
                }
            }

        }
        catch (Exception e){
            log.error("trainingCourseStatusStart",e);
        }

        //课程开始时推送
        try {
            if (!CollectionUtils.isEmpty(courseList)) {
                List<Integer> courseIds = courseList.stream().map(TrainingCourse::getId).distinct().collect(Collectors.toList());
                LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingCourseUser::getCourseType, 1);
                wrapper1.in(TrainingCourseUser::getCourseId, courseIds);
                // Assignment rows of courseType 1 for all started courses, fetched in one query
                // and grouped by course id below.
                List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper1);

                Map<Integer, List<TrainingCourseUser>> map = new HashMap<>();
                if (!CollectionUtils.isEmpty(courseUserList)) {
                    map = courseUserList.stream().collect(Collectors.groupingBy(TrainingCourseUser::getCourseId));
                }

                for (TrainingCourse course : courseList) {

                    // For an Integer, Spring's StringUtils.isEmpty is true only for null, so
                    // isPush is checked for null before being compared with 1.
                    if (!StringUtils.isEmpty(course.getIsPush()) && course.getIsPush() == 1) {
                        List<Integer> userIds = new ArrayList<>();
                        // appointType 1 expands the course's assignment rows, while any other
                        // value targets every user getSimpleUserByKeyWord returns for the
                        // enterprise. A type-1 course with no assignment rows ends with an empty
                        // list and sends nothing.
                        if (!StringUtils.isEmpty(map) && course.getAppointType() == 1) {
                            //多人，获取所有用户
                            List<TrainingCourseUser> courseUsers = map.get(course.getId());
                            if (!CollectionUtils.isEmpty(courseUsers)) {

                                // Each assignment row may name a user, a role, a tag or an
                                // organization. The four id lists are collected separately with
                                // nulls dropped, and each non-empty list is resolved by its own
                                // remote call.
                                List<Integer> userIds1 = courseUsers.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                                List<Integer> roleIds = courseUsers.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                                List<Integer> tagIds = courseUsers.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                                List<String> orgIds = courseUsers.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                                if (!CollectionUtils.isEmpty(userIds1)) {
                                    userIds.addAll(userIds1);
                                }

                                if (!CollectionUtils.isEmpty(roleIds)) {
                                    // Role ids are joined into a comma string for
                                    // getUserByRoleIds, so [3, 8] becomes '3,8'.
                                    String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                                    com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, course.getEnterpriseId());

                                    if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                                        List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                                        userIds.addAll(pojo);
                                    }

                                }
                                if (!CollectionUtils.isEmpty(tagIds)) {
                                    DepAndTagsPojo pojo = new DepAndTagsPojo();
                                    pojo.setGroupId(course.getEnterpriseId());
                                    pojo.setTagIds(tagIds);
                                    // The course creator is passed as the requesting user for the
                                    // tag lookup.
                                    pojo.setUserId(course.getCreater());
                                    BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                                    if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                                        for (Map<String, Object> tagMap : tagResult.getData()) {
                                            // Each tag result's 'id' value is cast to Integer and
                                            // added as it is.
                                            Integer id = (Integer) tagMap.get("id");
                                            userIds.add(id);
                                        }
                                    }
                                }
                                if (!CollectionUtils.isEmpty(orgIds)) {
                                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                                    mo.setGroupId(course.getEnterpriseId());
                                    mo.setOrganizeIds(orgIds);
                                    BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                                    if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                                        // Organization results are deduplicated among themselves
                                        // but userIds as a whole is not. A user reached through
                                        // two routes appears twice in the list passed to
                                        // pushNotificationAll.
                                        List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                                        userIds.addAll(users);
                                    }
                                }

                            }
                        }
                        else {
                            //全员，直接推送
                            BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(course.getEnterpriseId(), null, null);
                            if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                                // Replaces rather than appends: in this branch userIds is exactly
                                // the distinct ids returned.
                                userIds =  base.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
                            }
                        }
                        if (!CollectionUtils.isEmpty(userIds)) {
                            // userIds is reassigned above, so an effectively final copy is needed
                            // for capture by the anonymous Runnable.
                            List<Integer> finalUserIds = userIds;
                            //异步推送
                            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            // Errors inside the Runnable are logged there and never reach the
                            // outer catch.
                            CommonUtil.handleTask(new Runnable() {
                                @Override
                                public void run() {
                                    TrainingCourseMobile push = new TrainingCourseMobile();
                                    // The course is copied into the mobile VO that becomes the
                                    // type-98 task JSON.
                                    BeanUtils.copyProperties(course, push);

                                    try {
                                        TaskMessageBody body = new TaskMessageBody();
                                        body.setType(98);
                                        body.setTaskJson(JSONObject.toJSONString(push));

                                        // One call covers the whole user list; the text shows the
                                        // course's start and end formatted as yyyy-MM-dd HH:mm.
                                        jPushService.pushNotificationAll(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_COURSE_SYSTEM",
                                                finalUserIds, course.getCourseName(), "您有一个新的培训任务，请尽快完成~\n有效期：" + format1.format(course.getStartTime()) + " 至 " + format1.format(course.getEndTime()), body);
                                    } catch (Exception e) {
                                        log.error("推送培训计划",e);
                                    }
                                }
                            });

                        }
                    }

                }

            }
        }catch (Exception e){
            log.error("pushCourseTask",e);

        }

    }


    /**
     * 统计在最近5分钟内开始的考试，向参考人员进行消息推送
     */
    @Override
    public void sendTrainingNotify() {
        Date now = new Date();
        // Window of the last five minutes: a run at 10:00 covers papers starting from 09:55
        // through 10:00. BETWEEN is inclusive at both ends, so a start exactly on a boundary can
        // match two runs made five minutes apart.
        Date newDate = DateUtils.addMinute(now, -5);
        String zName = " 至 ";
        //paperState为1或2，isTraining为0，startTime在最近5分钟内，isRemindExaming在循环中判断
        LambdaQueryWrapper<TrainingPaper> wrapper = new LambdaQueryWrapper<>();
        // SQL keeps papers with isTraining 0, paperState 1 or 2 and a null projectShow;
        // isRemindExaming is tested per paper in the loop instead.
        wrapper.eq(TrainingPaper::getIsTraining, 0);
        wrapper.between(TrainingPaper::getStartTime, newDate, now);
        List<Integer> stateList = new ArrayList<>();
        stateList.add(1);
        stateList.add(2);
        wrapper.in(TrainingPaper::getPaperState, stateList);
        wrapper.isNull(TrainingPaper::getProjectShow);
        List<TrainingPaper> list = paperMapper.selectList(wrapper);
        for (TrainingPaper trainingPaper : list) {
            // Only papers whose isRemindExaming equals 1 are notified.
            if (!trainingPaper.getIsRemindExaming().equals(1)) {
                continue;
            }
            List<Integer> allUsers = new ArrayList<>();
            // A null lookLevel targets every user of the enterprise, and the paper is skipped if
            // that lookup returns nothing. Any non-null level reads the paper's assignment rows
            // instead.
            if (trainingPaper.getLookLevel() == null) {
                BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> baseResult = userApi.getUserByGroupIdAndKey(null, trainingPaper.getEnterpriseId(), null, null, null,0);
                if (baseResult == null || CollectionUtils.isEmpty(baseResult.getData())) {
                    continue;
                }
                List<com.teldatro.organize.common.model.pojo.UsersPojo> usersPojoList = baseResult.getData();
                allUsers = usersPojoList.stream().map(com.teldatro.organize.common.model.pojo.UsersPojo::getId).collect(Collectors.toList());
            } else {
                //手动
                LambdaQueryWrapper<TrainingPaperUser> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(TrainingPaperUser::getPaperId, trainingPaper.getId());
                List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(userWrapper);

                // Assignment rows are split into direct user, role, tag and organization ids; each
                // non-empty list adds users through its own lookup.
                List<Integer> userIds1 = paperUserList.stream().map(TrainingPaperUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<Integer> roleIds = paperUserList.stream().map(TrainingPaperUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<Integer> tagIds = paperUserList.stream().map(TrainingPaperUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<String> orgIds = paperUserList.stream().map(TrainingPaperUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(userIds1)) {
                    allUsers.addAll(userIds1);
                }

                if (!CollectionUtils.isEmpty(roleIds)) {
                    String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                    com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = priUserApi.getUserByRoleIds(roleIdStr, trainingPaper.getEnterpriseId());

                    if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                        List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                        allUsers.addAll(pojo);
                    }

                }
                if (!CollectionUtils.isEmpty(tagIds)) {
                    DepAndTagsPojo pojo = new DepAndTagsPojo();
                    pojo.setGroupId(trainingPaper.getEnterpriseId());
                    pojo.setTagIds(tagIds);
                    // For papers the tag lookup runs on behalf of the paper's updater, where the
                    // course methods use the creator.
                    pojo.setUserId(trainingPaper.getUpdater());
                    BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                    if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                        for (Map<String, Object> map : tagResult.getData()) {
                            Integer id = (Integer) map.get("id");
                            allUsers.add(id);
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(orgIds)) {
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(trainingPaper.getEnterpriseId());
                    mo.setOrganizeIds(orgIds);
                    BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                        List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                        allUsers.addAll(users);
                    }
                }

            }
            // allUsers is not deduplicated in this method. A user listed directly and also reached
            // through a role receives the message once per occurrence.
            for (Integer vo : allUsers) {
                TitleVo paperVo = new TitleVo();
                paperVo.setTitle(trainingPaper.getTitle());
                paperVo.setExamId(trainingPaper.getExamId());
                paperVo.setId(trainingPaper.getId());
                // id and paperId both hold the paper id; the message type is 64.
                paperVo.setPaperId(trainingPaper.getId());
                paperVo.setEnterpriseId(trainingPaper.getEnterpriseId());
                TaskMessageBody body = new TaskMessageBody();
                body.setType(64);
                body.setTaskJson(JSONObject.toJSONString(paperVo));
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // With an end time the text shows start to end; without one it ends in '不限时'.
                    // Both sends share one try, so a failure is logged for that user and the loop
                    // continues.
                    if (trainingPaper.getEndTime() != null) {
                        jPushService.sendWebSocket(trainingPaper.getTitle(), "考试已开始，请尽快完成~\n有效期" + format.format(trainingPaper.getStartTime()) + zName + format.format(trainingPaper.getEndTime()), vo, trainingPaper.getEnterpriseId(), trainingPaper.getId(), "TYPE_PAPER_SYSTEM", JSONObject.toJSONString(paperVo), trainingPaper.getEndTime(), 1, 0,
                                "training.paper.exam.started",null);
                        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_PAPER_SYSTEM",
                                vo, trainingPaper.getTitle(),
                                "考试已开始，请尽快完成~\n有效期" + format.format(trainingPaper.getStartTime()) + zName + format.format(trainingPaper.getEndTime()), body);
                    } else {
                        jPushService.sendWebSocket(trainingPaper.getTitle(), "考试已开始，请尽快完成~\n有效期" + format.format(trainingPaper.getStartTime()) + zName + " 不限时", vo, trainingPaper.getEnterpriseId(), trainingPaper.getId(), "TYPE_PAPER_SYSTEM", JSONObject.toJSONString(paperVo), trainingPaper.getEndTime(), 1, 0,
                                        "training.paper.exam.started",null);
                        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_PAPER_SYSTEM",
                                        vo, trainingPaper.getTitle(),
                                        "考试已开始，请尽快完成~\n有效期" + format.format(trainingPaper.getStartTime()) + zName + " 不限时", body);

                    }
                    log.info("sendTrainingNotify:paperId=" + paperVo.getId() + ",userId=" + vo);
                } catch (Exception e) {
                    log.error("考试定时推送", e);
                }
            }

        }
    }

    /**
     * 统计提醒时间落在未来5分钟内的考试，进行考前消息推送
     */
    @Override
    public void sendTrainingRemindExampre() {
        Date now = new Date();
        // newDate lies five minutes ahead. A paper qualifies when its reminder moment, start time
        // minus remindExampreHour hours, falls strictly between now and newDate.
        Date newDate = DateUtils.addMinute(now, 5);
        // {0} is the hour count, {1} a line break, {2} the start and {3} the end; the second
        // template serves papers without an end time and has no {3}.
        String one = "考试{0}小时后开始，请及时参加~{1}有效期：{2} 至 {3}";
        String two = "考试{0}小时后开始，请及时参加~{1}有效期：{2} 至 不限时";
        //paperState为1或2，isTraining为0，isRemindExampre为1
        LambdaQueryWrapper<TrainingPaper> wrapper = new LambdaQueryWrapper<>();
        // The remind flag is filtered in SQL, but no time condition is. Every flagged paper in
        // state 1 or 2 is loaded each run, and the window is applied in Java.
        wrapper.eq(TrainingPaper::getIsTraining, 0);
        wrapper.eq(TrainingPaper::getIsRemindExampre, 1);
        List<Integer> stateList = new ArrayList<>();
        stateList.add(1);
        stateList.add(2);
        wrapper.in(TrainingPaper::getPaperState, stateList);
        wrapper.isNull(TrainingPaper::getProjectShow);
        List<TrainingPaper> list = paperMapper.selectList(wrapper);
        for (TrainingPaper trainingPaper : list) {
            // A paper without a start time or a reminder hour has no reminder moment and is
            // skipped.
            if (trainingPaper.getStartTime() == null || trainingPaper.getRemindExampreHour() == null) {
                continue;
            }
            //现在时间<startTime-hour<现在时间+5分钟
            if (!now.before(DateUtils.addHour(trainingPaper.getStartTime(), -trainingPaper.getRemindExampreHour()))) {
                continue;
            }
            // Example: start 14:00 with remindExampreHour 2 gives a moment of 12:00. A run at
            // 11:57 has newDate 12:02 and sends. A run at 12:00 fails the strict before test, so
            // only runs in the five minutes before 12:00 send.
            if (!newDate.after(DateUtils.addHour(trainingPaper.getStartTime(), -trainingPaper.getRemindExampreHour()))) {
                continue;
            }

            // Audience resolution as in sendTrainingNotify: the whole enterprise for a null
            // lookLevel, otherwise the expanded assignment rows, with no deduplication.
            List<Integer> allUsers = new ArrayList<>();
            if (trainingPaper.getLookLevel() == null) {
                //查找企业下所有用户
                BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> baseResult = userApi.getUserByGroupIdAndKey(null, trainingPaper.getEnterpriseId(), null, null, null,0);
                if (baseResult == null || CollectionUtils.isEmpty(baseResult.getData())) {
                    continue;
                }
                List<com.teldatro.organize.common.model.pojo.UsersPojo> usersPojoList = baseResult.getData();
                allUsers = usersPojoList.stream().map(com.teldatro.organize.common.model.pojo.UsersPojo::getId).collect(Collectors.toList());
            } else {
                //手动
                LambdaQueryWrapper<TrainingPaperUser> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(TrainingPaperUser::getPaperId, trainingPaper.getId());
                List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(userWrapper);

                List<Integer> userIds1 = paperUserList.stream().map(TrainingPaperUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<Integer> roleIds = paperUserList.stream().map(TrainingPaperUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<Integer> tagIds = paperUserList.stream().map(TrainingPaperUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<String> orgIds = paperUserList.stream().map(TrainingPaperUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(userIds1)) {
                    allUsers.addAll(userIds1);
                }

                if (!CollectionUtils.isEmpty(roleIds)) {
                    String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                    com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = priUserApi.getUserByRoleIds(roleIdStr, trainingPaper.getEnterpriseId());

                    if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                        List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                        allUsers.addAll(pojo);
                    }

                }
                if (!CollectionUtils.isEmpty(tagIds)) {
                    DepAndTagsPojo pojo = new DepAndTagsPojo();
                    pojo.setGroupId(trainingPaper.getEnterpriseId());
                    pojo.setTagIds(tagIds);
                    pojo.setUserId(trainingPaper.getUpdater());
                    BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                    if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                        for (Map<String, Object> map : tagResult.getData()) {
                            Integer id = (Integer) map.get("id");
                            allUsers.add(id);
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(orgIds)) {
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(trainingPaper.getEnterpriseId());
                    mo.setOrganizeIds(orgIds);
                    BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                        List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                        allUsers.addAll(users);
                    }
                }

            }
            for (Integer vo : allUsers) {
                TitleVo paperVo = new TitleVo();
                paperVo.setTitle(trainingPaper.getTitle());
                paperVo.setExamId(trainingPaper.getExamId());
                paperVo.setId(trainingPaper.getId());
                paperVo.setPaperId(trainingPaper.getId());
                paperVo.setEnterpriseId(trainingPaper.getEnterpriseId());
                TaskMessageBody body = new TaskMessageBody();
                body.setType(64);
                body.setTaskJson(JSONObject.toJSONString(paperVo));
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    if (trainingPaper.getEndTime() != null) {
                        // The i18n argument string joins the values with commas and keeps the line
                        // break as its own item, so hour 2 yields 2, a line break, then start and
                        // end.
                        jPushService.sendWebSocket(trainingPaper.getTitle(), MessageFormat.format(one, trainingPaper.getRemindExampreHour(), "\n", format.format(trainingPaper.getStartTime()), format.format(trainingPaper.getEndTime())), vo, trainingPaper.getEnterpriseId(), trainingPaper.getId(), "TYPE_PAPER_SYSTEM", JSONObject.toJSONString(paperVo), trainingPaper.getEndTime(), 1, 0,
                                        "training.paper.schedule.content.one",trainingPaper.getRemindExampreHour()+",\n"+","+format.format(trainingPaper.getStartTime())+","+format.format(trainingPaper.getEndTime()));
                        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_PAPER_SYSTEM",
                                        vo, trainingPaper.getTitle(),
                                        MessageFormat.format(one, trainingPaper.getRemindExampreHour(), "\n", format.format(trainingPaper.getStartTime()), format.format(trainingPaper.getEndTime())), body);

                    } else {
                        jPushService.sendWebSocket(trainingPaper.getTitle(), MessageFormat.format(two, trainingPaper.getRemindExampreHour(), "\n", format.format(trainingPaper.getStartTime())), vo, trainingPaper.getEnterpriseId(), trainingPaper.getId(), "TYPE_PAPER_SYSTEM", JSONObject.toJSONString(paperVo), trainingPaper.getEndTime(), 1, 0,
                                        "training.paper.schedule.content.two",trainingPaper.getRemindExampreHour()+",\n"+","+format.format(trainingPaper.getStartTime()));
                        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_PAPER_SYSTEM",
                                        vo, trainingPaper.getTitle(),
                                        MessageFormat.format(two, trainingPaper.getRemindExampreHour(), "\n", format.format(trainingPaper.getStartTime())), body);

                    }
                    log.info("sendTrainingRemindExampre:paperId=" + paperVo.getId() + ",userId=" + vo);
                } catch (Exception e) {
                    log.error("考试定时推送", e);
                }
            }

        }
    }

    /**
     * 对开启未考试提醒的考试，向尚未参加考试的人进行消息推送
     */
    @Override
    public void sendTrainingRemindUnexamDays() {
        //paperState为1或2，isTraining为0，endTime不为空
        LambdaQueryWrapper<TrainingPaper> wrapper = new LambdaQueryWrapper<>();
        // Sends a 'not yet taken' reminder on every run for each paper with isRemindUnexamDays 1,
        // with no time window. How often a user is reminded therefore depends only on how often
        // this method is called. Candidates have isTraining 0, an end time, paperState 1 or 2 and
        // no projectShow.
        wrapper.eq(TrainingPaper::getIsTraining, 0);
        wrapper.isNotNull(TrainingPaper::getEndTime);
        List<Integer> stateList = new ArrayList<>();
        stateList.add(1);
        stateList.add(2);
        wrapper.in(TrainingPaper::getPaperState, stateList);
        wrapper.isNull(TrainingPaper::getProjectShow);
        List<TrainingPaper> list = paperMapper.selectList(wrapper);
        String zName = " 至 ";

        for (TrainingPaper trainingPaper : list) {
            if (!trainingPaper.getIsRemindUnexamDays().equals(1)) {
                continue;
            }

            List<Integer> allUsers = new ArrayList<>();
            if (trainingPaper.getLookLevel() == null) {
                //查找企业下所有用户
                BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> baseResult = userApi.getUserByGroupIdAndKey(null, trainingPaper.getEnterpriseId(), null, null, null,0);
                if (baseResult == null || CollectionUtils.isEmpty(baseResult.getData())) {
                    continue;
                }
                List<com.teldatro.organize.common.model.pojo.UsersPojo> usersPojoList = baseResult.getData();
                allUsers = usersPojoList.stream().map(com.teldatro.organize.common.model.pojo.UsersPojo::getId).collect(Collectors.toList());
            } else {
                //手动
                LambdaQueryWrapper<TrainingPaperUser> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(TrainingPaperUser::getPaperId, trainingPaper.getId());
                List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(userWrapper);

                List<Integer> userIds1 = paperUserList.stream().map(TrainingPaperUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<Integer> roleIds = paperUserList.stream().map(TrainingPaperUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<Integer> tagIds = paperUserList.stream().map(TrainingPaperUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<String> orgIds = paperUserList.stream().map(TrainingPaperUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(userIds1)) {
                    allUsers.addAll(userIds1);
                }

                if (!CollectionUtils.isEmpty(roleIds)) {
                    String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                    com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = priUserApi.getUserByRoleIds(roleIdStr, trainingPaper.getEnterpriseId());

                    if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                        List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                        allUsers.addAll(pojo);
                    }

                }
                if (!CollectionUtils.isEmpty(tagIds)) {
                    DepAndTagsPojo pojo = new DepAndTagsPojo();
                    pojo.setGroupId(trainingPaper.getEnterpriseId());
                    pojo.setTagIds(tagIds);
                    pojo.setUserId(trainingPaper.getUpdater());
                    BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                    if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                        for (Map<String, Object> map : tagResult.getData()) {
                            Integer id = (Integer) map.get("id");
                            allUsers.add(id);
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(orgIds)) {
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(trainingPaper.getEnterpriseId());
                    mo.setOrganizeIds(orgIds);
                    BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                        List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                        allUsers.addAll(users);
                    }
                }

            }

            // An empty audience skips the paper before any per-user query.
            if (CollectionUtils.isEmpty(allUsers)){
                continue;
            }
            // Among the paper reminders, only this one deduplicates its audience, so each user
            // gets at most one message per paper per run.
            allUsers = allUsers.stream().distinct().collect(Collectors.toList());

            for (Integer vo : allUsers) {
                LambdaQueryWrapper<TrainingUserPaper> upWrapper = new LambdaQueryWrapper();
                upWrapper.eq(TrainingUserPaper::getTrainingPaperId, trainingPaper.getId());
                upWrapper.eq(TrainingUserPaper::getUserId, vo);
                // One query per user per paper; any TrainingUserPaper row for this paper and user,
                // whatever its content, suppresses the reminder.
                List<TrainingUserPaper> upList = trainingUserPaperMapper.selectList(upWrapper);
                if (CollectionUtils.isEmpty(upList)) {
                    TitleVo paperVo = new TitleVo();
                    paperVo.setTitle(trainingPaper.getTitle());
                    paperVo.setExamId(trainingPaper.getExamId());
                    paperVo.setId(trainingPaper.getId());
                    paperVo.setPaperId(trainingPaper.getId());
                    paperVo.setEnterpriseId(trainingPaper.getEnterpriseId());
                    TaskMessageBody body = new TaskMessageBody();
                    body.setType(64);
                    body.setTaskJson(JSONObject.toJSONString(paperVo));
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                        if (trainingPaper.getEndTime() != null) {
                            jPushService.sendWebSocket(trainingPaper.getTitle(), "您还没有考试，请尽快完成哦~\n有效期：" + format.format(trainingPaper.getStartTime()) + zName + format.format(trainingPaper.getEndTime()), vo, trainingPaper.getEnterpriseId(), trainingPaper.getId(), "TYPE_PAPER_SYSTEM", JSONObject.toJSONString(paperVo), trainingPaper.getEndTime(), 1, 0,
                                            "training.paper.exam.content.one",null);
                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_PAPER_SYSTEM",
                                    vo, trainingPaper.getTitle(),
                                    "您还没有考试，请尽快完成哦~\n有效期：" + format.format(trainingPaper.getStartTime()) + zName + format.format(trainingPaper.getEndTime()), body);

                        } else {
                            jPushService.sendWebSocket(trainingPaper.getTitle(), "您还没有考试，请尽快完成哦~\n有效期：" + format.format(trainingPaper.getStartTime()) + zName + " 不限时", vo, trainingPaper.getEnterpriseId(), trainingPaper.getId(), "TYPE_PAPER_SYSTEM", JSONObject.toJSONString(paperVo), trainingPaper.getEndTime(), 1, 0,
                                            "training.paper.exam.content.one",null);
                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_PAPER_SYSTEM",
                                        vo, trainingPaper.getTitle(),
                                        "您还没有考试，请尽快完成哦~\n有效期：" + format.format(trainingPaper.getStartTime()) + zName + " 不限时", body);

                        }
                        log.info("sendTrainingRemindUnexamDays:paperId=" + paperVo.getId() + ",userId=" + vo);
                    } catch (Exception e) {
                        log.error("考试定时推送", e);
                    }
                }
            }
        }
    }

    /**
     * 统计截止提醒时间落在未来5分钟内的考试，向未考试的人进行消息推送
     */
    @Override
    public void sendTrainingUnexam() {
        Date now = new Date();
        // The reminder moment is the end time minus remindUnexamHour hours. The paper qualifies
        // when that moment falls strictly between now and now plus five minutes, and only users
        // without a TrainingUserPaper row are messaged.
        Date newDate = DateUtils.addMinute(now, 5);
        // {0} is remindUnexamHour, {1} a line break, {2} and {3} the start and end.
        String three = "考试{0}小时后截止，请尽快完成！{1}有效期：{2} 至 {3}";
        String four = "考试{0}小时后截止，请尽快完成！{1}有效期：{2} 至 不限时";

        //paperState为1或2，isTraining为0，isRemindExampre为1
        LambdaQueryWrapper<TrainingPaper> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingPaper::getIsTraining, 0);
        wrapper.eq(TrainingPaper::getIsRemindExampre, 1);
        List<Integer> stateList = new ArrayList<>();
        stateList.add(1);
        stateList.add(2);
        wrapper.in(TrainingPaper::getPaperState, stateList);
        wrapper.isNull(TrainingPaper::getProjectShow);
        List<TrainingPaper> list = paperMapper.selectList(wrapper);
        for (TrainingPaper trainingPaper : list) {
            // Example: end 18:00 with remindUnexamHour 3 gives 15:00, so runs from 14:55 up to
            // just before 15:00 send and a run at 15:00 does not. A missing end time or hour skips
            // the paper.
            if (trainingPaper.getEndTime() == null || trainingPaper.getRemindUnexamHour() == null) {
                continue;
            }
            //现在时间<endTime-hour<现在时间+5分钟
            if (!now.before(DateUtils.addHour(trainingPaper.getEndTime(), -trainingPaper.getRemindUnexamHour()))) {
                continue;
            }
            if (!newDate.after(DateUtils.addHour(trainingPaper.getEndTime(), -trainingPaper.getRemindUnexamHour()))) {
                continue;
            }

            List<Integer> allUsers = new ArrayList<>();
            if (trainingPaper.getLookLevel() == null) {
                //查找企业下所有用户
                BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> baseResult = userApi.getUserByGroupIdAndKey(null, trainingPaper.getEnterpriseId(), null, null, null,0);
                if (baseResult == null || CollectionUtils.isEmpty(baseResult.getData())) {
                    continue;
                }
                List<com.teldatro.organize.common.model.pojo.UsersPojo> usersPojoList = baseResult.getData();
                allUsers = usersPojoList.stream().map(com.teldatro.organize.common.model.pojo.UsersPojo::getId).collect(Collectors.toList());
            } else {
                //手动
                LambdaQueryWrapper<TrainingPaperUser> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(TrainingPaperUser::getPaperId, trainingPaper.getId());
                List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(userWrapper);

                List<Integer> userIds1 = paperUserList.stream().map(TrainingPaperUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<Integer> roleIds = paperUserList.stream().map(TrainingPaperUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<Integer> tagIds = paperUserList.stream().map(TrainingPaperUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<String> orgIds = paperUserList.stream().map(TrainingPaperUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(userIds1)) {
                    allUsers.addAll(userIds1);
                }

                if (!CollectionUtils.isEmpty(roleIds)) {
                    String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                    com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = priUserApi.getUserByRoleIds(roleIdStr, trainingPaper.getEnterpriseId());

                    if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                        List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                        allUsers.addAll(pojo);
                    }

                }
                if (!CollectionUtils.isEmpty(tagIds)) {
                    DepAndTagsPojo pojo = new DepAndTagsPojo();
                    pojo.setGroupId(trainingPaper.getEnterpriseId());
                    pojo.setTagIds(tagIds);
                    pojo.setUserId(trainingPaper.getUpdater());
                    BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                    if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                        for (Map<String, Object> map : tagResult.getData()) {
                            Integer id = (Integer) map.get("id");
                            allUsers.add(id);
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(orgIds)) {
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(trainingPaper.getEnterpriseId());
                    mo.setOrganizeIds(orgIds);
                    BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                        List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                        allUsers.addAll(users);
                    }
                }

            }

            // allUsers may contain repeats here; each occurrence triggers its own
            // TrainingUserPaper query and, if none is found, its own message.
            for (Integer vo : allUsers) {
                LambdaQueryWrapper<TrainingUserPaper> upWrapper = new LambdaQueryWrapper();
                upWrapper.eq(TrainingUserPaper::getTrainingPaperId, trainingPaper.getId());
                upWrapper.eq(TrainingUserPaper::getUserId, vo);
                List<TrainingUserPaper> upList = trainingUserPaperMapper.selectList(upWrapper);
                if (CollectionUtils.isEmpty(upList)) {
                    TitleVo paperVo = new TitleVo();
                    paperVo.setTitle(trainingPaper.getTitle());
                    paperVo.setExamId(trainingPaper.getExamId());
                    paperVo.setId(trainingPaper.getId());
                    paperVo.setPaperId(trainingPaper.getId());
                    paperVo.setEnterpriseId(trainingPaper.getEnterpriseId());
                    TaskMessageBody body = new TaskMessageBody();
                    body.setType(64);
                    body.setTaskJson(JSONObject.toJSONString(paperVo));
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        if (trainingPaper.getEndTime() != null) {
                            // In this reminder both i18n arguments of the websocket message are
                            // null.
                            jPushService.sendWebSocket(trainingPaper.getTitle(), MessageFormat.format(three, trainingPaper.getRemindUnexamHour(), "\n", format.format(trainingPaper.getStartTime()), format.format(trainingPaper.getEndTime())), vo, trainingPaper.getEnterpriseId(), trainingPaper.getId(), "TYPE_PAPER_SYSTEM", JSONObject.toJSONString(paperVo), trainingPaper.getEndTime(), 1, 0, null, null);
                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_PAPER_SYSTEM",
                                          vo, trainingPaper.getTitle(),
                                          MessageFormat.format(three, trainingPaper.getRemindUnexamHour(), "\n", format.format(trainingPaper.getStartTime()), format.format(trainingPaper.getEndTime())), body);
                        } else {
                            jPushService.sendWebSocket(trainingPaper.getTitle(), MessageFormat.format(four, trainingPaper.getRemindUnexamHour(), "\n", format.format(trainingPaper.getStartTime())), vo, trainingPaper.getEnterpriseId(), trainingPaper.getId(), "TYPE_PAPER_SYSTEM", JSONObject.toJSONString(paperVo), trainingPaper.getEndTime(), 1, 0, null, null);
                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_PAPER_SYSTEM",
                                    vo, trainingPaper.getTitle(),
                                    MessageFormat.format(four, trainingPaper.getRemindUnexamHour(), "\n", format.format(trainingPaper.getStartTime())), body);
                        }
                        log.info("sendTrainingUnexam:paperId=" + paperVo.getId() + ",userId=" + vo);
                    } catch (Exception e) {
                        log.error("考试定时推送", e);
                    }
                }
            }

        }
    }

    /**
     * 统计前一天  user_view_time 表数据
     */
    @Override
    public void updateUserView() {
        // Yesterday's bounds, the start and end of the day before now; the remote service performs
        // the actual update for that range.
        Date startTime = DateUtils.getStartTimeOfDay(DateUtils.addDay(new Date(), -1));
        Date endTime = DateUtils.getEndTimeOfDay(DateUtils.addDay(new Date(), -1));
        trainingPaperRemoteService.updateUserView(startTime,endTime);
    }

    @Override
    public void workNotify() {
        // Delegates to the reviewer service; any exception is logged so the caller sees a normal
        // return.
        try {
            trainingWorkReviewerService.workNotify();
        }
        catch (Exception e){
            log.error("workNotify",e);
        }
    }

    @Override
    public void updateWorkStatus() {
        // One captured now drives both passes. Works at status 1 that have started and not yet
        // ended become 2. Every work whose end is before now becomes 3, whatever its current
        // status.
        Date now = new Date();
        LambdaQueryWrapper<TrainingWork> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingWork::getStatus, 1);
        wrapper1.isNotNull(TrainingWork::getStartTime);
        wrapper1.le(TrainingWork::getStartTime,now);
        // ge on endTime also excludes works without an end time, since a NULL comparison is never
        // true in SQL; such works stay at status 1 after they start.
        wrapper1.ge(TrainingWork::getEndTime,now);

        // The select only tests whether anything matches. The update repeats the same conditions
        // and writes status 2 through set, with a null entity.
        List<TrainingWork> trainingWorks = trainingWorkMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(trainingWorks)){
            LambdaUpdateWrapper<TrainingWork> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingWork::getStatus, 1);
            wrapper2.isNotNull(TrainingWork::getStartTime);
            wrapper2.le(TrainingWork::getStartTime,now);
            wrapper2.ge(TrainingWork::getEndTime,now);
            wrapper2.set(TrainingWork::getStatus,2);
            trainingWorkMapper.update(null,wrapper2);
        }

        // Selection uses le but the update uses lt. A work ending exactly at now is found but not
        // changed in this run; the next run changes it once its end is strictly past.
        LambdaQueryWrapper<TrainingWork> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.isNotNull(TrainingWork::getEndTime);
        wrapper3.le(TrainingWork::getEndTime,now);
        List<TrainingWork> trainingWorkList = trainingWorkMapper.selectList(wrapper3);
        if (!CollectionUtils.isEmpty(trainingWorkList)){
            LambdaUpdateWrapper<TrainingWork> wrapper4 = new LambdaUpdateWrapper<>();
            wrapper4.isNotNull(TrainingWork::getEndTime);
            wrapper4.lt(TrainingWork::getEndTime,now);
            wrapper4.set(TrainingWork::getStatus,3);
            // No status condition applies, so works already at 3 are rewritten with the same value
            // on every run.
            trainingWorkMapper.update(null,wrapper4);
        }

    }


    /**
     *距离培训任务开始提醒
     */
    @Override
    public void sendTrainingRemindCoursepre() {
        // Sends a 'starts in N hours' reminder for courses still at status 1 with
        // isRemindCoursepre 1, when start time minus remindCoursepreHour hours falls strictly
        // between now and now plus five minutes. Example: start 09:00 with hour 1 gives 08:00,
        // caught by runs from 07:55 to just before 08:00.
        Date now = new Date();
        Date newDate = DateUtils.addMinute(now, 5);
        LambdaQueryWrapper<TrainingCourse> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingCourse::getIsRemindCoursepre, 1);
        wrapper.eq(TrainingCourse::getStatus,1);
        List<TrainingCourse> list = trainingCourseMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(list)){
            for (TrainingCourse trainingCourse : list) {
                List<Integer> allUsers = new ArrayList<>();
                if (trainingCourse.getStartTime() == null || trainingCourse.getRemindCoursepreHour() == null) {
                    continue;
                }
                //现在时间<startTime-hour<现在时间+5分钟
                if (!now.before(DateUtils.addHour(trainingCourse.getStartTime(), -trainingCourse.getRemindCoursepreHour()))) {
                    continue;
                }
                if (!newDate.after(DateUtils.addHour(trainingCourse.getStartTime(), -trainingCourse.getRemindCoursepreHour()))) {
                    continue;
                }

                // appointType 0 targets the whole enterprise and 1 the expanded courseType-1
                // assignment rows; any other value leaves allUsers empty and nothing is sent for
                // the course.
                if (trainingCourse.getAppointType().equals(0)){
                    BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> baseResult = userApi.getUserByGroupIdAndKey(null, trainingCourse.getEnterpriseId(), null, null, null,0);
                    if (baseResult == null || CollectionUtils.isEmpty(baseResult.getData())) {
                        continue;
                    }
                    List<com.teldatro.organize.common.model.pojo.UsersPojo> usersPojoList = baseResult.getData();
                    allUsers = usersPojoList.stream().map(com.teldatro.organize.common.model.pojo.UsersPojo::getId).collect(Collectors.toList());
                }
                else if (trainingCourse.getAppointType().equals(1)) {
                    LambdaQueryWrapper<TrainingCourseUser> userWrapper = new LambdaQueryWrapper<>();
                    userWrapper.eq(TrainingCourseUser::getCourseId, trainingCourse.getId());
                    userWrapper.eq(TrainingCourseUser::getCourseType,1);
                    List<TrainingCourseUser> courseUserList = trainingCourseUserMapper.selectList(userWrapper);

                    List<Integer> userIds1 = courseUserList.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

                    if (!CollectionUtils.isEmpty(userIds1)) {
                        allUsers.addAll(userIds1);
                    }

                    if (!CollectionUtils.isEmpty(roleIds)) {
                        String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                        com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = priUserApi.getUserByRoleIds(roleIdStr, trainingCourse.getEnterpriseId());

                        if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                            List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                            allUsers.addAll(pojo);
                        }

                    }
                    if (!CollectionUtils.isEmpty(tagIds)) {
                        DepAndTagsPojo pojo = new DepAndTagsPojo();
                        pojo.setGroupId(trainingCourse.getEnterpriseId());
                        pojo.setTagIds(tagIds);
                        // The course creator is the requesting user for tag expansion.
                        pojo.setUserId(trainingCourse.getCreater());
                        BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                        if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                            for (Map<String, Object> map : tagResult.getData()) {
                                Integer id = (Integer) map.get("id");
                                allUsers.add(id);
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(orgIds)) {
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingCourse.getEnterpriseId());
                        mo.setOrganizeIds(orgIds);
                        BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                        if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                            List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                            allUsers.addAll(users);
                        }
                    }
                }

                // No deduplication: a user reached by two routes is messaged twice. Type 145, with
                // course name, id and enterprise in the task JSON.
                for (Integer vo : allUsers) {
                    TitleVo paperVo = new TitleVo();
                    paperVo.setTitle(trainingCourse.getCourseName());
                    paperVo.setId(trainingCourse.getId());
                    paperVo.setEnterpriseId(trainingCourse.getEnterpriseId());
                    TaskMessageBody body = new TaskMessageBody();
                    body.setType(145);
                    body.setTaskJson(JSONObject.toJSONString(paperVo));
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        jPushService.sendWebSocket(trainingCourse.getCourseName(), "培训任务"+trainingCourse.getRemindCoursepreHour()+"小时后开始，请及时参加~\n有效期："+format.format(trainingCourse.getStartTime()) +" 至 "+ format.format(trainingCourse.getEndTime()), vo, trainingCourse.getEnterpriseId(), trainingCourse.getId(), "TYPE_COURSE_SCH_OBJ_TYPE", JSONObject.toJSONString(paperVo), trainingCourse.getEndTime(), 1, 0, null, null);
                        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_COURSE_SCH_OBJ_TYPE",
                                 vo, trainingCourse.getCourseName(),"培训任务"+trainingCourse.getRemindCoursepreHour()+"小时后开始，请及时参加~\n有效期："+format.format(trainingCourse.getStartTime()) +" 至 "+ format.format(trainingCourse.getEndTime()), body);

                        log.info("sendTrainingRemindCoursepre=" + paperVo.getId() + ",userId=" + vo);
                    } catch (Exception e) {
                        log.error("培训任务定时推送", e);
                    }
                }


            }
        }

    }

    /**
     * 培训任务正在进行提醒
     */
    @Override
    public void sendTrainingRemindCourseing() {
        // Finds courses at status 2 with isRemindCourseing 1 whose start lies within the last five
        // minutes, inclusive. A course is seen only if its status already changed to 2 while its
        // start still falls in that window; trainingCourseStatusStart makes that change once the
        // start passes.
        Date now = new Date();
        Date newDate = DateUtils.addMinute(now, -5);
        LambdaQueryWrapper<TrainingCourse> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingCourse::getIsRemindCourseing, 1);
        wrapper.eq(TrainingCourse::getStatus,2);
        wrapper.between(TrainingCourse::getStartTime, newDate, now);
        List<TrainingCourse> list = trainingCourseMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(list)){
            for (TrainingCourse trainingCourse : list) {
                List<Integer> allUsers = new ArrayList<>();

                // Audience rules as in sendTrainingRemindCoursepre; no filter on learning progress
                // is applied here.
                if (trainingCourse.getAppointType().equals(0)){
                    BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> baseResult = userApi.getUserByGroupIdAndKey(null, trainingCourse.getEnterpriseId(), null, null, null,0);
                    if (baseResult == null || CollectionUtils.isEmpty(baseResult.getData())) {
                        continue;
                    }
                    List<com.teldatro.organize.common.model.pojo.UsersPojo> usersPojoList = baseResult.getData();
                    allUsers = usersPojoList.stream().map(com.teldatro.organize.common.model.pojo.UsersPojo::getId).collect(Collectors.toList());
                }
                else if (trainingCourse.getAppointType().equals(1)) {
                    LambdaQueryWrapper<TrainingCourseUser> userWrapper = new LambdaQueryWrapper<>();
                    userWrapper.eq(TrainingCourseUser::getCourseId, trainingCourse.getId());
                    userWrapper.eq(TrainingCourseUser::getCourseType,1);
                    List<TrainingCourseUser> courseUserList = trainingCourseUserMapper.selectList(userWrapper);

                    List<Integer> userIds1 = courseUserList.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

                    if (!CollectionUtils.isEmpty(userIds1)) {
                        allUsers.addAll(userIds1);
                    }

                    if (!CollectionUtils.isEmpty(roleIds)) {
                        String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                        com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = priUserApi.getUserByRoleIds(roleIdStr, trainingCourse.getEnterpriseId());

                        if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                            List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                            allUsers.addAll(pojo);
                        }

                    }
                    if (!CollectionUtils.isEmpty(tagIds)) {
                        DepAndTagsPojo pojo = new DepAndTagsPojo();
                        pojo.setGroupId(trainingCourse.getEnterpriseId());
                        pojo.setTagIds(tagIds);
                        pojo.setUserId(trainingCourse.getCreater());
                        BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                        if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                            for (Map<String, Object> map : tagResult.getData()) {
                                Integer id = (Integer) map.get("id");
                                allUsers.add(id);
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(orgIds)) {
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingCourse.getEnterpriseId());
                        mo.setOrganizeIds(orgIds);
                        BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                        if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                            List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                            allUsers.addAll(users);
                        }
                    }
                }

                for (Integer vo : allUsers) {
                    TitleVo paperVo = new TitleVo();
                    paperVo.setTitle(trainingCourse.getCourseName());
                    paperVo.setId(trainingCourse.getId());
                    paperVo.setEnterpriseId(trainingCourse.getEnterpriseId());
                    TaskMessageBody body = new TaskMessageBody();
                    body.setType(145);
                    body.setTaskJson(JSONObject.toJSONString(paperVo));
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        jPushService.sendWebSocket(trainingCourse.getCourseName(), "培训任务已开始，请尽快完成~\n有效期："+format.format(trainingCourse.getStartTime()) +" 至 "+ format.format(trainingCourse.getEndTime()), vo, trainingCourse.getEnterpriseId(), trainingCourse.getId(), "TYPE_COURSE_SCH_OBJ_TYPE", JSONObject.toJSONString(paperVo), trainingCourse.getEndTime(), 1, 0, "training.course.task.started", null);
                        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_COURSE_SCH_OBJ_TYPE",
                                vo, trainingCourse.getCourseName(),"培训任务已开始，请尽快完成~\n有效期："+format.format(trainingCourse.getStartTime()) +" 至 "+ format.format(trainingCourse.getEndTime()), body);

                        log.info("sendTrainingRemindCourseing=" + paperVo.getId() + ",userId=" + vo);
                    } catch (Exception e) {
                        log.error("培训任务定时推送", e);
                    }
                }


            }
        }

    }

    /**
     * 培训任务未完成学习提醒
     */
    @Override
    public void sendTrainingRemindUnfinishDays() {
        // On every run, each in-progress course with isRemindUnfinishDays 1 reminds its resolved
        // audience. Users that selectUserIdByCourseIdAndStatus returns for the course are left
        // out, and there is no time window.
        LambdaQueryWrapper<TrainingCourse> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingCourse::getIsRemindUnfinishDays, 1);
        wrapper.eq(TrainingCourse::getStatus,2);
        List<TrainingCourse> list = trainingCourseMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(list)){
            for (TrainingCourse trainingCourse : list) {
                List<Integer> allUsers = new ArrayList<>();
                List<Integer> inUsers = new ArrayList<>();

                if (trainingCourse.getAppointType().equals(0)){
                    BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> baseResult = userApi.getUserByGroupIdAndKey(null, trainingCourse.getEnterpriseId(), null, null, null,0);
                    // Here an empty enterprise lookup does not skip the course explicitly;
                    // allUsers stays empty and nothing is sent.
                    if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                        List<com.teldatro.organize.common.model.pojo.UsersPojo> usersPojoList = baseResult.getData();
                        allUsers = usersPojoList.stream().map(com.teldatro.organize.common.model.pojo.UsersPojo::getId).collect(Collectors.toList());
                    }
                }
                else if (trainingCourse.getAppointType().equals(1)) {
                    LambdaQueryWrapper<TrainingCourseUser> userWrapper = new LambdaQueryWrapper<>();
                    userWrapper.eq(TrainingCourseUser::getCourseId, trainingCourse.getId());
                    userWrapper.eq(TrainingCourseUser::getCourseType,1);
                    List<TrainingCourseUser> courseUserList = trainingCourseUserMapper.selectList(userWrapper);

                    List<Integer> userIds1 = courseUserList.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

                    if (!CollectionUtils.isEmpty(userIds1)) {
                        allUsers.addAll(userIds1);
                    }

                    if (!CollectionUtils.isEmpty(roleIds)) {
                        String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                        com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = priUserApi.getUserByRoleIds(roleIdStr, trainingCourse.getEnterpriseId());

                        if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                            List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                            allUsers.addAll(pojo);
                        }

                    }
                    if (!CollectionUtils.isEmpty(tagIds)) {
                        DepAndTagsPojo pojo = new DepAndTagsPojo();
                        pojo.setGroupId(trainingCourse.getEnterpriseId());
                        pojo.setTagIds(tagIds);
                        pojo.setUserId(trainingCourse.getCreater());
                        BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                        if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                            for (Map<String, Object> map : tagResult.getData()) {
                                Integer id = (Integer) map.get("id");
                                allUsers.add(id);
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(orgIds)) {
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingCourse.getEnterpriseId());
                        mo.setOrganizeIds(orgIds);
                        BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                        if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                            List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                            allUsers.addAll(users);
                        }
                    }
                }

                // Ids returned for this course are removed from the audience below.
                List<Integer> userIdList = trainingCourseUserTaskMapper.selectUserIdByCourseIdAndStatus(trainingCourse.getId());
                if (!CollectionUtils.isEmpty(userIdList)){
                    inUsers.addAll(userIdList);
                }
                // removeAll drops every occurrence of each returned id. Example: allUsers [5, 6,
                // 6, 9] minus [6] leaves [5, 9].
                allUsers.removeAll(inUsers);

                for (Integer vo : allUsers) {
                    TitleVo paperVo = new TitleVo();
                    paperVo.setTitle(trainingCourse.getCourseName());
                    paperVo.setId(trainingCourse.getId());
                    paperVo.setEnterpriseId(trainingCourse.getEnterpriseId());
                    TaskMessageBody body = new TaskMessageBody();
                    body.setType(145);
                    body.setTaskJson(JSONObject.toJSONString(paperVo));
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        jPushService.sendWebSocket(trainingCourse.getCourseName(), "您还没有完成学习，请尽快完成哦~\n有效期："+format.format(trainingCourse.getStartTime()) +" 至 "+ format.format(trainingCourse.getEndTime()), vo, trainingCourse.getEnterpriseId(), trainingCourse.getId(), "TYPE_COURSE_SCH_OBJ_TYPE", JSONObject.toJSONString(paperVo), trainingCourse.getEndTime(), 1, 0, "training.course.unfinish.detail", null);
                        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_COURSE_SCH_OBJ_TYPE",
                                vo, trainingCourse.getCourseName(),"您还没有完成学习，请尽快完成哦~\n有效期："+format.format(trainingCourse.getStartTime()) +" 至 "+ format.format(trainingCourse.getEndTime()), body);

                        log.info("sendTrainingRemindUnfinishDays=" + paperVo.getId() + ",userId=" + vo);
                    } catch (Exception e) {
                        log.error("培训任务定时推送", e);
                    }
                }
            }
        }

    }

    /**
     * 距离培训任务结束多少小时提醒
     */
    @Override
    public void sendTrainingRemindUnfinish() {
        // The window is on the course end: end time minus remindUnfinishHour hours must fall
        // strictly between now and now plus five minutes. Example: end 20:00 with hour 4 gives
        // 16:00, sent by runs from 15:55 up to just before 16:00. No progress filter applies, so
        // every resolved user is messaged.
        Date now = new Date();
        Date newDate = DateUtils.addMinute(now, 5);

        LambdaQueryWrapper<TrainingCourse> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingCourse::getIsRemindUnfinish, 1);
        wrapper.eq(TrainingCourse::getStatus,2);
        List<TrainingCourse> list = trainingCourseMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(list)){
            for (TrainingCourse trainingCourse : list) {
                List<Integer> allUsers = new ArrayList<>();

                if (trainingCourse.getEndTime() == null || trainingCourse.getRemindUnfinishHour() == null) {
                    continue;
                }
                //现在时间<endTime-hour<现在时间+5分钟
                if (!now.before(DateUtils.addHour(trainingCourse.getEndTime(), -trainingCourse.getRemindUnfinishHour()))) {
                    continue;
                }
                if (!newDate.after(DateUtils.addHour(trainingCourse.getEndTime(), -trainingCourse.getRemindUnfinishHour()))) {
                    continue;
                }

                if (trainingCourse.getAppointType().equals(0)){
                    BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> baseResult = userApi.getUserByGroupIdAndKey(null, trainingCourse.getEnterpriseId(), null, null, null,0);
                    if (baseResult == null || CollectionUtils.isEmpty(baseResult.getData())) {
                        continue;
                    }
                    List<com.teldatro.organize.common.model.pojo.UsersPojo> usersPojoList = baseResult.getData();
                    allUsers = usersPojoList.stream().map(com.teldatro.organize.common.model.pojo.UsersPojo::getId).collect(Collectors.toList());
                }
                else if (trainingCourse.getAppointType().equals(1)) {
                    LambdaQueryWrapper<TrainingCourseUser> userWrapper = new LambdaQueryWrapper<>();
                    userWrapper.eq(TrainingCourseUser::getCourseId, trainingCourse.getId());
                    userWrapper.eq(TrainingCourseUser::getCourseType,1);
                    List<TrainingCourseUser> courseUserList = trainingCourseUserMapper.selectList(userWrapper);

                    List<Integer> userIds1 = courseUserList.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

                    if (!CollectionUtils.isEmpty(userIds1)) {
                        allUsers.addAll(userIds1);
                    }

                    if (!CollectionUtils.isEmpty(roleIds)) {
                        String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                        com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = priUserApi.getUserByRoleIds(roleIdStr, trainingCourse.getEnterpriseId());

                        if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                            List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                            allUsers.addAll(pojo);
                        }

                    }
                    if (!CollectionUtils.isEmpty(tagIds)) {
                        DepAndTagsPojo pojo = new DepAndTagsPojo();
                        pojo.setGroupId(trainingCourse.getEnterpriseId());
                        pojo.setTagIds(tagIds);
                        pojo.setUserId(trainingCourse.getCreater());
                        BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                        if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                            for (Map<String, Object> map : tagResult.getData()) {
                                Integer id = (Integer) map.get("id");
                                allUsers.add(id);
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(orgIds)) {
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingCourse.getEnterpriseId());
                        mo.setOrganizeIds(orgIds);
                        BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                        if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                            List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                            allUsers.addAll(users);
                        }
                    }
                }

                for (Integer vo : allUsers) {
                    TitleVo paperVo = new TitleVo();
                    paperVo.setTitle(trainingCourse.getCourseName());
                    paperVo.setId(trainingCourse.getId());
                    paperVo.setEnterpriseId(trainingCourse.getEnterpriseId());
                    TaskMessageBody body = new TaskMessageBody();
                    body.setType(145);
                    body.setTaskJson(JSONObject.toJSONString(paperVo));
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        jPushService.sendWebSocket(trainingCourse.getCourseName(), "培训任务"+trainingCourse.getRemindUnfinishHour()+"小时后截止，请尽快完成~\n有效期："+format.format(trainingCourse.getStartTime()) +" 至 "+ format.format(trainingCourse.getEndTime()), vo, trainingCourse.getEnterpriseId(), trainingCourse.getId(), "TYPE_COURSE_SCH_OBJ_TYPE", JSONObject.toJSONString(paperVo), trainingCourse.getEndTime(), 1, 0, null, null);
                        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_COURSE_SCH_OBJ_TYPE",
                                vo, trainingCourse.getCourseName(),"培训任务"+trainingCourse.getRemindUnfinishHour()+"小时后截止，请尽快完成~\n有效期："+format.format(trainingCourse.getStartTime()) +" 至 "+ format.format(trainingCourse.getEndTime()), body);

                        log.info("sendTrainingRemindCoursepre=" + paperVo.getId() + ",userId=" + vo);
                    } catch (Exception e) {
                        log.error("培训任务定时推送", e);
                    }
                }


            }
        }

    }

    /**
     * 定时向结班审核人发送审核通知
     */
    @Override
    public void sendTrainingLearnProjectShiftReviewer() {
        // Groups the records from selectTrainingLearnProjectShiftReviewer by reviewer. Each
        // reviewer gets one message whose count is the size of the group, and the group's first
        // record supplies the object id, enterprise id and payload.
        List<TrainingLearnShiftRecordVo> trainingLearnShiftRecordVoList = trainingLearnShiftRecordMapper.selectTrainingLearnProjectShiftReviewer();

        if (!CollectionUtils.isEmpty(trainingLearnShiftRecordVoList)){
            // groupingBy needs a non-null reviewer on every record; the keys are reviewer user
            // ids.
            Map<Integer,List<TrainingLearnShiftRecordVo>> recordMap = trainingLearnShiftRecordVoList.stream().collect(Collectors.groupingBy(TrainingLearnShiftRecord::getReviewer));
            TrainingLearnShiftRecordVo recordVo;
            TaskMessageBody body = null;
            String text;
            String closeDetail = "您当前有{0}个结班申请待审批，请至web端<培训-批阅管理-结班审批>中及时审批";
            String title = "结班审批提醒";
            for (Integer reviewer : recordMap.keySet()) {
                List<TrainingLearnShiftRecordVo> recordVoList = recordMap.get(reviewer);
                if (!CollectionUtils.isEmpty(recordVoList)){
                    recordVo = recordVoList.get(0);
                    // Example: a reviewer with four records gets 4 at {0}, and the same count is
                    // passed as the i18n argument.
                    text = MessageFormat.format(closeDetail, recordVoList.size());

                    body = new TaskMessageBody();
                    body.setType(147);
                    // The body's JSON is taken before setTitle, so the push payload lacks this
                    // title while the websocket payload, serialized afterwards, includes it.
                    body.setTaskJson(JSONObject.toJSONString(recordVo));
                    recordVo.setTitle(title);

                    jPushService.sendWebSocket(title,text, recordVo.getReviewer(),recordVo.getEnterpriseId(),recordVo.getId(),
                            "TYPE_SHIFT_REVIEWER",JSONObject.toJSONString(recordVo), null,0,0,
                            "training.job.class.close.detail",recordVoList.size()+"");

                    jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY,
                            "TYPE_SHIFT_REVIEWER", recordVo.getReviewer(),
                            title, text,body);
                }
            }

        }

    }

    /**
     * 定时给阅卷人发送阅卷推送通知
     */
    @Override
    public void sendMarkPaperReviewer() {
        // Sends one marking reminder per row from selectMarkPaperByUserId. Each row supplies the
        // recipient user id, the enterprise id and paperNum, the count shown in the text and
        // passed as the i18n argument.
        List<TrainingUserPaperVo> trainingUserPaperVoList = trainingUserPaperMapper.selectMarkPaperByUserId();
        if (!CollectionUtils.isEmpty(trainingUserPaperVoList)){
            String text = "";
            TaskMessageBody body = null;
            for (TrainingUserPaperVo trainingUserPaperVo : trainingUserPaperVoList) {
                body = new TaskMessageBody();
                body.setType(136);

                // The title is set before both serializations, so the push and websocket payloads
                // both carry it.
                trainingUserPaperVo.setTitle("阅卷提醒");

                body.setTaskJson(JSONObject.toJSONString(trainingUserPaperVo));

                // MessageFormat applies the default locale's number grouping, so a count of 1200
                // may read '1,200' in the text while toString below gives '1200'.
                text = MessageFormat.format("您当前有{0}个考卷待批阅，点击去批阅", trainingUserPaperVo.getPaperNum());
                // The recipient's user id is also passed as the message object id.
                jPushService.sendWebSocket("阅卷提醒", text,
                        trainingUserPaperVo.getUserId(), trainingUserPaperVo.getEnterpriseId(), trainingUserPaperVo.getUserId(),
                        "TYPE_TRAINING_PAPER_REVIEWER", JSONObject.toJSONString(trainingUserPaperVo), null, 0, 0,
                        "training.paper.mark.review", trainingUserPaperVo.getPaperNum().toString());

                jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY,
                        "TYPE_TRAINING_PAPER_REVIEWER", trainingUserPaperVo.getUserId(),
                        "阅卷提醒", text,body);

            }
        }

    }


    /**
     * Rebuilds per-day view-time rows for a range. Rows with createTime in [start, end) are
     * deleted. Then, for each day index from 0 up to DateUtils.daysBetween(start, end), that day's
     * rows from getDayViewTime are inserted. A Redis key holding the start day as yyyyMMdd for
     * 86400 seconds makes a repeat call with the same start day return early.
     */
    @Override
    public void addUserViewTimeDay(Date start , Date end) {
        // If Redis returns nothing or an error, the guard does not apply and the rebuild runs.
        com.teldatro.pojo.BaseResult<String> result = redisBaseApi.get("addUserViewTimeDay");
        // Only the start day is compared, so a second call within the key's lifetime with the same
        // start but a different end returns without work.
        if (result != null && !result.getIsError() && com.teldatro.utils.DateUtils.format(start,"yyyyMMdd").equals(result.getData())){
            return;
        }
        LambdaQueryWrapper<TrainingUserViewTimeDay> wrapper = new LambdaQueryWrapper<>();
        wrapper.ge(TrainingUserViewTimeDay::getCreateTime,start);
        wrapper.lt(TrainingUserViewTimeDay::getCreateTime,end);
        // Deleting first lets a rerun over the same range replace the rows instead of adding a
        // second copy.
        trainingUserViewTimeDayMapper.delete(wrapper);

        // Example: if daysBetween returns 3, the days start, start+1 and start+2 are rebuilt, each
        // from its start of day to its end of day.
        for (int i = 0 ; i < DateUtils.daysBetween(start,end) ; i++){
            Date dayStart = DateUtils.getStartTimeOfDay(DateUtils.addDay(start,i));
            Date dayEnd = DateUtils.getEndTimeOfDay(DateUtils.addDay(start,i));

            List<TrainingUserViewTimeDay> dayList = userViewTimeMapper.getDayViewTime(dayStart, dayEnd);
            if (!CollectionUtils.isEmpty(dayList)){
                for (TrainingUserViewTimeDay day : dayList) {
                    // One insert per aggregated row; rows are not batched.
                    trainingUserViewTimeDayMapper.insert(day);
                }
            }
        }
        // The key is written only after every day has been inserted. An exception earlier leaves
        // the old value, so the next call with this start day runs again.
        redisBaseApi.setExpire("addUserViewTimeDay", com.teldatro.utils.DateUtils.format(start,"yyyyMMdd"),86400);
    }
}
