package com.teldatro.training.service.impl;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Sets;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserIdAndDepIdMo;
import com.teldatro.organize.common.model.pojo.OrganizeUserPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersOrgIdsAndTagsPojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserDutiesApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckUserMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserAnalyseMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMaterialMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeTrainingMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckUser;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUserAnalyse;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingUserViewTimeTraining;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.UsersDutiesPojo;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingHomePageService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.vo.HomeStudyInfo;
import com.teldatro.training.vo.MemberRankingVo;
import com.teldatro.training.vo.PaperHomeDataInfo;
import com.teldatro.training.vo.PlanHomeDataInfo;
import com.teldatro.training.vo.ProjectHomeDataInfo;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;
import com.teldatro.training.vo.TrainingHomeDataInfo;
import com.teldatro.training.vo.TrainingHomePageVo;
import com.teldatro.training.vo.TrainingJobCertificationVo;
import com.teldatro.training.vo.TrainingJobStageTaskVo;
import com.teldatro.training.vo.TrainingLearnUserVo;
import com.teldatro.training.vo.TrainingRankingVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * Spring singleton; the only fields are injected collaborators that no method reassigns, so
 * concurrent dashboard requests do not interfere through this object.
 */
@Service
public class TrainingHomePageServiceImpl implements TrainingHomePageService {

    private static final Logger log= LoggerFactory.getLogger(TrainingHomePageServiceImpl.class);

    /**
     * Daily view-time mapper behind the aggregate and per-day learning figures, the last job-map
     * view per user, and the study summary counts.
     */
    @Autowired
    private TrainingUserViewTimeMapper trainingUserViewTimeMapper;
    /**
     * Exam attempt rows: selectPaperCountByUserPaperId feeds selectPaperNum for the overview and
     * ranking, and wrapper queries feed getPaperDataInfo.
     */
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    /**
     * Organization user client used for department members, privileged users, single-user profiles
     * and the unfiltered user list of a super user.
     */
    @Autowired
    private UserApi userApi;
    /**
     * Returns a map from department id, as a string, to member ids; both ranking helpers read it
     * per department.
     */
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    /**
     * Supplies the enterprise's department ids, which form the ranking population and its size.
     */
    @Autowired
    private DepartmentApi departmentApi;
    @Autowired
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;
    @Autowired
    private TrainingJobUserTaskMapper trainingJobUserTaskMapper;
    @Autowired
    private OperateCheckUserMapper operateCheckUserMapper;
    @Autowired
    private TrainingCourseUserAnalyseMapper trainingCourseUserAnalyseMapper;
    @Autowired
    private TrainingLearnUserMapper trainingLearnUserMapper;
    @Autowired
    private TrainingCourseUserTaskMapper trainingCourseUserTaskMapper;
    @Autowired
    private UserOperateMapper userOperateMapper;
    @Autowired
    private OperateCheckMapper operateCheckMapper;
    @Autowired
    private UserUtilService userUtilService;
    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;
    @Autowired
    private TrainingCourseStageTaskMapper trainingCourseStageTaskMapper;
    @Autowired
    private TrainingPaperUserTurnsMapper trainingPaperUserTurnsMapper;
    @Autowired
    private UserDutiesApi userDutiesApi;
    @Autowired
    private TrainingJobCertificationMapper trainingJobCertificationMapper;
    @Autowired
    private TrainingCourseMapper trainingCourseMapper;
    @Autowired
    private TrainingMapper trainingMapper;
    @Autowired
    private TrainingUserViewTimeTrainingMapper trainingUserViewTimeTrainingMapper;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingExamMapper trainingExamMapper;
    @Autowired
    private TrainingUserViewTimeMaterialMapper trainingUserViewTimeMaterialMapper;
    /**
     * isSuper decides whether a summary is computed for the whole enterprise or for the caller's
     * privileged users only.
     */
    @Autowired
    private CommonRemoteService commonRemoteService;
    /**
     * Decides training visibility in getTrainingDataInfo: whether a training is open to everyone,
     * and which user ids each training is assigned to.
     */
    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;


    /**
     * Fills learner and self-study counts and times for the requested window and the previous
     * window of equal length, the change of each, the average time per learner, and a per-day
     * view-time series covering every day of the window. Inputs come from trainingHomePageVo
     * (start, end, department) and a new vo is returned. If the member lookup fails or is empty
     * every figure stays 0 and the series holds only zero days.
     */
    @Override
    public TrainingHomePageVo selectTrainingHomeTotalData(TrainingHomePageVo trainingHomePageVo, Users user) {
        TrainingHomePageVo homePageVo = new TrainingHomePageVo();
        Date startTime = trainingHomePageVo.getStartTime();
        Date endTime = trainingHomePageVo.getEndTime();
        // The previous window is derived from startTime alone: endLastTime is one day before it
        // and startLastTime is dayDiff days before it, so both windows span the same number of
        // days.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        calendar.add(Calendar.DATE, -1);
        Date endLastTime = calendar.getTime();
        // The millisecond difference divided by the day length is long arithmetic and already
        // truncated to whole days before ceil sees it; +1 counts both ends. Start at 00:00 of day
        // 8 and end at 23:59:59 of day 14 gives 6 + 1 = 7.
        int dayDiff = (int) Math.ceil((endTime.getTime() - startTime.getTime()) / (1000 * 60 * 60 * 24)) + 1;
        // The calendar still holds startTime minus one day; adding 1 - 7 = -6 more days lands on
        // day 1 in the example, so the previous window runs from day 1 to day 7 at startTime's
        // clock time.
        calendar.add(Calendar.DATE, 1 - dayDiff);
        Date startLastTime = calendar.getTime();
        homePageVo.setDays(dayDiff);
        /**当天学习人数**/
        Integer learnerNum = 0;
        /**上一天学习人数**/
        Integer learnerNum1 = 0;
        /**当天自学人数**/
        Integer studySelfNum = 0;
        /**上一天自学人数**/
        Integer studySelfNum1 = 0;
        /**学习时间**/
        Integer learnTime = 0;
        /**上一天学习时间**/
        Integer learnTime1 = 0;
        /**自学学习时间**/
        Integer studySelfTime = 0;
        /**上一天自学学习时间**/
        Integer studySelfTime1 = 0;
        //所有员工学习时间集合
        Map<String, Object> trainingUserViewTimeVoMap = new HashMap<>();

        // The caller's id and group go with the requested department; frozen is set to false on
        // the request, and the returned members become the user filter for every query below.
        UserIdAndDepIdMo userIdAndDepIdMo = new UserIdAndDepIdMo();
        userIdAndDepIdMo.setUserId(user.getId());
        userIdAndDepIdMo.setGroupId(user.getGroupId());
        userIdAndDepIdMo.setDepId(trainingHomePageVo.getDepId());
        userIdAndDepIdMo.setFrozen(false);
        BaseResult<List<OrganizeUserPojo>> baseResult = userApi.getUserByDepId(userIdAndDepIdMo);
        // The remote result is used only when it is non-null, has data and is not flagged as an
        // error; otherwise all counters keep their zero defaults and no training query runs.
        if(baseResult != null && !CollectionUtils.isEmpty(baseResult.getData()) && !baseResult.getIsError()){
            //人员id
            List<Integer> userIds = baseResult.getData().stream().map(OrganizeUserPojo::getId).collect(Collectors.toList());
            /*学习人数和时间*/
            //当天
            TrainingUserViewTimeVo trainingUserViewTimeVo1 = trainingUserViewTimeMapper.selectViewTimeByUsers(user.getGroupId(), startTime, endTime, userIds, 1);
            // Each aggregate query may return null; the isEmpty guard keeps the zero defaults in
            // that case. The learner figures pass flag 1 as the last argument.
            if(!ObjectUtils.isEmpty(trainingUserViewTimeVo1)){
                learnerNum = trainingUserViewTimeVo1.getUserNumber();
                learnTime = trainingUserViewTimeVo1.getViewTimes();
            }
            //上一天
            TrainingUserViewTimeVo trainingUserViewTimeVo2 = trainingUserViewTimeMapper.selectViewTimeByUsers(user.getGroupId(), startLastTime, endLastTime, userIds, 1);
            if(!ObjectUtils.isEmpty(trainingUserViewTimeVo2)){
                learnerNum1 = trainingUserViewTimeVo2.getUserNumber();
                learnTime1 = trainingUserViewTimeVo2.getViewTimes();
            }
            /*自学人数和时间*/
            //当天
            TrainingUserViewTimeVo trainingUserViewTimeVo3 = trainingUserViewTimeMapper.selectViewTimeByUsers(user.getGroupId(), startTime, endTime, userIds, null);
            // Same aggregate query with null instead of flag 1, read into the self-study count and
            // time for the current and then the previous window.
            if(!ObjectUtils.isEmpty(trainingUserViewTimeVo3)){
                studySelfNum = trainingUserViewTimeVo3.getUserNumber();
                studySelfTime = trainingUserViewTimeVo3.getViewTimes();
            }
            //上一天
            TrainingUserViewTimeVo trainingUserViewTimeVo4 = trainingUserViewTimeMapper.selectViewTimeByUsers(user.getGroupId(), startLastTime, endLastTime, userIds, null);
            if(!ObjectUtils.isEmpty(trainingUserViewTimeVo4)){
                studySelfNum1 = trainingUserViewTimeVo4.getUserNumber();
                studySelfTime1 = trainingUserViewTimeVo4.getViewTimes();
            }
            //员工每天学习时间
            List<TrainingUserViewTimeVo> trainingUserViewTimeVoList = trainingUserViewTimeMapper.selectViewTimeByDates(user.getGroupId(), startTime, endTime, userIds);
            // toMap keys on the day string, so two rows for the same day make it throw
            // IllegalStateException, and a null viewTimes value also throws; days without rows are
            // filled in after the rates.
            if(!CollectionUtils.isEmpty(trainingUserViewTimeVoList)){
                trainingUserViewTimeVoMap = trainingUserViewTimeVoList.stream().collect(Collectors.toMap(TrainingUserViewTimeVo::getDayDate, TrainingUserViewTimeVo::getViewTimes));
            }
        }
        // Each *Rate is (current - previous) / previous rounded half-up to 4 places, and null when
        // the previous value is 0 or the two are equal. 12 learners now against 8 before gives 4 /
        // 8 = 0.5000; 6 against 8 gives -0.2500.
        homePageVo.setLearnerNum(learnerNum);
        //学习人数环比
        homePageVo.setLearnerNumRate(learnerNum1 == 0 || learnerNum.compareTo(learnerNum1) == 0 ? null: new BigDecimal(learnerNum - learnerNum1).divide(new BigDecimal(learnerNum1), 4, BigDecimal.ROUND_HALF_UP));
        homePageVo.setStudySelfNum(studySelfNum);
        //自学人数环比
        homePageVo.setStudySelfNumRate(studySelfNum1 == 0 || studySelfNum.compareTo(studySelfNum1) == 0 ? null: new BigDecimal(studySelfNum - studySelfNum1).divide(new BigDecimal(studySelfNum1), 4, BigDecimal.ROUND_HALF_UP));
        homePageVo.setLearnTime(learnTime);
        //学习时间环比
        homePageVo.setLearnTimeRate(learnTime1 == 0 || learnTime.compareTo(learnTime1) == 0 ? null: new BigDecimal(learnTime - learnTime1).divide(new BigDecimal(learnTime1), 4, BigDecimal.ROUND_HALF_UP));
        homePageVo.setStudySelfTime(studySelfTime);
        //自学时间环比
        homePageVo.setStudySelfTimeRate(studySelfTime1 == 0 || studySelfTime.compareTo(studySelfTime1) == 0 ? null: new BigDecimal(studySelfTime - studySelfTime1).divide(new BigDecimal(studySelfTime1), 4, BigDecimal.ROUND_HALF_UP));
        //人均学习时间
        Integer perLearnTime = learnerNum == 0 ? 0: Math.round(learnTime / learnerNum);
        // The average uses integer division before Math.round, so 250 seconds over 3 learners
        // gives 83; a learner count of 0 yields 0 instead of dividing.
        homePageVo.setPerLearnTime(perLearnTime);
        //人均学习时间环比
        Integer perLearnTime1 = learnerNum1 == 0 ? 0: Math.round(learnTime1 / learnerNum1);
        // The average's change follows the same rule; an empty previous window gives a previous
        // average of 0 and therefore null.
        homePageVo.setPerLearnTimeRate(perLearnTime1 == 0 || perLearnTime.compareTo(perLearnTime1) == 0 ? null: new BigDecimal(perLearnTime - perLearnTime1).divide(new BigDecimal(perLearnTime1), 4, BigDecimal.ROUND_HALF_UP));

        // Walks the window one day at a time, reusing startTime as the cursor since it is not read
        // again afterwards, and inserts 0 for each day without a value so the chart has a point
        // for every day.
        while (!startTime.after(endTime)) {
            // Keys are yyyy-MM-dd strings; they merge with query rows only when getDayDate uses
            // the same pattern, and a differently formatted day would appear as a separate entry.
            String day = DateUtil.format(startTime, "yyyy-MM-dd");
            // isEmpty is true for a missing key or a null value but false for an Integer 0, so
            // days that already hold 0 are left untouched.
            if(ObjectUtils.isEmpty(trainingUserViewTimeVoMap.get(day))){
                trainingUserViewTimeVoMap.put(day, 0);
            }
            calendar.setTime(startTime);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            startTime = calendar.getTime();
        }
        // TreeMap sorts the string keys, and yyyy-MM-dd sorts lexically in date order, so the
        // series comes out chronological.
        homePageVo.setDayViewTimes(new TreeMap<>(trainingUserViewTimeVoMap));
        return homePageVo;
    }

