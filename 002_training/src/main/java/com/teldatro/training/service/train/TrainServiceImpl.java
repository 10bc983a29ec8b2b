/*
 * Manages trainings: ordered chapters of study materials and exam papers, each training paired
 * with a resource record, its own attachments and lecturers, and per-user learning progress.
 * Create and update write the training row first, then its resource entry, then chapters with
 * their material and paper links, then the training's own attachments and lecturers; update clears
 * the old chapter rows before writing new ones. Read paths load chapters and their items in a few
 * bulk queries, group them by id in memory and build nested view objects, working out completion
 * status, lock state and total time along the way. Reporting methods merge view-time rows with
 * exam records to count learners and to bucket how long completions took.
 */
package com.teldatro.training.service.train;

import cn.hutool.core.map.MapUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersOrgIdsAndTagsPojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.domain.UnitDO;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.event.EventHelper;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingLecturerLevelMapper;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialAttachMapper;
import com.teldatro.training.mapper.TrainingMaterialCommentMapper;
import com.teldatro.training.mapper.TrainingMaterialLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingUserLastViewMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeTrainingMapper;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingLecturerLevel;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialAttach;
import com.teldatro.training.model.TrainingMaterialComment;
import com.teldatro.training.model.TrainingMaterialLecturer;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.TrainingUserLastView;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingUserViewTimeTraining;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.bo.ResourceUpdateBo;
import com.teldatro.training.model.bo.UserTrainingStatusBo;
import com.teldatro.training.model.view.ResourcesVo;
import com.teldatro.training.param.material.MaterialBatchUpdatePermissionParam;
import com.teldatro.training.param.train.TrainBatchUpdateShareableParam;
import com.teldatro.training.request.DeptStudyTrainingOverviewReq;
import com.teldatro.training.response.DeptFinishLessonOverviewResponse;
import com.teldatro.training.response.DeptLessonOverviewResponse;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.IDimensionSummarizeService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.material.MaterialService;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.service.resource.ResourceSinglePermissionService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingChapterAttachVo;
import com.teldatro.training.vo.TrainingChapterVo;
import com.teldatro.training.vo.TrainingLecturerVo;
import com.teldatro.training.vo.TrainingMaterialVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import com.teldatro.training.vo.TrainingsVo;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Spring service bean whose only state is injected collaborators, so one instance serves every
 * request and each method works only on its arguments and the database.
 */
@Service
public class TrainServiceImpl implements TrainService {

    private static final Logger log = LoggerFactory.getLogger(TrainServiceImpl.class);

    /**
     * Remote organization service, used only to turn organization ids into user ids for the
     * department overview.
     */
    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingChapterMapper trainingChapterMapper;
    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;
    @Autowired
    private TrainingAndMaterialMapper trainingAndMaterialMapper;
    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;
    @Autowired
    private TrainingMaterialAttachMapper trainingMaterialAttachMapper;
    @Autowired
    private TrainingMaterialLecturerMapper trainingMaterialLecturerMapper;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    @Autowired
    private TrainingLecturerMapper trainingLecturerMapper;
    @Autowired
    private TrainingLecturerLevelMapper trainingLecturerLevelMapper;
    /**
     * Every training has a companion resource row keyed by the training id and resource kind 8;
     * this service creates, updates and looks up that row.
     */
    @Autowired
    private ResourceService resourceService;
    @Autowired
    private UserUtilService userUtilService;
    @Autowired
    private TrainingCommonService trainingCommonService;
    @Autowired
    private ResourceSinglePermissionService resourceSinglePermissionService;
    @Autowired
    private TrainingMaterialCommentMapper trainingMaterialCommentMapper;
    /**
     * Holds each user's last-studied position in a training, read to mark the item the learner
     * should resume from.
     */
    @Autowired
    private TrainingUserLastViewMapper trainingUserLastViewMapper;
    @Autowired
    private MaterialTypeService materialTypeService;
    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;
    @Autowired
    private MaterialService materialService;
    @Autowired
    private CommonRemoteService commonRemoteService;
    /**
     * Per-user view-time rows at training level; the overview reports read learner id, create
     * time, update time and finish time from it.
     */
    @Resource
    private TrainingUserViewTimeTrainingMapper trainingUserViewTimeTrainingMapper;
    /**
     * Decides which users of a given set have finished a given training; all three overview
     * reports take their finished count from it.
     */
    @Resource
    private IDimensionSummarizeService dimensionSummarizeService;

    @Override
    public void addTrainingTrain(TrainingsVo trainingsVo, Users user) {
        // Creation is skipped silently, with no error, when the request is empty or lists no
        // chapters.
        if (ObjectUtils.isEmpty(trainingsVo) || CollectionUtils.isEmpty(trainingsVo.getChapterVos())) {
            return;
        }
        // One timestamp is shared by the training's start and update times and by every chapter's
        // create time, so they match exactly.
        Date now = new Date();
        Training training = new Training();
        // Copies matching properties from the request; the fields set afterwards override whatever
        // the request carried for creator, times, view counter and enterprise.
        BeanUtils.copyProperties(trainingsVo, training);
        training.setCreator(user.getId());
        training.setStartTime(now);
        training.setUpdateTime(now);
        training.setUpdater(user.getId());
        training.setViewCount(0);
        // A status of 0 forces isUsing to 0 on both objects, because the training row reads it
        // from the entity while saveResourceContent reads it from the request. getStatus() is
        // dereferenced directly, so the request must carry a status.
        if (training.getStatus().equals(0)) {
            trainingsVo.setIsUsing(0);
            training.setIsUsing(0);
        }
        training.setEnterpriseId(user.getGroupId());
        // projectShow is fixed at 5 here and again in updateTrainingTrain, so the request cannot
        // choose it.
        training.setProjectShow(5);
        // The insert must come first: MyBatis-Plus fills the generated id back into the entity,
        // and every later row (resource, chapters, links, attachments, lecturers) is keyed by
        // training.getId().
        trainingMapper.insert(training);
        // The resource record points back to the training through objectId.
        TrainingResource trainingResource = new TrainingResource();
        trainingResource.setObjectId(training.getId());
        //保存资源内容
        saveResourceContent(trainingResource, trainingsVo);
        // 添加资料资源
        resourceService.addResource(trainingResource, user);
        //保存内容
        saveInsertContent(trainingsVo, user, now, training);
        //保存资料、附件
        saveInsertAttachAndLecturer(trainingsVo, user, training, now);
    }

    /**
     * Copies the shared display and permission fields from the request into a resource record;
     * used for both a new resource and the update of an existing one. fileType 8 is the resource
     * kind that getResource and saveResourceAddViewCount use for trainings elsewhere in this
     * class, and isDownload is always written as 1. The cover URL comes from the request's path
     * and the introduction from its description, so the request must already hold its final
     * isUsing and version values before this runs.
     */
    private void saveResourceContent(TrainingResource trainingResource, TrainingsVo training) {
        trainingResource.setShowName(training.getTitle());
        trainingResource.setFileType(8);
        trainingResource.setTypeId(training.getTrainingType());
        trainingResource.setIsUsing(training.getIsUsing());
        trainingResource.setCoverType(training.getCoverType());
        trainingResource.setCoverUrl(training.getPath());
        trainingResource.setIsShow(training.getIsShow());
        trainingResource.setReadType(training.getReadType());
        trainingResource.setShareable(training.getIsShare());
        trainingResource.setIsVisitorShare(training.getIsVisitorShare());
        trainingResource.setIsComment(training.getIsComment());
        trainingResource.setIsDownload(1);
        trainingResource.setVersion(training.getVersion());
        trainingResource.setIntroduction(training.getDescription());
        trainingResource.setReadSingleGroup(training.getReadSingleGroup());
    }

    /**
     * Stores the training's own attachments and lecturer links, both tagged with type 2 and
     * carrying the training id in materialId; getTrainingAttachAndLecturer reads them back by the
     * same type, while type 1 rows belong to single materials. Attachments are inserted one at a
     * time and the caller's objects are changed in place; lecturer links are collected and written
     * with one batch insert. A null or empty list skips that part.
     */
    private void saveInsertAttachAndLecturer(TrainingsVo trainingsVo, Users user, Training training, Date now) {
        List<TrainingMaterialAttach> attachList = trainingsVo.getTrainingMaterialAttachList();
        if (!CollectionUtils.isEmpty(attachList)) {
            for (TrainingMaterialAttach attach : attachList) {
                attach.setType(2);
                attach.setMaterialId(training.getId());
                attach.setEnterpriseId(user.getGroupId());
                attach.setCreateTime(now);
                trainingMaterialAttachMapper.insert(attach);
            }
        }
        List<TrainingLecturerVo> lecturerVoList = trainingsVo.getLecturerVoList();
        if (!CollectionUtils.isEmpty(lecturerVoList)) {
            List<TrainingMaterialLecturer> materialLecturerList = Lists.newArrayList();
            for (TrainingLecturerVo lecturerVo : lecturerVoList) {
                TrainingMaterialLecturer materialLecturer = new TrainingMaterialLecturer();
                materialLecturer.setType(2);
                materialLecturer.setMaterialId(training.getId());
                materialLecturer.setLecturerId(lecturerVo.getId());
                materialLecturer.setEnterpriseId(user.getGroupId());
                materialLecturer.setCreaterId(user.getId());
                // Each lecturer row takes its own time instead of the shared timestamp, so its
                // createTime can differ slightly from the attachments'.
                materialLecturer.setCreateTime(new Date());
                materialLecturerList.add(materialLecturer);
            }
            trainingMaterialLecturerMapper.insertList(materialLecturerList);
        }
    }

    /**
     * Chapters are inserted one by one because each insert yields the chapter id that its
     * attachments and material links need; those child rows are only collected into the two lists
     * and written with one batch insert each at the end. The batch inserts are skipped when
     * nothing was collected, for example when no chapter had items. Both create and update use
     * this, and on update it runs after the old rows were cleared.
     */
    private void saveInsertContent(TrainingsVo trainingsVo, Users user, Date now, Training training) {
        List<TrainingChapterAttach> chapterAttachList = new ArrayList<>();
        List<TrainingAndMaterial> andMaterialList = new ArrayList<>();
        for (TrainingChapterVo trainingChapterVo : trainingsVo.getChapterVos()) {
            TrainingChapter trainingChapter = saveTrainingChapter(now, training, trainingChapterVo);
            saveInsertContentAttach(user, training, trainingChapterVo, trainingChapter, chapterAttachList, andMaterialList);
        }
        if (!CollectionUtils.isEmpty(chapterAttachList)) {
            trainingChapterAttachMapper.insertList(chapterAttachList);
        }
        if (!CollectionUtils.isEmpty(andMaterialList)) {
            trainingAndMaterialMapper.insertList(andMaterialList);
        }
    }

