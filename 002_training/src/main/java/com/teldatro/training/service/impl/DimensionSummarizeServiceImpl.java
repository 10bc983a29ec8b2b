/*
 * Builds per-department training report figures: study time and learner lists from view-time
 * records and submitted papers, course participation and completion, exam coverage, participation
 * and passes, and the department-to-users lookup that can feed them. Each summarize method takes
 * an ordered list of department dimension entries, a map from department name to member user ids
 * and the ids the caller may see. It runs one query over the span from the earliest begin date to
 * the latest end date, then filters those rows in memory for every entry. The async methods run on
 * the queryDataThreadPool executor when called through the Spring proxy and return futures that
 * are already complete. Exam figures first build per-paper visible-user sets through handleValues
 * and its helpers, then count passes through calculateExamPassInfo and isPass, while course
 * completion goes through queryFinishCourseUserIds, which asks the common service about every
 * training and user pair.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersOrgIdsAndTagsPojo;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.dto.DeptCourseSummarizeDto;
import com.teldatro.training.dto.DeptDimensionDto;
import com.teldatro.training.dto.DeptExamSummarizeDto;
import com.teldatro.training.dto.DeptStudySummarizeDto;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeCourseMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeJobMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeLearnMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMaterialMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeTrainingMapper;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingUserViewTimeCourse;
import com.teldatro.training.model.TrainingUserViewTimeJob;
import com.teldatro.training.model.TrainingUserViewTimeLearn;
import com.teldatro.training.model.TrainingUserViewTimeMaterial;
import com.teldatro.training.model.TrainingUserViewTimeTraining;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.DeptQueryBaseRequest;
import com.teldatro.training.service.IDimensionSummarizeService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.BeanSwitchUtils;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.DistinctUtils;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 维度汇总service接口实现类
 */
@Service
public class DimensionSummarizeServiceImpl implements IDimensionSummarizeService {

    private static final Logger log = LoggerFactory.getLogger(DimensionSummarizeServiceImpl.class);

    /**
     * Organize-service clients: userApi gives the group's user list, departmentApi and organizeApi
     * turn department keys into organize ids and read organize codes, and userOrganizeApi answers
     * queryDeptAndUserCount.
     */
    @Resource
    private UserApi userApi;
    @Resource
    private DepartmentApi departmentApi;
    @Resource
    private OrganizeApi organizeApi;

    @Resource
    private UserOrganizeApi userOrganizeApi;

    /**
     * Decides, for one training and one user, the status that queryFinishCourseUserIds reads,
     * using the preloaded view-time, attachment, material and paper maps passed to it.
     */
    @Resource
    private TrainingCommonService commonService;

    /**
     * Resolves role, tag and organize selectors to user ids for exam visibility, and lists the
     * users that handlePaperSelctAllUsers removes from whole-group papers.
     */
    @Resource
    private UserUtilService userUtilService;

    @Resource
    private TrainingUserViewTimeMaterialMapper trainingUserViewTimeMaterialMapper;

    @Resource
    private TrainingCourseMapper trainingCourseMapper;

    @Resource
    private TrainingCourseUserMapper trainingCourseUserMapper;

    @Resource
    private TrainingCourseStageTaskMapper trainingCourseStageTaskMapper;

    @Resource
    private TrainingTaskScheduleMapper trainingTaskScheduleMapper;

    @Resource
    private TrainingMaterialMapper materialMapper;

    @Resource
    private TrainingUserViewTimeTrainingMapper trainingUserViewTimeTrainingMapper;

    @Resource
    private TrainingChapterAttachMapper trainingChapterAttachMapper;

    @Resource
    private TrainingUserViewTimeJobMapper trainingUserViewTimeJobMapper;

    @Resource
    private TrainingUserViewTimeLearnMapper trainingUserViewTimeLearnMapper;

    @Resource
    private TrainingUserViewTimeCourseMapper trainingUserViewTimeCourseMapper;

    @Resource
    private TrainingUserViewTimeMapper trainingUserViewTimeMapper;

    @Resource
    private TrainingPaperMapper trainingPaperMapper;

    @Resource
    private TrainingPaperUserMapper trainingPaperUserMapper;

    @Resource
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Resource
    private TrainingExamMapper trainingExamMapper;

    /**
     * Self-study material time per department entry. It sums view seconds of learn type 0 rows
     * that have no task, attachment or training, and lists the distinct users behind them. Only
     * members who are also in watchableUserIds are matched, while deptUserNum keeps the full
     * member count.
     */
    @Override
    @Async("queryDataThreadPool")
    public CompletableFuture<List<DeptStudySummarizeDto>> queryMaterialDimensionSummarize(LinkedList<DeptDimensionDto> deptDimensionDtos,
                                                                                          Map<String, List<Integer>> deptNameAndUserIds,
                                                                                          List<Integer> watchableUserIds, Integer summarizeType) {

        // Union of all members across departments, so a single query covers every entry; a user
        // who belongs to two departments is queried once.
        Set<Integer> needQueryUserIds = new HashSet<>();
        deptNameAndUserIds.forEach((k, v) -> {
            needQueryUserIds.addAll(v);
        });

        // The query window runs from midnight of the earliest begin date to LocalTime.MAX of the
        // latest end date. deptDimensionDtos must hold at least one entry, because get() on an
        // empty Optional throws NoSuchElementException.
        LocalDateTime earliestTime = deptDimensionDtos.stream().min(Comparator.comparing(DeptDimensionDto::getBeginTime)).get().getBeginTime().atStartOfDay();
        LocalDateTime latestTime = deptDimensionDtos.stream().max(Comparator.comparing(DeptDimensionDto::getEndTime)).get().getEndTime().atTime(LocalTime.MAX);

        // The database is skipped when no department has members. Only view time, user id and
        // create time are selected, so the other fields of these rows stay unset and must not be
        // read below.
        List<TrainingUserViewTimeMaterial> trainingUserViewTimeMaterials = CollectionUtils.isEmpty(needQueryUserIds) ? Collections.emptyList() :
                trainingUserViewTimeMaterialMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeMaterial>()
                        .in(TrainingUserViewTime::getUserId, needQueryUserIds)
                        .eq(TrainingUserViewTime::getLearnType, 0)
                        .isNull(TrainingUserViewTime::getTaskId)
                        .isNull(TrainingUserViewTime::getAttachId)
                        .isNull(TrainingUserViewTime::getTrainingId)
                        .between(TrainingUserViewTime::getCreateTime, earliestTime, latestTime)
                        .select(TrainingUserViewTime::getViewTime, TrainingUserViewTime::getUserId, TrainingUserViewTime::getCreateTime));
        // When nothing was viewed in the whole window the result is an empty list, not one
        // zero-filled entry per department, so callers must handle missing entries.
        if (null == trainingUserViewTimeMaterials || trainingUserViewTimeMaterials.isEmpty()) {
            return CompletableFuture.completedFuture(Collections.emptyList());
        }

