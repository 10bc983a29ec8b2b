/*
 * Builds the figures behind a training overview: learning reach and per-user study hours, exam and
 * operation check pass rates, training and session counts, and two paged rankings, all limited to
 * the users getCanSeeUserIdListByUser returns. Each public method first turns a cycle type into
 * time sections. These are either a current section (sortId 2) with an optional comparison section
 * (sortId 1), or a run of daily, weekly or monthly sections numbered oldest first. It then loads
 * raw records for the whole span with one query per source and buckets them per section in memory
 * by timestamp. Helpers pass per-section results as maps keyed by sortId, where a missing key
 * means no activity.
 */
package com.teldatro.training.service.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.dto.BigDecimalDataDto;
import com.teldatro.training.dto.ChangeSituationDto;
import com.teldatro.training.dto.IntegerDataDetailDto;
import com.teldatro.training.dto.LearningCountDto;
import com.teldatro.training.dto.LearningCountInfoDto;
import com.teldatro.training.dto.PaperCountDto;
import com.teldatro.training.dto.PaperSessionsDto;
import com.teldatro.training.dto.SameSourcePaperCountInfoDto;
import com.teldatro.training.dto.StudyRankingDto;
import com.teldatro.training.dto.TimeFrameDto;
import com.teldatro.training.dto.TimeFrameSectioneDto;
import com.teldatro.training.dto.TrainingCountDto;
import com.teldatro.training.dto.TrainingRankingDto;
import com.teldatro.training.dto.UserOperateInfoDto;
import com.teldatro.training.dto.UserPaperInfoDto;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeDayMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.LearningOverviewReq;
import com.teldatro.training.service.LearningOverviewService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.CourseRankingVo;
import com.teldatro.training.vo.DataScreeningVo;
import com.teldatro.training.vo.PaperInfoVo;
import com.teldatro.training.vo.PaperTrendVo;
import com.teldatro.training.vo.StudyRankingVo;
import com.teldatro.training.vo.StudyTrendVo;
import com.teldatro.training.vo.TrainingInfoVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Holds no per-request state in fields: every figure is built from locals inside one call, and the
 * fields are only the injected mappers and services.
 */
@Service
@Slf4j
public class LearningOverviewServiceImpl implements LearningOverviewService {


    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private OperateCheckMapper operateCheckMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    /**
     * Read by getTrainingInfo and getTrainingRanking, while the per-day view-time mapper below
     * feeds the data screening, the study trend and the study ranking.
     */
    @Autowired
    private TrainingUserViewTimeMapper trainingUserViewTimeMapper;

    @Autowired
    private TrainingUserViewTimeDayMapper trainingUserViewTimeDayMapper;

    /**
     * Paper attempts, used three ways: exam pass counts, study durations taken as submit minus
     * creation time, and per-user paper time in the study ranking.
     */
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    /**
     * Operation check attempts, queried in three shapes: attempts with scores for pass counts,
     * attempts with durations for study time, and per-user rows for the study ranking.
     */
    @Autowired
    private UserOperateMapper userOperateMapper;

    /**
     * Only used to look up each exam's full score, from which getPaperCheck derives the pass
     * score.
     */
    @Autowired
    private TrainingExamMapper trainingExamMapper;


    /**
     * Dispatches on selectType: 1 gives learning reach and study hours, 2 gives exam and check
     * pass figures, and any other value throws. The switch unboxes selectType, so it must not be
     * null.
     */
    @Override
    public DataScreeningVo getDataScreening(LearningOverviewReq learningOverviewReq, Users user) {
        Integer selectType = learningOverviewReq.getSelectType();
        switch (selectType) {
            case 1:
                return getLearningInfo(learningOverviewReq, user);
            case 2:
                return getPaperAndOperateInfo(learningOverviewReq, user);
            default:
                throw new RuntimeException("参数异常");
        }
    }

    /**
     * Computes, for the current section and its comparison section, how many visible users
     * studied, what share of all visible users that is, and the average study hours per studying
     * user. It then reports the current values with their change from the comparison section.
     * Study activity comes from two sources: daily view-time records, and paper or operation check
     * attempts fetched with type 4.
     */
    private DataScreeningVo getLearningInfo(LearningOverviewReq learningOverviewReq, Users user) {
        // The frame is anchored on new Date(), so results depend on the day of the call; the
        // current section ends at the end of yesterday or earlier and never includes today.
        TimeFrameDto timeFrameByCycleType = getTimeFrameByCycleType(new Date(), learningOverviewReq.getCountCycleType());
        log.info("统计时间范围：{}", JSONUtil.toJsonStr(timeFrameByCycleType));

        Date countStartTime = timeFrameByCycleType.getCountStartTime();
        Date countEndTime = timeFrameByCycleType.getCountEndTime();
        // Sorting by sortId puts the comparison section (sortId 1) before the current one (sortId
        // 2), which the res.get(0) and res.get(1) calls below rely on.
        List<TimeFrameSectioneDto> timeFrameSectioneList = timeFrameByCycleType.getTimeFrameSectioneList().stream().sorted(Comparator.comparing(TimeFrameSectioneDto::getSortId)).collect(Collectors.toList());

        log.info("用户信息：{}", user);
        List<Integer> canSeeUserIdList = getCanSeeUserIdListByUser(user);
        // An empty visible-user list ends the call with an empty object, which also keeps
        // allUserSize below from being zero.
        if (CollectionUtils.isEmpty(canSeeUserIdList)) {
            return new DataScreeningVo();
        }

        int allUserSize = canSeeUserIdList.size();
        DataScreeningVo result = new DataScreeningVo();

        // One query covers the whole span from the comparison start to the current end, and
        // getAllLearning then splits the rows per section. For cycle type 5 the span start is
        // null.
        List<LearningCountInfoDto> allLearingCountInfo = trainingUserViewTimeDayMapper.getAllLearningCountInfo(user.getGroupId(), countStartTime, countEndTime, canSeeUserIdList);
        Map<Integer, LearningCountDto> allLearningMapByTime = getAllLearning(allLearingCountInfo, user, canSeeUserIdList, countStartTime, countEndTime, timeFrameSectioneList);
        // Type 4 is one of the values for which getPaperAndOperateLearing also queries operation
        // checks, so both papers and checks count as study here.
        Map<Integer, LearningCountDto> allPaperAndOperateMapByTime = getPaperAndOperateLearing(user, canSeeUserIdList, countStartTime, countEndTime, timeFrameSectioneList, 4);

        List<DataScreeningVo> res = new ArrayList<>();
        timeFrameSectioneList.forEach(timeFrameSectioneDto -> {
            Integer sortId = timeFrameSectioneDto.getSortId();
            // Users from both sources go into one list, so a user active in both is counted once
            // after the distinct below.
            List<Integer> userIdList = new ArrayList<>();
            Long viewTime = 0L;
            LearningCountDto allLearning = allLearningMapByTime.get(sortId);
            if (allLearning != null) {
                userIdList.addAll(allLearning.getUserIdList());
                viewTime += allLearning.getViewTime();
            }

            LearningCountDto allPaperAndOperate = allPaperAndOperateMapByTime.get(sortId);
            if (allPaperAndOperate != null) {
                userIdList.addAll(allPaperAndOperate.getUserIdList());
                viewTime += allPaperAndOperate.getViewTime();
            }
            DataScreeningVo dataScreeningVo = new DataScreeningVo();
            int studyUserNum = userIdList.stream().distinct().collect(Collectors.toList()).size();
            dataScreeningVo.setStudyUserNum(studyUserNum);
            // The rate is a percentage with two decimals. With 3 studying users out of 8 visible
            // ones: 3 × 100 / 8 = 37.50.
            dataScreeningVo.setStudyRate(BigDecimal.valueOf(studyUserNum).multiply(new BigDecimal(100)).divide(BigDecimal.valueOf(allUserSize), 2, BigDecimal.ROUND_HALF_UP));

            // With no studying users the average stays 0 rather than dividing by zero.
            if (studyUserNum == 0) {
                dataScreeningVo.setPreUserStudyTime(new BigDecimal(0));
            } else {
                // Seconds are turned into hours and rounded to two places, then divided by the
                // user count and rounded again. With 9000 seconds and 2 users: 9000 / 3600 = 2.50,
                // then 2.50 / 2 = 1.25.
                dataScreeningVo.setPreUserStudyTime(BigDecimal.valueOf(viewTime).divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(studyUserNum), 2, BigDecimal.ROUND_HALF_UP));
            }
            res.add(dataScreeningVo);
        });
        // Only cycle type 5 builds no comparison section, so its single result is returned as it
        // is, without change figures.
        if (res.size() == 1) {
            return res.get(0);
        }
        // After the sort, index 0 is the comparison section and index 1 the current one.
        DataScreeningVo compareDataScreening = res.get(0);
        DataScreeningVo dataScreening = res.get(1);

        // Copies the current section's values into result by matching property names; the change
        // fields are set afterwards.
        BeanUtils.copyProperties(dataScreening, result);

        // Change direction and size from comparison to current; getIntegerChangeSituation defines
        // the status codes.
        result.setStudyUserNumChangeSituation(getIntegerChangeSituation(compareDataScreening.getStudyUserNum(), dataScreening.getStudyUserNum()));
        result.setStudyRateChangeSituation(getBigDecimalChangeSituation(compareDataScreening.getStudyRate(), dataScreening.getStudyRate()));
        result.setPreUserStudyTimeChangeSituation(getBigDecimalChangeSituation(compareDataScreening.getPreUserStudyTime(), dataScreening.getPreUserStudyTime()));

