package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.api.GoldApi;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.model.GoldModuleEnterpriseDetail;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.OrganizeLevelPojo;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.constants.PermissionConst;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingCollectionMapper;
import com.teldatro.training.mapper.TrainingCommentMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingEnterpriseRemoveMapper;
import com.teldatro.training.mapper.TrainingGoldLogMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobMapAndCertificationMapper;
import com.teldatro.training.mapper.TrainingJobMapMapper;
import com.teldatro.training.mapper.TrainingJobStudentAnalyseMapper;
import com.teldatro.training.mapper.TrainingLabelMapper;
import com.teldatro.training.mapper.TrainingLabelTrainingMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialCommentMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperTrainingMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingStarsMapper;
import com.teldatro.training.mapper.TrainingResourceMapper;
import com.teldatro.training.mapper.TrainingStudyStatusMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeTrainingMapper;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingCollection;
import com.teldatro.training.model.TrainingComment;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingEnterpriseRemove;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobMap;
import com.teldatro.training.model.TrainingJobMapAndCertification;
import com.teldatro.training.model.TrainingJobStudentAnalyse;
import com.teldatro.training.model.TrainingLabel;
import com.teldatro.training.model.TrainingLabelTraining;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialComment;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperTraining;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.TrainingStars;
import com.teldatro.training.model.TrainingStudyStatus;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingUserViewTimeTraining;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.bo.ResourceUpdateBo;
import com.teldatro.training.model.view.ResourcesVo;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.GoldService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.material.MaterialService;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.permission.UnitService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.service.train.TrainService;
import com.teldatro.training.util.ContextUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ExcelUtil;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.OpenPaper;
import com.teldatro.training.vo.OpenTraining;
import com.teldatro.training.vo.OpenTrainingChapter;
import com.teldatro.training.vo.OpenTrainingChapterAttach;
import com.teldatro.training.vo.TrainingChapterAttachVo;
import com.teldatro.training.vo.TrainingChapterVo;
import com.teldatro.training.vo.TrainingCollectionVo;
import com.teldatro.training.vo.TrainingCourseVo;
import com.teldatro.training.vo.TrainingDeptAnalysisVo;
import com.teldatro.training.vo.TrainingExeclVo;
import com.teldatro.training.vo.TrainingGoldLog;
import com.teldatro.training.vo.TrainingJobCertificationVo;
import com.teldatro.training.vo.TrainingJobMapVo;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;
import com.teldatro.training.vo.TrainingLearnerAnalysisVo;
import com.teldatro.training.vo.TrainingLearnerDetailVo;
import com.teldatro.training.vo.TrainingLearnerMaterialDetailVo;
import com.teldatro.training.vo.TrainingLearnerPaperDetailVo;
import com.teldatro.training.vo.TrainingMaterialTypeVo;
import com.teldatro.training.vo.TrainingMaterialVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingSummaryVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import com.teldatro.training.vo.TrainingsVo;
import com.teldatro.training.vo.UserArchivesVo;
import com.teldatro.training.vo.UserCommentVo;
import com.teldatro.training.vo.UserScore;
import com.teldatro.training.vo.UserScoreVo;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingServiceImpl implements TrainingService {

    private static final Logger log = LoggerFactory.getLogger(TrainingServiceImpl.class);

    /** 资讯课堂培训的 projectShow */
    private static final int PROJECT_SHOW_TRAIN = 5;

    /** 企业精选培训数上限 */
    private static final int MAX_RECOMMEND = 10;

    /** 完成培训奖励金币的规则模块与金币类型 */
    private static final String GOLD_MODULE_TRAINING = "TRSINING_TRAINING";
    private static final int GOLD_TYPE_TRAINING = 1;

    private static final String[] STUDY_STATUS = {"未学习", "学习中", "已完成"};

    @Value("${training.webview.url}")
    private String trainingWebviewUrl;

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
    private TrainingMaterialTypeMapper trainingMaterialTypeMapper;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;
    @Autowired
    private TrainingPaperTrainingMapper trainingPaperTrainingMapper;
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    @Autowired
    private TrainingLabelMapper trainingLabelMapper;
    @Autowired
    private TrainingLabelTrainingMapper trainingLabelTrainingMapper;
    @Autowired
    private TrainingCollectionMapper trainingCollectionMapper;
    @Autowired
    private TrainingStarsMapper trainingStarsMapper;
    @Autowired
    private TrainingCommentMapper trainingCommentMapper;
    @Autowired
    private TrainingMaterialCommentMapper trainingMaterialCommentMapper;
    @Autowired
    private TrainingUserViewTimeMapper trainingUserViewTimeMapper;
    @Autowired
    private TrainingUserViewTimeTrainingMapper trainingUserViewTimeTrainingMapper;
    @Autowired
    private TrainingStudyStatusMapper trainingStudyStatusMapper;
    @Autowired
    private TrainingCourseMapper trainingCourseMapper;
    @Autowired
    private TrainingCourseStageTaskMapper trainingCourseStageTaskMapper;
    @Autowired
    private TrainingCourseUserTaskMapper trainingCourseUserTaskMapper;
    @Autowired
    private TrainingLearnProjectMapper trainingLearnProjectMapper;
    @Autowired
    private TrainingLearnManagerMapper trainingLearnManagerMapper;
    @Autowired
    private TrainingLearnShiftMapper trainingLearnShiftMapper;
    @Autowired
    private TrainingLearnUserMapper trainingLearnUserMapper;
    @Autowired
    private TrainingLearnTaskUserMapper trainingLearnTaskUserMapper;
    @Autowired
    private TrainingTaskScheduleMapper trainingTaskScheduleMapper;
    @Autowired
    private TrainingCertificateDetailMapper trainingCertificateDetailMapper;
    @Autowired
    private TrainingJobCertificationMapper trainingJobCertificationMapper;
    @Autowired
    private TrainingJobMapMapper trainingJobMapMapper;
    @Autowired
    private TrainingJobMapAndCertificationMapper trainingJobMapAndCertificationMapper;
    @Autowired
    private TrainingJobStudentAnalyseMapper trainingJobStudentAnalyseMapper;
    @Autowired
    private TrainingEnterpriseRemoveMapper trainingEnterpriseRemoveMapper;
    @Autowired
    private TrainingGoldLogMapper trainingGoldLogMapper;
    @Autowired
    private TrainService trainService;
    @Autowired
    private TrainingCommonService trainingCommonService;
    @Autowired
    private UserUtilService userUtilService;
    @Autowired
    private MaterialService materialService;
    @Autowired
    private MaterialTypeService materialTypeService;
    @Autowired
    private ResourceService resourceService;
    @Autowired
    private TrainingResourceMapper trainingResourceMapper;
    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;
    @Autowired
    private UnitService unitService;
    @Autowired
    private CommonRemoteService commonRemoteService;
    @Autowired
    private GoldService goldService;
    @Autowired
    private GoldApi goldApi;
    @Autowired
    private LogApi logApi;
    @Autowired
    private OrganizeApi organizeApi;

    /** One learner's progress in one training: status 0 未学习, 1 学习中, 2 已完成. */
    private static class LearnerState {
        /**
         * 0, 1 or 2; also used as the index into STUDY_STATUS.
         */
        int status;
        /**
         * Live attachments of the training; finishNum counts those the learner has done.
         */
        int total;
        int finishNum;
        /**
         * Summed from study records only; time spent in exams is not added.
         */
        int seconds;
        /**
         * Papers with at least one submitted attempt; paperPassNum counts those with a passed
         * attempt.
         */
        int paperNum;
        int paperPassNum;
        /**
         * start is the earliest activity and last the latest. finish is last when the status is 2,
         * else null.
         */
        Date start;
        Date last;
        Date finish;
        BigDecimal score;

        /**
         * Widens the activity window: start moves back to the earliest begin and last forward to
         * the latest end, with a missing end counting as the begin itself. For example, records
         * 09:00–09:30 and 08:00 with no end give start 08:00 and last 09:30.
         */
        void touch(Date begin, Date end) {
            if (begin != null && (start == null || begin.before(start))) {
                start = begin;
            }
            Date e = end != null ? end : begin;
            if (e != null && (last == null || e.after(last))) {
                last = e;
            }
        }

        /**
         * Progress in percent with two decimals: 3 of 8 done gives 37.50.
         */
        BigDecimal percent() {
            return rate(finishNum, total);
        }
    }

    /*********************************课程编辑*********************************/

    @Override
    public List<TrainingExeclVo> selectExeclVoByUser(TrainingExeclVo param, Users user) {
        return fillUserInfo(userRows(param, user), user.getGroupId());
    }

    @Override
    public void saveTraining(Training training, Users user) {
        Date now = new Date();
        training.setEnterpriseId(user.getGroupId());
        training.setUpdater(user.getId());
        training.setUpdateTime(now);
        // New trainings get creator, start time and isDel 0; an update writes only the non-null
        // fields.
        if (training.getId() == null) {
            training.setCreator(user.getId());
            training.setStartTime(now);
            training.setIsDel(0);
            trainingMapper.insertSelective(training);
        } else {
            trainingMapper.updateByPrimaryKeySelective(training);
        }
    }

    @Override
    public TrainingsVo selectNewTrainingContent(TrainingsVo trainingsVo, Users user) {
        Training training = trainingMapper.selectByPrimaryKey(trainingsVo.getId());
        // For a missing training the input vo comes back unchanged.
        if (training == null) {
            return trainingsVo;
        }
        BeanUtils.copyProperties(training, trainingsVo);
        fillContent(trainingsVo);
        if (training.getCreator() != null) {
            UsersPojo creator = userUtilService.selectUser(training.getCreator());
            if (creator != null) {
                trainingsVo.setCreatName(creator.getShowName());
                trainingsVo.setCreatUrl(creator.getThumbUrl());
            }
        }
        TrainingResource resource = resourceService.getByTrainId(training.getId());
        if (resource != null) {
            trainingsVo.setResourceId(resource.getId());
            trainingsVo.setReadType(resource.getReadType());
            trainingsVo.setIsUsing(resource.getIsUsing());
        }
        return trainingsVo;
    }

    @Override
    public Integer saveNewTraining(TrainingsVo trainingsVo, Users user) {
        Date now = new Date();
        Training training = new Training();
        BeanUtils.copyProperties(trainingsVo, training);
        training.setEnterpriseId(user.getGroupId());
        training.setUpdater(user.getId());
        training.setUpdateTime(now);
        // isChapter follows whether chapters were sent, on edits as well as on creation.
        training.setIsChapter(CollectionUtils.isEmpty(trainingsVo.getChapterVos()) ? 0 : 1);
        // Trainings saved here default to PROJECT_SHOW_TRAIN, the value every list query of this
        // class filters on.
        if (training.getProjectShow() == null) {
            training.setProjectShow(PROJECT_SHOW_TRAIN);
        }
        boolean isNew = training.getId() == null;
        if (isNew) {
            training.setCreator(user.getId());
            training.setStartTime(now);
            training.setIsDel(0);
            // A new training starts with zero views and likes and version 1.
            training.setViewCount(0);
            training.setLikeCount(0);
            training.setVersion(1);
            // New trainings are in use unless the caller says otherwise.
            if (training.getIsUsing() == null) {
                training.setIsUsing(1);
            }
            trainingMapper.insertSelective(training);
        } else {
            // Each save raises the version by one, and a missing version is taken as 1, so it
            // becomes 2. The resource below copies this version.
            training.setVersion(training.getVersion() == null ? 2 : training.getVersion() + 1);
            trainingMapper.updateByPrimaryKeySelective(training);
            // On edit the whole content is replaced. Old chapters and attachments are only marked
            // deleted, while material links and labels are removed, and then everything is
            // inserted again. Chapter and attachment ids therefore change with every save, and
            // callers must not keep them across one.
            trainingChapterMapper.update(null, new LambdaUpdateWrapper<TrainingChapter>()
                    .eq(TrainingChapter::getTrainingId, training.getId()).set(TrainingChapter::getIsDel, 1));
            trainingChapterAttachMapper.update(null, new LambdaUpdateWrapper<TrainingChapterAttach>()
                    .eq(TrainingChapterAttach::getTrainingId, training.getId()).set(TrainingChapterAttach::getIsDel, 1));
            trainingAndMaterialMapper.delete(new LambdaQueryWrapper<TrainingAndMaterial>().eq(TrainingAndMaterial::getTrainingId, training.getId()));
            trainingLabelTrainingMapper.delete(new LambdaQueryWrapper<TrainingLabelTraining>().eq(TrainingLabelTraining::getTrainingId, training.getId()));
        }
        saveChapters(trainingsVo.getChapterVos(), training, user, now);
        for (TrainingLabel label : nn(trainingsVo.getLabelList())) {
            TrainingLabelTraining labelTraining = new TrainingLabelTraining();
            labelTraining.setTrainingId(training.getId());
            labelTraining.setLabelId(label.getId());
            trainingLabelTrainingMapper.insert(labelTraining);
        }
        // A new training always gets a new resource. An existing one gets one only when none is
        // found yet.
        TrainingResource old = isNew ? null : resourceService.getByTrainId(training.getId());
        TrainingResource resource = new TrainingResource();
        resource.setShowName(training.getTitle());
        // The same file type 8 is written on study status rows by computeStudyStatus.
        resource.setFileType(8);
        resource.setTypeId(training.getTrainingType());
        resource.setIsUsing(training.getIsUsing());
        resource.setCoverType(training.getCoverType());
        resource.setCoverUrl(training.getPath());
        resource.setIsShow(training.getIsShow());
        resource.setReadType(trainingsVo.getReadType());
        resource.setShareable(training.getIsShare());
        resource.setIsVisitorShare(training.getIsVisitorShare());
        resource.setIsComment(training.getIsComment());
        resource.setIntroduction(training.getDescription());
        resource.setVersion(training.getVersion());
        resource.setReadSingleGroup(trainingsVo.getReadSingleGroup());
        // Only a created resource gets objectId and the download flag; an update leaves both as
        // they were.
        if (old == null) {
            resource.setObjectId(training.getId());
            resource.setIsDownload(1);
            resourceService.addResource(resource, user);
        } else {
            resource.setId(old.getId());
            resourceService.updateResource(resource, user);
        }
        return training.getId();
    }

    private void saveChapters(List<TrainingChapterVo> chapterVos, Training training, Users user, Date now) {
        List<TrainingChapterAttach> attachList = new ArrayList<>();
        List<TrainingAndMaterial> andMaterialList = new ArrayList<>();
        // Running counters stand in for missing sort values. They count from 1 per training for
        // chapters and from 1 per chapter for attachments.
        int chapterSort = 1;
        for (TrainingChapterVo chapterVo : nn(chapterVos)) {
            TrainingChapter chapter = new TrainingChapter();
            chapter.setTrainingId(training.getId());
            chapter.setName(chapterVo.getName());
            // A sent chapterSort is kept as is; only a missing one takes the running counter.
            chapter.setChapterSort(chapterVo.getChapterSort() == null ? chapterSort : chapterVo.getChapterSort());
            chapter.setIsLock(chapterVo.getIsLock() == null ? 0 : chapterVo.getIsLock());
            chapter.setIsTop(chapterVo.getIsTop() == null ? 0 : chapterVo.getIsTop());
            chapter.setPaperId(chapterVo.getPaperId());
            chapter.setScore(chapterVo.getScore());
            chapter.setIsDel(0);
            chapter.setCreater(user.getId());
            chapter.setCreateTime(now);
            // The insert fills chapter's id, which the attachments and material links below refer
            // to, so it must come before them.
            trainingChapterMapper.insert(chapter);
            chapterSort++;
            // attachVoList is read first; chapterAttachs is used only when it is empty.
            List<TrainingChapterAttachVo> attachVos = CollectionUtils.isEmpty(chapterVo.getAttachVoList()) ? chapterVo.getChapterAttachs() : chapterVo.getAttachVoList();
            int attachSort = 1;
            for (TrainingChapterAttachVo attachVo : nn(attachVos)) {
                TrainingChapterAttach attach = new TrainingChapterAttach();
                attach.setTrainingId(training.getId());
                attach.setChapterId(chapter.getId());
                attach.setEnterpriseId(user.getGroupId());
                attach.setAttachSort(attachVo.getAttachSort() == null ? attachSort : attachVo.getAttachSort());
                attach.setIsView(attachVo.getIsView());
                attach.setIsDel(0);
                attach.setCreater(user.getId());
                attach.setCreateTime(now);
                // A material attachment copies the material's path and name, and a paper
                // attachment the paper's title. An entry with neither, or whose material or paper
                // no longer exists, is skipped without taking a sort number.
                if (attachVo.getMaterialId() != null) {
                    TrainingMaterial material = trainingMaterialMapper.selectById(attachVo.getMaterialId());
                    if (material == null) {
                        continue;
                    }
                    attach.setMaterialId(material.getId());
                    attach.setUrl(material.getMaterialPath());
                    attach.setFileName(material.getMaterialName());
                    TrainingAndMaterial andMaterial = new TrainingAndMaterial();
                    andMaterial.setTrainingId(training.getId());
                    andMaterial.setChapterId(chapter.getId());
                    andMaterial.setMaterialId(material.getId());
                    andMaterial.setCreater(user.getId());
                    andMaterial.setCreateTime(now);
                    andMaterialList.add(andMaterial);
                } else if (attachVo.getPaperId() != null) {
                    TrainingPaper paper = trainingPaperMapper.selectById(attachVo.getPaperId());
                    if (paper == null) {
                        continue;
                    }
                    attach.setPaperId(paper.getId());
                    attach.setFileName(paper.getTitle());
                } else {
                    continue;
                }
                attachList.add(attach);
                attachSort++;
            }
        }
        // Attachments are inserted one by one and material links in one batch; the batch insert is
        // skipped for an empty list.
        attachList.forEach(trainingChapterAttachMapper::insert);
        if (!andMaterialList.isEmpty()) {
            trainingAndMaterialMapper.insertList(andMaterialList);
        }
    }

    @Override
    public void saveChapterAttachSort(TrainingsVo trainingsVo, Users user) {
        for (TrainingChapterVo chapterVo : nn(trainingsVo.getChapterVos())) {
            if (chapterVo.getId() != null && chapterVo.getChapterSort() != null) {
                trainingChapterMapper.update(null, new LambdaUpdateWrapper<TrainingChapter>()
                        .eq(TrainingChapter::getId, chapterVo.getId()).set(TrainingChapter::getChapterSort, chapterVo.getChapterSort()));
            }
            // Here chapterAttachs is read first and attachVoList only when it is empty.
            List<TrainingChapterAttachVo> attachVos = CollectionUtils.isEmpty(chapterVo.getChapterAttachs()) ? chapterVo.getAttachVoList() : chapterVo.getChapterAttachs();
            int sort = 1;
            for (TrainingChapterAttachVo attachVo : nn(attachVos)) {
                // Entries without an id are skipped but still use up a sort number, so positions
                // follow the sent list.
                if (attachVo.getId() != null) {
                    // A sent chapter id also moves the attachment into that chapter; without one
                    // it stays where it is.
                    trainingChapterAttachMapper.update(null, new LambdaUpdateWrapper<TrainingChapterAttach>()
                            .eq(TrainingChapterAttach::getId, attachVo.getId())
                            .set(TrainingChapterAttach::getAttachSort, attachVo.getAttachSort() == null ? sort : attachVo.getAttachSort())
                            .set(chapterVo.getId() != null, TrainingChapterAttach::getChapterId, chapterVo.getId()));
                }
                sort++;
            }
        }
        // Only the training's updater and update time are touched.
        if (trainingsVo.getId() != null) {
            Training training = new Training();
            training.setId(trainingsVo.getId());
            training.setUpdater(user.getId());
            training.setUpdateTime(new Date());
            trainingMapper.updateByPrimaryKeySelective(training);
        }
    }

    @Override
    public Page<TrainingsVo> selectNewTrainingByPage(Page<TrainingsVo> page, Users user, String title, Integer sourceType, Integer trainingType,
                                                     Integer status, String userIds, String startTime, String endTime, String startUpdate,
                                                     String endUpdate, Integer isRecommend, Integer isPaper, Integer newStatus, Integer isShow,
                                                     Integer isChild, Integer orderByColumn, Integer orderType) {
        List<Integer> trainIdList = null;
        // Any non-zero isPaper limits the list to trainings with a live paper attachment. When
        // there are none the page is empty at once, without the list query.
        if (isPaper != null && isPaper != 0) {
            trainIdList = trainingChapterAttachMapper.selectList(new LambdaQueryWrapper<TrainingChapterAttach>()
                    .eq(TrainingChapterAttach::getEnterpriseId, user.getGroupId()).eq(TrainingChapterAttach::getIsDel, 0)
                    .isNotNull(TrainingChapterAttach::getPaperId))
                    .stream().map(TrainingChapterAttach::getTrainingId).distinct().collect(Collectors.toList());
            if (trainIdList.isEmpty()) {
                page.setContent(new ArrayList<>());
                return page;
            }
        }
        // A title also matches trainings of the users the fuzzy user search finds for it.
        List<Integer> titleUserList = StringUtils.isEmpty(title) ? null : new ArrayList<>(nn(userUtilService.getFuzzyUserList(title, user)));
        // isChild null or 1 includes the child types of trainingType; any other value uses the
        // type alone.
        List<TrainingsVo> list = trainingMapper.selectNewTrainingByPage(page, user.getGroupId(), StringUtils.isEmpty(title) ? null : title.trim(),
                titleUserList, sourceType, typeIds(trainingType, isChild == null || isChild == 1), status, intList(userIds), startTime, endTime,
                startUpdate, endUpdate, isRecommend, trainIdList, PROJECT_SHOW_TRAIN, newStatus, isShow, orderByColumn, orderType);
        fillListInfo(list);
        page.setContent(list);
        return page;
    }

    @Override
    public int getTotalDuration(Integer trainingId) {
        // Ids are not made distinct, so a material attached twice adds its duration twice.
        List<Integer> materialIds = attaches(trainingId).stream().map(TrainingChapterAttach::getMaterialId)
                .filter(Objects::nonNull).collect(Collectors.toList());
        Map<Integer, TrainingMaterial> materialMap = materialMap(materialIds);
        return materialIds.stream().mapToInt(id -> getDuration(materialMap.get(id))).sum();
    }

    @Override
    public Integer getDuration(TrainingMaterial trainingMaterial) {
        if (trainingMaterial == null) {
            return 0;
        }
        Integer fileType = trainingMaterial.getFileType();
        // File types 3 and 4 take the duration field and all others finishTime; a missing value
        // counts 0.
        Integer duration = fileType != null && (fileType == 3 || fileType == 4) ? trainingMaterial.getDuration() : trainingMaterial.getFinishTime();
        return duration == null ? 0 : duration;
    }

    @Override
    public List<TrainingMaterialTypeVo> selectAppTrainingType(Users user) {
        List<Integer> typeIds = trainingMapper.selectAppNewTrainingType(user.getGroupId(), null, user.getId(), new ArrayList<>(nn(userUtilService.selectUserRoleList(user))),
                new ArrayList<>(nn(userUtilService.selectUserTagList(user))), new ArrayList<>(nn(userUtilService.selectUserOrganizeList(user))), PROJECT_SHOW_TRAIN);
        List<TrainingMaterialTypeVo> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(typeIds)) {
            return result;
        }
        for (TrainingMaterialType type : trainingMaterialTypeMapper.selectBatchIds(typeIds)) {
            TrainingMaterialTypeVo vo = new TrainingMaterialTypeVo();
            BeanUtils.copyProperties(type, vo);
            // The count of trainings per type comes from the resources.
            vo.setMaterialCount(resourceService.countTrainByType(type.getId()));
            result.add(vo);
        }
        // Ordered by the type's sort value; types without one go last.
        result.sort(Comparator.comparing(TrainingMaterialType::getSort, Comparator.nullsLast(Comparator.naturalOrder())));
        return result;
    }

    @Override
    public Page<TrainingsVo> selectAppNewTrainingByPage(Page<TrainingsVo> page, Users user, String title, Integer trainingType, Integer isRecommend, Integer orderBy) {
        List<Long> unitIdList = null;
        List<Integer> permissionList = null;
        // Without global read permission the list is limited to the user's units and to permission
        // type 1's values. A user in no unit sees nothing.
        if (!materialPermissionFacade.validGlobal(user, 1)) {
            permissionList = PermissionConst.getListByPermissionType(1);
            unitIdList = new ArrayList<>(nn(unitService.getIdListByUserId(user.getId())));
            if (CollectionUtils.isEmpty(unitIdList)) {
                page.setContent(new ArrayList<>());
                return page;
            }
        }
        String keyword = StringUtils.isEmpty(title) ? null : title.trim();
        List<Integer> types = typeIds(trainingType, true);
        // orderBy 3 goes to the separately ordered query; every other value goes to the plain one.
        List<TrainingsVo> list = orderBy != null && orderBy == 3
                ? trainingMapper.selectAppNewTrainingOrderNumByPage(page, user.getGroupId(), keyword, null, types, null, isRecommend, null, orderBy, PROJECT_SHOW_TRAIN, unitIdList, permissionList)
                : trainingMapper.selectAppNewTrainingByPage(page, user.getGroupId(), keyword, null, types, null, isRecommend, null, orderBy, PROJECT_SHOW_TRAIN, unitIdList, permissionList);
        fillListInfo(list);
        if (!list.isEmpty()) {
            List<Integer> ids = list.stream().map(Training::getId).collect(Collectors.toList());
            // Where a training has several status rows for the user, the highest status wins.
            Map<Integer, Integer> statusMap = trainingStudyStatusMapper.selectList(new LambdaQueryWrapper<TrainingStudyStatus>()
                    .in(TrainingStudyStatus::getTrainingId, ids).eq(TrainingStudyStatus::getUserId, user.getId()))
                    .stream().filter(s -> s.getStatus() != null).collect(Collectors.toMap(TrainingStudyStatus::getTrainingId, TrainingStudyStatus::getStatus, Math::max));
            // Only collection type 2 counts as collected.
            Set<Integer> collected = trainingCollectionMapper.selectList(new LambdaQueryWrapper<TrainingCollection>()
                    .in(TrainingCollection::getTrainingId, ids).eq(TrainingCollection::getUserId, user.getId()).eq(TrainingCollection::getType, 2))
                    .stream().map(TrainingCollection::getTrainingId).collect(Collectors.toSet());
            for (TrainingsVo vo : list) {
                Integer status = statusMap.get(vo.getId());
                // No status row gives 1, status 2 gives 3, and any other status gives 2.
                vo.setTotalStatus(status == null ? 1 : status == 2 ? 3 : 2);
                vo.setIsCollect(collected.contains(vo.getId()) ? 1 : 0);
            }
        }
        page.setContent(list);
        return page;
    }

    @Override
    public void saveTrainingCollection(TrainingCollectionVo trainingCollectionVo, Users user) {
        // The type defaults to 2.
        int type = trainingCollectionVo.getType() == null ? 2 : trainingCollectionVo.getType();
        LambdaQueryWrapper<TrainingCollection> wrapper = new LambdaQueryWrapper<TrainingCollection>()
                .eq(TrainingCollection::getTrainingId, trainingCollectionVo.getTrainingId())
                .eq(TrainingCollection::getUserId, user.getId()).eq(TrainingCollection::getType, type);
        // Types other than 3 toggle: an existing row is removed and the call ends there. Type 3
        // always adds another row.
        if (type != 3 && trainingCollectionMapper.selectCount(wrapper) > 0) {
            trainingCollectionMapper.delete(wrapper);
            return;
        }
        TrainingCollection collection = new TrainingCollection();
        collection.setTrainingId(trainingCollectionVo.getTrainingId());
        collection.setUserId(user.getId());
        collection.setType(type);
        collection.setCreateTime(new Date());
        trainingCollectionMapper.insert(collection);
    }

    @Override
    public void saveTrainingStars(TrainingCollectionVo trainingCollectionVo, Users user) {
        Integer trainingId = trainingCollectionVo.getTrainingId();
        LambdaQueryWrapper<TrainingStars> wrapper = new LambdaQueryWrapper<TrainingStars>()
                .eq(TrainingStars::getTrainingId, trainingId).eq(TrainingStars::getUserId, user.getId());
        if (trainingStarsMapper.selectCount(wrapper) > 0) {
            trainingStarsMapper.delete(wrapper);
        } else {
            TrainingStars stars = new TrainingStars();
            stars.setTrainingId(trainingId);
            stars.setUserId(user.getId());
            trainingStarsMapper.insert(stars);
        }
        // likeCount is recounted from the star rows rather than raised or lowered by one, so it
        // equals the table after the toggle.
        trainingMapper.update(null, new LambdaUpdateWrapper<Training>().eq(Training::getId, trainingId)
                .set(Training::getLikeCount, trainingStarsMapper.selectCount(new LambdaQueryWrapper<TrainingStars>().eq(TrainingStars::getTrainingId, trainingId))));
    }

    @Override
    public TrainingsVo selectTrainingCollection(TrainingsVo trainingsVo, Users user) {
        Integer trainingId = trainingsVo.getId();
        TrainingCollectionVo count = trainingCollectionMapper.selectCollectionCount(trainingId);
        trainingsVo.setLikeCount(trainingStarsMapper.selectCount(new LambdaQueryWrapper<TrainingStars>().eq(TrainingStars::getTrainingId, trainingId)));
        trainingsVo.setCollectCount(count == null || count.getCollectCount() == null ? 0 : count.getCollectCount());
        trainingsVo.setForwardCount(count == null || count.getForwardCount() == null ? 0 : count.getForwardCount());
        // The caller's own like and collect flags are set only when a user id is known. The open
        // view passes null and gets the counts alone.
        if (user != null && user.getId() != null) {
            trainingsVo.setIsLike(trainingStarsMapper.selectCount(new LambdaQueryWrapper<TrainingStars>()
                    .eq(TrainingStars::getTrainingId, trainingId).eq(TrainingStars::getUserId, user.getId())) > 0 ? 1 : 0);
            trainingsVo.setIsCollect(trainingCollectionMapper.selectCount(new LambdaQueryWrapper<TrainingCollection>()
                    .eq(TrainingCollection::getTrainingId, trainingId).eq(TrainingCollection::getUserId, user.getId())
                    .eq(TrainingCollection::getType, 2)) > 0 ? 1 : 0);
        }
        return trainingsVo;
    }

    @Override
    public TrainingsVo selectTrainingContent(TrainingsVo trainingVo, Users user) {
        // types defaults to 2 for getTrainContent.
        if (trainingVo.getTypes() == null) {
            trainingVo.setTypes(2);
        }
        TrainingsVo content = trainService.getTrainContent(trainingVo, user);
        selectTrainingCollection(content, user);
        content.setLabelList(labels(content.getId()));
        content.setIsReadPower(readPower(content.getId(), user) ? 1 : 0);
        return content;
    }

    @Override
    public Integer addRecommend(TrainingsVo trainingsVo, Users user) {
        Training training = trainingMapper.selectByPrimaryKey(trainingsVo.getId());
        // Returns 0 for a missing training, one of another enterprise, or a full list. Returns 1
        // when it is already recommended, and otherwise the number of rows updated.
        if (training == null || !Objects.equals(training.getEnterpriseId(), user.getGroupId())) {
            return 0;
        }
        if ("1".equals(training.getIsRecommend())) {
            return 1;
        }
        // Counts the enterprise's recommended trainings that are not deleted; a null isDel counts
        // as not deleted.
        int count = trainingMapper.selectCount(new LambdaQueryWrapper<Training>().eq(Training::getEnterpriseId, user.getGroupId())
                .eq(Training::getIsRecommend, "1").and(w -> w.isNull(Training::getIsDel).or().eq(Training::getIsDel, 0)));
        if (count >= MAX_RECOMMEND) {
            return 0;
        }
        Training update = new Training();
        update.setId(training.getId());
        update.setIsRecommend("1");
        update.setRecommend(1);
        // The new one goes last: with 3 already recommended it gets order 4. MAX_RECOMMEND keeps
        // the orders within 1 to 10.
        update.setIsRecommendOrder(count + 1);
        update.setUpdater(user.getId());
        update.setUpdateTime(new Date());
        return trainingMapper.updateByPrimaryKeySelective(update);
    }

    @Override
    public void deleteRecommend(TrainingsVo trainingsVo, Users user) {
        trainingMapper.updateIsRecommend(trainingsVo.getId());
    }

    @Override
    public List<TrainingsVo> selectUsingTraining(List<TrainingsVo> trainingsVo, Users user) {
        // A null list, or one without ids, returns an empty list without a query.
        List<Integer> ids = nn(trainingsVo).stream().map(Training::getId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        return trainingMapper.selectUsingTraining(ids, user.getGroupId());
    }

    @Override
    public String updateTrainingList(List<TrainingsVo> trainingsVoList, Users user, LogPojo logPojo) {
        // The first element's updateType applies to the whole batch; an empty list throws
        // IndexOutOfBoundsException here.
        Integer updateType = trainingsVoList.get(0).getUpdateType();
        List<Integer> ids = trainingsVoList.stream().map(Training::getId).filter(Objects::nonNull).collect(Collectors.toList());
        List<Training> trainings = ids.isEmpty() ? new ArrayList<>() : trainingMapper.selectBatchIds(ids);
        // If any listed training belongs to another enterprise, nothing is changed at all.
        if (trainings.stream().anyMatch(t -> !Objects.equals(t.getEnterpriseId(), user.getGroupId()))) {
            return JsonResult.error("NO_PERMISSION", "无权限操作");
        }
        // With duplicate ids, the first element's values are used.
        Map<Integer, TrainingsVo> voMap = trainingsVoList.stream().filter(v -> v.getId() != null)
                .collect(Collectors.toMap(Training::getId, Function.identity(), (a, b) -> a));
        Date now = new Date();
        for (Training training : trainings) {
            TrainingsVo vo = voMap.get(training.getId());
            LambdaUpdateWrapper<Training> wrapper = new LambdaUpdateWrapper<Training>().eq(Training::getId, training.getId())
                    .set(Training::getUpdater, user.getId()).set(Training::getUpdateTime, now);
            TrainingResource resource = resourceService.getByTrainId(training.getId());
            ResourceUpdateBo resourceUpdateBo = new ResourceUpdateBo();
            resourceUpdateBo.setType(2);
            // 1 deletes, 2 sets in use, 3 moves the category and 4 sets shown. Only 1, 2 and 4 are
            // passed on to the resource through resourceUpdateBo.
            if (updateType == 1) {
                wrapper.set(Training::getIsDel, 1);
                resourceUpdateBo.setIsDel(1);
            } else if (updateType == 2) {
                wrapper.set(Training::getIsUsing, vo.getIsUsing());
                resourceUpdateBo.setIsUsing(vo.getIsUsing());
            } else if (updateType == 3) {
                wrapper.set(Training::getTrainingType, vo.getTrainingType());
            } else if (updateType == 4) {
                wrapper.set(Training::getIsShow, vo.getIsShow());
                resourceUpdateBo.setIsShow(vo.getIsShow());
            } else {
                // An unknown updateType is met on the first training, before any update, so
                // nothing has been written when it returns. With no matching trainings the call
                // reports success.
                return JsonResult.paramError();
            }
            trainingMapper.update(null, wrapper);
            if (resource != null && updateType == 3) {
                // category: moved as the material list's batch move does (batchUpdateTypeId), its single readers stay
                resourceService.batchUpdateTypeId(Collections.singletonList(resource.getId()), vo.getTrainingType(), user.getId());
            } else if (resource != null) {
                // show / use / delete: the resource row only (as the material list's changes do); show and use leave its readers, a delete's go with ResourceDeleteEvent
                ResourcesVo resourcesVo = new ResourcesVo();
                resourcesVo.setObjectIdList(Collections.singletonList(training.getId()));
                resourcesVo.setResourceUpdateBo(resourceUpdateBo);
                resourceService.saveBatchResourceNoPermission(resourcesVo, user);
            }
        }
        // Only deletes are logged, with all titles joined by commas.
        if (updateType == 1 && !trainings.isEmpty()) {
            logPojo.setI18nParam(trainings.stream().map(Training::getTitle).collect(Collectors.joining(",")));
            logApi.save(logPojo);
        }
        return JsonResult.success();
    }

    @Override
    public String selectTrainingUrl(TrainingsVo trainingsVo, Users user) {
        return trainingWebviewUrl + "?enterpriseId=" + user.getGroupId() + "&trainingId=" + trainingsVo.getId();
    }

    @Override
    public void updateTraining(TrainingsVo trainingsVo, Users user) {
        Training training = new Training();
        // Only the non-null fields of the vo reach the training, because the update is selective.
        BeanUtils.copyProperties(trainingsVo, training);
        training.setUpdater(user.getId());
        training.setUpdateTime(new Date());
        trainingMapper.updateByPrimaryKeySelective(training);
        TrainingResource resource = resourceService.getByTrainId(training.getId());
        if (resource != null) {
            TrainingResource update = new TrainingResource();
            update.setId(resource.getId());
            update.setShowName(training.getTitle());
            update.setCoverUrl(training.getPath());
            update.setCoverType(training.getCoverType());
            update.setIsShow(training.getIsShow());
            update.setIsUsing(training.getIsUsing());
            update.setShareable(training.getIsShare());
            update.setIsVisitorShare(training.getIsVisitorShare());
            update.setIsComment(training.getIsComment());
            // typeId keeps the resource's current value; a new category goes through the move
            // below instead.
            update.setTypeId(resource.getTypeId());
            if (trainingsVo.getReadType() == null) {
                // no readers sent: the resource row only, its readers stay
                update.setUpdater(user.getId());
                update.setUpdateTime(training.getUpdateTime());
                trainingResourceMapper.updateById(update);
            } else {
                update.setReadType(trainingsVo.getReadType());
                update.setReadSingleGroup(trainingsVo.getReadSingleGroup());
                resourceService.updateResource(update, user);
            }
            if (training.getTrainingType() != null && !Objects.equals(training.getTrainingType(), resource.getTypeId())) {
                // a new category: moved as the material list's batch move does (batchUpdateTypeId), its single readers stay
                resourceService.batchUpdateTypeId(Collections.singletonList(resource.getId()), training.getTrainingType(), user.getId());
            }
        }
    }

    @Override
    public void updatePaper(TrainingPapersVo trainingPapersVo, Users user) {
        TrainingPaper paper = new TrainingPaper();
        BeanUtils.copyProperties(trainingPapersVo, paper);
        paper.setUpdater(user.getId());
        paper.setUpdateTime(new Date());
        trainingPaperMapper.updateById(paper);
        // Attachments show the paper title as their file name, so a new title is copied onto every
        // attachment of the paper.
        if (!StringUtils.isEmpty(paper.getTitle())) {
            trainingChapterAttachMapper.update(null, new LambdaUpdateWrapper<TrainingChapterAttach>()
                    .eq(TrainingChapterAttach::getPaperId, paper.getId()).set(TrainingChapterAttach::getFileName, paper.getTitle()));
        }
    }

    /**
     * Returns 1 only when the user has finished every given material and all the content of every
     * given training; otherwise 0.
     */
    @Override
    public Integer selectIsFinishView(List<Integer> trainingIdList, List<Integer> materialIdList, Integer userId, Integer taskId, Integer learnType) {
        int type = learnType == null ? 0 : learnType;
        if (!CollectionUtils.isEmpty(materialIdList) && !materialsFinished(materialIdList, userId, taskId, type)) {
            return 0;
        }
        for (Integer trainingId : nn(trainingIdList)) {
            List<TrainingChapterAttach> attaches = attaches(trainingId);
            // A training without live attachments counts as not finished.
            if (attaches.isEmpty()) {
                return 0;
            }
            List<Integer> materialIds = attaches.stream().map(TrainingChapterAttach::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!materialIds.isEmpty() && !materialsFinished(materialIds, userId, taskId, type)) {
                return 0;
            }
            List<Integer> paperIds = attaches.stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!paperIds.isEmpty()) {
                // The source project is checked only for learn types 0 and 1. For other types, any
                // submitted attempt from that source type (and task, when given) counts.
                LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<TrainingUserPaper>()
                        .eq(TrainingUserPaper::getUserId, userId).in(TrainingUserPaper::getTrainingPaperId, paperIds)
                        .eq(TrainingUserPaper::getSourceType, sourceTypeOf(type))
                        .eq(taskId != null, TrainingUserPaper::getSourceTaskId, taskId)
                        .eq(type <= 1, TrainingUserPaper::getSourceProjectId, trainingId)
                        .isNotNull(TrainingUserPaper::getSubmitTime);
                Set<Integer> done = trainingUserPaperMapper.selectList(wrapper).stream().map(TrainingUserPaper::getTrainingPaperId).collect(Collectors.toSet());
                if (!done.containsAll(paperIds)) {
                    return 0;
                }
            }
        }
        return 1;
    }

    /**
     * Time is summed over all view records per material. A material with no record is passed null
     * time.
     */
    private boolean materialsFinished(List<Integer> materialIds, Integer userId, Integer taskId, int learnType) {
        Map<Integer, Integer> viewMap = new HashMap<>();
        for (TrainingUserViewTimeVo view : nn(trainingCommonService.selectViewTimeByMaterial(learnType, userId, materialIds, null, taskId, null))) {
            viewMap.merge(view.getMaterialId(), view.getViewTimes() == null ? 0 : view.getViewTimes(), Integer::sum);
        }
        Map<Integer, TrainingMaterial> materials = materialMap(materialIds);
        for (Integer materialId : materialIds) {
            if (materialService.getMaterialFinishRate(materials.get(materialId), viewMap.get(materialId)).compareTo(BigDecimal.ONE) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Learn type to exam source type: 2 gives 3, 3 gives 4, 4 gives 5, and anything else gives 1.
     */
    private static int sourceTypeOf(int learnType) {
        return learnType == 2 ? 3 : learnType == 3 ? 4 : learnType == 4 ? 5 : 1;
    }

    @Override
    public TrainingUserViewTimeVo selectLastViewTime(TrainingUserViewTimeVo trainingUserViewTimeVo, Users user) {
        // learnType defaults to 1; only the first record returned is used, and none gives null.
        if (trainingUserViewTimeVo.getLearnType() == null) {
            trainingUserViewTimeVo.setLearnType(1);
        }
        List<? extends TrainingUserViewTime> list = trainingCommonService.selectLastTime(trainingUserViewTimeVo, user);
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        TrainingUserViewTimeVo vo = new TrainingUserViewTimeVo();
        BeanUtils.copyProperties(list.get(0), vo);
        return vo;
    }

    @Override
    public List<TrainingUserPaperVo> selectDataBySql(String sql) {
        return trainingCourseMapper.selectDataBySql(sql);
    }

    @Override
    public Page<TrainingsVo> selectNewWebTrainingByPage(Page<TrainingsVo> page, Users user, String title, Integer trainingType, Integer permissionType) {
        // Without a permission type, or with global permission, the mapper pages. Otherwise every
        // row is fetched, filtered to readable resources, and paged here.
        boolean filtered = permissionType != null && !materialPermissionFacade.validGlobal(user, permissionType);
        List<TrainingsVo> list = trainingCourseMapper.selectNewWebTrainingByPage(filtered ? null : page, user.getGroupId(), StringUtils.isEmpty(title) ? null : title.trim(),
                PROJECT_SHOW_TRAIN, typeIds(trainingType, true));
        if (filtered) {
            Map<Integer, Integer> resourceIdMap = resourceService.getTrainIdResourceIdMap(list.stream().map(Training::getId).collect(Collectors.toList()));
            Set<Integer> valid = materialPermissionFacade.getValidResourceIdSet(user, permissionType, new ArrayList<>(resourceIdMap.values()));
            list = list.stream().filter(t -> valid.contains(resourceIdMap.get(t.getId()))).collect(Collectors.toList());
            // The total is the filtered size, so page counts reflect only readable trainings.
            page.setTotalCount((long) list.size());
            list = list.stream().skip(page.offset()).limit(page.getSize()).collect(Collectors.toList());
        }
        fillListInfo(list);
        page.setContent(list);
        return page;
    }

    /*********************************学员分析*********************************/

    @Override
    public TrainingSummaryVo getSummaryById(Users currentUser, Integer trainingId) {
        TrainingSummaryVo vo = new TrainingSummaryVo();
        Set<Integer> studyUsers = trainingUserViewTimeTrainingMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeTraining>()
                .eq(TrainingUserViewTimeTraining::getTrainingId, trainingId).eq(TrainingUserViewTimeTraining::getLearnType, 1)
                .select(TrainingUserViewTimeTraining::getUserId))
                .stream().map(TrainingUserViewTime::getUserId).collect(Collectors.toSet());
        Set<Integer> examUsers = trainingUserPaperMapper.selectList(new LambdaQueryWrapper<TrainingUserPaper>()
                .eq(TrainingUserPaper::getSourceType, 1).eq(TrainingUserPaper::getSourceProjectId, trainingId)
                .select(TrainingUserPaper::getUserId))
                .stream().map(TrainingUserPaper::getUserId).collect(Collectors.toSet());
        // studyCount is the union of users with study records and users with exam records, so an
        // exam-only learner counts as studying.
        studyUsers.addAll(examUsers);
        vo.setStudyCount(studyUsers.size());
        vo.setExamCount(examUsers.size());
        vo.setLikeCount(trainingStarsMapper.selectCount(new LambdaQueryWrapper<TrainingStars>().eq(TrainingStars::getTrainingId, trainingId)));
        TrainingCollectionVo count = trainingCollectionMapper.selectCollectionCount(trainingId);
        vo.setCollectCount(count == null || count.getCollectCount() == null ? 0 : count.getCollectCount());
        vo.setForwardCount(count == null || count.getForwardCount() == null ? 0 : count.getForwardCount());
        vo.setCommentCount(trainingCommentMapper.selectCount(new LambdaQueryWrapper<TrainingComment>()
                .eq(TrainingComment::getTrainingId, trainingId).and(w -> w.isNull(TrainingComment::getIsDel).or().eq(TrainingComment::getIsDel, 0))));
        return vo;
    }

    @Override
    public Page<TrainingLearnerAnalysisVo> getLearnerPage(Integer userId, Integer pageNumber, Integer pageSize, Integer status, Integer trainingId,
                                                          Integer groupId, String organizeIds, String depIds, String nameOrNumber, Locale locale) {
        // All rows are built and filtered in memory, then cut to the page. User details are
        // fetched only for the rows of the page.
        Page<TrainingLearnerAnalysisVo> page = ListUtil.myPage(learnerRows(userId, status, trainingId, groupId, organizeIds, depIds, nameOrNumber), pageNumber, pageSize);
        fillLearnerInfo(page.getContent(), groupId);
        return page;
    }

    @Override
    public void getLearnerExcel(HttpServletResponse response, Integer userId, Integer status, Integer trainingId, Integer groupId, String organizeIds,
                                String depIds, String nameOrNumber, String excelStr) {
        List<List<Object>> rows = new ArrayList<>();
        for (TrainingLearnerAnalysisVo vo : getLearnerExcelList(userId, status, trainingId, groupId, organizeIds, depIds, nameOrNumber, excelStr, null)) {
            rows.add(Arrays.asList(vo.getUserName(), vo.getShowName(), vo.getJobNumber(), vo.getOrganizeName(), vo.getRole(), vo.getPost(),
                    vo.getParentName(), vo.getStudyStatusStr(), vo.getStudyPercent(), vo.getStudyTimeStr(), vo.getStartTimeStr(),
                    vo.getFinishTimeStr(), vo.getLastTimeStr(), vo.getPaperStatus()));
        }
        // Row values follow the head order, and excelStr flags hide columns by position.
        writeExcel(response, trainingTitle(trainingId) + "_学员学习情况", excelStr, Arrays.asList("账号", "姓名", "工号", "部门", "角色", "岗位", "上级",
                "学习状态", "学习进度", "学习时长", "开始学习时间", "完成时间", "最后学习时间", "考试通过/参加"), rows);
    }

    /**
     * The learners of a training: everyone it is assigned to, and everyone with study records, filtered
     * by organizations, departments, name/number and study status.
     */
    private List<TrainingLearnerAnalysisVo> learnerRows(Integer operatorId, Integer status, Integer trainingId, Integer groupId,
                                                       String organizeIds, String depIds, String nameOrNumber) {
        Users operator = operator(operatorId, groupId);
        Map<Integer, LearnerState> states = learners(trainingId, operator);
        Set<Integer> scope = userFilter(operator, organizeIds, depIds, nameOrNumber);
        List<TrainingLearnerAnalysisVo> rows = new ArrayList<>();
        states.forEach((uid, st) -> {
            // Filters apply after each state is computed, so the scope never changes anyone's
            // progress.
            if ((scope != null && !scope.contains(uid)) || (status != null && status != st.status)) {
                return;
            }
            TrainingLearnerAnalysisVo vo = new TrainingLearnerAnalysisVo();
            vo.setUserId(uid);
            vo.setStudyStatus(st.status);
            vo.setStudyStatusStr(STUDY_STATUS[st.status]);
            vo.setStartTime(st.start);
            vo.setStartTimeStr(fmt(st.start));
            vo.setFinishTime(st.finish);
            vo.setFinishTimeStr(fmt(st.finish));
            vo.setLastTime(st.last);
            vo.setLastTimeStr(fmt(st.last));
            vo.setStudySeconds(st.seconds);
            vo.setStudyTimeStr(DateUtils.getUseTimeFormal(st.seconds));
            // Trailing zeros go: 37.50 shows as "37.5%" and 100.00 as "100%".
            vo.setStudyPercent(st.percent().stripTrailingZeros().toPlainString() + "%");
            vo.setFinishNum(st.finishNum);
            vo.setMaterialSize(st.total);
            vo.setUnStudyNum(st.total - st.finishNum);
            vo.setPaperNum(st.paperNum);
            vo.setPaperPassNum(st.paperPassNum);
            vo.setPaperStatus(st.paperPassNum + "/" + st.paperNum);
            rows.add(vo);
        });
        // Finished first, then in progress, then not started. Within a status the latest activity
        // comes first, and no activity last.
        rows.sort(Comparator.comparing(TrainingLearnerAnalysisVo::getStudyStatus).reversed()
                .thenComparing(TrainingLearnerAnalysisVo::getLastTime, Comparator.nullsLast(Comparator.reverseOrder())));
        return rows;
    }

    private void fillLearnerInfo(List<TrainingLearnerAnalysisVo> rows, Integer groupId) {
        List<Integer> userIds = rows.stream().map(TrainingLearnerAnalysisVo::getUserId).collect(Collectors.toList());
        UserInfo info = new UserInfo(userIds, groupId);
        for (TrainingLearnerAnalysisVo vo : rows) {
            UsersPojo pojo = info.users.get(vo.getUserId());
            if (pojo != null) {
                vo.setUserName(pojo.getUserName());
                vo.setShowName(pojo.getShowName());
                vo.setJobNumber(pojo.getEmployeeNumber());
            }
            vo.setOrganizeName(info.org(vo.getUserId()));
            // organizePath gets the same joined organization names as organizeName.
            vo.setOrganizePath(info.org(vo.getUserId()));
            vo.setRole(info.role(vo.getUserId()));
            vo.setPost(info.post(vo.getUserId()));
            vo.setParentName(info.parents.get(vo.getUserId()));
            vo.setParentUserId(info.parentIds.get(vo.getUserId()));
        }
    }

    @Override
    public Map<String, Object> getLearnerSummary(Users currentUser, Integer trainingId) {
        Map<Integer, LearnerState> states = learners(trainingId, currentUser);
        int study = 0;
        int finish = 0;
        long seconds = 0;
        for (LearnerState st : states.values()) {
            study += st.status == 1 ? 1 : 0;
            finish += st.status == 2 ? 1 : 0;
            seconds += st.seconds;
        }
        int total = states.size();
        Map<String, Object> map = new HashMap<>();
        map.put("total", total);
        // total counts assigned users and users with records; unStudy is whatever is neither
        // studying nor finished.
        map.put("unStudy", total - study - finish);
        map.put("study", study);
        map.put("finish", finish);
        map.put("studyRate", rate(study + finish, total));
        map.put("finishRate", rate(finish, total));
        map.put("studyTime", DateUtils.getUseTimeFormal((int) seconds));
        // The average is taken over learners who started: 7200 seconds over 3 of them gives 2400.
        map.put("perStudyTime", DateUtils.getUseTimeFormal(study + finish == 0 ? 0 : (int) (seconds / (study + finish))));
        // Counts all live attachments, papers included.
        map.put("materialSize", attaches(trainingId).size());
        return map;
    }

    @Override
    public List<TrainingLearnerDetailVo> getLearnerDetail(Integer trainingId, Integer userId, Integer groupId) {
        Map<Integer, TrainingChapterAttach> attachByMaterial = new HashMap<>();
        Map<Integer, TrainingChapterAttach> attachByPaper = new HashMap<>();
        // An attachment holds either a material or a paper. When one appears twice, the first
        // attachment in sort order names the rows.
        for (TrainingChapterAttach attach : attaches(trainingId)) {
            if (attach.getMaterialId() != null) {
                attachByMaterial.putIfAbsent(attach.getMaterialId(), attach);
            } else if (attach.getPaperId() != null) {
                attachByPaper.putIfAbsent(attach.getPaperId(), attach);
            }
        }
        Map<Integer, TrainingMaterial> materials = materialMap(new ArrayList<>(attachByMaterial.keySet()));
        List<TrainingLearnerDetailVo> rows = new ArrayList<>();
        // One row per study record, so several sessions of a material give several rows. Records
        // of materials no longer attached still appear, without a chapter.
        for (TrainingUserViewTime view : trainingUserViewTimeMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTime>()
                .eq(TrainingUserViewTime::getTrainingId, trainingId).eq(TrainingUserViewTime::getUserId, userId)
                .eq(TrainingUserViewTime::getLearnType, 1))) {
            TrainingLearnerDetailVo vo = detailOf(attachByMaterial.get(view.getMaterialId()));
            TrainingMaterial material = materials.get(view.getMaterialId());
            vo.setMaterialId(view.getMaterialId());
            vo.setAttachType(1);
            vo.setFileType(material == null ? null : material.getFileType());
            vo.setName(material == null ? vo.getName() : material.getMaterialName());
            vo.setViewTime(view.getViewTime());
            vo.setViewTimeStr(DateUtils.getUseTimeFormal(view.getViewTime()));
            vo.setCreateTime(view.getCreateTime());
            rows.add(vo);
        }
        if (!attachByPaper.isEmpty()) {
            for (TrainingUserPaper userPaper : trainingUserPaperMapper.selectList(new LambdaQueryWrapper<TrainingUserPaper>()
                    .in(TrainingUserPaper::getTrainingPaperId, attachByPaper.keySet()).eq(TrainingUserPaper::getUserId, userId)
                    .eq(TrainingUserPaper::getSourceType, 1).eq(TrainingUserPaper::getSourceProjectId, trainingId))) {
                TrainingLearnerDetailVo vo = detailOf(attachByPaper.get(userPaper.getTrainingPaperId()));
                vo.setPaperId(userPaper.getTrainingPaperId());
                vo.setAttachType(2);
                vo.setScore(userPaper.getScore());
                vo.setCreateTime(userPaper.getSubmitTime() == null ? userPaper.getCreateTime() : userPaper.getSubmitTime());
                if (userPaper.getSubmitTime() != null && userPaper.getCreateTime() != null) {
                    // Exam time is submit minus create time in seconds; unsubmitted attempts get
                    // no time.
                    vo.setViewTime(DateUtils.countSecond(userPaper.getCreateTime(), userPaper.getSubmitTime()));
                    vo.setViewTimeStr(DateUtils.getUseTimeFormal(vo.getViewTime()));
                }
                rows.add(vo);
            }
        }
        // Newest first; rows without a time go last.
        rows.sort(Comparator.comparing(TrainingLearnerDetailVo::getCreateTime, Comparator.nullsLast(Comparator.reverseOrder())));
        return rows;
    }

    private TrainingLearnerDetailVo detailOf(TrainingChapterAttach attach) {
        TrainingLearnerDetailVo vo = new TrainingLearnerDetailVo();
        if (attach != null) {
            vo.setAttachId(attach.getId());
            vo.setChapterId(attach.getChapterId());
            vo.setName(attach.getFileName());
            TrainingChapter chapter = trainingChapterMapper.selectById(attach.getChapterId());
            vo.setChapterName(chapter == null ? null : chapter.getName());
        }
        return vo;
    }

    @Override
    public List<TrainingLearnerDetailVo> getMaterialAnalysis(Integer userId, Integer trainingId) {
        Training training = trainingMapper.selectByPrimaryKey(trainingId);
        Users operator = operator(userId, training == null ? null : training.getEnterpriseId());
        // userNum is the same on every row: all assigned users and users with records.
        int userNum = learners(trainingId, operator).size();
        List<TrainingChapterAttach> attaches = attaches(trainingId);
        Map<Integer, TrainingChapter> chapters = trainingChapterMapper.selectList(new LambdaQueryWrapper<TrainingChapter>()
                .eq(TrainingChapter::getTrainingId, trainingId)).stream().collect(Collectors.toMap(TrainingChapter::getId, Function.identity()));
        Map<Integer, TrainingMaterial> materials = materialMap(attaches.stream().map(TrainingChapterAttach::getMaterialId).filter(Objects::nonNull).collect(Collectors.toList()));
        List<TrainingLearnerDetailVo> rows = new ArrayList<>();
        for (TrainingChapterAttach attach : attaches) {
            TrainingLearnerDetailVo vo = new TrainingLearnerDetailVo();
            vo.setAttachId(attach.getId());
            vo.setChapterId(attach.getChapterId());
            TrainingChapter chapter = chapters.get(attach.getChapterId());
            vo.setChapterName(chapter == null ? null : chapter.getName());
            vo.setName(attach.getFileName());
            vo.setUserNum(userNum);
            if (attach.getMaterialId() != null) {
                TrainingMaterial material = materials.get(attach.getMaterialId());
                Map<Integer, Integer> seconds = materialSeconds(trainingId, attach.getMaterialId());
                vo.setAttachType(1);
                vo.setMaterialId(attach.getMaterialId());
                vo.setFileType(material == null ? null : material.getFileType());
                // Counts users with any record of the material, even at 0 seconds.
                vo.setStudyNum(seconds.size());
                vo.setFinishNum((int) seconds.values().stream()
                        .filter(s -> materialService.getMaterialFinishRate(material, s).compareTo(BigDecimal.ONE) >= 0).count());
                vo.setViewTime(seconds.values().stream().mapToInt(Integer::intValue).sum());
                vo.setViewTimeStr(DateUtils.getUseTimeFormal(vo.getViewTime()));
            } else if (attach.getPaperId() != null) {
                Map<Integer, List<TrainingUserPaper>> papers = paperRecords(trainingId, attach.getPaperId());
                vo.setAttachType(2);
                vo.setPaperId(attach.getPaperId());
                vo.setStudyNum(papers.size());
                // A user has finished a paper with any submitted attempt, and passed it with any
                // passed attempt.
                vo.setFinishNum((int) papers.values().stream().filter(l -> l.stream().anyMatch(p -> p.getSubmitTime() != null)).count());
                vo.setPassNum((int) papers.values().stream().filter(l -> l.stream().anyMatch(p -> Objects.equals(p.getPassState(), 1))).count());
                // The average best score over users with records, one decimal, half up. Users
                // without a scored attempt add 0 but are still counted, so best scores 80 and 91
                // give 85.5. Math.max keeps the divisor at least 1.
                vo.setScore(papers.values().stream().map(TrainingServiceImpl::bestScore).filter(Objects::nonNull)
                        .reduce(BigDecimal.ZERO, BigDecimal::add).divide(new BigDecimal(Math.max(papers.size(), 1)), 1, RoundingMode.HALF_UP));
            }
            rows.add(vo);
        }
        return rows;
    }

    @Override
    public Page<TrainingLearnerPaperDetailVo> getPaperDetailPage(Integer userId, Integer pageNumber, Integer pageSize, Integer status,
                                                                 Integer trainingId, Integer paperId, String nameOrNumber, Integer groupId) {
        Page<TrainingLearnerPaperDetailVo> page = ListUtil.myPage(paperDetailRows(userId, status, groupId, trainingId, paperId, nameOrNumber, null), pageNumber, pageSize);
        fillPaperDetailInfo(page.getContent(), groupId);
        return page;
    }

    @Override
    public Page<TrainingLearnerMaterialDetailVo> getMaterialDetailPage(Integer userId, Integer pageNumber, Integer pageSize, Integer status,
                                                                       Integer trainingId, Integer materialId, String nameOrNumber, Integer groupId) {
        Page<TrainingLearnerMaterialDetailVo> page = ListUtil.myPage(materialDetailRows(userId, status, trainingId, groupId, materialId, nameOrNumber), pageNumber, pageSize);
        fillMaterialDetailInfo(page.getContent(), groupId);
        return page;
    }

    @Override
    public void getMaterialDetailExcel(HttpServletResponse response, Integer userId, Integer status, Integer trainingId, Integer groupId,
                                       Integer materialId, String nameOrNumber, String excelStr) {
        List<List<Object>> rows = new ArrayList<>();
        for (TrainingLearnerMaterialDetailVo vo : getMaterialDetailExcelList(userId, status, trainingId, groupId, materialId, nameOrNumber)) {
            rows.add(Arrays.asList(vo.getUserName(), vo.getShowName(), vo.getJobNumber(), vo.getOrganizeName(), vo.getRole(), vo.getPost(),
                    vo.getParentName(), vo.getStudyStatusStr(), vo.getStudyPercent(), vo.getStudyTimeStr(), vo.getStartTimeStr(),
                    vo.getFinishTimeStr(), vo.getLastTimeStr()));
        }
        TrainingMaterial material = trainingMaterialMapper.selectById(materialId);
        writeExcel(response, (material == null ? "" : material.getMaterialName()) + "_学习详情", excelStr, Arrays.asList("账号", "姓名", "工号", "部门",
                "角色", "岗位", "上级", "学习状态", "学习进度", "学习时长", "开始学习时间", "完成时间", "最后学习时间"), rows);
    }

    @Override
    public void getPaperDetailExcel(HttpServletResponse response, Integer userId, Integer status, Integer groupId, Integer trainingId,
                                    Integer paperId, String nameOrNumber, String excelStr, Integer exportStatus) {
        List<List<Object>> rows = new ArrayList<>();
        for (TrainingLearnerPaperDetailVo vo : getPaperDetailExcelList(userId, status, groupId, trainingId, paperId, nameOrNumber, excelStr, exportStatus)) {
            rows.add(Arrays.asList(vo.getUserName(), vo.getShowName(), vo.getJobNumber(), vo.getOrganizeName(), vo.getRole(), vo.getPost(),
                    vo.getParentName(), vo.getStatusStr(), vo.getScore(), vo.getPaperNum(), vo.getAverageTime(), vo.getPaperTimeStr()));
        }
        TrainingPaper paper = trainingPaperMapper.selectById(paperId);
        writeExcel(response, (paper == null ? "" : paper.getTitle()) + "_考试详情", excelStr, Arrays.asList("账号", "姓名", "工号", "部门", "角色",
                "岗位", "上级", "考试状态", "成绩", "考试次数", "平均用时", "交卷时间"), rows);
    }

    @Override
    public List<TrainingLearnerMaterialDetailVo> getMaterialDetailExcelList(Integer userId, Integer status, Integer trainingId, Integer groupId,
                                                                          Integer materialId, String nameOrNumber) {
        List<TrainingLearnerMaterialDetailVo> rows = materialDetailRows(userId, status, trainingId, groupId, materialId, nameOrNumber);
        fillMaterialDetailInfo(rows, groupId);
        return rows;
    }

    @Override
    public List<TrainingLearnerPaperDetailVo> getPaperDetailExcelList(Integer userId, Integer status, Integer groupId, Integer trainingId,
                                                                    Integer paperId, String nameOrNumber, String excelStr, Integer exportStatus) {
        List<TrainingLearnerPaperDetailVo> rows = paperDetailRows(userId, status, groupId, trainingId, paperId, nameOrNumber, exportStatus);
        fillPaperDetailInfo(rows, groupId);
        return rows;
    }

    @Override
    public List<TrainingLearnerAnalysisVo> getLearnerExcelList(Integer userId, Integer status, Integer trainingId, Integer groupId, String organizeIds,
                                                             String depIds, String nameOrNumber, String excelStr, Locale locale) {
        List<TrainingLearnerAnalysisVo> rows = learnerRows(userId, status, trainingId, groupId, organizeIds, depIds, nameOrNumber);
        fillLearnerInfo(rows, groupId);
        return rows;
    }

    /** Every learner of the training with their progress in one material of it. */
    private List<TrainingLearnerMaterialDetailVo> materialDetailRows(Integer operatorId, Integer status, Integer trainingId, Integer groupId,
                                                                    Integer materialId, String nameOrNumber) {
        Users operator = operator(operatorId, groupId);
        Set<Integer> scope = userFilter(operator, null, null, nameOrNumber);
        TrainingMaterial material = trainingMaterialMapper.selectById(materialId);
        Map<Integer, LearnerState> states = new LinkedHashMap<>();
        // Assigned users come first with empty states, so those who never opened the material
        // appear as not started.
        learners(trainingId, operator).keySet().forEach(uid -> states.put(uid, new LearnerState()));
        for (TrainingUserViewTimeTraining view : trainingUserViewTimeTrainingMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeTraining>()
                .eq(TrainingUserViewTimeTraining::getTrainingId, trainingId).eq(TrainingUserViewTimeTraining::getMaterialId, materialId)
                .eq(TrainingUserViewTimeTraining::getLearnType, 1))) {
            LearnerState st = states.computeIfAbsent(view.getUserId(), k -> new LearnerState());
            st.seconds += view.getViewTime() == null ? 0 : view.getViewTime();
            st.touch(view.getCreateTime(), view.getUpdateTime());
            // Keeps the earliest finish time found among the user's records.
            if (view.getFinishTime() != null && (st.finish == null || view.getFinishTime().before(st.finish))) {
                st.finish = view.getFinishTime();
            }
        }
        List<TrainingLearnerMaterialDetailVo> rows = new ArrayList<>();
        states.forEach((uid, st) -> {
            BigDecimal finishRate = st.start == null ? BigDecimal.ZERO : materialService.getMaterialFinishRate(material, st.seconds);
            // Status here depends on this material only: 2 once its finish rate reaches 1, 1 with
            // any record, 0 otherwise.
            int studyStatus = st.start == null ? 0 : finishRate.compareTo(BigDecimal.ONE) >= 0 ? 2 : 1;
            if ((scope != null && !scope.contains(uid)) || (status != null && status != studyStatus)) {
                return;
            }
            // A finished user without a recorded finish time gets the last activity instead.
            Date finish = studyStatus == 2 ? (st.finish == null ? st.last : st.finish) : null;
            TrainingLearnerMaterialDetailVo vo = new TrainingLearnerMaterialDetailVo();
            vo.setUserId(uid);
            vo.setMaterialId(materialId);
            vo.setFileType(material == null ? null : material.getFileType());
            vo.setUrl(material == null ? null : material.getMaterialPath());
            vo.setStudyStatus(studyStatus);
            vo.setStudyStatusStr(STUDY_STATUS[studyStatus]);
            vo.setStartTime(st.start);
            vo.setStartTimeStr(fmt(st.start));
            vo.setFinishTime(finish);
            vo.setFinishTimeStr(fmt(finish));
            vo.setLastTime(st.last);
            vo.setLastTimeStr(fmt(st.last));
            vo.setStudySeconds(st.seconds);
            vo.setStudyTimeStr(DateUtils.getUseTimeFormal(st.seconds));
            // Rounded down to whole percent: a rate of 0.756 shows as 75%.
            vo.setStudyPercent(finishRate.multiply(new BigDecimal(100)).setScale(0, RoundingMode.DOWN) + "%");
            rows.add(vo);
        });
        rows.sort(Comparator.comparing(TrainingLearnerMaterialDetailVo::getStudyStatus).reversed());
        return rows;
    }

    private void fillMaterialDetailInfo(List<TrainingLearnerMaterialDetailVo> rows, Integer groupId) {
        UserInfo info = new UserInfo(rows.stream().map(TrainingLearnerMaterialDetailVo::getUserId).collect(Collectors.toList()), groupId);
        for (TrainingLearnerMaterialDetailVo vo : rows) {
            UsersPojo pojo = info.users.get(vo.getUserId());
            if (pojo != null) {
                vo.setUserName(pojo.getUserName());
                vo.setShowName(pojo.getShowName());
                vo.setJobNumber(pojo.getEmployeeNumber());
            }
            vo.setOrganizeName(info.org(vo.getUserId()));
            vo.setOrganizePath(info.org(vo.getUserId()));
            vo.setRole(info.role(vo.getUserId()));
            vo.setPost(info.post(vo.getUserId()));
            vo.setParentName(info.parents.get(vo.getUserId()));
            vo.setParentUserId(info.parentIds.get(vo.getUserId()));
        }
    }

    /**
     * Every learner of the training with their results in one paper of it (status 0 未考试, 1 未通过, 2 已通过); exportStatus 1
     * gives one row per attempt instead of one per learner.
     */
    private List<TrainingLearnerPaperDetailVo> paperDetailRows(Integer operatorId, Integer status, Integer groupId, Integer trainingId,
                                                              Integer paperId, String nameOrNumber, Integer exportStatus) {
        Users operator = operator(operatorId, groupId);
        Set<Integer> scope = userFilter(operator, null, null, nameOrNumber);
        Map<Integer, List<TrainingUserPaper>> records = paperRecords(trainingId, paperId);
        Set<Integer> userIds = new LinkedHashSet<>(learners(trainingId, operator).keySet());
        // Users with records who are not assigned are added after the assigned ones.
        userIds.addAll(records.keySet());
        List<TrainingLearnerPaperDetailVo> rows = new ArrayList<>();
        for (Integer uid : userIds) {
            // Unsubmitted attempts are ignored for status, count, score and times.
            List<TrainingUserPaper> list = records.getOrDefault(uid, new ArrayList<>()).stream()
                    .filter(p -> p.getSubmitTime() != null).collect(Collectors.toList());
            int paperStatus = list.isEmpty() ? 0 : list.stream().anyMatch(p -> Objects.equals(p.getPassState(), 1)) ? 2 : 1;
            if ((scope != null && !scope.contains(uid)) || (status != null && status != paperStatus)) {
                continue;
            }
            // The summed create-to-submit seconds are divided by every submitted attempt: 300 and
            // 500 seconds give 400. An attempt without a create time adds nothing but is still in
            // the divisor.
            long avg = list.isEmpty() ? 0 : list.stream().filter(p -> p.getCreateTime() != null)
                    .mapToLong(p -> DateUtils.countSecond(p.getCreateTime(), p.getSubmitTime())).sum() / list.size();
            // With exportStatus 1 each submitted attempt becomes its own row; a user without
            // attempts still gets one row.
            List<List<TrainingUserPaper>> parts = exportStatus != null && exportStatus == 1 && !list.isEmpty()
                    ? list.stream().map(Collections::singletonList).collect(Collectors.toList()) : Collections.singletonList(list);
            for (List<TrainingUserPaper> part : parts) {
                TrainingLearnerPaperDetailVo vo = new TrainingLearnerPaperDetailVo();
                vo.setUserId(uid);
                vo.setPaperId(paperId);
                vo.setTrainingId(trainingId);
                // Per-attempt rows still carry the user's total attempt count.
                vo.setPaperNum(list.size());
                // A per-attempt row takes that attempt's pass state, and a single row the user's
                // overall status. The status filter above used the overall status, so failed
                // attempts of a user who passed still appear.
                vo.setStatus(part.size() == 1 && parts.size() > 1 ? (Objects.equals(part.get(0).getPassState(), 1) ? 2 : 1) : paperStatus);
                vo.setStatusStr(vo.getStatus() == 0 ? "未考试" : vo.getStatus() == 2 ? "已通过" : "未通过");
                BigDecimal score = bestScore(part);
                vo.setScore(score == null ? null : score.doubleValue());
                Date submit = part.stream().map(TrainingUserPaper::getSubmitTime).max(Date::compareTo).orElse(null);
                vo.setPaperTime(submit);
                vo.setPaperTimeStr(fmt(submit));
                vo.setAverageTime(DateUtils.getUseTimeFormal((int) avg));
                rows.add(vo);
            }
        }
        rows.sort(Comparator.comparing(TrainingLearnerPaperDetailVo::getStatus).reversed());
        return rows;
    }

    private void fillPaperDetailInfo(List<TrainingLearnerPaperDetailVo> rows, Integer groupId) {
        UserInfo info = new UserInfo(rows.stream().map(TrainingLearnerPaperDetailVo::getUserId).collect(Collectors.toList()), groupId);
        for (TrainingLearnerPaperDetailVo vo : rows) {
            UsersPojo pojo = info.users.get(vo.getUserId());
            if (pojo != null) {
                vo.setUserName(pojo.getUserName());
                vo.setShowName(pojo.getShowName());
                vo.setJobNumber(pojo.getEmployeeNumber());
            }
            vo.setOrganizeName(info.org(vo.getUserId()));
            vo.setOrganizePath(info.org(vo.getUserId()));
            vo.setRole(info.role(vo.getUserId()));
            vo.setPost(info.post(vo.getUserId()));
            vo.setParentName(info.parents.get(vo.getUserId()));
            vo.setParentUserId(info.parentIds.get(vo.getUserId()));
        }
    }

    @Override
    public Page<TrainingDeptAnalysisVo> getDeptAnalysisPage(Integer pageNumber, Integer pageSize, Integer trainingId, Integer enterpriseId,
                                                            Integer userId, Integer parentId, Integer organizeLevel, String organizeIds) {
        return ListUtil.myPage(deptAnalysisRows(trainingId, enterpriseId, userId, parentId, organizeLevel, organizeIds), pageNumber, pageSize);
    }

    @Override
    public void getDeptAnalysisExcel(HttpServletResponse response, Integer trainingId, Integer enterpriseId, Integer userId, Integer parentId,
                                     Integer organizeLevel, String organizeIds) {
        List<List<Object>> rows = new ArrayList<>();
        for (TrainingDeptAnalysisVo vo : deptAnalysisRows(trainingId, enterpriseId, userId, parentId, organizeLevel, organizeIds)) {
            rows.add(Arrays.asList(vo.getName(), vo.getStudyNum(), vo.getFinishNum(), vo.getPaperNum()));
        }
        writeExcel(response, trainingTitle(trainingId) + "_组织学习统计", null, Arrays.asList("组织", "学习人数", "完成人数", "考试人数"), rows);
    }

    /** Study counts of the training per organization: the given ones, or the children of parentId (the top level when null). */
    private List<TrainingDeptAnalysisVo> deptAnalysisRows(Integer trainingId, Integer enterpriseId, Integer userId, Integer parentId,
                                                          Integer organizeLevel, String organizeIds) {
        // Given ids may be plain or prefixed, and unreadable ones are skipped. Without ids, the
        // children of parentId that the service returns for the user are used.
        List<Integer> orgIds = StringUtils.isEmpty(organizeIds) ? data(organizeApi.getChilldOrganizeByUserIdAndOrgId(enterpriseId, parentId, userId))
                : strList(organizeIds).stream().map(TrainingServiceImpl::orgId).filter(Objects::nonNull).collect(Collectors.toList());
        List<TrainingDeptAnalysisVo> rows = new ArrayList<>();
        if (CollectionUtils.isEmpty(orgIds)) {
            return rows;
        }
        OrganizeLevelPojo levelPojo = new OrganizeLevelPojo();
        levelPojo.setGroupId(enterpriseId);
        levelPojo.setOrganizeIds(orgIds);
        Map<Integer, String> names = nn(data(organizeApi.getAllOrganizeByIds(levelPojo))).stream()
                .collect(Collectors.toMap(OrganizePojo::getId, o -> o.getName() == null ? "" : o.getName(), (a, b) -> a));
        Map<String, List<Integer>> orgUsers = userUtilService.selectUserByOrganizeIdMap(orgIds.stream().map(String::valueOf).collect(Collectors.toList()), enterpriseId);
        // Computed once for everyone with records and shared by all organizations. Assigned users
        // without records are not in it and count as not started.
        Map<Integer, LearnerState> states = learnerStates(trainingId, null);
        for (Integer orgId : orgIds) {
            List<Integer> users = nn(orgUsers.get(String.valueOf(orgId))).stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
            TrainingDeptAnalysisVo vo = new TrainingDeptAnalysisVo();
            vo.setOrganizeId(orgId);
            vo.setDeptId(orgId);
            vo.setName(names.get(orgId));
            vo.setOrganizeLevel(organizeLevel);
            // A user in two organizations counts in both.
            vo.setStudyNum((int) users.stream().filter(u -> states.containsKey(u) && states.get(u).status > 0).count());
            vo.setFinishNum((int) users.stream().filter(u -> states.containsKey(u) && states.get(u).status == 2).count());
            vo.setPaperNum((int) users.stream().filter(u -> states.containsKey(u) && states.get(u).paperNum > 0).count());
            // One remote call per organization to find whether it has children.
            vo.setIsLeaf(CollectionUtils.isEmpty(data(organizeApi.getChilldOrganizeByUserIdAndOrgId(enterpriseId, orgId, userId))));
            rows.add(vo);
        }
        return rows;
    }

    @Override
    public void updateGoldByFinishTraining(TrainingUserViewTime trainingUserViewTime) {
        Integer userId = trainingUserViewTime.getUserId();
        Integer trainingId = trainingUserViewTime.getTrainingId();
        if (userId == null || trainingId == null) {
            return;
        }
        // At most one award per user and training: any earlier log row of this type stops a new
        // one.
        Integer logCount = trainingGoldLogMapper.selectCount(new LambdaQueryWrapper<TrainingGoldLog>().eq(TrainingGoldLog::getProjectId, trainingId)
                .eq(TrainingGoldLog::getUserId, userId).eq(TrainingGoldLog::getType, GOLD_TYPE_TRAINING));
        // The status is recomputed from the records rather than read from
        // is_training_study_status, so it agrees with the learner analysis.
        LearnerState state = learnerStates(trainingId, Collections.singletonList(userId)).get(userId);
        Training training = trainingMapper.selectByPrimaryKey(trainingId);
        if (logCount > 0 || state == null || state.status != 2 || training == null) {
            return;
        }
        // The record's enterprise is preferred over the training's.
        Integer enterpriseId = trainingUserViewTime.getEnterpriseId() != null ? trainingUserViewTime.getEnterpriseId() : training.getEnterpriseId();
        // Uses the first valid rule that has a gold number. No rule, or a value of 0 or less,
        // gives no award and no log row.
        int gold = goldService.getGoldModuleEnterpriseDetailByEnterpriseId(enterpriseId, GOLD_MODULE_TRAINING).stream()
                .filter(r -> Objects.equals(r.getIsValid(), 1) && r.getGoldNumber() != null).mapToInt(GoldModuleEnterpriseDetail::getGoldNumber).findFirst().orElse(0);
        if (gold <= 0) {
            return;
        }
        String description = "完成培训-" + training.getTitle();
        TrainingGoldLog goldLog = new TrainingGoldLog();
        goldLog.setUserId(userId);
        goldLog.setUserName(userUtilService.getUserNameById(userId));
        goldLog.setType(GOLD_TYPE_TRAINING);
        goldLog.setProjectId(trainingId);
        goldLog.setDescription(description);
        goldLog.setGoldNum(gold);
        goldLog.setCreateTime(new Date());
        com.teldatro.pojo.BaseResult<String> result = goldApi.addUserGoldWithTypeId(enterpriseId, gold, description + "，金币+" + gold,
                userId.toString(), GOLD_TYPE_TRAINING, trainingId);
        // The log row is written whatever the outcome, with result 0 when the call failed or
        // returned nothing. Because of the count check above, that user and training are not
        // awarded again.
        goldLog.setResult(result == null || result.getIsError() ? 0 : 1);
        trainingGoldLogMapper.insert(goldLog);
    }

    @Override
    public List<Training> selectTrainingsByParams(TrainingsVo trainingsVo, Users user) {
        LambdaQueryWrapper<Training> wrapper = new LambdaQueryWrapper<Training>().eq(Training::getEnterpriseId, user.getGroupId())
                .and(w -> w.isNull(Training::getIsDel).or().eq(Training::getIsDel, 0))
                .eq(trainingsVo.getId() != null, Training::getId, trainingsVo.getId())
                .like(!StringUtils.isEmpty(trainingsVo.getTitle()), Training::getTitle, trainingsVo.getTitle())
                .eq(trainingsVo.getTrainingType() != null, Training::getTrainingType, trainingsVo.getTrainingType())
                .eq(trainingsVo.getStatus() != null, Training::getStatus, trainingsVo.getStatus())
                .eq(trainingsVo.getSourceType() != null, Training::getSourceType, trainingsVo.getSourceType())
                .eq(trainingsVo.getIsUsing() != null, Training::getIsUsing, trainingsVo.getIsUsing())
                .eq(trainingsVo.getIsShow() != null, Training::getIsShow, trainingsVo.getIsShow())
                .eq(trainingsVo.getCreator() != null, Training::getCreator, trainingsVo.getCreator())
                .eq(trainingsVo.getProjectShow() != null, Training::getProjectShow, trainingsVo.getProjectShow())
                .eq(trainingsVo.getTrainingNavId() != null, Training::getTrainingNavId, trainingsVo.getTrainingNavId())
                .eq(!StringUtils.isEmpty(trainingsVo.getIsRecommend()), Training::getIsRecommend, trainingsVo.getIsRecommend())
                .orderByDesc(Training::getId);
        return trainingMapper.selectList(wrapper);
    }

    /**
     * Moves the enterprise's old training-paper links (is_training_paper_training, and Training.paperId) into chapter attachments, so old
     * classes and their exams show in the chapter model, and records that the enterprise was migrated.
     */
    @Override
    public void updateTrainingByOld(Users user) {
        Date now = new Date();
        // Old links are found both through the link table, via the enterprise's papers, and
        // through Training.paperId.
        List<Integer> paperIds = trainingPaperMapper.selectList(new LambdaQueryWrapper<TrainingPaper>().eq(TrainingPaper::getEnterpriseId, user.getGroupId())
                .select(TrainingPaper::getId)).stream().map(TrainingPaper::getId).collect(Collectors.toList());
        Set<Integer> trainingIds = new LinkedHashSet<>();
        if (!paperIds.isEmpty()) {
            trainingIds.addAll(nn(trainingMapper.selectTrainByPaper(user.getGroupId(), paperIds)));
        }
        Map<Integer, Training> oldWithPaper = trainingMapper.selectList(new LambdaQueryWrapper<Training>().eq(Training::getEnterpriseId, user.getGroupId())
                .isNotNull(Training::getPaperId)).stream().collect(Collectors.toMap(Training::getId, Function.identity()));
        trainingIds.addAll(oldWithPaper.keySet());
        int migrated = 0;
        for (Integer trainingId : trainingIds) {
            Set<Integer> papers = trainingPaperTrainingMapper.selectList(new LambdaQueryWrapper<TrainingPaperTraining>()
                    .eq(TrainingPaperTraining::getTrainingId, trainingId)).stream().map(TrainingPaperTraining::getTrainingPaperId)
                    .filter(Objects::nonNull).collect(Collectors.toCollection(LinkedHashSet::new));
            if (oldWithPaper.containsKey(trainingId)) {
                papers.add(oldWithPaper.get(trainingId).getPaperId());
            }
            List<TrainingChapterAttach> attaches = attaches(trainingId);
            // Papers already attached are removed, so a second run adds nothing to trainings
            // migrated before.
            attaches.stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).forEach(papers::remove);
            if (papers.isEmpty()) {
                continue;
            }
            // The papers go into the last chapter by sort. A training without chapters gets a new
            // "考试" chapter at sort 1.
            TrainingChapter chapter = trainingChapterMapper.selectOne(new LambdaQueryWrapper<TrainingChapter>().eq(TrainingChapter::getTrainingId, trainingId)
                    .eq(TrainingChapter::getIsDel, 0).orderByDesc(TrainingChapter::getChapterSort).last(" limit 1"));
            if (chapter == null) {
                chapter = new TrainingChapter();
                chapter.setTrainingId(trainingId);
                chapter.setName("考试");
                chapter.setChapterSort(1);
                chapter.setIsLock(0);
                chapter.setIsTop(0);
                chapter.setIsDel(0);
                chapter.setCreater(user.getId());
                chapter.setCreateTime(now);
                trainingChapterMapper.insert(chapter);
            }
            // Sorting continues after the highest existing attachSort: with attachments up to 4,
            // the papers get 5, 6 and so on.
            int sort = attaches.stream().map(TrainingChapterAttach::getAttachSort).filter(Objects::nonNull).max(Integer::compare).orElse(0);
            // selectBatchIds returns only existing papers, so a link to a removed paper adds
            // nothing.
            for (TrainingPaper paper : trainingPaperMapper.selectBatchIds(papers)) {
                TrainingChapterAttach attach = new TrainingChapterAttach();
                attach.setTrainingId(trainingId);
                attach.setChapterId(chapter.getId());
                attach.setPaperId(paper.getId());
                attach.setFileName(paper.getTitle());
                attach.setEnterpriseId(user.getGroupId());
                attach.setAttachSort(++sort);
                attach.setIsDel(0);
                attach.setCreater(user.getId());
                attach.setCreateTime(now);
                trainingChapterAttachMapper.insert(attach);
            }
            trainingMapper.update(null, new LambdaUpdateWrapper<Training>().eq(Training::getId, trainingId).set(Training::getIsChapter, 1));
            migrated++;
        }
        // A record is written on every run, even when no training needed migrating;
        // selectOldTrainingRemove reads the newest one.
        TrainingEnterpriseRemove remove = new TrainingEnterpriseRemove();
        remove.setEnterpriseId(user.getGroupId());
        remove.setTrainingNum(migrated);
        remove.setCreater(user.getId());
        remove.setCreateTime(now);
        trainingEnterpriseRemoveMapper.insert(remove);
    }

    @Override
    public TrainingEnterpriseRemove selectOldTrainingRemove(Users user) {
        return trainingEnterpriseRemoveMapper.selectOne(new LambdaQueryWrapper<TrainingEnterpriseRemove>()
                .eq(TrainingEnterpriseRemove::getEnterpriseId, user.getGroupId()).orderByDesc(TrainingEnterpriseRemove::getId).last(" limit 1"));
    }

    /*********************************培训统计*********************************/

    @Override
    public TrainingExeclVo selectTrainingExeclVoCount(TrainingExeclVo trainingExeclVo, Users user) {
        List<Training> trainings = scopeTrainings(trainingExeclVo, user);
        Set<Integer> scope = scopeUsers(trainingExeclVo, user);
        // Without a user filter every user of the enterprise is counted in showNum, including
        // those who studied nothing.
        Collection<Integer> users = scope != null ? scope : userUtilService.getUserListByGroupId(user.getGroupId());
        Map<Integer, TrainingExeclVo> perUser = userAggregate(detailRows(trainingExeclVo, user), users);
        TrainingExeclVo vo = new TrainingExeclVo();
        vo.setTrainNum(trainings.size());
        vo.setShowNum(perUser.size());
        aggregateInto(vo, perUser.values());
        return vo;
    }

    @Override
    public Page<TrainingExeclVo> selectExeclVoByUserByPage(TrainingExeclVo param, Users user) {
        Page<TrainingExeclVo> page = ListUtil.myPage(userRows(param, user), param.getPageNumber(), param.getPageSize());
        fillUserInfo(page.getContent(), user.getGroupId());
        return page;
    }

    @Override
    public Page<TrainingExeclVo> selectTrainingByUserByPage(TrainingExeclVo param, Users user) {
        Page<TrainingExeclVo> page = ListUtil.myPage(detailRows(param, user), param.getPageNumber(), param.getPageSize());
        fillUserInfo(page.getContent(), user.getGroupId());
        return page;
    }

    @Override
    public String selectExeclVoByUserByExecl(HttpServletResponse response, TrainingExeclVo param, Users user) {
        writeUserExcel(response, "学员培训统计", param, selectExeclVoByUser(param, user));
        return JsonResult.success();
    }

    @Override
    public void selectUserTrainingByExecl(HttpServletResponse response, TrainingExeclVo param, Users user) {
        writeDetailExcel(response, "员工培训明细", param, selectUserTraining(param, user));
    }

    @Override
    public void selectTrainingByUserByExecl(HttpServletResponse response, TrainingExeclVo param, Users user) {
        writeDetailExcel(response, "个人培训明细", param, selectTrainingByUser(param, user));
    }

    @Override
    public Page<TrainingExeclVo> selectExeclVoByDepByPage(TrainingExeclVo param, Users user) {
        return ListUtil.myPage(depRows(param, user), param.getPageNumber(), param.getPageSize());
    }

    @Override
    public Page<TrainingExeclVo> selectTrainingByDepByPage(TrainingExeclVo param, Users user) {
        return ListUtil.myPage(trainingByDepRows(param, user), param.getPageNumber(), param.getPageSize());
    }

    @Override
    public void selectExeclVoByDepByExecl(HttpServletResponse response, TrainingExeclVo param, Users user) {
        writeGroupExcel(response, "部门培训统计", "部门", param, selectExeclVoByDep(param, user));
    }

    @Override
    public void selectTrainingByDepByExecl(HttpServletResponse response, TrainingExeclVo param, Users user) {
        writeGroupExcel(response, "部门课程统计", "部门", param, selectTrainingByDep(param, user));
    }

    @Override
    public Page<TrainingExeclVo> selectExeclVoByRoleByPage(TrainingExeclVo param, Users user) {
        return ListUtil.myPage(roleRows(param, user), param.getPageNumber(), param.getPageSize());
    }

    @Override
    public void selectExeclVoByRoleByExecl(HttpServletResponse response, TrainingExeclVo param, Users user) {
        writeGroupExcel(response, "角色培训统计", "角色", param, selectExeclVoByRole(param, user));
    }

    @Override
    public Page<TrainingExeclVo> selectExeclVoByTrainByPage(TrainingExeclVo param, Users user) {
        return ListUtil.myPage(trainRows(param, user), param.getPageNumber(), param.getPageSize());
    }

    @Override
    public void selectExeclVoByTrainByExecl(HttpServletResponse response, TrainingExeclVo param, Users user) {
        writeGroupExcel(response, "课程培训统计", "课程", param, selectExeclVoByTrain(param, user));
    }

    @Override
    public void selectMainByStudentByExecl(HttpServletResponse response, TrainingExeclVo param, Users user) {
        List<List<Object>> rows = new ArrayList<>();
        for (TrainingExeclVo vo : selectMainByStudentByExecl(param, user)) {
            rows.add(Arrays.asList(vo.getUserName(), vo.getShowName(), vo.getEmployeeNumber(), vo.getDepName(), vo.getRole(), vo.getPost(),
                    vo.getTrainNum(), vo.getTrainFinishNum(), vo.getPaperNum(), vo.getPaperFinishNum(), vo.getProjectNum(), vo.getProjectFinishNum(),
                    vo.getCertificateNum(), vo.getStudyTimeStr()));
        }
        writeExcel(response, "学员学习统计", param.getExcelStr(), Arrays.asList("账号", "姓名", "工号", "部门", "角色", "岗位", "学习课程数", "完成课程数",
                "参加考试数", "通过考试数", "参加项目数", "完成项目数", "证书数", "学习时长"), rows);
    }

    @Override
    public Page<TrainingExeclVo> selectMainByStudentByPage(TrainingExeclVo param, Users user) {
        Page<TrainingExeclVo> page = ListUtil.myPage(studentRows(param, user), param.getPageNumber(), param.getPageSize());
        fillUserInfo(page.getContent(), user.getGroupId());
        return page;
    }

    @Override
    public Page<TrainingExeclVo> selectUserTrainingsByPage(TrainingExeclVo param, Users user) {
        Page<TrainingExeclVo> page = ListUtil.myPage(assignedRows(param, user), param.getPageNumber(), param.getPageSize());
        fillUserInfo(page.getContent(), user.getGroupId());
        return page;
    }

    @Override
    public Map<String, Integer> selectUserTrainingsTotal(TrainingExeclVo param, Users user) {
        List<TrainingExeclVo> rows = assignedRows(param, user);
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("total", rows.size());
        // learnStatus comes from the computed state, so it is never null here.
        map.put("notStart", (int) rows.stream().filter(r -> r.getLearnStatus() == 0).count());
        map.put("studying", (int) rows.stream().filter(r -> r.getLearnStatus() == 1).count());
        map.put("finish", (int) rows.stream().filter(r -> r.getLearnStatus() == 2).count());
        map.put("userNum", (int) rows.stream().map(TrainingExeclVo::getUserId).distinct().count());
        return map;
    }

    @Override
    public Map selectStudentPaperStatus(TrainingExeclVo param, Users user) {
        List<TrainingExeclVo> rows = studentPaperRows(param, user, true);
        long pass = rows.stream().filter(r -> Objects.equals(r.getStatus(), 2)).count();
        long noPass = rows.stream().filter(r -> Objects.equals(r.getStatus(), 1)).count();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("total", rows.size());
        map.put("pass", pass);
        map.put("noPass", noPass);
        // notJoin is the rows with status 0. Both rates count absent users in the total: 6 passes
        // among 8 rows give 75.00.
        map.put("notJoin", rows.size() - pass - noPass);
        map.put("passRate", rate(pass, rows.size()));
        map.put("joinRate", rate(pass + noPass, rows.size()));
        return map;
    }

    @Override
    public Page<TrainingExeclVo> selectStudentPaperByPage(TrainingExeclVo param, Users user) {
        Page<TrainingExeclVo> page = ListUtil.myPage(studentPaperRows(param, user, false), param.getPageNumber(), param.getPageSize());
        fillUserInfo(page.getContent(), user.getGroupId());
        return page;
    }

    @Override
    public List<TrainingExeclVo> getStudentPaperList(TrainingExeclVo param, Users user) {
        return fillUserInfo(studentPaperRows(param, user, true), user.getGroupId());
    }

    @Override
    public void selectStudentPaperByExecl(HttpServletResponse response, TrainingExeclVo param, Users user) {
        List<List<Object>> rows = new ArrayList<>();
        for (TrainingExeclVo vo : getStudentPaperList(param, user)) {
            rows.add(Arrays.asList(vo.getUserName(), vo.getShowName(), vo.getEmployeeNumber(), vo.getDepName(), vo.getTitle(),
                    vo.getStatus() == 0 ? "未考试" : vo.getStatus() == 2 ? "已通过" : "未通过", vo.getScore(), vo.getPaperNum(), vo.getLastDate()));
        }
        writeExcel(response, "学员考试情况", param.getExcelStr(), Arrays.asList("账号", "姓名", "工号", "部门", "考试", "考试状态", "最高分", "考试次数", "交卷时间"), rows);
    }

    @Override
    public Page<TrainingCourseVo> selectTrainingByPage(TrainingExeclVo param, Users user) {
        Page<TrainingCourse> coursePage = new Page<>();
        coursePage.setPageNumber(param.getPageNumber());
        coursePage.setPageSize(param.getPageSize());
        // selectPage fills coursePage's content and total, which are copied onto the result page.
        trainingCourseMapper.selectPage(coursePage, courseWrapper(param, user));
        Page<TrainingCourseVo> page = new Page<>();
        page.setPageNumber(param.getPageNumber());
        page.setPageSize(param.getPageSize());
        page.setTotalCount(coursePage.getTotalCount());
        page.setContent(courseVos(coursePage.getContent()));
        return page;
    }

    @Override
    public Map<String, Integer> selectTrainingStatus(TrainingExeclVo param, Users user) {
        // Only the title filter is kept, so every status is counted. Keys are the status as text,
        // with "null" for a missing one.
        TrainingExeclVo all = new TrainingExeclVo();
        all.setTitle(param.getTitle());
        List<TrainingCourse> courses = trainingCourseMapper.selectList(courseWrapper(all, user));
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("total", courses.size());
        courses.stream().collect(Collectors.groupingBy(c -> String.valueOf(c.getStatus()), LinkedHashMap::new, Collectors.counting()))
                .forEach((k, v) -> map.put(k, v.intValue()));
        return map;
    }

    @Override
    public void selectTrainingByExecl(HttpServletResponse response, TrainingExeclVo param, Users user) {
        List<List<Object>> rows = new ArrayList<>();
        for (TrainingCourseVo vo : courseVos(trainingCourseMapper.selectList(courseWrapper(param, user)))) {
            rows.add(Arrays.asList(vo.getCourseName(), vo.getStatus(), vo.getStartTime(), vo.getEndTime(), vo.getTaskNum(), vo.getAllCount(),
                    vo.getFinishNum(), vo.getFinishRate()));
        }
        writeExcel(response, "课程进度", param.getExcelStr(), Arrays.asList("课程", "状态", "开始时间", "结束时间", "任务数", "学习人数", "完成人数", "完成率(%)"), rows);
    }

    private LambdaQueryWrapper<TrainingCourse> courseWrapper(TrainingExeclVo param, Users user) {
        return new LambdaQueryWrapper<TrainingCourse>().eq(TrainingCourse::getEnterpriseId, user.getGroupId())
                .like(!StringUtils.isEmpty(param.getTitle()), TrainingCourse::getCourseName, param.getTitle())
                .eq(param.getStatus() != null, TrainingCourse::getStatus, param.getStatus())
                .orderByDesc(TrainingCourse::getId);
    }

    /** Courses with their task count, learners (users with tasks) and finishers (every latest task finished). */
    private List<TrainingCourseVo> courseVos(List<TrainingCourse> courses) {
        List<TrainingCourseVo> vos = new ArrayList<>();
        if (CollectionUtils.isEmpty(courses)) {
            return vos;
        }
        List<Integer> courseIds = courses.stream().map(TrainingCourse::getId).collect(Collectors.toList());
        Map<Integer, Long> taskNums = trainingCourseStageTaskMapper.selectList(new LambdaQueryWrapper<TrainingCourseStageTask>()
                .in(TrainingCourseStageTask::getCourseId, courseIds)).stream()
                .collect(Collectors.groupingBy(TrainingCourseStageTask::getCourseId, Collectors.counting()));
        // Only each user's latest row per task (isLast 1) is read.
        Map<Integer, List<TrainingCourseUserTask>> userTasks = trainingCourseUserTaskMapper.selectList(new LambdaQueryWrapper<TrainingCourseUserTask>()
                .in(TrainingCourseUserTask::getCourseId, courseIds).eq(TrainingCourseUserTask::getIsLast, 1)).stream()
                .collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
        for (TrainingCourse course : courses) {
            TrainingCourseVo vo = new TrainingCourseVo();
            BeanUtils.copyProperties(course, vo);
            int taskNum = taskNums.getOrDefault(course.getId(), 0L).intValue();
            Map<Integer, List<TrainingCourseUserTask>> byUser = userTasks.getOrDefault(course.getId(), new ArrayList<>()).stream()
                    .collect(Collectors.groupingBy(TrainingCourseUserTask::getUserId));
            // A user finishes when their rows with task status 3 or more cover at least taskNum
            // distinct tasks. A course without tasks has no finishers.
            int finish = (int) byUser.values().stream().filter(l -> taskNum > 0 && l.stream()
                    .filter(t -> t.getTaskStatus() != null && t.getTaskStatus() >= 3).map(TrainingCourseUserTask::getTaskId).distinct().count() >= taskNum).count();
            vo.setTaskNum(taskNum);
            vo.setAllCount(byUser.size());
            vo.setFinishNum(finish);
            vo.setFinishRate(rate(finish, byUser.size()));
            vos.add(vo);
        }
        return vos;
    }

    @Override
    public UserScoreVo selectUserScoreVo(int trainingId) {
        // Ratings are material comments of type 2 whose materialId is this id; missing and zero
        // stars are ignored.
        List<Integer> stars = trainingMaterialCommentMapper.selectList(new LambdaQueryWrapper<TrainingMaterialComment>()
                .eq(TrainingMaterialComment::getMaterialId, trainingId).eq(TrainingMaterialComment::getType, 2)
                .isNotNull(TrainingMaterialComment::getStars)).stream()
                .map(c -> c.getStars().intValue()).filter(s -> s > 0).collect(Collectors.toList());
        UserScoreVo vo = new UserScoreVo();
        vo.setTrainingId(trainingId);
        vo.setCount(stars.size());
        // The average has one decimal, rounded half up: 5, 4 and 4 give 4.3.
        vo.setScore(stars.isEmpty() ? BigDecimal.ZERO : new BigDecimal(stars.stream().mapToInt(Integer::intValue).sum())
                .divide(new BigDecimal(stars.size()), 1, RoundingMode.HALF_UP));
        List<UserScore> scoreList = new ArrayList<>();
        for (int star = 5; star >= 1; star--) {
            int s = star;
            int count = (int) stars.stream().filter(x -> x == s).count();
            // The share of each star level: 2 of 3 ratings gives 66.67%.
            BigDecimal proportion = rate(count, stars.size());
            // point is star × count, e.g. 4 stars given twice gives 8.
            scoreList.add(new UserScore().setStar(star).setCount(count).setPoint((double) star * count)
                    .setADouble(proportion.doubleValue()).setProportion(proportion.stripTrailingZeros().toPlainString() + "%"));
        }
        vo.setScoreList(scoreList);
        return vo;
    }

    @Override
    public Page<UserCommentVo> selectUserCommentVo(Page<UserCommentVo> page, int trainingId) {
        Page<TrainingComment> commentPage = new Page<>();
        commentPage.setPageNumber(page.getPageNumber());
        commentPage.setPageSize(page.getPageSize());
        // Newest first; a null isDel counts as not deleted.
        trainingCommentMapper.selectPage(commentPage, new LambdaQueryWrapper<TrainingComment>().eq(TrainingComment::getTrainingId, trainingId)
                .and(w -> w.isNull(TrainingComment::getIsDel).or().eq(TrainingComment::getIsDel, 0)).orderByDesc(TrainingComment::getCreateTime));
        List<TrainingComment> comments = commentPage.getContent();
        Map<Integer, UsersPojo> users = userMap(comments.stream().map(TrainingComment::getUserId).collect(Collectors.toList()));
        List<UserCommentVo> list = new ArrayList<>();
        for (TrainingComment comment : comments) {
            UserCommentVo vo = new UserCommentVo();
            vo.setId(comment.getId());
            vo.setUserId(comment.getUserId());
            vo.setContent(comment.getContent());
            vo.setReplyId(comment.getReplyId());
            vo.setCreateTime(comment.getCreateTime());
            UsersPojo pojo = users.get(comment.getUserId());
            if (pojo != null) {
                vo.setShowName(pojo.getShowName());
                vo.setThumbUrl(pojo.getThumbUrl());
            }
            list.add(vo);
        }
        page.setTotalCount(commentPage.getTotalCount());
        page.setContent(list);
        return page;
    }

    @Override
    public UserArchivesVo selectUserArchives(TrainingExeclVo param) {
        // The user comes from the parameter, else from the request context; userId defaults to
        // that user's id.
        Users current = param.getUser() != null ? param.getUser() : ContextUtil.getUser();
        Integer userId = param.getUserId() != null ? param.getUserId() : current == null ? null : current.getId();
        Users owner = operator(userId, current == null ? null : current.getGroupId());
        Integer groupId = owner.getGroupId();
        UserArchivesVo vo = new UserArchivesVo();
        vo.setUserId(userId);
        UsersPojo pojo = userUtilService.selectUser(userId);
        if (pojo != null) {
            vo.setUserName(pojo.getShowName());
            vo.setHead(pojo.getThumbUrl());
        }
        vo.setGroupName(String.join(";", nn(userUtilService.selectOrganizeMap(Collections.singletonList(userId), groupId).get(userId))));
        List<TrainingCertificateDetail> certificates = trainingCertificateDetailMapper.selectList(new LambdaQueryWrapper<TrainingCertificateDetail>()
                .eq(TrainingCertificateDetail::getUserId, userId).orderByDesc(TrainingCertificateDetail::getCreateTime));
        vo.setTrainingCertificateDetailList(certificates);
        vo.setCertificateDetailSize(certificates.size());
        // A job certification counts as passed at learnStatus 3.
        List<Integer> passedJobs = trainingJobStudentAnalyseMapper.selectList(new LambdaQueryWrapper<TrainingJobStudentAnalyse>()
                .eq(TrainingJobStudentAnalyse::getUserId, userId).eq(TrainingJobStudentAnalyse::getLearnStatus, 3)).stream()
                .map(TrainingJobStudentAnalyse::getJobId).distinct().collect(Collectors.toList());
        List<TrainingJobCertification> jobs = passedJobs.isEmpty() ? new ArrayList<>() : trainingJobCertificationMapper.selectBatchIds(passedJobs);
        vo.setTrainingJobCertificationList(jobs);
        vo.setTrainingJobCertificationSize(jobs.size());
        TrainingExeclVo mine = new TrainingExeclVo();
        mine.setUserId(userId);
        List<TrainingJobMapVo> maps = getUserCertification(mine, owner);
        vo.setTrainingJobMapList(maps);
        vo.setTrainingJobMapSize(maps.size());
        vo.setMapName(maps.isEmpty() ? null : maps.get(0).getMapName());
        List<TrainingExeclVo> trainings = detailRows(mine, owner);
        vo.setTrainingList(trainings);
        vo.setTrainNum(trainings.size());
        vo.setStudyNum(trainings.size());
        // Training figures come from detailRows, so they cover trainings the user has started.
        vo.setTrainFinishNum(trainings.stream().filter(r -> r.getLearnStatus() == 2).count());
        vo.setTotalTrainingNum(trainings.size());
        vo.setTotalTrainingPassNum((int) vo.getTrainFinishNum());
        vo.setTotalTrainingStartingNum(trainings.size() - (int) vo.getTrainFinishNum());
        // Both "in progress" and "not passed" mean started but not finished, so they hold the same
        // number.
        vo.setTotalTrainingNoPassNum(trainings.size() - (int) vo.getTrainFinishNum());
        vo.setTrainingNum(nz(trainingMapper.selectUserTrainingCount(userId, param.getStartDate(), param.getEndDate())));
        vo.setTrainingRate(rate(vo.getTrainFinishNum(), trainings.size()).stripTrailingZeros().toPlainString() + "%");
        List<TrainingExeclVo> papers = new ArrayList<>();
        List<TrainingUserPaper> userPapers = trainingUserPaperMapper.selectList(new LambdaQueryWrapper<TrainingUserPaper>()
                .eq(TrainingUserPaper::getUserId, userId).isNotNull(TrainingUserPaper::getSubmitTime).orderByDesc(TrainingUserPaper::getSubmitTime));
        for (TrainingUserPaper userPaper : userPapers) {
            TrainingExeclVo row = new TrainingExeclVo();
            row.setUserId(userId);
            row.setPaperId(userPaper.getTrainingPaperId());
            row.setTitle(userPaper.getTitle());
            row.setScore(userPaper.getScore());
            // 2 when passed, 3 when not passed and paperStatus is 1, 1 otherwise; testNoPass is
            // the remainder.
            row.setStatus(Objects.equals(userPaper.getPassState(), 1) ? 2 : Objects.equals(userPaper.getPaperStatus(), 1) ? 3 : 1);
            row.setLastDate(userPaper.getSubmitTime());
            papers.add(row);
        }
        vo.setPaperList(papers);
        vo.setTestSize(nz(trainingMapper.selectUserPaperCount(userId, param.getStartDate(), param.getEndDate())));
        vo.setTestPass(papers.stream().filter(r -> r.getStatus() == 2).count());
        vo.setWait(papers.stream().filter(r -> r.getStatus() == 3).count());
        vo.setTestNoPass(papers.size() - vo.getTestPass() - vo.getWait());
        List<TrainingUserViewTime> views = trainingUserViewTimeMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTime>()
                .eq(TrainingUserViewTime::getUserId, userId).select(TrainingUserViewTime::getViewTime, TrainingUserViewTime::getCreateTime));
        int seconds = views.stream().map(TrainingUserViewTime::getViewTime).filter(Objects::nonNull).mapToInt(Integer::intValue).sum();
        vo.setTotalViewTime(DateUtils.getUseTimeFormal(seconds));
        vo.setStudyTime(DateUtils.getUseTimeFormal(trainings.stream().map(TrainingExeclVo::getViewTimes).filter(Objects::nonNull).mapToInt(Integer::intValue).sum()));
        // Study days are distinct calendar days (FORMAT_SHORT) with a study record.
        vo.setStudyDays((int) views.stream().map(TrainingUserViewTime::getCreateTime).filter(Objects::nonNull)
                .map(d -> DateUtils.format(d, DateUtils.FORMAT_SHORT)).distinct().count());
        List<TrainingLearnUser> learns = trainingLearnUserMapper.selectList(new LambdaQueryWrapper<TrainingLearnUser>()
                .eq(TrainingLearnUser::getUserId, userId).and(w -> w.isNull(TrainingLearnUser::getIsDelete).or().eq(TrainingLearnUser::getIsDelete, 0)));
        vo.setUserLearnNum(learns.size());
        // The share of the user's non-deleted learning-project entries with learnStatus 3.
        vo.setUserLearnRate(rate(learns.stream().filter(l -> Objects.equals(l.getLearnStatus(), 3)).count(), learns.size())
                .stripTrailingZeros().toPlainString() + "%");
        return vo;
    }

    @Override
    public Page<TrainingExeclVo> selectProjectByPage(TrainingExeclVo param, Users user) {
        return ListUtil.myPage(projectRows(param, user), param.getPageNumber(), param.getPageSize());
    }

    @Override
    public List<TrainingExeclVo> getProjectList(TrainingExeclVo param, Users user) {
        return projectRows(param, user);
    }

    @Override
    public Map<String, Integer> selectProjectByStatus(TrainingExeclVo param, Users user) {
        TrainingExeclVo all = new TrainingExeclVo();
        all.setProjectName(param.getProjectName());
        List<TrainingExeclVo> rows = projectRows(all, user);
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("total", rows.size());
        rows.stream().collect(Collectors.groupingBy(r -> String.valueOf(r.getStatus()), LinkedHashMap::new, Collectors.counting()))
                .forEach((k, v) -> map.put(k, v.intValue()));
        return map;
    }

    @Override
    public void selectProjectByExecl(HttpServletResponse response, TrainingExeclVo param, Users user) {
        List<List<Object>> rows = new ArrayList<>();
        for (TrainingExeclVo vo : projectRows(param, user)) {
            rows.add(Arrays.asList(vo.getProjectName(), vo.getStatus(), vo.getLastDate(), vo.getShowNum(), vo.getStudyNum(), vo.getFinishNum(), vo.getFinishRate()));
        }
        writeExcel(response, "项目统计", param.getExcelStr(), Arrays.asList("项目", "状态", "创建时间", "学员数", "学习中", "已完成", "完成率(%)"), rows);
    }

    /** Learning projects the user manages (all of the enterprise for a super admin), with learner counts. */
    private List<TrainingExeclVo> projectRows(TrainingExeclVo param, Users user) {
        LambdaQueryWrapper<TrainingLearnProject> wrapper = new LambdaQueryWrapper<TrainingLearnProject>()
                .eq(TrainingLearnProject::getEnterpriseId, user.getGroupId())
                .eq(param.getStatus() != null, TrainingLearnProject::getStatus, param.getStatus())
                .like(!StringUtils.isEmpty(param.getProjectName()), TrainingLearnProject::getProjectName, param.getProjectName())
                .orderByDesc(TrainingLearnProject::getId);
        // Anyone not a super admin sees only projects they created or manage. The managed branch
        // is left out when they manage none, so no empty IN list is built.
        if (!Boolean.TRUE.equals(commonRemoteService.isSuper(user.getId()))) {
            List<Integer> managed = trainingLearnManagerMapper.selectList(new LambdaQueryWrapper<TrainingLearnManager>()
                    .eq(TrainingLearnManager::getUserId, user.getId())).stream().map(TrainingLearnManager::getProjectId).distinct().collect(Collectors.toList());
            wrapper.and(w -> w.eq(TrainingLearnProject::getCreater, user.getId()).or(!managed.isEmpty(), o -> o.in(TrainingLearnProject::getId, managed)));
        }
        List<TrainingLearnProject> projects = trainingLearnProjectMapper.selectList(wrapper);
        List<TrainingExeclVo> rows = new ArrayList<>();
        if (projects.isEmpty()) {
            return rows;
        }
        Map<Integer, Integer> shiftProject = trainingLearnShiftMapper.selectList(new LambdaQueryWrapper<TrainingLearnShift>()
                .in(TrainingLearnShift::getProjectId, projects.stream().map(TrainingLearnProject::getId).collect(Collectors.toList())))
                .stream().collect(Collectors.toMap(TrainingLearnShift::getId, TrainingLearnShift::getProjectId));
        // Learners are grouped by project through their shift.
        Map<Integer, List<TrainingLearnUser>> learnUsers = shiftProject.isEmpty() ? new HashMap<>() : trainingLearnUserMapper.selectList(
                new LambdaQueryWrapper<TrainingLearnUser>().in(TrainingLearnUser::getShiftId, shiftProject.keySet())
                        .and(w -> w.isNull(TrainingLearnUser::getIsDelete).or().eq(TrainingLearnUser::getIsDelete, 0)))
                .stream().collect(Collectors.groupingBy(u -> shiftProject.get(u.getShiftId())));
        for (TrainingLearnProject project : projects) {
            List<TrainingLearnUser> users = learnUsers.getOrDefault(project.getId(), new ArrayList<>());
            TrainingExeclVo row = new TrainingExeclVo();
            row.setProjectId(project.getId());
            row.setProjectName(project.getProjectName());
            row.setStatus(project.getStatus());
            row.setLastDate(project.getCreateTime());
            row.setShowNum(users.size());
            // In progress is learnStatus 1 or 2, finished is 3; 0 or null counts in showNum only.
            row.setStudyNum((int) users.stream().filter(u -> u.getLearnStatus() != null && u.getLearnStatus() > 0 && u.getLearnStatus() < 3).count());
            row.setFinishNum((int) users.stream().filter(u -> Objects.equals(u.getLearnStatus(), 3)).count());
            row.setFinishRate(rate(row.getFinishNum(), users.size()));
            rows.add(row);
        }
        return rows;
    }

    @Override
    public Boolean cheackSameTrainingName(TrainingsVo trainingsVo, Users user) {
        // true means the title is free. A blank title passes, the title is trimmed, and the
        // training's own id is excluded when editing.
        if (trainingsVo == null || StringUtils.isEmpty(trainingsVo.getTitle())) {
            return true;
        }
        return trainingMapper.selectCount(new LambdaQueryWrapper<Training>().eq(Training::getEnterpriseId, user.getGroupId())
                .eq(Training::getTitle, trainingsVo.getTitle().trim())
                .and(w -> w.isNull(Training::getIsDel).or().eq(Training::getIsDel, 0))
                .ne(trainingsVo.getId() != null, Training::getId, trainingsVo.getId())) == 0;
    }

    @Override
    public TrainingsVo selectTrainingContentOpen(TrainingsVo trainingsVo) {
        Training training = trainingMapper.selectByPrimaryKey(trainingsVo.getId());
        // A missing or deleted training returns the input vo unchanged.
        if (training == null || Objects.equals(training.getIsDel(), 1)) {
            return trainingsVo;
        }
        BeanUtils.copyProperties(training, trainingsVo);
        fillContent(trainingsVo);
        // A null user gives counts only, without like or collect flags.
        selectTrainingCollection(trainingsVo, null);
        return trainingsVo;
    }

    @Override
    public Map<String, Object> selectIsTrainingPower(Integer trainingId, Users user) {
        Training training = trainingId == null ? null : trainingMapper.selectByPrimaryKey(trainingId);
        Map<String, Object> map = new HashMap<>();
        boolean exist = training != null && !Objects.equals(training.getIsDel(), 1);
        map.put("isExist", exist ? 1 : 0);
        // Only an explicit 0 means not in use; null counts as in use.
        map.put("isUsing", exist && !Objects.equals(training.getIsUsing(), 0) ? 1 : 0);
        map.put("isCreator", exist && user != null && Objects.equals(training.getCreator(), user.getId()) ? 1 : 0);
        // Read power also requires the training to belong to the caller's enterprise.
        map.put("isPower", exist && user != null && Objects.equals(training.getEnterpriseId(), user.getGroupId()) && readPower(trainingId, user) ? 1 : 0);
        return map;
    }

    /**
     * Recomputes every learner's study status (is_training_study_status) of every training with content from the study records and
     * exam records; a finished status is kept.
     */
    @Override
    public void computeStudyStatus() {
        // Only trainings with at least one live attachment are visited. A training without content
        // keeps whatever status rows it has.
        List<Integer> trainingIds = trainingChapterAttachMapper.selectList(new LambdaQueryWrapper<TrainingChapterAttach>()
                .eq(TrainingChapterAttach::getIsDel, 0).select(TrainingChapterAttach::getTrainingId))
                .stream().map(TrainingChapterAttach::getTrainingId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        Date now = new Date();
        for (Integer trainingId : trainingIds) {
            // Rows are read in id order and the merge keeps the later one, so where a user has
            // several rows only the newest is updated.
            Map<Integer, TrainingStudyStatus> existing = trainingStudyStatusMapper.selectList(new LambdaQueryWrapper<TrainingStudyStatus>()
                    .eq(TrainingStudyStatus::getTrainingId, trainingId).orderByAsc(TrainingStudyStatus::getId))
                    .stream().collect(Collectors.toMap(TrainingStudyStatus::getUserId, Function.identity(), (a, b) -> b));
            for (Map.Entry<Integer, LearnerState> entry : learnerStates(trainingId, null).entrySet()) {
                LearnerState st = entry.getValue();
                // Learners who have not started get no row; a missing row reads as not started in
                // the lists.
                if (st.status == 0) {
                    continue;
                }
                TrainingStudyStatus old = existing.get(entry.getKey());
                if (old == null) {
                    TrainingStudyStatus status = new TrainingStudyStatus();
                    status.setTrainingId(trainingId);
                    status.setUserId(entry.getKey());
                    status.setStatus(st.status);
                    status.setFinishTime(st.finish);
                    status.setFileType(8);
                    // A new row's create time is the learner's first activity, falling back to
                    // now.
                    status.setCreateTime(st.start == null ? now : st.start);
                    trainingStudyStatusMapper.insert(status);
                } else if (!Objects.equals(old.getStatus(), 2) && (!Objects.equals(old.getStatus(), st.status) || st.finish != null)) {
                    // A stored 2 is never overwritten, so a finished learner stays finished even
                    // if attachments are added later. Otherwise the row is rewritten when the
                    // status changed or a finish time now exists.
                    old.setStatus(st.status);
                    old.setFinishTime(st.finish);
                    trainingStudyStatusMapper.updateById(old);
                }
            }
        }
    }

    @Override
    public List<TrainingExeclVo> selectUserTraining(TrainingExeclVo trainingExeclVo, Users user) {
        return fillUserInfo(assignedRows(trainingExeclVo, user), user.getGroupId());
    }

    @Override
    public List<TrainingExeclVo> selectTrainingByUser(TrainingExeclVo trainingExeclVo, Users user) {
        return fillUserInfo(detailRows(trainingExeclVo, user), user.getGroupId());
    }

    @Override
    public List<TrainingExeclVo> selectExeclVoByDep(TrainingExeclVo trainingExeclVo, Users user) {
        return depRows(trainingExeclVo, user);
    }

    @Override
    public List<TrainingExeclVo> selectExeclVoByRole(TrainingExeclVo trainingExeclVo, Users user) {
        return roleRows(trainingExeclVo, user);
    }

    @Override
    public List<TrainingExeclVo> selectExeclVoByTrain(TrainingExeclVo trainingExeclVo, Users user) {
        return trainRows(trainingExeclVo, user);
    }

    @Override
    public List<TrainingExeclVo> selectMainByStudentByExecl(TrainingExeclVo trainingExeclVo, Users user) {
        return fillUserInfo(studentRows(trainingExeclVo, user), user.getGroupId());
    }

    /**
     * The learners' tasks of a training task in a learning project (params: user, taskId, and optionally shiftId, creater, taskStatus).
     */
    @Override
    public List<TrainingLearnTaskUserVo> getUserTrainTask(Map params) {
        // The user arrives as a map inside params and is rebuilt as Users through JSON.
        Users user = JSON.parseObject(JSON.toJSONString(params.get("user")), Users.class);
        // Only schedules tied to a shift are read.
        List<TrainingTaskSchedule> schedules = trainingTaskScheduleMapper.selectList(new LambdaQueryWrapper<TrainingTaskSchedule>()
                .eq(TrainingTaskSchedule::getTaskId, params.get("taskId")).isNotNull(TrainingTaskSchedule::getShiftId));
        List<TrainingLearnTaskUserVo> result = new ArrayList<>();
        if (schedules.isEmpty()) {
            return result;
        }
        Map<Integer, TrainingTaskSchedule> scheduleMap = schedules.stream().collect(Collectors.toMap(TrainingTaskSchedule::getId, Function.identity()));
        List<Integer> userList = null;
        if (!StringUtils.isEmpty(params.get("creater"))) {
            Map<String, Object> check = userUtilService.getCheckParameters(params.get("creater").toString(), null, null, user);
            // The creater filter applies only when isEffect is "1"; an empty user list then gives
            // no result.
            if ("1".equals(String.valueOf(check.get("isEffect")))) {
                userList = (List<Integer>) check.get("userList");
                if (CollectionUtils.isEmpty(userList)) {
                    return result;
                }
            }
        }
        Object shiftId = params.get("shiftId");
        Object taskStatus = params.get("taskStatus");
        // taskStatus "1" matches statuses 0 and 1; any other value matches itself.
        List<TrainingLearnTaskUser> taskUsers = trainingLearnTaskUserMapper.selectList(new LambdaQueryWrapper<TrainingLearnTaskUser>()
                .in(TrainingLearnTaskUser::getProjectTaskScheduleId, scheduleMap.keySet())
                .eq(shiftId != null && !"".equals(shiftId), TrainingLearnTaskUser::getShiftId, shiftId)
                .in(userList != null, TrainingLearnTaskUser::getUserId, userList)
                .in(taskStatus != null && !"".equals(taskStatus), TrainingLearnTaskUser::getTaskStatus,
                        "1".equals(String.valueOf(taskStatus)) ? Arrays.asList(0, 1) : Collections.singletonList(taskStatus))
                .orderByAsc(TrainingLearnTaskUser::getShiftId).orderByAsc(TrainingLearnTaskUser::getId));
        if (taskUsers.isEmpty()) {
            return result;
        }
        List<Integer> userIds = taskUsers.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
        UserInfo info = new UserInfo(userIds, user.getGroupId());
        Map<Integer, TrainingLearnShift> shiftMap = trainingLearnShiftMapper.selectBatchIds(taskUsers.stream().map(TrainingLearnTaskUser::getShiftId)
                .filter(Objects::nonNull).distinct().collect(Collectors.toList())).stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
        for (TrainingLearnTaskUser taskUser : taskUsers) {
            TrainingLearnTaskUserVo vo = new TrainingLearnTaskUserVo();
            BeanUtils.copyProperties(taskUser, vo);
            TrainingLearnShift shift = shiftMap.get(taskUser.getShiftId());
            if (shift != null) {
                vo.setShiftName(shift.getShiftName());
                vo.setGroupName(shift.getGroupName());
                vo.setSupplemenName(shift.getSupplemenName());
                vo.setShiftStatus(shift.getStatus());
            }
            TrainingTaskSchedule schedule = scheduleMap.get(taskUser.getProjectTaskScheduleId());
            // Always found, since the task users were queried by these schedule ids.
            vo.setTaskName(schedule.getTaskName());
            vo.setTaskStartTime(schedule.getStartTime());
            vo.setTaskEndTime(schedule.getEndTime());
            vo.setUseTimeFormal(DateUtils.getUseTimeFormal(taskUser.getUseTime()));
            UsersPojo pojo = info.users.get(taskUser.getUserId());
            vo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
            vo.setUserName(pojo == null ? "" : pojo.getShowName());
            vo.setUserAccount(pojo == null ? "" : pojo.getUserName());
            vo.setOrganizeName(info.org(taskUser.getUserId()));
            vo.setRole(info.role(taskUser.getUserId()));
            vo.setPost(info.post(taskUser.getUserId()));
            vo.setParentName(info.parents.get(taskUser.getUserId()));
            vo.setParentUserId(info.parentIds.get(taskUser.getUserId()));
            result.add(vo);
        }
        return result;
    }

    @Override
    public List<TrainingExeclVo> selectTrainingByDep(TrainingExeclVo trainingExeclVo, Users user) {
        return trainingByDepRows(trainingExeclVo, user);
    }

    /** The job maps holding the job certifications the user takes part in, with how many of them the user passed. */
    @Override
    public List<TrainingJobMapVo> getUserCertification(TrainingExeclVo trainingExeclVo, Users user) {
        Integer userId = trainingExeclVo.getUserId() != null ? trainingExeclVo.getUserId() : user.getId();
        // With several rows per job, a passed one (learnStatus 3) wins.
        Map<Integer, TrainingJobStudentAnalyse> analyses = trainingJobStudentAnalyseMapper.selectList(new LambdaQueryWrapper<TrainingJobStudentAnalyse>()
                .eq(TrainingJobStudentAnalyse::getUserId, userId)).stream()
                .collect(Collectors.toMap(TrainingJobStudentAnalyse::getJobId, Function.identity(), (a, b) -> Objects.equals(b.getLearnStatus(), 3) ? b : a));
        List<TrainingJobMapVo> result = new ArrayList<>();
        if (analyses.isEmpty()) {
            return result;
        }
        List<Integer> mapIds = trainingJobMapAndCertificationMapper.selectList(new LambdaQueryWrapper<TrainingJobMapAndCertification>()
                .in(TrainingJobMapAndCertification::getCertificationId, analyses.keySet())).stream()
                .map(TrainingJobMapAndCertification::getMapId).distinct().collect(Collectors.toList());
        if (mapIds.isEmpty()) {
            return result;
        }
        Map<Integer, List<TrainingJobMapAndCertification>> links = trainingJobMapAndCertificationMapper.selectList(
                new LambdaQueryWrapper<TrainingJobMapAndCertification>().in(TrainingJobMapAndCertification::getMapId, mapIds)
                        .orderByAsc(TrainingJobMapAndCertification::getSort)).stream()
                .collect(Collectors.groupingBy(TrainingJobMapAndCertification::getMapId));
        Map<Integer, TrainingJobCertification> certifications = trainingJobCertificationMapper.selectBatchIds(links.values().stream()
                .flatMap(List::stream).map(TrainingJobMapAndCertification::getCertificationId).distinct().collect(Collectors.toList()))
                .stream().collect(Collectors.toMap(TrainingJobCertification::getId, Function.identity()));
        for (TrainingJobMap map : trainingJobMapMapper.selectBatchIds(mapIds)) {
            // Maps of another enterprise are left out when the user's enterprise is known.
            if (user.getGroupId() != null && !Objects.equals(map.getEnterpriseId(), user.getGroupId())) {
                continue;
            }
            TrainingJobMapVo vo = new TrainingJobMapVo();
            BeanUtils.copyProperties(map, vo);
            vo.setUserId(userId);
            List<TrainingJobCertificationVo> certs = new ArrayList<>();
            int finish = 0;
            for (TrainingJobMapAndCertification link : links.getOrDefault(map.getId(), new ArrayList<>())) {
                TrainingJobCertification certification = certifications.get(link.getCertificationId());
                if (certification == null) {
                    continue;
                }
                TrainingJobCertificationVo certVo = new TrainingJobCertificationVo();
                BeanUtils.copyProperties(certification, certVo);
                TrainingJobStudentAnalyse analyse = analyses.get(certification.getId());
                // passStatus 0 means passed and 1 not passed.
                certVo.setPassStatus(analyse != null && Objects.equals(analyse.getLearnStatus(), 3) ? 0 : 1);
                finish += analyse != null && Objects.equals(analyse.getLearnStatus(), 3) ? 1 : 0;
                certs.add(certVo);
            }
            vo.setTrainingJobCertifications(certs);
            vo.setJobNumber(certs.size());
            vo.setFinishNumber(finish);
            vo.setCertificationIds(certs.stream().map(c -> String.valueOf(c.getId())).collect(Collectors.joining(",")));
            result.add(vo);
        }
        return result;
    }

    @Override
    public Training getById(Integer trainingId) {
        return trainingMapper.selectByPrimaryKey(trainingId);
    }

    @Override
    public String getOpenTrainingList(Integer companyId, String trainingName, Date startTime, Date endTime) {
        List<OpenTraining> result = new ArrayList<>();
        // An operator carrying the company only, with no user id.
        Users groupUser = operator(null, companyId);
        for (Training training : nn(trainingMapper.getTrainingListByParamByTitle(null, companyId, trainingName, startTime, endTime))) {
            OpenTraining open = new OpenTraining();
            open.setTrainingId(training.getId());
            open.setTrainingName(training.getTitle());
            open.setTrainingTypeId(training.getTrainingType());
            if (training.getTrainingType() != null) {
                TrainingMaterialType type = trainingMaterialTypeMapper.selectById(training.getTrainingType());
                open.setTrainingTypeName(type == null ? null : type.getMaterialTypeName());
            }
            open.setDescription(training.getDescription());
            open.setSynopsis(training.getSynopsis());
            open.setTrainingStatus(training.getIsUsing());
            open.setCreator(training.getCreator());
            open.setStartTime(training.getStartTime());
            Map<Integer, TrainingMaterial> materials = materialMap(attaches(training.getId()).stream().map(TrainingChapterAttach::getMaterialId)
                    .filter(Objects::nonNull).collect(Collectors.toList()));
            List<OpenTrainingChapter> chapters = new ArrayList<>();
            for (TrainingChapterVo chapterVo : chapterVos(training.getId())) {
                OpenTrainingChapter chapter = new OpenTrainingChapter();
                chapter.setChapterId(chapterVo.getId());
                chapter.setChapterSort(chapterVo.getChapterSort());
                List<OpenTrainingChapterAttach> attachList = new ArrayList<>();
                for (TrainingChapterAttachVo attachVo : chapterVo.getChapterAttachs()) {
                    OpenTrainingChapterAttach attach = new OpenTrainingChapterAttach();
                    attach.setChapterAttachId(attachVo.getId());
                    attach.setAttachSort(attachVo.getAttachSort());
                    attach.setAttachName(attachVo.getFileName());
                    attach.setMaterialId(attachVo.getMaterialId());
                    attach.setPaperId(attachVo.getPaperId());
                    // Only material attachments get a time, from getDuration; paper attachments
                    // keep null.
                    attach.setMaterialTime(attachVo.getMaterialId() == null ? null : getDuration(materials.get(attachVo.getMaterialId())));
                    attachList.add(attach);
                }
                chapter.setAttachList(attachList);
                chapters.add(chapter);
            }
            open.setChapterList(chapters);
            open.setNeedUserList(trainService.getUserIdListByTrain(training.getId(), groupUser));
            result.add(open);
        }
        return JsonResult.success(result);
    }

    @Override
    public String getOpenPaperList(Integer companyId, Date startTime, Date endTime) {
        List<OpenPaper> result = new ArrayList<>();
        // Both bounds are optional and inclusive.
        List<TrainingPaper> papers = trainingPaperMapper.selectList(new LambdaQueryWrapper<TrainingPaper>().eq(TrainingPaper::getEnterpriseId, companyId)
                .and(w -> w.isNull(TrainingPaper::getIsDel).or().eq(TrainingPaper::getIsDel, 0))
                .ge(startTime != null, TrainingPaper::getCreateTime, startTime).le(endTime != null, TrainingPaper::getCreateTime, endTime)
                .orderByDesc(TrainingPaper::getId));
        for (TrainingPaper paper : papers) {
            OpenPaper open = new OpenPaper();
            open.setPaperId(paper.getId());
            open.setPaperName(paper.getTitle());
            open.setDescription(paper.getDescription());
            if (paper.getTypeId() != null) {
                TrainingMaterialType type = trainingMaterialTypeMapper.selectById(paper.getTypeId());
                open.setPaperTypeName(type == null ? null : type.getMaterialTypeName());
            }
            open.setExamId(paper.getExamId());
            open.setIsTraining(paper.getIsTraining());
            open.setStartTime(paper.getStartTime());
            open.setEndTime(paper.getEndTime());
            open.setPaperTime(paper.getPaperTime());
            open.setPassLine(paper.getPassLine());
            open.setRepetitionNum(paper.getRepetitionNum());
            open.setScoreSelect(paper.getScoreSelect());
            open.setPaperState(paper.getPaperState());
            open.setCreator(paper.getCreater());
            open.setCreateTime(paper.getCreateTime());
            List<TrainingPaperUser> paperUsers = trainingPaperUserMapper.selectList(new LambdaQueryWrapper<TrainingPaperUser>().eq(TrainingPaperUser::getPaperId, paper.getId()));
            open.setNeedUserList(userUtilService.getAllUserId(
                    paperUsers.stream().map(TrainingPaperUser::getUserId).filter(Objects::nonNull).map(String::valueOf).collect(Collectors.toList()),
                    paperUsers.stream().map(TrainingPaperUser::getRoleId).filter(Objects::nonNull).map(String::valueOf).collect(Collectors.toList()),
                    paperUsers.stream().map(TrainingPaperUser::getTagId).filter(Objects::nonNull).map(String::valueOf).collect(Collectors.toList()),
                    paperUsers.stream().map(TrainingPaperUser::getOrganizeId).filter(Objects::nonNull).map(String::valueOf).collect(Collectors.toList()),
                    companyId));
            result.add(open);
        }
        return JsonResult.success(result);
    }

    /** Platform usage of the period: enterprises and users that used or added resources, papers, courses and job certifications. */
    @Override
    public void getWeekExecl(HttpServletResponse response, Date startTime, Date endTime) {
        List<List<Object>> rows = new ArrayList<>();
        rows.add(weekRow("资源", trainingMapper.getUseEnterpriseNum(startTime, endTime), trainingMapper.getNewEnterpriseNum(startTime, endTime),
                trainingMapper.getUseUserNum(startTime, endTime), trainingMapper.getNewUserNum(startTime, endTime)));
        rows.add(weekRow("考试", trainingMapper.getPaperUseEnterpriseNum(startTime, endTime), trainingMapper.getPaperNewEnterpriseNum(startTime, endTime),
                trainingMapper.getPaperUseUserNum(startTime, endTime), trainingMapper.getPaperNewUserNum(startTime, endTime)));
        rows.add(weekRow("课程", trainingMapper.getTrainingUseEnterpriseNum(startTime, endTime), trainingMapper.getTrainingNewEnterpriseNum(startTime, endTime),
                trainingMapper.getTrainingUseUserNum(startTime, endTime), trainingMapper.getTrainingNewUserNum(startTime, endTime)));
        rows.add(weekRow("岗位认证", trainingMapper.getJobUseEnterpriseNum(startTime, endTime), trainingMapper.getJobNewEnterpriseNum(startTime, endTime),
                trainingMapper.getJobUseUserNum(startTime, endTime), trainingMapper.getJobNewUserNum(startTime, endTime)));
        writeExcel(response, "培训管理数据_" + DateUtils.format(startTime, DateUtils.FORMAT_SHORT) + "_" + DateUtils.format(endTime, DateUtils.FORMAT_SHORT),
                null, Arrays.asList("类别", "使用集团数", "新增集团数", "使用人数", "新增人数", "使用集团", "新增集团"), rows);
    }

    private static List<Object> weekRow(String name, List<Integer> useEnterprises, List<Integer> newEnterprises, Integer useUsers, Integer newUsers) {
        // Columns: enterprise counts, user numbers, then the enterprise ids joined by commas.
        return Arrays.asList(name, nn(useEnterprises).size(), nn(newEnterprises).size(), nz(useUsers), nz(newUsers),
                nn(useEnterprises).stream().map(String::valueOf).collect(Collectors.joining(",")),
                nn(newEnterprises).stream().map(String::valueOf).collect(Collectors.joining(",")));
    }

    /*********************************统计的公共部分*********************************/

    /** The enterprise's trainings the statistics cover: the given ids (trainingIdList / trainingId), created in the given days, by title. */
    private List<Training> scopeTrainings(TrainingExeclVo p, Users user) {
        // trainingIdList wins over trainingId; with neither, all of the enterprise's trainings are
        // in scope.
        List<Integer> ids = !CollectionUtils.isEmpty(p.getTrainingIdList()) ? new ArrayList<>(p.getTrainingIdList())
                : p.getTrainingId() != null ? new ArrayList<>(Collections.singletonList(p.getTrainingId())) : null;
        // The title is matched here as a plain substring, case-sensitive.
        return nn(trainingMapper.getTrainingListByParam(ids, user.getGroupId(), emptyToNull(p.getCreateStartTime()), emptyToNull(p.getCreateEndTime())))
                .stream().filter(t -> StringUtils.isEmpty(p.getTitle()) || (t.getTitle() != null && t.getTitle().contains(p.getTitle())))
                .collect(Collectors.toList());
    }

    /** The users the statistics cover by userId, organizations, roles and name; null when no such filter is given. */
    private Set<Integer> scopeUsers(TrainingExeclVo p, Users user) {
        // Each given filter narrows the set. The result stays null only when no filter is given,
        // and an empty set means nobody matches.
        Set<Integer> scope = p.getUserId() == null ? null : new HashSet<>(Collections.singletonList(p.getUserId()));
        List<String> orgIds = new ArrayList<>(nn(p.getOrganizeIdList()));
        // organizeIds, organizeIdList and depId are joined into one organization filter.
        nn(p.getOrganizeIds()).forEach(id -> orgIds.add(String.valueOf(id)));
        if (!StringUtils.isEmpty(p.getDepId())) {
            orgIds.add(p.getDepId());
        }
        if (!orgIds.isEmpty()) {
            scope = retain(scope, userUtilService.selectUserIdsByOrganizeIds(orgIds, user.getGroupId()));
        }
        List<Integer> roleIds = new ArrayList<>(nn(p.getRoleIdList()));
        if (p.getRoleId() != null) {
            roleIds.add(p.getRoleId());
        }
        if (!roleIds.isEmpty()) {
            scope = retain(scope, userUtilService.selectUsersByRoles(roleIds, user.getGroupId()));
        }
        if (!StringUtils.isEmpty(p.getUserName())) {
            scope = retain(scope, userUtilService.getFuzzyUserList(p.getUserName(), user));
        }
        return scope;
    }

    /**
     * The intersection with scope, or the ids themselves when scope is null: retain({1, 2, 3}, [2,
     * 3, 4]) gives {2, 3}.
     */
    private static Set<Integer> retain(Set<Integer> scope, List<Integer> ids) {
        Set<Integer> set = new LinkedHashSet<>(nn(ids));
        if (scope != null) {
            set.retainAll(scope);
        }
        return set;
    }

    /** One row per user and training studied (status 学习中/已完成), filtered by learnStatus and the last study day. */
    private List<TrainingExeclVo> detailRows(TrainingExeclVo p, Users user) {
        Set<Integer> scope = scopeUsers(p, user);
        List<TrainingExeclVo> rows = new ArrayList<>();
        for (Training training : scopeTrainings(p, user)) {
            learnerStates(training.getId(), scope).forEach((uid, st) -> {
                // Users who have not started are left out here; assignedRows includes them.
                if (st.status > 0) {
                    rows.add(detailRow(training, uid, st));
                }
            });
        }
        // The end day is inclusive: a row passes when its last activity is before the start of the
        // following day. Rows without activity fail any date filter.
        return rows.stream().filter(r -> p.getLearnStatus() == null || Objects.equals(p.getLearnStatus(), r.getLearnStatus()))
                .filter(r -> p.getStartDate() == null || (r.getLastDate() != null && !r.getLastDate().before(p.getStartDate())))
                .filter(r -> p.getEndDate() == null || (r.getLastDate() != null && r.getLastDate().before(DateUtils.addDay(p.getEndDate(), 1))))
                .sorted(Comparator.comparing(TrainingExeclVo::getLastDate, Comparator.nullsLast(Comparator.reverseOrder())))
                .collect(Collectors.toList());
    }

    /** Like detailRows, but also every user a training is assigned to who has not started it (status 未学习). */
    private List<TrainingExeclVo> assignedRows(TrainingExeclVo p, Users user) {
        Set<Integer> scope = scopeUsers(p, user);
        List<TrainingExeclVo> rows = new ArrayList<>();
        for (Training training : scopeTrainings(p, user)) {
            // learners adds assigned users, so those who have not started appear with status 0.
            Map<Integer, LearnerState> states = learners(training.getId(), user);
            states.forEach((uid, st) -> {
                if (scope == null || scope.contains(uid)) {
                    rows.add(detailRow(training, uid, st));
                }
            });
        }
        return rows.stream().filter(r -> p.getLearnStatus() == null || Objects.equals(p.getLearnStatus(), r.getLearnStatus()))
                .sorted(Comparator.comparing(TrainingExeclVo::getUserId).thenComparing(TrainingExeclVo::getTrainingId))
                .collect(Collectors.toList());
    }

    private static TrainingExeclVo detailRow(Training training, Integer userId, LearnerState st) {
        TrainingExeclVo row = new TrainingExeclVo();
        row.setUserId(userId);
        row.setTrainingId(training.getId());
        row.setTitle(training.getTitle());
        row.setTrainingType(training.getTrainingType());
        row.setTrainingStatus(training.getIsUsing());
        row.setLearnStatus(st.status);
        row.setViewTimes(st.seconds);
        row.setStudyTimeStr(DateUtils.getUseTimeFormal(st.seconds));
        row.setMaterialNum(st.total);
        row.setStudyRate(st.percent());
        row.setLastDate(st.last);
        row.setFinishTimes(fmt(st.finish));
        row.setPaperNum(st.paperNum);
        row.setPaperFinishNum(st.paperPassNum);
        row.setScore(st.score);
        return row;
    }

    /** Per user: trainings studied and finished, study time and training exams, for the users given (and everyone in the rows). */
    private Map<Integer, TrainingExeclVo> userAggregate(List<TrainingExeclVo> details, Collection<Integer> users) {
        Map<Integer, TrainingExeclVo> map = new LinkedHashMap<>();
        // Given users start with zero rows so they show even without study. Users found in the
        // details but not given are added as well.
        for (Integer uid : nn(users == null ? null : new ArrayList<>(users))) {
            map.put(uid, emptyUserRow(uid));
        }
        for (TrainingExeclVo d : details) {
            TrainingExeclVo row = map.computeIfAbsent(d.getUserId(), TrainingServiceImpl::emptyUserRow);
            row.setTrainNum(row.getTrainNum() + 1);
            // trainFinishNum counts trainings at status 2.
            row.setTrainFinishNum(row.getTrainFinishNum() + (d.getLearnStatus() == 2 ? 1 : 0));
            row.setViewTimes(row.getViewTimes() + nz(d.getViewTimes()));
            row.setPaperNum(row.getPaperNum() + nz(d.getPaperNum()));
            row.setPaperFinishNum(row.getPaperFinishNum() + nz(d.getPaperFinishNum()));
            if (d.getLastDate() != null && (row.getLastDate() == null || d.getLastDate().after(row.getLastDate()))) {
                row.setLastDate(d.getLastDate());
            }
        }
        for (TrainingExeclVo row : map.values()) {
            row.setStudyTimeStr(DateUtils.getUseTimeFormal(row.getViewTimes()));
            row.setFinishRate(rate(row.getTrainFinishNum(), row.getTrainNum()));
        }
        return map;
    }

    private static TrainingExeclVo emptyUserRow(Integer userId) {
        TrainingExeclVo row = new TrainingExeclVo();
        row.setUserId(userId);
        row.setTrainNum(0);
        row.setTrainFinishNum(0);
        row.setViewTimes(0);
        row.setPaperNum(0);
        row.setPaperFinishNum(0);
        return row;
    }

    /** Group figures from per-user rows: studyNum studied any, finishNum finished all they studied, rates against showNum. */
    private static void aggregateInto(TrainingExeclVo vo, Collection<TrainingExeclVo> users) {
        int study = (int) users.stream().filter(u -> u.getTrainNum() > 0).count();
        // A finisher finished every training they studied: 3 of 3 counts, 2 of 3 does not. Both
        // rates are against showNum, not against those who studied.
        int finish = (int) users.stream().filter(u -> u.getTrainNum() > 0 && u.getTrainFinishNum().equals(u.getTrainNum())).count();
        int seconds = users.stream().mapToInt(u -> nz(u.getViewTimes())).sum();
        vo.setStudyNum(study);
        vo.setFinishNum(finish);
        vo.setViewTimes(seconds);
        vo.setStudyRate(rate(study, vo.getShowNum()));
        vo.setFinishRate(rate(finish, vo.getShowNum()));
        vo.setStudyTimeStr(DateUtils.getUseTimeFormal(seconds));
        // Per-person time divides by those who studied: 9000 seconds over 3 gives 3000.
        vo.setPerStudyTimeStr(DateUtils.getUseTimeFormal(study == 0 ? 0 : seconds / study));
        vo.setPaperNum(users.stream().mapToInt(u -> nz(u.getPaperNum())).sum());
        vo.setPaperFinishNum(users.stream().mapToInt(u -> nz(u.getPaperFinishNum())).sum());
    }

    /** Per user of the scope (all users of the enterprise without a filter), ranked by study time. */
    private List<TrainingExeclVo> userRows(TrainingExeclVo p, Users user) {
        Set<Integer> scope = scopeUsers(p, user);
        Collection<Integer> users = scope != null ? scope : userUtilService.getUserListByGroupId(user.getGroupId());
        List<TrainingExeclVo> rows = new ArrayList<>(userAggregate(detailRows(p, user), users).values());
        // Certificates are counted per user across the enterprise, whatever the filters.
        Map<Integer, Long> certificates = countByUser(trainingCertificateDetailMapper.selectList(new LambdaQueryWrapper<TrainingCertificateDetail>()
                .eq(TrainingCertificateDetail::getEnterpriseId, user.getGroupId()).select(TrainingCertificateDetail::getUserId)), TrainingCertificateDetail::getUserId);
        // Ranked by total study seconds, highest first. studyOrder starts at 1, and ties get
        // consecutive numbers in list order.
        rows.sort(Comparator.comparing(TrainingExeclVo::getViewTimes).reversed());
        int order = 1;
        for (TrainingExeclVo row : rows) {
            row.setStudyOrder(order++);
            row.setCertificateNum(certificates.getOrDefault(row.getUserId(), 0L).intValue());
        }
        return rows;
    }

    /** Per user: trainings, all exams, learning projects and certificates. */
    private List<TrainingExeclVo> studentRows(TrainingExeclVo p, Users user) {
        List<TrainingExeclVo> rows = userRows(p, user);
        Map<Integer, List<TrainingUserPaper>> papers = trainingUserPaperMapper.selectList(new LambdaQueryWrapper<TrainingUserPaper>()
                .eq(TrainingUserPaper::getEnterpriseId, user.getGroupId()).isNotNull(TrainingUserPaper::getSubmitTime)
                .select(TrainingUserPaper::getUserId, TrainingUserPaper::getTrainingPaperId, TrainingUserPaper::getPassState))
                .stream().filter(u -> u.getUserId() != null).collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
        Map<Integer, List<TrainingLearnUser>> learns = trainingLearnUserMapper.selectList(new LambdaQueryWrapper<TrainingLearnUser>()
                .eq(TrainingLearnUser::getEnterpriseId, user.getGroupId())
                .and(w -> w.isNull(TrainingLearnUser::getIsDelete).or().eq(TrainingLearnUser::getIsDelete, 0)))
                .stream().collect(Collectors.groupingBy(TrainingLearnUser::getUserId));
        for (TrainingExeclVo row : rows) {
            List<TrainingUserPaper> userPapers = papers.getOrDefault(row.getUserId(), new ArrayList<>());
            // Replaces the training exam figures with all the user's exams in the enterprise:
            // distinct papers submitted and distinct papers passed.
            row.setPaperNum((int) userPapers.stream().map(TrainingUserPaper::getTrainingPaperId).distinct().count());
            row.setPaperFinishNum((int) userPapers.stream().filter(u -> Objects.equals(u.getPassState(), 1)).map(TrainingUserPaper::getTrainingPaperId).distinct().count());
            List<TrainingLearnUser> userLearns = learns.getOrDefault(row.getUserId(), new ArrayList<>());
            row.setProjectNum(userLearns.size());
            row.setProjectFinishNum((int) userLearns.stream().filter(l -> Objects.equals(l.getLearnStatus(), 3)).count());
            row.setProjectGoingNum(row.getProjectNum() - row.getProjectFinishNum());
            // Shift figures copy the project figures.
            row.setLearnShiftNum(row.getProjectNum());
            row.setLearnShiftFinishNum(row.getProjectFinishNum());
        }
        return rows;
    }

    /** Per organization (organizeIdList, or the children of parentId, or the top level). */
    private List<TrainingExeclVo> depRows(TrainingExeclVo p, Users user) {
        Map<String, String> orgs = scopeOrgs(p, user);
        Map<String, List<Integer>> orgUsers = userUtilService.selectUserByOrganizeIdMap(new ArrayList<>(orgs.keySet()), user.getGroupId());
        // The organization and role filters would otherwise cut the per-user data; each
        // organization picks its own users below.
        Map<Integer, TrainingExeclVo> perUser = userAggregate(detailRows(withoutUserScope(p), user), null);
        List<TrainingExeclVo> rows = new ArrayList<>();
        orgs.forEach((orgId, name) -> {
            TrainingExeclVo row = new TrainingExeclVo();
            row.setDepId(orgId);
            row.setDepName(name);
            row.setParentId(p.getParentId());
            rows.add(groupRow(row, nn(orgUsers.get(orgId)), perUser));
        });
        return rows;
    }

    /** Per organization and training. */
    private List<TrainingExeclVo> trainingByDepRows(TrainingExeclVo p, Users user) {
        Map<String, String> orgs = scopeOrgs(p, user);
        Map<String, List<Integer>> orgUsers = userUtilService.selectUserByOrganizeIdMap(new ArrayList<>(orgs.keySet()), user.getGroupId());
        List<TrainingExeclVo> details = detailRows(withoutUserScope(p), user);
        List<TrainingExeclVo> rows = new ArrayList<>();
        for (Training training : scopeTrainings(p, user)) {
            Map<Integer, TrainingExeclVo> perUser = userAggregate(details.stream()
                    .filter(d -> d.getTrainingId().equals(training.getId())).collect(Collectors.toList()), null);
            orgs.forEach((orgId, name) -> {
                TrainingExeclVo row = new TrainingExeclVo();
                row.setDepId(orgId);
                row.setDepName(name);
                row.setTrainingId(training.getId());
                row.setTitle(training.getTitle());
                rows.add(groupRow(row, nn(orgUsers.get(orgId)), perUser));
            });
        }
        return rows;
    }

    /** Per role (roleIdList / roleId, or every role the enterprise's users hold). */
    private List<TrainingExeclVo> roleRows(TrainingExeclVo p, Users user) {
        List<Integer> roleIds = new ArrayList<>(nn(p.getRoleIdList()));
        if (p.getRoleId() != null) {
            roleIds.add(p.getRoleId());
        }
        Map<Integer, List<Integer>> roleUsers;
        if (roleIds.isEmpty()) {
            roleUsers = new LinkedHashMap<>();
            // Without role ids, every role held by a user of the enterprise becomes a row, with
            // its holders.
            userUtilService.selectRolesByUsers(userUtilService.getUserListByGroupId(user.getGroupId()), user.getGroupId())
                    .forEach((uid, roles) -> nn(roles).forEach(r -> roleUsers.computeIfAbsent(r.getId(), k -> new ArrayList<>()).add(uid)));
        } else {
            roleUsers = userUtilService.selectUserByRoleIdMap(roleIds, user.getGroupId());
        }
        Map<Integer, RolePojo> roles = userUtilService.selectRoleMap(new ArrayList<>(roleUsers.keySet()));
        TrainingExeclVo q = withoutUserScope(p);
        Map<Integer, TrainingExeclVo> perUser = userAggregate(detailRows(q, user), null);
        List<TrainingExeclVo> rows = new ArrayList<>();
        roleUsers.forEach((roleId, users) -> {
            TrainingExeclVo row = new TrainingExeclVo();
            row.setRoleId(roleId);
            RolePojo role = roles == null ? null : roles.get(roleId);
            row.setRole(role == null ? null : role.getRoleName());
            rows.add(groupRow(row, nn(users), perUser));
        });
        return rows;
    }

    /** Per training: the users it is assigned to (showNum), who studied and finished it, study time. */
    private List<TrainingExeclVo> trainRows(TrainingExeclVo p, Users user) {
        Set<Integer> scope = scopeUsers(p, user);
        List<TrainingExeclVo> rows = new ArrayList<>();
        for (Training training : scopeTrainings(p, user)) {
            // showNum counts assigned users and users with records.
            Map<Integer, LearnerState> states = learners(training.getId(), user);
            List<LearnerState> list = states.entrySet().stream().filter(e -> scope == null || scope.contains(e.getKey()))
                    .map(Map.Entry::getValue).collect(Collectors.toList());
            TrainingExeclVo row = new TrainingExeclVo();
            row.setTrainingId(training.getId());
            row.setTitle(training.getTitle());
            row.setTrainingType(training.getTrainingType());
            row.setTrainingStatus(training.getIsUsing());
            row.setMaterialNum(attaches(training.getId()).size());
            row.setShowNum(list.size());
            int study = (int) list.stream().filter(s -> s.status > 0).count();
            int finish = (int) list.stream().filter(s -> s.status == 2).count();
            int seconds = list.stream().mapToInt(s -> s.seconds).sum();
            row.setStudyNum(study);
            row.setFinishNum(finish);
            row.setStudyRate(rate(study, list.size()));
            row.setFinishRate(rate(finish, list.size()));
            row.setViewTimes(seconds);
            row.setStudyTimeStr(DateUtils.getUseTimeFormal(seconds));
            row.setPerStudyTimeStr(DateUtils.getUseTimeFormal(study == 0 ? 0 : seconds / study));
            row.setPaperNum(list.stream().mapToInt(s -> s.paperNum).sum());
            row.setPaperFinishNum(list.stream().mapToInt(s -> s.paperPassNum).sum());
            rows.add(row);
        }
        return rows;
    }

    private static TrainingExeclVo groupRow(TrainingExeclVo row, List<Integer> users, Map<Integer, TrainingExeclVo> perUser) {
        // Members without study data count as zero rows, raising showNum and lowering the rates.
        List<TrainingExeclVo> members = users.stream().filter(Objects::nonNull).distinct()
                .map(u -> perUser.getOrDefault(u, emptyUserRow(u))).collect(Collectors.toList());
        row.setShowNum(members.size());
        aggregateInto(row, members);
        return row;
    }

    /** The same filter without the organization and role part, which the group rows apply themselves. */
    private static TrainingExeclVo withoutUserScope(TrainingExeclVo p) {
        // userId and userName are dropped too, so group rows cover every member of the group.
        TrainingExeclVo q = new TrainingExeclVo();
        q.setTrainingIdList(p.getTrainingIdList());
        q.setTrainingId(p.getTrainingId());
        q.setTitle(p.getTitle());
        q.setCreateStartTime(p.getCreateStartTime());
        q.setCreateEndTime(p.getCreateEndTime());
        q.setStartDate(p.getStartDate());
        q.setEndDate(p.getEndDate());
        q.setLearnStatus(p.getLearnStatus());
        return q;
    }

    /** Organization id to name: organizeIdList / organizeIds, else the children of parentId (the top level when none). */
    private Map<String, String> scopeOrgs(TrainingExeclVo p, Users user) {
        // organizeIds are numbers, while organizeIdList entries may carry a type prefix.
        List<Integer> ids = new ArrayList<>(nn(p.getOrganizeIds()));
        nn(p.getOrganizeIdList()).stream().map(TrainingServiceImpl::orgId).filter(Objects::nonNull).forEach(ids::add);
        if (ids.isEmpty()) {
            ids = nn(data(organizeApi.getChilldOrganizeByUserIdAndOrgId(user.getGroupId(), orgId(p.getParentId()), user.getId())));
        }
        Map<String, String> orgs = new LinkedHashMap<>();
        if (ids.isEmpty()) {
            return orgs;
        }
        OrganizeLevelPojo levelPojo = new OrganizeLevelPojo();
        levelPojo.setGroupId(user.getGroupId());
        levelPojo.setOrganizeIds(ids);
        Map<Integer, String> names = nn(data(organizeApi.getAllOrganizeByIds(levelPojo))).stream()
                .collect(Collectors.toMap(OrganizePojo::getId, o -> o.getName() == null ? "" : o.getName(), (a, b) -> a));
        // An id the organization service does not return gets a null name.
        ids.forEach(id -> orgs.put(String.valueOf(id), names.get(id)));
        return orgs;
    }

    /**
     * Per user of the paper (paperId, or every paper of trainingId): best score, attempts, last submit and status 2 通过, 1 未通过,
     * 0 未考试; withAbsent also lists the paper's assigned users (or the user scope) who have no record.
     */
    private List<TrainingExeclVo> studentPaperRows(TrainingExeclVo p, Users user, boolean withAbsent) {
        List<Integer> paperIds = new ArrayList<>();
        // paperId wins; otherwise every paper attached to trainingId is used. With neither, the
        // result is empty.
        if (p.getPaperId() != null) {
            paperIds.add(p.getPaperId());
        } else if (p.getTrainingId() != null) {
            attaches(p.getTrainingId()).stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).distinct().forEach(paperIds::add);
        }
        List<TrainingExeclVo> rows = new ArrayList<>();
        if (paperIds.isEmpty()) {
            return rows;
        }
        Set<Integer> scope = scopeUsers(p, user);
        for (TrainingPaper paper : trainingPaperMapper.selectBatchIds(paperIds)) {
            // With a training given, only attempts made within it count.
            Map<Integer, List<TrainingUserPaper>> records = trainingUserPaperMapper.selectList(new LambdaQueryWrapper<TrainingUserPaper>()
                    .eq(TrainingUserPaper::getTrainingPaperId, paper.getId()).isNotNull(TrainingUserPaper::getSubmitTime)
                    .eq(p.getTrainingId() != null, TrainingUserPaper::getSourceProjectId, p.getTrainingId()))
                    .stream().filter(u -> u.getUserId() != null).collect(Collectors.groupingBy(TrainingUserPaper::getUserId, LinkedHashMap::new, Collectors.toList()));
            Set<Integer> userIds = new LinkedHashSet<>(records.keySet());
            if (withAbsent) {
                // With a user filter, absent rows come from the filter itself rather than from the
                // paper's assignees.
                if (scope != null) {
                    userIds.addAll(scope);
                } else {
                    List<TrainingPaperUser> paperUsers = trainingPaperUserMapper.selectList(new LambdaQueryWrapper<TrainingPaperUser>()
                            .eq(TrainingPaperUser::getPaperId, paper.getId()));
                    userIds.addAll(userUtilService.getAllUserId(
                            paperUsers.stream().map(TrainingPaperUser::getUserId).filter(Objects::nonNull).map(String::valueOf).collect(Collectors.toList()),
                            paperUsers.stream().map(TrainingPaperUser::getRoleId).filter(Objects::nonNull).map(String::valueOf).collect(Collectors.toList()),
                            paperUsers.stream().map(TrainingPaperUser::getTagId).filter(Objects::nonNull).map(String::valueOf).collect(Collectors.toList()),
                            paperUsers.stream().map(TrainingPaperUser::getOrganizeId).filter(Objects::nonNull).map(String::valueOf).collect(Collectors.toList()),
                            user.getGroupId()));
                }
            }
            for (Integer uid : userIds) {
                if (scope != null && !scope.contains(uid)) {
                    continue;
                }
                List<TrainingUserPaper> list = records.getOrDefault(uid, new ArrayList<>());
                TrainingExeclVo row = new TrainingExeclVo();
                row.setUserId(uid);
                row.setPaperId(paper.getId());
                row.setTitle(paper.getTitle());
                row.setTrainingId(p.getTrainingId());
                row.setPaperNum(list.size());
                row.setScore(bestScore(list));
                row.setStatus(list.isEmpty() ? 0 : list.stream().anyMatch(r -> Objects.equals(r.getPassState(), 1)) ? 2 : 1);
                row.setLastDate(list.stream().map(TrainingUserPaper::getSubmitTime).max(Date::compareTo).orElse(null));
                // learnStatus here filters on the exam status 0, 1 or 2.
                if (p.getLearnStatus() == null || Objects.equals(p.getLearnStatus(), row.getStatus())) {
                    rows.add(row);
                }
            }
        }
        // Highest best score first; users without a score go last.
        rows.sort(Comparator.comparing(TrainingExeclVo::getScore, Comparator.nullsLast(Comparator.reverseOrder())));
        return rows;
    }

    /** Adds the user's account, name, number, organizations, roles, post and superior to the rows. */
    private List<TrainingExeclVo> fillUserInfo(List<TrainingExeclVo> rows, Integer groupId) {
        UserInfo info = new UserInfo(rows.stream().map(TrainingExeclVo::getUserId).filter(Objects::nonNull).collect(Collectors.toList()), groupId);
        for (TrainingExeclVo row : rows) {
            UsersPojo pojo = info.users.get(row.getUserId());
            if (pojo != null) {
                row.setUserName(pojo.getUserName());
                row.setShowName(pojo.getShowName());
                row.setEmployeeNumber(pojo.getEmployeeNumber());
            }
            row.setDepName(info.org(row.getUserId()));
            row.setRole(info.role(row.getUserId()));
            row.setPost(info.post(row.getUserId()));
            row.setParentName(info.parents.get(row.getUserId()));
            row.setParentUserId(info.parentIds.get(row.getUserId()));
        }
        return rows;
    }

    /** The names, organizations, roles, posts and superiors of a set of users, fetched once. */
    private class UserInfo {
        final Map<Integer, UsersPojo> users;
        final Map<Integer, List<String>> orgs;
        final Map<Integer, List<RolePojo>> roles;
        final Map<Integer, UserDutiesMo> duties;
        final Map<Integer, String> parents;
        final Map<Integer, Integer> parentIds;

        UserInfo(List<Integer> userIds, Integer groupId) {
            List<Integer> ids = userIds.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
            // With no ids the remote lookups are skipped and every map stays empty.
            boolean none = ids.isEmpty();
            users = userMap(ids);
            // Null results become empty maps, so the lookups below never meet null.
            orgs = none ? new HashMap<>() : orEmpty(userUtilService.selectOrganizeMap(ids, groupId));
            roles = none ? new HashMap<>() : orEmpty(userUtilService.selectRolesByUsers(ids, groupId));
            duties = none ? new HashMap<>() : orEmpty(userUtilService.selectDutiesMap(ids, groupId));
            parents = none ? new HashMap<>() : orEmpty(userUtilService.selectParentMap(ids, groupId));
            parentIds = none ? new HashMap<>() : orEmpty(userUtilService.selectParentIdMap(ids, groupId));
        }

        String org(Integer userId) {
            return String.join(";", nn(orgs.get(userId)));
        }

        String role(Integer userId) {
            return nn(roles.get(userId)).stream().map(RolePojo::getRoleName).filter(Objects::nonNull).collect(Collectors.joining(","));
        }

        String post(Integer userId) {
            UserDutiesMo mo = duties.get(userId);
            return mo == null ? null : mo.getDutieName();
        }
    }

    private void writeUserExcel(HttpServletResponse response, String title, TrainingExeclVo p, List<TrainingExeclVo> list) {
        List<List<Object>> rows = new ArrayList<>();
        for (TrainingExeclVo vo : list) {
            rows.add(Arrays.asList(vo.getStudyOrder(), vo.getUserName(), vo.getShowName(), vo.getEmployeeNumber(), vo.getDepName(), vo.getRole(),
                    vo.getPost(), vo.getTrainNum(), vo.getTrainFinishNum(), vo.getFinishRate(), vo.getStudyTimeStr(), vo.getPaperNum(),
                    vo.getPaperFinishNum(), vo.getCertificateNum(), vo.getLastDate()));
        }
        writeExcel(response, title, p.getExcelStr(), Arrays.asList("排名", "账号", "姓名", "工号", "部门", "角色", "岗位", "学习课程数", "完成课程数",
                "完成率(%)", "学习时长", "考试数", "考试通过数", "证书数", "最后学习时间"), rows);
    }

    private void writeDetailExcel(HttpServletResponse response, String title, TrainingExeclVo p, List<TrainingExeclVo> list) {
        List<List<Object>> rows = new ArrayList<>();
        for (TrainingExeclVo vo : list) {
            // learnStatus indexes STUDY_STATUS, so it must be 0, 1 or 2.
            rows.add(Arrays.asList(vo.getUserName(), vo.getShowName(), vo.getEmployeeNumber(), vo.getDepName(), vo.getRole(), vo.getPost(),
                    vo.getTitle(), STUDY_STATUS[vo.getLearnStatus()], vo.getStudyRate(), vo.getStudyTimeStr(), vo.getScore(), vo.getLastDate(),
                    vo.getFinishTimes()));
        }
        writeExcel(response, title, p.getExcelStr(), Arrays.asList("账号", "姓名", "工号", "部门", "角色", "岗位", "课程", "学习状态", "学习进度(%)",
                "学习时长", "考试成绩", "最后学习时间", "完成时间"), rows);
    }

    private void writeGroupExcel(HttpServletResponse response, String title, String groupName, TrainingExeclVo p, List<TrainingExeclVo> list) {
        List<List<Object>> rows = new ArrayList<>();
        for (TrainingExeclVo vo : list) {
            // The first column is the organization, else the role, else the training title. The
            // course column is filled only when an organization or role names the row.
            String name = vo.getDepName() != null ? vo.getDepName() : vo.getRole() != null ? vo.getRole() : vo.getTitle();
            rows.add(Arrays.asList(name, vo.getDepName() != null || vo.getRole() != null ? vo.getTitle() : null, vo.getShowNum(), vo.getStudyNum(),
                    vo.getStudyRate(), vo.getFinishNum(), vo.getFinishRate(), vo.getStudyTimeStr(), vo.getPerStudyTimeStr(), vo.getPaperNum(), vo.getPaperFinishNum()));
        }
        writeExcel(response, title, p.getExcelStr(), Arrays.asList(groupName, "课程", "人数", "学习人数", "学习率(%)", "完成人数", "完成率(%)", "学习总时长",
                "人均学习时长", "考试数", "考试通过数"), rows);
    }

    /** Writes an .xls of the columns whose flag in excelStr (comma separated, one per column) is not "0". */
    private void writeExcel(HttpServletResponse response, String title, String excelStr, List<String> heads, List<List<Object>> rows) {
        // Flags match columns by position: "1,0,1" with four heads keeps columns 0, 2 and 3.
        // Columns past the last flag are always kept.
        String[] flags = StringUtils.isEmpty(excelStr) ? new String[0] : excelStr.split(",");
        List<Integer> columns = new ArrayList<>();
        for (int i = 0; i < heads.size(); i++) {
            if (i >= flags.length || !"0".equals(flags[i].trim())) {
                columns.add(i);
            }
        }
        String name = ExcelUtil.getFileName(title);
        try (HSSFWorkbook wb = new HSSFWorkbook()) {
            // Sheet names are cut to 31 characters, the most the .xls format allows.
            HSSFSheet sheet = wb.createSheet(name.length() > 31 ? name.substring(0, 31) : name);
            CellStyle headStyle = ExcelUtil.getHeadStyle(wb);
            HSSFRow row = sheet.createRow(0);
            for (int c = 0; c < columns.size(); c++) {
                ExcelUtil.initCell(row.createCell(c), headStyle, heads.get(columns.get(c)));
            }
            for (int r = 0; r < rows.size(); r++) {
                row = sheet.createRow(r + 1);
                for (int c = 0; c < columns.size(); c++) {
                    Object value = rows.get(r).get(columns.get(c));
                    // Every cell is written as text: dates in FORMAT_LONG, null as empty.
                    row.createCell(c).setCellValue(value == null ? "" : value instanceof Date ? fmt((Date) value) : String.valueOf(value));
                }
            }
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            // The file name gets a timestamp suffix and is URL-encoded for the header.
            response.setHeader("Content-Disposition", "attachment; filename="
                    + URLEncoder.encode(name + "_" + DateUtils.format(new Date(), "yyyyMMdd_HHmmss") + ".xls", "UTF-8"));
            ServletOutputStream out = response.getOutputStream();
            wb.write(out);
            out.flush();
        } catch (IOException e) {
            // A write failure is only logged; the caller gets no error.
            log.error("writeExcel " + title, e);
        }
    }

    /*********************************课程内容的公共部分*********************************/

    /** Chapters, attachments, labels, type name and total duration of the training in the vo. */
    private void fillContent(TrainingsVo vo) {
        if (vo.getTrainingType() != null) {
            vo.setTrainingTypeName(materialTypeService.getWholePathById(vo.getTrainingType()));
        }
        List<TrainingChapterVo> chapters = chapterVos(vo.getId());
        vo.setChapterVos(chapters);
        // Counts attachments over all chapters, not chapters.
        vo.setChapterNum(chapters.stream().mapToInt(c -> c.getChapterAttachs().size()).sum());
        vo.setLabelList(labels(vo.getId()));
        vo.setTotalDuration(getTotalDuration(vo.getId()));
        vo.setTotalTime(vo.getTotalDuration());
    }

    /** The training's chapters in order, each with its attachments in order and their material or paper. */
    private List<TrainingChapterVo> chapterVos(Integer trainingId) {
        List<TrainingChapter> chapters = trainingChapterMapper.selectList(new LambdaQueryWrapper<TrainingChapter>()
                .eq(TrainingChapter::getTrainingId, trainingId).eq(TrainingChapter::getIsDel, 0).orderByAsc(TrainingChapter::getChapterSort));
        List<TrainingChapterAttach> attaches = attaches(trainingId);
        Map<Integer, TrainingMaterial> materials = materialMap(attaches.stream().map(TrainingChapterAttach::getMaterialId).filter(Objects::nonNull).collect(Collectors.toList()));
        List<Integer> paperIds = attaches.stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        Map<Integer, TrainingPaper> papers = paperIds.isEmpty() ? new HashMap<>()
                : trainingPaperMapper.selectBatchIds(paperIds).stream().collect(Collectors.toMap(TrainingPaper::getId, Function.identity()));
        // Attachments without a chapter id are not shown.
        Map<Integer, List<TrainingChapterAttach>> byChapter = attaches.stream().filter(a -> a.getChapterId() != null)
                .collect(Collectors.groupingBy(TrainingChapterAttach::getChapterId));
        List<TrainingChapterVo> vos = new ArrayList<>();
        for (TrainingChapter chapter : chapters) {
            TrainingChapterVo chapterVo = new TrainingChapterVo();
            BeanUtils.copyProperties(chapter, chapterVo);
            List<TrainingChapterAttachVo> attachVos = new ArrayList<>();
            for (TrainingChapterAttach attach : byChapter.getOrDefault(chapter.getId(), new ArrayList<>())) {
                TrainingChapterAttachVo attachVo = new TrainingChapterAttachVo();
                BeanUtils.copyProperties(attach, attachVo);
                if (attach.getMaterialId() != null && materials.containsKey(attach.getMaterialId())) {
                    TrainingMaterial material = materials.get(attach.getMaterialId());
                    TrainingMaterialVo materialVo = new TrainingMaterialVo();
                    BeanUtils.copyProperties(material, materialVo);
                    // attachType 1 is a material and 2 a paper. An attachment whose material or
                    // paper is gone gets neither.
                    attachVo.setAttachType(1);
                    attachVo.setMaterialVo(materialVo);
                    attachVo.setFileType(material.getFileType());
                    attachVo.setFinishTime(getDuration(material));
                } else if (attach.getPaperId() != null && papers.containsKey(attach.getPaperId())) {
                    TrainingPapersVo paperVo = new TrainingPapersVo();
                    BeanUtils.copyProperties(papers.get(attach.getPaperId()), paperVo);
                    attachVo.setAttachType(2);
                    attachVo.setPaperVo(paperVo);
                }
                attachVos.add(attachVo);
            }
            chapterVo.setChapterAttachs(attachVos);
            // Both list fields get the same list, so readers of either see the content.
            chapterVo.setAttachVoList(attachVos);
            vos.add(chapterVo);
        }
        return vos;
    }

    private List<TrainingChapterAttach> attaches(Integer trainingId) {
        // A null id gives an empty list without a query. Results are ordered by attachSort across
        // all chapters.
        if (trainingId == null) {
            return new ArrayList<>();
        }
        return trainingChapterAttachMapper.selectList(new LambdaQueryWrapper<TrainingChapterAttach>()
                .eq(TrainingChapterAttach::getTrainingId, trainingId).eq(TrainingChapterAttach::getIsDel, 0)
                .orderByAsc(TrainingChapterAttach::getAttachSort));
    }

    private List<TrainingLabel> labels(Integer trainingId) {
        List<Integer> labelIds = trainingLabelTrainingMapper.selectList(new LambdaQueryWrapper<TrainingLabelTraining>()
                .eq(TrainingLabelTraining::getTrainingId, trainingId)).stream().map(TrainingLabelTraining::getLabelId)
                .filter(Objects::nonNull).distinct().collect(Collectors.toList());
        return labelIds.isEmpty() ? new ArrayList<>() : trainingLabelMapper.selectBatchIds(labelIds);
    }

    private Map<Integer, TrainingMaterial> materialMap(List<Integer> materialIds) {
        List<Integer> ids = nn(materialIds).stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
        return ids.isEmpty() ? new HashMap<>() : trainingMaterialMapper.selectBatchIds(ids).stream()
                .collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
    }

    /** Creator, type name, content counts and learner counts of listed trainings. */
    private void fillListInfo(List<TrainingsVo> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<Integer> ids = list.stream().map(Training::getId).collect(Collectors.toList());
        Map<Integer, UsersPojo> creators = userMap(list.stream().map(Training::getCreator).filter(Objects::nonNull).collect(Collectors.toList()));
        Map<Integer, List<TrainingChapterAttach>> attaches = trainingChapterAttachMapper.selectList(new LambdaQueryWrapper<TrainingChapterAttach>()
                .in(TrainingChapterAttach::getTrainingId, ids).eq(TrainingChapterAttach::getIsDel, 0))
                .stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));
        Map<Integer, List<TrainingStudyStatus>> statuses = trainingStudyStatusMapper.selectList(new LambdaQueryWrapper<TrainingStudyStatus>()
                .in(TrainingStudyStatus::getTrainingId, ids)).stream().collect(Collectors.groupingBy(TrainingStudyStatus::getTrainingId));
        Map<Integer, String> typeNames = new HashMap<>();
        for (TrainingsVo vo : list) {
            UsersPojo creator = creators.get(vo.getCreator());
            if (creator != null) {
                vo.setCreatName(creator.getShowName());
                vo.setCreatUrl(creator.getThumbUrl());
            }
            if (vo.getTrainingType() != null) {
                // Each type's path is looked up once per call.
                vo.setTrainingTypeName(typeNames.computeIfAbsent(vo.getTrainingType(), materialTypeService::getWholePathById));
            }
            List<TrainingChapterAttach> own = attaches.getOrDefault(vo.getId(), new ArrayList<>());
            vo.setChapterNum(own.size());
            vo.setMaterialCount((int) own.stream().filter(a -> a.getMaterialId() != null).count());
            vo.setPaperCount((int) own.stream().filter(a -> a.getPaperId() != null).count());
            // -1 when the training has a paper attachment, else 0.
            vo.setIsPaper(vo.getPaperCount() > 0 ? -1 : 0);
            List<TrainingStudyStatus> own2 = statuses.getOrDefault(vo.getId(), new ArrayList<>());
            // Counts come from is_training_study_status rows, unlike the analysis pages, which
            // compute from the records.
            vo.setStudyCount((int) own2.stream().map(TrainingStudyStatus::getUserId).distinct().count());
            vo.setFinishCount((int) own2.stream().filter(s -> Objects.equals(s.getStatus(), 2)).map(TrainingStudyStatus::getUserId).distinct().count());
        }
    }

    /** The type and, when asked, all its child types; null when no type is given. */
    private List<Integer> typeIds(Integer trainingType, boolean withChildren) {
        // null means no type filter.
        if (trainingType == null) {
            return null;
        }
        List<Integer> ids = withChildren ? new ArrayList<>(nn(materialTypeService.getChildTypeIdListNest(trainingType))) : new ArrayList<>();
        ids.add(trainingType);
        return ids;
    }

    private boolean readPower(Integer trainingId, Users user) {
        // Global read permission skips the per-resource check.
        if (materialPermissionFacade.validGlobal(user, 1)) {
            return true;
        }
        TrainingResource resource = resourceService.getByTrainId(trainingId);
        return resource != null && materialPermissionFacade.getValidResourceIdSet(user, 1, Collections.singletonList(resource.getId())).contains(resource.getId());
    }

    private String trainingTitle(Integer trainingId) {
        Training training = trainingId == null ? null : trainingMapper.selectByPrimaryKey(trainingId);
        return training == null || training.getTitle() == null ? "" : training.getTitle();
    }

    /*********************************学习进度的公共部分*********************************/

    /** Everyone the training is assigned to, and everyone with study or exam records in it, with their progress. */
    private Map<Integer, LearnerState> learners(Integer trainingId, Users operator) {
        Map<Integer, LearnerState> states = learnerStates(trainingId, null);
        int total = attaches(trainingId).size();
        // Assigned users without records get a status-0 state. total is set again for assigned
        // users, to the same attachment count learnerStates used.
        for (Integer uid : nn(trainService.getUserIdListByTrain(trainingId, operator))) {
            states.computeIfAbsent(uid, k -> new LearnerState()).total = total;
        }
        return states;
    }

    /**
     * Progress in the training of the given users (of everyone with records when null), from the training's study records
     * (is_training_user_view_time_training, learnType 1) and exam records (source type 1): a material is done when its study time
     * reaches its finish time, a paper when it was submitted; the training is done when all its attachments are.
     */
    private Map<Integer, LearnerState> learnerStates(Integer trainingId, Collection<Integer> userIds) {
        // Keeps insertion order: users passed in come first, then users found only in the records,
        // in query order.
        Map<Integer, LearnerState> result = new LinkedHashMap<>();
        // An empty user list means nobody and returns at once. Only null means everyone with
        // records, so callers must not pass an empty scope to mean "no filter".
        if (trainingId == null || (userIds != null && userIds.isEmpty())) {
            return result;
        }
        // Users asked for get a state even with no records, which leaves them at status 0 with a
        // null start.
        nn(userIds == null ? null : new ArrayList<>(userIds)).forEach(uid -> result.put(uid, new LearnerState()));
        List<TrainingChapterAttach> attaches = attaches(trainingId);
        // Paper attachments have no material id; materialMap drops the nulls, so only real
        // materials are fetched.
        Map<Integer, TrainingMaterial> materials = materialMap(attaches.stream().map(TrainingChapterAttach::getMaterialId).collect(Collectors.toList()));
        List<Integer> paperIds = attaches.stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        Map<Integer, Map<Integer, Integer>> seconds = new HashMap<>();
        for (TrainingUserViewTimeTraining view : trainingUserViewTimeTrainingMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeTraining>()
                .eq(TrainingUserViewTimeTraining::getTrainingId, trainingId).eq(TrainingUserViewTimeTraining::getLearnType, 1)
                .in(userIds != null, TrainingUserViewTimeTraining::getUserId, userIds))) {
            // The query is limited to the same user list, so with a list only those users appear;
            // with null every user with a record is added here.
            LearnerState st = result.computeIfAbsent(view.getUserId(), k -> new LearnerState());
            int viewTime = view.getViewTime() == null ? 0 : view.getViewTime();
            st.seconds += viewTime;
            st.touch(view.getCreateTime(), view.getUpdateTime());
            if (view.getMaterialId() != null) {
                // Study time is summed per material over all records. Two sessions of 300 and 200
                // seconds count as 500 against the material's finish time.
                seconds.computeIfAbsent(view.getUserId(), k -> new HashMap<>()).merge(view.getMaterialId(), viewTime, Integer::sum);
            }
        }
        Map<Integer, Map<Integer, List<TrainingUserPaper>>> papers = new HashMap<>();
        if (!paperIds.isEmpty()) {
            // Only submitted attempts made in this training count (source type 1, source project
            // the training). An unsubmitted attempt marks nothing done and does not move start or
            // last.
            for (TrainingUserPaper paper : trainingUserPaperMapper.selectList(new LambdaQueryWrapper<TrainingUserPaper>()
                    .in(TrainingUserPaper::getTrainingPaperId, paperIds).eq(TrainingUserPaper::getSourceType, 1)
                    .eq(TrainingUserPaper::getSourceProjectId, trainingId).isNotNull(TrainingUserPaper::getSubmitTime)
                    .in(userIds != null, TrainingUserPaper::getUserId, userIds))) {
                LearnerState st = result.computeIfAbsent(paper.getUserId(), k -> new LearnerState());
                // The attempt's create time can become the learner's start and its submit time the
                // last activity, so an exam alone lifts a learner out of status 0.
                st.touch(paper.getCreateTime(), paper.getSubmitTime());
                papers.computeIfAbsent(paper.getUserId(), k -> new HashMap<>())
                        .computeIfAbsent(paper.getTrainingPaperId(), k -> new ArrayList<>()).add(paper);
            }
        }
        result.forEach((uid, st) -> {
            // total is every live attachment, materials and papers together. An attachment whose
            // material row is gone is still counted but can never be done, so such a training
            // never reaches status 2.
            st.total = attaches.size();
            Map<Integer, Integer> own = seconds.getOrDefault(uid, new HashMap<>());
            Map<Integer, List<TrainingUserPaper>> ownPapers = papers.getOrDefault(uid, new HashMap<>());
            for (TrainingChapterAttach attach : attaches) {
                if (attach.getMaterialId() != null) {
                    TrainingMaterial material = materials.get(attach.getMaterialId());
                    // A material is done once its summed time gives a finish rate of at least 1; a
                    // learner without records of it passes null time.
                    if (material != null && materialService.getMaterialFinishRate(material, own.get(attach.getMaterialId())).compareTo(BigDecimal.ONE) >= 0) {
                        st.finishNum++;
                    }
                } else if (attach.getPaperId() != null && ownPapers.containsKey(attach.getPaperId())) {
                    // A paper is done once any submitted attempt exists, passed or not; passing
                    // only raises paperPassNum.
                    List<TrainingUserPaper> list = ownPapers.get(attach.getPaperId());
                    st.finishNum++;
                    st.paperNum++;
                    st.paperPassNum += list.stream().anyMatch(p -> Objects.equals(p.getPassState(), 1)) ? 1 : 0;
                    BigDecimal best = bestScore(list);
                    // Keeps the highest best score over all papers of the training. A paper whose
                    // attempts carry no score leaves the value unchanged.
                    st.score = st.score == null || (best != null && best.compareTo(st.score) > 0) ? best : st.score;
                }
            }
            // Status 0 needs no study or exam record at all, and 2 needs every attachment done. A
            // training with no attachments can only reach 1. For example, 3 of 4 done gives 1, and
            // 4 of 4 gives 2.
            st.status = st.start == null ? 0 : st.total > 0 && st.finishNum >= st.total ? 2 : 1;
            // The finish time is the learner's last activity, not the moment the last attachment
            // was done. It stays null unless the status is 2.
            st.finish = st.status == 2 ? st.last : null;
        });
        return result;
    }

    /** Study seconds per user in one material of the training. */
    private Map<Integer, Integer> materialSeconds(Integer trainingId, Integer materialId) {
        Map<Integer, Integer> seconds = new HashMap<>();
        for (TrainingUserViewTimeTraining view : trainingUserViewTimeTrainingMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeTraining>()
                .eq(TrainingUserViewTimeTraining::getTrainingId, trainingId).eq(TrainingUserViewTimeTraining::getMaterialId, materialId)
                .eq(TrainingUserViewTimeTraining::getLearnType, 1))) {
            seconds.merge(view.getUserId(), view.getViewTime() == null ? 0 : view.getViewTime(), Integer::sum);
        }
        return seconds;
    }

    /** Exam records per user of one paper taken in the training. */
    private Map<Integer, List<TrainingUserPaper>> paperRecords(Integer trainingId, Integer paperId) {
        // Grouped by user, newest submit first within each user; unsubmitted attempts are
        // included.
        return trainingUserPaperMapper.selectList(new LambdaQueryWrapper<TrainingUserPaper>().eq(TrainingUserPaper::getTrainingPaperId, paperId)
                .eq(TrainingUserPaper::getSourceType, 1).eq(TrainingUserPaper::getSourceProjectId, trainingId)
                .orderByDesc(TrainingUserPaper::getSubmitTime))
                .stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId, LinkedHashMap::new, Collectors.toList()));
    }

    private static BigDecimal bestScore(List<TrainingUserPaper> papers) {
        return nn(papers).stream().map(TrainingUserPaper::getScore).filter(Objects::nonNull).max(BigDecimal::compareTo).orElse(null);
    }

    /** The operator as a Users; its enterprise is looked up when not given. */
    private Users operator(Integer userId, Integer groupId) {
        // Only id and enterprise are set; every other field stays null.
        Users users = new Users();
        users.setId(userId);
        users.setGroupId(groupId);
        if (groupId == null && userId != null) {
            UsersPojo pojo = userUtilService.selectUser(userId);
            users.setGroupId(pojo == null ? null : pojo.getGroupId());
        }
        return users;
    }

    /** Users of the organizations / departments (comma separated) whose name or number matches; null when no filter is given. */
    private Set<Integer> userFilter(Users operator, String organizeIds, String depIds, String nameOrNumber) {
        Set<Integer> scope = null;
        List<String> orgIds = strList(organizeIds);
        orgIds.addAll(strList(depIds));
        if (!orgIds.isEmpty()) {
            scope = retain(null, userUtilService.selectUserIdsByOrganizeIds(orgIds, operator.getGroupId()));
        }
        // A name narrows the organization users further; an empty result means nobody matches.
        if (!StringUtils.isEmpty(nameOrNumber)) {
            scope = retain(scope, userUtilService.getFuzzyUserList(nameOrNumber.trim(), operator));
        }
        return scope;
    }

    private Map<Integer, UsersPojo> userMap(List<Integer> userIds) {
        List<Integer> ids = nn(userIds).stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
        return ids.isEmpty() ? new HashMap<>() : orEmpty(userUtilService.selectUserMap(ids));
    }

    private static <T, K> Map<K, Long> countByUser(List<T> list, Function<T, K> key) {
        return list.stream().filter(t -> key.apply(t) != null).collect(Collectors.groupingBy(key, Collectors.counting()));
    }

    private static <T> List<T> data(BaseResult<List<T>> result) {
        return result == null ? null : result.getData();
    }

    private static <K, V> Map<K, V> orEmpty(Map<K, V> map) {
        return map == null ? new HashMap<>() : map;
    }

    private static <T> List<T> nn(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    private static int nz(Integer value) {
        return value == null ? 0 : value;
    }

    private static String emptyToNull(String value) {
        return StringUtils.isEmpty(value) ? null : value;
    }

    private static List<String> strList(String csv) {
        // Returns a mutable list because userFilter adds to it: " 1, ,2" gives ["1", "2"].
        return StringUtils.isEmpty(csv) ? new ArrayList<>() : Arrays.stream(csv.split(",")).map(String::trim)
                .filter(s -> !s.isEmpty()).collect(Collectors.toCollection(ArrayList::new));
    }

    private static List<Integer> intList(String csv) {
        // A blank value gives null, meaning no filter; a part that is not a number throws
        // NumberFormatException.
        return StringUtils.isEmpty(csv) ? null : strList(csv).stream().map(Integer::valueOf).collect(Collectors.toList());
    }

    /** An organization id given as "12" or with a type prefix such as "O_12". */
    private static Integer orgId(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        try {
            // "O_12" and "12" both give 12; anything else that is not a number gives null.
            return Integer.valueOf(value.trim().replaceFirst("^[A-Za-z]+_", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** part / total in percent, two decimals; 0 when total is 0. */
    private static BigDecimal rate(long part, long total) {
        // part × 100 / total, two decimals, rounded half up: rate(1, 3) is 33.33 and rate(2, 3) is
        // 66.67. A total of 0 or less gives 0 instead of a division error. The product is taken in
        // long, so large counts do not overflow int.
        return total <= 0 ? BigDecimal.ZERO : new BigDecimal(part * 100).divide(new BigDecimal(total), 2, RoundingMode.HALF_UP);
    }

    private static String fmt(Date date) {
        return date == null ? "" : DateUtils.format(date, DateUtils.FORMAT_LONG);
    }
}
