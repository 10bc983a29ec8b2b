/*
 * Computes learning progress for trainings whose chapters attach either a material or a paper, and
 * sends view-time lookups to one of six view-time mappers chosen by learnType. Most progress
 * methods follow one path: load the non-deleted attachments, split them into material ids and
 * paper ids, load view-time rows and submitted user papers for those ids, then score each
 * attachment. A material counts as done once its view time reaches a required finish time (30 by
 * default, a percentage of a video's duration, or the material's own finishTime), and a paper
 * counts as done when a submitted user-paper record exists. The class keeps no state beyond
 * injected mappers and services; selectIsFinishTraining and selectTrainingRate expect callers to
 * preload their lookup maps, while selectlearnProgress loads its own data through
 * selectAllTimeByMaterial.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.DataStatisticMo;
import com.teldatro.organize.common.model.mo.DataStatisticModule;
import com.teldatro.organize.sdk.api.DataStatisticApi;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingConfigMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeCheckMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeCourseMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeJobMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeLearnMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMaterialMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeTrainingMapper;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingConfig;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingUserViewTimeCheck;
import com.teldatro.training.model.TrainingUserViewTimeCourse;
import com.teldatro.training.model.TrainingUserViewTimeJob;
import com.teldatro.training.model.TrainingUserViewTimeLearn;
import com.teldatro.training.model.TrainingUserViewTimeMaterial;
import com.teldatro.training.model.TrainingUserViewTimeTraining;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.service.resource.ResourceSinglePermissionService;
import com.teldatro.training.vo.TrainingDataShowVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import com.teldatro.training.vo.TrainingsVo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.apache.ibatis.annotations.Param;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Spring singleton with no mutable fields, so concurrent calls share only the injected beans.
 * Among the mapper calls, only getTrainingConfig and updateTrainingConfig insert or update rows;
 * every other method runs select queries and builds results in memory.
 */
@Slf4j
@Service
public class TrainingCommonServiceImpl implements TrainingCommonService {

    /**
     * Read only by selectTrainNumberList, which takes each training's stored viewCount as its
     * viewer number instead of counting view-time rows.
     */
    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingUserViewTimeMapper userViewTimeMapper;

    /**
     * Same mapper type as materialMapper below; getMaterialsRate loads materials through this
     * field while selectlearnProgress uses the other one.
     */
    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;

    /**
     * Loads the TrainingMaterial rows whose duration, finishRate and finishTime set the required
     * study time in selectlearnProgress.
     */
    @Autowired
    private TrainingMaterialMapper materialMapper;

    /**
     * Source of the chapter attachments; every query through it filters isDel = 0, so deleted
     * attachments never count toward attachNum or progress.
     */
    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;

    /**
     * Queried only with a non-null submitTime condition, so the papers it returns in this class
     * are submitted attempts.
     */
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private UserUtilService userUtilService;

    /**
     * Holds per-enterprise settings keyed by enterpriseId; the config methods read the first
     * matching row and create one when none exists.
     */
    @Autowired
    private TrainingConfigMapper trainingConfigMapper;

    /**
     * This and the next five mappers are the view-time stores picked by learnType in every switch
     * below: 0 material, 1 training, 2 learn, 3 job, 4 course, 5 check; any other learnType
     * matches no case.
     */
    @Autowired
    private TrainingUserViewTimeTrainingMapper trainingUserViewTimeTrainingMapper;

    @Autowired
    private TrainingUserViewTimeCourseMapper trainingUserViewTimeCourseMapper;

    @Autowired
    private TrainingUserViewTimeJobMapper trainingUserViewTimeJobMapper;

    @Autowired
    private TrainingUserViewTimeLearnMapper trainingUserViewTimeLearnMapper;

    @Autowired
    private TrainingUserViewTimeMaterialMapper trainingUserViewTimeMaterialMapper;

    @Autowired
    private TrainingUserViewTimeCheckMapper trainingUserViewTimeCheckMapper;

    /**
     * Receives the daily statistic built by postData; the call is made synchronously and its
     * outcome is not checked here.
     */
    @Resource
    private DataStatisticApi dataStatisticApi;

    /**
     * Used by selectChildIdList to read a material type and its descendants within the same
     * enterprise, module and origin.
     */
    @Autowired
    private TrainingMaterialTypeMapper trainingMaterialTypeMapper;

    /**
     * Supplies, per training, the user ids allowed to see it; selectTrainNumberContent uses these
     * lists to limit viewer and paper-taker counts.
     */
    @Autowired
    private ResourceSinglePermissionService resourceSinglePermissionService;

    @Autowired
    private ResourceService resourceService;