    /**
     * Exam figures for the window and the previous equal window, both derived as in
     * selectTrainingHomeTotalData. It fills the attempt and pass counts from selectPaperNum and
     * the pass rate, plus the change of each. It also fills the selected department's pass-rate
     * rank among all enterprise departments and the movement of that rank between the two windows.
     */
    @Override
    public TrainingHomePageVo selectTrainingHomePaper(TrainingHomePageVo trainingHomePageVo, Users user) {
        TrainingHomePageVo homePageVo = new TrainingHomePageVo();
        Date startTime = trainingHomePageVo.getStartTime();
        Date endTime = trainingHomePageVo.getEndTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        calendar.add(Calendar.DATE, -1);
        Date endLastTime = calendar.getTime();
        int dayDiff = (int) Math.ceil((endTime.getTime() - startTime.getTime()) / (1000 * 60 * 60 * 24)) + 1;
        calendar.add(Calendar.DATE, 1 - dayDiff);
        Date startLastTime = calendar.getTime();
        /**当前参考试卷人次**/
        Integer paperUserNum = 0;
        /**当前试卷合格人次**/
        Integer passNum = 0;
        /**上一天参考试卷人次**/
        Integer paperUserNum1 = 0;
        /**上一天试卷合格人次**/
        Integer passNum1 = 0;

        UserIdAndDepIdMo userIdAndDepIdMo = new UserIdAndDepIdMo();
        userIdAndDepIdMo.setUserId(user.getId());
        userIdAndDepIdMo.setGroupId(user.getGroupId());
        userIdAndDepIdMo.setDepId(trainingHomePageVo.getDepId());
        userIdAndDepIdMo.setFrozen(false);
        BaseResult<List<OrganizeUserPojo>> baseResult = userApi.getUserByDepId(userIdAndDepIdMo);
        // Without members every exam count stays 0, and the ranking below is then skipped for both
        // windows.
        if(baseResult != null && !CollectionUtils.isEmpty(baseResult.getData()) && !baseResult.getIsError()){
            //人员id
            List<Integer> userIds = baseResult.getData().stream().map(OrganizeUserPojo::getId).collect(Collectors.toList());
            /*参考次数，合格次数*/
            List<TrainingUserPaperVo> trainingUserPaperVoList = trainingUserPaperMapper.selectPaperCountByUserPaperId(user.getGroupId(), userIds, startTime, endTime);
            // selectPaperNum counts one sitting per user and paper, however many attempts there
            // were, and hands both totals back under the string keys read below.
            Map<String, Object> map = selectPaperNum(trainingUserPaperVoList, userIds);
            paperUserNum = (Integer) map.get("paperUserNum");
            passNum = (Integer) map.get("passNum");
            /*昨天参考次数，合格次数*/
            List<TrainingUserPaperVo> trainingUserPaperVoList1 = trainingUserPaperMapper.selectPaperCountByUserPaperId(user.getGroupId(), userIds, startLastTime, endLastTime);
            Map<String, Object> map1 = selectPaperNum(trainingUserPaperVoList1, userIds);
            paperUserNum1 = (Integer) map1.get("paperUserNum");
            passNum1 = (Integer) map1.get("passNum");
        }
        //参考人次
        homePageVo.setPaperUserNum(paperUserNum);
        //合格人次
        homePageVo.setPassNum(passNum);
        //合格率
        BigDecimal passRate = paperUserNum == 0 ? null: new BigDecimal(passNum).divide(new BigDecimal(paperUserNum), 4, BigDecimal.ROUND_HALF_UP);
        // Pass rate is passes over sittings to 4 places, e.g. 9 of 12 gives 0.7500, and null when
        // there were no sittings.
        homePageVo.setPassRate(passRate);
        //参考人次环比
        homePageVo.setPaperUserNumRate(paperUserNum1 == 0 || paperUserNum.compareTo(paperUserNum1) == 0 ? null: new BigDecimal(paperUserNum - paperUserNum1).divide(new BigDecimal(paperUserNum1), 4, BigDecimal.ROUND_HALF_UP));
        //合格人次环比
        homePageVo.setPassNumRate(passNum1 == 0 || passNum.compareTo(passNum1) == 0 ? null: new BigDecimal(passNum - passNum1).divide(new BigDecimal(passNum1), 4, BigDecimal.ROUND_HALF_UP));
        //合格率环比
        BigDecimal passRate1 = paperUserNum1 == 0 ? null: new BigDecimal(passNum1).divide(new BigDecimal(paperUserNum1), 4, BigDecimal.ROUND_HALF_UP);
        // A missing current rate is taken as zero so the comparison can run, while the previous
        // rate must be non-null and non-zero to serve as divisor. 0.8000 now against 0.6400 before
        // gives 0.1600 / 0.6400 = 0.2500.
        passRate = passRate == null ? BigDecimal.ZERO: passRate;
        homePageVo.setPassRateRate(passRate1 == null || passRate1.compareTo(BigDecimal.ZERO) == 0 || passRate.compareTo(passRate1) == 0 ? null: passRate.subtract(passRate1).divide(passRate1, 4, BigDecimal.ROUND_HALF_UP));
        /*同等级部门合格率排名*/
        BaseResult<List<Integer>> result = departmentApi.getDepIdsByEnterpriseId(user.getGroupId());
        List<Integer> depIdList = new ArrayList<>();
        // All department ids of the enterprise form the ranking population; the size is reported
        // as depNum and also used as the rank of a window that has none when computing movement.
        if(result != null && !CollectionUtils.isEmpty(result.getData()) && !result.getIsError()){
            depIdList = result.getData();
        }
        homePageVo.setDepNum(depIdList.size());
        Integer rinkingNum = 0;
        // A window is ranked only when it had at least one sitting; otherwise its rank stays 0,
        // which is reported as null.
        if(paperUserNum.compareTo(0) > 0){
            rinkingNum = selectPaperNumRinking(depIdList, user, startTime, endTime, trainingHomePageVo.getDepId());
        }
        homePageVo.setDepRinking(rinkingNum == 0 ? null: rinkingNum);
        Integer rinkingNum1 = 0;
        if(paperUserNum1.compareTo(0) > 0){
            rinkingNum1 = selectPaperNumRinking(depIdList, user, startLastTime, endLastTime, trainingHomePageVo.getDepId());
        }
        Integer depRinkingRate = null;
        // Movement is positive when the department climbed. With 10 departments: rank 3 now and
        // none before gives 10 - 3 = 7; none now and 4 before gives 4 - 10 = -6; 5 before and 2
        // now gives 5 - 2 = 3. Equal ranks, including both 0, leave it null.
        if(rinkingNum.compareTo(rinkingNum1) != 0 && (rinkingNum != 0 || rinkingNum1 != 0)){
            if(rinkingNum > 0 && rinkingNum1 == 0){
                depRinkingRate = depIdList.size() - rinkingNum;
            }else if(rinkingNum1 > 0 && rinkingNum == 0){
                depRinkingRate = rinkingNum1 - depIdList.size();
            }else{
                depRinkingRate = rinkingNum1 - rinkingNum;
            }
        }
        homePageVo.setDepRinkingRate(depRinkingRate);
        return homePageVo;
    }