        List<DeptStudySummarizeDto> deptStudySummarizeDtos = new ArrayList<>();
        deptDimensionDtos.forEach(dept -> {
            // A department name missing from the map counts as having no members. The copy lets
            // retainAll below trim it without touching the caller's lists, which other summarize
            // methods may be reading at the same time.
            List<Integer> deptUserListOriginal = Optional.ofNullable(deptNameAndUserIds.get(dept.getDeptName())).orElse(Collections.emptyList());
            List<Integer> deptUserList = new ArrayList<>(deptUserListOriginal);

            DeptStudySummarizeDto deptStudySummarizeDto = new DeptStudySummarizeDto();
            // deptUserNum is taken before the visibility filter, so it is the full member count of
            // the department.
            deptStudySummarizeDto.setDeptName(dept.getDeptName())
                    .setDeptId(dept.getDeptId())
                    .setDeptUserNum(deptUserList.size());

            // From here on only members the caller may see are matched against the view records.
            deptUserList.retainAll(watchableUserIds);

            // summarizeType 0 uses the entry's begin-to-end date range; any other value uses the
            // single calendar day calDay, from 00:00 to the last instant of that day.
            LocalDateTime beginTime = (0 == summarizeType) ? dept.getBeginTime().atTime(LocalTime.MIN) : dept.getCalDay().atTime(LocalTime.MIN);
            LocalDateTime endTime = (0 == summarizeType) ? dept.getEndTime().atTime(LocalTime.MAX) : dept.getCalDay().atTime(LocalTime.MAX);

            // Both comparisons are strict, so a record stamped exactly on a bound is left out.
            // Each record is tested against every entry, so with overlapping ranges one record can
            // count in several entries.
            List<TrainingUserViewTimeMaterial> materialList = trainingUserViewTimeMaterials.stream()
                    .filter(x -> (deptUserList.contains(x.getUserId()))
                            && beginTime.isBefore(DateUtils.dateToLocalDateTime(x.getCreateTime()))
                            && endTime.isAfter(DateUtils.dateToLocalDateTime(x.getCreateTime()))).collect(Collectors.toList());

            // Learners are listed once each, while the time below adds every matching record: user
            // 5 viewing 120 and 300 seconds and user 9 viewing 60 seconds gives ids [5, 9] and a
            // time of 480.
            List<Integer> materialStudyUserIds = materialList.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList());
            deptStudySummarizeDto.setSelfStudyUserIds(materialStudyUserIds);

            Integer selfStudyTime = materialList.stream().mapToInt(TrainingUserViewTime::getViewTime).sum();
            deptStudySummarizeDto.setSelfStudyTime(selfStudyTime);
            deptStudySummarizeDto.setCalDay(dept.getCalDay());
            deptStudySummarizeDtos.add(deptStudySummarizeDto);
        });

        return CompletableFuture.completedFuture(deptStudySummarizeDtos);
    }

    /**
     * Same per-entry flow as the material summary, fed by training view rows of learn type 1
     * without a task plus time worked out from submitted papers of source type 1; results land in
     * the self-study fields.
     */
    @Override
    @Async("queryDataThreadPool")
    public CompletableFuture<List<DeptStudySummarizeDto>> queryNewCourseDimensionSummarize(LinkedList<DeptDimensionDto> deptDimensionDtos,
                                                                                           Map<String, List<Integer>> deptNameAndUserIds,
                                                                                           List<Integer> watchableUserIds, Integer summarizeType) {
        Set<Integer> needQueryUserIds = new HashSet<>();
        deptNameAndUserIds.forEach((k, v) -> {
            needQueryUserIds.addAll(v);
        });

        LocalDateTime earliestTime = deptDimensionDtos.stream().min(Comparator.comparing(DeptDimensionDto::getBeginTime)).get().getBeginTime().atStartOfDay();
        LocalDateTime latestTime = deptDimensionDtos.stream().max(Comparator.comparing(DeptDimensionDto::getEndTime)).get().getEndTime().atTime(LocalTime.MAX);

        // A mutable empty list is needed here, because the paper-derived rows are appended to it
        // below.
        List<TrainingUserViewTimeTraining> trainingUserViewTimeTrainings = CollectionUtils.isEmpty(needQueryUserIds) ? new ArrayList<>() :
                trainingUserViewTimeTrainingMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeTraining>()
                        .in(TrainingUserViewTime::getUserId, needQueryUserIds)
                        .eq(TrainingUserViewTime::getLearnType, 1)
                        .isNull(TrainingUserViewTime::getTaskId)
                        .between(TrainingUserViewTime::getCreateTime, earliestTime, latestTime)
                        .select(TrainingUserViewTime::getViewTime, TrainingUserViewTime::getUserId, TrainingUserViewTime::getCreateTime));

        // Turns submitted paper attempts into view-time rows whose view time is the seconds from
        // creation to submission, limited to the same users and window.
        List<TrainingUserViewTimeCourse> examCourseList = queryStudyTrainingCourseRecords(needQueryUserIds,
                Collections.singletonList(1), earliestTime, latestTime);
        // The paper rows are converted to the training view type so both sources can sit in one
        // list and be filtered together.
        List<TrainingUserViewTimeTraining> trainingUserViewTimeTrainings2 = BeanSwitchUtils.bo2do4List(examCourseList, TrainingUserViewTimeTraining.class);
        trainingUserViewTimeTrainings.addAll(trainingUserViewTimeTrainings2);
        // The empty check comes after merging, so paper time alone still produces per-entry
        // results.
        if (null == trainingUserViewTimeTrainings || trainingUserViewTimeTrainings.isEmpty()) {
            return CompletableFuture.completedFuture(Collections.emptyList());
        }

        List<DeptStudySummarizeDto> deptStudySummarizeDtos = new ArrayList<>();
        deptDimensionDtos.forEach(dept -> {
            List<Integer> deptUserListOriginal = Optional.ofNullable(deptNameAndUserIds.get(dept.getDeptName())).orElse(Collections.emptyList());
            List<Integer> deptUserList = new ArrayList<>(deptUserListOriginal);

            DeptStudySummarizeDto deptStudySummarizeDto = new DeptStudySummarizeDto();
            deptStudySummarizeDto.setDeptName(dept.getDeptName())
                    .setDeptId(dept.getDeptId())
                    .setDeptUserNum(deptUserList.size());

            deptUserList.retainAll(watchableUserIds);
            LocalDateTime beginTime = (0 == summarizeType) ? dept.getBeginTime().atTime(LocalTime.MIN) : dept.getCalDay().atTime(LocalTime.MIN);
            LocalDateTime endTime = (0 == summarizeType) ? dept.getEndTime().atTime(LocalTime.MAX) : dept.getCalDay().atTime(LocalTime.MAX);

            // Same visibility and strict time filter as the material summary, applied to the
            // merged rows.
            List<TrainingUserViewTimeTraining> trainingList = trainingUserViewTimeTrainings.stream()
                    .filter(x -> deptUserList.contains(x.getUserId())
                            && beginTime.isBefore(DateUtils.dateToLocalDateTime(x.getCreateTime()))
                            && endTime.isAfter(DateUtils.dateToLocalDateTime(x.getCreateTime()))).collect(Collectors.toList());

            List<Integer> trainingStudyUserIds = trainingList.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList());

            deptStudySummarizeDto.setSelfStudyUserIds(trainingStudyUserIds);
            Integer selfStudyTime = trainingList.stream().mapToInt(TrainingUserViewTime::getViewTime).sum();
            deptStudySummarizeDto.setSelfStudyTime(selfStudyTime);
            deptStudySummarizeDto.setCalDay(dept.getCalDay());
            deptStudySummarizeDtos.add(deptStudySummarizeDto);
        });

        return CompletableFuture.completedFuture(deptStudySummarizeDtos);
    }

    /**
     * Task study time per entry from job view rows of learn type 2 plus submitted papers of source
     * type 3. Unlike the self-study methods there is no task, attachment or training filter, and
     * the results go to the task-study fields.
     */
    @Override
    @Async("queryDataThreadPool")
    public CompletableFuture<List<DeptStudySummarizeDto>> queryStudyProjectDimensionSummarize(LinkedList<DeptDimensionDto> deptDimensionDtos,
                                                                                              Map<String, List<Integer>> deptNameAndUserIds,
                                                                                              List<Integer> watchableUserIds, Integer summarizeType) {
        Set<Integer> needQueryUserIds = new HashSet<>();
        deptNameAndUserIds.forEach((k, v) -> {
            needQueryUserIds.addAll(v);
        });

        LocalDateTime earliestTime = deptDimensionDtos.stream().min(Comparator.comparing(DeptDimensionDto::getBeginTime)).get().getBeginTime().atStartOfDay();
        LocalDateTime latestTime = deptDimensionDtos.stream().max(Comparator.comparing(DeptDimensionDto::getEndTime)).get().getEndTime().atTime(LocalTime.MAX);

        // Mutable list, because the converted paper rows are appended below.
        List<TrainingUserViewTimeJob> trainingUserViewTimeJobs = CollectionUtils.isEmpty(needQueryUserIds) ? new ArrayList<>() :
                trainingUserViewTimeJobMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeJob>()
                        .in(TrainingUserViewTime::getUserId, needQueryUserIds)
                        .eq(TrainingUserViewTime::getLearnType, 2)
                        .between(TrainingUserViewTime::getCreateTime, earliestTime, latestTime)
                        .select(TrainingUserViewTime::getViewTime, TrainingUserViewTime::getUserId, TrainingUserViewTime::getCreateTime));

        List<TrainingUserViewTimeCourse> examCourseList = queryStudyTrainingCourseRecords(needQueryUserIds,
                Collections.singletonList(3), earliestTime, latestTime);
        // The course-type paper rows are converted to the job view type so both sources merge into
        // one list.
        List<TrainingUserViewTimeJob> trainingUserViewTimeJobs2 = BeanSwitchUtils.bo2do4List(examCourseList, TrainingUserViewTimeJob.class);
        trainingUserViewTimeJobs.addAll(trainingUserViewTimeJobs2);

        if (null == trainingUserViewTimeJobs || trainingUserViewTimeJobs.isEmpty()) {
            return CompletableFuture.completedFuture(Collections.emptyList());
        }

        List<DeptStudySummarizeDto> deptStudySummarizeDtos = new ArrayList<>();
        deptDimensionDtos.forEach(dept -> {
            List<Integer> deptUserListOriginal = Optional.ofNullable(deptNameAndUserIds.get(dept.getDeptName())).orElse(Collections.emptyList());
            List<Integer> deptUserList = new ArrayList<>(deptUserListOriginal);

            DeptStudySummarizeDto deptStudySummarizeDto = new DeptStudySummarizeDto();
            deptStudySummarizeDto.setDeptName(dept.getDeptName())
                    .setDeptId(dept.getDeptId())
                    .setDeptUserNum(deptUserList.size());

            deptUserList.retainAll(watchableUserIds);
            LocalDateTime beginTime = (0 == summarizeType) ? dept.getBeginTime().atTime(LocalTime.MIN) : dept.getCalDay().atTime(LocalTime.MIN);
            LocalDateTime endTime = (0 == summarizeType) ? dept.getEndTime().atTime(LocalTime.MAX) : dept.getCalDay().atTime(LocalTime.MAX);

            List<TrainingUserViewTimeJob> jobLists = trainingUserViewTimeJobs.stream()
                    .filter(x -> deptUserList.contains(x.getUserId())
                            && beginTime.isBefore(DateUtils.dateToLocalDateTime(x.getCreateTime()))
                            && endTime.isAfter(DateUtils.dateToLocalDateTime(x.getCreateTime()))).collect(Collectors.toList());

            List<Integer> jobStudyUserIds = jobLists.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList());
            // Fills taskStudyUserIds and taskStudyTime; the self-study fields stay unset on these
            // entries.
            deptStudySummarizeDto.setTaskStudyUserIds(jobStudyUserIds);

            Integer selfStudyTime = jobLists.stream().mapToInt(TrainingUserViewTime::getViewTime).sum();
            deptStudySummarizeDto.setTaskStudyTime(selfStudyTime);
            deptStudySummarizeDto.setCalDay(dept.getCalDay());
            deptStudySummarizeDtos.add(deptStudySummarizeDto);
        });

        return CompletableFuture.completedFuture(deptStudySummarizeDtos);
    }

    /**
     * Task study time per entry from course view rows of learn type 4 plus submitted papers of
     * source type 5, written to the task-study fields.
     */
    @Override
    @Async("queryDataThreadPool")
    public CompletableFuture<List<DeptStudySummarizeDto>> queryTrainPlanDimensionSummarize(LinkedList<DeptDimensionDto> deptDimensionDtos,
                                                                                           Map<String, List<Integer>> deptNameAndUserIds,
                                                                                           List<Integer> watchableUserIds, Integer summarizeType) {
        Set<Integer> needQueryUserIds = new HashSet<>();
        deptNameAndUserIds.forEach((k, v) -> {
            needQueryUserIds.addAll(v);
        });

        LocalDateTime earliestTime = deptDimensionDtos.stream().min(Comparator.comparing(DeptDimensionDto::getBeginTime)).get().getBeginTime().atStartOfDay();
        LocalDateTime latestTime = deptDimensionDtos.stream().max(Comparator.comparing(DeptDimensionDto::getEndTime)).get().getEndTime().atTime(LocalTime.MAX);

        List<TrainingUserViewTimeCourse> trainingUserViewTimeCourses = CollectionUtils.isEmpty(needQueryUserIds) ? new ArrayList<>() :
                trainingUserViewTimeCourseMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeCourse>()
                        .in(TrainingUserViewTime::getUserId, needQueryUserIds)
                        .eq(TrainingUserViewTime::getLearnType, 4)
                        .between(TrainingUserViewTime::getCreateTime, earliestTime, latestTime)
                        .select(TrainingUserViewTime::getViewTime, TrainingUserViewTime::getUserId, TrainingUserViewTime::getCreateTime));

        List<TrainingUserViewTimeCourse> examCourseList = queryStudyTrainingCourseRecords(needQueryUserIds,
                Collections.singletonList(5), earliestTime, latestTime);
        // The paper-derived rows already have the course view type, so they are appended without
        // conversion.
        trainingUserViewTimeCourses.addAll(examCourseList);

        if (null == trainingUserViewTimeCourses || trainingUserViewTimeCourses.isEmpty()) {
            return CompletableFuture.completedFuture(Collections.emptyList());
        }

        List<DeptStudySummarizeDto> deptStudySummarizeDtos = new ArrayList<>();
        deptDimensionDtos.forEach(dept -> {
            List<Integer> deptUserListOriginal = Optional.ofNullable(deptNameAndUserIds.get(dept.getDeptName())).orElse(Collections.emptyList());
            List<Integer> deptUserList = new ArrayList<>(deptUserListOriginal);

            DeptStudySummarizeDto deptStudySummarizeDto = new DeptStudySummarizeDto();
            deptStudySummarizeDto.setDeptName(dept.getDeptName())
                    .setDeptId(dept.getDeptId())
                    .setDeptUserNum(deptUserList.size());

            deptUserList.retainAll(watchableUserIds);
            LocalDateTime beginTime = (0 == summarizeType) ? dept.getBeginTime().atTime(LocalTime.MIN) : dept.getCalDay().atTime(LocalTime.MIN);
            LocalDateTime endTime = (0 == summarizeType) ? dept.getEndTime().atTime(LocalTime.MAX) : dept.getCalDay().atTime(LocalTime.MAX);

            List<TrainingUserViewTimeCourse> learnList = trainingUserViewTimeCourses.stream()
                    .filter(x -> deptUserList.contains(x.getUserId())
                            && beginTime.isBefore(DateUtils.dateToLocalDateTime(x.getCreateTime()))
                            && endTime.isAfter(DateUtils.dateToLocalDateTime(x.getCreateTime()))).collect(Collectors.toList());

            List<Integer> courseStudyUserIds = learnList.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList());
            deptStudySummarizeDto.setTaskStudyUserIds(courseStudyUserIds);
            Integer selfStudyTime = learnList.stream().mapToInt(TrainingUserViewTime::getViewTime).sum();
            deptStudySummarizeDto.setTaskStudyTime(selfStudyTime);
            deptStudySummarizeDto.setCalDay(dept.getCalDay());
            deptStudySummarizeDtos.add(deptStudySummarizeDto);
        });

        return CompletableFuture.completedFuture(deptStudySummarizeDtos);
    }

    /**
     * Task study time per entry from learn view rows of learn type 3 plus submitted papers of
     * source type 4, written to the task-study fields.
     */
    @Override
    @Async("queryDataThreadPool")
    public CompletableFuture<List<DeptStudySummarizeDto>> queryPostMapDimensionSummarize(LinkedList<DeptDimensionDto> deptDimensionDtos,
                                                                                         Map<String, List<Integer>> deptNameAndUserIds,
                                                                                         List<Integer> watchableUserIds, Integer summarizeType) {
        Set<Integer> needQueryUserIds = new HashSet<>();
        deptNameAndUserIds.forEach((k, v) -> {
            needQueryUserIds.addAll(v);
        });

        LocalDateTime earliestTime = deptDimensionDtos.stream().min(Comparator.comparing(DeptDimensionDto::getBeginTime)).get().getBeginTime().atStartOfDay();
        LocalDateTime latestTime = deptDimensionDtos.stream().max(Comparator.comparing(DeptDimensionDto::getEndTime)).get().getEndTime().atTime(LocalTime.MAX);

        List<TrainingUserViewTimeLearn> trainingUserViewTimeLearns = CollectionUtils.isEmpty(needQueryUserIds) ? Collections.emptyList() :
                trainingUserViewTimeLearnMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeLearn>()
                        .in(TrainingUserViewTime::getUserId, needQueryUserIds)
                        .eq(TrainingUserViewTime::getLearnType, 3)
                        .between(TrainingUserViewTime::getCreateTime, earliestTime, latestTime)
                        .select(TrainingUserViewTime::getViewTime, TrainingUserViewTime::getUserId, TrainingUserViewTime::getCreateTime));

        List<TrainingUserViewTimeCourse> examCourseList = queryStudyTrainingCourseRecords(needQueryUserIds,
                Collections.singletonList(4), earliestTime, latestTime);
        // The course-type paper rows are converted to the learn view type so both sources can be
        // filtered as one list.
        List<TrainingUserViewTimeLearn> examCourseList2 = BeanSwitchUtils.bo2do4List(examCourseList, TrainingUserViewTimeLearn.class);
        trainingUserViewTimeLearns.addAll(examCourseList2);

        if (null == trainingUserViewTimeLearns || trainingUserViewTimeLearns.isEmpty()) {
            return CompletableFuture.completedFuture(Collections.emptyList());
        }

        List<DeptStudySummarizeDto> deptStudySummarizeDtos = new ArrayList<>();
        deptDimensionDtos.forEach(dept -> {
            List<Integer> deptUserListOriginal = Optional.ofNullable(deptNameAndUserIds.get(dept.getDeptName())).orElse(Collections.emptyList());
            List<Integer> deptUserList = new ArrayList<>(deptUserListOriginal);

            DeptStudySummarizeDto deptStudySummarizeDto = new DeptStudySummarizeDto();
            deptStudySummarizeDto.setDeptName(dept.getDeptName())
                    .setDeptId(dept.getDeptId())
                    .setDeptUserNum(deptUserList.size());

            deptUserList.retainAll(watchableUserIds);
            LocalDateTime beginTime = (0 == summarizeType) ? dept.getBeginTime().atTime(LocalTime.MIN) : dept.getCalDay().atTime(LocalTime.MIN);
            LocalDateTime endTime = (0 == summarizeType) ? dept.getEndTime().atTime(LocalTime.MAX) : dept.getCalDay().atTime(LocalTime.MAX);

            List<TrainingUserViewTimeLearn> learnList = trainingUserViewTimeLearns.stream()
                    .filter(x -> deptUserList.contains(x.getUserId())
                            && beginTime.isBefore(DateUtils.dateToLocalDateTime(x.getCreateTime()))
                            && endTime.isAfter(DateUtils.dateToLocalDateTime(x.getCreateTime()))).collect(Collectors.toList());

            List<Integer> learnStudyUserIds = learnList.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList());
            // Task-study fields only; each entry's learner list is distinct while its time sums
            // every matching record.
            deptStudySummarizeDto.setTaskStudyUserIds(learnStudyUserIds);
            Integer selfStudyTime = learnList.stream().mapToInt(TrainingUserViewTime::getViewTime).sum();
            deptStudySummarizeDto.setTaskStudyTime(selfStudyTime);
            deptStudySummarizeDto.setCalDay(dept.getCalDay());
            deptStudySummarizeDtos.add(deptStudySummarizeDto);
        });

        return CompletableFuture.completedFuture(deptStudySummarizeDtos);
    }

    /**
     * Course participation and completion per entry for trainings viewed with learn type 1 in the
     * window. Unlike the study-time methods, the user set is cut to watchUserIds before querying,
     * and one entry is returned for every department even when there are no views. Completion
     * comes from queryFinishCourseUserIds, called once for all viewed trainings and all visible
     * users.
     */
    @Override
    @Async("queryDataThreadPool")
    public CompletableFuture<List<DeptCourseSummarizeDto>> queryTrainingCourseSummarize(LinkedList<DeptDimensionDto> deptDimensionDtos,
                                                                                        Map<String, List<Integer>> deptNameAndUserIds,
                                                                                        List<Integer> watchUserIds, Integer countType,
                                                                                        Users user) {
        Set<Integer> needQueryUserIds = new HashSet<>();
        deptNameAndUserIds.forEach((k, v) -> {
            needQueryUserIds.addAll(v);
        });
        // Only visible users are queried and checked for completion, which also bounds the
        // training-by-user loop in queryFinishCourseUserIds.
        needQueryUserIds.retainAll(watchUserIds);

        LocalDateTime earliestTime = deptDimensionDtos.stream().min(Comparator.comparing(DeptDimensionDto::getBeginTime)).get().getBeginTime().atStartOfDay();
        LocalDateTime latestTime = deptDimensionDtos.stream().max(Comparator.comparing(DeptDimensionDto::getEndTime)).get().getEndTime().atTime(LocalTime.MAX);

        // Training id and task id are selected as well: training id keys completion and
        // user-course pairs, and a null task id marks a row as self-study further down.
        List<TrainingUserViewTimeTraining> userViewTimes = CollectionUtils.isEmpty(needQueryUserIds) ? Collections.emptyList() : trainingUserViewTimeTrainingMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeTraining>()
                .in(TrainingUserViewTime::getUserId, needQueryUserIds)
                .isNotNull(TrainingUserViewTimeTraining::getTrainingId)
                .eq(TrainingUserViewTimeTraining::getLearnType, 1)
                .between(TrainingUserViewTimeTraining::getCreateTime, earliestTime, latestTime)
                .select(TrainingUserViewTime::getTrainingId, TrainingUserViewTime::getViewTime, TrainingUserViewTime::getUserId, TrainingUserViewTime::getCreateTime, TrainingUserViewTime::getTaskId));

        // Each training viewed by any visible user in the window; with none,
        // queryFinishCourseUserIds returns an empty map and every finish count below is zero.
        List<Integer> trainingIds = userViewTimes.stream().map(TrainingUserViewTime::getTrainingId).distinct().collect(Collectors.toList());
        Map<Integer, Set<Integer>> trainAndFinishStudyUserIds = queryFinishCourseUserIds(needQueryUserIds, trainingIds, user);

        List<DeptCourseSummarizeDto> deptCourseSummarizeDtos = new ArrayList<>();

        deptDimensionDtos.forEach(dept -> {
            List<Integer> deptUserListOriginal = Optional.ofNullable(deptNameAndUserIds.get(dept.getDeptName())).orElse(Collections.emptyList());
            List<Integer> deptUserList = new ArrayList<>(deptUserListOriginal);

            DeptCourseSummarizeDto deptCourseSummarizeDto = new DeptCourseSummarizeDto();
            deptCourseSummarizeDto.setDeptName(dept.getDeptName())
                    .setDeptId(dept.getDeptId())
                    .setIsLeaf(dept.getIsLeaf())
                    .setDeptUserNum(deptUserList.size());

            // enableUserNum and enableUserIdList hold the visible members; the list handed over is
            // the same one used in the filters below.
            deptUserList.retainAll(watchUserIds);
            deptCourseSummarizeDto.setEnableUserNum(deptUserList.size());
            deptCourseSummarizeDto.setEnableUserIdList(deptUserList);

            // deptUserNum is set again after the filter, so the value returned is the visible
            // member count rather than the full one set above.
            deptCourseSummarizeDto.setDeptUserNum(deptUserList.size());

            // countType 0 uses the entry's begin-to-end range and any other value its calDay; the
            // record comparisons below are strict, as in the study-time methods.
            LocalDateTime beginTime = (0 == countType) ? dept.getBeginTime().atTime(LocalTime.MIN) : dept.getCalDay().atTime(LocalTime.MIN);
            LocalDateTime endTime = (0 == countType) ? dept.getEndTime().atTime(LocalTime.MAX) : dept.getCalDay().atTime(LocalTime.MAX);

            deptCourseSummarizeDto.setCalDay(dept.getCalDay());

            List<TrainingUserViewTimeTraining> learnList = Optional.ofNullable(userViewTimes.stream()
                    .filter(x -> deptUserList.contains(x.getUserId())
                            && beginTime.isBefore(DateUtils.dateToLocalDateTime(x.getCreateTime()))
                            && endTime.isAfter(DateUtils.dateToLocalDateTime(x.getCreateTime()))).collect(Collectors.toList())).orElse(Collections.emptyList());
            // 总学员数
            int studyCourseNum = (int) learnList.stream().filter(DistinctUtils.distinctByKey(TrainingUserViewTime::getUserId)).count();
            deptCourseSummarizeDto.setTotalStudyDistinctUserNum(studyCourseNum);
            // 总参课率(总学员数/部门总人数)
            deptCourseSummarizeDto.setStudyRatio(deptUserList.isEmpty() ? BigDecimal.ZERO : new BigDecimal(studyCourseNum).divide(new BigDecimal(deptUserList.size()), 2, RoundingMode.HALF_UP));

            // 总学课次数
            int studyCourseUserTimes = (int) learnList.stream().filter(DistinctUtils.distinctByKey(x -> x.getUserId() + "_" + x.getTrainingId())).count();
            // Each user and training pair counts once however many view rows it has. The
            // participation ratio above divides distinct learners by visible members to two
            // places, half up, so 2 learners out of 3 members gives 0.67.
            deptCourseSummarizeDto.setTotalStudyCourseUserNum(studyCourseUserTimes);

            // For each training seen in this entry, the members who finished it are added. A
            // member counts even without own view rows here, as long as someone in the entry
            // viewed that training, and a user who finished two such trainings counts twice.
            // Example: user 1 studied trainings 10 and 11, user 2 studied 10, and only 10 is
            // finished, by both: finished 2, pairs 3, finish ratio 0.67.
            List<Integer> finishUserIds = new ArrayList<>();
            learnList.stream().filter(DistinctUtils.distinctByKey(TrainingUserViewTime::getTrainingId)).forEach(x -> {
                if (trainAndFinishStudyUserIds.containsKey(x.getTrainingId())) {
                    List<Integer> trainUserIds = new ArrayList<>(trainAndFinishStudyUserIds.get(x.getTrainingId()));
                    trainUserIds.retainAll(deptUserList);
                    finishUserIds.addAll(trainUserIds);
                }
            });
            // 总完课人数
            deptCourseSummarizeDto.setTotalFinishStudyUserNum(finishUserIds.size());

            // 总完课率(总完课人数/总学课次数)
            deptCourseSummarizeDto.setFinishRatio((studyCourseUserTimes == 0) ? BigDecimal.ZERO : new BigDecimal(deptCourseSummarizeDto.getTotalFinishStudyUserNum()).divide(new BigDecimal(studyCourseUserTimes), 2, RoundingMode.HALF_UP));

            // Rows without a task id form the self-study subset; the figures below repeat the
            // totals on that subset.
            List<TrainingUserViewTimeTraining> selfStudyLists = learnList.stream().filter(x -> null == x.getTaskId()).collect(Collectors.toList());
            // 自学课次数(学员去重保留一个)
            deptCourseSummarizeDto.setSelfStudyCourseUserNum((int) selfStudyLists.stream().filter(DistinctUtils.distinctByKey(x -> x.getUserId() + "_" + x.getTrainingId())).count());
            // 自学人数(用户去重)
            deptCourseSummarizeDto.setSelfStudyDistinctUserNum(selfStudyLists.stream().filter(DistinctUtils.distinctByKey(TrainingUserViewTime::getUserId)).collect(Collectors.toList()).size());
            // 自学参课率(自学人数/部门总人数)
            deptCourseSummarizeDto.setSelfStudyCourseRatio(deptUserList.isEmpty() ? BigDecimal.ZERO : new BigDecimal(deptCourseSummarizeDto.getSelfStudyDistinctUserNum()).divide(new BigDecimal(deptUserList.size()), 2, RoundingMode.HALF_UP));

            // Same completion lookup limited to trainings seen in self-study rows. Completion is
            // kept per training and user, so it cannot tell whether the user finished through
            // self-study or through a task.
            List<Integer> selfCompleteUserIds = new ArrayList<>();
            selfStudyLists.stream().filter(DistinctUtils.distinctByKey(TrainingUserViewTime::getTrainingId)).forEach(x -> {
                if (trainAndFinishStudyUserIds.containsKey(x.getTrainingId())) {
                    List<Integer> trainUserIds = new ArrayList<>(trainAndFinishStudyUserIds.get(x.getTrainingId()));
                    trainUserIds.retainAll(deptUserList);
                    selfCompleteUserIds.addAll(trainUserIds);
                }
            });
            // 自学完课人数
            deptCourseSummarizeDto.setSelfFinishedStudyUserNum(selfCompleteUserIds.size());
            // 自学完课率(自学完课人数/自学人次)
            deptCourseSummarizeDto.setSelfFinishedStudyRatio(selfStudyLists.isEmpty() ? BigDecimal.ZERO : new BigDecimal(deptCourseSummarizeDto.getSelfFinishedStudyUserNum()).divide(new BigDecimal(deptCourseSummarizeDto.getSelfStudyCourseUserNum()), 2, RoundingMode.HALF_UP));

            // Average seconds per distinct learner with integer division: 7,250 seconds over 3
            // learners gives 2,416, and zero learners gives 0 instead of a division error.
            int seconds = learnList.stream().mapToInt(TrainingUserViewTime::getViewTime).sum();
            deptCourseSummarizeDto.setPreStudyCourseTimeStr(DateUtils.getUseTimeFormal((studyCourseNum == 0) ? 0 : (seconds / studyCourseNum)));
            // The self-study seconds are divided by the self-study record count.
            deptCourseSummarizeDto.setPreSelfStudyCourseTimeStr(DateUtils.getUseTimeFormal((selfStudyLists.size() == 0) ? 0 : (selfStudyLists.stream().mapToInt(TrainingUserViewTime::getViewTime).sum() / selfStudyLists.size())));
            deptCourseSummarizeDtos.add(deptCourseSummarizeDto);
        });

        return CompletableFuture.completedFuture(deptCourseSummarizeDtos);
    }

    /**
     * Maps each training id to the users among needQueryUserIds for whom the common service
     * reports status 2. It first loads everything the check needs, namely training view times for
     * the group, attachments with isDel 0, their materials and material view times, and submitted
     * papers of source type 1, then calls selectIsFinishTraining for each training and user pair,
     * so the work grows with trainings times users.
     */
    @Override
    public Map<Integer, Set<Integer>> queryFinishCourseUserIds(Set<Integer> needQueryUserIds, List<Integer> trainingIds, Users user) {
        // No trainings means nothing to check; the empty map makes every containsKey lookup by
        // callers false.
        if (trainingIds == null || trainingIds.isEmpty()) {
            return new HashMap<>();
        }
        Map<Integer, Set<Integer>> trainIdAndFinishCourseUserIdMap = new HashMap<>();
        Map<Integer, List<TrainingUserViewTimeVo>> viewMap = new HashMap<>();
        // View time for all given trainings within the user's group, grouped by training id for
        // the per-pair check.
        List<TrainingUserViewTimeVo> trainingViewList = this.trainingUserViewTimeTrainingMapper.selectViewTimeByTraining(trainingIds, user.getGroupId());
        if (!CollectionUtils.isEmpty(trainingViewList)) {
            viewMap = trainingViewList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getTrainingId));
        }
        LambdaQueryWrapper<TrainingChapterAttach> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.in(TrainingChapterAttach::getTrainingId, trainingIds).eq(TrainingChapterAttach::getIsDel, 0);
        // Attachments are grouped by training below; trainings without attachments keep no entry
        // in that map.
        List<TrainingChapterAttach> trainingChapterAttachList = this.trainingChapterAttachMapper.selectList(wrapper2);
        Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap = new HashMap<>();
        Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
        Map<Integer, List<TrainingUserViewTimeVo>> viewMaterialMap = new HashMap<>();
        Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(trainingChapterAttachList)) {
            trainingChapterAttachMap = trainingChapterAttachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));
            List<Integer> materialIdList = trainingChapterAttachList.stream().map(TrainingChapterAttach::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(materialIdList)) {
                // Material ids here are distinct and non-null, so toMap on material id meets no
                // duplicate keys.
                List<TrainingMaterial> mateList = materialMapper.selectBatchIds(materialIdList);
                materialMap = mateList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                // Material view times come from the material view mapper for the group and are
                // grouped by material id.
                List<TrainingUserViewTimeVo> materialViewList = this.trainingUserViewTimeMaterialMapper.selectViewTimeByMaterials(materialIdList, user.getGroupId());
                // 获取所有文档的浏览时长
                if (!CollectionUtils.isEmpty(materialViewList)) {
                    viewMaterialMap = materialViewList.stream()
                            .collect(Collectors.groupingBy(TrainingUserViewTime::getMaterialId));
                }
            }

            List<Integer> paperIdList = trainingChapterAttachList.stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(paperIdList)) {
                LambdaQueryWrapper<TrainingUserPaper> wrapper4 = new LambdaQueryWrapper<>();
                // 按来源类型过滤,且只取已提交的记录
                wrapper4.in(TrainingUserPaper::getTrainingPaperId, paperIdList).eq(TrainingUserPaper::getSourceType, 1)
                        .isNotNull(TrainingUserPaper::getSubmitTime);

                // Grouped by paper id, so the check can find the submitted attempts for each
                // attachment's paper.
                List<TrainingUserPaper> trainingUserPaperList = this.trainingUserPaperMapper.selectList(wrapper4);
                if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                    userPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                }
            }
        }
        // Every training id gets an entry, possibly an empty set, so callers that find the key can
        // copy its set without a null check.
        for (Integer trainId : trainingIds) {
            Set<Integer> finishUserId = new HashSet<>();
            for (Integer userId : needQueryUserIds) {
                Map<String, Object> map = this.commonService.selectIsFinishTraining(trainId, userId, viewMap, viewMaterialMap, trainingChapterAttachMap, materialMap, userPaperMap);
                // The status is read as text and only the value 2 adds the user to the finished
                // set; selectIsFinishTraining must always return a status key, since toString on a
                // missing one throws.
                String status = map.get("status").toString();
                if (status.equals("2")) {
                    finishUserId.add(userId);
                }
            }
            trainIdAndFinishCourseUserIdMap.put(trainId, finishUserId);
        }

        return trainIdAndFinishCourseUserIdMap;
    }

    /**
     * Same result shape and loop as queryFinishCourseUserIds, with one difference: material view
     * times are not read from the material view mapper but taken from this group's training view
     * rows that carry a material id.
     */
    @Override
    public Map<Integer, Set<Integer>> queryNewFinishCourseUserIds(Set<Integer> needQueryUserIds, List<Integer> trainingIds, Users user) {
        if (trainingIds == null || trainingIds.isEmpty()) {
            return new HashMap<>();
        }
        Map<Integer, Set<Integer>> trainIdAndFinishCourseUserIdMap = new HashMap<>();
        Map<Integer, List<TrainingUserViewTimeVo>> viewMap = new HashMap<>();
        List<TrainingUserViewTimeVo> trainingViewList = this.trainingUserViewTimeTrainingMapper.selectViewTimeByTraining(trainingIds, user.getGroupId());
        if (!CollectionUtils.isEmpty(trainingViewList)) {
            viewMap = trainingViewList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getTrainingId));
        }
        LambdaQueryWrapper<TrainingChapterAttach> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.in(TrainingChapterAttach::getTrainingId, trainingIds).eq(TrainingChapterAttach::getIsDel, 0);
        List<TrainingChapterAttach> trainingChapterAttachList = this.trainingChapterAttachMapper.selectList(wrapper2);
        Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap = new HashMap<>();
        Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
        Map<Integer, List<TrainingUserViewTimeVo>> viewMaterialMap = new HashMap<>();
        Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(trainingChapterAttachList)) {
            trainingChapterAttachMap = trainingChapterAttachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));
            List<Integer> materialIdList = trainingChapterAttachList.stream().map(TrainingChapterAttach::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(materialIdList)) {
                List<TrainingMaterial> mateList = materialMapper.selectBatchIds(materialIdList);
                materialMap = mateList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                // The training view times are queried a second time here; only rows with a
                // material id are kept, converted to the view object type and grouped by material
                // id.
                List<TrainingUserViewTimeVo> trainMaterialViewList = Optional.ofNullable(this.trainingUserViewTimeTrainingMapper.selectViewTimeByTraining(trainingIds, user.getGroupId())).orElse(new ArrayList<>());
                List<TrainingUserViewTimeVo> materialViewList = BeanSwitchUtils.do2bo4List(trainMaterialViewList.stream().filter(x -> !Objects.isNull(x.getMaterialId())).collect(Collectors.toList()), TrainingUserViewTimeVo.class);
                // 获取所有文档的浏览时长
                if (!CollectionUtils.isEmpty(materialViewList)) {
                    viewMaterialMap = materialViewList.stream()
                            .collect(Collectors.groupingBy(TrainingUserViewTime::getMaterialId));
                }
            }

            List<Integer> paperIdList = trainingChapterAttachList.stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(paperIdList)) {
                LambdaQueryWrapper<TrainingUserPaper> wrapper4 = new LambdaQueryWrapper<>();
                // 按来源类型过滤,且只取已提交的记录
                wrapper4.in(TrainingUserPaper::getTrainingPaperId, paperIdList).eq(TrainingUserPaper::getSourceType, 1)
                        .isNotNull(TrainingUserPaper::getSubmitTime);

                List<TrainingUserPaper> trainingUserPaperList = this.trainingUserPaperMapper.selectList(wrapper4);
                if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                    userPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                }
            }
        }
        for (Integer trainId : trainingIds) {
            Set<Integer> finishUserId = new HashSet<>();
            for (Integer userId : needQueryUserIds) {
                Map<String, Object> map = this.commonService.selectIsFinishTraining(trainId, userId, viewMap, viewMaterialMap, trainingChapterAttachMap, materialMap, userPaperMap);
                String status = map.get("status").toString();
                if (status.equals("2")) {
                    finishUserId.add(userId);
                }
            }
            trainIdAndFinishCourseUserIdMap.put(trainId, finishUserId);
        }

        return trainIdAndFinishCourseUserIdMap;
    }

    /**
     * Exam coverage, participation and pass figures per entry for papers of the user's group that
     * have a start time inside the window and a paperState other than 0. Visibility maps come from
     * handleValues and all attempts on those papers are loaded once. Per entry, papers are kept by
     * visibility and start time, covered users are built per paper, and passes come from
     * calculateExamPassInfo.
     */
    @Override
    @Async("queryDataThreadPool")
    public CompletableFuture<List<DeptExamSummarizeDto>> queryExamSummarize(LinkedList<DeptDimensionDto> deptDimensionDtos,
                                                                             Map<String, List<Integer>> deptNameAndUserIds,
                                                                             List<Integer> watchUserIds, Integer countType,
                                                                             Users user) {
        // Window from the earliest begin date to the latest end date; the entry list must not be
        // empty.
        LocalDateTime earliestTime = deptDimensionDtos.stream().min(Comparator.comparing(DeptDimensionDto::getBeginTime)).get().getBeginTime().atStartOfDay();
        LocalDateTime latestTime = deptDimensionDtos.stream().max(Comparator.comparing(DeptDimensionDto::getEndTime)).get().getEndTime().atTime(LocalTime.MAX);

        // 时间范围内的所有考试
        List<TrainingPaper> trainingPapers = Optional.ofNullable(trainingPaperMapper.selectList(new LambdaQueryWrapper<TrainingPaper>().eq(TrainingPaper::getEnterpriseId, user.getGroupId())
                .isNotNull(TrainingPaper::getStartTime)
                .ne(TrainingPaper::getPaperState, BigDecimal.ZERO.intValue())
                .between(TrainingPaper::getStartTime, earliestTime, latestTime)
                .select(TrainingPaper::getId, TrainingPaper::getLookLevel, TrainingPaper::getStartTime, TrainingPaper::getEndTime, TrainingPaper::getPaperState,
                        TrainingPaper::getScoreSelect, TrainingPaper::getPassLine, TrainingPaper::getProjectShow))).orElse(Collections.emptyList());

        // Filled by handleValues: caches from role, tag and organize ids to user ids, the
        // per-paper visible-user sets, and a whole-group set that may stay empty.
        Map<Integer, List<Integer>> roleIdAndUserIdMap = new HashMap<>();
        Map<Integer, List<Integer>> tagIdAndUserIdMap = new HashMap<>();
        Map<String, List<Integer>> organizeIdAndUserIdMap = new HashMap<>();
        Map<Integer, Set<Integer>> paperIdAndRelatedUsersMap = new HashMap<>();
        Set<Integer> selectAllUserIds = new HashSet<>();
        // Returns every visibility row, from the paper-user table and from course settings. For
        // course-linked papers it can also reset lookLevel on these very paper objects, which
        // changes the filters below.
        List<TrainingPaperUser> trainingPaperUserList = handleValues(trainingPapers, selectAllUserIds, roleIdAndUserIdMap, tagIdAndUserIdMap,
                organizeIdAndUserIdMap, paperIdAndRelatedUsersMap, user);

        List<DeptExamSummarizeDto> deptExamSummarizeDtoList = new ArrayList<>();
        // Every attempt on any paper in the window, before any user or time filter; each entry
        // narrows it to its own papers and visible members.
        List<TrainingUserPaper> executeExamUserList = CollectionUtils.isEmpty(trainingPapers) ? Collections.emptyList() : Optional.ofNullable(trainingUserPaperMapper.selectList(new LambdaQueryWrapper<TrainingUserPaper>().in(TrainingUserPaper::getTrainingPaperId, trainingPapers.stream().map(TrainingPaper::getId).collect(Collectors.toList())))).orElse(Collections.emptyList());

        deptDimensionDtos.forEach(dept -> {
            List<Integer> deptUserListOriginal = Optional.ofNullable(deptNameAndUserIds.get(dept.getDeptName())).orElse(Collections.emptyList());
            List<Integer> deptUserList = new ArrayList<>(deptUserListOriginal);
            DeptExamSummarizeDto deptExamSummarizeDto = new DeptExamSummarizeDto();
            deptExamSummarizeDto.setDeptName(dept.getDeptName()).setDeptId(dept.getDeptId()).setDeptUserNum(deptUserList.size());

            // After this, deptUserList holds only visible members, and the department size
            // reported below is that count.
            deptUserList.retainAll(watchUserIds);
            // 部门总人数
            deptExamSummarizeDto.setDeptUserNum(deptUserList.size());
            // 可见人员
            deptExamSummarizeDto.setEnableUserIdList(deptUserList);

            // A paper with a visibility set matters to this entry when at least one visible member
            // is in its set.
            List<Integer> canWatchExamIds = new ArrayList<>();
            paperIdAndRelatedUsersMap.forEach((k, v) -> {
                List<Integer> relateUserIds = new ArrayList<>(v);
                relateUserIds.retainAll(deptUserList);
                if (!CollectionUtils.isEmpty(relateUserIds)) {
                    canWatchExamIds.add(k);
                }
            });

            // countType 0 uses the begin-to-end range and any other value the single calDay;
            // unlike the study-time filters, the start time check below is inclusive on both
            // bounds.
            LocalDateTime beginTime = (0 == countType) ? dept.getBeginTime().atTime(LocalTime.MIN) : dept.getCalDay().atTime(LocalTime.MIN);
            LocalDateTime endTime = (0 == countType) ? dept.getEndTime().atTime(LocalTime.MAX) : dept.getCalDay().atTime(LocalTime.MAX);

            deptExamSummarizeDto.setCalDay(dept.getCalDay());

            // Exams with a visibility list that matches this department, and exams with a null
            // lookLevel, are kept.
            List<TrainingPaper> rangeExamNums = CollectionUtils.isEmpty(trainingPapers) ? Collections.emptyList() :
                    Optional.ofNullable(trainingPapers.stream()
                            .filter(x -> canWatchExamIds.contains(x.getId()) || null == x.getLookLevel())
                            .filter(x -> beginTime.compareTo(DateUtils.dateToLocalDateTime(x.getStartTime())) <= 0
                                    && endTime.compareTo(DateUtils.dateToLocalDateTime(x.getStartTime())) >= 0).collect(Collectors.toList())).orElse(Collections.emptyList());
            // 本期考试
            deptExamSummarizeDto.setExamCoverSession(rangeExamNums.size());

            // Ids of papers in range for this entry; visibility rows and attempts are cut to
            // these.
            List<Integer> rageExamsIds = rangeExamNums.stream().map(TrainingPaper::getId).collect(Collectors.toList());
            List<TrainingPaperUser> trainingPaperUsers = Optional.ofNullable(trainingPaperUserList.stream().filter(x -> rageExamsIds.contains(x.getPaperId())).collect(Collectors.toList())).orElse(Collections.emptyList());

            // Each paper's covered users are appended one paper after another, so a user covered
            // by two papers appears twice: the size is person-times and the distinct count is
            // users. Example: paper A covers users 1 and 2, paper B covers 2 and 3, giving 4
            // person-times and 3 users.
            List<Integer> examCoverPersonTimes = new ArrayList<>();
            rangeExamNums.forEach(x -> {
                Set<Integer> singleExamUsers = new HashSet<>();
                // 未指定可见范围的考试
                if (Objects.isNull(x.getLookLevel())) {
                    // 处理选择所有人
                    if (CollectionUtils.isEmpty(selectAllUserIds)) {
                        // With no whole-group ids collected, the group's user list is fetched
                        // through userApi for each such paper in each entry.
                        List<Integer> allUserIds = queryAllUserIds(user);
                        singleExamUsers.addAll(handlePaperSelctAllUsers(x, user, allUserIds));
                    } else {
                        singleExamUsers.addAll(handlePaperSelctAllUsers(x, user, new ArrayList<>(selectAllUserIds)));
                    }
                    // Whole-group coverage is cut to this entry's visible members.
                    singleExamUsers.retainAll(deptUserList);
                }

                // Adds users named on this paper's visibility rows plus the cached users behind
                // each role, tag or organize, all limited to the entry's visible members; one row
                // can carry several selectors and each adds its users.
                trainingPaperUsers.forEach(pageUser -> {
                    if (!Objects.equals(pageUser.getPaperId(), x.getId())) {
                        return;
                    }

                    if (Objects.nonNull(pageUser.getUserId()) && deptUserList.contains(pageUser.getUserId())) {
                        singleExamUsers.add(pageUser.getUserId());
                    }
                    if (Objects.nonNull(pageUser.getRoleId())) {
                        List<Integer> userIds = new ArrayList<>(roleIdAndUserIdMap.getOrDefault(pageUser.getRoleId(), Collections.emptyList()));
                        userIds.retainAll(deptUserList);
                        singleExamUsers.addAll(userIds);
                    }
                    if (Objects.nonNull(pageUser.getTagId())) {
                        List<Integer> userIds = new ArrayList<>(tagIdAndUserIdMap.getOrDefault(pageUser.getTagId(), Collections.emptyList()));
                        userIds.retainAll(deptUserList);
                        singleExamUsers.addAll(userIds);
                    }
                    if (Objects.nonNull(pageUser.getOrganizeId())) {
                        List<Integer> userIds = new ArrayList<>(organizeIdAndUserIdMap.getOrDefault(pageUser.getOrganizeId(), Collections.emptyList()));
                        userIds.retainAll(deptUserList);
                        singleExamUsers.addAll(userIds);
                    }
                });
                // The per-paper set removes duplicates inside one paper only; across papers they
                // are kept.
                examCoverPersonTimes.addAll(singleExamUsers);
            });

            // 考试覆盖-考试人次
            deptExamSummarizeDto.setExamCoverPersonTimes(examCoverPersonTimes.size());
            deptExamSummarizeDto.setExamCoverUserNum((int) examCoverPersonTimes.stream().distinct().count());

            // Attempts on in-range papers by visible members. Person-times count each user and
            // paper pair once, and participants count each user once.
            List<TrainingUserPaper> trainingUserPapers = Optional.ofNullable(executeExamUserList.stream().filter(x -> rageExamsIds.contains(x.getTrainingPaperId()))
                    .filter(x -> deptUserList.contains(x.getUserId())).collect(Collectors.toList())).orElse(new ArrayList<>());
            // 开始考试-考试人次
            deptExamSummarizeDto.setExamJoinPersonTimes(((int) trainingUserPapers.stream().filter(DistinctUtils.distinctByKey(x -> x.getUserId() + "_" + x.getTrainingPaperId())).count()));
            // 开始考试-参考人数
            deptExamSummarizeDto.setExamJoinUserNum((int) trainingUserPapers.stream().filter(DistinctUtils.distinctByKey(TrainingUserPaper::getUserId)).count());

            // 计算考试通过人数、通过数
            List<Integer> examIdAndPassUserId = calculateExamPassInfo(trainingUserPapers, rangeExamNums);

            // 通过人次
            deptExamSummarizeDto.setExamPassPersonTimes(examIdAndPassUserId.size());
            // 通过人数
            deptExamSummarizeDto.setExamPassUserNum((int) examIdAndPassUserId.stream().distinct().count());
            // 通过率
            deptExamSummarizeDto.setPassRatio(examCoverPersonTimes.isEmpty() ? BigDecimal.ZERO : new BigDecimal(examIdAndPassUserId.size()).divide(new BigDecimal(examCoverPersonTimes.size()), 2, RoundingMode.HALF_UP));

            // The pass ratio above divides pass person-times by coverage person-times, so 3 passes
            // over 4 covered gives 0.75; with no coverage it is 0.
            deptExamSummarizeDtoList.add(deptExamSummarizeDto);
        });

        return CompletableFuture.completedFuture(deptExamSummarizeDtoList);
    }

    /**
     * Asks the organize service for users by organize level within the user's group. With no
     * parentId and a non-empty organizeIdList, entries shaped O_<id> give organize ids directly,
     * other prefixed entries are translated by departmentApi, and the level becomes the first
     * organize's code length divided by 4. A parentId, when given, is passed on without its first
     * two characters.
     */
    @Override
    public BaseResult<Map<String, List<Integer>>> queryDeptAndUserCount(DeptQueryBaseRequest request, Users user) {
        UsersOrgIdsAndTagsPojo usersOrgIdsAndTagsPojo = new UsersOrgIdsAndTagsPojo();

        usersOrgIdsAndTagsPojo.setGroupId(user.getGroupId());
        // Level 1 applies when the request gives none; the branch below replaces it, even with
        // null when the organize lookup yields no code.
        usersOrgIdsAndTagsPojo.setLevel(StringUtils.isEmpty(request.getOrganizeLevel()) ? 1 : request.getOrganizeLevel());
        usersOrgIdsAndTagsPojo.setShowIdAndName(Boolean.TRUE);

        if (StringUtils.isEmpty(request.getParentId()) && !CollectionUtils.isEmpty(request.getOrganizeIdList())) {
            List<Integer> orIds = new ArrayList<>();
            List<String> depS = new ArrayList<>();
            for (String or : request.getOrganizeIdList()) {
                // Entries without an underscore are ignored. An O entry whose second part is not
                // numeric makes Integer.valueOf throw NumberFormatException.
                String[] parts = or.split("_");
                if (parts.length > 1) {
                    if ("O".equals(parts[0])) {
                        Integer orId = Integer.valueOf(parts[1]);
                        orIds.add(orId);
                    } else {
                        depS.add(or);
                    }
                }
            }
            // Non-O entries are sent whole, prefix included, and any ids that come back are added
            // after the O ids.
            if (!CollectionUtils.isEmpty(depS)) {
                BaseResult<List<Integer>> baseResult = this.departmentApi.changOrganizeIdsSdk(user.getGroupId(), depS);
                if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                    orIds.addAll(baseResult.getData());
                }
            }
            usersOrgIdsAndTagsPojo.setOrganizeId(orIds);
            Integer organizeLevel = null;
            // The level is read from the first organize id only: code length divided by 4 with
            // integer division, so a 12-character code gives 3 and a 10-character one gives 2.
            BaseResult<OrganizePojo> base = this.organizeApi.getOrganizeById(orIds.get(0));
            if (base != null && (!StringUtils.isEmpty(base.getData())) && (!StringUtils.isEmpty(base.getData().getOrgCode())))
                organizeLevel = base.getData().getOrgCode().length() / 4;
            usersOrgIdsAndTagsPojo.setLevel(organizeLevel);
        }
        // The first two characters are dropped before parsing, so a value such as O_7 becomes 7.
        usersOrgIdsAndTagsPojo.setParentId(StringUtils.isEmpty(request.getParentId()) ? null : Integer.valueOf(request.getParentId().substring(2)));
        return userOrganizeApi.getUserByLevel(usersOrgIdsAndTagsPojo);
    }

    /**
     * Returns one user id per passed paper, so its size is pass person-times and its distinct
     * count is passed users. For each paper it picks one attempt per user, puts the user in the
     * starting, waiting or finished list by that attempt, and tests only the finished list against
     * the pass line scaled by the exam's full score.
     */
    private List<Integer> calculateExamPassInfo(List<TrainingUserPaper> trainingUserPapers,
                                                List<TrainingPaper> rangeExamNums) {
        Map<Integer, List<TrainingUserPaper>> trainingIdAndPaperMap = trainingUserPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));

        // Exam ids behind the papers, loaded once so each paper's full score can be read in the
        // loop.
        List<Integer> examIds = rangeExamNums.stream().map(TrainingPaper::getExamId).distinct().collect(Collectors.toList());

        List<TrainingExam> examList = new ArrayList<>();
        if (!examIds.isEmpty()) {
            examList = trainingExamMapper.selectList(new LambdaQueryWrapper<TrainingExam>().in(TrainingExam::getId, examIds));
        }
        List<Integer> passUserIds = new ArrayList<>();
        for (TrainingPaper trainingPaper : rangeExamNums) {
            // Attempts on this paper grouped by user; a paper with no attempts yields no users and
            // adds no passes.
            Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = trainingIdAndPaperMap.getOrDefault(trainingPaper.getId(), Collections.emptyList()).stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));

            List<Integer> userStudyList = trainingIdAndPaperMap.getOrDefault(trainingPaper.getId(), Collections.emptyList()).stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
            List<Integer> userStarting = new ArrayList<>();
            List<Integer> userWaitList = new ArrayList<>();
            List<Integer> userFinishList = new ArrayList<>();

            for (int userId : userStudyList) {
                // Every record here shares one paper and one user, so the distinct key is the
                // record id and every attempt is kept.
                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId).stream().filter(DistinctUtils.distinctByKey(x -> x.getId())).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(trainingPaperList)) {

                    // Starting from the first attempt, any attempt whose paperStatus is not 1
                    // replaces the pick when the pick has status 1, or when it has a higher score
                    // if scoreSelect is set and not 1, or a later create time otherwise.
                    TrainingUserPaper temp = trainingPaperList.get(0);
                    for (TrainingUserPaper userPaper : trainingPaperList) {
                        if (userPaper.getPaperStatus() != 1) {
                            if (!Objects.isNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() != 1) {
                                if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                    temp = userPaper;
                                }
                            } else {
                                if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().after(temp.getCreateTime())) {
                                    temp = userPaper;
                                }
                            }
                        }
                    }

                    // By the picked attempt: status 0 with an update time goes to starting, status
                    // 1 with a submit time goes to waiting, and anything else counts as finished
                    // and is checked for a pass. For these date fields isEmpty is true only for
                    // null.
                    if (!StringUtils.isEmpty(temp.getUpdateTime()) && temp.getPaperStatus() == 0) {
                        userStarting.add(userId);
                    } else if (!StringUtils.isEmpty(temp.getSubmitTime()) && temp.getPaperStatus() == 1) {
                        userWaitList.add(userId);
                    } else {
                        userFinishList.add(userId);
                    }
                }
            }
            // The pass line is a whole-number percentage of the full score, as isPass divides it
            // by 100; unboxing needs the paper to carry one.
            int passLine = trainingPaper.getPassLine();
            for (int userId : userFinishList) {
                Optional<TrainingExam> trainingExam = examList.stream().filter(x -> {
                    return x.getId().equals(trainingPaper.getExamId());
                }).findFirst();

                // Full score is the linked exam's score, or 100 when no exam with the paper's exam
                // id was loaded.
                BigDecimal org_score = (!trainingExam.isPresent()) ? new BigDecimal(100) : trainingExam.get().getScore();

                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);

                // Attempts sorted by id, highest id first; this ordering feeds the paperStatus 2
                // check for scoreSelect 0 below.
                List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(userPaperList)) {
                    TrainingUserPaper temp = trainingPaperList.get(0);
                    // Attempts with status 1 are never picked over another pick. scoreSelect 0
                    // keeps the highest score, 2 the earliest create time, and null or 1 the
                    // latest create time; any other value makes no replacement.
                    for (TrainingUserPaper userPaper : trainingPaperList) {
                        if (userPaper.getPaperStatus() != 1) {
                            if (!Objects.isNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() != 1) {
                                if (trainingPaper.getScoreSelect() == 0) {
                                    if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                        temp = userPaper;
                                    }
                                } else {
                                    if (trainingPaper.getScoreSelect() == 2 && (temp.getPaperStatus() == 1 || userPaper.getCreateTime().before(temp.getCreateTime()))) {
                                        temp = userPaper;
                                    }
                                }
                            } else {
                                if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().after(temp.getCreateTime())) {
                                    temp = userPaper;
                                }
                            }
                        }
                    }

                    // For scoreSelect 2 the earliest attempt's score is tested directly. A
                    // scoreSelect other than 0, 1, 2 or null reaches neither test here and adds no
                    // pass.
                    if (!Objects.isNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() != 1) {
                        if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 2) {
                            BigDecimal score = temp.getScore();
                            int status = isPass(org_score, score, passLine);
                            if (3 == status) {
                                passUserIds.add(userId);
                            }
                        } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 0) {
                            // For scoreSelect 0 the highest-scored pick is tested only when the
                            // user has at least one attempt with paperStatus 2.
                            List<TrainingUserPaper> list = userPaperList.stream().filter(e -> e.getPaperStatus() == 2).sorted(Comparator.comparing(TrainingUserPaper::getScore).reversed()).collect(Collectors.toList());
                            if (!CollectionUtils.isEmpty(list)) {
                                BigDecimal score = temp.getScore();
                                int status = isPass(org_score, score, passLine);
                                if (3 == status) {
                                    passUserIds.add(userId);
                                }
                            }
                        }
                    } else {
                        // With scoreSelect null or 1, a pick with status 0 or 1 is tested as score
                        // 0, which passes only when the threshold is 0 or less, such as with a
                        // pass line of 0.
                        if (temp.getPaperStatus() != 1 && temp.getPaperStatus() != 0) {
                            BigDecimal score = temp.getScore();
                            int status = isPass(org_score, score, passLine);
                            if (3 == status) {
                                passUserIds.add(userId);
                            }
                        } else {
                            BigDecimal score = new BigDecimal(0);
                            int status = isPass(org_score, score, passLine);
                            if (3 == status) {
                                passUserIds.add(userId);
                            }
                        }
                    }
                }
            }
        }
        return passUserIds;
    }

    private int isPass(BigDecimal org_score, BigDecimal score, int passLine) {
        BigDecimal percent = (new BigDecimal(passLine)).divide(new BigDecimal(100));
        BigDecimal result = org_score.multiply(percent);
        if (score.compareTo(result) >= 0) {
            return 3;
        }
        return 4;
    }

    /**
     * 用户可见数据处理
     *
     * @param trainingPapers
     * @param selectAllUserIds
     * @param roleIdAndUserIdMap
     * @param tagIdAndUserIdMap
     * @param organizeIdAndUserIdMap
     * @param paperIdAndUserIdMap
     * @param user
     * @return
     */
    private List<TrainingPaperUser> handleValues(List<TrainingPaper> trainingPapers, Set<Integer> selectAllUserIds,
                                                 Map<Integer, List<Integer>> roleIdAndUserIdMap, Map<Integer, List<Integer>> tagIdAndUserIdMap,
                                                 Map<String, List<Integer>> organizeIdAndUserIdMap, Map<Integer, Set<Integer>> paperIdAndUserIdMap,
                                                 Users user) {
        // With no papers nothing is queried and the caller's maps stay empty.
        if (CollectionUtils.isEmpty(trainingPapers)) {
            return new ArrayList<>(0);
        }

        // 获取所有考试及其选人数据
        List<TrainingPaper> trainingPaperWithAuths = Optional.ofNullable(trainingPapers.stream().filter(x -> !Objects.equals(4, x.getProjectShow())).filter(x -> !Objects.isNull(x.getLookLevel())).collect(Collectors.toList())).orElse(Collections.emptyList());

        // Paper-user table rows are read only for papers that carry a lookLevel and whose
        // projectShow is not 4.
        List<TrainingPaperUser> trainingPaperUserList = querySimpleExamUserIds(trainingPaperWithAuths);

        List<TrainingPaper> courseCopyPaperList = Optional.ofNullable(trainingPapers.stream().filter(x -> Objects.equals(4, x.getProjectShow())).collect(Collectors.toList())).orElse(Collections.emptyList());
        // Papers with projectShow 4 get rows built from their course's user settings instead; this
        // call may also set lookLevel on those papers inside trainingPapers.
        List<TrainingPaperUser> coursePaperUserList = queryCourseUserIds(trainingPapers, selectAllUserIds, courseCopyPaperList, user);
        trainingPaperUserList.addAll(coursePaperUserList);

        // Each row adds its user and the users behind its role, tag and organize into its paper's
        // set. Each selector id is resolved once through the caller's cache maps, which
        // queryExamSummarize reuses later.
        for (TrainingPaperUser paperUser : trainingPaperUserList) {
            Set<Integer> paperUserIds = paperIdAndUserIdMap.getOrDefault(paperUser.getPaperId(), new HashSet<>());
            if (Objects.nonNull(paperUser.getUserId())) {
                paperUserIds.add(paperUser.getUserId());
            }
            // A role's users are fetched once and cached. Every paper that meets the role gets
            // them added to its set here.
            if (Objects.nonNull(paperUser.getRoleId()) && !roleIdAndUserIdMap.containsKey(paperUser.getRoleId())) {
                List<Integer> roleUserIds = userUtilService.selectUsersByRoles(Collections.singletonList(paperUser.getRoleId()), user.getGroupId());
                roleIdAndUserIdMap.put(paperUser.getRoleId(), roleUserIds);
                paperUserIds.addAll(roleUserIds);
            } else if (Objects.nonNull(paperUser.getRoleId())) {
                paperUserIds.addAll(roleIdAndUserIdMap.get(paperUser.getRoleId()));
            }
            if (Objects.nonNull(paperUser.getTagId()) && !tagIdAndUserIdMap.containsKey(paperUser.getTagId())) {
                List<Integer> tagUserIds = userUtilService.selectUserIdsByTagIds(Collections.singletonList(paperUser.getTagId()), user.getGroupId(), user.getId());
                tagIdAndUserIdMap.put(paperUser.getTagId(), tagUserIds);
                paperUserIds.addAll(tagUserIds);
            } else if (Objects.nonNull(paperUser.getTagId())) {
                paperUserIds.addAll(tagIdAndUserIdMap.get(paperUser.getTagId()));
            }
            if (Objects.nonNull(paperUser.getOrganizeId()) && !organizeIdAndUserIdMap.containsKey(paperUser.getOrganizeId())) {
                List<Integer> organizeUserIds = userUtilService.selectUserIdsByOrganizeIds(Collections.singletonList(paperUser.getOrganizeId()), user.getGroupId());
                organizeIdAndUserIdMap.put(paperUser.getOrganizeId(), organizeUserIds);
                paperUserIds.addAll(organizeUserIds);
            } else if (Objects.nonNull(paperUser.getOrganizeId())) {
                paperUserIds.addAll(organizeIdAndUserIdMap.get(paperUser.getOrganizeId()));
            }

            // getOrDefault returns the stored set when one exists, so the additions above already
            // landed in it; putIfAbsent only stores a newly made set.
            paperIdAndUserIdMap.putIfAbsent(paperUser.getPaperId(), paperUserIds);
        }

        // 处理项目考试的选人数据
        List<TrainingPaper> projectPapers = Optional.ofNullable(trainingPaperWithAuths.stream().filter(x -> Objects.equals(1, x.getProjectShow())).collect(Collectors.toList())).orElse(new ArrayList<>());
        // Papers with projectShow 1 that have no users of their own borrow the set of the paper
        // recorded as their paperIdOld in the task schedule.
        handleProjectPaperUsers(projectPapers, paperIdAndUserIdMap);

        return trainingPaperUserList;
    }

    /**
     * 处理项目结业考试选人问题
     *
     * @param projectPapers
     * @param paperIdAndUserIdMap
     */
    private void handleProjectPaperUsers(List<TrainingPaper> projectPapers, Map<Integer, Set<Integer>> paperIdAndUserIdMap) {
        if (null == projectPapers || projectPapers.isEmpty()) {
            return;
        }
        // Schedules are read for these papers' ids with only the new and old paper ids selected.
        List<Integer> paperIds = projectPapers.stream().map(TrainingPaper::getId).collect(Collectors.toList());
        List<TrainingTaskSchedule> trainingTaskSchedules = Optional.ofNullable(this.trainingTaskScheduleMapper.selectList(new LambdaQueryWrapper<TrainingTaskSchedule>().in(TrainingTaskSchedule::getPaperId, paperIds)
                .select(TrainingTaskSchedule::getPaperId, TrainingTaskSchedule::getPaperIdOld))).orElse(new ArrayList<>(0));

        if (trainingTaskSchedules.isEmpty()) {
            return;
        }

        // toMap needs unique paper ids and a non-null old id on every schedule; a repeated paper
        // id throws IllegalStateException and a null old id throws NullPointerException.
        Map<Integer, Integer> paperIdAndSourceIdMap = trainingTaskSchedules.stream().collect(Collectors.toMap(TrainingTaskSchedule::getPaperId, TrainingTaskSchedule::getPaperIdOld));
        paperIdAndSourceIdMap.forEach((k, v) -> {
            // Only papers whose set is missing or empty are filled; the old paper's Set instance
            // itself is stored, so both papers then share one set.
            if (CollectionUtils.isEmpty(paperIdAndUserIdMap.get(k)) && !CollectionUtils.isEmpty(paperIdAndUserIdMap.get(v))) {
                paperIdAndUserIdMap.put(k, paperIdAndUserIdMap.get(v));
            }
        });
    }

    /**
     * 课程复制参数处理
     *
     * @param trainingPapers
     * @param selectUserIds
     * @param courseCopyPaperList
     * @param users
     * @return
     */
    private List<TrainingPaperUser> queryCourseUserIds(List<TrainingPaper> trainingPapers, Set<Integer> selectUserIds, List<TrainingPaper> courseCopyPaperList,
                                                       Users users) {
        if (CollectionUtils.isEmpty(courseCopyPaperList)) {
            return Collections.emptyList();
        }
        List<Integer> courseCopyExamIds = courseCopyPaperList.stream().map(TrainingPaper::getId).collect(Collectors.toList());
        // For papers with projectShow 4, finds the stage tasks of type 2 that use them, giving
        // each paper's course.
        List<TrainingCourseStageTask> courseStageTasks = trainingCourseStageTaskMapper.selectList(new LambdaQueryWrapper<TrainingCourseStageTask>().eq(TrainingCourseStageTask::getTaskType, 2).in(TrainingCourseStageTask::getPaperId, courseCopyExamIds)
                .select(TrainingCourseStageTask::getCourseId, TrainingCourseStageTask::getPaperId));

        if (CollectionUtils.isEmpty(courseStageTasks)) {
            return Collections.emptyList();
        }
        // A paper id that appears in two such tasks makes toMap throw IllegalStateException.
        Map<Integer, Integer> paperAndCoursMap = courseStageTasks.stream().collect(Collectors.toMap(TrainingCourseStageTask::getPaperId, TrainingCourseStageTask::getCourseId));

        List<Integer> courseIds = courseStageTasks.stream().map(TrainingCourseStageTask::getCourseId).collect(Collectors.toList());
        List<TrainingCourse> trainingCourseList = trainingCourseMapper.selectList(new LambdaQueryWrapper<TrainingCourse>().in(TrainingCourse::getId, courseIds).select(TrainingCourse::getId, TrainingCourse::getAppointType));

        Map<Integer, TrainingCourse> courseIdAndAppointType = trainingCourseList.stream().collect(Collectors.toMap(TrainingCourse::getId, Function.identity()));

        // Course user rows of courseType 1 hold the user, role, tag and organize selectors per
        // course and are grouped by course below.
        List<TrainingCourseUser> trainingCourseUsers = Optional.ofNullable(trainingCourseUserMapper.selectList(new LambdaQueryWrapper<TrainingCourseUser>().eq(TrainingCourseUser::getCourseType, 1)
                .in(TrainingCourseUser::getCourseId, courseIds).select(TrainingCourseUser::getCourseId, TrainingCourseUser::getUserId, TrainingCourseUser::getRoleId, TrainingCourseUser::getTagId, TrainingCourseUser::getOrganizeId))).orElse(new ArrayList<>());

        Map<Integer, List<TrainingCourseUser>> courseIdAndRelateUsers = trainingCourseUsers.stream().collect(Collectors.groupingBy(TrainingCourseUser::getCourseId));

        List<TrainingPaperUser> trainingPaperUsers = new ArrayList<>();
        // Papers with no linking task are skipped and keep their lookLevel.
        for (TrainingPaper x : courseCopyPaperList) {
            Integer courseId = paperAndCoursMap.get(x.getId());
            if (courseId == null) {
                continue;
            }
            TrainingCourse trainingCourse = courseIdAndAppointType.get(courseId);
            // With course appointType 0 the paper's lookLevel becomes null, so queryExamSummarize
            // counts it against the whole-group user list. Otherwise lookLevel becomes 1 and each
            // of the course's user rows becomes a visibility row for the paper.
            if (trainingCourse.getAppointType().intValue() == 0) {
                trainingPapers.stream().filter(paper -> paper.getId().equals(x.getId())).forEach(paper -> paper.setLookLevel(null));
                if (CollectionUtils.isEmpty(selectUserIds)) {
                    selectUserIds = new HashSet<>(queryAllUserIds(users));
                }
            } else {
                // 部分可见
                trainingPapers.stream().filter(paper -> paper.getId().equals(x.getId())).forEach(paper -> paper.setLookLevel(1));

                // Selectors are copied one to one from the course rows; a course with no rows
                // gives the paper no visibility rows.
                List<TrainingCourseUser> list = courseIdAndRelateUsers.getOrDefault(courseId, Collections.emptyList());
                list.stream().forEach(courseUser -> {
                    TrainingPaperUser trainingPaperUser = new TrainingPaperUser();
                    trainingPaperUser.setPaperId(x.getId());
                    trainingPaperUser.setUserId(courseUser.getUserId());
                    trainingPaperUser.setRoleId(courseUser.getRoleId());
                    trainingPaperUser.setTagId(courseUser.getTagId());
                    trainingPaperUser.setOrganizeId(courseUser.getOrganizeId());
                    trainingPaperUsers.add(trainingPaperUser);
                });
            }

        }
        return trainingPaperUsers;
    }

    /**
     * 根据考试id查询考试可见范围
     *
     * @param trainingPaperWithAuths
     * @return
     */
    private List<TrainingPaperUser> querySimpleExamUserIds(List<TrainingPaper> trainingPaperWithAuths) {
        LambdaQueryWrapper<TrainingPaperUser> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(TrainingPaperUser::getPaperId, trainingPaperWithAuths.stream().map(TrainingPaper::getId).collect(Collectors.toList()));

        // The query only runs when there are papers, since the in clause would be built from an
        // empty id list.
        return CollectionUtils.isEmpty(trainingPaperWithAuths) ? new ArrayList<>() : trainingPaperUserMapper.selectList(queryWrapper);
    }

    /**
     * 获取组织下所有人群ID
     *
     * @param users
     * @return
     */
    private List<Integer> queryAllUserIds(Users users) {
        List<Integer> userIds = new ArrayList<>();
        // Only the group id is passed; the ids of the returned users are collected into a new list
        // that the caller may change.
        BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(users.getGroupId(), null, null);
        userIds = simplePojoBaseResult.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());

        return userIds;
    }

    /**
     * 处理选人全部
     *
     * @param trainingPaper
     * @param users
     * @param userIds       组织下所有人ID
     * @return
     */
    private List<Integer> handlePaperSelctAllUsers(TrainingPaper trainingPaper, Users users, List<Integer> userIds) {
        // The list is trimmed only for papers with an end time and paperState 3; otherwise it
        // comes back exactly as given.
        if (trainingPaper.getEndTime() == null || trainingPaper.getPaperState() == null ||
                trainingPaper.getPaperState() != 3) {
            return userIds;
        }
        List<Integer> limitUsers = this.userUtilService.selectOverGroupTime(users.getGroupId(), trainingPaper.getEndTime());

        if (!CollectionUtils.isEmpty(limitUsers)) {
            // removeAll changes the list passed in, so callers pass a fresh list for each paper.
            userIds.removeAll(limitUsers);
        }
        return userIds;
    }

    /**
     * 从用户做题记录中统计学习时长记录
     *
     * @param userIds    学员id
     * @param types      source_type 类型
     * @param beginTime  开始时间
     * @param endTime    结束时间
     * @return
     */
    private List<TrainingUserViewTimeCourse> queryStudyTrainingCourseRecords(Set<Integer> userIds, List<Integer> types,
                                                                             LocalDateTime beginTime, LocalDateTime endTime) {
        // Converts submitted paper attempts of the given source types, created within the window,
        // into view-time rows for the study-time methods; no users means no query.
        if (CollectionUtils.isEmpty(userIds)) {
            return new ArrayList<>(0);
        }
        List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(new LambdaQueryWrapper<TrainingUserPaper>().in(TrainingUserPaper::getUserId, userIds)
                .in(TrainingUserPaper::getSourceType, types)
                .between(TrainingUserPaper::getCreateTime, beginTime, endTime)
                .select(TrainingUserPaper::getTrainingPaperId, TrainingUserPaper::getUserId, TrainingUserPaper::getCreateTime, TrainingUserPaper::getSubmitTime));
        if (null == trainingUserPaperList || trainingUserPaperList.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<TrainingUserViewTimeCourse> coursesTimeList = new ArrayList<>();
        // Attempts lacking a create or submit time add no time. Only create time, user id and view
        // time are set, the paper id is not carried over. Example: created 10:00:00 and submitted
        // 10:12:30 gives 750 seconds, and the absolute value keeps a submit time earlier than
        // creation from going negative.
        trainingUserPaperList.stream().filter(x -> null != x.getCreateTime() && null != x.getSubmitTime()).forEach(x -> {
            TrainingUserViewTimeCourse trainingUserViewTimeCourse = new TrainingUserViewTimeCourse();
            trainingUserViewTimeCourse.setCreateTime(x.getCreateTime());
            trainingUserViewTimeCourse.setViewTime((int) Math.abs(Duration.between(x.getCreateTime().toInstant(), x.getSubmitTime().toInstant()).getSeconds()));
            trainingUserViewTimeCourse.setUserId(x.getUserId());
            coursesTimeList.add(trainingUserViewTimeCourse);
        });

        return coursesTimeList;
    }
}