    /**
     * Returns one progress entry per non-deleted attachment of the training, in the order the
     * attachment query returns them. Material entries get view count, read rate, remaining time
     * and dates from summed view-time rows; paper entries are finished when the user has a
     * submitted paper. learnType must be non-null whenever the training has paper attachments, or
     * when isProgress is not 1 and it has material attachments, because it is unboxed in
     * comparisons and in the switch of selectAllTimeByMaterial.
     */
    @Override
    public List<TrainingUserViewTimeVo> selectlearnProgress(Integer trainingId, Integer learnType, Integer taskId, Integer userId, Integer turns, Integer isProgress) {
        // A null turns means the first round of study, and is passed on to the material view-time
        // query.
        if (turns == null) {
            turns = 1;
        }
        // isProgress 1 switches material lookups to the material-level store (learnType 0) with no
        // training or task filter, so progress reflects the user's viewing of each material in any
        // context.
        if (isProgress == null) {
            isProgress = 0;
        }
        List<TrainingUserViewTimeVo> list = new ArrayList<>();
        // Only live attachments of this one training are considered; an empty result skips
        // everything and returns an empty list.
        LambdaQueryWrapper<TrainingChapterAttach> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingChapterAttach::getTrainingId, trainingId)
                .eq(TrainingChapterAttach::getIsDel, 0);
        List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(trainingChapterAttachList)) {
            List<Integer> materialIdList = new ArrayList<>();
            List<Integer> paperIdList = new ArrayList<>();
            // An attachment with both ids set is handled as a material only, because the paper
            // branch is an else-if; the same rule is applied again in the output loop.
            for (TrainingChapterAttach trainingChapterAttach : trainingChapterAttachList) {
                if (trainingChapterAttach.getMaterialId() != null) {
                    materialIdList.add(trainingChapterAttach.getMaterialId());
                }else if (trainingChapterAttach.getPaperId() != null) {
                    paperIdList.add(trainingChapterAttach.getPaperId());
                }
            }

            // Start empty so lookups by material id simply return null when no material
            // attachments or no view rows exist.
            Map<Integer, TrainingUserViewTimeVo> userViewMap = new HashMap<>();
            Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(materialIdList)) {
                // Example: isProgress 1 with learnType 3 and taskId 9 calls
                // selectAllTimeByMaterial(null, 0, null, userId, turns, ids), reading the material
                // mapper; isProgress 0 passes trainingId, 3 and 9 unchanged to the job mapper.
                List<TrainingUserViewTimeVo> trainingViewList = this.selectAllTimeByMaterial(isProgress == 1 ? null : trainingId, isProgress == 1 ? 0 : learnType, isProgress == 1 ? null : taskId, userId, turns, materialIdList);
                if (!CollectionUtils.isEmpty(trainingViewList)) {
                    // toMap throws on duplicate keys, but selectAllTimeByMaterial has already
                    // merged its rows to one per material id, so each key appears once.
                    userViewMap = trainingViewList.stream().collect(Collectors.toMap(TrainingUserViewTime::getMaterialId, Function.identity()));
                }
                LambdaQueryWrapper<TrainingMaterial> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.in(TrainingMaterial::getId, materialIdList);
                // Ids are primary keys, so each material appears at most once and toMap cannot see
                // a duplicate; ids with no material row are simply absent from the map.
                List<TrainingMaterial> mateList = materialMapper.selectList(wrapper2);
                materialMap = mateList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
            }

            // Paper id to that user's submitted attempts; stays empty when there are no paper
            // attachments or no submissions.
            Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(paperIdList)) {
                // Maps learnType to the user-paper sourceType: 2 gives 3, 3 gives 4, 4 gives 5,
                // and any other value, including 0, 1 and 5, falls back to 1.
                int sourceType = 1;
                if (learnType == 2) {
                    sourceType = 3;
                } else if (learnType == 3) {
                    sourceType = 4;
                } else if (learnType == 4) {
                    sourceType = 5;
                }
                // The project id is only matched for sourceType 1 and the task only when taskId is
                // given, so for other source types a paper submitted under any project of that
                // source counts.
                LambdaQueryWrapper<TrainingUserPaper> wrapper3 = new LambdaQueryWrapper<>();
                wrapper3.eq(TrainingUserPaper::getUserId, userId)
                        .in(TrainingUserPaper::getTrainingPaperId, paperIdList)
                        .eq(TrainingUserPaper::getSourceType, sourceType)
                        .eq(sourceType == 1, TrainingUserPaper::getSourceProjectId, trainingId)
                        .eq(taskId != null, TrainingUserPaper::getSourceTaskId, taskId)
                        .isNotNull(TrainingUserPaper::getSubmitTime);
                List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(wrapper3);
                if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                    userPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                }
            }

            // Each entry starts as unfinished with zero views and zero rate; attachments that have
            // no data, or neither a material nor a paper id, keep these defaults with only
            // attachId set.
            TrainingUserViewTimeVo vo = null;
            for (TrainingChapterAttach trainingChapterAttach : trainingChapterAttachList) {
                vo = new TrainingUserViewTimeVo();
                vo.setIsFinish(0);
                vo.setViewTimes(0);
                vo.setReadRate(BigDecimal.ZERO);
                vo.setAttachId(trainingChapterAttach.getId());
                if (trainingChapterAttach.getMaterialId() != null) {
                    vo.setMaterialId(trainingChapterAttach.getMaterialId());
                    //-------------------资料要求学习时长------------------start
                    TrainingMaterial material = materialMap.get(trainingChapterAttach.getMaterialId());
                    // Required study time: 30 by default; for a video with a duration, duration
                    // times finishRate / 100 rounded down (duration 600, finishRate 80 gives 480),
                    // or the full duration without finishRate; otherwise the material's finishTime
                    // when set. StringUtils.isEmpty on these non-string values is true only for
                    // null.
                    BigDecimal finishTime = new BigDecimal("30");
                    if (!ObjectUtils.isEmpty(material)) {
                        if (material.getIsVideo() != null && material.getIsVideo() == 1 && !StringUtils.isEmpty(material.getDuration())) {
                            finishTime = new BigDecimal(material.getDuration().toString());
                            if (!StringUtils.isEmpty(material.getFinishRate())) {
                                finishTime = finishTime.multiply(material.getFinishRate()).divide(new BigDecimal("100"), 0, BigDecimal.ROUND_DOWN);
                            }
                        } else {
                            if (material.getFinishTime() != null) {
                                finishTime = new BigDecimal(material.getFinishTime().toString());
                            }
                        }
                    }
                    //-------------------资料要求学习时长------------------end
                    TrainingUserViewTimeVo userViewTimes = userViewMap.get(trainingChapterAttach.getMaterialId());

                    // Skipped when the user has no merged view row for this material, leaving the
                    // zero defaults in place.
                    if (!ObjectUtils.isEmpty(userViewTimes) && userViewTimes.getMaterialId() != null) {
                        BigDecimal viewTime = new BigDecimal(userViewTimes.getViewTimes().toString());
                        // A rate of 1 is the fallback for a non-positive finish time; any viewTime
                        // then also satisfies viewTime >= finishTime, so the read rate is 1.
                        BigDecimal rate = BigDecimal.ONE;
                        // Example: viewTime 240 against finishTime 480 gives 0.50, kept to two
                        // decimals rounding down; 479 against 480 gives 0.99, not 1.00.
                        if (finishTime.compareTo(BigDecimal.ZERO) > 0) {
                            rate = viewTime.divide(finishTime, 2, BigDecimal.ROUND_DOWN);
                        }
                        vo.setViewTimes(viewTime.intValue());
                        // Reaching or passing the finish time caps the rate at exactly 1, so
                        // values above 1 are never reported.
                        vo.setReadRate(viewTime.compareTo(finishTime) >= 0 ? BigDecimal.ONE : rate);
                        // readTimes is the remaining study time: 480 required and 240 viewed
                        // leaves 240; it is 0 once the requirement is met.
                        vo.setReadTimes(viewTime.compareTo(finishTime) >= 0 ? 0 : finishTime.subtract(viewTime).intValue());
                        if (viewTime.compareTo(finishTime) >= 0) {
                            vo.setIsFinish(1);
                        } else {
                            vo.setIsFinish(0);
                        }
                        // Dates come from the first row of the merged group that
                        // selectAllTimeByMaterial kept as representative.
                        vo.setStartDate(userViewTimes.getStartDate());
                        vo.setEndDate(userViewTimes.getEndDate());
                    }
                } else if (trainingChapterAttach.getPaperId() != null) {
                    vo.setPaperId(trainingChapterAttach.getPaperId());
                    List<TrainingUserPaper> trainingUserPaperList = userPaperMap.get(trainingChapterAttach.getPaperId());
                    // Any submitted attempt marks the paper finished with full rate; view count
                    // stays 0 for papers.
                    if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                        vo.setIsFinish(1);
                        vo.setViewTimes(0);
                        vo.setReadRate(BigDecimal.ONE);
                        // Across all attempts, startDate becomes the earliest updateTime and
                        // endDate the latest submitTime; attempts with a null value for either
                        // field are ignored for that field.
                        Date startDate = null;
                        Date endDate = null;
                        for (TrainingUserPaper userPaper : trainingUserPaperList) {
                            if (userPaper.getUpdateTime() != null) {
                                if (startDate != null) {
                                    if (startDate.after(userPaper.getUpdateTime())) {
                                        startDate = userPaper.getUpdateTime();
                                    }
                                } else {
                                    startDate = userPaper.getUpdateTime();
                                }
                            }
                            if (userPaper.getSubmitTime() != null) {
                                if (endDate != null) {
                                    if (endDate.before(userPaper.getSubmitTime())) {
                                        endDate = userPaper.getSubmitTime();
                                    }
                                } else {
                                    endDate = userPaper.getSubmitTime();
                                }
                            }
                        }
                        vo.setStartDate(startDate);
                        vo.setEndDate(endDate);
                    }
                }
                // Every attachment produces exactly one entry, so the result size equals the
                // number of live attachments.
                list.add(vo);
            }
        }
        // Empty when the training has no live attachments.
        return list;
    }

    @Override
    public void postData(String beginDate, Integer dayUserIds, Integer dayGroupIds) {
        DataStatisticMo mo = new DataStatisticMo();
        mo.setModule(DataStatisticModule.TRAINING);
        // beginDate must be in yyyy-MM-dd form; any other text makes LocalDate.parse throw
        // DateTimeParseException before anything is posted.
        mo.setDate(LocalDate.parse(beginDate, DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        mo.setNewUserCount(dayUserIds);
        mo.setNewEnterpriseCount(dayGroupIds);
        dataStatisticApi.postData(mo);
    }

    /**
     * 查询看课数量和人员列表
     *
     * @param trainingIdList
     * @param user
     * @return
     */
    @Override
    public Map<Integer, TrainingDataShowVo> selectTrainNumberContent(List<Integer> trainingIdList, Users user) {
        Map<Integer, TrainingDataShowVo> trainingMap = new HashMap<>();
        // A null or empty id list returns an empty map without touching the database.
        if (!CollectionUtils.isEmpty(trainingIdList)) {
            List<Integer> materialIdList = new ArrayList<>();
            List<Integer> paperIdList = new ArrayList<>();
            LambdaQueryWrapper<TrainingChapterAttach> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingChapterAttach::getTrainingId, trainingIdList)
                    .eq(TrainingChapterAttach::getIsDel, 0);
            List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper1);
            Map<Integer, List<TrainingChapterAttach>> attachMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingChapterAttachList)) {
                // Groups attachments by training so each training's chapters are found by one map
                // lookup in the loop below.
                attachMap = trainingChapterAttachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));
                for (TrainingChapterAttach trainingChapterAttach : trainingChapterAttachList) {
                    if (trainingChapterAttach.getMaterialId() != null) {
                        materialIdList.add(trainingChapterAttach.getMaterialId());
                    } else if (trainingChapterAttach.getPaperId() != null) {
                        paperIdList.add(trainingChapterAttach.getPaperId());
                    }
                }
            }
            Map<Integer, List<TrainingUserViewTimeTraining>> userViewTimeMap = new HashMap<>();
            // One query fetches training-type view rows for the user's enterprise and all
            // requested trainings, then groups them by training id.
            List<TrainingUserViewTimeTraining> userViewTimeList = trainingUserViewTimeTrainingMapper.selectUserTrainingByTrainingType(user.getGroupId(), trainingIdList);
            if (!CollectionUtils.isEmpty(userViewTimeList)) {
                userViewTimeMap = userViewTimeList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getTrainingId));
            }
            Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(paperIdList)) {
                LambdaQueryWrapper<TrainingUserPaper> wrapper2 = new LambdaQueryWrapper<>();
                // When the user has no groupId the enterprise condition is dropped and papers from
                // every enterprise match. The query is not limited to these trainings, so the loop
                // below matches each attempt to its training by sourceProjectId.
                wrapper2.eq(user.getGroupId() != null, TrainingUserPaper::getEnterpriseId, user.getGroupId())
                        .in(TrainingUserPaper::getTrainingPaperId, paperIdList)
                        .eq(TrainingUserPaper::getSourceType, 1)
                        .isNotNull(TrainingUserPaper::getSubmitTime);
                List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(wrapper2);
                if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                    userPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                }
            }
            //课程关联用户
            Map<Integer, List<Integer>> trainingUsersMap = resourceSinglePermissionService.getUserIdMapByTrainIdList(trainingIdList, user.getGroupId());
            TrainingDataShowVo trainingDataShowVo = null;
            List<Integer> userIdList = null;
            List<Integer> paperUserIdList = null;
            for (Integer trainingId : trainingIdList) {
//               统计课程关联附件数量和试卷数量
                trainingDataShowVo = new TrainingDataShowVo();
                // Reset for each training: it first collects paper takers, then view users are
                // added, and it ends as the viewer list.
                userIdList = new ArrayList<>();
                List<Integer> userIds = trainingUsersMap.get(trainingId);
                List<TrainingChapterAttach> trainingChapterAttaches = attachMap.get(trainingId);
                int attachNum = 0;
                int paperUserNum = 0;
                //附件对应学习试卷人员
                if (!CollectionUtils.isEmpty(trainingChapterAttaches)) {
                    attachNum = trainingChapterAttaches.size();
                    // Only attachments with a paper id contribute, so paperIdList can be empty
                    // even when attachNum is positive.
                    List<Integer> paperIds = trainingChapterAttaches.stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).collect(Collectors.toList());
                    trainingDataShowVo.setPaperIdList(paperIds);
                    if (!CollectionUtils.isEmpty(paperIds)) {
                        for (Integer paperId : paperIds) {
                            List<TrainingUserPaper> trainingUserPaperList = userPaperMap.get(paperId);
                            if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                                for (TrainingUserPaper trainingUserPaper : trainingUserPaperList) {
                                    // A paper reused in several trainings has attempts from all of
                                    // them, so only attempts whose sourceProjectId is this
                                    // training are taken.
                                    if (trainingUserPaper.getSourceProjectId() != null && trainingUserPaper.getSourceProjectId().equals(trainingId)
                                            && trainingUserPaper.getUserId() != null) {
                                        userIdList.add(trainingUserPaper.getUserId());
                                    }
                                }
                            }
                        }
                        // paperUserIdList and paperUserNum are set only when at least one attempt
                        // matched; otherwise the entry keeps a null paper list and a count of 0.
                        if (!CollectionUtils.isEmpty(userIdList)) {
                            paperUserIdList = new ArrayList<>();
                            userIdList = userIdList.stream().distinct().collect(Collectors.toList());
                            //试卷量只统计阅读人员范围内的人
                            if (!CollectionUtils.isEmpty(userIds)) {
                                // Example: paper takers [5, 7] with permitted users [5, 9] leave
                                // [5], so paperUserNum is 1.
                                userIdList.retainAll(userIds);
                            }
                            // Copied into a new list because userIdList keeps growing with view
                            // users below, and the paper list must not change with it.
                            paperUserIdList.addAll(userIdList);
                            trainingDataShowVo.setPaperUserIdList(paperUserIdList);
                            paperUserNum = userIdList.size();
                        }
                    }
                }
                List<TrainingUserViewTimeTraining> trainingUserViewTimeList = userViewTimeMap.get(trainingId);
                if (!CollectionUtils.isEmpty(trainingUserViewTimeList)) {
                    List<Integer> viewUserIds = trainingUserViewTimeList.stream().map(TrainingUserViewTime::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    // Continuing the example, view users [7, 9] make the list [5, 7, 9]; the
                    // permission filter below keeps [5, 9] and viewerNum becomes 2.
                    userIdList.addAll(viewUserIds);
                }
                // userIdList on the result is the permitted users list as returned by the
                // permission service, which may be null.
                trainingDataShowVo.setUserIdList(userIds);
                if (!CollectionUtils.isEmpty(userIds)) {
                    userIdList.retainAll(userIds);
                }
                // Repeated de-duplication is needed because a user can be both a paper taker and a
                // viewer.
                if (!CollectionUtils.isEmpty(userIdList)) {
                    userIdList = userIdList.stream().distinct().collect(Collectors.toList());
                }
                trainingDataShowVo.setAttachNum(attachNum);
                trainingDataShowVo.setViewerIdList(userIdList);
                if (!CollectionUtils.isEmpty(userIdList)) {
                    trainingDataShowVo.setViewerNum(userIdList.size());
                } else {
                    trainingDataShowVo.setViewerNum(0);
                }
                trainingDataShowVo.setPaperUserNum(paperUserNum);
                trainingMap.put(trainingId, trainingDataShowVo);
            }
        }
        return trainingMap;
    }

    /**
     * 查询看课数量
     *
     * @param trainingIdList
     * @param user
     * @return
     */
    @Override
    public Map<Integer, TrainingDataShowVo> selectTrainNumberList(List<Integer> trainingIdList, Users user) {
        Map<Integer, TrainingDataShowVo> trainingMap = new HashMap<>();
        // Null or empty input and ids that match no trainings both return an empty map.
        if (CollectionUtils.isEmpty(trainingIdList)) {
            return trainingMap;
        }
        List<Training> trainingList = trainingMapper.selectBatchIds(trainingIdList);
        if (CollectionUtils.isEmpty(trainingList)) {
            return trainingMap;
        }
        LambdaQueryWrapper<TrainingChapterAttach> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.in(TrainingChapterAttach::getTrainingId, trainingIdList)
                .eq(TrainingChapterAttach::getIsDel, 0);
        List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper1);
        Map<Integer, List<TrainingChapterAttach>> attachMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(trainingChapterAttachList)) {
            // Attachments of trainings not found by selectBatchIds are loaded too but never read,
            // because the loop walks the found trainings.
            attachMap = trainingChapterAttachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));
        }
        TrainingDataShowVo trainingDataShowVo = null;
        for (Training training : trainingList) {
//            统计课程关联附件数量
            trainingDataShowVo = new TrainingDataShowVo();
            List<TrainingChapterAttach> trainingChapterAttaches = attachMap.get(training.getId());
            int attachNum = 0;
            if (!CollectionUtils.isEmpty(trainingChapterAttaches)) {
                attachNum = trainingChapterAttaches.size();
            }
            trainingDataShowVo.setAttachNum(attachNum);
            // May be null when the training's viewCount column is null; no default is applied
            // here.
            trainingDataShowVo.setViewerNum(training.getViewCount());
            trainingMap.put(training.getId(), trainingDataShowVo);
        }
        return trainingMap;
    }

    /**
     * 计算课程的阅读量和人员
     *
     * @param trainingId
     * @param user
     * @return
     */
    @Override
    public TrainingDataShowVo selectTrainingNumber(Integer trainingId, Users user) {
        TrainingDataShowVo trainingDataShowVo = new TrainingDataShowVo();
        List<Integer> materialIdList = new ArrayList<>();
        List<Integer> paperIdList = new ArrayList<>();
        LambdaQueryWrapper<TrainingChapterAttach> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingChapterAttach::getTrainingId, trainingId)
                .eq(TrainingChapterAttach::getIsDel, 0);
        List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(trainingChapterAttachList)) {
            for (TrainingChapterAttach trainingChapterAttach : trainingChapterAttachList) {
                if (trainingChapterAttach.getMaterialId() != null) {
                    materialIdList.add(trainingChapterAttach.getMaterialId());
                } else if (trainingChapterAttach.getPaperId() != null) {
                    paperIdList.add(trainingChapterAttach.getPaperId());
                }
            }
            // Counts every live attachment, including ones with neither a material nor a paper id.
            trainingDataShowVo.setAttachNum(trainingChapterAttachList.size());
            trainingDataShowVo.setPaperIdList(paperIdList);
        }
        Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(paperIdList)) {
            LambdaQueryWrapper<TrainingUserPaper> wrapper2 = new LambdaQueryWrapper<>();
            // Unlike selectTrainNumberContent, the training match is done in the query through
            // sourceProjectId, so no per-attempt check is needed afterwards.
            wrapper2.eq(user.getGroupId() != null, TrainingUserPaper::getEnterpriseId, user.getGroupId())
                    .in(TrainingUserPaper::getTrainingPaperId, paperIdList)
                    .eq(TrainingUserPaper::getSourceType, 1)
                    .eq(TrainingUserPaper::getSourceProjectId, trainingId)
                    .isNotNull(TrainingUserPaper::getSubmitTime);
            List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(wrapper2);
            if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                userPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
            }
        }
        // Starts as the paper takers and is later extended to the full viewer list, so it is
        // shared by both results.
        List<Integer> userIdList = new ArrayList<>();
        List<Integer> paperUserIdList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(paperIdList)) {
            for (Integer paperId : paperIdList) {
                List<TrainingUserPaper> trainingUserPaperList = userPaperMap.get(paperId);
                if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                    for (TrainingUserPaper trainingUserPaper : trainingUserPaperList) {
                        if (trainingUserPaper.getUserId() != null) {
                            userIdList.add(trainingUserPaper.getUserId());
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(userIdList)) {
                userIdList = userIdList.stream().distinct().collect(Collectors.toList());
                // paperUserIdList is a separate copy, so adding view users to userIdList later
                // does not change the paper takers.
                paperUserIdList.addAll(userIdList);
            }
        }
        // Always set, so callers see an empty list and a count of 0 rather than null when nobody
        // submitted.
        trainingDataShowVo.setPaperUserIdList(paperUserIdList);
        trainingDataShowVo.setPaperUserNum(paperUserIdList.size());
        // The last argument 1 is passed to the mapper as given. Its returned user ids are appended
        // to the paper takers and the combined list is de-duplicated.
        List<Integer> usersList = trainingUserViewTimeTrainingMapper.selectDistinctUserByTimes(user.getGroupId(), trainingId, 1);
        if (!CollectionUtils.isEmpty(usersList)) {
            userIdList.addAll(usersList);
            userIdList = userIdList.stream().distinct().collect(Collectors.toList());
        }
        trainingDataShowVo.setViewerIdList(userIdList);
        if (!CollectionUtils.isEmpty(userIdList)) {
            trainingDataShowVo.setViewerNum(userIdList.size());
        } else {
            trainingDataShowVo.setViewerNum(0);
        }
        return trainingDataShowVo;
    }

    @Override
    public Map<String, Object> isPaperStatus(TrainingPaper trainingPaper, TrainingExam trainingExam, List<TrainingUserPaper> userPapers) {
        int status = 0;
        BigDecimal score = BigDecimal.ZERO;
        int isWait = 1;
        if (!ObjectUtils.isEmpty(trainingPaper) && !CollectionUtils.isEmpty(userPapers)) {
            // The first attempt is the starting candidate even if its paperStatus is 1; any later
            // attempt with another status replaces such a candidate.
            TrainingUserPaper temp = userPapers.get(0);
            for (TrainingUserPaper userPaper : userPapers) {
                // Attempts with paperStatus 1 are never chosen over a candidate; they are skipped
                // entirely.
                if (userPaper.getPaperStatus() != 1) {
                    // A null or 1 scoreSelect keeps the attempt created last.
                    if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                        if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().after(temp.getCreateTime())) {
                            temp = userPaper;
                        }
                    } else {
                        // scoreSelect 0 keeps the highest score, compared after truncation to int,
                        // so scores 85.9 and 85.2 tie and the earlier attempt in the list stays.
                        if (trainingPaper.getScoreSelect() == 0) {
                            if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                temp = userPaper;
                            }
                        } else {
                            // scoreSelect 2 keeps the attempt created first; any other scoreSelect
                            // value leaves the first attempt as the candidate.
                            if (trainingPaper.getScoreSelect() == 2) {
                                if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().before(temp.getCreateTime())) {
                                    temp = userPaper;
                                }
                            }
                        }
                    }
                }
            }
            // Only a chosen attempt in paperStatus 2 is graded and reports its score; otherwise
            // the score stays 0 and status becomes 1.
            if (temp.getPaperStatus().equals(2)) {
                isWait = 0;
                score = temp.getScore();
            }
            if (isWait == 0) {
                // Pass score is 60 by default, or the exam score times passLine / 100 to two
                // decimals, with passLine defaulting to 60. Example: exam score 150 and passLine
                // 60 give 90.00, so a score of 85 gives status 3 and 90 gives status 2.
                BigDecimal passScore = new BigDecimal("60");
                if (!ObjectUtils.isEmpty(trainingExam) && !StringUtils.isEmpty(trainingExam.getScore())) {
                    passScore = trainingExam.getScore().multiply(new BigDecimal(StringUtils.isEmpty(trainingPaper.getPassLine()) ? 60 : trainingPaper.getPassLine())).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                }
                if (score.compareTo(passScore) < 0) {
                    status = 3;
                } else {
                    status = 2;
                }
            } else {
                status = 1;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("score", score);
        return map;
    }

    /**
     * 查询是否完成该课程
     *
     * @param trainingId
     * @param userId
     * @return
     */
    @Override
    public Map<String, Object> selectIsFinishTraining(Integer trainingId, Integer userId, Map<Integer, List<TrainingUserViewTimeVo>> viewMap, Map<Integer, List<TrainingUserViewTimeVo>> materialViewMap, Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap, Map<Integer, TrainingMaterial> materialMap, Map<Integer, List<TrainingUserPaper>> userPaperMap) {
        Map<String, Object> map = new HashMap<>();
        int status = 0;
        int num = 0;
        int finishNum = 0;
        Date startDate = null;
        Date endDate = null;
        Date lastDate = null;
        BigDecimal useRate = BigDecimal.ZERO;
        BigDecimal studyTime = BigDecimal.ZERO;
        // viewMap is keyed by training id and may hold other users' rows, so the list is narrowed
        // to this user below.
        List<TrainingUserViewTimeVo> userViewTimeVos = viewMap.get(trainingId);
        if (!CollectionUtils.isEmpty(userViewTimeVos)) {
            userViewTimeVos = userViewTimeVos.stream().filter(e -> e.getUserId().compareTo(userId) == 0).collect(Collectors.toList());
        }
        List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMap.get(trainingId);
        if (!CollectionUtils.isEmpty(trainingChapterAttachList)) {
            for (TrainingChapterAttach trainingChapterAttach : trainingChapterAttachList) {
                // num counts every attachment, so attachments without a material or paper id still
                // lower studyRate and block status 2.
                num++;
                if (trainingChapterAttach.getMaterialId() != null) {
                    // Material attachments score nothing unless the user has view rows in viewMap
                    // for this training, even if materialViewMap has rows for the material.
                    if (!CollectionUtils.isEmpty(userViewTimeVos)) {
                        TrainingMaterial material = materialMap.get(trainingChapterAttach.getMaterialId());
                        if (!ObjectUtils.isEmpty(material)) {
                            BigDecimal finishTime = new BigDecimal("30");
                            if (!StringUtils.isEmpty(material.getIsVideo()) && material.getIsVideo() == 1) {
                                // Unlike selectlearnProgress, a video here needs a duration.
                                // Without a finishRate the whole duration is needed, and a
                                // non-video without finishTime keeps the 30 default.
                                finishTime = new BigDecimal(material.getDuration().intValue());
                                if (material.getFinishRate() != null) {
                                    finishTime = finishTime.multiply(material.getFinishRate()).divide(new BigDecimal("100"), 0, BigDecimal.ROUND_DOWN);
                                }
                            } else if (material.getFinishTime() != null) {
                                finishTime = new BigDecimal(material.getFinishTime().intValue());
                            }
                            // materialViewMap is keyed by material id; each of this user's rows
                            // with a non-negative viewTime adds its own share to useRate and may
                            // add to finishNum.
                            List<TrainingUserViewTimeVo> userMaterialViewTimeVos = materialViewMap.get(material.getId());
                            if (!CollectionUtils.isEmpty(userMaterialViewTimeVos)) {
                                for (TrainingUserViewTimeVo userViewTimeVo : userMaterialViewTimeVos) {
                                    if (userViewTimeVo.getUserId().compareTo(userId) == 0 && userViewTimeVo.getViewTime() >= 0) {
                                        status = 1;
                                        // Example: finishTime 480 with viewTime 480 or more adds 1
                                        // and counts as finished; viewTime 240 adds 0.50 and does
                                        // not.
                                        if (finishTime.compareTo(new BigDecimal(userViewTimeVo.getViewTime())) <= 0) {
                                            finishNum++;
                                            useRate = useRate.add(BigDecimal.ONE);
                                        } else if (finishTime.compareTo(BigDecimal.ZERO) <= 0) {
                                            useRate = useRate.add(BigDecimal.ONE);
                                            finishNum++;
                                        } else {
                                            useRate = useRate.add(new BigDecimal(userViewTimeVo.getViewTime().toString()).divide(finishTime, 2, BigDecimal.ROUND_DOWN));
                                        }
                                    }
                                }
                            }
                            // studyTime sums viewTime from viewMap rows matching this user and
                            // material, while startDate and lastDate track the earliest startDate
                            // and latest endDate of those rows; StringUtils.isEmpty on a Date is a
                            // null check.
                            for (TrainingUserViewTimeVo userViewTimeVo : userViewTimeVos) {
                                if (userViewTimeVo.getUserId().compareTo(userId) == 0 && userViewTimeVo.getMaterialId().compareTo(trainingChapterAttach.getMaterialId()) == 0) {
                                    if (userViewTimeVo.getViewTime() >= 0) {
                                        studyTime = studyTime.add(new BigDecimal(userViewTimeVo.getViewTime().toString()));
                                        if (StringUtils.isEmpty(startDate)) {
                                            startDate = userViewTimeVo.getStartDate();
                                        } else {
                                            if (startDate.after(userViewTimeVo.getStartDate())) {
                                                startDate = userViewTimeVo.getStartDate();
                                            }
                                        }
                                        if (StringUtils.isEmpty(lastDate)) {
                                            lastDate = userViewTimeVo.getEndDate();
                                        } else {
                                            if (lastDate.before(userViewTimeVo.getEndDate())) {
                                                lastDate = userViewTimeVo.getEndDate();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (trainingChapterAttach.getPaperId() != null) {
                    // A paper is finished once for the user no matter how many attempts they have;
                    // its attempts also widen the date range, using updateTime as start and
                    // submitTime as latest activity, so those fields must be non-null.
                    List<TrainingUserPaper> trainingUserPaperList = userPaperMap.get(trainingChapterAttach.getPaperId());
                    if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                        int isNum = 0;
                        for (TrainingUserPaper trainingUserPaper : trainingUserPaperList) {
                            if (trainingUserPaper.getUserId() != null && trainingUserPaper.getUserId().compareTo(userId) == 0) {
                                status = 1;
                                isNum = 1;
                                if (StringUtils.isEmpty(startDate)) {
                                    startDate = trainingUserPaper.getUpdateTime();
                                } else {
                                    if (startDate.after(trainingUserPaper.getUpdateTime())) {
                                        startDate = trainingUserPaper.getUpdateTime();
                                    }
                                }
                                if (StringUtils.isEmpty(lastDate)) {
                                    lastDate = trainingUserPaper.getSubmitTime();
                                } else {
                                    if (lastDate.before(trainingUserPaper.getSubmitTime())) {
                                        lastDate = trainingUserPaper.getSubmitTime();
                                    }
                                }
                            }
                        }
                        if (isNum == 1) {
                            finishNum++;
                            useRate = useRate.add(BigDecimal.ONE);
                        }
                    }
                }
            }
        }
        // finishNum > 0 keeps a training with no attachments at status 0 or 1; endDate is reported
        // only when all attachments are finished.
        if (finishNum > 0 && num == finishNum) {
            status = 2;
            endDate = lastDate;
        }
        map.put("status", status);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("lastDate", lastDate);
        map.put("studyTime", studyTime);
        BigDecimal studyRate = BigDecimal.ZERO;
        // studyRate is useRate as a whole percentage, rounded down. Example: three attachments
        // scoring 1, 0.50 and 1 give 2.50 * 100 / 3 = 83.
        if (num > 0) {
            studyRate = useRate.multiply(new BigDecimal("100")).divide(new BigDecimal(num + ""), 0, BigDecimal.ROUND_DOWN);
        }
        map.put("studyRate", studyRate);
        return map;
    }

    /**
     * 查询培训配置
     *
     * @param user
     * @return
     */
    @Override
    public TrainingConfig getTrainingConfig(Users user) {
        TrainingConfig trainingConfig = new TrainingConfig();
        LambdaQueryWrapper<TrainingConfig> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingConfig::getEnterpriseId, user.getGroupId());
        List<TrainingConfig> trainingConfigList = trainingConfigMapper.selectList(wrapper);
        if (CollectionUtils.isEmpty(trainingConfigList)) {
            trainingConfig.setEnterpriseId(user.getGroupId());
            trainingConfig.setOpenUnlearnData(0);
            trainingConfig.setIsScreen(0);
            trainingConfigMapper.insert(trainingConfig);
        } else {
            trainingConfig = trainingConfigList.get(0);
        }
        return trainingConfig;
    }

    /**
     * 修改培训配置
     *
     * @param user
     * @param trainingConfig
     */
    @Override
    public void updateTrainingConfig(Users user, TrainingConfig trainingConfig) {
        // A user without a groupId changes nothing, since the config is keyed by enterprise.
        if (user.getGroupId() != null) {
            LambdaQueryWrapper<TrainingConfig> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingConfig::getEnterpriseId, user.getGroupId());
            List<TrainingConfig> trainingConfigList = trainingConfigMapper.selectList(wrapper);
            if (CollectionUtils.isEmpty(trainingConfigList)) {
                TrainingConfig config = new TrainingConfig();
                config.setEnterpriseId(user.getGroupId());
                // A new row takes the given values with null replaced by 0; an existing row is
                // only changed for fields given as non-null, so passing null leaves the stored
                // value as is.
                config.setOpenUnlearnData(trainingConfig.getOpenUnlearnData() == null ? 0 : trainingConfig.getOpenUnlearnData());
                config.setIsScreen(trainingConfig.getIsScreen() == null ? 0 : trainingConfig.getIsScreen());
                trainingConfigMapper.insert(config);
            } else {
                TrainingConfig config = trainingConfigList.get(0);
                if (trainingConfig.getOpenUnlearnData() != null) {
                    config.setOpenUnlearnData(trainingConfig.getOpenUnlearnData());
                }
                if (trainingConfig.getIsScreen() != null) {
                    config.setIsScreen(trainingConfig.getIsScreen());
                }
                // Updates the stored first row by its id; any further rows for the same enterprise
                // are left untouched.
                trainingConfigMapper.updateById(config);
            }
        }
    }

    @Override
    public TrainingUserViewTimeVo selectMaterialViewTime(Integer userId, Integer taskId, Integer learnType, Integer materialId, Integer turns) {
        TrainingUserViewTimeVo vo = null;
        List<TrainingUserViewTimeVo> list = new ArrayList<>();
        switch (learnType) {
            case 0:
                list = trainingUserViewTimeMaterialMapper.selectMaterialViewTime(userId, taskId, learnType, materialId, turns);
                break;
            case 1:
                list = trainingUserViewTimeTrainingMapper.selectMaterialViewTime(userId, taskId, learnType, materialId, turns);
                break;
            case 2:
                list = trainingUserViewTimeLearnMapper.selectMaterialViewTime(userId, taskId, learnType, materialId, turns);
                break;
            case 3:
                list = trainingUserViewTimeJobMapper.selectMaterialViewTime(userId, taskId, learnType, materialId, turns);
                break;
            case 4:
                list = trainingUserViewTimeCourseMapper.selectMaterialViewTime(userId, taskId, learnType, materialId, turns);
                break;
            case 5:
                list = trainingUserViewTimeCheckMapper.selectMaterialViewTime(userId, taskId, learnType, materialId, turns);
                break;
            default:
                break;
        }
        // Only the first row in the mapper's order is returned; the rest are dropped.
        if (!CollectionUtils.isEmpty(list)) {
            vo = list.get(0);
        }
        return vo;
    }

    /**
     * 查询每章节学习次数
     *
     * @param trainingId
     * @param learnType
     * @param taskId
     * @param userId
     * @param turns
     * @param materialIds
     * @return
     */
    @Override
    public List<TrainingUserViewTimeVo> selectAllTimeByMaterial(Integer trainingId, Integer learnType, Integer taskId, Integer userId, Integer turns, List<Integer> materialIds) {
        List<TrainingUserViewTimeVo> voList = new ArrayList<>();
        switch (learnType) {
            case 0:
                voList = trainingUserViewTimeMaterialMapper.selectAllTimeByMaterial(trainingId, learnType, taskId, userId, turns, materialIds);
                break;
            case 1:
                voList = trainingUserViewTimeTrainingMapper.selectAllTimeByMaterial(trainingId, learnType, taskId, userId, turns, materialIds);
                break;
            case 2:
                voList = trainingUserViewTimeLearnMapper.selectAllTimeByMaterial(trainingId, learnType, taskId, userId, turns, materialIds);
                break;
            case 3:
                voList = trainingUserViewTimeJobMapper.selectAllTimeByMaterial(trainingId, learnType, taskId, userId, turns, materialIds);
                break;
            case 4:
                voList = trainingUserViewTimeCourseMapper.selectAllTimeByMaterial(trainingId, learnType, taskId, userId, turns, materialIds);
                break;
            case 5:
                voList = trainingUserViewTimeCheckMapper.selectAllTimeByMaterial(trainingId, learnType, taskId, userId, turns, materialIds);
                break;
            default:
                break;
        }
        List<TrainingUserViewTimeVo> result = new ArrayList<>();
        // An unknown learnType leaves voList empty, so the result is empty too.
        Map<Integer, List<TrainingUserViewTimeVo>> map = voList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getMaterialId));
        for (Map.Entry<Integer, List<TrainingUserViewTimeVo>> entry : map.entrySet()) {
            List<TrainingUserViewTimeVo> viewTimeVos = entry.getValue();
            // The first row of each group is reused as the merged entry and its viewTimes
            // overwritten. Example: rows for material 7 with viewTimes 2 and 3 yield one entry
            // with 5. Result order follows HashMap iteration, not the input id order.
            TrainingUserViewTimeVo vo = viewTimeVos.get(0);
            vo.setViewTimes(viewTimeVos.stream().mapToInt(TrainingUserViewTimeVo::getViewTimes).sum());
            result.add(vo);
        }
        return result;
    }

    /**
     * 查询观看次数
     *
     * @param learnType
     * @param userIdList
     * @param materialIdList
     * @param trainingIdList
     * @param taskId
     * @return
     */
    @Override
    public List<TrainingUserViewTimeVo> selectViewTimeByUserId(@Param("learnType") Integer learnType, @Param("userIdList") List<Integer> userIdList, @Param("materialIdList") List<Integer> materialIdList, @Param("trainingIdList") List<Integer> trainingIdList, @Param("taskId") Integer taskId) {
        List<TrainingUserViewTimeVo> voList = new ArrayList<>();
        switch (learnType) {
            case 0:
                voList = trainingUserViewTimeMaterialMapper.selectViewTimeByUserId(learnType, userIdList, materialIdList, trainingIdList, taskId);
                break;
            case 1:
                voList = trainingUserViewTimeTrainingMapper.selectViewTimeByUserId(learnType, userIdList, materialIdList, trainingIdList, taskId);
                break;
            case 2:
                voList = trainingUserViewTimeLearnMapper.selectViewTimeByUserId(learnType, userIdList, materialIdList, trainingIdList, taskId);
                break;
            case 3:
                voList = trainingUserViewTimeJobMapper.selectViewTimeByUserId(learnType, userIdList, materialIdList, trainingIdList, taskId);
                break;
            case 4:
                voList = trainingUserViewTimeCourseMapper.selectViewTimeByUserId(learnType, userIdList, materialIdList, trainingIdList, taskId);
                break;
            case 5:
                voList = trainingUserViewTimeCheckMapper.selectViewTimeByUserId(learnType, userIdList, materialIdList, trainingIdList, taskId);
                break;
            default:
                break;
        }
        return voList;
    }

    /**
     * 查询单资料在看课系列学习次数
     *
     * @param userId
     * @param turns
     * @param trainingId
     * @param learnType
     * @param taskId
     * @return
     */
    @Override
    public List<TrainingUserViewTimeVo> selectViewTimeByUserMaterial(Integer userId, Integer turns, Integer trainingId, Integer learnType, Integer taskId) {
        List<TrainingUserViewTimeVo> voList = new ArrayList<>();
        switch (learnType) {
            case 0:
                voList = trainingUserViewTimeMaterialMapper.selectViewTimeByUserMaterial(userId, turns, trainingId, learnType, taskId);
                break;
            case 1:
                voList = trainingUserViewTimeTrainingMapper.selectViewTimeByUserMaterial(userId, turns, trainingId, learnType, taskId);
                break;
            case 2:
                voList = trainingUserViewTimeLearnMapper.selectViewTimeByUserMaterial(userId, turns, trainingId, learnType, taskId);
                break;
            case 3:
                voList = trainingUserViewTimeJobMapper.selectViewTimeByUserMaterial(userId, turns, trainingId, learnType, taskId);
                break;
            case 4:
                voList = trainingUserViewTimeCourseMapper.selectViewTimeByUserMaterial(userId, turns, trainingId, learnType, taskId);
                break;
            case 5:
                voList = trainingUserViewTimeCheckMapper.selectViewTimeByUserMaterial(userId, turns, trainingId, learnType, taskId);
                break;
            default:
                break;
        }
        return voList;
    }

    /**
     * 查询用户看到了哪一节
     *
     * @param user
     * @param trainingVo
     * @return
     */
    @Override
    public List<? extends TrainingUserViewTime> selectTrainingUserViewTimeList(Users user, TrainingsVo trainingVo) {
        List<? extends TrainingUserViewTime> trainingUserViewTimeList = new ArrayList<>();
        switch (trainingVo.getLearnType()) {
            case 1:
                LambdaQueryWrapper<TrainingUserViewTimeTraining> queryWrapper = new LambdaQueryWrapper<>();
                queryWrapper.eq(TrainingUserViewTime::getEnterpriseId, user.getGroupId())
                        .eq(TrainingUserViewTime::getUserId, user.getId())
                        .eq(TrainingUserViewTime::getTrainingId, trainingVo.getId())
                        .eq(TrainingUserViewTime::getLearnType, trainingVo.getLearnType())
                        .eq(trainingVo.getTaskId() != null, TrainingUserViewTime::getTaskId, trainingVo.getTaskId());
                trainingUserViewTimeList = trainingUserViewTimeTrainingMapper.selectList(queryWrapper);
                break;
            case 2:
                LambdaQueryWrapper<TrainingUserViewTimeLearn> queryWrapper1 = new LambdaQueryWrapper<>();
                queryWrapper1.eq(TrainingUserViewTime::getEnterpriseId, user.getGroupId())
                        .eq(TrainingUserViewTime::getUserId, user.getId())
                        .eq(TrainingUserViewTime::getTrainingId, trainingVo.getId())
                        .eq(TrainingUserViewTime::getLearnType, trainingVo.getLearnType())
                        .eq(trainingVo.getTaskId() != null, TrainingUserViewTime::getTaskId, trainingVo.getTaskId());
                trainingUserViewTimeList = trainingUserViewTimeLearnMapper.selectList(queryWrapper1);
                break;
            case 3:
                LambdaQueryWrapper<TrainingUserViewTimeJob> queryWrapper2 = new LambdaQueryWrapper<>();
                queryWrapper2.eq(TrainingUserViewTime::getEnterpriseId, user.getGroupId())
                        .eq(TrainingUserViewTime::getUserId, user.getId())
                        .eq(TrainingUserViewTime::getTrainingId, trainingVo.getId())
                        .eq(TrainingUserViewTime::getLearnType, trainingVo.getLearnType())
                        .eq(trainingVo.getTaskId() != null, TrainingUserViewTime::getTaskId, trainingVo.getTaskId());
                trainingUserViewTimeList = trainingUserViewTimeJobMapper.selectList(queryWrapper2);
                break;
            case 4:
                LambdaQueryWrapper<TrainingUserViewTimeCourse> queryWrapper3 = new LambdaQueryWrapper<>();
                queryWrapper3.eq(TrainingUserViewTime::getEnterpriseId, user.getGroupId())
                        .eq(TrainingUserViewTime::getUserId, user.getId())
                        .eq(TrainingUserViewTime::getTrainingId, trainingVo.getId())
                        .eq(TrainingUserViewTime::getLearnType, trainingVo.getLearnType())
                        .eq(trainingVo.getTaskId() != null, TrainingUserViewTime::getTaskId, trainingVo.getTaskId())
                        .eq(trainingVo.getTurns() != null, TrainingUserViewTime::getTurns, trainingVo.getTurns());
                trainingUserViewTimeList = trainingUserViewTimeCourseMapper.selectList(queryWrapper3);
                break;
            case 5:
                LambdaQueryWrapper<TrainingUserViewTimeCheck> queryWrapper4 = new LambdaQueryWrapper<>();
                queryWrapper4.eq(TrainingUserViewTime::getEnterpriseId, user.getGroupId())
                        .eq(TrainingUserViewTime::getUserId, user.getId())
                        .eq(TrainingUserViewTime::getTrainingId, trainingVo.getId())
                        .eq(TrainingUserViewTime::getLearnType, trainingVo.getLearnType())
                        .eq(trainingVo.getTaskId() != null, TrainingUserViewTime::getTaskId, trainingVo.getTaskId());
                trainingUserViewTimeList = trainingUserViewTimeCheckMapper.selectList(queryWrapper4);
                break;
            default:
                break;
        }
        return trainingUserViewTimeList;
    }

    /**
     * 批量查询章节观看次数
     *
     * @param learnType
     * @param userId
     * @param materialIdList
     * @param trainingIdList
     * @param taskId
     * @param turns
     * @return
     */
    @Override
    public List<TrainingUserViewTimeVo> selectViewTimeByMaterial(Integer learnType, Integer userId, List<Integer> materialIdList, List<Integer> trainingIdList, Integer taskId, Integer turns) {
        List<TrainingUserViewTimeVo> voList = new ArrayList<>();
        switch (learnType) {
            case 0:
                voList = trainingUserViewTimeMaterialMapper.selectViewTimeByMaterial(learnType, userId, materialIdList, trainingIdList, taskId, turns);
                break;
            case 1:
                voList = trainingUserViewTimeTrainingMapper.selectViewTimeByMaterial(learnType, userId, materialIdList, trainingIdList, taskId, turns);
                break;
            case 2:
                voList = trainingUserViewTimeLearnMapper.selectViewTimeByMaterial(learnType, userId, materialIdList, trainingIdList, taskId, turns);
                break;
            case 3:
                voList = trainingUserViewTimeJobMapper.selectViewTimeByMaterial(learnType, userId, materialIdList, trainingIdList, taskId, turns);
                break;
            case 4:
                voList = trainingUserViewTimeCourseMapper.selectViewTimeByMaterial(learnType, userId, materialIdList, trainingIdList, taskId, turns);
                break;
            case 5:
                voList = trainingUserViewTimeCheckMapper.selectViewTimeByMaterial(learnType, userId, materialIdList, trainingIdList, taskId, turns);
                break;
            default:
                break;
        }
        return voList;
    }

    /**
     * 查询用户观看进度
     *
     * @param viewTime
     * @param user
     * @return
     */
    @Override
    public List<? extends TrainingUserViewTime> selectLastTime(TrainingUserViewTimeVo viewTime, Users user) {
        List<? extends TrainingUserViewTime> trainingUserViewTimeList = new ArrayList<>();
        switch (viewTime.getLearnType()) {
            case 0:
                LambdaQueryWrapper<TrainingUserViewTimeMaterial> queryWrapper = new LambdaQueryWrapper<>();
                queryWrapper.eq(TrainingUserViewTime::getUserId, user.getId())
                        .eq(!StringUtils.isEmpty(viewTime.getMaterialId()), TrainingUserViewTime::getMaterialId, viewTime.getMaterialId())
                        .eq(TrainingUserViewTime::getLearnType, viewTime.getLearnType())
                        .eq(TrainingUserViewTime::getTurns, viewTime.getTurns() == null ? 1 : viewTime.getTurns());
                queryWrapper.orderByDesc(TrainingUserViewTimeMaterial::getUpdateTime);
                trainingUserViewTimeList = trainingUserViewTimeMaterialMapper.selectList(queryWrapper);
                break;
            case 1:
                LambdaQueryWrapper<TrainingUserViewTimeTraining> queryWrapper1 = new LambdaQueryWrapper<>();
                queryWrapper1.eq(TrainingUserViewTime::getUserId, user.getId())
                        .eq(!StringUtils.isEmpty(viewTime.getMaterialId()), TrainingUserViewTime::getMaterialId, viewTime.getMaterialId())
                        .eq(TrainingUserViewTime::getLearnType, viewTime.getLearnType())
                        .eq(!StringUtils.isEmpty(viewTime.getTrainingId()), TrainingUserViewTime::getTrainingId, viewTime.getTrainingId())
                        .eq(!StringUtils.isEmpty(viewTime.getAttachId()), TrainingUserViewTime::getAttachId, viewTime.getAttachId())
                        .eq(!StringUtils.isEmpty(viewTime.getTaskId()), TrainingUserViewTime::getTaskId, viewTime.getTaskId());
                queryWrapper1.orderByDesc(TrainingUserViewTimeTraining::getUpdateTime);
                trainingUserViewTimeList = trainingUserViewTimeTrainingMapper.selectList(queryWrapper1);
                break;
            case 2:
                LambdaQueryWrapper<TrainingUserViewTimeLearn> queryWrapper2 = new LambdaQueryWrapper<>();
                queryWrapper2.eq(TrainingUserViewTime::getUserId, user.getId())
                        .eq(!StringUtils.isEmpty(viewTime.getMaterialId()), TrainingUserViewTime::getMaterialId, viewTime.getMaterialId())
                        .eq(TrainingUserViewTime::getLearnType, viewTime.getLearnType())
                        .eq(!StringUtils.isEmpty(viewTime.getTaskId()), TrainingUserViewTime::getTaskId, viewTime.getTaskId());
                queryWrapper2.orderByDesc(TrainingUserViewTimeLearn::getUpdateTime);
                trainingUserViewTimeList = trainingUserViewTimeLearnMapper.selectList(queryWrapper2);
                break;
            case 3:
                LambdaQueryWrapper<TrainingUserViewTimeJob> queryWrapper3 = new LambdaQueryWrapper<>();
                queryWrapper3.eq(TrainingUserViewTime::getUserId, user.getId())
                        .eq(!StringUtils.isEmpty(viewTime.getMaterialId()), TrainingUserViewTime::getMaterialId, viewTime.getMaterialId())
                        .eq(TrainingUserViewTime::getLearnType, viewTime.getLearnType())
                        .eq(!StringUtils.isEmpty(viewTime.getTaskId()), TrainingUserViewTime::getTaskId, viewTime.getTaskId());
                queryWrapper3.orderByDesc(TrainingUserViewTimeJob::getUpdateTime);
                trainingUserViewTimeList = trainingUserViewTimeJobMapper.selectList(queryWrapper3);
                break;
            case 4:
                LambdaQueryWrapper<TrainingUserViewTimeCourse> queryWrapper4 = new LambdaQueryWrapper<>();
                queryWrapper4.eq(TrainingUserViewTime::getUserId, user.getId())
                        .eq(!StringUtils.isEmpty(viewTime.getMaterialId()), TrainingUserViewTime::getMaterialId, viewTime.getMaterialId())
                        .eq(TrainingUserViewTime::getLearnType, viewTime.getLearnType())
                        .eq(TrainingUserViewTime::getTurns, viewTime.getTurns() == null ? 1 : viewTime.getTurns())
                        .eq(!StringUtils.isEmpty(viewTime.getTaskId()), TrainingUserViewTime::getTaskId, viewTime.getTaskId());
                queryWrapper4.orderByDesc(TrainingUserViewTimeCourse::getUpdateTime);
                trainingUserViewTimeList = trainingUserViewTimeCourseMapper.selectList(queryWrapper4);
                break;
            case 5:
                LambdaQueryWrapper<TrainingUserViewTimeCheck> queryWrapper5 = new LambdaQueryWrapper<>();
                queryWrapper5.eq(TrainingUserViewTime::getUserId, user.getId())
                        .eq(!StringUtils.isEmpty(viewTime.getMaterialId()), TrainingUserViewTime::getMaterialId, viewTime.getMaterialId())
                        .eq(TrainingUserViewTime::getLearnType, viewTime.getLearnType())
                        .eq(!StringUtils.isEmpty(viewTime.getTrainingId()), TrainingUserViewTime::getTrainingId, viewTime.getTrainingId())
                        .eq(!StringUtils.isEmpty(viewTime.getAttachId()), TrainingUserViewTime::getAttachId, viewTime.getAttachId())
                        .eq(!StringUtils.isEmpty(viewTime.getTaskId()), TrainingUserViewTime::getTaskId, viewTime.getTaskId());
                queryWrapper5.orderByDesc(TrainingUserViewTimeCheck::getUpdateTime);
                trainingUserViewTimeList = trainingUserViewTimeCheckMapper.selectList(queryWrapper5);
                break;
            default:
                break;
        }
        return trainingUserViewTimeList;
    }

    /**
     * 查询所有子层级资源分类iD
     *
     * @param materialTypeId
     * @return
     */
    @Override
    public List<Integer> selectChildIdList(Integer materialTypeId) {
        List<Integer> idList = new ArrayList<>();
        idList.add(materialTypeId);
        Map<Integer, List<TrainingMaterialType>> map = new HashMap<>();
        TrainingMaterialType trainingMaterialType = trainingMaterialTypeMapper.selectById(materialTypeId);
        if (!ObjectUtils.isEmpty(trainingMaterialType)) {
            // Descendants share the root's originId, or the type's own id when it has no origin,
            // so one query loads the whole subtree.
            Integer orginId = trainingMaterialType.getOriginId() == null ? materialTypeId : trainingMaterialType.getOriginId();
            LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
            // A type without an enterprise only sees other enterprise-less types, keeping
            // enterprise trees apart.
            if (trainingMaterialType.getEnterpriseId() != null) {
                wrapper1.eq(TrainingMaterialType::getEnterpriseId, trainingMaterialType.getEnterpriseId());
            } else {
                wrapper1.isNull(TrainingMaterialType::getEnterpriseId);
            }
            wrapper1.eq(TrainingMaterialType::getModuleType, trainingMaterialType.getModuleType())
                    .eq(TrainingMaterialType::getOriginId, orginId)
                    .isNotNull(TrainingMaterialType::getSourceId)
                    .orderByAsc(TrainingMaterialType::getSort)
                    .orderByAsc(TrainingMaterialType::getId);
            List<TrainingMaterialType> trainingMaterialTypeList = trainingMaterialTypeMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(trainingMaterialTypeList)) {
                // Groups the loaded types by sourceId, the parent link, so each parent's children
                // come from one map lookup in the order the query sorted them.
                map = trainingMaterialTypeList.stream().collect(Collectors.groupingBy(TrainingMaterialType::getSourceId));
            }
        }
        return fillChildTypeId(idList, map, materialTypeId);
    }

    /**
     * Appends every descendant of typeId to typeIds in place and returns the same list. The
     * sourceId links must form a tree; a type that leads back to an ancestor would recurse without
     * end.
     */
    private List<Integer> fillChildTypeId(List<Integer> typeIds, Map<Integer, List<TrainingMaterialType>> trainingMaterialTypeMap, Integer typeId) {
        List<TrainingMaterialType> list = trainingMaterialTypeMap.get(typeId);
        if (CollectionUtils.isEmpty(list)) {
            return typeIds;
        }
        for (TrainingMaterialType trainingMaterialType : list) {
            typeIds.add(trainingMaterialType.getId());
            fillChildTypeId(typeIds, trainingMaterialTypeMap, trainingMaterialType.getId());
        }
        return typeIds;
    }

    /**
     * 查询课程进度
     *
     * @param trainingId
     * @param userId
     * @param materialViewMap
     * @param trainingChapterAttachMap
     * @param materialMap
     * @param userPaperMap
     * @return
     */
    @Override
    public Map<String, Object> selectTrainingRate(Integer trainingId, Integer userId, Map<Integer, List<TrainingUserViewTimeVo>> materialViewMap, Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap, Map<Integer, TrainingMaterial> materialMap, Map<Integer, List<TrainingUserPaper>> userPaperMap) {
        Map<String, Object> map = new HashMap<>();
        int num = 0;
        BigDecimal useRate = BigDecimal.ZERO;
        List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMap.get(trainingId);
        if (!CollectionUtils.isEmpty(trainingChapterAttachList)) {
            for (TrainingChapterAttach trainingChapterAttach : trainingChapterAttachList) {
                num++;
                if (trainingChapterAttach.getMaterialId() != null) {
                    TrainingMaterial material = materialMap.get(trainingChapterAttach.getMaterialId());
                    if (!ObjectUtils.isEmpty(material)) {
                        BigDecimal finishTime = new BigDecimal("30");
                        if (!StringUtils.isEmpty(material.getIsVideo()) && material.getIsVideo() == 1) {
                            finishTime = new BigDecimal(material.getDuration().intValue());
                            if (material.getFinishRate() != null) {
                                finishTime = finishTime.multiply(material.getFinishRate()).divide(new BigDecimal("100"), 0, BigDecimal.ROUND_DOWN);
                            }
                        } else if (material.getFinishTime() != null) {
                            finishTime = new BigDecimal(material.getFinishTime().intValue());
                        }
                        List<TrainingUserViewTimeVo> userMaterialViewTimeVos = materialViewMap.get(material.getId());
                        if (!CollectionUtils.isEmpty(userMaterialViewTimeVos)) {
                            // Each of this user's rows with a non-negative viewTime adds its own
                            // share, so a material with two rows can add up to 2 to useRate.
                            for (TrainingUserViewTimeVo userViewTimeVo : userMaterialViewTimeVos) {
                                if (userViewTimeVo.getUserId().compareTo(userId) == 0 && userViewTimeVo.getViewTime() >= 0) {
                                    if (finishTime.compareTo(new BigDecimal(userViewTimeVo.getViewTime())) <= 0) {
                                        useRate = useRate.add(BigDecimal.ONE);
                                    } else if (finishTime.compareTo(BigDecimal.ZERO) <= 0) {
                                        useRate = useRate.add(BigDecimal.ONE);
                                    } else {
                                        useRate = useRate.add(new BigDecimal(userViewTimeVo.getViewTime().toString()).divide(finishTime, 2, BigDecimal.ROUND_DOWN));
                                    }
                                }
                            }
                        }
                    }
                } else if (trainingChapterAttach.getPaperId() != null) {
                    List<TrainingUserPaper> trainingUserPaperList = userPaperMap.get(trainingChapterAttach.getPaperId());
                    if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                        int isNum = 0;
                        for (TrainingUserPaper trainingUserPaper : trainingUserPaperList) {
                            if (trainingUserPaper.getUserId() != null && trainingUserPaper.getUserId().compareTo(userId) == 0) {
                                isNum = 1;
                            }
                        }
                        // A paper adds exactly 1 when the user has at least one attempt in
                        // userPaperMap, however many attempts there are.
                        if (isNum == 1) {
                            useRate = useRate.add(BigDecimal.ONE);
                        }
                    }
                }
            }
        }
        BigDecimal studyRate = BigDecimal.ZERO;
        if (num > 0) {
            // Example: four attachments scoring 1, 0.25, 0 and 1 give 2.25 * 100 / 4 = 56.
            studyRate = useRate.multiply(new BigDecimal("100")).divide(new BigDecimal(num + ""), 0, BigDecimal.ROUND_DOWN);
        }
        map.put("studyRate", studyRate);
        return map;
    }

    /**
     * 获取资料学习进度
     *
     * @param trainingMaterialIdList
     * @param user
     * @return
     */
    @Override
    public Map<Integer, BigDecimal> getMaterialsRate(List<Integer> trainingMaterialIdList, Users user) {
        List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(trainingMaterialIdList);
        Map<Integer, BigDecimal> materialRateMap = new HashMap<>();
        LambdaQueryWrapper<TrainingUserViewTimeMaterial> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingUserViewTime::getUserId, user.getId())
                .in(TrainingUserViewTime::getMaterialId, trainingMaterialIdList);
        List<TrainingUserViewTimeMaterial> trainingUserViewTimeMaterialList = trainingUserViewTimeMaterialMapper.selectList(wrapper);
        Map<Integer, List<TrainingUserViewTimeMaterial>> timeMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(trainingUserViewTimeMaterialList)) {
            timeMap = trainingUserViewTimeMaterialList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getMaterialId));
        }
        for (TrainingMaterial trainingMaterial : trainingMaterialList) {
            // 计算视频时长
            BigDecimal finishTime = new BigDecimal("30");
            if (!StringUtils.isEmpty(trainingMaterial.getIsVideo()) && trainingMaterial.getIsVideo() == 1) {
                finishTime = new BigDecimal(trainingMaterial.getDuration().intValue());
                if (trainingMaterial.getFinishRate() != null) {
                    finishTime = finishTime.multiply(trainingMaterial.getFinishRate()).divide(new BigDecimal("100"), 0, BigDecimal.ROUND_DOWN);
                }
            } else if (trainingMaterial.getFinishTime() != null) {
                finishTime = new BigDecimal(trainingMaterial.getFinishTime().intValue());
            }
            BigDecimal useRate = BigDecimal.ZERO;
            List<TrainingUserViewTimeMaterial> timeList = timeMap.get(trainingMaterial.getId());
            if (!CollectionUtils.isEmpty(timeList)) {
                // Only the first view row in query order is used, so with several rows for one
                // material the result depends on database order. Example: finishTime 480 and
                // viewTime 120 give 0.25.
                TrainingUserViewTimeMaterial trainingUserViewTimeMaterial = timeList.get(0);
                if (finishTime.compareTo(new BigDecimal(trainingUserViewTimeMaterial.getViewTime())) <= 0) {
                    useRate = BigDecimal.ONE;
                } else if (finishTime.compareTo(BigDecimal.ZERO) <= 0) {
                    useRate = BigDecimal.ONE;
                } else {
                    useRate = new BigDecimal(trainingUserViewTimeMaterial.getViewTime().toString()).divide(finishTime, 2, BigDecimal.ROUND_DOWN);
                }
            }
            materialRateMap.put(trainingMaterial.getId(), useRate);
        }
        return materialRateMap;
    }

    /**
     * 获取资料学习人数
     *
     * @param trainingMaterialIdList
     * @param user
     * @return
     */
    @Override
    public Map<Integer, Integer> getMaterialStudyCount(List<Integer> trainingMaterialIdList, Users user) {
        Map<Integer, Integer> studyCountMap = new HashMap<>();
        LambdaQueryWrapper<TrainingUserViewTimeMaterial> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(user.getGroupId() != null, TrainingUserViewTime::getEnterpriseId, user.getGroupId())
                .in(TrainingUserViewTime::getMaterialId, trainingMaterialIdList);
        List<TrainingUserViewTimeMaterial> trainingUserViewTimeMaterialList = trainingUserViewTimeMaterialMapper.selectList(wrapper);
        Map<Integer, List<TrainingUserViewTimeMaterial>> timeMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(trainingUserViewTimeMaterialList)) {
            timeMap = trainingUserViewTimeMaterialList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getMaterialId));
        }
        for (Integer materialId : trainingMaterialIdList) {
            List<TrainingUserViewTimeMaterial> trainingUserViewTimeMaterials = timeMap.get(materialId);
            Integer count = 0;
            if (!CollectionUtils.isEmpty(trainingUserViewTimeMaterials)) {
                // distinct keeps one null among the user ids, so rows without a userId add at most
                // one to the count.
                List<Integer> userIds = trainingUserViewTimeMaterials.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList());
                count = userIds.size();
            }
            studyCountMap.put(materialId, count);
        }
        return studyCountMap;
    }
}