    /**
     * Turns attempt rows into two counts for the given users: paperUserNum adds one for each
     * distinct paper a user attempted, and passNum adds one when the attempt chosen by that
     * paper's scoreSelect reaches its passLineScore. Rows are grouped by user first, so rows for
     * users outside userIds are ignored and enterprise-wide rows can be passed in. An empty
     * userIds list yields two zeros.
     */
    public Map<String, Object> selectPaperNum(List<TrainingUserPaperVo> trainingUserPaperVoList, List<Integer> userIds){
        Map<Integer, List<TrainingUserPaperVo>> trainingUserPaperVoMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingUserPaperVoList)){
            trainingUserPaperVoMap = trainingUserPaperVoList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
        }
        Map<String, Object> map = new HashMap<>();
        Integer paperUserNum = 0;Integer passNum = 0;
        if(!CollectionUtils.isEmpty(userIds)){
            for(Integer userId: userIds){
                List<TrainingUserPaperVo> trainingUserPaperVos = trainingUserPaperVoMap.get(userId);
                if(!CollectionUtils.isEmpty(trainingUserPaperVos)){
                    // Sorting by score with nulls first happens before grouping by paper, and
                    // groupingBy keeps encounter order, so each paper's list begins with its
                    // lowest or null-scored attempt; scoreSelect is read from that first row.
                    Map<Integer, List<TrainingUserPaperVo>> userPaperMap = trainingUserPaperVos.stream().sorted(Comparator.comparing(TrainingUserPaper::getScore, Comparator.nullsFirst(BigDecimal::compareTo))).collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                    if(!ObjectUtils.isEmpty(userPaperMap)){
                        for(Integer trainingPaperId: userPaperMap.keySet()){
                            paperUserNum++;
                            List<TrainingUserPaperVo> userPaperList = userPaperMap.get(trainingPaperId);
                            if(!CollectionUtils.isEmpty(userPaperList)){
                                TrainingUserPaperVo vo = null;
                                // scoreSelect 0 takes the highest score, 1 the latest submission
                                // and 2 the earliest; any other value leaves vo null, so the paper
                                // counts as a sitting but never as a pass.
                                if(userPaperList.get(0).getScoreSelect() == 0){
                                    vo = userPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getScore).reversed()).collect(Collectors.toList()).get(0);
                                }else if(userPaperList.get(0).getScoreSelect() == 1){
                                    vo = userPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getSubmitTime).reversed()).collect(Collectors.toList()).get(0);
                                }else if(userPaperList.get(0).getScoreSelect() == 2){
                                    vo = userPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getSubmitTime)).collect(Collectors.toList()).get(0);
                                }
                                // Passing means score >= passLineScore: 60 against a line of 60
                                // passes, 59.5 does not.
                                if(!ObjectUtils.isEmpty(vo) && vo.getScore().compareTo(vo.getPassLineScore()) >= 0){
                                    passNum++;
                                }
                            }
                        }
                    }
                }
            }
        }
        map.put("paperUserNum", paperUserNum);
        map.put("passNum", passNum);
        return map;
    }

    /**
     * Ranks department dep by pass rate among the departments in depIdList for one window.
     * Attempts of the whole enterprise are loaded once with a null user filter, the member lists
     * come from one remote call, and selectPaperNum is applied to each department's members.
     * Departments without members or without sittings stay out of the ranking list, and 0 is
     * returned when no department had sittings.
     */
    public Integer selectPaperNumRinking(List<Integer> depIdList, Users user, Date startTime, Date endTime, Integer dep){
        List<BigDecimal> rinkingNumList = new ArrayList<>();
        // rate starts at ZERO and changes only when dep appears in depIdList with members; it
        // becomes null when dep has members but no sittings.
        BigDecimal rate = BigDecimal.ZERO;
        List<TrainingUserPaperVo> trainingUserPaperVoList = trainingUserPaperMapper.selectPaperCountByUserPaperId(user.getGroupId(), null, startTime, endTime);

        UsersOrgIdsAndTagsPojo pojo = new UsersOrgIdsAndTagsPojo();
        pojo.setGroupId(user.getGroupId());
        pojo.setDepartmentIds(depIdList);
        pojo.setShowId(1);
        pojo.setFrozen(false);
        BaseResult<Map<String, List<Integer>>> depBaseResult = userOrganizeApi.getDepUserByGroupId(pojo);
        Map<String, List<Integer>> depMap = new HashMap<>();
        if(depBaseResult != null && !ObjectUtils.isEmpty(depBaseResult.getData()) && !depBaseResult.getIsError()){
            depMap = depBaseResult.getData();
        }
        for(Integer depId: depIdList){
            // The member map is keyed by the department id as a string, hence the depId + ""
            // lookup; a department missing from the map is skipped.
            List<Integer> userIds = depMap.get(depId + "");
            if(!CollectionUtils.isEmpty(userIds)){
                Map<String, Object> map = selectPaperNum(trainingUserPaperVoList, userIds);
                Integer paperUserNum = (Integer) map.get("paperUserNum");
                Integer passNum = (Integer) map.get("passNum");
                //合格率
                BigDecimal passRate = paperUserNum == 0 ? null: new BigDecimal(passNum).divide(new BigDecimal(paperUserNum), 4, BigDecimal.ROUND_HALF_UP);
                // compareTo unboxes dep, so dep must be non-null.
                if(dep.compareTo(depId) == 0){
                    rate = passRate;
                }
                if(passRate != null){
                    rinkingNumList.add(passRate);
                }
            }
        }
        Integer rinkingNum = 0;
        // Ranks are 1-based positions in the rates sorted high to low, and ties take the first
        // position found: rates 0.9, 0.75, 0.75, 0.5 give 0.75 rank 2. If rate matches nothing the
        // count runs to the end and equals the list size; a null rate, meaning dep had no
        // sittings, places it one below the last, at size + 1.
        if(!CollectionUtils.isEmpty(rinkingNumList)){
            if(rate != null){
                rinkingNumList = rinkingNumList.stream().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                for(BigDecimal num: rinkingNumList){
                    rinkingNum++;
                    if(rate.compareTo(num) == 0){
                        break;
                    }
                }
            }else{
                rinkingNum = rinkingNumList.size() + 1;
            }
        }
        return rinkingNum;
    }

    /**
     * Course figures for the window and the previous equal window. It fills the learning, finished
     * and passed counts from selectCourseNum across unplanned courses, planned course tasks and
     * operation checks, the finish and pass rates over learning items, and the change of each. It
     * also fills the department's finish-rate and pass-rate ranks with their movement.
     */
    @Override
    public TrainingHomePageVo selectTrainingHomeCourse(TrainingHomePageVo trainingHomePageVo, Users user) {
        TrainingHomePageVo homePageVo = new TrainingHomePageVo();
        Date startTime = trainingHomePageVo.getStartTime();
        Date endTime = trainingHomePageVo.getEndTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        calendar.add(Calendar.DATE, -1);
        Date endLastTime = calendar.getTime();
        int dayDiff = (int) Math.ceil((endTime.getTime() - startTime.getTime()) / (1000 * 60 * 60 * 24)) + 1;
        calendar.add(Calendar.DATE, 1 - dayDiff);
        Date startLastTime = calendar.getTime();
        /**当前学习人数**/
        Integer learnNum = 0;
        /**当前完成人数**/
        Integer finishNum = 0;
        /**当前合格人数**/
        Integer passNum = 0;
        /**上一天学习人数**/
        Integer learnNum1 = 0;
        /**上一天完成人数**/
        Integer finishNum1 = 0;
        /**上一天合格人数**/
        Integer passNum1 = 0;
        List<Integer> userIds = new ArrayList<>();

        UserIdAndDepIdMo userIdAndDepIdMo = new UserIdAndDepIdMo();
        userIdAndDepIdMo.setUserId(user.getId());
        userIdAndDepIdMo.setGroupId(user.getGroupId());
        userIdAndDepIdMo.setDepId(trainingHomePageVo.getDepId());
        userIdAndDepIdMo.setFrozen(false);
        BaseResult<List<OrganizeUserPojo>> baseResult = userApi.getUserByDepId(userIdAndDepIdMo);
        if(baseResult != null && !CollectionUtils.isEmpty(baseResult.getData()) && !baseResult.getIsError()){
            //人员id
            userIds = baseResult.getData().stream().map(OrganizeUserPojo::getId).collect(Collectors.toList());
            /*当天数据*/
            Map<String, Object> map = selectCourseNum(user.getGroupId(), userIds, startTime, endTime);
            learnNum = (Integer) map.get("learnNum");
            finishNum = (Integer) map.get("finishNum");
            passNum = (Integer) map.get("passNum");
            /*上一天数据*/
            Map<String, Object> map1 = selectCourseNum(user.getGroupId(), userIds, startLastTime, endLastTime);
            learnNum1 = (Integer) map1.get("learnNum");
            finishNum1 = (Integer) map1.get("finishNum");
            passNum1 = (Integer) map1.get("passNum");
        }
        //学习人次
        homePageVo.setLearnerNum(learnNum);
        //完成人次
        homePageVo.setFinishNum(finishNum);
        //合格人次
        homePageVo.setPassNum(passNum);
        //完成率
        BigDecimal finishRate = learnNum == 0 ? null: new BigDecimal(finishNum).divide(new BigDecimal(learnNum), 4, BigDecimal.ROUND_HALF_UP);
        //合格率
        BigDecimal passRate = learnNum == 0 ? null: new BigDecimal(passNum).divide(new BigDecimal(learnNum), 4, BigDecimal.ROUND_HALF_UP);
        // Both rates divide by learning items: 20 learning, 15 finished and 12 passed give 0.7500
        // and 0.6000; with no learning items both are null.
        homePageVo.setFinishRate(finishRate);
        homePageVo.setPassRate(passRate);
        //学习人次环比
        homePageVo.setLearnerNumRate((learnNum1 == 0 || learnNum.compareTo(learnNum1) == 0) ? null: new BigDecimal(learnNum - learnNum1).divide(new BigDecimal(learnNum1), 4, BigDecimal.ROUND_HALF_UP));
        //完成人次环比
        homePageVo.setFinishNumRate((finishNum1 == 0 || finishNum.compareTo(finishNum1) == 0) ? null: new BigDecimal(finishNum - finishNum1).divide(new BigDecimal(finishNum1), 4, BigDecimal.ROUND_HALF_UP));
        //合格人次环比
        homePageVo.setPassNumRate((passNum1 == 0 || passNum.compareTo(passNum1) == 0) ? null: new BigDecimal(passNum - passNum1).divide(new BigDecimal(passNum1), 4, BigDecimal.ROUND_HALF_UP));
        //完成率环比
        BigDecimal finishRate1 = learnNum1 == 0 ? null: new BigDecimal(finishNum1).divide(new BigDecimal(learnNum1), 4, BigDecimal.ROUND_HALF_UP);
        // The current rate defaults to zero for the change calculation, which needs a non-null,
        // non-zero previous rate; 0.7500 against 0.6000 gives 0.1500 / 0.6000 = 0.2500.
        finishRate = finishRate == null ? BigDecimal.ZERO: finishRate;
        homePageVo.setFinishRateRate((finishRate1 == null || finishRate1.compareTo(BigDecimal.ZERO) == 0 || finishRate.compareTo(finishRate1) == 0) ? null: finishRate.subtract(finishRate1).divide(finishRate1, 4, BigDecimal.ROUND_HALF_UP));
        //合格率环比
        BigDecimal passRate1 = learnNum1 == 0 ? null: new BigDecimal(passNum1).divide(new BigDecimal(learnNum1), 4, BigDecimal.ROUND_HALF_UP);
        passRate = passRate == null ? BigDecimal.ZERO: passRate;
        homePageVo.setPassRateRate((passRate1 == null || passRate1.compareTo(BigDecimal.ZERO) == 0 || passRate.compareTo(passRate1) == 0 ) ? null: passRate.subtract(passRate1).divide(passRate1, 4, BigDecimal.ROUND_HALF_UP));
        /*同等级部门学习数据排名*/
        BaseResult<List<Integer>> result = departmentApi.getDepIdsByEnterpriseId(user.getGroupId());
        List<Integer> depIdList = new ArrayList<>();
        if(result != null && !CollectionUtils.isEmpty(result.getData()) && !result.getIsError()){
            depIdList = result.getData();
        }
        homePageVo.setDepNum(depIdList.size());
        //完成率部门排名
        Integer finishRinkingNum = 0;
        //合格率部门排名
        Integer passRinkingNum = 0;
        // A window is ranked only when it had both learning items and finishes;
        // selectCourseNumRinkingNew likewise leaves out departments with zero learning items or
        // zero finishes.
        if(learnNum > 0 && finishNum > 0){
            Map<String, Object> maps = selectCourseNumRinkingNew(depIdList, user, startTime, endTime, trainingHomePageVo.getDepId());
            finishRinkingNum = (Integer) maps.get("finishRinkingNum");
            passRinkingNum = (Integer) maps.get("passRinkingNum");
        }
        //完成率部门排名
        Integer finishRinkingNum1 = 0;
        //合格率部门排名
        Integer passRinkingNum1 = 0;
        if(learnNum1 > 0 && finishNum1 > 0){
            Map<String, Object> maps1 = selectCourseNumRinkingNew(depIdList, user, startLastTime, endLastTime, trainingHomePageVo.getDepId());
            finishRinkingNum1 = (Integer) maps1.get("finishRinkingNum");
            passRinkingNum1 = (Integer) maps1.get("passRinkingNum");
        }
        // A rank of 0 means not ranked and is reported as null; movement follows the exam-ranking
        // rules, using depIdList.size() for the window that has no rank.
        homePageVo.setFinishRateRinking(finishRinkingNum == 0 ? null: finishRinkingNum);
        Integer finishRateRinkingRate = null;
        if(finishRinkingNum.compareTo(finishRinkingNum1) != 0 && (finishRinkingNum != 0 || finishRinkingNum1 != 0)){
            if(finishRinkingNum > 0 && finishRinkingNum1 == 0){
                finishRateRinkingRate = depIdList.size() - finishRinkingNum;
            }else if(finishRinkingNum1 > 0 && finishRinkingNum == 0){
                finishRateRinkingRate = finishRinkingNum1 - depIdList.size();
            }else{
                finishRateRinkingRate = finishRinkingNum1 - finishRinkingNum;
            }
        }
        homePageVo.setFinishRateRinkingRate(finishRateRinkingRate);
        homePageVo.setPassRateRinking(passRinkingNum == 0 ? null: passRinkingNum);
        Integer passRateRinkingRate = null;
        // Pass-rank movement mirrors the finish-rank rules, e.g. 8 departments with pass rank 6
        // before and 4 now gives 6 - 4 = 2.
        if(passRinkingNum.compareTo(passRinkingNum1) != 0 && (passRinkingNum != 0 || passRinkingNum1 != 0)){
            if(passRinkingNum > 0 && passRinkingNum1 == 0){
                passRateRinkingRate = depIdList.size() - passRinkingNum;
            }else if(passRinkingNum1 > 0 && passRinkingNum == 0){
                passRateRinkingRate = passRinkingNum1 - depIdList.size();
            }else{
                passRateRinkingRate = passRinkingNum1 - passRinkingNum;
            }
        }
        homePageVo.setPassRateRinkingRate(passRateRinkingRate);
        return homePageVo;
    }

    /**
     * Counts learning items, finished items and passed items for the given users and window,
     * adding three sources together: unplanned course records, planned course tasks per user and
     * course, and operation-check attempts per user and check. The totals come back under the keys
     * learnNum, finishNum and passNum. selectTrainingHomeCourse calls it with one department's
     * members, selectCourseNumRinking once per department.
     */
    public Map<String, Object> selectCourseNum(Integer enterpriseId, List<Integer> userIds, Date startTime, Date endTime){
        Map<String, Object> map = new HashMap<>();
        Integer learnNum = 0;
        Integer finishNum = 0;
        Integer passNum = 0;
        //课程
        /**无计划课程**/
        List<TrainingLearnUserVo> trainingLearnUserVoList = trainingLearnUserMapper.selectLearnCountByUser(enterpriseId, userIds, startTime, endTime);
        if(!CollectionUtils.isEmpty(trainingLearnUserVoList)){
            // Each unplanned record is one learning item; learnStatus 3 makes it finished, and
            // passStatus 1 counts as a pass only for finished records.
            for(TrainingLearnUserVo trainingLearnUserVo: trainingLearnUserVoList){
                learnNum++;
                if(trainingLearnUserVo.getLearnStatus() != null && trainingLearnUserVo.getLearnStatus() == 3){
                    finishNum++;
                    if(trainingLearnUserVo.getPassStatus() != null && trainingLearnUserVo.getPassStatus() == 1){
                        passNum++;
                    }
                }
            }
        }
        /**有计划课程**/
        List<TrainingCourseUserTaskVo> trainingCourseUserTaskVoList = trainingCourseUserTaskMapper.selectCourseCountByUser(enterpriseId, userIds, startTime, endTime);
        // Planned task rows are grouped by user, and the distinct courses they touch drive two
        // more queries: each course's stage tasks, and the users' turn records of type 4 ordered
        // by turns descending, so the first record in any stage group is that stage's latest turn.
        if(!CollectionUtils.isEmpty(trainingCourseUserTaskVoList)){
            //用户分组
            Map<Integer, List<TrainingCourseUserTaskVo>> trainingCourseUserTaskMap = trainingCourseUserTaskVoList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
            //课程分组
            List<Integer> courseIdList = trainingCourseUserTaskVoList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingCourseStageTask::getCourseId, courseIdList);
            List<TrainingCourseStageTask> trainingCourseStageTaskList = trainingCourseStageTaskMapper.selectList(wrapper1);
            // When none of the courses has stage tasks, the planned source adds nothing, even for
            // users with task rows.
            if(!CollectionUtils.isEmpty(trainingCourseStageTaskList)){
                //每门课程的阶段任务
                Map<Integer, List<TrainingCourseStageTask>> trainingCourseStageTaskMap = trainingCourseStageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getCourseId));
                //根据所有课程id查询用户轮次表数据
                LambdaQueryWrapper<TrainingPaperUserTurns> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.in(TrainingPaperUserTurns::getProjectId, courseIdList).in(TrainingPaperUserTurns::getUserId, userIds).eq(TrainingPaperUserTurns::getTurnType, 4).orderByDesc(TrainingPaperUserTurns::getTurns);
                List<TrainingPaperUserTurns> paperUserTurns = trainingPaperUserTurnsMapper.selectList(wrapper2);
                Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
                if(!CollectionUtils.isEmpty(paperUserTurns)){
                    turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
                }
                // Iterating over userIds rather than the map keys keeps counting to the requested
                // users.
                for(Integer userId: userIds){
                    List<TrainingCourseUserTaskVo> trainingCourseUserTaskVos = trainingCourseUserTaskMap.get(userId);
                    if(!CollectionUtils.isEmpty(trainingCourseUserTaskVos)){
                        Map<Integer, List<TrainingCourseUserTaskVo>> courseUserMap = trainingCourseUserTaskVos.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
                        List<TrainingPaperUserTurns> trainingPaperUserTurnsList = turnMap.get(userId);
                        Map<Integer, List<TrainingPaperUserTurns>> trainingPaperUserTurnsMap = new HashMap<>();
                        if(!CollectionUtils.isEmpty(trainingPaperUserTurnsList)){
                            trainingPaperUserTurnsMap = trainingPaperUserTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getProjectId));
                        }
                        for(Integer courseId: courseUserMap.keySet()){
                            List<TrainingCourseUserTaskVo> courseUserTaskVos = courseUserMap.get(courseId);
                            List<TrainingPaperUserTurns> trainingPaperUserTurns = trainingPaperUserTurnsMap.get(courseId);
                            //当前阶段
                            if(!CollectionUtils.isEmpty(trainingPaperUserTurns)){
                                //阶段id分组
                                Map<Integer, List<TrainingPaperUserTurns>> userTurnsMap = trainingPaperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
                                // With turn records present, a task row is kept only when its
                                // turns equals the latest turn of the task's stage, so rows from
                                // earlier retakes drop out: stage turns 3, 2, 1 keep only rows
                                // with turns 3. Rows whose task or stage has no turn record are
                                // kept.
                                List<TrainingCourseStageTask> trainingCourseStageTasks = trainingCourseStageTaskMap.get(courseId);
                                Map<Integer, TrainingCourseStageTask> taskMap = new HashMap<>();
                                if(!CollectionUtils.isEmpty(trainingCourseStageTasks)){
                                    taskMap = trainingCourseStageTasks.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));
                                }
                                if(!CollectionUtils.isEmpty(courseUserTaskVos)){
                                    List<TrainingCourseUserTaskVo> removeList = new ArrayList<>();
                                    for(TrainingCourseUserTaskVo trainingCourseUserTaskVo: courseUserTaskVos){
                                        TrainingCourseStageTask task = taskMap.get(trainingCourseUserTaskVo.getTaskId());
                                        if(!ObjectUtils.isEmpty(task)){
                                            List<TrainingPaperUserTurns> turnsList = userTurnsMap.get(task.getStageId());
                                            if(!CollectionUtils.isEmpty(turnsList)){
                                                if(trainingCourseUserTaskVo.getTurns().compareTo(turnsList.get(0).getTurns()) != 0){
                                                    removeList.add(trainingCourseUserTaskVo);
                                                }
                                            }
                                        }
                                    }
                                    if(!CollectionUtils.isEmpty(removeList)){
                                        // removeAll edits a list that groupingBy built for this
                                        // user alone, so the pruning affects the counting below
                                        // and nothing else.
                                        courseUserTaskVos.removeAll(removeList);
                                    }
                                }
                            }
                            // A user and course with rows left is one learning item. It is
                            // finished when there are at least as many rows as the course has
                            // stage tasks and every row has status 3, 4 or 5, and passed when
                            // every row has status 3 or 4. Four stage tasks with rows of status 3,
                            // 4, 5, 3 give finished but not passed.
                            if(!CollectionUtils.isEmpty(courseUserTaskVos)){
                                learnNum++;
                                //完成
                                if(!CollectionUtils.isEmpty(trainingCourseStageTaskMap.get(courseId))){
                                    if(courseUserTaskVos.size() >= trainingCourseStageTaskMap.get(courseId).size()){
                                        Integer num1 = 0, num2 = 0;
                                        for(TrainingCourseUserTaskVo taskVo: courseUserTaskVos){
                                            if(taskVo.getTaskStatus() == 3 || taskVo.getTaskStatus() == 4){
                                                num1++;
                                            }else if(taskVo.getTaskStatus() == 5){
                                                num2++;
                                            }
                                        }
                                        if(num1 + num2 == courseUserTaskVos.size()){
                                            finishNum++;
                                            if(num1 == courseUserTaskVos.size()){
                                                passNum++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //操作考核
        List<UserOperate> trainingUserOperateList = userOperateMapper.selectOperateCountByUser(enterpriseId, userIds, startTime, endTime);
        // Operation attempts are grouped by user and then by check, and every check a user
        // attempted is one learning item.
        if(!CollectionUtils.isEmpty(trainingUserOperateList)){
            //操作题目
            List<Integer> operateCheckIds = trainingUserOperateList.stream().map(UserOperate::getOperateCheckId).distinct().collect(Collectors.toList());
            List<OperateCheck> operateCheckList = operateCheckMapper.selectBatchIds(operateCheckIds);
            // toMap keys on the check id; the ids queried were made distinct just above.
            Map<Integer, OperateCheck> operateCheckMap = operateCheckList.stream().collect(Collectors.toMap(OperateCheck::getId, Function.identity()));
            //人员分组
            Map<Integer, List<UserOperate>> trainingUserOperateMap = trainingUserOperateList.stream().collect(Collectors.groupingBy(UserOperate::getUserId));
            for(Integer userId: userIds){
                List<UserOperate> userOperateList = trainingUserOperateMap.get(userId);
                if(!CollectionUtils.isEmpty(userOperateList)){
                    //根据题目分组
                    Map<Integer, List<UserOperate>> operateUserMap = userOperateList.stream().collect(Collectors.groupingBy(UserOperate::getOperateCheckId));
                    for(Integer operateCheckId: operateUserMap.keySet()){
                        List<UserOperate> userOperates = operateUserMap.get(operateCheckId);
                        if(!CollectionUtils.isEmpty(userOperates)){
                            learnNum++;
                            // num1 counts attempts with status 2 or higher, and num2 becomes 1
                            // once any of those attempts has isPass 1.
                            Integer num1 = 0, num2 = 0;
                            for(UserOperate userOperate: userOperates){
                                if(userOperate.getStatus() != null && userOperate.getStatus() >= 2){
                                    num1++;
                                    if(userOperate.getIsPass() != null && userOperate.getIsPass() == 1){
                                        num2 = 1;
                                    }
                                }
                            }
                            OperateCheck operateCheck = operateCheckMap.get(operateCheckId);
                            // Finished when checkType is 0 and counted attempts reach checkNumber
                            // (3 required, 3 done), or when checkType is anything else and at
                            // least one attempt counted. A check id missing from operateCheckMap
                            // is never finished, though it can still pass through num2.
                            if(!ObjectUtils.isEmpty(operateCheck) && (((operateCheck.getCheckType() == 0) && (num1.compareTo(operateCheck.getCheckNumber()) >= 0)) || ((operateCheck.getCheckType() != 0) && num1.compareTo(0) > 0))){
                                //完成
                                finishNum++;
                            }
                            //合格
                            if(!ObjectUtils.isEmpty(operateCheck) && "1".equals(operateCheck.getCheckScoreChoice())){
                                //独立评分
                                num2 = 0;
                                // When checkScoreChoice is "1" the any-attempt result is discarded
                                // and only the first attempt row's isPass decides, whatever that
                                // row's status; rows keep the order the query returned them in.
                                if(userOperates.get(0).getIsPass() != null && userOperates.get(0).getIsPass() == 1){
                                    num2 = 1;
                                }
                            }
                            if(num2 == 1){
                                passNum++;
                            }
                        }
                    }
                }
            }
        }
        map.put("learnNum", learnNum);
        map.put("finishNum", finishNum);
        map.put("passNum", passNum);
        return map;
    }

    /**
     * Ranks dep by finish rate and by pass rate among depIdList, calling selectCourseNum once per
     * department, so each department costs a full set of queries. Departments with no members, no
     * learning items or no finishes stay out of both lists, and each list is sorted high to low
     * before the position of dep's rate is counted.
     */
    public Map<String, Object> selectCourseNumRinking(List<Integer> depIdList, Users user, Date startTime, Date endTime, Integer dep){
        Map<String, Object> maps = new HashMap<>();
        List<BigDecimal> finishList = new ArrayList<>();
        List<BigDecimal> passList = new ArrayList<>();
        BigDecimal rate1 = BigDecimal.ZERO;
        BigDecimal rate2 = BigDecimal.ZERO;

        UsersOrgIdsAndTagsPojo pojo = new UsersOrgIdsAndTagsPojo();
        pojo.setGroupId(user.getGroupId());
        pojo.setDepartmentIds(depIdList);
        pojo.setShowId(1);
        pojo.setFrozen(false);
        BaseResult<Map<String, List<Integer>>> depBaseResult = userOrganizeApi.getDepUserByGroupId(pojo);
        Map<String, List<Integer>> depMap = new HashMap<>();
        if(depBaseResult != null && !ObjectUtils.isEmpty(depBaseResult.getData()) && !depBaseResult.getIsError()){
            depMap = depBaseResult.getData();
        }
        for(Integer depId: depIdList){
            List<Integer> userIds = depMap.get(depId + "");
            if(!CollectionUtils.isEmpty(userIds)){
                /*当天数据*/
                Map<String, Object> map = selectCourseNum(user.getGroupId(), userIds, startTime, endTime);
                Integer learnNum = (Integer) map.get("learnNum");
                Integer finishNum = (Integer) map.get("finishNum");
                // Skipping departments with zero learning items or zero finishes means every
                // finish rate that reaches finishList is above zero.
                if(learnNum == 0 || finishNum == 0){
                    continue;
                }
                Integer passNum = (Integer) map.get("passNum");
                //完成率
                BigDecimal finishRate = learnNum == 0 ? null: new BigDecimal(finishNum).divide(new BigDecimal(learnNum), 4, BigDecimal.ROUND_HALF_UP);
                //合格率
                BigDecimal passRate = learnNum == 0 ? null: new BigDecimal(passNum).divide(new BigDecimal(learnNum), 4, BigDecimal.ROUND_HALF_UP);
                if(dep.compareTo(depId) == 0){
                    rate1 = finishRate;
                    rate2 = passRate;
                }
                if(finishRate != null){
                    finishList.add(finishRate);
                }
                if(passRate != null){
                    passList.add(passRate);
                }
            }
        }
        Integer finishRinkingNum = 0;
        Integer passRinkingNum = 0;
        // The finish rank is the 1-based position of rate1 in the sorted finish rates, first match
        // wins. A skipped dep keeps rate1 at ZERO, which matches no listed rate since all are
        // positive, so its rank becomes the list size.
        if(!CollectionUtils.isEmpty(finishList)){
            if(rate1 != null){
                finishList = finishList.stream().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                for(BigDecimal num: finishList){
                    finishRinkingNum++;
                    if(rate1.compareTo(num) == 0){
                        break;
                    }
                }
            }else{
                finishRinkingNum = finishList.size() + 1;
            }
        }
        // The pass rank walks the sorted pass rates until one equals rate2; pass rates can be
        // zero, so a ZERO rate2 may match a department that passed nobody.
        if(!CollectionUtils.isEmpty(passList)){
            if(rate1 != null){
                passList = passList.stream().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                for(BigDecimal num: passList){
                    passRinkingNum++;
                    if(rate2.compareTo(num) == 0){
                        break;
                    }
                }
            }else{
                passRinkingNum = passList.size() + 1;
            }
        }
        maps.put("finishRinkingNum", finishRinkingNum);
        maps.put("passRinkingNum", passRinkingNum);
        return maps;
    }

    /**
     * Ranks dep by finish rate and pass rate among depIdList like selectCourseNumRinking, but with
     * one set of enterprise-wide queries: unplanned records, planned tasks with stage tasks and
     * turn records, and operation attempts are each loaded once without a user filter and grouped
     * by user. Each department then sums its members' rows with the counting rules of
     * selectCourseNum, and the ranking walk is the same.
     */
    public Map<String, Object> selectCourseNumRinkingNew(List<Integer> depIdList, Users user, Date startTime, Date endTime, Integer dep){
        Map<String, Object> maps = new HashMap<>();
        List<BigDecimal> finishList = new ArrayList<>();
        List<BigDecimal> passList = new ArrayList<>();
        BigDecimal rate1 = BigDecimal.ZERO;
        BigDecimal rate2 = BigDecimal.ZERO;

        UsersOrgIdsAndTagsPojo pojo = new UsersOrgIdsAndTagsPojo();
        pojo.setGroupId(user.getGroupId());
        pojo.setDepartmentIds(depIdList);
        pojo.setShowId(1);
        pojo.setFrozen(false);
        BaseResult<Map<String, List<Integer>>> depBaseResult = userOrganizeApi.getDepUserByGroupId(pojo);
        Map<String, List<Integer>> depMap = new HashMap<>();
        if(depBaseResult != null && !ObjectUtils.isEmpty(depBaseResult.getData()) && !depBaseResult.getIsError()){
            depMap = depBaseResult.getData();
        }
        /**无计划课程**/
        List<TrainingLearnUserVo> trainingLearnUserVoList = trainingLearnUserMapper.selectLearnCountByUser(user.getGroupId(), null, startTime, endTime);
        // The null user filter loads the whole enterprise's records for the window; grouping by
        // user lets each department pick out its members' rows.
        Map<Integer, List<TrainingLearnUserVo>> trainingLearnUserVoMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingLearnUserVoList)){
            trainingLearnUserVoMap = trainingLearnUserVoList.stream().collect(Collectors.groupingBy(TrainingLearnUser::getUserId));
        }
        /**有计划课程**/
        List<TrainingCourseUserTaskVo> trainingCourseUserTaskVoList = trainingCourseUserTaskMapper.selectCourseCountByUser(user.getGroupId(), null, startTime, endTime);
        Map<Integer, List<TrainingCourseUserTaskVo>> trainingCourseUserTaskMap = new HashMap<>();
        Map<Integer, List<TrainingCourseStageTask>> trainingCourseStageTaskMap = new HashMap<>();
        /**所有课程人员作答次数**/
        Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingCourseUserTaskVoList)){
            //用户分组
            trainingCourseUserTaskMap = trainingCourseUserTaskVoList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
            //课程分组
            List<Integer> courseIdList = trainingCourseUserTaskVoList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingCourseStageTask::getCourseId, courseIdList);
            List<TrainingCourseStageTask> trainingCourseStageTaskList = trainingCourseStageTaskMapper.selectList(wrapper1);
            if(!CollectionUtils.isEmpty(trainingCourseStageTaskList)){
                //每门课程的阶段任务
                trainingCourseStageTaskMap = trainingCourseStageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getCourseId));
                //根据所有课程id查询用户轮次表数据
                LambdaQueryWrapper<TrainingPaperUserTurns> wrapper2 = new LambdaQueryWrapper<>();
                // Unlike selectCourseNum, the turn query has no user filter because the members
                // span all departments; grouping by user keeps each user's turns apart.
                wrapper2.in(TrainingPaperUserTurns::getProjectId, courseIdList).eq(TrainingPaperUserTurns::getTurnType, 4).orderByDesc(TrainingPaperUserTurns::getTurns);
                List<TrainingPaperUserTurns> paperUserTurns = trainingPaperUserTurnsMapper.selectList(wrapper2);
                if(!CollectionUtils.isEmpty(paperUserTurns)){
                    turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
                }
            }
        }
        //操作考核
        List<UserOperate> trainingUserOperateList = userOperateMapper.selectOperateCountByUser(user.getGroupId(), null, startTime, endTime);
        //操作人员分组
        Map<Integer, List<UserOperate>> trainingUserOperateMap = new HashMap<>();
        //操作题目
        Map<Integer, OperateCheck> operateCheckMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingUserOperateList)){
            //操作题目
            List<Integer> operateCheckIds = trainingUserOperateList.stream().map(UserOperate::getOperateCheckId).distinct().collect(Collectors.toList());
            List<OperateCheck> operateCheckList = operateCheckMapper.selectBatchIds(operateCheckIds);
            operateCheckMap = operateCheckList.stream().collect(Collectors.toMap(OperateCheck::getId, Function.identity()));
            //人员分组
            trainingUserOperateMap = trainingUserOperateList.stream().collect(Collectors.groupingBy(UserOperate::getUserId));
        }
        // Departments reuse the preloaded maps, so a user listed in several departments
        // contributes to each of them.
        for(Integer depId: depIdList){
            List<Integer> userIds = depMap.get(depId + "");
            if(!CollectionUtils.isEmpty(userIds)){
                Integer learnNum = 0;
                Integer finishNum = 0;
                Integer passNum = 0;
                for(Integer userId: userIds){
                    List<TrainingLearnUserVo> learnUserVoList = trainingLearnUserVoMap.get(userId);
                    if(!CollectionUtils.isEmpty(learnUserVoList)){
                        for(TrainingLearnUserVo trainingLearnUserVo: learnUserVoList){
                            learnNum++;
                            if(trainingLearnUserVo.getLearnStatus() != null && trainingLearnUserVo.getLearnStatus() == 3){
                                finishNum++;
                                if(trainingLearnUserVo.getPassStatus() != null && trainingLearnUserVo.getPassStatus() == 1){
                                    passNum++;
                                }
                            }
                        }
                    }
                    /*有计划课程*/
                    List<TrainingCourseUserTaskVo> trainingCourseUserTaskVos = trainingCourseUserTaskMap.get(userId);
                    if(!CollectionUtils.isEmpty(trainingCourseUserTaskVos)){
                        // A fresh course map is built per user on every visit, so pruning never
                        // touches trainingCourseUserTaskMap and a user counted again for another
                        // department starts from the full rows.
                        Map<Integer, List<TrainingCourseUserTaskVo>> courseUserMap = trainingCourseUserTaskVos.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
                        List<TrainingPaperUserTurns> trainingPaperUserTurnsList = turnMap.get(userId);
                        Map<Integer, List<TrainingPaperUserTurns>> trainingPaperUserTurnsMap = new HashMap<>();
                        if(!CollectionUtils.isEmpty(trainingPaperUserTurnsList)){
                            trainingPaperUserTurnsMap = trainingPaperUserTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getProjectId));
                        }
                        for(Integer courseId: courseUserMap.keySet()){
                            List<TrainingCourseUserTaskVo> courseUserTaskVos = courseUserMap.get(courseId);
                            List<TrainingPaperUserTurns> trainingPaperUserTurns = trainingPaperUserTurnsMap.get(courseId);
                            //当前阶段
                            if(!CollectionUtils.isEmpty(trainingPaperUserTurns)){
                                //阶段id分组
                                Map<Integer, List<TrainingPaperUserTurns>> userTurnsMap = trainingPaperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
                                List<TrainingCourseStageTask> trainingCourseStageTasks = trainingCourseStageTaskMap.get(courseId);
                                Map<Integer, TrainingCourseStageTask> taskMap = new HashMap<>();
                                if(!CollectionUtils.isEmpty(trainingCourseStageTasks)){
                                    taskMap = trainingCourseStageTasks.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));
                                }
                                if(!CollectionUtils.isEmpty(courseUserTaskVos)){
                                    List<TrainingCourseUserTaskVo> removeList = new ArrayList<>();
                                    for(TrainingCourseUserTaskVo trainingCourseUserTaskVo: courseUserTaskVos){
                                        TrainingCourseStageTask task = taskMap.get(trainingCourseUserTaskVo.getTaskId());
                                        if(!ObjectUtils.isEmpty(task)){
                                            List<TrainingPaperUserTurns> turnsList = userTurnsMap.get(task.getStageId());
                                            if(!CollectionUtils.isEmpty(turnsList)){
                                                if(trainingCourseUserTaskVo.getTurns().compareTo(turnsList.get(0).getTurns()) != 0){
                                                    removeList.add(trainingCourseUserTaskVo);
                                                }
                                            }
                                        }
                                    }
                                    if(!CollectionUtils.isEmpty(removeList)){
                                        courseUserTaskVos.removeAll(removeList);
                                    }
                                }
                            }
                            // Same planned-course rules as selectCourseNum: remaining rows make
                            // one learning item, full coverage with status 3, 4 or 5 is a finish,
                            // status 3 or 4 throughout is a pass.
                            if(!CollectionUtils.isEmpty(courseUserTaskVos)){
                                learnNum++;
                                //完成
                                if(!CollectionUtils.isEmpty(trainingCourseStageTaskMap.get(courseId))){
                                    if(courseUserTaskVos.size() >= trainingCourseStageTaskMap.get(courseId).size()){
                                        Integer num1 = 0, num2 = 0;
                                        for(TrainingCourseUserTaskVo taskVo: courseUserTaskVos){
                                            if(taskVo.getTaskStatus() == 3 || taskVo.getTaskStatus() == 4){
                                                num1++;
                                            }else if(taskVo.getTaskStatus() == 5){
                                                num2++;
                                            }
                                        }
                                        if(num1 + num2 == courseUserTaskVos.size()){
                                            //完成
                                            finishNum++;
                                            if(num1 == courseUserTaskVos.size()){
                                                //合格
                                                passNum++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    /*操作考核*/
                    List<UserOperate> userOperateList = trainingUserOperateMap.get(userId);
                    if(!CollectionUtils.isEmpty(userOperateList)){
                        //根据题目分组
                        Map<Integer, List<UserOperate>> operateUserMap = userOperateList.stream().collect(Collectors.groupingBy(UserOperate::getOperateCheckId));
                        for(Integer operateCheckId: operateUserMap.keySet()){
                            List<UserOperate> userOperates = operateUserMap.get(operateCheckId);
                            if(!CollectionUtils.isEmpty(userOperates)){
                                // Operation checks follow the selectCourseNum rules, including the
                                // checkScoreChoice "1" case where only the first attempt row's
                                // isPass counts.
                                learnNum++;
                                Integer num1 = 0, num2 = 0;
                                for(UserOperate userOperate: userOperates){
                                    if(userOperate.getStatus() != null && userOperate.getStatus() >= 2){
                                        num1++;
                                        if(userOperate.getIsPass() != null && userOperate.getIsPass() == 1){
                                            num2 = 1;
                                        }
                                    }
                                }
                                OperateCheck operateCheck = operateCheckMap.get(operateCheckId);
                                if(!ObjectUtils.isEmpty(operateCheck) && (((operateCheck.getCheckType() == 0) && (num1.compareTo(operateCheck.getCheckNumber()) >= 0)) || ((operateCheck.getCheckType() != 0) && num1.compareTo(0) > 0))){
                                    //完成
                                    finishNum++;
                                }
                                //合格
                                if(!ObjectUtils.isEmpty(operateCheck) && "1".equals(operateCheck.getCheckScoreChoice())){
                                    //独立评分
                                    num2 = 0;
                                    if(userOperates.get(0).getIsPass() != null && userOperates.get(0).getIsPass() == 1){
                                        num2 = 1;
                                    }
                                }
                                if(num2 == 1){
                                    passNum++;
                                }
                            }
                        }
                    }
                }
                // Departments with no learning items or no finishes are left out, so every finish
                // rate that enters finishList is positive.
                if(learnNum == 0 || finishNum == 0){
                    continue;
                }
                //完成率
                BigDecimal finishRate = learnNum == 0 ? null: new BigDecimal(finishNum).divide(new BigDecimal(learnNum), 4, BigDecimal.ROUND_HALF_UP);
                //合格率
                BigDecimal passRate = learnNum == 0 ? null: new BigDecimal(passNum).divide(new BigDecimal(learnNum), 4, BigDecimal.ROUND_HALF_UP);
                if(dep.compareTo(depId) == 0){
                    rate1 = finishRate;
                    rate2 = passRate;
                }
                if(finishRate != null){
                    finishList.add(finishRate);
                }
                if(passRate != null){
                    passList.add(passRate);
                }
            }
        }
        Integer finishRinkingNum = 0;
        Integer passRinkingNum = 0;
        // With finish rates 0.9, 0.8, 0.8, 0.6, 0.5 and rate1 0.8 the rank is 2; a department left
        // out keeps rate1 at ZERO, matches nothing and gets rank 5, the list size.
        if(!CollectionUtils.isEmpty(finishList)){
            if(rate1 != null){
                finishList = finishList.stream().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                for(BigDecimal num: finishList){
                    finishRinkingNum++;
                    if(rate1.compareTo(num) == 0){
                        break;
                    }
                }
            }else{
                finishRinkingNum = finishList.size() + 1;
            }
        }
        // The pass rank compares rate2 with the sorted pass rates; zero pass rates can occur here,
        // so a ZERO rate2 can stop the walk before the end of the list.
        if(!CollectionUtils.isEmpty(passList)){
            if(rate1 != null){
                passList = passList.stream().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                for(BigDecimal num: passList){
                    passRinkingNum++;
                    if(rate2.compareTo(num) == 0){
                        break;
                    }
                }
            }else{
                passRinkingNum = passList.size() + 1;
            }
        }
        maps.put("finishRinkingNum", finishRinkingNum);
        maps.put("passRinkingNum", passRinkingNum);
        return maps;
    }

    /**
     * Builds one progress row per entry from selectLastJobByUserTime for the department's users,
     * holding the map and job of the last viewed stage task, that job's stage-task count and the
     * user's tasks with status 4 in it. When the user has at least as many such tasks as the job
     * has stage tasks, the certification for the user's duty on that map may have a sort beyond
     * the viewed one. In that case the row moves to the next job on the map with 0 finished.
     * Entries whose task is not a job-map task produce no row.
     */
    @Override
    public List<TrainingHomePageVo> selectTrainingHomeJob(TrainingHomePageVo trainingHomePageVo, Users user) {
        List<TrainingHomePageVo> trainingHomePageVoList = new ArrayList<>();
        List<Integer> userIdList = new ArrayList<>();

        UserIdAndDepIdMo mo = new UserIdAndDepIdMo();
        mo.setUserId(user.getId());
        mo.setGroupId(user.getGroupId());
        mo.setDepId(trainingHomePageVo.getDepId());
        BaseResult<List<OrganizeUserPojo>> base = userApi.getUserByDepId(mo);
        if(base != null && !CollectionUtils.isEmpty(base.getData()) && !base.getIsError()){
            //人员id
            userIdList = base.getData().stream().map(OrganizeUserPojo::getId).collect(Collectors.toList());
            // Profiles supply name and avatar; a user without a profile gets empty strings for
            // both.
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdList);
            if(!CollectionUtils.isEmpty(userIdList)){
                //查询人员最新观看时间
                List<TrainingUserViewTimeVo> userViewTimeVoList = trainingUserViewTimeMapper.selectLastJobByUserTime(userIdList);
                if(!CollectionUtils.isEmpty(userViewTimeVoList)){
                    List<Integer> taskIdList = userViewTimeVoList.stream().map(TrainingUserViewTime::getTaskId).distinct().collect(Collectors.toList());
                    /*课程id获取所有岗位地图信息*/
                    List<TrainingJobStageTaskVo> trainingJobStageTaskVoList = trainingJobStageTaskMapper.selectJobMapByTaskId(taskIdList);
                    if(!CollectionUtils.isEmpty(trainingJobStageTaskVoList)){
                        //根据人员id获取人员岗位
                        Map<Integer, UsersDutiesPojo> dutiesMap = new HashMap<>();
                        // Duties come back under the key "date" of a loosely typed map and are
                        // converted to UsersDutiesPojo by a JSON round trip; the map is keyed by
                        // the pojo id and read with the user id below, and a repeated id makes
                        // toMap throw.
                        BaseResult<Map<String, Object>> userByDutiesIdOrUserId = userDutiesApi.getUserByDutiesIdOrUserId(userIdList, user.getGroupId(), null, null, 0, Integer.MAX_VALUE, null);
                        if(userByDutiesIdOrUserId != null && !ObjectUtils.isEmpty(userByDutiesIdOrUserId.getData())){
                            Map<String, Object> data = userByDutiesIdOrUserId.getData();
                            List<UsersDutiesPojo> usersDutiesPojoList = JSON.parseArray(JSON.toJSONString(data.get("date")), UsersDutiesPojo.class);
                            if(!CollectionUtils.isEmpty(usersDutiesPojoList)){
                                dutiesMap = usersDutiesPojoList.stream().collect(Collectors.toMap(UsersDutiesPojo::getId, Function.identity()));
                            }
                        }
                        //岗位id
                        List<Integer> jobIdList = null;
                        // Certifications of the viewed maps are grouped by post id to find a
                        // duty's entry on a map and by map id to find the next job, and their ids
                        // serve as the job ids in the stage-task and user-task queries.
                        Map<Integer, List<TrainingJobCertificationVo>> trainingJobCertificationVoMap = new HashMap<>();
                        //地图分组
                        Map<Integer, List<TrainingJobCertificationVo>> mapMap = new HashMap<>();
                        //地图id
                        List<Integer> mapIdList = trainingJobStageTaskVoList.stream().map(TrainingJobStageTaskVo::getMapId).distinct().collect(Collectors.toList());
                        List<TrainingJobCertificationVo> trainingJobCertificationVoList = trainingJobCertificationMapper.selectMaxLastSortMapJob(user.getGroupId(), null, mapIdList);
                        if(!CollectionUtils.isEmpty(trainingJobCertificationVoList)){
                            //岗位分组
                            trainingJobCertificationVoMap = trainingJobCertificationVoList.stream().collect(Collectors.groupingBy(TrainingJobCertification::getPostId));
                            //地图
                            mapMap = trainingJobCertificationVoList.stream().collect(Collectors.groupingBy(TrainingJobCertificationVo::getMapId));
                            //岗位id
                            jobIdList = trainingJobCertificationVoList.stream().map(TrainingJobCertification::getId).distinct().collect(Collectors.toList());
                        }
                        //阶段任务id分组
                        Map<Integer, TrainingJobStageTaskVo> taskIdMap = trainingJobStageTaskVoList.stream().collect(Collectors.toMap(TrainingJobStageTask::getId, Function.identity()));
                        //岗位阶段
                        Map<Integer, List<TrainingJobStageTask>> trainingJobStageTaskMap = new HashMap<>();
                        //岗位任务
                        Map<Integer, List<TrainingJobUserTask>> trainingJobUserTaskMap = new HashMap<>();
                        // jobIdList stays null when no certification exists, leaving both maps
                        // empty so every row reports 0 tasks and 0 finished.
                        if(!CollectionUtils.isEmpty(jobIdList)){
                            //岗位阶段任务
                            LambdaQueryWrapper<TrainingJobStageTask> wrapper1 = new LambdaQueryWrapper<>();
                            wrapper1.in(TrainingJobStageTask::getJobId, jobIdList);
                            List<TrainingJobStageTask> trainingJobStageTaskList = trainingJobStageTaskMapper.selectList(wrapper1);
                            if(!CollectionUtils.isEmpty(trainingJobStageTaskList)){
                                trainingJobStageTaskMap = trainingJobStageTaskList.stream().collect(Collectors.groupingBy(TrainingJobStageTask::getJobId));
                            }
                            LambdaQueryWrapper<TrainingJobUserTask> wrapper2 = new LambdaQueryWrapper<>();
                            // Only user tasks with status 4 are loaded, so finishNum below counts
                            // exactly those rows for the viewed job.
                            wrapper2.in(TrainingJobUserTask::getJobId, jobIdList).in(TrainingJobUserTask::getUserId, userIdList).eq(TrainingJobUserTask::getTaskStatus, 4);
                            List<TrainingJobUserTask> trainingJobUserTaskList = trainingJobUserTaskMapper.selectList(wrapper2);
                            if(!CollectionUtils.isEmpty(trainingJobUserTaskList)){
                                trainingJobUserTaskMap = trainingJobUserTaskList.stream().collect(Collectors.groupingBy(TrainingJobUserTask::getUserId));
                            }
                        }
                        TrainingHomePageVo trainingHomePage = null;
                        // Every view entry gets a new row object, but only entries whose task id
                        // is in taskIdMap are added to the result.
                        for(TrainingUserViewTimeVo trainingUserViewTimeVo: userViewTimeVoList){
                            TrainingJobStageTaskVo trainingJobStageTaskVo = taskIdMap.get(trainingUserViewTimeVo.getTaskId());
                            trainingHomePage = new TrainingHomePageVo();
                            trainingHomePage.setUserId(trainingUserViewTimeVo.getUserId());
                            UsersPojo pojo = usersPojoMap.get(trainingUserViewTimeVo.getUserId());
                            trainingHomePage.setShowName(ObjectUtils.isEmpty(pojo) ? "": pojo.getShowName());
                            trainingHomePage.setThumbUrl(ObjectUtils.isEmpty(pojo) ? "": pojo.getThumbUrl());
                            if(!ObjectUtils.isEmpty(trainingJobStageTaskVo)){
                                trainingHomePage.setMapId(trainingJobStageTaskVo.getMapId());
                                trainingHomePage.setMapName(trainingJobStageTaskVo.getMapName());
                                trainingHomePage.setJobId(trainingJobStageTaskVo.getJobId());
                                //地图最后一个学习的任务顺序
                                Integer lastSort = trainingJobStageTaskVo.getSort();
                                // lastSort starts at the viewed task's sort and is replaced by the
                                // matching certification's lastSort, or by its sort when lastSort
                                // is null; without a duty or certification it stays equal, and the
                                // row cannot advance.
                                UsersDutiesPojo usersDutiesPojo = dutiesMap.get(trainingUserViewTimeVo.getUserId());
                                if(!ObjectUtils.isEmpty(usersDutiesPojo)){
                                    //岗位id
                                    Integer postId = usersDutiesPojo.getDutiesId();
                                    //该岗位所有地图岗位
                                    List<TrainingJobCertificationVo> trainingJobCertificationVos = trainingJobCertificationVoMap.get(postId);
                                    //该岗位此地图信息
                                    TrainingJobCertificationVo trainingJobCertificationVo = null;
                                    if(!CollectionUtils.isEmpty(trainingJobCertificationVos)){
                                        // If several certifications of the post share the map, the
                                        // last one in the list wins.
                                        for(TrainingJobCertificationVo jobCertificationVo: trainingJobCertificationVos){
                                            if(jobCertificationVo.getMapId().compareTo(trainingJobStageTaskVo.getMapId()) == 0){
                                                trainingJobCertificationVo = jobCertificationVo;
                                            }
                                        }
                                    }
                                    if(!ObjectUtils.isEmpty(trainingJobCertificationVo)){
                                        lastSort = trainingJobCertificationVo.getLastSort() == null ? trainingJobCertificationVo.getSort(): trainingJobCertificationVo.getLastSort();
                                    }
                                }
                                List<TrainingJobStageTask> jobStageTaskList = trainingJobStageTaskMap.get(trainingJobStageTaskVo.getJobId());
                                List<TrainingJobUserTask> jobUserTaskList = trainingJobUserTaskMap.get(trainingUserViewTimeVo.getUserId());
                                if(!CollectionUtils.isEmpty(jobUserTaskList)){
                                    // The user's status-4 tasks are narrowed to the viewed job
                                    // before counting.
                                    jobUserTaskList = jobUserTaskList.stream().filter(e -> e.getJobId().compareTo(trainingJobStageTaskVo.getJobId()) == 0).collect(Collectors.toList());
                                }
                                //岗位全部任务数
                                Integer taskNum = 0;
                                /*岗位完成任务数*/
                                Integer finishNum = 0;
                                if(!CollectionUtils.isEmpty(jobStageTaskList)){
                                    taskNum = jobStageTaskList.size();
                                }
                                if(!CollectionUtils.isEmpty(jobUserTaskList)){
                                    finishNum = jobUserTaskList.size();
                                }
                                // A job with 5 stage tasks, 5 finished, viewed sort 2 and
                                // certification lastSort 4 switches to the certification with sort
                                // 3 on the same map and reports its stage-task count with 0
                                // finished. If no certification has sort + 1, or that job has no
                                // stage tasks, the current job's counts stay.
                                if(finishNum.compareTo(taskNum) >= 0 && lastSort > trainingJobStageTaskVo.getSort()){
                                    Integer jobId = null;
                                    //地图岗位信息
                                    List<TrainingJobCertificationVo> jobCertificationVos = mapMap.get(trainingJobStageTaskVo.getMapId());
                                    for(TrainingJobCertificationVo vo: jobCertificationVos){
                                        // The Integer on the left is unboxed, so this is a numeric
                                        // comparison; if several match, the last one wins.
                                        if(vo.getSort() == trainingJobStageTaskVo.getSort() + 1){
                                            jobId = vo.getId();
                                        }
                                    }
                                    if(jobId != null){
                                        List<TrainingJobStageTask> taskList = trainingJobStageTaskMap.get(jobId);
                                        if(!CollectionUtils.isEmpty(taskList)){
                                            taskNum = taskList.size();
                                            finishNum = 0;
                                            trainingHomePage.setJobId(jobId);
                                        }
                                    }
                                }
                                trainingHomePage.setTaskNum(taskNum);
                                trainingHomePage.setFinishNum(finishNum);
                                trainingHomePageVoList.add(trainingHomePage);
                            }
                        }
                    }
                }
            }
        }
        return trainingHomePageVoList;
    }


    /**
     * Study summary for the window: distinct learners counted by groupByUserNum, their share of
     * the scoped users as a whole percent, and average view time per learner as minutes or hours
     * and minutes. Super users are scoped to every user returned by getSimpleUserByKeyWord with
     * null filters; others to their privileged users, and with none the method returns rate "-"
     * and time "0m" without querying.
     */
    @Override
    public String getStudyInfo(Integer enterpriseId, Integer userId, Date startTime, Date endTime) {
        HomeStudyInfo info=new HomeStudyInfo();
        List<Integer> roleUserId = new ArrayList<>();

        Boolean isSuper = commonRemoteService.isSuper(userId);
        if(!isSuper){
            BaseResult<List<Integer>> userResult = userApi.getUserPrivilegedUsers(userId, enterpriseId);
            if(userResult == null || CollectionUtils.isEmpty(userResult.getData())){
                info.setStudyRate("-");
                info.setStudyTime("0m");
                return JsonResult.success(info);
            }
            roleUserId = userResult.getData();
        } else {
            BaseResult<List<SimplePojo>> result = userApi.getSimpleUserByKeyWord(enterpriseId, null, null);
            if (result != null && !CollectionUtils.isEmpty(result.getData())) {
                roleUserId = result.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());
            }
        }

        //学习人数
        int userNum=trainingUserViewTimeMapper.groupByUserNum(enterpriseId,roleUserId,startTime,endTime);
        // The rate is a truncated integer percent: 7 learners among 30 scoped users gives 700 / 30
        // = "23%".
        info.setStudyNum(userNum);
        //学习率
        info.setStudyRate(userNum*100/roleUserId.size() +"%");
        //学习时长
        Integer sunTime=trainingUserViewTimeMapper.getSumViewTime(enterpriseId,roleUserId,startTime,endTime);
        // A null sum, as when no rows match, becomes 0.
        if(sunTime==null){
            sunTime=0;
        }
        // The average is whole seconds per learner, and 0 when nobody learned.
        int sumViewTime=0;
        if(userNum==0){
            sumViewTime=0;
        }else{
            sumViewTime=sunTime/userNum;
        }

        // Format: 0 gives "0m", 1 to 59 seconds "<1m", under an hour whole minutes (125 gives
        // "2m"), otherwise hours and leftover minutes (3725 gives "1h2m"); remaining seconds are
        // dropped.
        if(sumViewTime == 0 ){
            info.setStudyTime("0m");
        }else if (sumViewTime < 60) {

            info.setStudyTime("<1m");
        } else if (sumViewTime < 3600 ) {
            // sumViewTime is below 3600 here, so the modulo leaves it unchanged.
            int remainingSeconds = sumViewTime % 3600;
            int minutes = remainingSeconds / 60;
            info.setStudyTime(minutes+"m");
        }else {
            int hours = sumViewTime / 3600;
            int remainingSeconds = sumViewTime % 3600;
            int minutes = remainingSeconds / 60;
            info.setStudyTime(hours+"h"+minutes+"m");
        }
        return JsonResult.success(info);
    }

    /**
     * Unplanned-learning summary for the window from three grouped queries: the groupByShiftNum
     * value as the project count, covered users and users who finished. Non-super users are scoped
     * to their privileged users and receive an info object with nothing set when they have none;
     * for super users the scope list stays empty and is passed as is.
     */
    @Override
    public String getProjectDataInfo(Integer enterpriseId, Integer userId, Date startTime, Date endTime) {
        ProjectHomeDataInfo info=new ProjectHomeDataInfo();
        List<Integer> roleUserId = new ArrayList<>();

        Boolean isSuper = commonRemoteService.isSuper(userId);
        if(!isSuper){
            BaseResult<List<Integer>> userResult = userApi.getUserPrivilegedUsers(userId, enterpriseId);
            if(userResult == null || CollectionUtils.isEmpty(userResult.getData())){
                return JsonResult.success(info);
            }
            roleUserId = userResult.getData();
        }
        //项目数
        int projectNum =  trainingLearnUserMapper.groupByShiftNum(enterpriseId,roleUserId,startTime, endTime );
        //覆盖人数
        int projectCoverNum =trainingLearnUserMapper.groupByUserNum(enterpriseId,roleUserId, startTime, endTime );
        //完成人数
        int projectFinishNum = trainingLearnUserMapper.groupByFinishUserNum(enterpriseId,roleUserId, startTime, endTime );

        info.setProjectNum(projectNum);
        info.setProjectCoverNum(projectCoverNum);
        info.setProjectFinishNum(projectFinishNum);

        return JsonResult.success(info);
    }

    /**
     * Planned-course summary over courses of the enterprise created in the window with a status
     * other than 0: the course count, users covered by their tasks, and the number of analysis
     * rows with passStatus 1 as finishes. Super users count every listed course; other users are
     * counted through their privileged users. With no courses, or no privileged users, all three
     * are 0.
     */
    @Override
    public String getPlanDataInfo(Integer enterpriseId, Integer userId, Date startTime, Date endTime) {
        PlanHomeDataInfo info=new PlanHomeDataInfo();
        //课程ID
        LambdaQueryWrapper<TrainingCourse> courseWrapper = new LambdaQueryWrapper<>();
        courseWrapper.eq(TrainingCourse::getEnterpriseId, enterpriseId);
        courseWrapper.between(TrainingCourse::getCreateTime, startTime, endTime);
        courseWrapper.ne(TrainingCourse::getStatus, 0);
        List<TrainingCourse> courseList = trainingCourseMapper.selectList(courseWrapper);
        if(CollectionUtils.isEmpty(courseList)){
            info.setPlanNum(0);info.setPlanCoverNum(0);info.setPlanFinishNum(0);
        }else{
            Boolean isSuper = commonRemoteService.isSuper(userId);
            if(!isSuper){
                BaseResult<List<Integer>> userResult = userApi.getUserPrivilegedUsers(userId, enterpriseId);
                if(userResult == null || CollectionUtils.isEmpty(userResult.getData())){
                    info.setPlanNum(0);info.setPlanCoverNum(0);info.setPlanFinishNum(0);
                    return JsonResult.success(info);
                }
                List<Integer> roleUserId = userResult.getData();
                //计划课程数
                int planNum = trainingCourseUserTaskMapper.groupByCourseNum(courseList.stream().map(TrainingCourse::getId).collect(Collectors.toList()), roleUserId);
                // For scoped users the course count comes from groupByCourseNum over the course
                // ids and privileged users, not from the size of the course list.
                info.setPlanNum(planNum);
                //覆盖人数
                int planCoverNum = trainingCourseUserTaskMapper.groupByUserNum(courseList.stream().map(TrainingCourse::getId).collect(Collectors.toList()), roleUserId);
                info.setPlanCoverNum(planCoverNum);
                //完成人数
                LambdaQueryWrapper<TrainingCourseUserAnalyse> analyseWrapper = new LambdaQueryWrapper<>();
                analyseWrapper.in(TrainingCourseUserAnalyse::getCourseId, courseList.stream().map(TrainingCourse::getId).collect(Collectors.toList()));
                analyseWrapper.eq(TrainingCourseUserAnalyse::getPassStatus, 1);
                analyseWrapper.in(TrainingCourseUserAnalyse::getUserId,roleUserId);
                List<TrainingCourseUserAnalyse> planFinishList = trainingCourseUserAnalyseMapper.selectList(analyseWrapper);
                // Finishes are analysis rows, not distinct users, so one user passing two courses
                // adds 2.
                if(CollectionUtils.isEmpty(planFinishList)){
                    info.setPlanFinishNum(0);
                }else{
                    info.setPlanFinishNum(planFinishList.size());
                }
            }else{
                //计划课程数
                info.setPlanNum(courseList.size());
                //覆盖人数
                int planCoverNum = trainingCourseUserTaskMapper.groupByUserNum(courseList.stream().map(TrainingCourse::getId).collect(Collectors.toList()), null);
                // The super branch passes null as the user list, so coverage is computed over the
                // course ids alone.
                info.setPlanCoverNum(planCoverNum);
                //完成人数
                LambdaQueryWrapper<TrainingCourseUserAnalyse> analyseWrapper = new LambdaQueryWrapper<>();
                analyseWrapper.in(TrainingCourseUserAnalyse::getCourseId, courseList.stream().map(TrainingCourse::getId).collect(Collectors.toList()));
                analyseWrapper.eq(TrainingCourseUserAnalyse::getPassStatus, 1);
                List<TrainingCourseUserAnalyse> planFinishList = trainingCourseUserAnalyseMapper.selectList(analyseWrapper);
                if(CollectionUtils.isEmpty(planFinishList)){
                    info.setPlanFinishNum(0);
                }else{
                    info.setPlanFinishNum(planFinishList.size());
                }
            }
        }
        return JsonResult.success(info);
    }

    /**
     * Training summary: trainings of the enterprise that are not deleted, have status 2 and start
     * in the window, the learners with training view rows created in the window, and their average
     * view time formatted like getStudyInfo. Super users get the full list and all enterprise view
     * rows. Other users count a training when material permission opens it to everyone or assigns
     * it to any of their privileged users, and their view rows are limited to those users.
     */
    @Override
    public String getTrainingDataInfo(Integer enterpriseId, Integer userId, Date startTime, Date endTime) {
        TrainingHomeDataInfo info=new TrainingHomeDataInfo();
        //培训
        LambdaQueryWrapper<Training> trainingWrapper = new LambdaQueryWrapper<>();
        trainingWrapper.eq(Training::getEnterpriseId, enterpriseId).eq(Training::getIsDel, 0);
        trainingWrapper.between(Training::getStartTime, startTime, endTime);
        trainingWrapper.eq(Training::getStatus, 2);
        List<Training> trainingList = trainingMapper.selectList(trainingWrapper);
        // An empty training list sets 0 here but the method continues, so learner count and time
        // are still computed while the counting loop below does nothing.
        if(CollectionUtils.isEmpty(trainingList)){
            info.setTrainingNum(0);
        }
        Boolean isSuper = commonRemoteService.isSuper(userId);
        if(!isSuper){
            BaseResult<List<Integer>> userResult = userApi.getUserPrivilegedUsers(userId, enterpriseId);
            if(userResult == null || CollectionUtils.isEmpty(userResult.getData())){
                info.setTrainingNum(0);info.setTrainingUserNum(0);info.setTrainingStudyTime("0m");
                return JsonResult.success(info);
            }
            List<Integer> roleUserId = userResult.getData();

            //培训数
            int trainingNum = 0;
            // The permission facade receives a Users object carrying only the caller's id and
            // enterprise.
            Users users = new Users();
            users.setId(userId);
            users.setGroupId(enterpriseId);
            for (Training training : trainingList) {
                // A training open to everyone counts without any membership check.
                boolean trainContainsAll = materialPermissionFacade.isTrainContainsAll(users, training.getId());
                if (trainContainsAll) {
                    trainingNum++;
                    continue;
                }
                // The user map is fetched for the whole training id list on each pass and only
                // this training's entry is read; the training counts when any privileged user
                // appears in it.
                List<Integer> trainingIdList = trainingList.stream().map(Training::getId).collect(Collectors.toList());
                Map<Integer, List<Integer>> trainingUserMap = materialPermissionFacade.getUserIdMapByTrainIdList(trainingIdList,users);
                Set<Integer> trainingUserList = Sets.newHashSet(trainingUserMap.get(training.getId()));

                boolean isTrue = roleUserId.stream().anyMatch(trainingUserList::contains);
                if (isTrue) {
                    trainingNum++;
                }

            }
            info.setTrainingNum(trainingNum);

            // View rows of the scope are filtered by create time and by the privileged user ids.
            LambdaQueryWrapper<TrainingUserViewTimeTraining> timeWrapper=new LambdaQueryWrapper<>();
            timeWrapper.between(TrainingUserViewTime::getCreateTime,startTime,endTime);
            timeWrapper.in(TrainingUserViewTime::getUserId,roleUserId);
            List<TrainingUserViewTimeTraining> timeList = trainingUserViewTimeTrainingMapper.selectList(timeWrapper);
            if(CollectionUtils.isEmpty(timeList)){
                info.setTrainingUserNum(0);info.setTrainingStudyTime("0m");
            }else{
                // The average is total view time over distinct users, truncated: 7200 seconds over
                // 3 users gives 2400, shown as "40m". The list is non-empty here, so reduce always
                // has a value.
                Set<Integer> userNum = timeList.stream().map(TrainingUserViewTime::getUserId).collect(Collectors.toSet());
                info.setTrainingUserNum(userNum.size());
                //培训时长
                Integer sumViewTime = timeList.stream().map(e -> e.getViewTime()).reduce(Integer::sum).get() / userNum.size();
                if (sumViewTime == 0 ){
                    info.setTrainingStudyTime("0m");
                }  else if (sumViewTime < 60) {
                    info.setTrainingStudyTime("<1m");
                } else if (sumViewTime < 3600) {
                    int remainingSeconds = sumViewTime % 3600;
                    int minutes = remainingSeconds / 60;
                    info.setTrainingStudyTime(minutes+"m");
                }else {
                    int hours = sumViewTime / 3600;
                    int remainingSeconds = sumViewTime % 3600;
                    int minutes = remainingSeconds / 60;
                    info.setTrainingStudyTime(hours+"h"+minutes+"m");
                }
            }

        }else{
            //培训数
            info.setTrainingNum(trainingList.size());

            //学员数
            LambdaQueryWrapper<TrainingUserViewTimeTraining> timeWrapper=new LambdaQueryWrapper<>();
            // in with a single enterprise id behaves as equality, so every view row of the
            // enterprise in the window counts.
            timeWrapper.in(TrainingUserViewTime::getEnterpriseId,enterpriseId);
            timeWrapper.between(TrainingUserViewTime::getCreateTime,startTime,endTime);
            List<TrainingUserViewTimeTraining> timeList = trainingUserViewTimeTrainingMapper.selectList(timeWrapper);
            if(CollectionUtils.isEmpty(timeList)){
                info.setTrainingUserNum(0);info.setTrainingStudyTime("0m");
            }else{
                Set<Integer> userNum = timeList.stream().map(TrainingUserViewTime::getUserId).collect(Collectors.toSet());
                info.setTrainingUserNum(userNum.size());
                //培训时长
                Integer sumViewTime = timeList.stream().map(e -> e.getViewTime()).reduce(Integer::sum).get()/userNum.size();
                if (sumViewTime == 0 ){
                    info.setTrainingStudyTime("0m");
                } else if (sumViewTime < 60) {
                    info.setTrainingStudyTime("<1m");
                } else if (sumViewTime < 3600) {
                    int remainingSeconds = sumViewTime % 3600;
                    int minutes = remainingSeconds / 60;
                    info.setTrainingStudyTime(minutes+"m");
                }else {
                    int hours = sumViewTime / 3600;
                    int remainingSeconds = sumViewTime % 3600;
                    int minutes = remainingSeconds / 60;
                    info.setTrainingStudyTime(hours+"h"+minutes+"m");
                }
            }
        }

        return JsonResult.success(info);
    }

    /**
     * Exam summary for standalone papers: enterprise papers created in the window with isTraining
     * 0, no projectShow and a state other than 0. It reports how many of them the scope can see,
     * how many attempt rows have source type null or 2, and the share of those rows scoring above
     * each paper's pass score. With no papers or an empty scope it returns zeros and rate "-".
     */
    @Override
    public String getPaperDataInfo(Integer enterpriseId, Integer userId, Date startTime, Date endTime) {
        PaperHomeDataInfo info=new PaperHomeDataInfo();
        //在线考试
        LambdaQueryWrapper<TrainingPaper> paperWrapper = new LambdaQueryWrapper<>();
        paperWrapper.eq(TrainingPaper::getEnterpriseId, enterpriseId);
        paperWrapper.between(TrainingPaper::getCreateTime, startTime, endTime);
        paperWrapper.eq(TrainingPaper::getIsTraining, 0);
        paperWrapper.isNull(TrainingPaper::getProjectShow);
        paperWrapper.ne(TrainingPaper::getPaperState, 0);
        List<TrainingPaper> paperList = trainingPaperMapper.selectList(paperWrapper);
        if(CollectionUtils.isEmpty(paperList)){
            info.setPaperNum(0);info.setPaperUserNum(0);
            info.setPaperPassRate("-");
            return JsonResult.success(info);
        }
        Boolean isSuper = commonRemoteService.isSuper(userId);
        if(!isSuper){
            BaseResult<List<Integer>> userResult = userApi.getUserPrivilegedUsers(userId, enterpriseId);
            if(userResult == null || CollectionUtils.isEmpty(userResult.getData())){
                info.setPaperNum(0);info.setPaperUserNum(0);
                info.setPaperPassRate("-");
                return JsonResult.success(info);
            }
            List<Integer> roleUserId = userResult.getData();
            //考试数
            int paperNum = 0;
            for (TrainingPaper paper : paperList) {
                // A paper with lookLevel 1 counts only when a privileged user is among the users
                // allowed directly, by role, by tag or by organization; any other lookLevel,
                // including null, counts the paper outright. A lookLevel 1 paper without
                // permission rows is not counted.
                Set<Integer> myUserIds = new HashSet<>();
                //lookLevel 0:全部可见 1：指定权限
                if (paper.getLookLevel() != null && paper.getLookLevel() == 1) {
                    LambdaQueryWrapper<TrainingPaperUser> userWrapper = new LambdaQueryWrapper<>();
                    userWrapper.eq(TrainingPaperUser::getEnterpriseId, enterpriseId);
                    userWrapper.eq(TrainingPaperUser::getPaperId, paper.getId());
                    List<TrainingPaperUser> list = trainingPaperUserMapper.selectList(userWrapper);

                    if (!CollectionUtils.isEmpty(list)) {
                        List<Integer> roleIdList = list.stream().map(TrainingPaperUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        List<String> organizeIdList = list.stream().map(TrainingPaperUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        List<Integer> tagIdList = list.stream().map(TrainingPaperUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        List<Integer> whoCanSeeList = list.stream().map(TrainingPaperUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());

                        //谁能看
                        myUserIds.addAll(whoCanSeeList);

                        if (!CollectionUtils.isEmpty(roleIdList)) {
                            List<Integer> roleUserIds = userUtilService.selectUsersByRoles(roleIdList, enterpriseId);
                            if (!CollectionUtils.isEmpty(roleUserIds)) {
                                myUserIds.addAll(roleUserIds);
                            }
                        }
                        if (!CollectionUtils.isEmpty(tagIdList)) {
                            List<Integer> tagUserIds = userUtilService.selectUserIdsByTagIds(tagIdList, enterpriseId, userId);
                            if (!CollectionUtils.isEmpty(tagUserIds)) {
                                myUserIds.addAll(tagUserIds);
                            }
                        }
                        if (!CollectionUtils.isEmpty(organizeIdList)) {
                            List<Integer> orgUserIds = userUtilService.selectUserIdsByOrganizeIds(organizeIdList, enterpriseId);
                            if (!CollectionUtils.isEmpty(orgUserIds)) {
                                myUserIds.addAll(orgUserIds);
                            }
                        }

                        // Any overlap between the privileged users and the allowed set counts the
                        // paper once.
                        boolean isTrue = roleUserId.stream().anyMatch(myUserIds::contains);
                        if (isTrue) {
                            paperNum++;
                        }
                    }
                } else {
                    paperNum++;
                }
            }
            info.setPaperNum(paperNum);

            LambdaQueryWrapper<TrainingUserPaper> userpaperWrapper = new LambdaQueryWrapper<>();
            userpaperWrapper.in(TrainingUserPaper::getTrainingPaperId, paperList.stream().map(TrainingPaper::getId).collect(Collectors.toList()));
            userpaperWrapper.in(TrainingUserPaper::getUserId,roleUserId);
            // Source type null or 2 is also the filter of the pass queries, so numerator and
            // denominator of the rate count the same kind of rows.
            userpaperWrapper.and(query -> query.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType,2));
            List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(userpaperWrapper);
            if(CollectionUtils.isEmpty(userPaperList)){
                info.setPaperUserNum(0);
                info.setPaperPassRate("-");
                return JsonResult.success(info);
            }
            // For privileged users, this counts sitting rows, the same as the super branch.
            info.setPaperUserNum(userPaperList.size());

            int passNum = 0;
            for (TrainingPaper paper : paperList) {
                // The pass score is the exam's total score times passLine percent in integers: a
                // 150-point exam with passLine 60 gives 90. Papers without an exam use 60; in this
                // branch an exam id that finds no exam leaves 0.
                int passScore = 0;
                if (paper.getExamId() != null) {
                    TrainingExam exam = trainingExamMapper.selectById(paper.getExamId());
                    if (exam != null) {
                        passScore = exam.getScore().intValue() * paper.getPassLine() / 100;
                    }
                } else {
                    passScore = 60;
                }

                LambdaQueryWrapper<TrainingUserPaper> passWrapper = new LambdaQueryWrapper<>();
                passWrapper.eq(TrainingUserPaper::getTrainingPaperId, paper.getId());
                // gt makes passing strictly above the pass score, so a score of exactly 90 on a 90
                // line does not count.
                passWrapper.gt(TrainingUserPaper::getScore, passScore);
                passWrapper.and(query -> query.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType,2));
                passWrapper.in(TrainingUserPaper::getUserId,roleUserId);
                List<TrainingUserPaper> passList = trainingUserPaperMapper.selectList(passWrapper);

                passNum = passNum + passList.size();
            }

            // Rate = passes * 100 / attempt rows to 2 places, e.g. 37 of 120 gives "30.83%".
            info.setPaperPassRate(new BigDecimal(passNum*100).divide(new BigDecimal(userPaperList.size()),2,BigDecimal.ROUND_HALF_UP)+"%");
        }else{
            //考试数
            info.setPaperNum(paperList.size());

            LambdaQueryWrapper<TrainingUserPaper> userpaperWrapper=new LambdaQueryWrapper<>();
            userpaperWrapper.in(TrainingUserPaper::getTrainingPaperId,paperList.stream().map(TrainingPaper::getId).collect(Collectors.toList()));
            userpaperWrapper.and(query -> query.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType,2));
            List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(userpaperWrapper);

            if(CollectionUtils.isEmpty(userPaperList)){
                info.setPaperUserNum(0);
                info.setPaperPassRate("-");
            }else{
                //参考人数
                info.setPaperUserNum(userPaperList.size());

                int passNum = 0;
                for (TrainingPaper paper : paperList) {
                    // Here 60 also stays when the exam id finds no exam.
                    int passScore = 60;
                    if (paper.getExamId() != null) {
                        TrainingExam exam = trainingExamMapper.selectById(paper.getExamId());
                        if (!ObjectUtils.isEmpty(exam) ) {
                            passScore = exam.getScore().intValue() * paper.getPassLine() / 100;
                        }
                    }

                    LambdaQueryWrapper<TrainingUserPaper> passWrapper = new LambdaQueryWrapper<>();
                    passWrapper.eq(TrainingUserPaper::getTrainingPaperId, paper.getId());
                    passWrapper.gt(TrainingUserPaper::getScore, passScore);
                    passWrapper.and(query -> query.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType,2));
                    // The super pass query has no user filter, matching the unfiltered attempt
                    // count it is divided by.
                    List<TrainingUserPaper> passList = trainingUserPaperMapper.selectList(passWrapper);

                    passNum = passNum + passList.size();
                }

                info.setPaperPassRate(new BigDecimal(passNum*100).divide(new BigDecimal(userPaperList.size()),2,BigDecimal.ROUND_HALF_UP)+"%");
            }
        }


        return JsonResult.success(info);
    }

    /**
     * Operation-check summary in the PaperHomeDataInfo shape: checks of the enterprise created in
     * the window with a status other than 0, attempts with status 2 or 3, distinct attempting
     * users, and the share of attempt rows with isPass 1. With no checks only paperNum is set to
     * 0; an empty scope or no attempts gives zeros and "-".
     */
    @Override
    public String getOperateDataInfo(Integer enterpriseId, Integer userId, Date startTime, Date endTime) {
        PaperHomeDataInfo info=new PaperHomeDataInfo();
        //操作考核
        LambdaQueryWrapper<OperateCheck> checkWrapper = new LambdaQueryWrapper<>();
        checkWrapper.eq(OperateCheck::getEnterpriseId, enterpriseId);
        checkWrapper.between(OperateCheck::getCreateTime, startTime, endTime);
        checkWrapper.ne(OperateCheck::getStatus, 0);
        List<OperateCheck> paperList = operateCheckMapper.selectList(checkWrapper);
        if(CollectionUtils.isEmpty(paperList)){
            info.setPaperNum(0);
            return JsonResult.success(info);
        }
        Boolean isSuper = commonRemoteService.isSuper(userId);
        if(!isSuper){
            BaseResult<List<Integer>> userResult = userApi.getUserPrivilegedUsers(userId, enterpriseId);
            if(userResult == null || CollectionUtils.isEmpty(userResult.getData())){
                info.setPaperNum(0);info.setPaperUserNum(0);
                info.setPaperPassRate("-");
                return JsonResult.success(info);
            }
            List<Integer> roleUserId = userResult.getData();

            // Attempts of privileged users on the listed checks, limited to status 2 or 3.
            LambdaQueryWrapper<UserOperate> userpaperWrapper=new LambdaQueryWrapper<>();
            userpaperWrapper.in(UserOperate::getOperateCheckId,paperList.stream().map(OperateCheck::getId).collect(Collectors.toList()));
            userpaperWrapper.in(UserOperate::getUserId,roleUserId);
            List<Integer> statusList = new ArrayList<>();
            statusList.add(2);
            statusList.add(3);
            userpaperWrapper.in(UserOperate::getStatus,statusList);
            List<UserOperate> userPaperList = userOperateMapper.selectList(userpaperWrapper);

            if(CollectionUtils.isEmpty(userPaperList)){
                info.setPaperNum(0);info.setPaperUserNum(0);
                info.setPaperPassRate("-");
                return JsonResult.success(info);
            }
            // The check count is the number of distinct checks with a check-user row for a
            // privileged user; when there are none, paperNum stays unset.
            if(!CollectionUtils.isEmpty(paperList)){
                //考核数
                LambdaQueryWrapper<OperateCheckUser> checkUserWrapper = new LambdaQueryWrapper<>();
                checkUserWrapper.in(OperateCheckUser::getOperateCheckId, paperList.stream().map(OperateCheck::getId).collect(Collectors.toSet()));
                checkUserWrapper.in(OperateCheckUser::getUserId,roleUserId) ;
                List<OperateCheckUser> checkUserList = operateCheckUserMapper.selectList(checkUserWrapper);
                if(!CollectionUtils.isEmpty(checkUserList)){
                    info.setPaperNum(checkUserList.stream().map(OperateCheckUser::getOperateCheckId).collect(Collectors.toSet()).size());
                }
            }


            // Users are counted once each, while the rate divides passing rows by all attempt
            // rows, so one user's repeated attempts weigh several times.
            info.setPaperUserNum(userPaperList.stream().map(UserOperate::getUserId).collect(Collectors.toSet()).size());

            int passNum = 0;

            LambdaQueryWrapper<UserOperate> passUserWrapper=new LambdaQueryWrapper<>();
            passUserWrapper.in(UserOperate::getOperateCheckId,paperList.stream().map(OperateCheck::getId).collect(Collectors.toList()));
            passUserWrapper.in(UserOperate::getUserId,roleUserId);
            // Adding 2 and 3 again repeats values in the in list, which does not change which rows
            // match.
            statusList.add(2);statusList.add(3);
            passUserWrapper.eq(UserOperate::getIsPass,1);
            passUserWrapper.in(UserOperate::getStatus,statusList);
            List<UserOperate> passUserList = userOperateMapper.selectList(passUserWrapper);
            if(!CollectionUtils.isEmpty(passUserList)){
                passNum = passUserList.size();
            }

            // e.g. 4 passing rows among 10 attempt rows give "40.00%".
            info.setPaperPassRate(new BigDecimal(passNum*100).divide(new BigDecimal(userPaperList.size()),2,BigDecimal.ROUND_HALF_UP)+"%");

        }else{
            //考核数
            info.setPaperNum(paperList.size());

            // Super users see every attempt with status 2 or 3 on the listed checks, without a
            // user filter.
            LambdaQueryWrapper<UserOperate> userpaperWrapper=new LambdaQueryWrapper<>();
            List<Integer> statusList = new ArrayList<>();
            statusList.add(2);
            statusList.add(3);
            userpaperWrapper.in(UserOperate::getStatus,statusList);
            userpaperWrapper.in(UserOperate::getOperateCheckId,paperList.stream().map(OperateCheck::getId).collect(Collectors.toList()));
            List<UserOperate> userPaperList = userOperateMapper.selectList(userpaperWrapper);

            if(CollectionUtils.isEmpty(userPaperList)){
                info.setPaperUserNum(0);
                info.setPaperPassRate("-");
            }else{
                //参考人数
                info.setPaperUserNum(userPaperList.stream().map(UserOperate::getUserId).collect(Collectors.toSet()).size());

                int passNum = 0;

                LambdaQueryWrapper<UserOperate> passUserWrapper=new LambdaQueryWrapper<>();
                passUserWrapper.in(UserOperate::getOperateCheckId,paperList.stream().map(OperateCheck::getId).collect(Collectors.toList()));
                passUserWrapper.in(UserOperate::getStatus,statusList);
                passUserWrapper.eq(UserOperate::getIsPass,1);
                List<UserOperate> passUserList = userOperateMapper.selectList(passUserWrapper);
                if(!CollectionUtils.isEmpty(passUserList)){
                    passNum = passUserList.size();
                }

                info.setPaperPassRate(new BigDecimal(passNum*100).divide(new BigDecimal(userPaperList.size()),2,BigDecimal.ROUND_HALF_UP)+"%");
            }
        }

        return JsonResult.success(info);
    }

    /**
     * Returns the rows of getTrainingRanking for the window, each given a study count from a
     * per-training query with null read as 0, so one extra query runs per row.
     */
    @Override
    public String getTrainingRanking(Integer enterpriseId, Integer userId, Date startTime, Date endTime) {
        List<TrainingRankingVo> info=trainingUserViewTimeTrainingMapper.getTrainingRanking(enterpriseId,startTime,endTime);
        if(!CollectionUtils.isEmpty(info)){
            for(TrainingRankingVo vo :info){
                Integer studyNum = trainingUserViewTimeTrainingMapper.getTrainingRankingUser(vo.getTrainingId(),enterpriseId,startTime,endTime);
                if(studyNum == null ){
                    vo.setStudyNum(0);
                }else{
                    vo.setStudyNum(studyNum);
                }
            }
        }
        return JsonResult.success(info);
    }

    /**
     * Fills each member ranking row with display name, thumbnail, organization names and a
     * formatted study time; every row costs one remote user lookup and one organization lookup.
     */
    @Override
    public String getMemberRanking(Integer enterpriseId,Integer userId, Date startTime, Date endTime) {
        List<MemberRankingVo> info=trainingUserViewTimeMaterialMapper.getMemberRanking(enterpriseId,startTime,endTime);
        if(!CollectionUtils.isEmpty(info)){
            for(MemberRankingVo vo :info){
                BaseResult<UsersPojo> userResult = userApi.getUserById(vo.getUserId());
                // Profile and organization fields are set only when the lookup is not flagged as
                // an error; the time format is applied either way.
                if(!userResult.getIsError()){
                    UsersPojo pojo = userResult.getData();
                    vo.setShowName(pojo.getShowName());
                    vo.setStaffImageUrl(pojo.getThumbUrl());
                    List<Integer> viewerIdList = new ArrayList<>();
                    viewerIdList.add(vo.getUserId());
                    Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(viewerIdList, enterpriseId);
                    List<String> userStr = userOrganizeMap.get(vo.getUserId());
                    // Several organizations are joined with ";" and a line break; a user with none
                    // gets an empty string.
                    vo.setOrganizeName(CollectionUtils.isEmpty(userStr) ? "": String.join(";\n" , userStr) );
                }
                // Same format as getStudyInfo: 45 seconds gives "<1m", 7500 gives "2h5m".
                if(vo.getViewTime() == 0 ){
                    vo.setStudyTime("0m");
                }else if (vo.getViewTime() < 60) {
                    vo.setStudyTime("<1m");
                } else if (vo.getViewTime() < 3600) {
                    int remainingSeconds = vo.getViewTime() % 3600;
                    int minutes = remainingSeconds / 60;
                    vo.setStudyTime(minutes+"m");
                }else {
                    int hours = vo.getViewTime() / 3600;
                    int remainingSeconds = vo.getViewTime() % 3600;
                    int minutes = remainingSeconds / 60;
                    vo.setStudyTime(hours+"h"+minutes+"m");
                }
            }
        }
        return JsonResult.success(info);
    }
}