    /**
     * Builds and inserts one chapter row and returns it with its generated id. A missing isLock
     * becomes 0. isTop is copied from the request, null as 0, only when the training itself is not
     * locked (isLock null or not 1); for a locked training every chapter is stored with isTop 0.
     * StringUtils.isEmpty on these Integer values is true only for null.
     */
    private TrainingChapter saveTrainingChapter(Date now, Training training, TrainingChapterVo trainingChapterVo) {
        TrainingChapter trainingChapter = new TrainingChapter();
        trainingChapter.setChapterSort(trainingChapterVo.getChapterSort());
        trainingChapter.setCreateTime(now);
        trainingChapter.setName(trainingChapterVo.getName());
        trainingChapter.setTrainingId(training.getId());
        trainingChapter.setIsLock(trainingChapterVo.getIsLock() == null ? 0 : trainingChapterVo.getIsLock());
        if (StringUtils.isEmpty(training.getIsLock()) || training.getIsLock() != 1) {
            trainingChapter.setIsTop(StringUtils.isEmpty(trainingChapterVo.getIsTop()) ? 0 : trainingChapterVo.getIsTop());
        } else {
            trainingChapter.setIsTop(0);
        }
        trainingChapterMapper.insert(trainingChapter);
        return trainingChapter;
    }

    /**
     * Turns each item of one chapter into a chapter-attach row and, for material items, a
     * training-material link; both are appended to the caller's lists rather than inserted here. A
     * material id takes precedence: when both ids are set only the material is looked up. The
     * attach row is kept only if the referenced material or paper exists, and an item with neither
     * id produces no attach row.
     */
    private void saveInsertContentAttach(Users user, Training training, TrainingChapterVo trainingChapterVo, TrainingChapter trainingChapter,
        List<TrainingChapterAttach> chapterAttachList, List<TrainingAndMaterial> andMaterialList) {
        if (CollectionUtils.isEmpty(trainingChapterVo.getAttachVoList())) {
            return;
        }
        for (TrainingChapterAttachVo attachVo : trainingChapterVo.getAttachVoList()) {
            TrainingChapterAttach trainingChapterAttach = new TrainingChapterAttach();
            trainingChapterAttach.setAttachSort(attachVo.getAttachSort());
            trainingChapterAttach.setCreateTime(new Date());
            trainingChapterAttach.setEnterpriseId(user.getGroupId());
            trainingChapterAttach.setTrainingId(training.getId());
            // Material items copy the material's path and name into the attach row, so the chapter
            // can show them without reading the material table.
            if (!StringUtils.isEmpty(attachVo.getMaterialId())) {
                TrainingMaterial trainingMaterial = trainingMaterialMapper.selectById(attachVo.getMaterialId());
                if (!StringUtils.isEmpty(trainingMaterial)) {
                    trainingChapterAttach.setMaterialId(attachVo.getMaterialId());
                    trainingChapterAttach.setChapterId(trainingChapter.getId());
                    trainingChapterAttach.setUrl(trainingMaterial.getMaterialPath());
                    trainingChapterAttach.setFileName(trainingMaterial.getMaterialName());
                    chapterAttachList.add(trainingChapterAttach);
                }
            } else if (!StringUtils.isEmpty(attachVo.getPaperId())) {
                TrainingPaper trainingPaper = trainingPaperMapper.selectById(attachVo.getPaperId());
                if (!StringUtils.isEmpty(trainingPaper)) {
                    trainingChapterAttach.setPaperId(attachVo.getPaperId());
                    trainingChapterAttach.setChapterId(trainingChapter.getId());
                    trainingChapterAttach.setFileName(trainingPaper.getTitle());
                    chapterAttachList.add(trainingChapterAttach);
                }
            }
            //保存培训内容与资料之间的关系
            if (!StringUtils.isEmpty(attachVo.getMaterialId())) {
                TrainingAndMaterial andMaterial = new TrainingAndMaterial();
                andMaterial.setMaterialId(attachVo.getMaterialId());
                andMaterial.setTrainingId(training.getId());
                andMaterial.setChapterId(trainingChapter.getId());
                andMaterial.setCreateTime(new Date());
                andMaterial.setCreater(user.getId());
                andMaterialList.add(andMaterial);
            }
        }
    }

    @Override
    public void updateTrainingTrain(TrainingsVo trainingsVo, Users user) {
        // Only an empty request is rejected here; unlike creation, an empty chapter list is not
        // checked.
        if (ObjectUtils.isEmpty(trainingsVo)) {
            return;
        }
        Date now = new Date();
        Training training = new Training();
        BeanUtils.copyProperties(trainingsVo, training);
        // Any non-zero status switches isUsing on for both the row and the request copy that feeds
        // the resource; a null or zero status leaves whatever isUsing the request carried.
        if (trainingsVo.getStatus() != null && !trainingsVo.getStatus().equals(0)) {
            trainingsVo.setIsUsing(1);
            training.setIsUsing(1);
        }
        training.setUpdateTime(now);
        training.setUpdater(user.getId());
        training.setEnterpriseId(user.getGroupId());
        // Each save raises the version: a request with no version becomes 2, otherwise it goes up
        // by one, e.g. 3 becomes 4. The new value is copied back into the request because
        // saveResourceContent writes the resource's version from there.
        training.setVersion(training.getVersion() == null ? 2 : training.getVersion() + 1);
        trainingsVo.setVersion(training.getVersion());
        training.setProjectShow(5);
        trainingMapper.updateById(training);
        //资源信息
        TrainingResource resource = resourceService.getResource(training.getId(), 8);
        TrainingResource trainingResource = new TrainingResource();
        Integer preTypeId = resource.getTypeId();
        trainingResource.setId(resource.getId());
        saveResourceContent(trainingResource, trainingsVo);
        //修改资源信息
        resourceService.updateResource(trainingResource, user);
        //保存内容
        saveUpdateContent(trainingsVo, user, now, training);
        //保存资料、附件
        saveUpdateAttachAndLecturer(trainingsVo, user, training, now);
        // 培训分类统计
        EventHelper.sendMaterialTypeStatCountEvent(this, preTypeId, trainingsVo.getTrainingType());
    }

    /**
     * The training's own attachments (type 2) are soft-deleted by setting isDel to 1, while its
     * lecturer links are removed outright; the insert path then writes the request's lists again.
     * That is why reads filter attachments on isDel = 0 but put no such filter on lecturer links.
     */
    private void saveUpdateAttachAndLecturer(TrainingsVo trainingsVo, Users user, Training training, Date now) {
        LambdaUpdateWrapper<TrainingMaterialAttach> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.eq(TrainingMaterialAttach::getMaterialId, training.getId())
            .eq(TrainingMaterialAttach::getType, 2)
            .set(TrainingMaterialAttach::getIsDel, 1);
        trainingMaterialAttachMapper.update(null, wrapper1);
        LambdaUpdateWrapper<TrainingMaterialLecturer> wrapper2 = new LambdaUpdateWrapper<>();
        wrapper2.eq(TrainingMaterialLecturer::getMaterialId, training.getId())
            .eq(TrainingMaterialLecturer::getType, 2);
        trainingMaterialLecturerMapper.delete(wrapper2);
        saveInsertAttachAndLecturer(trainingsVo, user, training, now);
    }

    /**
     * Clears the training's current content before re-inserting it: chapters and chapter items are
     * soft-deleted (isDel = 1) and material links are hard-deleted, all keyed on the training id.
     * Readers see only the new rows because every chapter and item query in this class filters on
     * isDel = 0. The order matters: clearing after the insert would hide the new rows too.
     */
    private void saveUpdateContent(TrainingsVo trainingsVo, Users user, Date now, Training training) {
        LambdaUpdateWrapper<TrainingChapter> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.eq(TrainingChapter::getTrainingId, training.getId()).set(TrainingChapter::getIsDel, 1);
        trainingChapterMapper.update(null, wrapper1);
        LambdaUpdateWrapper<TrainingChapterAttach> wrapper2 = new LambdaUpdateWrapper<>();
        wrapper2.eq(TrainingChapterAttach::getTrainingId, training.getId()).set(TrainingChapterAttach::getIsDel, 1);
        trainingChapterAttachMapper.update(null, wrapper2);
        LambdaUpdateWrapper<TrainingAndMaterial> wrapper3 = new LambdaUpdateWrapper<>();
        wrapper3.eq(TrainingAndMaterial::getTrainingId, training.getId());
        trainingAndMaterialMapper.delete(wrapper3);
        saveInsertContent(trainingsVo, user, now, training);
    }

    /**
     * Fills the caller's request object with the full editable detail of one training; if the id
     * matches no row the request is returned as given. types is set to 2 before attachments and
     * lecturers are loaded so that query picks the training's own rows. isUsing and version are
     * then taken from the resource record, overriding the values copied from the training row, and
     * the read-permission units (permission type 1) are attached.
     */
    @Override
    public TrainingsVo getTrainingTrainDetail(TrainingsVo trainingsVo, Users user) {
        Training training = trainingMapper.selectById(trainingsVo.getId());
        if (ObjectUtils.isEmpty(training)) {
            return trainingsVo;
        }
        BeanUtils.copyProperties(training, trainingsVo);
        trainingsVo.setTypes(2);
        if (trainingsVo.getTrainingType() != null) {
            // The type name is the whole category path resolved by materialTypeService, and is
            // looked up only when a type is set.
            trainingsVo.setTrainingTypeName(materialTypeService.getWholePathById(trainingsVo.getTrainingType()));
        }
        getTrainingsVo(trainingsVo);
        getTrainingAttachAndLecturer(trainingsVo);
        TrainingResource resource = resourceService.getByTrainId(trainingsVo.getId());
        trainingsVo.setIsUsing(resource.getIsUsing());
        trainingsVo.setVersion(resource.getVersion());
        List<UnitShowVo> readShow = resourceSinglePermissionService.getSingleUnitShowListByMaterial(resource.getId(), 1);
        trainingsVo.setReadSingleUnitShowList(readShow);
        return trainingsVo;
    }