        log.info("学员学习情况：{}", JSONUtil.toJsonStr(result));
        return result;
    }


    /**
     * Counts exam and operation check attempts and passes for the current and comparison sections,
     * and adds the two kinds together per section. It returns the current figures with their
     * change from the comparison section. getPaperCheck and getOperateCheck count once per user
     * per paper or per check, so these figures are attempt totals rather than distinct people.
     */
    private DataScreeningVo getPaperAndOperateInfo(LearningOverviewReq learningOverviewReq, Users user) {
        TimeFrameDto timeFrameByCycleType = getTimeFrameByCycleType(new Date(), learningOverviewReq.getCountCycleType());
        log.info("统计时间范围：{}", JSONUtil.toJsonStr(timeFrameByCycleType));

        Date countStartTime = timeFrameByCycleType.getCountStartTime();
        Date countEndTime = timeFrameByCycleType.getCountEndTime();
        List<TimeFrameSectioneDto> timeFrameSectioneList = timeFrameByCycleType.getTimeFrameSectioneList().stream().sorted(Comparator.comparing(TimeFrameSectioneDto::getSortId)).collect(Collectors.toList());

        log.info("用户信息：{}", user);
        List<Integer> canSeeUserIdList = getCanSeeUserIdListByUser(user);
        if (CollectionUtils.isEmpty(canSeeUserIdList)) {
            return new DataScreeningVo();
        }

        DataScreeningVo result = new DataScreeningVo();

        // Either map may be empty, or may lack a section's sortId, when no attempts fell in it;
        // the loop below treats a missing entry as zero.
        Map<Integer, PaperCountDto> paperCheck = getPaperCheck(user, canSeeUserIdList, countStartTime, countEndTime, timeFrameSectioneList);
        Map<Integer, PaperCountDto> operateCheck = getOperateCheck(user, canSeeUserIdList, countStartTime, countEndTime, timeFrameSectioneList);

        List<DataScreeningVo> res = new ArrayList<>();
        timeFrameSectioneList.forEach(timeFrameSectioneDto -> {
            Integer sortId = timeFrameSectioneDto.getSortId();
            List<Integer> userIdList = new ArrayList<>();
            Long viewTime = 0L;

            DataScreeningVo dataScreeningVo = new DataScreeningVo();

            int checkUserTimes = 0;
            int passCheckUserTimes = 0;

            PaperCountDto paperCheckDto = paperCheck.get(sortId);
            if (paperCheckDto != null) {
                checkUserTimes += paperCheckDto.getUserTimes();
                passCheckUserTimes += paperCheckDto.getPassUserTimes();
            }

            PaperCountDto operateCheckDto = operateCheck.get(sortId);
            if (operateCheckDto != null) {
                checkUserTimes += operateCheckDto.getUserTimes();
                passCheckUserTimes += operateCheckDto.getPassUserTimes();
            }

            // paperUserNum and passPaperUserNum receive the summed times counts here, not distinct
            // user counts.
            dataScreeningVo.setPaperUserNum(checkUserTimes);
            dataScreeningVo.setPassPaperUserNum(passCheckUserTimes);
            if (checkUserTimes == 0) {
                dataScreeningVo.setPassPaperRate(new BigDecimal(0));
            } else {
                // With 3 passes out of 4 counted attempts: 3 × 100 / 4 = 75.00. The zero guard
                // above avoids a division by zero when nothing was counted.
                dataScreeningVo.setPassPaperRate(BigDecimal.valueOf(passCheckUserTimes).multiply(new BigDecimal(100)).divide(BigDecimal.valueOf(checkUserTimes), 2, BigDecimal.ROUND_HALF_UP));
            }
            res.add(dataScreeningVo);
        });
        // As in getLearningInfo, a single section means cycle type 5 and no change figures.
        if (res.size() == 1) {
            return res.get(0);
        }
        DataScreeningVo compareDataScreening = res.get(0);
        DataScreeningVo dataScreening = res.get(1);

        BeanUtils.copyProperties(dataScreening, result);

        result.setPaperUserNumChangeSituation(getIntegerChangeSituation(compareDataScreening.getPaperUserNum(), dataScreening.getPaperUserNum()));
        result.setPassPaperUserNumChangeSituation(getIntegerChangeSituation(compareDataScreening.getPassPaperUserNum(), dataScreening.getPassPaperUserNum()));
        result.setPassPaperRateChangeSituation(getBigDecimalChangeSituation(compareDataScreening.getPassPaperRate(), dataScreening.getPassPaperRate()));

        log.info("学员考试情况：{}", JSONUtil.toJsonStr(result));
        return result;
    }

    //获取学习相关信息
    private Map<Integer, LearningCountDto> getAllLearning(List<LearningCountInfoDto> allLearingCountInfo, Users user, List<Integer> canSeeUserIdList, Date countStartTime, Date countEndTime, List<TimeFrameSectioneDto> timeFrameSectioneList) {
        // Splits the view-time records into the given sections. For each section it sums view time
        // and collects the distinct users whose record creation time falls inside it. Every
        // section gets an entry, even one with zero time and no users, because the entry is added
        // whatever the filter leaves.
        List<LearningCountDto> res = new ArrayList<>();
        timeFrameSectioneList.forEach(timeFrameSectioneDto -> {
            LearningCountDto learningCountDto = new LearningCountDto();
            learningCountDto.setDateSortId(timeFrameSectioneDto.getSortId());
            //该时段开始时间
            Date startTime = timeFrameSectioneDto.getStartTime();
            //该时段结束时间
            Date endTime = timeFrameSectioneDto.getEndTime();

            //培训学习数据不为空，则统计学习人数，学习时长
            List<LearningCountInfoDto> timeSectionTrainingDataInfo = new ArrayList<>();
            long trainingViewTime = 0L;
            List<Integer> trainingUserIdList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(allLearingCountInfo)) {
                // Both bounds are exclusive, so a record created exactly at a section's start or
                // end instant is left out. A null start, which only the current section of cycle
                // type 5 has, leaves just the end bound.
                timeSectionTrainingDataInfo = allLearingCountInfo.stream().filter(learningCountInfoDto -> {
                    Date createTime = learningCountInfoDto.getCreateTime();
                    if (startTime == null) {
                        return createTime.before(endTime);
                    }
                    return createTime.after(startTime) && createTime.before(endTime);
                }).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(timeSectionTrainingDataInfo)) {
                    trainingViewTime = timeSectionTrainingDataInfo.stream().mapToLong(LearningCountInfoDto::getViewTime).sum();
                    trainingUserIdList = timeSectionTrainingDataInfo.stream().map(LearningCountInfoDto::getUserId).distinct().collect(Collectors.toList());
                }
            }
            learningCountDto.setViewTime(trainingViewTime);
            learningCountDto.setUserIdList(trainingUserIdList.stream().distinct().collect(Collectors.toList()));
            res.add(learningCountDto);
        });
        // Collectors.toMap throws on a repeated key; sortIds are distinct within one frame, so
        // each section maps to exactly one entry.
        return res.stream().collect(Collectors.toMap(LearningCountDto::getDateSortId, (learningCountDto) -> learningCountDto));
    }

    /**
     * Counts operation check attempts per section. Rows are grouped by operate check, then by
     * user, and each user adds one counted attempt per check. A pass is counted when the chosen
     * attempt has isPass 1. Sections without matching rows get no map entry, and an empty query
     * result returns an empty map.
     */
    private Map<Integer, PaperCountDto> getOperateCheck(Users user, List<Integer> canSeeUserIdList, Date countStartTime, Date countEndTime, List<TimeFrameSectioneDto> timeFrameSectioneList) {
        List<PaperCountDto> res = new ArrayList<>();
        // One query covers the whole span; the per-section filter below narrows it.
        List<UserOperateInfoDto> allUserOperateInfoDtoList = userOperateMapper.getUserOperateInfoByUserByDate(canSeeUserIdList, countStartTime, countEndTime, user.getGroupId());
        if (CollectionUtils.isEmpty(allUserOperateInfoDtoList)) {
            return new HashMap<>();
        }

        for (TimeFrameSectioneDto timeFrameSectioneDto : timeFrameSectioneList) {
            PaperCountDto paperCountDto = new PaperCountDto();
            paperCountDto.setDateSortId(timeFrameSectioneDto.getSortId());
            Date startTime = timeFrameSectioneDto.getStartTime();
            Date endTime = timeFrameSectioneDto.getEndTime();
            // A row belongs to a section when it was created after the section's start and
            // finished before its end, both exclusive. With a null start only the creation time is
            // checked against the end.
            List<UserOperateInfoDto> userOperateInfoDtoList = allUserOperateInfoDtoList.stream().filter(userOperateInfoDto -> {
                Date createTime = userOperateInfoDto.getCreateTime();
                Date finishTime = userOperateInfoDto.getFinishTime();
                if (startTime == null) {
                    return createTime.before(endTime);
                }
                return createTime.after(startTime) && finishTime.before(endTime);
            }).collect(Collectors.toList());
            // Skipping here leaves this section out of the returned map, which callers read as
            // zero.
            if (CollectionUtils.isEmpty(userOperateInfoDtoList)) {
                continue;
            }

            // AtomicIntegers act as plain mutable counters in this single-threaded loop.
            AtomicInteger passCheckUserTimes = new AtomicInteger(0);
            AtomicInteger checkUserTimes = new AtomicInteger(0);
            List<Integer> passCheckUserIdList = new ArrayList<>();
            List<Integer> checkUserIdList = new ArrayList<>();

            // The groups are keyed by operate check ID; users are grouped inside each check below.
            Map<Integer, List<UserOperateInfoDto>> userOperateInfoMapByUserId = userOperateInfoDtoList.stream().collect(Collectors.groupingBy(UserOperateInfoDto::getOperateCheckId));
            for (Map.Entry<Integer, List<UserOperateInfoDto>> operateUserInfoEntry : userOperateInfoMapByUserId.entrySet()) {
                List<UserOperateInfoDto> userOperateInfoList = operateUserInfoEntry.getValue();
                if (CollectionUtils.isEmpty(userOperateInfoList)) {
                    continue;
                }
                // The scoring rule and the minimum attempt count are read from the check's first
                // row, so all rows of one check are expected to carry the same values. A
                // scoreChoice other than 0 or 1 adds nothing for that check.
                Integer scoreChoice = userOperateInfoList.get(0).getCheckScoreChoice();
                Integer minCheckNum = userOperateInfoList.get(0).getMinCheckNum();
                if (scoreChoice == 0) {
                    Map<Integer, List<UserOperateInfoDto>> userOperateInfoByUserId = userOperateInfoList.stream().collect(Collectors.groupingBy(UserOperateInfoDto::getUserId));
                    for (Map.Entry<Integer, List<UserOperateInfoDto>> userOperateInfoByUserIdEntry : userOperateInfoByUserId.entrySet()) {
                        Integer userId = userOperateInfoByUserIdEntry.getKey();
                        List<UserOperateInfoDto> value = userOperateInfoByUserIdEntry.getValue();
                        Integer checkNum = value.size();
                        // A user with fewer attempts than minCheckNum is counted as checked but
                        // never as passed, whatever the attempts scored. With minCheckNum 2 and
                        // one passing attempt, the user adds 1 to the checked count and 0 to the
                        // passes.
                        if (checkNum < minCheckNum) {
                            checkUserTimes.incrementAndGet();
                            checkUserIdList.add(userId);
                            continue;
                        }
                        // scoreChoice 0 judges the attempt with the highest score. The group comes
                        // from groupingBy and so is never empty, which means the Optional is
                        // always present.
                        Optional<UserOperateInfoDto> maxScoreCheck = value.stream().sorted(Comparator.comparing(UserOperateInfoDto::getScore).reversed()).findFirst();
                        if (maxScoreCheck.isPresent()) {
                            checkUserTimes.incrementAndGet();
                            checkUserIdList.add(userId);
                            if (maxScoreCheck.get().getIsPass() == 1) {
                                passCheckUserTimes.incrementAndGet();
                                passCheckUserIdList.add(userId);
                            }
                        }

                    }
                } else if (scoreChoice == 1) {
                    Map<Integer, List<UserOperateInfoDto>> userOperateInfoByUserId = userOperateInfoList.stream().collect(Collectors.groupingBy(UserOperateInfoDto::getUserId));
                    for (Map.Entry<Integer, List<UserOperateInfoDto>> userOperateInfoByUserIdEntry : userOperateInfoByUserId.entrySet()) {
                        Integer userId = userOperateInfoByUserIdEntry.getKey();
                        List<UserOperateInfoDto> value = userOperateInfoByUserIdEntry.getValue();
                        Integer checkNum = value.size();
                        if (checkNum < minCheckNum) {
                            checkUserTimes.incrementAndGet();
                            checkUserIdList.add(userId);
                            continue;
                        }
                        // scoreChoice 1 judges the attempt with the latest finish time instead of
                        // the highest score.
                        Optional<UserOperateInfoDto> maxScoreCheck = value.stream().sorted(Comparator.comparing(UserOperateInfoDto::getFinishTime).reversed()).findFirst();
                        if (maxScoreCheck.isPresent()) {
                            checkUserTimes.incrementAndGet();
                            checkUserIdList.add(userId);
                            if (maxScoreCheck.get().getIsPass() == 1) {
                                passCheckUserTimes.incrementAndGet();
                                passCheckUserIdList.add(userId);
                            }
                        }

                    }
                }
            }
            // userTimes and passUserTimes count user-check pairs, so one user in two checks adds
            // 2. The ID lists are made distinct and hold that user once.
            paperCountDto.setUserTimes(checkUserTimes.get());
            paperCountDto.setPassUserTimes(passCheckUserTimes.get());
            paperCountDto.setUserIdList(checkUserIdList.stream().distinct().collect(Collectors.toList()));
            paperCountDto.setPassUserIdList(passCheckUserIdList.stream().distinct().collect(Collectors.toList()));
            res.add(paperCountDto);
        }
        return res.stream().collect(Collectors.toMap(PaperCountDto::getDateSortId, (paperCountDto) -> paperCountDto));
    }

    //获取考试相关信息
    private Map<Integer, PaperCountDto> getPaperCheck(Users user, List<Integer> canSeeUserIdList, Date countStartTime, Date countEndTime, List<TimeFrameSectioneDto> timeFrameSectioneList) {
        // Counts exam paper attempts per section in the same shape as getOperateCheck. Here the
        // pass test compares the chosen attempt's score with a pass score derived from the exam's
        // full score. Attempts are also split by the source the paper was taken under. Sections
        // without matching rows get no map entry.
        List<PaperCountDto> res = new ArrayList<>();
        List<UserPaperInfoDto> allUserPaperInfoDtoList = trainingUserPaperMapper.getUserPaperInfoByUserByDate(canSeeUserIdList, countStartTime, countEndTime, user.getGroupId());
        if (CollectionUtils.isEmpty(allUserPaperInfoDtoList)) {
            return new HashMap<>();
        }
        // Exam scores are loaded once for every exam seen in the whole span, not once per section.
        List<Integer> examIdList = allUserPaperInfoDtoList.stream().map(UserPaperInfoDto::getExamId).distinct().collect(Collectors.toList());
        List<TrainingExam> trainingExams = trainingExamMapper.selectBatchIds(examIdList);

        // If an exam ID repeats, the first score is kept.
        Map<Integer, BigDecimal> examIdScoreMap = trainingExams.stream().collect(Collectors.toMap(TrainingExam::getId, TrainingExam::getScore, (oldData, newData) -> oldData));

        for (TimeFrameSectioneDto timeFrameSectioneDto : timeFrameSectioneList) {
            PaperCountDto paperCountDto = new PaperCountDto();
            paperCountDto.setDateSortId(timeFrameSectioneDto.getSortId());
            Date startTime = timeFrameSectioneDto.getStartTime();
            Date endTime = timeFrameSectioneDto.getEndTime();
            List<UserPaperInfoDto> userPaperInfoDtoList = allUserPaperInfoDtoList.stream().filter(userPaperInfoDto -> {
                Date createTime = userPaperInfoDto.getCreateTime();
                Date submitTime = userPaperInfoDto.getSubmitTime();
                if (startTime == null) {
                    return createTime.before(endTime);
                }
                // Same window rule as for operation checks, but submit time is the end-side
                // timestamp.
                return createTime.after(startTime) && submitTime.before(endTime);
            }).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(userPaperInfoDtoList)) {
                continue;
            }

            // AtomicIntegers let the forEach lambdas below add to the counters, since a lambda
            // cannot reassign a local int.
            AtomicInteger passPaperUserTimes = new AtomicInteger(0);
            AtomicInteger paperUserTimes = new AtomicInteger(0);
            List<Integer> passPaperUserIdList = new ArrayList<>();
            List<Integer> paperUserIdList = new ArrayList<>();

            // Keyed by paper ID; each paper's pass line and exam come from its first row.
            Map<Integer, List<UserPaperInfoDto>> userPaperInfoMapByUserId = userPaperInfoDtoList.stream().collect(Collectors.groupingBy(UserPaperInfoDto::getPaperId));
            for (Map.Entry<Integer, List<UserPaperInfoDto>> entry : userPaperInfoMapByUserId.entrySet()) {
                List<UserPaperInfoDto> userPaperInfoList = entry.getValue();
                if (CollectionUtils.isEmpty(userPaperInfoList)) {
                    continue;
                }
                Integer passLine = userPaperInfoList.get(0).getPassLine();
                Integer examId = userPaperInfoList.get(0).getExamId();
                BigDecimal examScore = examIdScoreMap.get(examId);
                // A paper whose exam has no score in the map is skipped entirely, so its attempts
                // count neither as taken nor as passed.
                if(null==examScore) {
                    continue;
                }
                BigDecimal passScore = examScore.multiply(new BigDecimal(StringUtils.isEmpty(passLine) ? 60 : passLine)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                // Collectors.groupingBy rejects null keys, so every row needs a sourceType, and
                // rows of source type 1 likewise need a sourceProjectId.
                Map<Integer, List<UserPaperInfoDto>> paperInfoGroupBySourceType = userPaperInfoList.stream().collect(Collectors.groupingBy(UserPaperInfoDto::getSourceType, Collectors.toList()));
                paperInfoGroupBySourceType.forEach((sourceType, userPaperInfoListBySourceType) -> {
                    // Source type 2 is scored as one group, type 1 per source project, and any
                    // other type per source task. A user who took the same paper under two
                    // projects is therefore counted twice.
                    if (sourceType == 2) {
                        SameSourcePaperCountInfoDto sameSourcePaperCountInfoDto = countSameSourcePaperInfo(userPaperInfoListBySourceType, passScore);
                        paperUserTimes.addAndGet(sameSourcePaperCountInfoDto.getPaperUserTimes().get());
                        paperUserIdList.addAll(sameSourcePaperCountInfoDto.getPaperUserIdList());
                        passPaperUserTimes.addAndGet(sameSourcePaperCountInfoDto.getPassPaperUserTimes().get());
                        passPaperUserIdList.addAll(sameSourcePaperCountInfoDto.getPassPaperUserIdList());
                    } else if (sourceType == 1) {
                        Map<Integer, List<UserPaperInfoDto>> paperInfoGroupBySourceProjectId = userPaperInfoListBySourceType.stream().collect(Collectors.groupingBy(UserPaperInfoDto::getSourceProjectId, Collectors.toList()));
                        paperInfoGroupBySourceProjectId.forEach((sourceProjectId, userPaperInfoListBySourceProjectId) -> {
                            SameSourcePaperCountInfoDto sameSourcePaperCountInfoDto = countSameSourcePaperInfo(userPaperInfoListBySourceProjectId, passScore);
                            paperUserTimes.addAndGet(sameSourcePaperCountInfoDto.getPaperUserTimes().get());
                            paperUserIdList.addAll(sameSourcePaperCountInfoDto.getPaperUserIdList());
                            passPaperUserTimes.addAndGet(sameSourcePaperCountInfoDto.getPassPaperUserTimes().get());
                            passPaperUserIdList.addAll(sameSourcePaperCountInfoDto.getPassPaperUserIdList());
                        });
                    } else {
                        // Rows without a source task ID are dropped before grouping, so they never
                        // count.
                        Map<Integer, List<UserPaperInfoDto>> paperInfoGroupBySourceTaskId = userPaperInfoListBySourceType.stream().filter(dto -> dto.getSourceTaskId() != null).collect(Collectors.groupingBy(UserPaperInfoDto::getSourceTaskId, Collectors.toList()));
                        paperInfoGroupBySourceTaskId.forEach((sourceTaskId, userPaperInfoListBySourceTaskId) -> {
                            SameSourcePaperCountInfoDto sameSourcePaperCountInfoDto = countSameSourcePaperInfo(userPaperInfoListBySourceTaskId, passScore);
                            paperUserTimes.addAndGet(sameSourcePaperCountInfoDto.getPaperUserTimes().get());
                            paperUserIdList.addAll(sameSourcePaperCountInfoDto.getPaperUserIdList());
                            passPaperUserTimes.addAndGet(sameSourcePaperCountInfoDto.getPassPaperUserTimes().get());
                            passPaperUserIdList.addAll(sameSourcePaperCountInfoDto.getPassPaperUserIdList());
                        });
                    }
                });

            }
            paperCountDto.setUserTimes(paperUserTimes.get());
            paperCountDto.setPassUserTimes(passPaperUserTimes.get());
            paperCountDto.setUserIdList(paperUserIdList.stream().distinct().collect(Collectors.toList()));
            paperCountDto.setPassUserIdList(passPaperUserIdList.stream().distinct().collect(Collectors.toList()));
            res.add(paperCountDto);
        }
        return res.stream().collect(Collectors.toMap(PaperCountDto::getDateSortId, (paperCountDto) -> paperCountDto));
    }

    /**
     * Picks one attempt per user from rows that share a paper and a source, following the paper's
     * scoreSelect. That attempt counts as taken, and also as passed when its score reaches
     * passScore. scoreSelect 0 keeps the highest score, 1 the latest submission, and any other
     * value counts nothing. With scores 70, 95 and 80 and passScore 90, rule 0 keeps 95 and
     * passes; rule 1, with 80 submitted last, does not pass.
     */
    private SameSourcePaperCountInfoDto countSameSourcePaperInfo(List<UserPaperInfoDto> userPaperInfoList, BigDecimal passScore) {

        AtomicInteger passPaperUserTimes = new AtomicInteger(0);
        AtomicInteger paperUserTimes = new AtomicInteger(0);
        List<Integer> passPaperUserIdList = new ArrayList<>();
        List<Integer> paperUserIdList = new ArrayList<>();
        // The rule is read from the first row; callers pass groupingBy groups, so the list always
        // holds a row.
        Integer scoreSelect = userPaperInfoList.get(0).getScoreSelect();
        if (scoreSelect == 0) {
            // On equal scores the reducer keeps the row met first. Optional::get cannot fail
            // because every group holds at least one row.
            List<UserPaperInfoDto> maxScoreUserPaperInfoList = userPaperInfoList.stream()
                    .collect(Collectors.groupingBy(UserPaperInfoDto::getUserId, Collectors.reducing((p1, p2) -> p1.getScore().compareTo(p2.getScore()) >= 0 ? p1 : p2)))
                    .values().stream()
                    .map(Optional::get)
                    .collect(Collectors.toList());
            maxScoreUserPaperInfoList.forEach(userPaperInfoDto -> {
                paperUserTimes.incrementAndGet();
                paperUserIdList.add(userPaperInfoDto.getUserId());
                // A score exactly equal to the pass score counts as a pass.
                if (userPaperInfoDto.getScore().compareTo(passScore) >= 0) {
                    passPaperUserTimes.incrementAndGet();
                    passPaperUserIdList.add(userPaperInfoDto.getUserId());
                }
            });
        } else if (scoreSelect == 1) {
            // On equal submit times the row met first is kept.
            List<UserPaperInfoDto> lastScoreUserPaperInfoList = userPaperInfoList.stream()
                    .collect(Collectors.groupingBy(UserPaperInfoDto::getUserId, Collectors.reducing((p1, p2) -> p1.getSubmitTime().compareTo(p2.getSubmitTime()) >= 0 ? p1 : p2)))
                    .values().stream()
                    .map(Optional::get)
                    .collect(Collectors.toList());
            lastScoreUserPaperInfoList.forEach(userPaperInfoDto -> {
                paperUserTimes.incrementAndGet();
                paperUserIdList.add(userPaperInfoDto.getUserId());
                if (userPaperInfoDto.getScore().compareTo(passScore) >= 0) {
                    passPaperUserTimes.incrementAndGet();
                    passPaperUserIdList.add(userPaperInfoDto.getUserId());
                }
            });
        }
        // The AtomicIntegers themselves are handed back; callers read them with get() and add the
        // values to their own counters.
        SameSourcePaperCountInfoDto sameSourcePaperCountInfoDto = new SameSourcePaperCountInfoDto();
        sameSourcePaperCountInfoDto.setPassPaperUserTimes(passPaperUserTimes);
        sameSourcePaperCountInfoDto.setPassPaperUserIdList(passPaperUserIdList);
        sameSourcePaperCountInfoDto.setPaperUserTimes(paperUserTimes);
        sameSourcePaperCountInfoDto.setPaperUserIdList(paperUserIdList);
        return sameSourcePaperCountInfoDto;
    }


    /**
     * Derives study time from paper and operation check attempts and returns it per section with
     * the distinct users involved. type is passed to both mapper queries. Callers use 4 for the
     * overall figures, 3 for task learning and 1 for autonomous learning. Operation checks are
     * queried only for types 2, 3 and 4, so type 1 counts papers alone. When neither query returns
     * rows the map is empty; otherwise every section gets an entry.
     */
    private Map<Integer, LearningCountDto> getPaperAndOperateLearing(Users user, List<Integer> canSeeUserIdList, Date countStartTime, Date countEndTime, List<TimeFrameSectioneDto> timeFrameSectioneList, Integer type) {
        List<LearningCountInfoDto> paperLearingCountInfo = trainingUserPaperMapper.getLearningCountInfo(user.getGroupId(), countStartTime, countEndTime, canSeeUserIdList, type);
        List<LearningCountInfoDto> operateLearingCountInfo;
        if (type == 2 || type == 3 || type == 4) {
            operateLearingCountInfo = userOperateMapper.getLearningCountInfo(user.getGroupId(), countStartTime, countEndTime, canSeeUserIdList, type);
        } else {
            operateLearingCountInfo = new ArrayList<>();
        }

        if (CollectionUtils.isEmpty(paperLearingCountInfo) && CollectionUtils.isEmpty(operateLearingCountInfo)) {
            return new HashMap<>();
        }
        List<LearningCountDto> res = new ArrayList<>();
        timeFrameSectioneList.forEach(timeFrameSectioneDto -> {
            LearningCountDto learningCountDto = new LearningCountDto();
            learningCountDto.setDateSortId(timeFrameSectioneDto.getSortId());
            //该时段开始时间
            Date startTime = timeFrameSectioneDto.getStartTime();
            //该时段结束时间
            Date endTime = timeFrameSectioneDto.getEndTime();

            long paperViewTime = 0L;
            List<Integer> paperUserIdList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(paperLearingCountInfo)) {
                // Paper rows use the same window rule as getPaperCheck: created after the start
                // and submitted before the end.
                List<LearningCountInfoDto> timeSectionPaperDataInfo = paperLearingCountInfo.stream().filter(learningCountInfoDto -> {
                    Date createTime = learningCountInfoDto.getCreateTime();
                    Date submitTime = learningCountInfoDto.getSubmitTime();
                    if (startTime == null) {
                        return createTime.before(endTime);
                    }
                    return createTime.after(startTime) && submitTime.before(endTime);
                }).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(timeSectionPaperDataInfo)) {
                    // A paper attempt's study time is its submit time minus its creation time. The
                    // DateUtils.getTimeDif result is treated as milliseconds and truncated to
                    // whole seconds, so 1999 ms counts as 1 second.
                    paperViewTime = timeSectionPaperDataInfo.stream().map(learningCountInfoDto -> {
                        long timeDif = DateUtils.getTimeDif(learningCountInfoDto.getSubmitTime(), learningCountInfoDto.getCreateTime());
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeDif);
                        return seconds;
                    }).mapToLong(Long::intValue).sum();
                    paperUserIdList = timeSectionPaperDataInfo.stream().map(LearningCountInfoDto::getUserId).distinct().collect(Collectors.toList());
                }
            }

            long operateViewTime = 0L;
            List<Integer> operateUserIdList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(operateLearingCountInfo)) {
                // Operation rows are windowed by creation time alone.
                List<LearningCountInfoDto> timeSectionOperateDataInfo = operateLearingCountInfo.stream().filter(learningCountInfoDto -> {
                    Date createTime = learningCountInfoDto.getCreateTime();
                    if (startTime == null) {
                        return createTime.before(endTime);
                    }
                    return createTime.after(startTime) && createTime.before(endTime);
                }).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(timeSectionOperateDataInfo)) {
                    operateViewTime = timeSectionOperateDataInfo.stream().map(learningCountInfoDto -> {
                        // An operation attempt's time is its allowed duration in minutes,
                        // converted to milliseconds, minus the remaining time parsed from a string
                        // of milliseconds. With checkDuration 30 and remainingTime "600000":
                        // 1,800,000 − 600,000 = 1,200,000 ms, which is 1200 seconds.
                        // Long.parseLong throws if the remaining time is not a number.
                        long timeDif = learningCountInfoDto.getCheckDuration() * 60 * 1000 - Long.parseLong(learningCountInfoDto.getRemainingTime());
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeDif);
                        return seconds;
                    }).mapToLong(Long::intValue).sum();
                    operateUserIdList = timeSectionOperateDataInfo.stream().map(LearningCountInfoDto::getUserId).distinct().collect(Collectors.toList());
                }
            }

            // Time from both sources is added, and a user who did both is kept once.
            learningCountDto.setViewTime(paperViewTime + operateViewTime);
            paperUserIdList.addAll(operateUserIdList);
            learningCountDto.setUserIdList(paperUserIdList.stream().distinct().collect(Collectors.toList()));
            res.add(learningCountDto);
        });
        return res.stream().collect(Collectors.toMap(LearningCountDto::getDateSortId, (learningCountDto) -> learningCountDto));
    }


    /**
     * Task learning combines view-time rows with learnType 2, 4 or 3, each summed and unioned per
     * section, with paper and check study time fetched with type 3, and joins them through
     * mergeResult.
     */
    private Map<Integer, LearningCountDto> getTaskLearning(List<LearningCountInfoDto> allLearingCountInfo, Users user, List<Integer> canSeeUserIdList, Date countStartTime, Date countEndTime, List<TimeFrameSectioneDto> timeFrameSectioneList) {
        List<LearningCountInfoDto> learnLearingCountInfo = allLearingCountInfo.stream().filter(dto -> dto.getLearnType().equals(2)).collect(Collectors.toList());
        List<LearningCountInfoDto> courseLearingCountInfo = allLearingCountInfo.stream().filter(dto -> dto.getLearnType().equals(4)).collect(Collectors.toList());
        List<LearningCountInfoDto> jobLearingCountInfo = allLearingCountInfo.stream().filter(dto -> dto.getLearnType().equals(3)).collect(Collectors.toList());
        Map<Integer, LearningCountDto> paperAndOperateLearing = getPaperAndOperateLearing(user, canSeeUserIdList, countStartTime, countEndTime, timeFrameSectioneList, 3);

        // This early return comes after the paper and operate lookup. When none of the learn types
        // 2, 3 or 4 has records, the task figures are that lookup's result alone.
        if (CollectionUtils.isEmpty(learnLearingCountInfo) && CollectionUtils.isEmpty(courseLearingCountInfo) && CollectionUtils.isEmpty(jobLearingCountInfo)) {
            return paperAndOperateLearing;
        }
        List<LearningCountDto> res = new ArrayList<>();

        // Every section gets an entry here. mergeResult relies on this, because it adds paper and
        // check figures only to keys that already exist.
        timeFrameSectioneList.forEach(timeFrameSectioneDto -> {
            LearningCountDto learningCountDto = new LearningCountDto();
            learningCountDto.setDateSortId(timeFrameSectioneDto.getSortId());
            //该时段开始时间
            Date startTime = timeFrameSectioneDto.getStartTime();
            //该时段结束时间
            Date endTime = timeFrameSectioneDto.getEndTime();

            //培训学习数据不为空，则统计学习人数，学习时长
            long learnViewTime = 0L;
            List<Integer> learnUserIdList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(learnLearingCountInfo)) {
                List<LearningCountInfoDto> timeSectionLearnDataInfo = learnLearingCountInfo.stream().filter(learningCountInfoDto -> {
                    Date createTime = learningCountInfoDto.getCreateTime();
                    if (startTime == null) {
                        return createTime.before(endTime);
                    }
                    return createTime.after(startTime) && createTime.before(endTime);
                }).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(timeSectionLearnDataInfo)) {
                    learnViewTime = timeSectionLearnDataInfo.stream().mapToLong(LearningCountInfoDto::getViewTime).sum();
                    learnUserIdList = timeSectionLearnDataInfo.stream().map(LearningCountInfoDto::getUserId).distinct().collect(Collectors.toList());
                }
            }

            long courseViewTime = 0L;
            List<Integer> courseUserIdList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(courseLearingCountInfo)) {
                List<LearningCountInfoDto> timeSectionCourseDataInfo = courseLearingCountInfo.stream().filter(learningCountInfoDto -> {
                    Date createTime = learningCountInfoDto.getCreateTime();
                    if (startTime == null) {
                        return createTime.before(endTime);
                    }
                    return createTime.after(startTime) && createTime.before(endTime);
                }).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(timeSectionCourseDataInfo)) {
                    courseViewTime = timeSectionCourseDataInfo.stream().mapToLong(LearningCountInfoDto::getViewTime).sum();
                    courseUserIdList = timeSectionCourseDataInfo.stream().map(LearningCountInfoDto::getUserId).distinct().collect(Collectors.toList());
                }
            }

            long jobViewTime = 0L;
            List<Integer> jobUserIdList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(jobLearingCountInfo)) {
                List<LearningCountInfoDto> timeSectionJobDataInfo = jobLearingCountInfo.stream().filter(learningCountInfoDto -> {
                    Date createTime = learningCountInfoDto.getCreateTime();
                    if (startTime == null) {
                        return createTime.before(endTime);
                    }
                    return createTime.after(startTime) && createTime.before(endTime);
                }).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(timeSectionJobDataInfo)) {
                    jobViewTime = timeSectionJobDataInfo.stream().mapToLong(LearningCountInfoDto::getViewTime).sum();
                    jobUserIdList = timeSectionJobDataInfo.stream().map(LearningCountInfoDto::getUserId).distinct().collect(Collectors.toList());
                }
            }

            learningCountDto.setViewTime(learnViewTime + courseViewTime + jobViewTime);
            learnUserIdList.addAll(courseUserIdList);
            learnUserIdList.addAll(jobUserIdList);
            learningCountDto.setUserIdList(learnUserIdList.stream().distinct().collect(Collectors.toList()));
            res.add(learningCountDto);
        });
        Map<Integer, LearningCountDto> learningCountDtoMap = res.stream().collect(Collectors.toMap(LearningCountDto::getDateSortId, (learningCountDto) -> learningCountDto));

        return mergeResult(learningCountDtoMap, paperAndOperateLearing);
    }


    /**
     * Autonomous learning combines two kinds of rows: learnType 1 rows without a task, and
     * learnType 0 rows with neither a task nor an attachment. It adds paper study time fetched
     * with type 1, for which getPaperAndOperateLearing queries no operation checks.
     */
    private Map<Integer, LearningCountDto> getAutonomousLearning(List<LearningCountInfoDto> allLearingCountInfo, Users user, List<Integer> canSeeUserIdList, Date countStartTime, Date countEndTime, List<TimeFrameSectioneDto> timeFrameSectioneList) {
        List<LearningCountInfoDto> trainingLearingCountInfo = allLearingCountInfo.stream().filter(dto -> {
            if (dto.getLearnType().equals(1) && null == dto.getTaskId()) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());
        List<LearningCountInfoDto> materialLearingCountInfo = allLearingCountInfo.stream().filter(dto -> {
            if (dto.getLearnType().equals(0) && null == dto.getTaskId() && null == dto.getAttachId()) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());
        Map<Integer, LearningCountDto> paperAndOperateLearing = getPaperAndOperateLearing(user, canSeeUserIdList, countStartTime, countEndTime, timeFrameSectioneList, 1);

        // As in getTaskLearning, an empty result here returns the paper and operate figures
        // fetched just above on their own.
        if (CollectionUtils.isEmpty(trainingLearingCountInfo) && CollectionUtils.isEmpty(materialLearingCountInfo)) {
            return paperAndOperateLearing;
        }
        List<LearningCountDto> res = new ArrayList<>();

        timeFrameSectioneList.forEach(timeFrameSectioneDto -> {
            LearningCountDto learningCountDto = new LearningCountDto();
            learningCountDto.setDateSortId(timeFrameSectioneDto.getSortId());
            //该时段开始时间
            Date startTime = timeFrameSectioneDto.getStartTime();
            //该时段结束时间
            Date endTime = timeFrameSectioneDto.getEndTime();

            //培训学习数据不为空，则统计学习人数，学习时长
            List<LearningCountInfoDto> timeSectionTrainingDataInfo = new ArrayList<>();
            long trainingViewTime = 0L;
            List<Integer> trainingUserIdList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(trainingLearingCountInfo)) {
                timeSectionTrainingDataInfo = trainingLearingCountInfo.stream().filter(learningCountInfoDto -> {
                    Date createTime = learningCountInfoDto.getCreateTime();
                    if (startTime == null) {
                        return createTime.before(endTime);
                    }
                    return createTime.after(startTime) && createTime.before(endTime);
                }).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(timeSectionTrainingDataInfo)) {
                    trainingViewTime = timeSectionTrainingDataInfo.stream().mapToLong(LearningCountInfoDto::getViewTime).sum();
                    trainingUserIdList = timeSectionTrainingDataInfo.stream().map(LearningCountInfoDto::getUserId).distinct().collect(Collectors.toList());
                }
            }

            long materialViewTime = 0L;
            List<Integer> materialUserIdList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(materialLearingCountInfo)) {
                List<LearningCountInfoDto> timeSectionMaterialDataInfo = materialLearingCountInfo.stream().filter(learningCountInfoDto -> {
                    Date createTime = learningCountInfoDto.getCreateTime();
                    if (startTime == null) {
                        return createTime.before(endTime);
                    }
                    return createTime.after(startTime) && createTime.before(endTime);
                }).collect(Collectors.toList());
                // Unlike the branch above there is no emptiness check; an empty filter result
                // simply sums to 0 and yields an empty user list.
                materialViewTime = timeSectionMaterialDataInfo.stream().mapToLong(LearningCountInfoDto::getViewTime).sum();
                materialUserIdList = timeSectionMaterialDataInfo.stream().map(LearningCountInfoDto::getUserId).distinct().collect(Collectors.toList());
            }
            learningCountDto.setViewTime(trainingViewTime + materialViewTime);
            trainingUserIdList.addAll(materialUserIdList);
            learningCountDto.setUserIdList(trainingUserIdList.stream().distinct().collect(Collectors.toList()));
            res.add(learningCountDto);
        });
        Map<Integer, LearningCountDto> learningCountDtoMap = res.stream().collect(Collectors.toMap(LearningCountDto::getDateSortId, (learningCountDto) -> learningCountDto));

        return mergeResult(learningCountDtoMap, paperAndOperateLearing);
    }

    /**
     * Adds each paper-and-check section's time and users into the matching section of
     * trainingLearing, changing those entries in place, and returns that same map. Keys found only
     * in paperAndOperateLearing are not copied over; both callers build trainingLearing with one
     * key per section, so none are lost. Example: 600 s with users [1, 2] merged with 300 s and
     * [2, 3] gives 900 s and [1, 2, 3].
     */
    private Map<Integer, LearningCountDto> mergeResult(Map<Integer, LearningCountDto> trainingLearing, Map<Integer, LearningCountDto> paperAndOperateLearing) {
        trainingLearing.forEach((k, v) -> {
            if (paperAndOperateLearing.containsKey(k)) {
                LearningCountDto learningCountDto = paperAndOperateLearing.get(k);
                v.setViewTime(learningCountDto.getViewTime() + v.getViewTime());
                v.getUserIdList().addAll(learningCountDto.getUserIdList());
                v.setUserIdList(v.getUserIdList().stream().distinct().collect(Collectors.toList()));
            }
        });
        return trainingLearing;
    }

    /**
     * Builds one point per segmented section, oldest first: the date label, the distinct users who
     * studied, and their average hours. It uses the same two sources and the same rounding as
     * getLearningInfo. The section list is used as returned, since
     * getSegmentationTimeFrameByCycleType already sorts it by sortId.
     */
    @Override
    public StudyTrendVo getStudyTrend(LearningOverviewReq learningOverviewReq, Users user) {
        TimeFrameDto segmentationTimeFrameByCycleType = getSegmentationTimeFrameByCycleType(new Date(), learningOverviewReq.getCountCycleType());
        log.info("统计时间范围：{}", JSONUtil.toJsonStr(segmentationTimeFrameByCycleType));

        Date countStartTime = segmentationTimeFrameByCycleType.getCountStartTime();
        Date countEndTime = segmentationTimeFrameByCycleType.getCountEndTime();
        List<TimeFrameSectioneDto> timeFrameSectioneList = segmentationTimeFrameByCycleType.getTimeFrameSectioneList();

        log.info("用户信息：{}", user);
        List<Integer> canSeeUserIdList = getCanSeeUserIdListByUser(user);
        if (CollectionUtils.isEmpty(canSeeUserIdList)) {
            return new StudyTrendVo();
        }

        StudyTrendVo studyTrendVo = new StudyTrendVo();
        List<LearningCountInfoDto> allLearingCountInfo = trainingUserViewTimeDayMapper.getAllLearningCountInfo(user.getGroupId(), countStartTime, countEndTime, canSeeUserIdList);
        Map<Integer, LearningCountDto> allLearningMapByTime = getAllLearning(allLearingCountInfo, user, canSeeUserIdList, countStartTime, countEndTime, timeFrameSectioneList);
        Map<Integer, LearningCountDto> allPaperAndOperateMapByTime = getPaperAndOperateLearing(user, canSeeUserIdList, countStartTime, countEndTime, timeFrameSectioneList, 4);

        List<String> dateList = new ArrayList<>();
        List<IntegerDataDetailDto> studyUserNumList = new ArrayList<>();
        List<BigDecimalDataDto> preUserStudyTimeList = new ArrayList<>();

        for (TimeFrameSectioneDto timeFrame : timeFrameSectioneList) {
            Date startTime = timeFrame.getStartTime();
            String dateFormat = timeFrame.getDateFormat();
            Integer sortId = timeFrame.getSortId();
            List<Integer> userIdList = new ArrayList<>();
            Long viewTime = 0L;
            LearningCountDto allLearningDto = allLearningMapByTime.get(sortId);
            if (allLearningDto != null) {
                userIdList.addAll(allLearningDto.getUserIdList());
                viewTime += allLearningDto.getViewTime();
            }

            LearningCountDto allPaperAndOperateDto = allPaperAndOperateMapByTime.get(sortId);
            if (allPaperAndOperateDto != null) {
                userIdList.addAll(allPaperAndOperateDto.getUserIdList());
                viewTime += allPaperAndOperateDto.getViewTime();
            }

            // The label is the section's start formatted with its own pattern, so a weekly point
            // is labelled with its week's start day.
            String date = DateUtils.format(startTime, dateFormat);
            dateList.add(date);
            long studyUserNum = userIdList.stream().distinct().count();
            studyUserNumList.add(new IntegerDataDetailDto(date, (int) studyUserNum));
            BigDecimal preUserStudyTime = new BigDecimal(0);
            // The average stays 0 when nobody studied, avoiding a division by zero.
            if (studyUserNum != 0) {
                preUserStudyTime = BigDecimal.valueOf(viewTime).divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(studyUserNum), 2, BigDecimal.ROUND_HALF_UP);
            }
            preUserStudyTimeList.add(new BigDecimalDataDto(date, preUserStudyTime));

        }
        studyTrendVo.setDateList(dateList);
        studyTrendVo.setStudyUserNumList(studyUserNumList);
        studyTrendVo.setPreUserStudyTimeList(preUserStudyTimeList);
        return studyTrendVo;
    }


    /**
     * Builds one point per segmented section with the counted exam and check attempts and the pass
     * rate, combined as in getPaperAndOperateInfo. paperUserNumList holds attempt counts per user
     * per paper or check, not distinct users.
     */
    @Override
    public PaperTrendVo getPaperTrend(LearningOverviewReq learningOverviewReq, Users user) {
        TimeFrameDto segmentationTimeFrameByCycleType = getSegmentationTimeFrameByCycleType(new Date(), learningOverviewReq.getCountCycleType());
        log.info("统计时间范围：{}", JSONUtil.toJsonStr(segmentationTimeFrameByCycleType));

        Date countStartTime = segmentationTimeFrameByCycleType.getCountStartTime();
        Date countEndTime = segmentationTimeFrameByCycleType.getCountEndTime();
        List<TimeFrameSectioneDto> timeFrameSectioneList = segmentationTimeFrameByCycleType.getTimeFrameSectioneList();

        log.info("用户信息：{}", user);
        List<Integer> canSeeUserIdList = getCanSeeUserIdListByUser(user);
        if (CollectionUtils.isEmpty(canSeeUserIdList)) {
            return new PaperTrendVo();
        }
        PaperTrendVo result = new PaperTrendVo();

        Map<Integer, PaperCountDto> paperCheck = getPaperCheck(user, canSeeUserIdList, countStartTime, countEndTime, timeFrameSectioneList);
        Map<Integer, PaperCountDto> operateCheck = getOperateCheck(user, canSeeUserIdList, countStartTime, countEndTime, timeFrameSectioneList);

        List<String> dateList = new ArrayList<>();
        List<IntegerDataDetailDto> checkUserNumList = new ArrayList<>();
        List<BigDecimalDataDto> passCheckRateList = new ArrayList<>();

        for (TimeFrameSectioneDto timeFrame : timeFrameSectioneList) {
            Date startTime = timeFrame.getStartTime();
            String dateFormat = timeFrame.getDateFormat();
            Integer sortId = timeFrame.getSortId();
            int checkUserTimes = 0;
            int passCheckUserTimes = 0;
            PaperCountDto paperCheckDto = paperCheck.get(sortId);
            if (paperCheckDto != null) {
                checkUserTimes += paperCheckDto.getUserTimes();
                passCheckUserTimes += paperCheckDto.getPassUserTimes();
            }

            PaperCountDto operateCheckDto = operateCheck.get(sortId);

            if (operateCheckDto != null) {
                checkUserTimes += operateCheckDto.getUserTimes();
                passCheckUserTimes += operateCheckDto.getPassUserTimes();
            }
            String date = DateUtils.format(startTime, dateFormat);
            dateList.add(date);
            checkUserNumList.add(new IntegerDataDetailDto(date, checkUserTimes));
            BigDecimal passCheckRate = new BigDecimal(0);
            if (checkUserTimes != 0) {
                // With 7 passes in 8 counted attempts: 7 × 100 / 8 = 87.50.
                passCheckRate = BigDecimal.valueOf(passCheckUserTimes).multiply(new BigDecimal(100)).divide(new BigDecimal(checkUserTimes), 2, BigDecimal.ROUND_HALF_UP);
            }
            passCheckRateList.add(new BigDecimalDataDto(date, passCheckRate));

        }
        result.setDateList(dateList);
        result.setPaperUserNumList(checkUserNumList);
        result.setPassPaperRateList(passCheckRateList);
        return result;
    }


    /**
     * Reports training counts and, for the current and comparison sections, the average task and
     * autonomous study hours per user, plus totals for the current section. It reads the non-daily
     * view-time mapper, and getAutonomousLearning and getTaskLearning split those rows by
     * learnType and task.
     */
    @Override
    public TrainingInfoVo getTrainingInfo(LearningOverviewReq learningOverviewReq, Users user) {
        TimeFrameDto timeFrameByCycleType = getTimeFrameByCycleType(new Date(), learningOverviewReq.getCountCycleType());
        log.info("统计时间范围：{}", JSONUtil.toJsonStr(timeFrameByCycleType));

        Date countStartTime = timeFrameByCycleType.getCountStartTime();
        Date countEndTime = timeFrameByCycleType.getCountEndTime();
        List<TimeFrameSectioneDto> timeFrameSectioneList = timeFrameByCycleType.getTimeFrameSectioneList().stream().sorted(Comparator.comparing(TimeFrameSectioneDto::getSortId)).collect(Collectors.toList());

        log.info("用户信息：{}", user);
        List<Integer> canSeeUserIdList = getCanSeeUserIdListByUser(user);
        if (CollectionUtils.isEmpty(canSeeUserIdList)) {
            return new TrainingInfoVo();
        }

        // Trainings are counted against the current section only.
        TrainingCountDto trainingCount = getTrainingCount(user, timeFrameSectioneList);
        List<LearningCountInfoDto> allLearingCountInfo = trainingUserViewTimeMapper.getAllLearningCountInfo(user.getGroupId(), countStartTime, countEndTime, canSeeUserIdList);

        // Each helper fetches its own paper and check figures, with types 1 and 3, so these two
        // calls run separate queries.
        Map<Integer, LearningCountDto> autonomousLearning = getAutonomousLearning(allLearingCountInfo, user, canSeeUserIdList, countStartTime, countEndTime, timeFrameSectioneList);
        Map<Integer, LearningCountDto> taskLearning = getTaskLearning(allLearingCountInfo, user, canSeeUserIdList, countStartTime, countEndTime, timeFrameSectioneList);
        TrainingInfoVo result = new TrainingInfoVo();
        result.setTotalTrainingCount(trainingCount.getAllTrainingCount());
        result.setNewTrainingCount(trainingCount.getTrainingCountByTime());

        List<BigDecimalDataDto> previousDataList = new ArrayList<>();
        List<BigDecimalDataDto> currentDataList = new ArrayList<>();

        timeFrameSectioneList.forEach(timeFrameSectioneDto -> {
            Integer sortId = timeFrameSectioneDto.getSortId();
            LearningCountDto autonomousLearningDto = autonomousLearning.get(sortId);
            int autonomousLearningUserNum = 0;
            Long autonomousLearningTime = 0L;
            if (autonomousLearningDto != null) {
                // User counts come from lists the helpers have already made distinct.
                autonomousLearningUserNum = autonomousLearningDto.getUserIdList().size();
                autonomousLearningTime = autonomousLearningDto.getViewTime();
            }

            LearningCountDto taskLearningDto = taskLearning.get(sortId);
            int taskLearningUserNum = 0;
            Long taskLearningTime = 0L;
            if (taskLearningDto != null) {
                taskLearningUserNum = taskLearningDto.getUserIdList().size();
                taskLearningTime = taskLearningDto.getViewTime();
            }

            BigDecimalDataDto preUserAutonomousLearningTime = new BigDecimalDataDto();
            BigDecimalDataDto preUserTaskLearningTime = new BigDecimalDataDto();
            // Zero time yields 0 hours. Otherwise hours are rounded to two places and then divided
            // by the user count, as in getLearningInfo: 7200 s over 3 users gives 2.00 / 3 = 0.67.
            if (autonomousLearningTime == 0L) {
                preUserAutonomousLearningTime.setData(new BigDecimal(0));
            } else {
                preUserAutonomousLearningTime.setData(BigDecimal.valueOf(autonomousLearningTime).divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(autonomousLearningUserNum), 2, BigDecimal.ROUND_HALF_UP));
            }

            if (taskLearningTime == 0L) {
                preUserTaskLearningTime.setData(new BigDecimal(0));
            } else {
                preUserTaskLearningTime.setData(BigDecimal.valueOf(taskLearningTime).divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(taskLearningUserNum), 2, BigDecimal.ROUND_HALF_UP));
            }

            // Each list gets the task figure first, then the autonomous one. Cycle type 5 has no
            // sortId 1, so previousDataList stays empty.
            if (sortId == 1) {
                previousDataList.add(preUserTaskLearningTime);
                previousDataList.add(preUserAutonomousLearningTime);
            }
            if (sortId == 2) {
                currentDataList.add(preUserTaskLearningTime);
                currentDataList.add(preUserAutonomousLearningTime);

                // The totals in the result come from the current section only, and these hours are
                // not divided by users: 5400 s gives 1.50.
                result.setAutonomousLearningNum(autonomousLearningUserNum);
                result.setAutonomousLearningTime(BigDecimal.valueOf(autonomousLearningTime).divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP));
                result.setTaskLearningNum(taskLearningUserNum);
                result.setTaskLearningTime(BigDecimal.valueOf(taskLearningTime).divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP));
            }

        });

        result.setPreviousDataList(previousDataList);
        result.setCurrentDataList(currentDataList);
        return result;
    }

    /**
     * Counts the group's trainings up to the end of the current section, and those within that
     * section, using the size of each ID list the mapper returns. Without a current section it
     * returns an empty object, but getTimeFrameByCycleType always adds one.
     */
    private TrainingCountDto getTrainingCount(Users user, List<TimeFrameSectioneDto> timeFrameSectioneList) {
        Optional<TimeFrameSectioneDto> currentData = timeFrameSectioneList.stream().filter(timeFrameSectioneDto -> timeFrameSectioneDto.getSortId() == 2).findFirst();
        if (!currentData.isPresent()) {
            return new TrainingCountDto();
        }

        Date startTime = currentData.get().getStartTime();
        Date endTime = currentData.get().getEndTime();

        // A null start is passed for the all-time count. For cycle type 5 the current section's
        // start is also null, so both calls get the same arguments.
        List<Integer> allTrainingCount = trainingMapper.getTrainingIdList(user.getGroupId(), null, endTime);
        List<Integer> trainingCountByTime = trainingMapper.getTrainingIdList(user.getGroupId(), startTime, endTime);

        TrainingCountDto res = new TrainingCountDto();
        res.setAllTrainingCount(CollectionUtils.isEmpty(allTrainingCount) ? 0 : allTrainingCount.size());
        res.setTrainingCountByTime(CollectionUtils.isEmpty(trainingCountByTime) ? 0 : trainingCountByTime.size());

        return res;
    }


    /**
     * Summarises exams and operation checks in the current section only. paperType 1 includes
     * both, 2 only papers and 3 only checks; any other value leaves every figure at zero. Besides
     * attempt counts it reports the distinct users who took and passed, and total and new session
     * counts.
     */
    @Override
    public PaperInfoVo getPaperInfo(LearningOverviewReq learningOverviewReq, Users user) {
        TimeFrameDto timeFrameByCycleType = getTimeFrameByCycleType(new Date(), learningOverviewReq.getCountCycleType());
        log.info("统计时间范围：{}", JSONUtil.toJsonStr(timeFrameByCycleType));

        // getTimeFrameByCycleType always adds a section with sortId 2, so get(0) below finds it.
        List<TimeFrameSectioneDto> timeFrameSectioneList = timeFrameByCycleType.getTimeFrameSectioneList().stream().filter(timeFrameSectioneDto -> timeFrameSectioneDto.getSortId() == 2).collect(Collectors.toList());
        TimeFrameSectioneDto timeFrameSectione = timeFrameSectioneList.get(0);

        Date countStartTime = timeFrameSectione.getStartTime();
        Date countEndTime = timeFrameSectione.getEndTime();

        log.info("用户信息：{}", user);
        List<Integer> canSeeUserIdList = getCanSeeUserIdListByUser(user);
        if (CollectionUtils.isEmpty(canSeeUserIdList)) {
            return new PaperInfoVo();
        }

        Integer paperType = learningOverviewReq.getPaperType();

        PaperInfoVo result = new PaperInfoVo();
        int totalSessions = 0;
        int newSessions = 0;

        int checkUserTimes = 0;
        int passCheckUserTimes = 0;

        List<Integer> checkUserIdList = new ArrayList<>();
        List<Integer> passCheckUserIdList = new ArrayList<>();


        if (paperType.equals(1) || paperType.equals(2)) {
            // Only the current section is passed in, so the returned map holds at most key 2.
            PaperSessionsDto paperSessionsDto = getSessionsOfPaperCheck(user, timeFrameSectioneList);
            Map<Integer, PaperCountDto> paperCheck = getPaperCheck(user, canSeeUserIdList, countStartTime, countEndTime, timeFrameSectioneList);
            PaperCountDto paperCheckDto = paperCheck.get(2);
            if (paperCheckDto != null) {
                checkUserTimes += paperCheckDto.getUserTimes();
                passCheckUserTimes += paperCheckDto.getPassUserTimes();
                checkUserIdList.addAll(paperCheckDto.getUserIdList());
                passCheckUserIdList.addAll(paperCheckDto.getPassUserIdList());
            }

            totalSessions += paperSessionsDto.getTotalSessions();
            newSessions += paperSessionsDto.getNewSessions();

        }

        if (paperType.equals(1) || paperType.equals(3)) {
            PaperSessionsDto operateSessionsDto = getSessionsOfOperateCheck(user, timeFrameSectioneList);
            Map<Integer, PaperCountDto> operateCheck = getOperateCheck(user, canSeeUserIdList, countStartTime, countEndTime, timeFrameSectioneList);
            PaperCountDto operateCheckDto = operateCheck.get(2);

            if (operateCheckDto != null) {
                checkUserTimes += operateCheckDto.getUserTimes();
                passCheckUserTimes += operateCheckDto.getPassUserTimes();
                checkUserIdList.addAll(operateCheckDto.getUserIdList());
                passCheckUserIdList.addAll(operateCheckDto.getPassUserIdList());
            }
            totalSessions += operateSessionsDto.getTotalSessions();
            newSessions += operateSessionsDto.getNewSessions();
        }

        result.setTotalSessions(totalSessions);
        result.setNewSessions(newSessions);

        // Distinct counts take a user once across papers and checks, while the times counts add
        // the user once per paper or check. A user who passes two papers counts 1 in
        // passPaperUserNum and 2 in passPaperUserTimes.
        long paperNum = checkUserIdList.stream().distinct().count();
        long passPaperNum = passCheckUserIdList.stream().distinct().count();
        result.setPaperUserNum((int) paperNum);
        result.setPassPaperUserNum((int) passPaperNum);
        result.setPaperUserTimes(checkUserTimes);
        result.setPassPaperUserTimes(passCheckUserTimes);
        if (checkUserTimes == 0) {
            result.setPassPaperRate(new BigDecimal(0));
        } else {
            // The rate is built on attempt counts, not on distinct users.
            result.setPassPaperRate(BigDecimal.valueOf(passCheckUserTimes).multiply(new BigDecimal(100)).divide(BigDecimal.valueOf(checkUserTimes), 2, BigDecimal.ROUND_HALF_UP));
        }

        return result;
    }


    /**
     * Ranks trainings by how many distinct visible users studied them in the current section and
     * returns one page. Each row carries its rank and its user count as a percentage of the top
     * training's count.
     */
    @Override
    public Page<CourseRankingVo> getTrainingRanking(LearningOverviewReq learningOverviewReq,Users user) {
        TimeFrameDto timeFrameByCycleType = getTimeFrameByCycleType(new Date(), learningOverviewReq.getCountCycleType());
        log.info("统计时间范围：{}", JSONUtil.toJsonStr(timeFrameByCycleType));


        List<TimeFrameSectioneDto> timeFrameSectioneList = timeFrameByCycleType.getTimeFrameSectioneList().stream().filter(timeFrameSectioneDto -> timeFrameSectioneDto.getSortId() == 2).collect(Collectors.toList());
        TimeFrameSectioneDto timeFrameSectione = timeFrameSectioneList.get(0);
        Date countStartTime = timeFrameSectione.getStartTime();
        Date countEndTime = timeFrameSectione.getEndTime();

        log.info("用户信息：{}", user);
        List<Integer> canSeeUserIdList = getCanSeeUserIdListByUser(user);
        if (CollectionUtils.isEmpty(canSeeUserIdList)) {
            return new Page<>();
        }
        // Includes every training created up to the current section's end, with a null start
        // passed.
        List<Integer> allTrainingIdList = trainingMapper.getTrainingIdList(user.getGroupId(),null,countEndTime);
        List<TrainingRankingDto> dataByTraining = trainingUserViewTimeMapper.getCourseRanking(user.getGroupId(),allTrainingIdList, countStartTime, countEndTime,canSeeUserIdList);

        Map<Integer, List<TrainingRankingDto>> trainingIdAndUserIdListMap = new HashMap<>();

        // Groups rows by training ID, with one list of rows per training.
        dataByTraining.forEach(trainingRankingDto -> {
            if (trainingIdAndUserIdListMap.containsKey(trainingRankingDto.getTrainingId())) {
                trainingIdAndUserIdListMap.get(trainingRankingDto.getTrainingId()).add(trainingRankingDto);
            }else {
                List<TrainingRankingDto> data = new ArrayList<>();
                data.add(trainingRankingDto);
                trainingIdAndUserIdListMap.put(trainingRankingDto.getTrainingId(),data);
            }
        });

        List<CourseRankingVo> courseRankingVoList = new ArrayList<>();
        trainingIdAndUserIdListMap.forEach((trainingId,data)->{
            CourseRankingVo courseRankingVo = new CourseRankingVo();
            // toMap keeps the first row per user, so a user with several rows counts once; the
            // title is read from the training's first row.
            List<TrainingRankingDto> dataByDistinct = data.stream().collect(Collectors.toMap(TrainingRankingDto::getUserId, dto -> dto, (dto1, dto2) -> dto1)).values().stream().collect(Collectors.toList());
            long userNum = dataByDistinct.size();
            courseRankingVo.setLearningUserNum((int) userNum);
            courseRankingVo.setTrainingTitle(data.get(0).getTrainingTitle());
            courseRankingVoList.add(courseRankingVo);
        });

        Integer pageNum = learningOverviewReq.getPageNum();
        Integer pageSize = learningOverviewReq.getPageSize();

        if (CollectionUtils.isEmpty(courseRankingVoList)) {
            return new Page<>();
        }

        // Trainings with equal counts keep the order the HashMap iteration gave them, because the
        // sort on an ordered stream is stable.
        List<CourseRankingVo> rankingVoList = courseRankingVoList.stream().sorted(Comparator.comparing(CourseRankingVo::getLearningUserNum).reversed()).collect(Collectors.toList());
        // A pageNum below 1 with a positive pageSize makes Stream.skip throw on the negative
        // count, and a pageSize of 0 ends in an empty page. Page 3 with size 10 skips 20 rows and
        // takes up to 10.
        List<CourseRankingVo> records = rankingVoList.stream()
                .skip((long) (pageNum - 1) * pageSize)
                .limit(pageSize)
                .collect(Collectors.toList());

        // A page past the end returns an empty Page rather than a Page with an empty content list.
        if (CollectionUtils.isEmpty(records)) {
            return new Page<>();
        }

        // Every group above holds at least one row, so the top training has at least one user and
        // the divisor is never zero. With 40 users at the top and 10 in a row: 10 × 100 / 40 =
        // 25.00.
        CourseRankingVo first = rankingVoList.get(0);
        Integer firstLearningUserNum = first.getLearningUserNum();
        // Ranks continue across pages: page 3 with size 10 starts at rank 21.
        int rank =  (pageNum - 1) * pageSize + 1;

        for (CourseRankingVo dto : records) {
            dto.setCompareFirstRate(new BigDecimal(dto.getLearningUserNum()).multiply(new BigDecimal(100)).divide(new BigDecimal(firstLearningUserNum), 2, BigDecimal.ROUND_HALF_UP));
            dto.setRank(rank);
            rank++;
        }

        Page<CourseRankingVo> page = new Page<>();
        page.setPageNumber(pageNum);
        page.setPageSize(pageSize);
        page.setTotalCount((long) rankingVoList.size());
        // Ceiling division: 25 trainings with size 10 give (25 + 9) / 10 = 3 pages.
        page.setPageCount(((long) rankingVoList.size() + pageSize - 1) / pageSize);
        page.setContent(records);
        return page;
    }


    /**
     * Ranks visible users by total study time in the current section, summed from daily view-time
     * rows, paper attempts and operation check attempts. It returns one page with hours, display
     * name, first department name, rank and share of the top user's hours.
     */
    @Override
    public Page<StudyRankingVo> getStudyRanking(LearningOverviewReq learningOverviewReq,Users user) {
        TimeFrameDto timeFrameByCycleType = getTimeFrameByCycleType(new Date(), learningOverviewReq.getCountCycleType());
        log.info("统计时间范围：{}", JSONUtil.toJsonStr(timeFrameByCycleType));

        List<TimeFrameSectioneDto> timeFrameSectioneList = timeFrameByCycleType.getTimeFrameSectioneList().stream().filter(timeFrameSectioneDto -> timeFrameSectioneDto.getSortId() == 2).collect(Collectors.toList());
        TimeFrameSectioneDto timeFrameSectione = timeFrameSectioneList.get(0);
        Date countStartTime = timeFrameSectione.getStartTime();
        Date countEndTime = timeFrameSectione.getEndTime();
        log.info("用户信息：{}", user);
        List<Integer> canSeeUserIdList = getCanSeeUserIdListByUser(user);
        if (CollectionUtils.isEmpty(canSeeUserIdList)) {
            return new Page<>();
        }

        List<StudyRankingDto> dataByStudy = trainingUserViewTimeDayMapper.getStudyRanking(user.getGroupId(), countStartTime, countEndTime,canSeeUserIdList);
        List<StudyRankingDto> dataByPaper = getStudyRankingByPaper(user.getGroupId(), countStartTime, countEndTime,canSeeUserIdList);
        List<StudyRankingDto> dataByOperation = getStudyRankingByOperation(user.getGroupId(), countStartTime, countEndTime,canSeeUserIdList);

        // Maps each user ID to study seconds; the three loops below add each source into it in the
        // same way.
        Map<Integer, Long> userStudyListMap = new HashMap<>();

        dataByStudy.forEach(studyRankingDto -> {
            if (userStudyListMap.containsKey(studyRankingDto.getUserId())) {
                Long viewTime = userStudyListMap.get(studyRankingDto.getUserId());
                userStudyListMap.put(studyRankingDto.getUserId(),viewTime + studyRankingDto.getStudyTime());
            }else {
                userStudyListMap.put(studyRankingDto.getUserId(),studyRankingDto.getStudyTime());
            }
        });

        dataByPaper.forEach(studyRankingDto -> {
            if (userStudyListMap.containsKey(studyRankingDto.getUserId())) {
                Long viewTime = userStudyListMap.get(studyRankingDto.getUserId());
                userStudyListMap.put(studyRankingDto.getUserId(),viewTime + studyRankingDto.getStudyTime());
            }else {
                userStudyListMap.put(studyRankingDto.getUserId(),studyRankingDto.getStudyTime());
            }
        });

        dataByOperation.forEach(studyRankingDto -> {
            if (userStudyListMap.containsKey(studyRankingDto.getUserId())) {
                Long viewTime = userStudyListMap.get(studyRankingDto.getUserId());
                userStudyListMap.put(studyRankingDto.getUserId(),viewTime + studyRankingDto.getStudyTime());
            }else {
                userStudyListMap.put(studyRankingDto.getUserId(),studyRankingDto.getStudyTime());
            }
        });
        List<StudyRankingDto> allStudyUserInfoList = new ArrayList<>();
        userStudyListMap.forEach((userId, studyTime) -> {
            StudyRankingDto studyRankingDto = new StudyRankingDto();
            studyRankingDto.setUserId(userId);
            studyRankingDto.setStudyTime(studyTime);
            allStudyUserInfoList.add(studyRankingDto);
        });

        Integer pageNum = learningOverviewReq.getPageNum();
        Integer pageSize = learningOverviewReq.getPageSize();
        List<Integer> userIdList = allStudyUserInfoList.stream().map(StudyRankingDto::getUserId).collect(Collectors.toList());

        // User details and department names for all users found are looked up with one call each.
        Map<Integer, UsersPojo> integerUsersPojoMap = userUtilService.selectUserMap(userIdList);
        Map<Integer, List<String>> integerListMap = userUtilService.selectOrganizeMap(userIdList, user.getGroupId());

        List<StudyRankingVo> allStudyUserInfoVoList = new ArrayList<>();

        for (StudyRankingDto studyRankingDto : allStudyUserInfoList) {
            UsersPojo usersPojo = integerUsersPojoMap.get(studyRankingDto.getUserId());
            List<String> organizeList = integerListMap.get(studyRankingDto.getUserId());
            // Users without a user record or without any department name are left out of both the
            // ranking and the total.
            if (usersPojo != null && !CollectionUtils.isEmpty(organizeList)) {
                // Hours are rounded to two places, and users whose rounded hours are not above
                // zero are dropped. HALF_UP turns 18 s into 0.01 h but 17 s into 0.00 h, so any
                // user under 18 seconds is dropped.
                BigDecimal studyTime = new BigDecimal(studyRankingDto.getStudyTime()).divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP);
                if (studyTime.compareTo(new BigDecimal(0))<=0) {
                    continue;
                }
                StudyRankingVo studyRankingVo = new StudyRankingVo();
                studyRankingVo.setStudyTime(studyTime);
                studyRankingVo.setUserName(usersPojo.getShowName());
                studyRankingVo.setDepartmentName(organizeList.get(0));

                allStudyUserInfoVoList.add(studyRankingVo);
            }
        }

        if (CollectionUtils.isEmpty(allStudyUserInfoVoList)) {
            return new Page<>();
        }

        List<StudyRankingVo> allStudyUserInfoListSort = allStudyUserInfoVoList.stream().sorted(Comparator.comparing(StudyRankingVo::getStudyTime).reversed()).collect(Collectors.toList());
        // Sorted by hours, highest first; equal hours keep the HashMap's iteration order. Paging
        // works as in getTrainingRanking.
        List<StudyRankingVo> records = allStudyUserInfoListSort.stream()
                .skip((long) (pageNum - 1) * pageSize)
                .limit(pageSize)
                .collect(Collectors.toList());

        if (CollectionUtils.isEmpty(records)) {
            return new Page<>();
        }

        // After the filter above the top user has at least 0.01 h, so the divisor is never zero.
        // 3.00 h against a top of 4.00 h gives 75.00.
        StudyRankingVo first = allStudyUserInfoListSort.get(0);
        BigDecimal firstStudyTime = first.getStudyTime();
        int rank =  (pageNum - 1) * pageSize + 1;

        for (StudyRankingVo record : records) {
            record.setCompareFirstRate(record.getStudyTime().multiply(new BigDecimal(100)).divide(firstStudyTime, 2, BigDecimal.ROUND_HALF_UP));
            record.setRank(rank);
            rank++;
        }
        Page<StudyRankingVo> page = new Page<>();
        page.setPageNumber(pageNum);
        page.setPageSize(pageSize);
        // The total counts the filtered list, so the page count matches the rows that can be
        // shown.
        page.setTotalCount((long) allStudyUserInfoVoList.size());
        page.setPageCount(((long) allStudyUserInfoVoList.size() + pageSize - 1) / pageSize);
        page.setContent(records);
        return page;
    }

    /**
     * Sums operation check study seconds per user with the same duration rule as
     * getPaperAndOperateLearing: allowed minutes in milliseconds minus the remaining milliseconds,
     * truncated to seconds. The mapper query receives the current section's bounds, and no
     * windowing happens in memory here.
     */
    private List<StudyRankingDto> getStudyRankingByOperation(Integer groupId, Date countStartTime, Date countEndTime,List<Integer> canSeeUserIdList) {
        List<StudyRankingDto> res = new ArrayList<>();
        List<LearningCountInfoDto> operateLearingCountInfo = userOperateMapper.getStudyRankingByOperation(groupId, countStartTime, countEndTime,canSeeUserIdList);
        Map<Integer, List<LearningCountInfoDto>> operateLearingCountInfoGroupByUser = operateLearingCountInfo.stream().collect(Collectors.groupingBy(LearningCountInfoDto::getUserId, Collectors.toList()));
        if (!CollectionUtils.isEmpty(operateLearingCountInfo)) {
            operateLearingCountInfoGroupByUser.forEach((userId, learningCountInfoDtos) -> {
                long paperViewTime = learningCountInfoDtos.stream().map(learningCountInfoDto -> {
                    long timeDif = learningCountInfoDto.getCheckDuration() * 60 * 1000 - Long.parseLong(learningCountInfoDto.getRemainingTime());
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(timeDif);
                    return seconds;
                }).mapToLong(Long::intValue).sum();
                StudyRankingDto studyRankingDto = new StudyRankingDto();
                studyRankingDto.setUserId(userId);
                studyRankingDto.setStudyTime(paperViewTime);
                res.add(studyRankingDto);
            });
        }
        return res;
    }

    /**
     * Sums paper study seconds per user as submit time minus creation time, truncated to whole
     * seconds, over the rows the mapper returns for the given bounds.
     */
    private List<StudyRankingDto> getStudyRankingByPaper(Integer groupId, Date countStartTime, Date countEndTime,List<Integer> canSeeUserIdList) {
        List<StudyRankingDto> res = new ArrayList<>();
        List<LearningCountInfoDto> paperLearingCountInfo = trainingUserPaperMapper.getStudyRankingByPaper(groupId, countStartTime, countEndTime,canSeeUserIdList);
        Map<Integer, List<LearningCountInfoDto>> paperLearingCountInfoGroupByUser = paperLearingCountInfo.stream().collect(Collectors.groupingBy(LearningCountInfoDto::getUserId, Collectors.toList()));
        if (!CollectionUtils.isEmpty(paperLearingCountInfo)) {
            paperLearingCountInfoGroupByUser.forEach((userId, learningCountInfoDtos) -> {
                long paperViewTime = learningCountInfoDtos.stream().map(learningCountInfoDto -> {
                    long timeDif = DateUtils.getTimeDif(learningCountInfoDto.getSubmitTime(), learningCountInfoDto.getCreateTime());
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(timeDif);
                    return seconds;
                }).mapToLong(Long::intValue).sum();
                StudyRankingDto studyRankingDto = new StudyRankingDto();
                studyRankingDto.setUserId(userId);
                studyRankingDto.setStudyTime(paperViewTime);
                res.add(studyRankingDto);
            });
        }
        return res;
    }

    /**
     * Counts the group's operation checks created up to the current section's end, and how many of
     * them were created after that section's start. Only ID and creation time are selected, and
     * the counting happens in memory on the loaded list. A null start, from cycle type 5, makes
     * both counts equal.
     */
    private PaperSessionsDto getSessionsOfOperateCheck(Users user, List<TimeFrameSectioneDto> timeFrameSectioneList) {
        Optional<TimeFrameSectioneDto> currentData = timeFrameSectioneList.stream().filter(timeFrameSectioneDto -> timeFrameSectioneDto.getSortId() == 2).findFirst();
        if (!currentData.isPresent()) {
            return new PaperSessionsDto();
        }
        PaperSessionsDto res = new PaperSessionsDto();

        Date startTime = currentData.get().getStartTime();
        Date endTime = currentData.get().getEndTime();

        LambdaQueryWrapper<OperateCheck> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OperateCheck::getEnterpriseId, user.getGroupId());
        wrapper.le(OperateCheck::getCreateTime, endTime);
        wrapper.select(OperateCheck::getId, OperateCheck::getCreateTime);
        List<OperateCheck> allPaperSessionsList = operateCheckMapper.selectList(wrapper);
        Integer allPaperSessions = allPaperSessionsList.size();
        Integer paperSessionsByTime;
        if (startTime == null) {
            paperSessionsByTime = allPaperSessions;
        }else {
            // The comparison is strict, so a check created exactly at the start instant does not
            // count as new.
            long paperSessionsByTimeCount = allPaperSessionsList.stream().filter(operateCheck -> operateCheck.getCreateTime().compareTo(startTime) > 0).count();
            paperSessionsByTime  = (int) paperSessionsByTimeCount;
        }
        res.setTotalSessions(allPaperSessions);
        res.setNewSessions(paperSessionsByTime);
        return res;
    }

    /**
     * Same counting as getSessionsOfOperateCheck, over training papers instead of operation
     * checks.
     */
    private PaperSessionsDto getSessionsOfPaperCheck(Users user, List<TimeFrameSectioneDto> timeFrameSectioneList) {

        Optional<TimeFrameSectioneDto> currentData = timeFrameSectioneList.stream().filter(timeFrameSectioneDto -> timeFrameSectioneDto.getSortId() == 2).findFirst();
        if (!currentData.isPresent()) {
            return new PaperSessionsDto();
        }
        PaperSessionsDto res = new PaperSessionsDto();

        Date startTime = currentData.get().getStartTime();
        Date endTime = currentData.get().getEndTime();

        LambdaQueryWrapper<TrainingPaper> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingPaper::getEnterpriseId, user.getGroupId());
        wrapper.le(TrainingPaper::getCreateTime, endTime);
        wrapper.select(TrainingPaper::getId, TrainingPaper::getCreateTime);
        List<TrainingPaper> allPaperSessionsList = trainingPaperMapper.selectList(wrapper);
        Integer allPaperSessions = allPaperSessionsList.size();
        Integer paperSessionsByTime;
        if (startTime == null) {
            paperSessionsByTime = allPaperSessions;
        }else {
            long paperSessionsByTimeCount = allPaperSessionsList.stream().filter(trainingPaper -> trainingPaper.getCreateTime().compareTo(startTime) > 0).count();
            paperSessionsByTime = (int) paperSessionsByTimeCount;
        }
        res.setTotalSessions(allPaperSessions);
        res.setNewSessions(paperSessionsByTime);
        return res;
    }

    /**
     * Splits the time before today into equal calendar sections for trend charts: 7 or 30 days, 12
     * weeks, or 12 months. Sections are built newest first with sortIds counting down, then sorted
     * so the oldest has sortId 1. The span runs from the oldest section's start to the end of
     * yesterday. The newest section stops at the end of yesterday, so a weekly or monthly one may
     * cover only part of its period.
     */
    private TimeFrameDto getSegmentationTimeFrameByCycleType(Date nowTime, Integer cycleType) {
        List<TimeFrameSectioneDto> timeFrames = new ArrayList<>();
        Date startTime;
        Date endTime;
        Date judgmentTime = new Date();

        // Every section ends at or before the end of yesterday, so today never appears.
        nowTime = DateUtils.getEndTimeOfDay(DateUtils.addDay(nowTime, -1));
        int sortId = 0;
        switch (cycleType) {
            case 1:
                sortId = 7;
                for (int i = 0; i < 7; i++) {
                    if (i == 0) {
                        startTime = DateUtils.getStartTimeOfDay(nowTime);
                        endTime = nowTime;
                    } else {
                        // Steps back one day from the previous section's start, which is already a
                        // start of day. For cycle type 1 called on a Thursday, sortId 7 covers
                        // Wednesday and sortId 1 the Thursday of the week before.
                        startTime = DateUtils.addDay(judgmentTime, -1);
                        endTime = DateUtils.getEndTimeOfDay(startTime);
                    }
                    // Each section's start becomes the anchor from which the next, older section
                    // steps back.
                    judgmentTime = startTime;
                    TimeFrameSectioneDto timeFrameDto = new TimeFrameSectioneDto();
                    timeFrameDto.setSortId(sortId - i);
                    timeFrameDto.setStartTime(startTime);
                    timeFrameDto.setEndTime(endTime);
                    timeFrameDto.setDateFormat("MM/dd");
                    timeFrames.add(timeFrameDto);
                }
                break;
            case 2:
                sortId = 30;
                for (int i = 0; i < 30; i++) {
                    if (i == 0) {
                        startTime = DateUtils.getStartTimeOfDay(nowTime);
                        endTime = nowTime;
                    } else {
                        startTime = DateUtils.addDay(judgmentTime, -1);
                        endTime = DateUtils.getEndTimeOfDay(startTime);
                    }
                    judgmentTime = startTime;
                    TimeFrameSectioneDto timeFrameDto = new TimeFrameSectioneDto();
                    timeFrameDto.setSortId(sortId - i);
                    timeFrameDto.setStartTime(startTime);
                    timeFrameDto.setEndTime(endTime);
                    timeFrameDto.setDateFormat("MM/dd");
                    timeFrames.add(timeFrameDto);
                }
                break;
            case 3:
                sortId = 12;
                for (int i = 0; i < 12; i++) {
                    if (i == 0) {
                        // The newest week runs from the start of the week holding yesterday to the
                        // end of yesterday. Each older section starts 7 days before the previous
                        // start and ends on the last day of its week.
                        startTime = DateUtils.getStartTimeOfDay(DateUtils.getFirstDayOfWeek(nowTime));
                        endTime = nowTime;
                    } else {
                        startTime = DateUtils.addDay(judgmentTime, -7);
                        endTime = DateUtils.getEndTimeOfDay(DateUtils.getLastDayOfWeek(startTime));
                    }
                    judgmentTime = startTime;
                    TimeFrameSectioneDto timeFrameDto = new TimeFrameSectioneDto();
                    timeFrameDto.setSortId(sortId - i);
                    timeFrameDto.setStartTime(startTime);
                    timeFrameDto.setEndTime(endTime);
                    timeFrameDto.setDateFormat("MM/dd");
                    timeFrames.add(timeFrameDto);
                }
                break;
            case 4:
            // Cycle types 4 and 5 both give 12 monthly sections; the newest runs from the first of
            // yesterday's month to yesterday.
            case 5:
                sortId = 12;
                for (int i = 0; i < 12; i++) {
                    if (i == 0) {
                        startTime = DateUtils.getStartTimeOfDay(DateUtils.getFirstDayOfMonth(nowTime));
                        endTime = nowTime;
                    } else {
                        startTime = DateUtils.addMonth(judgmentTime, -1);
                        endTime = DateUtils.getEndTimeOfDay(DateUtils.getLastDayOfMonth(startTime));
                    }
                    judgmentTime = startTime;
                    TimeFrameSectioneDto timeFrameDto = new TimeFrameSectioneDto();
                    timeFrameDto.setSortId(sortId - i);
                    timeFrameDto.setStartTime(startTime);
                    timeFrameDto.setEndTime(endTime);
                    timeFrameDto.setDateFormat("YY/MM");
                    timeFrames.add(timeFrameDto);
                }
                break;
            default:
                throw new RuntimeException("未知统计周期类型");
        }
        // Sorting ascending makes index 0 the oldest section, whose start opens the span, and the
        // last index the newest, whose end closes it.
        timeFrames = timeFrames.stream().sorted(Comparator.comparing(TimeFrameSectioneDto::getSortId)).collect(Collectors.toList());

        TimeFrameDto timeFrameDto = new TimeFrameDto();
        timeFrameDto.setCountStartTime(timeFrames.get(0).getStartTime());
        timeFrameDto.setCountEndTime(timeFrames.get(timeFrames.size() - 1).getEndTime());
        timeFrameDto.setTimeFrameSectioneList(timeFrames);
        return timeFrameDto;
    }

    /**
     * Describes the move from oneData to twoData: status 1 for a rise, 2 for a fall, 3 for no
     * change, with the absolute difference as the value. From 5 to 8 gives status 1 and value 3;
     * from 8 to 5 gives status 2 and value 3.
     */
    private ChangeSituationDto getIntegerChangeSituation(Integer oneData, Integer twoData) {
        ChangeSituationDto res = new ChangeSituationDto();
        Integer changeValue = twoData - oneData;
        if (changeValue > 0) {
            res.setStatus(1);
        } else if (changeValue < 0) {
            res.setStatus(2);
        } else {
            res.setStatus(3);
        }
        res.setValue(new BigDecimal(Math.abs(changeValue)));
        return res;
    }

    /**
     * Same status codes as getIntegerChangeSituation, for decimals. compareTo ignores scale, so a
     * difference of 0.00 counts as no change, status 3.
     */
    private ChangeSituationDto getBigDecimalChangeSituation(BigDecimal oneData, BigDecimal twoData) {
        ChangeSituationDto res = new ChangeSituationDto();
        BigDecimal changeValue = twoData.subtract(oneData);
        if (changeValue.compareTo(new BigDecimal(0)) > 0) {
            res.setStatus(1);
        } else if (changeValue.compareTo(new BigDecimal(0)) < 0) {
            res.setStatus(2);
        } else {
            res.setStatus(3);
        }
        res.setValue(changeValue.abs());
        return res;
    }

    /**
     * Turns a cycle type into a current section (sortId 2) and, except for type 5, a comparison
     * section (sortId 1) one period earlier. Types 1 to 4 mean week, month, quarter and year. The
     * current section runs from the period's start to yesterday, but covers the whole previous
     * period when today opens the week, or falls in the month's first week, the quarter's first
     * month or the year's first quarter. Type 5 covers everything up to yesterday.
     */
    private TimeFrameDto getTimeFrameByCycleType(Date nowTime, Integer cycleType) {
        Date startTime;
        Date endTime;
        Date compareStartTime;
        Date compareEndTime;
        switch (cycleType) {
            case 1:
                Date firstDayOfWeek = DateUtils.getFirstDayOfWeek(nowTime);
                //判断今天是否为本周第一天
                if (DateUtil.isSameDay(firstDayOfWeek, nowTime)) {
                    // Example: if today is the first day of the week, the current section is the
                    // whole previous week and the comparison section is the week before that.
                    startTime = DateUtils.addDay(firstDayOfWeek, -7);
                    endTime = DateUtils.getLastDayOfWeek(startTime);
                } else {
                    startTime = firstDayOfWeek;
                    endTime = DateUtils.addDay(nowTime, -1);
                }
                // The comparison shifts both ends back 7 days, so it covers the same weekdays. On
                // the third day of a week the current section is days one and two, and the
                // comparison is days one and two of the previous week.
                compareStartTime = DateUtils.addDay(startTime, -7);
                compareEndTime = DateUtils.addDay(endTime, -7);

                break;
            case 2:
                Date firstDayOfMonth = DateUtils.getFirstDayOfMonth(nowTime);
                //判断是否为第一周
                if (DateUtils.getWeekOfMonth(nowTime) == 1) {
                    // In the first week of a month the current section is the whole previous
                    // month.
                    startTime = DateUtils.addMonth(firstDayOfMonth, -1);
                    endTime = DateUtils.getLastDayOfMonth(startTime);
                } else {
                    startTime = firstDayOfMonth;
                    endTime = DateUtils.addDay(nowTime, -1);
                }
                // The comparison shifts both ends back one month through DateUtils.addMonth.
                compareStartTime = DateUtils.addMonth(startTime, -1);
                compareEndTime = DateUtils.addMonth(endTime, -1);

                break;
            case 3:
                Date firstDayOfQuarter = DateUtils.getFirstDayOfQuarter(nowTime);
                //判断是否为这个季度的第一个月
                if (DateUtils.getMonthOfQuarter(nowTime) == 1) {
                    startTime = DateUtils.addMonth(firstDayOfQuarter, -3);
                    endTime = DateUtils.getLastDayOfQuarter(startTime);
                } else {
                    startTime = firstDayOfQuarter;
                    endTime = DateUtils.addDay(nowTime, -1);
                }
                // The comparison shifts both ends back three months, one quarter.
                compareStartTime = DateUtils.addMonth(startTime, -3);
                compareEndTime = DateUtils.addMonth(endTime, -3);

                break;
            case 4:
                Date firstDayOfYear = DateUtils.getFirstDayOfYear(nowTime);
                //判断是否为今年的第一个季度
                if (DateUtils.getQuarterOfYear(nowTime) == 1) {
                    startTime = DateUtils.addYear(firstDayOfYear, -1);
                    endTime = DateUtils.getLastDayOfYear(startTime);
                } else {
                    startTime = firstDayOfYear;
                    endTime = DateUtils.addDay(nowTime, -1);
                }
                // The comparison shifts both ends back one year.
                compareStartTime = DateUtils.addYear(startTime, -1);
                compareEndTime = DateUtils.addYear(endTime, -1);

                break;
            case 5:
                // A null start means no lower bound, and the filters throughout this class then
                // check only the end bound.
                startTime = null;
                endTime = DateUtils.addDay(nowTime, -1);
                compareStartTime = null;
                compareEndTime = null;
                break;
            default:
                throw new RuntimeException("未知统计周期类型");
        }
        List<TimeFrameSectioneDto> sectioneDtoList = new ArrayList<>();

        // Only type 5 leaves compareStartTime null, so only type 5 gets no comparison section.
        if (null != compareStartTime) {
            TimeFrameSectioneDto compareTimeFrameSectioneDto = new TimeFrameSectioneDto();
            compareTimeFrameSectioneDto.setSortId(1);
            compareTimeFrameSectioneDto.setStartTime(DateUtils.getStartTimeOfDay(compareStartTime));
            compareTimeFrameSectioneDto.setEndTime(DateUtils.getEndTimeOfDay(compareEndTime));
            sectioneDtoList.add(compareTimeFrameSectioneDto);
        }

        TimeFrameSectioneDto timeFrameSectioneDto = new TimeFrameSectioneDto();
        timeFrameSectioneDto.setSortId(2);
        // Starts move to the start of their day and ends to the end of their day, so every section
        // covers whole days.
        timeFrameSectioneDto.setStartTime(startTime == null ? null : DateUtils.getStartTimeOfDay(startTime));
        timeFrameSectioneDto.setEndTime(DateUtils.getEndTimeOfDay(endTime));
        sectioneDtoList.add(timeFrameSectioneDto);

        TimeFrameDto res = new TimeFrameDto();
        // The overall span starts at the comparison section's start and ends at the current
        // section's end; for type 5 it has no start.
        res.setCountStartTime(compareStartTime == null ? null : DateUtils.getStartTimeOfDay(compareStartTime));
        res.setCountEndTime(DateUtils.getEndTimeOfDay(endTime));
        res.setTimeFrameSectioneList(sectioneDtoList);
        return res;
    }

    /**
     * Every public entry point calls this first and returns an empty result when the list is
     * empty; otherwise the list bounds every query that follows.
     */
    public List<Integer> getCanSeeUserIdListByUser(Users user) {
        List<Integer> userIdList = userUtilService.selectChildUserList(null, user, false);
        return userIdList;
    }

}