    /**
     * Builds the chapter tree for the edit view with two queries, chapters ordered by chapterSort
     * and all of the training's items ordered by attachSort, then groups items by chapter id in
     * memory; groupingBy keeps the attachSort order inside each group. Materials are fetched with
     * one IN query. Chapters without items get an empty list, never null.
     */
    private void getTrainingsVo(TrainingsVo trainingsVo) {
        LambdaQueryWrapper<TrainingChapter> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingChapter::getTrainingId, trainingsVo.getId())
            .eq(TrainingChapter::getIsDel, 0)
            .orderByAsc(TrainingChapter::getChapterSort);
        List<TrainingChapter> trainingChapterList = trainingChapterMapper.selectList(wrapper1);
        LambdaQueryWrapper<TrainingChapterAttach> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingChapterAttach::getTrainingId, trainingsVo.getId())
            .eq(TrainingChapterAttach::getIsDel, 0)
            .orderByAsc(TrainingChapterAttach::getAttachSort);
        List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper2);
        Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap = trainingChapterAttachList.stream()
            .collect(Collectors.groupingBy(TrainingChapterAttach::getChapterId));
        List<Integer> materialIds = trainingChapterAttachList.stream().map(TrainingChapterAttach::getMaterialId).filter(Objects::nonNull).collect(Collectors.toList());
        Map<Integer, TrainingMaterial> trainingMaterialMap = Maps.newHashMap();
        Integer finishTime = 0;
        if (!CollectionUtils.isEmpty(materialIds)) {
            LambdaQueryWrapper<TrainingMaterial> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.in(TrainingMaterial::getId, materialIds);
            List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectList(wrapper3);
            if (!CollectionUtils.isEmpty(trainingMaterialList)) {
                // The total sums getMaterialTime over the material rows returned, so a material
                // linked in two chapters is counted once, since the IN query returns each row
                // once. Types 3 and 4 count their raw duration here, e.g. a duration of 600 adds
                // 600, even if getMaterialFinishTime would require less for completion.
                finishTime = trainingMaterialList.stream().mapToInt(this::getMaterialTime).sum();
                trainingMaterialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
            }
        }
        trainingsVo.setTotalTime(finishTime);
        List<TrainingChapterVo> trainingChapterVoList = Lists.newArrayList();
        if (!CollectionUtils.isEmpty(trainingChapterList)) {
            for (TrainingChapter trainingChapter : trainingChapterList) {
                TrainingChapterVo trainingChapterVo = new TrainingChapterVo();
                BeanUtils.copyProperties(trainingChapter, trainingChapterVo);
                List<TrainingChapterAttach> trainingChapterAttaches = trainingChapterAttachMap.get(trainingChapter.getId());
                List<TrainingChapterAttachVo> trainingChapterAttachVoList = Lists.newArrayList();
                if (!CollectionUtils.isEmpty(trainingChapterAttaches)) {
                    for (TrainingChapterAttach trainingChapterAttach : trainingChapterAttaches) {
                        TrainingChapterAttachVo trainingChapterAttachVo = new TrainingChapterAttachVo();
                        BeanUtils.copyProperties(trainingChapterAttach, trainingChapterAttachVo);
                        // Only material items get a file type and finish time; paper items keep
                        // what BeanUtils copied from the row.
                        if (trainingChapterAttach.getMaterialId() != null) {
                            TrainingMaterial trainingMaterial = trainingMaterialMap.get(trainingChapterAttach.getMaterialId());
                            if (!ObjectUtils.isEmpty(trainingMaterial)) {
                                trainingChapterAttachVo.setFileType(trainingMaterial.getFileType());
                                trainingChapterAttachVo.setFinishTime(getMaterialTime(trainingMaterial));
                            }
                        }
                        trainingChapterAttachVoList.add(trainingChapterAttachVo);
                    }
                }
                trainingChapterVo.setChapterAttachs(trainingChapterAttachVoList);
                trainingChapterVoList.add(trainingChapterVo);
            }
        }
        trainingsVo.setChapterVos(trainingChapterVoList);
    }

    /**
     * Time a material adds to the edit view's total: for file types 3 and 4 the stored duration,
     * otherwise the stored finishTime, with null as 0. Unlike getMaterialFinishTime it applies no
     * finish rate. getFileType() is unboxed for the == comparison, so it must be non-null.
     */
    private Integer getMaterialTime(TrainingMaterial trainingMaterial) {
        Integer finishTime = 0;
        // 文件类型3、4按时长计算
        if (trainingMaterial.getFileType() == 3 ||
            trainingMaterial.getFileType() == 4) {
            finishTime = trainingMaterial.getDuration() != null ? trainingMaterial.getDuration() : 0;
        } else {
            finishTime = trainingMaterial.getFinishTime() != null ? trainingMaterial.getFinishTime() : 0;
        }
        return finishTime;
    }

    /**
     * Loads attachments and lecturers owned by the object whose id and kind the request carries
     * (types 1 for a material, 2 for a training). Attachments that are not soft-deleted are stored
     * on the request ordered by id. Lecturer links yield distinct lecturer ids; the lecturers and
     * their levels are loaded in two batch queries, and each lecturer view gets its level name
     * when the level exists. With no links or no lecturers the method returns early and leaves
     * lecturerVoList as the request had it.
     */
    private void getTrainingAttachAndLecturer(TrainingsVo trainingsVo) {
        LambdaQueryWrapper<TrainingMaterialAttach> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingMaterialAttach::getMaterialId, trainingsVo.getId())
            .eq(TrainingMaterialAttach::getType, trainingsVo.getTypes())
            .eq(TrainingMaterialAttach::getIsDel, 0)
            .orderByAsc(TrainingMaterialAttach::getId);
        List<TrainingMaterialAttach> trainingMaterialAttachList = trainingMaterialAttachMapper.selectList(wrapper3);
        trainingsVo.setTrainingMaterialAttachList(trainingMaterialAttachList);
        LambdaQueryWrapper<TrainingMaterialLecturer> wrapper4 = new LambdaQueryWrapper<>();
        wrapper4.eq(TrainingMaterialLecturer::getMaterialId, trainingsVo.getId())
            .eq(TrainingMaterialLecturer::getType, trainingsVo.getTypes())
            .orderByAsc(TrainingMaterialLecturer::getId);
        List<TrainingMaterialLecturer> trainingMaterialLecturerList = trainingMaterialLecturerMapper.selectList(wrapper4);
        if (CollectionUtils.isEmpty(trainingMaterialLecturerList)) {
            return;
        }
        // distinct avoids asking for the same lecturer twice when one lecturer is linked more than
        // once.
        List<Integer> lecturerIds = trainingMaterialLecturerList.stream().map(TrainingMaterialLecturer::getLecturerId).distinct().collect(Collectors.toList());
        List<TrainingLecturer> trainingLecturerList = trainingLecturerMapper.selectBatchIds(lecturerIds);
        if (CollectionUtils.isEmpty(trainingLecturerList)) {
            return;
        }
        List<TrainingLecturerVo> trainingLecturerVoList = Lists.newArrayList();
        // Lecturers without a level are left out of the level lookup; their view simply has no
        // level name.
        List<Integer> levelIdList = trainingLecturerList.stream().map(TrainingLecturer::getLevelId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<TrainingLecturerLevel> trainingLecturerLevelList = trainingLecturerLevelMapper.selectBatchIds(levelIdList);
        Map<Integer, TrainingLecturerLevel> lecturerLevelMap = trainingLecturerLevelList.stream()
            .collect(Collectors.toMap(TrainingLecturerLevel::getId, Function.identity()));
        for (TrainingLecturer trainingLecturer : trainingLecturerList) {
            TrainingLecturerVo trainingLecturerVo = new TrainingLecturerVo();
            BeanUtils.copyProperties(trainingLecturer, trainingLecturerVo);
            TrainingLecturerLevel trainingLecturerLevel = lecturerLevelMap.get(trainingLecturerVo.getLevelId());
            if (!ObjectUtils.isEmpty(trainingLecturerLevel)) {
                trainingLecturerVo.setLevelName(trainingLecturerLevel.getLevelName());
            }
            trainingLecturerVoList.add(trainingLecturerVo);
        }
        trainingsVo.setLecturerVoList(trainingLecturerVoList);
    }

    /**
     * Builds the learner-facing view of either a single material (types 1) or a training (types 2)
     * into the request object. A null types returns the request unchanged, and a missing material
     * or training returns it right after the lookup. For a training, the material ids found in its
     * chapters are kept so the materials' own attachments can be appended later. Creator name and
     * avatar, lecturers and the user's comment record are then added for either kind.
     */
    @Override
    public TrainingsVo getTrainContent(TrainingsVo trainingsVo, Users user) {
        Integer type = trainingsVo.getTypes();
        if (type == null) {
            return trainingsVo;
        }
        // For a types value other than 1 or 2 no object is loaded, but the creator, attachment,
        // lecturer and comment steps below still run with the request's own values.
        List<Integer> materialIds = Lists.newArrayList();
        if (type == 1) {
            TrainingMaterial trainingMaterial = trainingMaterialMapper.selectById(trainingsVo.getId());
            if (ObjectUtils.isEmpty(trainingMaterial)) {
                return trainingsVo;
            }
            //判断下载权限
            trainingMaterial.setIsDownload(materialPermissionFacade.getIsDownload(trainingMaterial, user));
            // The stored download flag has just been replaced by the facade's per-user answer, so
            // CopyMaterialValues copies the user's permission into the view.
            CopyMaterialValues(trainingsVo, trainingMaterial, user);
        } else if (type == 2) {
            Training training = trainingMapper.selectById(trainingsVo.getId());
            if (ObjectUtils.isEmpty(training)) {
                return trainingsVo;
            }
            // The training row overwrites the request's matching fields, creator included, before
            // chapter status is worked out.
            BeanUtils.copyProperties(training, trainingsVo);
            materialIds = getTrainingAttachStatusVo(trainingsVo, user);
        }
        if (trainingsVo.getCreator() != null) {
            UsersPojo usersPojo = userUtilService.selectUser(trainingsVo.getCreator());
            if (!ObjectUtils.isEmpty(usersPojo)) {
                trainingsVo.setCreatName(usersPojo.getShowName());
                trainingsVo.setCreatUrl(usersPojo.getThumbUrl());
            }
        }
        getTrainingAttachAndLecturer(trainingsVo);
        // Runs only for trainings that have material items: the materials' own attachments (type
        // 1, not deleted) are appended after the training's own list, or become the list when the
        // training has none. Repeated ids in materialIds do not change the IN filter.
        if (type == 2 && !CollectionUtils.isEmpty(materialIds)) {
            LambdaQueryWrapper<TrainingMaterialAttach> wrapper = new LambdaQueryWrapper<>();
            wrapper.in(TrainingMaterialAttach::getMaterialId, materialIds)
                .eq(TrainingMaterialAttach::getType, 1)
                .eq(TrainingMaterialAttach::getIsDel, 0)
                .orderByAsc(TrainingMaterialAttach::getId);
            List<TrainingMaterialAttach> trainingMaterialAttachList = trainingMaterialAttachMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingMaterialAttachList)) {
                if (!CollectionUtils.isEmpty(trainingsVo.getTrainingMaterialAttachList())) {
                    trainingsVo.getTrainingMaterialAttachList().addAll(trainingMaterialAttachList);
                } else {
                    trainingsVo.setTrainingMaterialAttachList(trainingMaterialAttachList);
                }
            }
        }
        getTrainingComment(trainingsVo, user);
        return trainingsVo;
    }

    /**
     * Only permission type 1 is handled; any other value returns a failure result without touching
     * data. For type 1 the readType of the listed trainings is written first, then the same
     * readType is pushed to their resource records through a ResourceUpdateBo of type 2, and
     * finally the per-unit permission entries are rewritten from the same param. permissionType is
     * unboxed, so it must be present.
     */
    @Override
    public Result<Void> batchUpdatePermission(MaterialBatchUpdatePermissionParam param, Users user) {
        ResourceUpdateBo resourceUpdateBo = new ResourceUpdateBo();
        List<Integer> trainIdList = param.getTrainIdList();
        Integer singleType = param.getSingleType();
        Integer permissionType = param.getPermissionType();
        if (permissionType == 1) {
            trainingMapper.batchUpdateReadType(trainIdList, singleType, user.getId());
            resourceUpdateBo.setReadType(singleType);
            resourceUpdateBo.setType(2);
            ResourcesVo resourcesVo = new ResourcesVo();
            resourcesVo.setObjectIdList(trainIdList);
            resourcesVo.setResourceUpdateBo(resourceUpdateBo);
            resourceService.saveBatchResourceInPermission(resourcesVo, user);
            resourceSinglePermissionService.batchUpdate(param);
        } else {
            return ResultUtils.fail();
        }
        return ResultUtils.success();
    }

    /**
     * Resource ids are resolved from the training ids before the training rows change; the
     * shareable flag is then written to the trainings and to their resources, and the caller
     * receives the result of the resource update.
     */
    @Override
    public Result<Void> batchUpdateShareable(TrainBatchUpdateShareableParam param, Users user) {
        List<Integer> resourceIdList = resourceService.getIdListByTrainIdList(param.getTrainIdList());
        trainingMapper.batchUpdateShareable(param.getTrainIdList(), param.getShareable(), user.getId());
        return resourceService.batchUpdateShareable(resourceIdList, param.getShareable(), user);
    }

    /**
     * Reads the user's own comment record for this object and kind, taking the lowest id through
     * limit 1, and copies its like, collect and star values. With no record those fields keep
     * their previous values. Stars pass through intValue, so a fractional rating such as 4.5
     * becomes 4.
     */
    private void getTrainingComment(TrainingsVo trainingsVo, Users user) {
        LambdaQueryWrapper<TrainingMaterialComment> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingMaterialComment::getMaterialId, trainingsVo.getId())
            .eq(TrainingMaterialComment::getType, trainingsVo.getTypes())
            .eq(TrainingMaterialComment::getUserId, user.getId())
            .orderByAsc(TrainingMaterialComment::getId)
            .last(" limit 1 ");
        TrainingMaterialComment trainingMaterialComment = trainingMaterialCommentMapper.selectOne(wrapper1);
        if (ObjectUtils.isEmpty(trainingMaterialComment)) {
            return;
        }
        trainingsVo.setIsLike(trainingMaterialComment.getIsLike());
        trainingsVo.setIsCollect(trainingMaterialComment.getIsCollect());
        trainingsVo.setStars(new BigDecimal(trainingMaterialComment.getStars().intValue()));
    }

    /**
     * Presents a single material as a training with one chapter holding one item, so the client
     * can use the same layout for both. Completion compares getMaterialFinishTime with the user's
     * view time for this material in the given learn type and task: no record gives status 1 and
     * rate 0; view time at or above the finish time gives status 3 and rate 1; anything less gives
     * status 2 with the rate rounded down to two places, e.g. finish time 300 with 200 viewed
     * gives 0.66.
     */
    private void CopyMaterialValues(TrainingsVo trainingsVo, TrainingMaterial trainingMaterial, Users user) {
        trainingsVo.setCreator(trainingMaterial.getCreater());
        Integer finishTime = getMaterialFinishTime(trainingMaterial);
        trainingsVo.setTotalTime(finishTime);
        trainingsVo.setPath(trainingMaterial.getCoverUrl());
        trainingsVo.setCoverType(trainingMaterial.getCoverType());
        trainingsVo.setDescription(trainingMaterial.getIntroduction());
        trainingsVo.setTitle(trainingMaterial.getMaterialName());
        trainingsVo.setScore(trainingMaterial.getScore());
        trainingsVo.setIsShare(trainingMaterial.getShareable());
        trainingsVo.setIsComment(trainingMaterial.getIsComment());
        BigDecimal rate = BigDecimal.ZERO;
        Integer totalStatus = 1;
        Integer readTimes = 0;
        // The override changes the request object itself, so the caller also sees learnType 0
        // afterwards.
        if (trainingsVo.getIsProgress() != null && trainingsVo.getIsProgress() == 1) {
            // 学习进度条中的材料
            trainingsVo.setLearnType(0);
        }
        // turns is passed as null here, while the training path passes the request's turns.
        List<TrainingUserViewTimeVo> viewList = trainingCommonService.selectViewTimeByMaterial(trainingsVo.getLearnType(),
            user.getId(), Collections.singletonList(trainingMaterial.getId()), null, trainingsVo.getTaskId(), null);
        if (!CollectionUtils.isEmpty(viewList)) {
            TrainingUserViewTimeVo trainingUserViewTimeVo = viewList.get(0);
            readTimes = trainingUserViewTimeVo.getViewTimes();
            // A finish time of 0 counts as complete as soon as any record exists, which also keeps
            // the division below from running with a zero divisor.
            if (finishTime.compareTo(readTimes) <= 0) {
                rate = BigDecimal.ONE;
                totalStatus = 3;
            } else {
                rate = new BigDecimal(readTimes).divide(new BigDecimal(finishTime), 2, RoundingMode.DOWN);
                totalStatus = 2;
            }
        }
        trainingsVo.setReadRate(rate);
        trainingsVo.setTotalStatus(totalStatus);
        // The chapter wrapper carries no id or name; its single item is marked as a material
        // (attachType 1) and unlocked.
        TrainingChapterVo trainingChapterVo = new TrainingChapterVo();
        TrainingChapterAttachVo trainingChapterAttachVo = new TrainingChapterAttachVo();
        TrainingMaterialVo trainingMaterialVo = new TrainingMaterialVo();
        BeanUtils.copyProperties(trainingMaterial, trainingMaterialVo);
        trainingMaterialVo.setFinishTime(finishTime);
        trainingChapterAttachVo.setMaterialVo(trainingMaterialVo);
        trainingChapterAttachVo.setReadTimes(readTimes);
        trainingChapterAttachVo.setAttachType(1);
        trainingChapterAttachVo.setIsLock(0);
        trainingChapterAttachVo.setMaterialId(trainingMaterialVo.getId());
        trainingChapterAttachVo.setUrl(trainingMaterialVo.getMaterialPath());
        trainingChapterVo.setChapterAttachs(Collections.singletonList(trainingChapterAttachVo));
        trainingsVo.setChapterVos(Collections.singletonList(trainingChapterVo));
    }

    /**
     * Builds the learner's chapter tree for a training and returns the material ids of its items,
     * repeats included, for getTrainContent. It returns an empty list early when the training has
     * no live chapters or no live items, and then sets no chapter data, counts or status on the
     * request. Otherwise it loads every material with its download permission, the user's view
     * times, the papers and the user's submitted papers in bulk, and hands all the maps to
     * getTrainingChapterAttachData.
     */
    private List<Integer> getTrainingAttachStatusVo(TrainingsVo trainingsVo, Users user) {
        List<Integer> materialIds = Lists.newArrayList();
        Map<Integer, TrainingMaterial> trainingMaterialMap = Maps.newHashMap();
        Map<Integer, List<TrainingUserViewTimeVo>> trainingViewMap = Maps.newHashMap();
        Map<Integer, TrainingPaper> trainingPaperMap = Maps.newHashMap();
        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = Maps.newHashMap();
        // 培训下面的章节
        LambdaQueryWrapper<TrainingChapter> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingChapter::getTrainingId, trainingsVo.getId())
            .eq(TrainingChapter::getIsDel, 0)
            .orderByAsc(TrainingChapter::getChapterSort);
        List<TrainingChapter> trainingChapterList = trainingChapterMapper.selectList(wrapper1);
        if (CollectionUtils.isEmpty(trainingChapterList)) {
            return materialIds;
        }
        // 章节下面的内容
        LambdaQueryWrapper<TrainingChapterAttach> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingChapterAttach::getTrainingId, trainingsVo.getId())
            .eq(TrainingChapterAttach::getIsDel, 0)
            .orderByAsc(TrainingChapterAttach::getAttachSort);
        List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper2);
        if (CollectionUtils.isEmpty(trainingChapterAttachList)) {
            return materialIds;
        }
        Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap = trainingChapterAttachList.stream()
            .collect(Collectors.groupingBy(TrainingChapterAttach::getChapterId));
        // chapterNum counts items, not chapters: two chapters with three items each give 6.
        trainingsVo.setChapterNum(trainingChapterAttachList.size());
        // The original learn type is saved before the isProgress override: view times are queried
        // with the possibly overridden value on the request, while paper records use this saved
        // value for their source type and project filter.
        Integer learnType = trainingsVo.getLearnType();
        if (trainingsVo.getIsProgress() != null && trainingsVo.getIsProgress() == 1) {
            // 学习进度条中的材料
            trainingsVo.setLearnType(0);
        }
        materialIds = trainingChapterAttachList.stream().map(TrainingChapterAttach::getMaterialId).filter(Objects::nonNull).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(materialIds)) {
            List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIds);
            // Download rights are checked per resource: each material is mapped to its resource
            // id, the facade returns which of those resource ids the user may use under permission
            // kind 4, and peek writes 1 or 0 into each material before it enters the map.
            Map<Integer, Integer> materialIdResourceIdMap = resourceService.getMaterialIdResourceIdMap(materialIds);
            //获取有效的下载权限id列表
            List<Integer> resourceIds = Lists.newArrayList(materialIdResourceIdMap.values());
            Set<Integer> validResourceIdSet = materialPermissionFacade.getValidResourceIdSet(user, 4, resourceIds);
            trainingMaterialMap = trainingMaterialList.stream()
                .peek(v -> {
                    Integer resourceId = materialIdResourceIdMap.get(v.getId());
                    //判断材料是否有下载权限
                    v.setIsDownload(validResourceIdSet.contains(resourceId)
                        ? 1
                        : 0);
                })
                .collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
            List<TrainingUserViewTimeVo> viewList = trainingCommonService.selectViewTimeByMaterial(trainingsVo.getLearnType(),
                user.getId(), materialIds, null, trainingsVo.getTaskId(), trainingsVo.getTurns());
            if (!CollectionUtils.isEmpty(viewList)) {
                // Grouped by material id; getTrainingChapterAttachData reads only the first record
                // of each group.
                trainingViewMap = viewList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getMaterialId));
            }
        }
        List<Integer> paperIds =
            trainingChapterAttachList.stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(paperIds)) {
            List<TrainingPaper> trainingPaperList = trainingPaperMapper.selectBatchIds(paperIds);
            trainingPaperMap = trainingPaperList.stream().collect(Collectors.toMap(TrainingPaper::getId, Function.identity()));
            // Only this user's submitted papers (submitTime not null) count. The source type
            // follows the saved learn type; the project filter applies only when that learn type
            // is exactly 1, so a null learn type maps to source 1 without a project filter; the
            // task filter applies only when a task id is given.
            LambdaQueryWrapper<TrainingUserPaper> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.eq(TrainingUserPaper::getUserId, user.getId())
                .in(TrainingUserPaper::getTrainingPaperId, paperIds)
                .eq(TrainingUserPaper::getSourceType, getSourceTypeByLearnType(learnType));
            if (learnType != null && learnType == 1) {
                wrapper4.eq(TrainingUserPaper::getSourceProjectId, trainingsVo.getId());
            }
            wrapper4.eq(trainingsVo.getTaskId() != null, TrainingUserPaper::getSourceTaskId, trainingsVo.getTaskId())
                .isNotNull(TrainingUserPaper::getSubmitTime);
            List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(wrapper4);
            if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                trainingUserPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
            }
        }
        // 遍历培训下面的章节
        getTrainingChapterAttachData(trainingsVo, user, trainingChapterList, trainingChapterAttachMap, trainingMaterialMap,
            trainingViewMap, trainingPaperMap, trainingUserPaperMap, trainingChapterAttachList);
        return materialIds;
    }

    /**
     * Maps a learn type to the paper source type: null or 1 gives 1, 2 gives 3, 3 gives 4, 4 gives
     * 5, and any other value, e.g. 0, falls back to 1.
     */
    private Integer getSourceTypeByLearnType(Integer learnType) {
        if (learnType == null || learnType == 1) {
            return 1;
        } else if (learnType == 2) {
            return 3;
        } else if (learnType == 3) {
            return 4;
        } else if (learnType == 4) {
            return 5;
        }
        return 1;
    }

    /**
     * Walks chapters in chapterSort order and their items in attachSort order, producing view
     * objects with status, lock and last-view marks plus totals for the training. Item status is 1
     * with no record, 3 when view time reaches the material's finish time or a paper was
     * submitted, and 2 for a material viewed only partly. The training's totalStatus starts at 1,
     * becomes 2 once any item has a record, and 3 when the finished count reaches the number of
     * item rows. Chapters without items are left out of the result.
     */
    private void getTrainingChapterAttachData(TrainingsVo trainingsVo, Users user, List<TrainingChapter> trainingChapterList,
        Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap, Map<Integer, TrainingMaterial> trainingMaterialMap,
        Map<Integer, List<TrainingUserViewTimeVo>> trainingViewMap, Map<Integer, TrainingPaper> trainingPaperMap,
        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap, List<TrainingChapterAttach> trainingChapterAttachList) {
        // The stored last position is compared with item ids, so the matching item gets isLastView
        // 1 and every other item 0.
        Integer taskId = getLastAttachId(trainingsVo, user);
        Integer totalTime = 0;
        Integer totalStatus = 1;
        Integer finishCount = 0;
        // first counts processed items and chapters; only while it is still 1, i.e. for the first
        // item that reaches the lock step, is the lock forced to 0.
        Integer first = 1;
        // isLastLock carries the lock state from one item to the next, across chapter borders:
        // each item is locked exactly when the previous step left this at 1. Once it turns 1 it
        // stays 1 for the rest of the walk, because later items copy it and only the very first
        // item is forced open.
        Integer isLastLock = 0;
        // Locking happens only when the training's isLock is 1; with 0 or null no item is ever
        // locked.
        Integer isChapterLock = trainingsVo.getIsLock() == null ? 0 : trainingsVo.getIsLock();
        List<TrainingChapterVo> trainingChapterVoList = Lists.newArrayList();
        for (TrainingChapter trainingChapter : trainingChapterList) {
            TrainingChapterVo trainingChapterVo = new TrainingChapterVo();
            BeanUtils.copyProperties(trainingChapter, trainingChapterVo);
            // 是否结果需要锁住章节下面的课程
            Integer isChapterAttachLock = isChapterLock;
            List<TrainingChapterAttach> trainingChapterAttaches = trainingChapterAttachMap.get(trainingChapter.getId());
            if (CollectionUtils.isEmpty(trainingChapterAttaches)) {
                continue;
            }
            List<TrainingChapterAttachVo> trainingChapterAttachVoList = Lists.newArrayList();
            Integer isFinishView = 1;
            for (TrainingChapterAttach trainingChapterAttach : trainingChapterAttaches) {
                TrainingChapterAttachVo trainingChapterAttachVo = new TrainingChapterAttachVo();
                BeanUtils.copyProperties(trainingChapterAttach, trainingChapterAttachVo);
                Integer isLock = isLastLock;
                if (taskId != null && taskId.compareTo(trainingChapterAttach.getId()) == 0) {
                    // 标记上次学习到的位置
                    trainingChapterAttachVo.setIsLastView(1);
                } else {
                    trainingChapterAttachVo.setIsLastView(0);
                }
                if (trainingChapterAttachVo.getMaterialId() != null) {
                    trainingChapterAttachVo.setAttachType(1);
                    Integer readTimes = 0;
                    TrainingMaterial trainingMaterial = trainingMaterialMap.get(trainingChapterAttachVo.getMaterialId());
                    // An item whose material was not loaded is skipped whole: it is not added to
                    // the chapter, does not touch the lock state or first, and adds nothing to
                    // finishCount or totalTime.
                    if (ObjectUtils.isEmpty(trainingMaterial)) {
                        continue;
                    }
                    TrainingMaterialVo trainingMaterialVo = new TrainingMaterialVo();
                    BeanUtils.copyProperties(trainingMaterial, trainingMaterialVo);
                    // This finish time applies the material's finish rate, so totalTime in this
                    // view can be lower than the edit view's total for the same training.
                    Integer finishTime = getMaterialFinishTime(trainingMaterial);
                    totalTime = totalTime + finishTime;
                    trainingMaterialVo.setFinishTime(finishTime);
                    List<TrainingUserViewTimeVo> trainingUserViewTimeVos = trainingViewMap.get(trainingChapterAttachVo.getMaterialId());
                    if (CollectionUtils.isEmpty(trainingUserViewTimeVos)) {
                        trainingChapterAttachVo.setAttachStatus(1);
                        isFinishView = 0;
                    } else {
                        TrainingUserViewTimeVo trainingUserViewTimeVo = trainingUserViewTimeVos.get(0);
                        readTimes = trainingUserViewTimeVo.getViewTimes();
                        // Complete when the recorded view time is at least the finish time: finish
                        // time 240 with 240 viewed gives status 3 and adds one to finishCount,
                        // while 200 viewed gives 2 and marks the chapter as not fully viewed.
                        if (finishTime.compareTo(readTimes) <= 0) {
                            trainingChapterAttachVo.setAttachStatus(3);
                            finishCount++;
                        } else {
                            trainingChapterAttachVo.setAttachStatus(2);
                            isFinishView = 0;
                        }
                        totalStatus = 2;
                    }
                    trainingChapterAttachVo.setMaterialVo(trainingMaterialVo);
                    trainingChapterAttachVo.setReadTimes(readTimes);
                } else if (trainingChapterAttachVo.getPaperId() != null) {
                    trainingChapterAttachVo.setAttachType(2);
                    TrainingPaper trainingPaper = trainingPaperMap.get(trainingChapterAttachVo.getPaperId());
                    if (!ObjectUtils.isEmpty(trainingPaper)) {
                        TrainingPapersVo trainingPapersVo = new TrainingPapersVo();
                        BeanUtils.copyProperties(trainingPaper, trainingPapersVo);
                        trainingChapterAttachVo.setPaperVo(trainingPapersVo);
                    }
                    List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMap.get(trainingChapterAttachVo.getPaperId());
                    if (CollectionUtils.isEmpty(trainingUserPapers)) {
                        trainingChapterAttachVo.setAttachStatus(1);
                        isFinishView = 0;
                    } else {
                        trainingChapterAttachVo.setAttachStatus(3);
                        totalStatus = 2;
                        finishCount++;
                    }
                }
                // The first item reached is always unlocked, so a locked training still has a
                // place to start.
                if (first == 1) {
                    isLock = 0;
                }
                trainingChapterAttachVo.setIsLock(isLock);
                isLastLock = isLock;
                trainingChapterAttachVoList.add(trainingChapterAttachVo);
                first++;
                // 如果结果不能跳学，并且已学状态不是完成的
                if (isChapterAttachLock == 1 && trainingChapterAttachVo.getAttachStatus() != 3) {
                    isLastLock = 1;
                }
            }
            // 如果结果不能跳学，并且已学状态不是完成的
            if (isChapterLock == 1 && isFinishView == 0) {
                isLastLock = 1;
            }
            trainingChapterVo.setChapterAttachs(trainingChapterAttachVoList);
            trainingChapterVoList.add(trainingChapterVo);
            first++;
        }
        // finishCount is compared with every live item row of the training, so with 5 rows, 5
        // finished items give 3, while 4 leave the status at 2.
        if (finishCount >= trainingChapterAttachList.size()) {
            totalStatus = 3;
        }
        trainingsVo.setFinishCount(finishCount);
        trainingsVo.setTotalTime(totalTime);
        trainingsVo.setTotalStatus(totalStatus);
        trainingsVo.setChapterVos(trainingChapterVoList);
    }

    /**
     * Returns the taskId of the user's newest last-view record (highest id) for this training, or
     * null when there is none. The learn type is fixed at 1 whatever the request's learn type is,
     * and the value is treated as an item id by getTrainingChapterAttachData.
     */
    private Integer getLastAttachId(TrainingsVo trainingsVo, Users user) {
        // 从数据库获取上一次学到的位置
        LambdaQueryWrapper<TrainingUserLastView> lastWrapper = new LambdaQueryWrapper<>();
        lastWrapper.eq(TrainingUserLastView::getProjectId, trainingsVo.getId())
            .eq(TrainingUserLastView::getUserId, user.getId())
            .eq(TrainingUserLastView::getLearnType, 1)
            .orderByDesc(TrainingUserLastView::getId);
        List<TrainingUserLastView> viewList = trainingUserLastViewMapper.selectList(lastWrapper);
        if (!CollectionUtils.isEmpty(viewList)) {
            return viewList.get(0).getTaskId();
        }
        return null;
    }

    /**
     * Time a learner must spend for a material to count as finished. For file types 3 and 4 it is
     * duration times finishRate divided by 100, rounded up to a whole number: duration 125 and
     * rate 80 give 100, duration 101 and rate 50 give 50.5, which rounds up to 51. If either value
     * is null it is 0, so any record counts as finished. Other types use the stored finishTime,
     * null as 0.
     */
    private Integer getMaterialFinishTime(TrainingMaterial trainingMaterial) {
        Integer finishTime = 0;
        if (trainingMaterial.getFileType() == 3 ||
            trainingMaterial.getFileType() == 4) {
            // 按时长和完成率计算
            if (trainingMaterial.getDuration() != null && trainingMaterial.getFinishRate() != null) {
                finishTime = new BigDecimal(trainingMaterial.getDuration())
                    .multiply(trainingMaterial.getFinishRate())
                    .divide(new BigDecimal("100"), 0, RoundingMode.UP)
                    .intValue();
            }
        } else {
            finishTime = trainingMaterial.getFinishTime() != null ? trainingMaterial.getFinishTime() : 0;
        }
        return finishTime;
    }

    /**
     * Resolves everyone who holds permission type 1 on a training. The training's resource id
     * selects the permission units, which are split by bizType into users (1), tags (2), roles (3)
     * and organizations (4) and expanded to user ids by userUtilService with the caller's group
     * and id. An empty list comes back when the training, its resource or any units are missing.
     */
    @Override
    public List<Integer> getUserIdListByTrain(Integer trainingId, Users user) {
        List<Integer> userIdList = Lists.newArrayList();
        Training training = trainingMapper.selectById(trainingId);
        if (ObjectUtils.isEmpty(training)) {
            return userIdList;
        }
        TrainingResource trainingResource = resourceService.getByTrainId(training.getId());
        if (ObjectUtils.isEmpty(trainingResource)) {
            return userIdList;
        }
        List<UnitDO> unitDOList = resourceSinglePermissionService.getUnitListByMaterialAndPermissionType(
            trainingResource.getId(), 1);
        if (!CollectionUtils.isEmpty(unitDOList)) {
            List<String> userIds = unitDOList.stream().filter(e -> e.getBizType() == 1).map(UnitDO::getBizId).collect(Collectors.toList());
            List<String> roleIdList = unitDOList.stream().filter(e -> e.getBizType() == 3).map(UnitDO::getBizId).collect(Collectors.toList());
            List<String> tagIdList = unitDOList.stream().filter(e -> e.getBizType() == 2).map(UnitDO::getBizId).collect(Collectors.toList());
            List<String> organizeIdList = unitDOList.stream().filter(e -> e.getBizType() == 4).map(UnitDO::getBizId).collect(Collectors.toList());
            userIdList = userUtilService.getAllUserId(userIds, roleIdList, tagIdList, organizeIdList, user.getGroupId(), user.getId());
        }
        return userIdList;
    }

    /**
     * Decides for each user whether they finished every item of a training and how much view time
     * they have. Materials are checked against the users' view-time records (learn type 0 is
     * passed to the lookup) and materialService's finish rate, which must reach 1; papers need a
     * submitted record matching the given source type, project and task. Returns an empty map when
     * the training has no live items, otherwise one entry per distinct user.
     */
    @Override
    public Map<Integer, UserTrainingStatusBo> isFinishTraining(Integer trainingId, List<Integer> userIdList, Integer learnType,
        Integer projectId, Integer taskId) {
        Map<Integer, UserTrainingStatusBo> resultMap = Maps.newHashMap();
        // 先看看培训下面有没有资料或者考试
        LambdaQueryWrapper<TrainingChapterAttach> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingChapterAttach::getTrainingId, trainingId)
            .eq(TrainingChapterAttach::getIsDel, 0);
        List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper1);
        if (CollectionUtils.isEmpty(trainingChapterAttachList)) {
            return resultMap;
        }
        List<Integer> trainingMaterialIdList = trainingChapterAttachList.stream().map(TrainingChapterAttach::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        Map<Integer, List<TrainingUserViewTimeVo>> viewTimeMap = Maps.newHashMap();
        Map<Integer, TrainingMaterial> trainingMaterialMap = Maps.newHashMap();
        if (!CollectionUtils.isEmpty(trainingMaterialIdList)) {
            List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(trainingMaterialIdList);
            List<TrainingUserViewTimeVo> trainingUserViewTimeVoList =
                trainingCommonService.selectViewTimeByUserId(0, userIdList, trainingMaterialIdList, null, null);
            // View records are grouped per user so the loop below can search each user's list for
            // a given material.
            if (!CollectionUtils.isEmpty(trainingUserViewTimeVoList)) {
                viewTimeMap = trainingUserViewTimeVoList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
            }
            if (!CollectionUtils.isEmpty(trainingMaterialList)) {
                trainingMaterialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
            }
        }
        List<Integer> trainingPaperIdList = trainingChapterAttachList.stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = Maps.newHashMap();
        if (!CollectionUtils.isEmpty(trainingPaperIdList)) {
            LambdaQueryWrapper<TrainingUserPaper> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.in(TrainingUserPaper::getTrainingPaperId, trainingPaperIdList)
                .in(TrainingUserPaper::getUserId, userIdList)
                .eq(TrainingUserPaper::getSourceType, learnType)
                .eq(TrainingUserPaper::getSourceProjectId, projectId)
                .eq(TrainingUserPaper::getSourceTaskId, taskId)
                .isNotNull(TrainingUserPaper::getSubmitTime);
            List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(wrapper3);
            // Submitted papers are grouped per user for the same per-user search;
            // getTrainingStudyStatus, by contrast, receives its paper map keyed by paper id.
            if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                trainingUserPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
            }
        }
        List<UserTrainingStatusBo> userTrainingStatusBoList = Lists.newArrayList();
        // Duplicates are removed before the loop so each user yields one status object and toMap
        // below never meets the same key twice.
        userIdList = userIdList.stream().distinct().collect(Collectors.toList());
        for (Integer userId : userIdList) {
            boolean isFinish = true;
            Integer viewTimes = 0;
            UserTrainingStatusBo userTrainingStatusBo = new UserTrainingStatusBo();
            // Items are checked in stored order and the first unfinished one ends the check, so
            // viewTimes sums only the materials reached: m1 finished with 300 viewed, then m2
            // never viewed, gives isFinish false and viewTimes 300.
            for (TrainingChapterAttach trainingChapterAttach : trainingChapterAttachList) {
                if (trainingChapterAttach.getMaterialId() != null) {
                    TrainingMaterial trainingMaterial = trainingMaterialMap.get(trainingChapterAttach.getMaterialId());
                    List<TrainingUserViewTimeVo> viewTimeList = viewTimeMap.get(userId);
                    if (CollectionUtils.isEmpty(viewTimeList)) {
                        isFinish = false;
                        break;
                    } else {
                        // Only the first record for this material in the user's list is used.
                        TrainingUserViewTimeVo trainingUserViewTimeVo = viewTimeList.stream()
                            .filter(e -> e.getMaterialId().compareTo(trainingChapterAttach.getMaterialId()) == 0)
                            .findFirst().orElse(null);
                        if (ObjectUtils.isEmpty(trainingUserViewTimeVo)) {
                            isFinish = false;
                            break;
                        }
                        viewTimes += trainingUserViewTimeVo.getViewTimes();
                        BigDecimal readRate = materialService.getMaterialFinishRate(trainingMaterial, trainingUserViewTimeVo.getViewTimes());
                        if (readRate.compareTo(BigDecimal.ONE) < 0) {
                            isFinish = false;
                            break;
                        }
                    }
                } else if (trainingChapterAttach.getPaperId() != null) {
                    List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMap.get(userId);
                    if (CollectionUtils.isEmpty(trainingUserPaperList)) {
                        isFinish = false;
                        break;
                    } else {
                        TrainingUserPaper trainingUserPaper = trainingUserPaperList.stream()
                            .filter(e -> e.getTrainingPaperId().compareTo(trainingChapterAttach.getPaperId()) == 0)
                            .findFirst().orElse(null);
                        // A submitted paper lets the loop move on to the next item; only a missing
                        // one stops it.
                        if (!ObjectUtils.isEmpty(trainingUserPaper)) {
                            continue;
                        }
                        isFinish = false;
                        break;
                    }
                }
            }
            userTrainingStatusBo.setUserId(userId);
            userTrainingStatusBo.setIsFinish(isFinish);
            userTrainingStatusBo.setViewTimes(viewTimes);
            userTrainingStatusBoList.add(userTrainingStatusBo);
        }
        resultMap = userTrainingStatusBoList.stream().collect(Collectors.toMap(UserTrainingStatusBo::getUserId, Function.identity()));
        return resultMap;
    }

    /**
     * Combines per-item statuses into one training status of 1, 2 or 3. Each item overwrites
     * studyStatus: materials through materialService.getMaterialStudyStatus, papers as 3 with a
     * submitted record or 1 without. A 2 stops the loop at once and is returned. After the loop a
     * final 3 is lowered to 2 unless every item was 3, so statuses 3, 1, 3 give 2; otherwise the
     * last item's status stands, so 3, 1 gives 1. With an empty list the passed-in studyStatus is
     * returned unchanged.
     */
    @Override
    public Integer getTrainingStudyStatus(List<TrainingChapterAttach> trainingChapterAttachList, Integer studyStatus,
        Map<Integer, TrainingMaterial> trainingMaterialMap, Map<Integer, List<TrainingUserViewTimeVo>> trainingViewMap,
        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap) {
        Integer finishNum = 0;
        for (TrainingChapterAttach trainingChapterAttach : trainingChapterAttachList) {
            if (trainingChapterAttach.getMaterialId() != null) {
                studyStatus = materialService.getMaterialStudyStatus(trainingChapterAttach.getMaterialId(), trainingMaterialMap,
                    trainingViewMap, 1);
            } else if (trainingChapterAttach.getPaperId() != null) {
                List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMap.get(trainingChapterAttach.getPaperId());
                if (!CollectionUtils.isEmpty(trainingUserPapers)) {
                    studyStatus = 3;
                } else {
                    studyStatus = 1;
                }
            }
            if (studyStatus == 2) {
                break;
            } else if (studyStatus == 3) {
                finishNum++;
            }
        }
        if (studyStatus == 3 && finishNum.compareTo(trainingChapterAttachList.size()) < 0) {
            studyStatus = 2;
        }
        return studyStatus;
    }

    private Training getById(Integer id) {
        return trainingMapper.selectById(id);
    }

    /**
     * Counts how long finished learners took to complete a training, grouped into five day ranges
     * and returned as a JSON success result. A learner's start is the earliest create time among
     * their training view rows (learn type 1) and their exam records for the training; the end is
     * the latest finish time among those rows. Only users that dimensionSummarizeService reports
     * as finished are counted, and a missing training returns every bucket at 0.
     */
    @Override
    public String getCompleteStudyUseTimeOverview(Integer groupId, Users users, Integer trainId) {
        LinkedHashMap<String, Integer> overviewMap = createInitMap();
        Training training = trainingMapper.selectById(trainId);
        if (training == null) {
            return JsonResult.success(overviewMap);
        }
        //培训关联的人和时间
        List<TrainingUserViewTimeTraining> userViewTimes =
                Optional.ofNullable(trainingUserViewTimeTrainingMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeTraining>()
                        .eq(TrainingUserViewTimeTraining::getEnterpriseId, groupId)
                        .eq(TrainingUserViewTimeTraining::getTrainingId, trainId)
                        .eq(TrainingUserViewTimeTraining::getLearnType, 1)
                        .select(
                                TrainingUserViewTimeTraining::getTrainingId,
                                TrainingUserViewTimeTraining::getViewTime,
                                TrainingUserViewTimeTraining::getUserId,
                                TrainingUserViewTimeTraining::getCreateTime,
                                TrainingUserViewTimeTraining::getTaskId,
                                TrainingUserViewTimeTraining::getFinishTime
                        )
                    )
                ).orElse(new ArrayList<>());
        //考试关联的人和时间
        List<TrainingUserPaper> trainingUserPapers =
            Optional.ofNullable(trainingUserPaperMapper.selectList(new LambdaQueryWrapper<TrainingUserPaper>()
                    .eq(TrainingUserPaper::getEnterpriseId, groupId)
                    .eq(TrainingUserPaper::getSourceType, 1)
                    .eq(TrainingUserPaper::getSourceProjectId, trainId)
                    .select(
                            TrainingUserPaper::getUserId,
                            TrainingUserPaper::getCreateTime
                    )
            )
        ).orElse(new ArrayList<>(0));
        //把筛选出来的考试的人和时间赋值给TrainingUserViewTimeTraining
        List<TrainingUserViewTimeTraining> examStudyInfo = trainingUserPapers
                .stream()
                .map(
                x -> {
                    // Exam records become extra view rows whose create and finish time are both
                    // the record's create time, so an exam can mark either the start or the end of
                    // a learner's span.
                    TrainingUserViewTimeTraining trainingUserViewTimeTraining = new TrainingUserViewTimeTraining();
                    trainingUserViewTimeTraining.setUserId(x.getUserId());
                    trainingUserViewTimeTraining.setCreateTime(x.getCreateTime());
                    trainingUserViewTimeTraining.setFinishTime(x.getCreateTime());
                    return trainingUserViewTimeTraining;
                }).collect(Collectors.toList());
        //将测试和考试的数据集中到一起统计,拿考试入库时间和这里课程学习第一次入库时间作对比 userViewTimes
        userViewTimes.addAll(examStudyInfo);
        //找出学习过这个培训的人
        List<Integer> roleUserId = userViewTimes.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList());
        //筛选出完成了这个培训的人
        Map<Integer, Set<Integer>> trainIdAndRelateUserIdMap =
                dimensionSummarizeService.queryNewFinishCourseUserIds(
                new HashSet<>(roleUserId), Collections.singletonList(trainId), users
                );
        // An empty map, or no users under this training id, means nobody finished, and the
        // all-zero buckets are returned.
        if (MapUtil.isEmpty(trainIdAndRelateUserIdMap)) {
            return JsonResult.success(overviewMap);
        }
        if (CollectionUtils.isEmpty(trainIdAndRelateUserIdMap.get(trainId))) {
            return JsonResult.success(overviewMap);
        }
        Set<Integer> userIds = trainIdAndRelateUserIdMap.get(trainId);
        Map<Integer, List<TrainingUserViewTimeTraining>> userIdAndMaterialListMap =
                userViewTimes.stream().filter(x -> userIds.contains(x.getUserId())).collect(Collectors.groupingBy(TrainingUserViewTime::getUserId));
        for (Map.Entry<Integer, List<TrainingUserViewTimeTraining>> map : userIdAndMaterialListMap.entrySet()) {
            // Each group holds at least one row, since groupingBy builds groups only from existing
            // rows, so the min always finds a value; createTime must be non-null for the
            // comparison.
            Date minCreateTime = map.getValue().stream()
                    .min(Comparator.comparing(TrainingUserViewTime::getCreateTime)).
                         get().
                         getCreateTime();
            // Rows without a finish time are ignored when finding the end; a user none of whose
            // rows has one is left out of every bucket.
            Optional<TrainingUserViewTimeTraining> maxCreateTimePresent = map.getValue().stream()
                    .filter(x -> !Objects.isNull(x.getFinishTime()))
                    .max(Comparator.comparing(TrainingUserViewTimeTraining::getFinishTime));
            if (!maxCreateTimePresent.isPresent()) {
                continue;
            }
            Date maxCreateTime = maxCreateTimePresent.get().getFinishTime();
            // Buckets by the exact day count from DateUtils: up to 1, above 1 up to 7, above 7 up
            // to 30, above 30 up to 90, and above 90. So 1.5 days lands in the second bucket, and
            // exactly 7 still lands in the second.
            BigDecimal days = DateUtils.countExactDays(minCreateTime, maxCreateTime);
            if (days.compareTo(new BigDecimal(1)) <= 0) {
                Integer alreadyNum = overviewMap.get("1天内");
                overviewMap.put("1天内", alreadyNum + 1);
            } else if (days.compareTo(new BigDecimal(7)) <= 0) {
                Integer alreadyNum = overviewMap.get("2-7天");
                overviewMap.put("2-7天", alreadyNum + 1);
            } else if (days.compareTo(new BigDecimal(30)) <= 0) {
                Integer alreadyNum = overviewMap.get("8-30天");
                overviewMap.put("8-30天", alreadyNum + 1);
            } else if (days.compareTo(new BigDecimal(90)) <= 0) {
                Integer alreadyNum = overviewMap.get("31-90天");
                overviewMap.put("31-90天", alreadyNum + 1);
            } else {
                Integer alreadyNum = overviewMap.get("90天以上");
                overviewMap.put("90天以上", alreadyNum + 1);
            }
        }
        return JsonResult.success(overviewMap);
    }

    /**
     * Reports, for the users of the requested organizations, how many studied a training and how
     * many finished it. With no organization ids, or when they resolve to no users, an empty
     * response is returned. The studied count is the number of distinct users across training view
     * rows (learn type 1) and exam records for the training; the finished count is the size of the
     * set dimensionSummarizeService returns for the training.
     */
    @Override
    public String getDeptStudyOverview(DeptStudyTrainingOverviewReq req, Users user) {
        DeptFinishLessonOverviewResponse response = new DeptFinishLessonOverviewResponse();
        List<Integer> roleUserId = new ArrayList<>();
        if (!CollectionUtils.isEmpty(req.getOrganizeIdList())) {
            // Each organization id string loses its first two characters and the rest is parsed as
            // an integer, so two leading characters followed by 57 give 57; a string shorter than
            // two characters, or with a non-numeric rest, throws.
            List<Integer> organizeIds = req.getOrganizeIdList().stream().map(x -> Integer.valueOf(x.substring(2, x.length()))).collect(Collectors.toList());
            UsersOrgIdsAndTagsPojo usersOrgIdsAndTagsPojo = new UsersOrgIdsAndTagsPojo();
            usersOrgIdsAndTagsPojo.setGroupId(user.getGroupId());
            usersOrgIdsAndTagsPojo.setOrganizeId(organizeIds);
            usersOrgIdsAndTagsPojo.setDepartmentIds(null);
            BaseResult<List<Integer>> baseResult = userOrganizeApi.getUserOrganizeByTagAndOrgIds(usersOrgIdsAndTagsPojo);
            roleUserId = baseResult.getData();
            if (CollectionUtils.isEmpty(roleUserId)) {
                return JsonResult.success(response);
            }
        } else {
            return JsonResult.success(response);
        }
        //培训关联的人和时间
        List<TrainingUserViewTimeTraining> userViewTimes =
                Optional.ofNullable(trainingUserViewTimeTrainingMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeTraining>()
                                .eq(TrainingUserViewTimeTraining::getEnterpriseId, user.getGroupId())
                                .eq(TrainingUserViewTimeTraining::getTrainingId, req.getTrainId())
                                .in(!CollectionUtils.isEmpty(roleUserId), TrainingUserViewTimeTraining::getUserId, roleUserId)
                                .eq(TrainingUserViewTimeTraining::getLearnType, 1)
                                .select(
                                        TrainingUserViewTimeTraining::getTrainingId,
                                        TrainingUserViewTimeTraining::getViewTime,
                                        TrainingUserViewTimeTraining::getUserId,
                                        TrainingUserViewTimeTraining::getCreateTime,
                                        TrainingUserViewTimeTraining::getTaskId
                                )
                        )
                ).orElse(new ArrayList<>());
        //考试关联的人和时间
        List<TrainingUserPaper> trainingUserPapers =
                Optional.ofNullable(trainingUserPaperMapper.selectList(new LambdaQueryWrapper<TrainingUserPaper>()
                                .eq(TrainingUserPaper::getEnterpriseId, user.getGroupId())
                                .eq(TrainingUserPaper::getSourceType, 1)
                                .eq(TrainingUserPaper::getSourceProjectId, req.getTrainId())
                                .in(!CollectionUtils.isEmpty(roleUserId), TrainingUserPaper::getUserId, roleUserId)
                                .select(
                                        TrainingUserPaper::getUserId,
                                        TrainingUserPaper::getCreateTime
                                )
                        )
                ).orElse(new ArrayList<>(0));
        //把筛选出来的考试的人和时间赋值给TrainingUserViewTimeTraining
        List<TrainingUserViewTimeTraining> examStudyInfo = trainingUserPapers
                .stream()
                .map(
                        x -> {
                            // Only user and create time are carried over, since this report reads
                            // neither finish nor update time.
                            TrainingUserViewTimeTraining trainingUserViewTimeTraining = new TrainingUserViewTimeTraining();
                            trainingUserViewTimeTraining.setUserId(x.getUserId());
                            trainingUserViewTimeTraining.setCreateTime(x.getCreateTime());
                            return trainingUserViewTimeTraining;
                        }).collect(Collectors.toList());
        //将测试和考试的数据集中到一起统计,拿考试入库时间和这里课程学习第一次入库时间作对比 userViewTimes
        userViewTimes.addAll(examStudyInfo);
        //学习userViewTimes中涉及的学习人数
        long studyUserNum = userViewTimes.stream().map(TrainingUserViewTime::getUserId).distinct().count();
        // Learners who only took an exam count too, because their records were merged in above.
        response.setStudyUserNum((int) studyUserNum);

        //找出学习过这个培训的人，再筛选出完成了的人
        List<Integer> studyUserIds =
                userViewTimes
                .stream()
                .map(TrainingUserViewTime::getUserId)
                .distinct()
                .collect(Collectors.toList());
        Map<Integer, Set<Integer>> trainIdAndRelateUserIdMap = dimensionSummarizeService.queryNewFinishCourseUserIds(
                new HashSet<>(studyUserIds), Collections.singletonList(req.getTrainId()), user);
        // The finished count is the size of the set stored under the requested training id.
        Set<Integer> finishUserNum = trainIdAndRelateUserIdMap.get(req.getTrainId());
        response.setFinishStudyUserNum(finishUserNum.size());
        return JsonResult.success(response);
    }

    /**
     * Reports totals for one training across the caller's enterprise: distinct learners, learners
     * active in the last seven days, and learners who finished. roleUserId stays empty, so the
     * conditional IN filters are not applied and every user's rows are read. Exam records are
     * merged in as rows whose update time equals their create time, so taking an exam counts as
     * activity on that day.
     */
    @Override
    public String getStudyCourseOverview(DeptStudyTrainingOverviewReq req, Users user) {
        DeptLessonOverviewResponse response = new DeptLessonOverviewResponse();
        List<Integer> roleUserId = new ArrayList<>();
        //培训关联的人和时间
        List<TrainingUserViewTimeTraining> userViewTimes =
                Optional.ofNullable(trainingUserViewTimeTrainingMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeTraining>()
                                .eq(TrainingUserViewTimeTraining::getEnterpriseId, user.getGroupId())
                                .eq(TrainingUserViewTimeTraining::getTrainingId, req.getTrainId())
                                .in(!CollectionUtils.isEmpty(roleUserId), TrainingUserViewTimeTraining::getUserId, roleUserId)
                                .eq(TrainingUserViewTimeTraining::getLearnType, 1)
                                .select(
                                        TrainingUserViewTimeTraining::getTrainingId,
                                        TrainingUserViewTimeTraining::getViewTime,
                                        TrainingUserViewTimeTraining::getUserId,
                                        TrainingUserViewTimeTraining::getCreateTime,
                                        TrainingUserViewTimeTraining::getUpdateTime,
                                        TrainingUserViewTimeTraining::getTaskId
                                )
                        )
                ).orElse(new ArrayList<>());
        //考试关联的人和时间
        List<TrainingUserPaper> trainingUserPapers =
                Optional.ofNullable(trainingUserPaperMapper.selectList(new LambdaQueryWrapper<TrainingUserPaper>()
                                .eq(TrainingUserPaper::getEnterpriseId, user.getGroupId())
                                .eq(TrainingUserPaper::getSourceType, 1)
                                .eq(TrainingUserPaper::getSourceProjectId, req.getTrainId())
                                .in(!CollectionUtils.isEmpty(roleUserId), TrainingUserPaper::getUserId, roleUserId)
                                .select(
                                        TrainingUserPaper::getUserId,
                                        TrainingUserPaper::getCreateTime
                                )
                        )
                ).orElse(new ArrayList<>(0));
        //把筛选出来的考试的人和时间赋值给TrainingUserViewTimeTraining
        List<TrainingUserViewTimeTraining> examStudyInfo = trainingUserPapers
                .stream()
                .map(
                        x -> {
                            TrainingUserViewTimeTraining trainingUserViewTimeTraining = new TrainingUserViewTimeTraining();
                            trainingUserViewTimeTraining.setUserId(x.getUserId());
                            trainingUserViewTimeTraining.setCreateTime(x.getCreateTime());
                            // The update time is copied from the create time because the seven-day
                            // filter below reads updateTime on every row.
                            trainingUserViewTimeTraining.setUpdateTime(x.getCreateTime());
                            return trainingUserViewTimeTraining;
                        }).collect(Collectors.toList());
        //将测试和考试的数据集中到一起统计,拿考试入库时间和这里课程学习第一次入库时间作对比 userViewTimes
        userViewTimes.addAll(examStudyInfo);
        //总学习人数
        long studyUserNum = userViewTimes.stream().map(TrainingUserViewTime::getUserId).distinct().count();
        // The same distinct learners as the total, kept as a list for the finished lookup.
        List<Integer> totalStudyUserId = userViewTimes.stream().map(TrainingUserViewTime::getUserId).distinct().collect(Collectors.toList());
        response.setTotalStudyNum((int) studyUserNum);
        //最近7天学习人数
        LocalDateTime latestSevenDaysBegin = LocalDate.now().atStartOfDay().minusDays(6);
        long latestSevenDayStudyUserNum = userViewTimes
                .stream()
                .filter(
                        x -> DateUtils.dateToLocalDateTime(x.getUpdateTime()).isAfter(latestSevenDaysBegin)
                                &&  DateUtils.dateToLocalDateTime(x.getUpdateTime()).isBefore(LocalDateTime.now())
                )
                .map(TrainingUserViewTime::getUserId)
                .distinct()
                .count();
        response.setWeekStudyNum((int) latestSevenDayStudyUserNum);
        //完成学习人数
        Map<Integer, Set<Integer>> trainIdAndRelateUserIdMap =
                dimensionSummarizeService.queryNewFinishCourseUserIds(
                new HashSet<>(totalStudyUserId), Collections.singletonList(req.getTrainId()), user
                );
        // Finished learners are looked up among all distinct learners found above, and their count
        // is the size of the set under this training id.
        Set<Integer> finishUserNum = trainIdAndRelateUserIdMap.get(req.getTrainId());
        response.setFinishStudyNum(finishUserNum.size());
        return JsonResult.success(response);
    }

    /**
     * Creates the five duration buckets at 0 each. LinkedHashMap keeps insertion order, so the
     * JSON lists them from shortest to longest and every bucket appears even when empty. The keys
     * must match the strings used when incrementing in getCompleteStudyUseTimeOverview, or the get
     * there returns null.
     */
    private LinkedHashMap<String, Integer> createInitMap () {
        LinkedHashMap<String, Integer> overViewMap = new LinkedHashMap<>();
        overViewMap.put("1天内", 0);
        overViewMap.put("2-7天", 0);
        overViewMap.put("8-30天", 0);
        overViewMap.put("31-90天", 0);
        overViewMap.put("90天以上", 0);
        return overViewMap;
    }

    /**
     * Adds one view to a training and to its resource record. The new count is computed from the
     * value just read, null as 0, so 41 becomes 42, and is written with an update by id; the
     * resource counter is then raised through resourceService for kind 8. Nothing happens when the
     * training does not exist.
     */
    @Override
    public void saveTrainingViewCount(Integer trainingId) {
        Training training = trainingMapper.selectById(trainingId);
        if (!ObjectUtils.isEmpty(training)) {
            LambdaUpdateWrapper<Training> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.eq(Training::getId, trainingId)
                .set(Training::getViewCount, (training.getViewCount() == null ? 0 : training.getViewCount()) + 1);
            trainingMapper.update(null, wrapper1);
            resourceService.saveResourceAddViewCount(trainingId, 8);
        }
    }
}
