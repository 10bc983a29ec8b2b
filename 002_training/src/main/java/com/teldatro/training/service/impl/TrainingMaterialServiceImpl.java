/*
 * Implements the training material service: materials, their category tree, category permissions,
 * comments, versions, downloads, search, study statistics and export. Categories form a tree of up
 * to five levels. Each row points to its parent through sourceId and to its level-one root through
 * originId, and most tree code rebuilds parent and child relations from those two columns. Read
 * paths query through the MyBatis-Plus mappers and then add creator names from userUtilService,
 * permission flags from the permission facade and services, and in-use flags from usage-count
 * queries and checkApi. Write paths update the material or category rows first and then mirror the
 * change into the resource center and the single-permission tables. Video compression and push
 * notifications run afterwards as background tasks through CommonUtil.handleTask.
 */
package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.api.CheckItemMaterialApi;
import com.teldatro.check.Vo.MeterialDbviewVO;
import com.teldatro.check.Vo.MeterialPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.pojo.BaseResult;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingAttachMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingFeeMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLecturerLevelMapper;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialAttachMapper;
import com.teldatro.training.mapper.TrainingMaterialCommentMapper;
import com.teldatro.training.mapper.TrainingMaterialDownloadsMapper;
import com.teldatro.training.mapper.TrainingMaterialLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialParameterMapper;
import com.teldatro.training.mapper.TrainingMaterialPowerMapper;
import com.teldatro.training.mapper.TrainingMaterialPowerUserMapper;
import com.teldatro.training.mapper.TrainingMaterialProductPictureMapper;
import com.teldatro.training.mapper.TrainingMaterialTextMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingMaterialVersionMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingQuestionTypeMapper;
import com.teldatro.training.mapper.TrainingResourceMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingUserLookMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeCourseMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeJobMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeLearnMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMaterialMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeTrainingMapper;
import com.teldatro.training.mapper.TrainingVideoMapper;
import com.teldatro.training.mapper.permission.MaterialPermissionMapper;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.material.MaterialService;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.permission.UnitService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.permission.material.MaterialSinglePermissionService;
import com.teldatro.training.service.permission.material.MaterialTypePermissionService;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.service.resource.ResourceSinglePermissionService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersOrgIdsAndTagsPojo;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.constants.ExportConst;
import com.teldatro.training.constants.PermissionConst;
import com.teldatro.training.delegate.DelegateHelper;
import com.teldatro.training.delegate.ExportDelegate;
import com.teldatro.training.domain.MaterialPermissionDO;
import com.teldatro.training.dto.AIResponse;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.event.EventHelper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.ClientInfo;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingFee;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingLecturerLevel;
import com.teldatro.training.model.TrainingMaterialAttach;
import com.teldatro.training.model.TrainingMaterialComment;
import com.teldatro.training.model.TrainingMaterialDownloads;
import com.teldatro.training.model.TrainingMaterialLecturer;
import com.teldatro.training.model.TrainingMaterialParameter;
import com.teldatro.training.model.TrainingMaterialPower;
import com.teldatro.training.model.TrainingMaterialPowerUser;
import com.teldatro.training.model.TrainingMaterialProductPicture;
import com.teldatro.training.model.TrainingMaterialText;
import com.teldatro.training.model.TrainingMaterialVersion;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingUserLook;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingUserViewTimeMaterial;
import com.teldatro.training.model.TrainingVideo;
import com.teldatro.training.model.bo.ResourceUpdateBo;
import com.teldatro.training.model.view.ResourcesVo;
import com.teldatro.training.param.material.MaterialBatchUpdateFinishRateParam;
import com.teldatro.training.param.material.MaterialBatchUpdatePermissionParam;
import com.teldatro.training.param.material.MaterialBatchUpdateShareableParam;
import com.teldatro.training.param.material.MaterialBatchUpdateTypeParam;
import com.teldatro.training.param.material.MaterialCopyUpdateParam;
import com.teldatro.training.param.material.MaterialQueryParam;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DcStorageUrlUtils;
import com.teldatro.training.util.ImageUtil;
import com.teldatro.training.util.ImmUtil;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.util.VideoCompressionsUtil;
import com.teldatro.training.vo.MaterialStudyVo;
import com.teldatro.training.vo.OpenUserViewTime;
import com.teldatro.training.vo.OrgVo;
import com.teldatro.training.vo.SelectTrainingAttachVo;
import com.teldatro.training.vo.TrainingLecturerVo;
import com.teldatro.training.vo.TrainingMaterialCommentVo;
import com.teldatro.training.vo.TrainingMaterialDownloadsVo;
import com.teldatro.training.vo.TrainingMaterialPowerVo;
import com.teldatro.training.vo.TrainingMaterialTypeVo;
import com.teldatro.training.vo.TrainingMaterialVersionVo;
import com.teldatro.training.vo.TrainingsVo;
import com.teldatro.training.vo.unit.UnitShowVo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.TreeSet;
import javax.servlet.http.HttpServletRequest;
import org.springframework.beans.BeanUtils;

@RefreshScope
@Service
public class TrainingMaterialServiceImpl implements TrainingMaterialService {
    private static final Logger log = LoggerFactory.getLogger(TrainingMaterialServiceImpl.class);

    @Autowired
    private TrainingMapper trainingMapper;

    /**
     * Main material table. Almost every method here reads or writes through it, and the
     * resource-center sync calls always run after the writes made through it.
     */
    @Autowired
    private TrainingMaterialMapper materialMapper;

    /**
     * Category table shared by all modules; moduleType separates material categories (1) from the
     * exam, paper, learn, training, fee and question category trees.
     */
    @Autowired
    private TrainingMaterialTypeMapper materialTypeMapper;

    /**
     * Link rows between trainings and materials. delMaterial hard-deletes them for removed
     * materials, and both search methods count them per training to fill materialCount.
     */
    @Autowired
    private TrainingAndMaterialMapper andMaterialMapper;

    /**
     * Power rows per category, or enterprise-wide rows flagged isAll. selectMaterialPower reads
     * them and resolves their members through materialPowerUserMapper.
     */
    @Autowired
    private TrainingMaterialPowerMapper materialPowerMapper;

    @Autowired
    private TrainingMaterialCommentMapper materialCommentMapper;

    /**
     * Holds snapshots of a material's previous row, written by updateChangeMaterialVersion
     * whenever the stored path is replaced by a different non-empty path.
     */
    @Autowired
    private TrainingMaterialVersionMapper trainingMaterialVersionMapper;

    @Autowired
    private TrainingMaterialDownloadsMapper trainingMaterialDownloadsMapper;

    @Autowired
    private UserApi userApi;

    @Autowired
    private TrainingMaterialPowerUserMapper materialPowerUserMapper;

    @Autowired
    private TrainingMaterialLecturerMapper materialLecturerMapper;

    @Autowired
    private TrainingUserViewTimeMapper userViewTimeMapper;
    @Autowired
    private CommonRemoteService commonRemoteService;

    @Autowired
    private JPushService jPushService;

    /**
     * Remote API asked with type 2 and a list of material ids for the dbview rows that reference
     * those materials; any such row marks the material as in use in the listings.
     */
    @Autowired
    private CheckItemMaterialApi checkApi;
    @Autowired
    private TrainingLecturerMapper lecturerMapper;

    @Autowired
    private TrainingLecturerLevelMapper trainingLecturerLevelMapper;

    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;

    @Autowired
    private TrainingUserLookMapper userLookMapper;

    @Autowired
    private TrainingChapterAttachMapper chapterAttachMapper;

    /**
     * Same mapper type as trainingAttachMapper. saveMaterialName renames attachments through this
     * field, and the search methods query attachments through the other one.
     */
    @Autowired
    private TrainingAttachMapper attachMapper;

    @Autowired
    private TrainingVideoMapper videoMapper;

    @Autowired
    private TrainingTaskScheduleMapper taskScheduleMapper;


    @Autowired
    private TrainingProjectTaskMapper projectTaskMapper;

    @Autowired
    private TrainingChapterMapper trainingChapterMapper;

    @Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;

    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;

    @Autowired
    private TrainingAttachMapper trainingAttachMapper;

    /**
     * Supplies getMaterialFinishRate, which turns a view time into the study-rate fraction shown
     * by getMaterialStudyByPage.
     */
    @Autowired
    private MaterialService materialService;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingFeeMapper trainingFeeMapper;

    @Autowired
    private TrainingUserViewTimeMaterialMapper trainingUserViewTimeMaterialMapper;

    @Autowired
    private TrainingMaterialLecturerMapper trainingMaterialLecturerMapper;

    @Autowired
    private TrainingMaterialProductPictureMapper materialProductPictureMapper;

    /**
     * Compression endpoint. It is passed, with the token and callback URL below, to
     * VideoCompressionsUtil by saveMaterialCompression.
     */
    @Value("${training.video.videoCompressionUrl}")
    private String videoCompressionUrl;

    @Value("${training.video.token}")
    private String token;

    @Value("${training.video.callbackUrl}")
    private String callbackUrl;

    @Value("${training.video.readPath}")
    private String readPath;

    @Autowired
    private TagApi tagApi;

    @Autowired
    private UserOrganizeApi userOrganizeApi;
    @Autowired
    private TrainingUserViewTimeTrainingMapper trainingUserViewTimeTrainingMapper;
    @Autowired
    private TrainingUserViewTimeLearnMapper trainingUserViewTimeLearnMapper;
    @Autowired
    private TrainingUserViewTimeJobMapper trainingUserViewTimeJobMapper;
    @Autowired
    private TrainingUserViewTimeCourseMapper trainingUserViewTimeCourseMapper;
    @Autowired
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;
    @Autowired
    private TrainingCourseStageTaskMapper trainingCourseStageTaskMapper;
    @Autowired
    private MessageSource messageSource;
    @Autowired
    private LogApi logApi;

    @Autowired
    private TrainingMaterialTypeMapper trainingMaterialTypeMapper;

    @Autowired
    private TrainingQuestionTypeMapper trainingQuestionTypeMapper;

    @Autowired
    private ResourceSinglePermissionService resourceSinglePermissionService;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingLearnProjectMapper trainingLearnProjectMapper;

    /**
     * Downloads mapper under a field named like its type. saveMaterialDownloads and both download
     * listings read and write through this field.
     */
    @Autowired
    private TrainingMaterialDownloadsMapper TrainingMaterialDownloadsMapper;

    @Autowired
    private MaterialSinglePermissionService materialSinglePermissionService;

    @Autowired
    private TrainingMaterialAttachMapper trainingMaterialAttachMapper;

    @Autowired
    private TrainingMaterialTextMapper trainingMaterialTextMapper;

    @Autowired
    private TrainingCommonService trainingCommonService;

    @Autowired
    private TrainingUserViewTimeMapper trainingUserViewTimeMapper;

    /**
     * Answers which category ids a user holds for a given permission type, and who owns a
     * category. It also receives create and delete hooks for module-1 categories.
     */
    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;

    /**
     * Entry point for permission checks. It answers global permission (validGlobal), filters
     * category ids for a permission type, checks a single category id and filters resource ids.
     */
    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;

    @Autowired
    private TrainingMaterialParameterMapper trainingMaterialParameterMapper;

    @Autowired
    private MaterialTypeService materialTypeService;

    @Autowired
    private UnitService unitService;

    @Autowired
    private ResourceService resourceService;

    @Autowired
    private TrainingResourceMapper trainingResourceMapper;
    @Autowired
    private MaterialPermissionMapper materialPermissionMapper;
    @Autowired
    private RoleApi roleApi;
    
    /**
     * Base URL. getStringByMaterialId appends the document summarize path to it before posting.
     */
    @Value("${training.ai.url}")
    private String trainingAiUrl;

    @Resource(name = "oldCommon")
    private Executor exportExecutor;

    /**
     * Enterprise ids whose full study exports also append the users who have not studied. Spring
     * converts the comma-separated property into the set, and the default "0" gives a set holding
     * just 0.
     */
    @Value("${training.stat.show-un-study-enterprise-id:0}")
    private Set<Integer> showUnStudyEnterpriseIdSet;

    /**
     * 为每个企业创建默认题目分类，并把旧的题目类型挂到该分类下
     */
    @Override
    public void handleOldQuestion(List<Integer> enterpriseIds, Users user) {
        // With no enterprise ids given, every distinct non-null enterprise id found on question
        // types is processed instead. That way one call can migrate all enterprises that already
        // have question types.
        if (CollectionUtils.isEmpty(enterpriseIds)) {
            LambdaQueryWrapper<TrainingQuestionType> wrapper = new LambdaQueryWrapper<>();
            wrapper.select(TrainingQuestionType::getEnterpeiseId);
            wrapper.isNotNull(TrainingQuestionType::getEnterpeiseId);
            enterpriseIds = trainingQuestionTypeMapper.selectList(wrapper).stream().map(TrainingQuestionType::getEnterpeiseId).distinct().collect(Collectors.toList());
        }
        // No existence check is made, so each call inserts one more level-one category per
        // enterprise. Calling it twice for an enterprise leaves two such categories, and the
        // question types point at the later one.
        for (Integer enterpriseId : enterpriseIds) {
            //创建默认资源目录
            TrainingMaterialType trainingMaterialType = new TrainingMaterialType();
            trainingMaterialType.setMaterialTypeName("默认分类");
            trainingMaterialType.setMaterialTypeLevel(1);
            trainingMaterialType.setEnterpriseId(enterpriseId);
            trainingMaterialType.setCreater(user.getId());
            trainingMaterialType.setCreateTime(new Date());
            trainingMaterialType.setSort(1);
            // Module type 7 is the tree whose deletion, in delMaterialType, is blocked by question
            // types that reference the category through their material id.
            trainingMaterialType.setModuleType(7);
            trainingMaterialTypeMapper.insert(trainingMaterialType);
            // Runs after insert because it needs the generated category id read back from
            // trainingMaterialType. It reassigns the enterprise's question types to that id, with
            // the user and today's date formatted yyyy-MM-dd.
            trainingQuestionTypeMapper.updateMaterialType(trainingMaterialType.getId(), enterpriseId, user.getId(), DateUtils.format(new Date(), "yyyy-MM-dd"));
        }
    }

    /**
     * Pages materials inside the categories the user may read. Each row then gets the creator's
     * display name, manage and download flags, an in-use flag, a new flag and the slash-joined
     * category path. An empty permitted category set returns the page untouched without running
     * the material query.
     */
    @Override
    public Page<TrainingMaterialVo> getMaterialByPage(Page<TrainingMaterialVo> page, Users user, List<Integer> materialId, Integer materialTypeId, String materialName, List<Integer> creaters, String startTime, String endTime, Integer isUsing, Integer isCommodity, Integer isChild, Integer fileType, Integer isShow) {
        // A non-empty name is also treated as a person search. Users matched by getCheckParameters
        // are added to creaters when isEffect is "1", and duplicates are removed. The caller's
        // creaters list is modified in place by addAll before being replaced by the distinct copy.
        if (!StringUtils.isEmpty(materialName)) {
            Map<String, Object> userMap = userUtilService.getCheckParameters(materialName, null, null, user);
            if (userMap.get("isEffect").toString().equals("1")) {
                List<Integer> userList = (List<Integer>) userMap.get("userList");
                creaters.addAll(userList);
                creaters = creaters.stream().distinct().collect(Collectors.toList());
            }
        }
        // Read permission (type 1) over the chosen category. When isChild is null or 1 the
        // category's descendants are included too; any other isChild value limits the filter to
        // that one category.
        List<Integer> materialTypeIds = getHasPermissionTypeIdList(materialTypeId, user, isChild);
        if(CollectionUtils.isEmpty(materialTypeIds)){
            return page;
        }
        List<TrainingMaterialVo> list = materialMapper.selectMaterialByPage(page, user.getGroupId(), materialId, materialTypeIds, materialName, creaters, startTime, endTime, null, null, isUsing, fileType, isShow);
        if (!CollectionUtils.isEmpty(list)) {
            // Category ids are gathered once so the two permission lookups are batched: type 3
            // drives isPower and type 4 drives isDownload, instead of checking each row
            // separately.
            List<Integer> trainingMaterialTypeIds = list.stream().map(TrainingMaterial::getMaterialTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
             Set<Integer> hasManageMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user,3, trainingMaterialTypeIds);
            Set<Integer> hasDownloadMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user,4, trainingMaterialTypeIds);
            //查找人
            List<Integer> createrList = list.stream().map(TrainingMaterial::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(createrList);
            //是否被应用管理-正式素材库
            List<Integer> materialIdList = list.stream().map(TrainingMaterial::getId).collect(Collectors.toList());
            // Each returned row carries rowNum as the number of training usages for its id.
            // Collectors.toMap throws IllegalStateException if the mapper ever returns the same id
            // twice.
            List<TrainingMaterialVo> usingTrainList = materialMapper.selectUsingMaterialCount(materialIdList,user.getGroupId());
            Map<Integer, TrainingMaterialVo> materialMap =new HashMap<>();
            if(!CollectionUtils.isEmpty(usingTrainList)){
                materialMap = usingTrainList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
            }
            //是否被应用管理-店表
            Map<Integer, List<MeterialDbviewVO>> dbviewMap = new HashMap<>();
            // The remote dbview lookup is wrapped so that a failure is only logged. dbviewMap then
            // stays empty, and materials count as in use only through the training usage counts.
            try {
                MeterialPojo meterialPojo = new MeterialPojo();
                meterialPojo.setIds(materialIdList);
                meterialPojo.setType(2);
                BaseResult<List<MeterialDbviewVO>> dbshopViewBase = this.checkApi.getRelateDbshopView(meterialPojo);
                if (dbshopViewBase != null && !CollectionUtils.isEmpty(dbshopViewBase.getData())) {
                    dbviewMap = dbshopViewBase.getData().stream().collect(Collectors.groupingBy(MeterialDbviewVO::getMaterialId));
                }
            } catch (Exception e) {
                log.error("素材调巡店异常", e);
            }
            // Paths are built for the whole enterprise's module-1 tree in one pass rather than per
            // row, for example "A/B/C" for a level-three category.
            Map<Integer, String> materialTypeMap = selectMaterialTypeMap(1,user);
            for (TrainingMaterialVo view : list) {
                UsersPojo pojo = pojoMap.get(view.getCreater());
                // Spring's StringUtils.isEmpty(Object) is used here as a null check on the user
                // object. A creator missing from the user service leaves createName unset.
                if (!StringUtils.isEmpty(pojo)) {
                    view.setCreateName(pojo.getShowName());
                }
                if (view.getMaterialTypeId() != null && hasManageMaterialTypeIdSet.contains(view.getMaterialTypeId())) {
                    view.setIsPower(1);
                }
                if (view.getMaterialTypeId() != null && hasDownloadMaterialTypeIdSet.contains(view.getMaterialTypeId())) {
                    view.setIsDownload(1);
                }
                //是否被应用管理
                int isUsingList = 0;
                TrainingMaterialVo materialCount = materialMap.get(view.getId());
                // Training usage wins first: only a rowNum greater than zero counts. Otherwise any
                // dbview row referencing the material marks it as used. For example, rowNum 0 with
                // one view gives 1, and rowNum 0 with no views gives 0.
                if(!ObjectUtils.isEmpty(materialCount)&&materialCount.getRowNum()!=null&& materialCount.getRowNum().compareTo(0)>0){
                    isUsingList = 1;
                }else{
                    List<MeterialDbviewVO> dbviewList = dbviewMap.get(view.getId());
                    if (!CollectionUtils.isEmpty(dbviewList)) {
                        isUsingList = 1;
                    }
                }
                view.setIsUsingList(isUsingList);
                //是否是新的素材,new
                view.setIsNew(DateUtils.getDifferenceTime(view.getCreateTime()));
                //素材分类路径
                view.setMaterialTypePathName(materialTypeMap.get(view.getMaterialTypeId()));
            }
            page.setContent(list);
        }
        return page;
    }



    /**
     * Listing driven by MaterialQueryParam. The caller chooses the permission type, the date
     * windows (widened to whole days) and the ordering. The page comes back wrapped as a JSON
     * success string, with cover and file paths converted to full URLs.
     */
    @Override
    public String getMaterialByPageV2(MaterialQueryParam param, Users user) {
        log.info("getMaterialByPageV2 param:{}", param);
        String materialName = param.getMaterialName();
        Integer materialTypeId = param.getMaterialTypeId();
        Integer isChild = param.getIsChild();
        List<Integer> creaters = Lists.newArrayList();

        Page<TrainingMaterialVo> page = new Page<>();
        page.setPageSize(param.getPageSize());
        page.setPageNumber(param.getPageNumber());


        Integer fileType = param.getFileType();
        Integer isShow = param.getIsShow();
        Integer isUsing = param.getIsUsing();
        Date startTime = param.getStartTime();
        Date endTime = param.getEndTime();
        Date startTimeUp = param.getStartTimeUp();
        Date endTimeUp = param.getEndTimeUp();
        if (!StringUtils.isEmpty(materialName)) {
            // Users whose names fuzzily match the text are merged into creaters, so the same text
            // selects materials both by name and by creator.
            List<Integer> userList = userUtilService.getFuzzyUserList(materialName, user);
            creaters.addAll(userList);
            creaters = creaters.stream().distinct().collect(Collectors.toList());
        }

        //获取用户权限下的素材分类
        int moduleType = 1;
        // A null or 1 isChild includes descendant categories; any other value restricts the filter
        // to the chosen category.
        boolean coverChild = isChild == null ? true : isChild == 1 ? true : false;
        // Unlike getHasPermissionTypeIdList, the permission type comes from the request instead of
        // being fixed at read (1). Module 1 limits the lookup to material categories.
        List<Integer> materialTypeIds = materialTypeService.getMaterialTypeByPermissionAndTypeIdList(user, param.getPermissionType(), moduleType, materialTypeId, coverChild);
        if (CollectionUtils.isEmpty(materialTypeIds)) {
            // No permitted category gives a success response with an empty page, not an error, so
            // clients see an empty list.
            return JsonResult.success(page);
        }

        //按权限+筛选获取素材列表
        List<TrainingMaterialVo> list = materialMapper.selectMaterialV2ByPage(page, user.getGroupId(), null, materialTypeIds, materialName, creaters,
                DateUtils.getBeginOfDay(startTime), DateUtils.getEndOfDay(endTime),
                DateUtils.getBeginOfDay(startTimeUp), DateUtils.getEndOfDay(endTimeUp), isUsing, fileType, isShow, param.getOrderByColumn(), param.getOrderType());
        if (CollectionUtils.isEmpty(list)) {
            return JsonResult.success(page);
        }
        //素材列表id和素材类型id，调巡店-查询绑定的视图列表用
        Set<Integer> createrSet = Sets.newHashSet();
        List<Integer> materialIdList = Lists.newArrayList();
        Set<Integer> materialTypeIdSet = Sets.newHashSet();
        // A single pass collects non-null creators for the name lookup, every id for the usage
        // queries, and the category ids whose full path names are needed.
        for (TrainingMaterialVo view : list) {
            Integer creater = view.getCreater();
            if (creater != null) {
                createrSet.add(creater);
            }
            materialIdList.add(view.getId());
            materialTypeIdSet.add(view.getMaterialTypeId());
        }
        // Creator names are fetched once for the distinct creators collected above, then looked up
        // per row in the loop.
        Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(Lists.newArrayList(createrSet));

        //是否绑定培训，查询已绑定培训的素材id
        List<TrainingMaterialVo> usingTrainList = materialMapper.selectUsingMaterialCount(materialIdList, user.getGroupId());
        Map<Integer, TrainingMaterialVo> materialMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(usingTrainList)) {
            materialMap = usingTrainList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
        }
        //调巡店-查询绑定的视图列表
        Map<Integer, List<MeterialDbviewVO>> dbviewMap = new HashMap<>();
        try {
            MeterialPojo meterialPojo = new MeterialPojo();
            meterialPojo.setIds(materialIdList);
            meterialPojo.setType(2);
            BaseResult<List<MeterialDbviewVO>> dbshopViewBase = checkApi.getRelateDbshopView(meterialPojo);
            if (dbshopViewBase != null && !CollectionUtils.isEmpty(dbshopViewBase.getData())) {
                dbviewMap = dbshopViewBase.getData().stream().collect(Collectors.groupingBy(MeterialDbviewVO::getMaterialId));
            }
        } catch (Exception e) {
            log.error("素材调巡店异常", e);
        }
        //获取分级素材名
        Map<Integer, String> materialTypeMap = materialTypeService.getWholePathMap(materialTypeIdSet, null);

        for (TrainingMaterialVo view : list) {
            UsersPojo pojo = pojoMap.get(view.getCreater());
            if (!StringUtils.isEmpty(pojo)) {
                view.setCreateName(pojo.getShowName());
            }
            // isPower is set to 1 on every row with no per-category check, because the list was
            // already limited by the requested permission type.
            view.setIsPower(1);

            int isUsingList = 0;
            TrainingMaterialVo materialCount = materialMap.get(view.getId());
            if (!ObjectUtils.isEmpty(materialCount) && materialCount.getRowNum() != null && materialCount.getRowNum().compareTo(0) > 0) {
                isUsingList = 1;
            } else {
                List<MeterialDbviewVO> dbviewList = dbviewMap.get(view.getId());
                if (!CollectionUtils.isEmpty(dbviewList)) {
                    isUsingList = 1;
                }
            }
            view.setIsUsingList(isUsingList);
            view.setIsNew(DateUtils.getDifferenceTime(view.getCreateTime()));
            view.setMaterialTypePathName(materialTypeMap.get(view.getMaterialTypeId()));
            // Both stored paths go through DcStorageUrlUtils.urlConvert before returning;
            // getMaterialByPage returns them as stored.
            view.setCoverUrl(DcStorageUrlUtils.urlConvert(view.getCoverUrl()));
            view.setMaterialPath(DcStorageUrlUtils.urlConvert(view.getMaterialPath()));
        }
        page.setContent(list);
        return JsonResult.success(page);
    }


    /**
     * Category lookup with fixed read permission (1) and module 1, shared by getMaterialByPage and
     * getMaterialList. A null or 1 isChild includes descendants; an empty list means the user may
     * read nothing there.
     */
    private List<Integer> getHasPermissionTypeIdList(Integer materialTypeId, Users user, Integer isChild) {
        List<Integer> materialTypeIds;
        boolean coverChild = isChild == null ? true : isChild == 1 ? true : false;
        int permission = 1;
        int moduleType = 1;
        materialTypeIds = materialTypeService.getMaterialTypeByPermissionAndTypeIdList(user, permission, moduleType, materialTypeId, coverChild);
        return materialTypeIds;
    }

    /**
     * Builds an id-to-path map for one module's categories in the user's enterprise. Rows are
     * grouped by level and handled from level 1 to 5, so each parent's path exists before its
     * children look it up. For example, level-1 "A" with id 3 gives "A", and level-2 "B" with
     * sourceId 3 gives "A/B". Rows at level 6 or deeper are not visited.
     */
    @Override
    public Map<Integer, String> selectMaterialTypeMap(Integer moduleType, Users user) {
        Map<Integer, String> typeNameMap = new HashMap<>();
        LambdaQueryWrapper<TrainingMaterialType> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingMaterialType::getEnterpriseId, user.getGroupId())
                .eq(TrainingMaterialType::getModuleType, moduleType)
                .orderByAsc(TrainingMaterialType::getMaterialTypeLevel);
        List<TrainingMaterialType> typeList = materialTypeMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(typeList)) {
            Map<Integer, List<TrainingMaterialType>> levelTypeMap = typeList.stream().collect(Collectors.groupingBy(TrainingMaterialType::getMaterialTypeLevel));
            for (int i = 1; i < 6; i++) {
                List<TrainingMaterialType> levelList = levelTypeMap.get(i);
                if (!CollectionUtils.isEmpty(levelList)) {
                    for (TrainingMaterialType type : levelList) {
                        //获取父级分类路径名，拼接当前分类名
                        String sourceName = StringUtils.isEmpty(type.getSourceId()) || StringUtils.isEmpty(typeNameMap.get(type.getSourceId())) ? "" : typeNameMap.get(type.getSourceId());
                        typeNameMap.put(type.getId(), sourceName + (StringUtils.isEmpty(sourceName) ? "" : "/") + type.getMaterialTypeName());
                    }
                }
            }
        }
        return typeNameMap;
    }

    /**
     * Inserts the materials whose category the user may manage. It fills defaults and audit
     * fields, adds single permissions, links the shared lecturers, and touches the first category.
     * Compression and optional push notifications then run in background tasks. When any row's
     * category fails the check, the response is an error, yet the permitted rows have already been
     * inserted by then.
     */
    @Override
    public String insertMaterial(List<TrainingMaterialVo> materialList, Users user) {
        // The locale is read here on the request thread and captured by the push task below, which
        // builds its localized title and text from it.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        Date now = new Date();
        String errorStr = "";
        List<TrainingMaterial> materials = new ArrayList<TrainingMaterial>();
        int isPush = 0;
        try {
            String isNum = "0";
            if (!CollectionUtils.isEmpty(materialList)) {
                // isPush and the lecturer list come from the first element only and apply to the
                // whole batch; a null isPush counts as 0.
                isPush = StringUtils.isEmpty(materialList.get(0).getIsPush()) ? 0 : materialList.get(0).getIsPush();
                //讲师
                List<TrainingLecturerVo> lecturerVoList = materialList.get(0).getLecturerVoList();

                //判断当前素材分类权限
                List<Integer> typeIdList = materialList.stream().map(TrainingMaterial::getMaterialTypeId).collect(Collectors.toList());
                // Manage permission (3) decides which rows are inserted. A row whose category is
                // outside the returned set is skipped and sets isNum to "1".
                Set<Integer> validMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user, 3, typeIdList);

                for (TrainingMaterial material : materialList) {
                    if (validMaterialTypeIdSet.contains(material.getMaterialTypeId())) {
                        // errorStr keeps the last accepted name so that the catch block below can
                        // report which material was being handled when something failed.
                        errorStr = material.getMaterialName();
                        // StringUtils.isEmpty on these Integer fields is a null check: status and
                        // isUsing default to 1 and duration defaults to 0 when the client omitted
                        // them.
                        material.setMaterialStatus(StringUtils.isEmpty(material.getMaterialStatus()) ? 1 : material.getMaterialStatus());
                        material.setIsUsing(StringUtils.isEmpty(material.getIsUsing()) ? 1 : material.getIsUsing());
                        material.setDuration(StringUtils.isEmpty(material.getDuration()) ? 0 : material.getDuration());
                        material.setEnterpriseId(user.getGroupId());
                        material.setCreater(user.getId());
                        material.setCreateTime(now);
                        material.setUpdater(user.getId());
                        material.setUpdateTime(now);
                        // oldPath starts equal to materialPath; updateChangeMaterialVersion later
                        // keeps the two equal whenever the file is replaced.
                        material.setOldPath(material.getMaterialPath());
                        // New materials start at version 1. updateChangeMaterialVersion increments
                        // the version only when the stored path changes to a different non-empty
                        // path.
                        material.setVersion(1);

                        //新增素材时赋予基础权限
                        material = buildDefaultMaterial(material);

                        materials.add(material);
                    } else {
                        isNum = "1";
                    }
                }
                if (!CollectionUtils.isEmpty(materials)) {
                    // The single-permission and lecturer loops below read material ids, so they
                    // run only after this batch insert.
                    materialMapper.insertList(materials);
                    for (TrainingMaterial material : materials) {
                        // The cast holds because every element came from materialList, whose
                        // elements are TrainingMaterialVo, and buildDefaultMaterial returns the
                        // same instance it was given.
                        materialSinglePermissionService.insertMaterial((TrainingMaterialVo) material);
                    }
                    //素材多个讲师
                    if (!CollectionUtils.isEmpty(lecturerVoList)) {
                        // Every lecturer is linked to every inserted material. For example, 3
                        // materials and 2 lecturers give 6 type-1 link rows in one batch insert.
                        List<TrainingMaterialLecturer> materialLecturerList = new ArrayList<>();
                        for (TrainingMaterial material : materials) {
                            for (TrainingLecturerVo lecturerVo : lecturerVoList) {
                                TrainingMaterialLecturer materialLecturer = new TrainingMaterialLecturer();
                                materialLecturer.setType(1);
                                materialLecturer.setMaterialId(material.getId());
                                materialLecturer.setLecturerId(lecturerVo.getId());
                                materialLecturer.setEnterpriseId(user.getGroupId());
                                materialLecturer.setCreaterId(user.getId());
                                materialLecturer.setCreateTime(now);

                                materialLecturerList.add(materialLecturer);
                            }
                        }
                        materialLecturerMapper.insertList(materialLecturerList);
                    }
                    // Only the first material's category gets its updater and update time touched,
                    // even when the batch spans several categories.
                    if (materials.get(0).getMaterialTypeId() != null) {
                        TrainingMaterialType type = new TrainingMaterialType();
                        type.setId(materials.get(0).getMaterialTypeId());
                        type.setUpdateTime(now);
                        type.setUpdater(user.getId());
                        materialTypeMapper.updateById(type);
                    }

                    // Compression is handed to a background task. saveMaterialCompression re-reads
                    // each row and decides on its own whether the file qualifies. Errors are only
                    // logged, so they never change the response.
                    CommonUtil.handleTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (TrainingMaterial material : materials) {
                                    saveMaterialCompression(material, user);
                                }
                            } catch (Exception e) {
                                log.error("视频压缩:", e);
                            }
                        }
                    });
                }
            }

            // The permission error is returned after the permitted rows are inserted and
            // compression is scheduled, and in that case no push is sent.
            if ("1".equals(isNum)) {
                return JsonResult.error(messageSource.getMessage("training.material.power.data", null, locale), null);
            }

            //消息推送；每个素材单独推送
            if (!CollectionUtils.isEmpty(materials) && isPush == 1) {
                // Pushes run as another background task. The recipients are the owners of the
                // first material's category and apply to every material in the batch.
                CommonUtil.handleTask(new Runnable() {
                    @Override
                    public void run() {
                        Integer materialTypeId = materials.get(0).getMaterialTypeId();
                        List<Integer> pushUserList = getMaterialTypePowerOwner(materialTypeId, user);

                        if (!CollectionUtils.isEmpty(pushUserList)) {
                            try {
                                // The TreeSet ordered by id drops any repeated id and yields
                                // ascending id order, so each material is announced once.
                                List<TrainingMaterial> unique = materials.stream().collect(
                                        Collectors.collectingAndThen(
                                                Collectors.toCollection(
                                                        () -> new TreeSet<TrainingMaterial>(
                                                                Comparator.comparing(TrainingMaterial::getId))), ArrayList::new));
                                String materialTitle = messageSource.getMessage("training.material.title", null, locale);
                                for (TrainingMaterial material : unique) {
                                    TrainingMaterialVo materialvo = new TrainingMaterialVo();
                                    BeanUtils.copyProperties(material, materialvo);
                                    materialvo.setTitle(materialTitle);
                                    String text = messageSource.getMessage("training.material.new", new Object[]{materialvo.getMaterialName()}, locale);
                                    TaskMessageBody body = new TaskMessageBody();
                                    body.setType(85);
                                    body.setTaskJson(JSONObject.toJSONString(materialvo));
                                    // Each material goes out both over websocket and as a
                                    // notification, with message type 85 and the material as JSON
                                    // payload, to the same recipient list.
                                    jPushService.sendWebSocketAll(materialTitle, text, pushUserList, user.getGroupId(), materialvo.getId(), "TYPE_MATERIAL_SYSTEM", JSONObject.toJSONString(materialvo), null, 0, 0, "training.material.new", materialvo.getMaterialName());
                                    jPushService.pushNotificationAll(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_MATERIAL_SYSTEM", pushUserList, materialTitle, text, body);
                                    log.info("--推送人--" + pushUserList);
                                }
                            } catch (Exception e) {
                                log.error("素材推送:", e);
                            }
                        }
                    }
                });
            }
            return JsonResult.success(materials);
        } catch (Exception e) {
            // Any exception is logged with the last accepted material name and reported as an
            // error carrying that name and the exception message.
            log.error("素材导入:" + errorStr, e);
            return JsonResult.error(errorStr, e.getMessage());
        }
    }

    /**
     * Fills a null readType, downloadType or shareable with 1, keeps values that were sent, and
     * returns the same mutated instance.
     */
    private TrainingMaterial buildDefaultMaterial(TrainingMaterial material) {
        //阅读、下载、分享方式未设置时默认为1
        material.setReadType(material.getReadType() == null ? 1 : material.getReadType());
        material.setDownloadType(material.getDownloadType() == null ? 1 : material.getDownloadType());
        material.setShareable(material.getShareable() == null ? 1 : material.getShareable());
        return material;
    }

    /**
     * Owners of a category's permissions, as reported by the category permission service; insert
     * and version update use them as push recipients.
     */
    @Override
    public List<Integer> getMaterialTypePowerOwner(Integer materialTypeId, Users user) {
        return materialTypePermissionService.getMaterialTypePowerOwner(materialTypeId, user);
    }

    /**
     * Applies each config row through an update limited to the row's id and the user's enterprise,
     * so rows of other enterprises are left alone. Only ids whose update touched a row are then
     * synced to the resource center.
     */
    @Override
    public String updateMaterialConfig(List<TrainingMaterialVo> trainingMaterialVoList, Users user) {
        Date now = new Date();
        List<Integer> objectIdList = Lists.newArrayList();
        for (TrainingMaterial material : trainingMaterialVoList) {
            material.setUpdater(user.getId());
            material.setUpdateTime(now);
            // enterpriseId is overwritten with the user's group before the update, so the written
            // value always matches the enterprise filter.
            material.setEnterpriseId(user.getGroupId());
            LambdaUpdateWrapper<TrainingMaterial> wrapper = new LambdaUpdateWrapper<>();
            wrapper.eq(TrainingMaterial::getId, material.getId())
                    .eq(TrainingMaterial::getEnterpriseId, user.getGroupId());
            // MyBatis-Plus update(entity, wrapper) writes the entity's non-null fields into rows
            // matching the wrapper and returns the number of affected rows.
            if (materialMapper.update(material, wrapper) > 0) {
                objectIdList.add(material.getId());
            }
        }
        if (CollectionUtils.isEmpty(objectIdList)) {
            return JsonResult.success();
        }

        //更新资源中心状态
        ResourcesVo resourcesVo = new ResourcesVo();
        resourcesVo.setObjectIdList(objectIdList);
        ResourceUpdateBo resourceUpdateBo = new ResourceUpdateBo();
        resourceUpdateBo.setType(1);
        // The isShow and isUsing of the first element are applied to every synced resource, so
        // mixed flags within one batch end up uniform in the resource center.
        resourceUpdateBo.setIsShow(trainingMaterialVoList.get(0).getIsShow());
        resourceUpdateBo.setIsUsing(trainingMaterialVoList.get(0).getIsUsing());
        resourcesVo.setResourceUpdateBo(resourceUpdateBo);
        resourceService.saveBatchResourceNoPermission(resourcesVo, user);
        return JsonResult.success();
    }

    /**
     * Sets size, path, isUsing and update time by id through explicit set() calls, which also
     * write nulls. Path and isUsing are then mirrored to the resource center with no user passed.
     */
    @Override
    public void updateMaterialSize(TrainingMaterial material) {
        LambdaUpdateWrapper<TrainingMaterial> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(TrainingMaterial::getId, material.getId())
                .set(TrainingMaterial::getSize, material.getSize())
                .set(TrainingMaterial::getMaterialPath, material.getMaterialPath())
                .set(TrainingMaterial::getIsUsing, material.getIsUsing())
                .set(TrainingMaterial::getUpdateTime, new Date());
        materialMapper.update(null, wrapper);

        //同步资源中心路径和状态
        ResourcesVo resourcesVo = new ResourcesVo();
        resourcesVo.setObjectIdList(Collections.singletonList(material.getId()));
        ResourceUpdateBo resourceUpdateBo = new ResourceUpdateBo();
        resourceUpdateBo.setType(1);
        resourceUpdateBo.setPath(material.getMaterialPath());
        resourceUpdateBo.setIsUsing(material.getIsUsing());
        resourcesVo.setResourceUpdateBo(resourceUpdateBo);
        resourceService.saveBatchResourceNoPermission(resourcesVo, null);
    }


    /**
     * Soft-deletes the given materials that the user may manage. Rows are re-read by id and
     * filtered by manage permission (3), and the whole call is refused if any permitted row
     * belongs to another enterprise. It then sets isDel, marks the resources deleted, fires a
     * category stat event, drops training links and saves an operation log.
     */
    @Override
    public String delMaterial(List<TrainingMaterial> materialList, Users user, HttpServletRequest req) {
        String isNum = "0";
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        //遍历出资源列表的id及其分类
        if (materialList != null) {
            //材料id
            List<Integer> materialIds = materialList.stream().map(TrainingMaterial::getId).collect(Collectors.toList());
            //重新查询一遍材料集合
            materialList = materialMapper.selectBatchIds(materialIds);
            //材料分类
            List<Integer> typeIdList = materialList.stream().map(TrainingMaterial::getMaterialTypeId).collect(Collectors.toList());

            //取出当前用户关于可管理分类下有的权限
            Set<Integer> validMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user, 3, typeIdList);

            //最后能删除的材料id集合
            List<Integer> materialIdList = new ArrayList<>();
            // Permitted ids are collected for deletion. A refused id lets the others proceed but
            // marks the final response as an error.
            for (TrainingMaterial material : materialList) {
                if (validMaterialTypeIdSet.contains(material.getMaterialTypeId())) {
                    materialIdList.add(material.getId());
                } else {
                    isNum = "1";
                }
            }
            if (!CollectionUtils.isEmpty(materialIdList)) {
                // Permitted rows are read again to check enterprise ownership before any write, so
                // a single foreign row stops the whole call unchanged.
                List<TrainingMaterial> mList = materialMapper.selectBatchIds(materialIdList);

                for (TrainingMaterial material : mList) {
                    // A user without a groupId skips the cross-enterprise check entirely.
                    if (user.getGroupId() != null) {
                        if (!material.getEnterpriseId().equals(user.getGroupId())) {
                            //跨公司不允许删除
                            return JsonResult.error(messageSource.getMessage("training.material.not.power.delete", null, locale), null);

                        }
                    }
                }
                //数据表中修改isDel为1，修改者为操作者
                LambdaUpdateWrapper<TrainingMaterial> wrapper1 = new LambdaUpdateWrapper<>();
                // Soft delete: rows stay in the table with isDel 1 and the deleting user and time
                // recorded.
                wrapper1.in(TrainingMaterial::getId, materialIdList).set(TrainingMaterial::getIsDel, 1).set(TrainingMaterial::getUpdater, user.getId()).set(TrainingMaterial::getUpdateTime, new Date());
                materialMapper.update(null, wrapper1);

                // 删除资源
                ResourcesVo resourcesVo = new ResourcesVo();
                resourcesVo.setObjectIdList(materialIdList);
                ResourceUpdateBo resourceUpdateBo = new ResourceUpdateBo();
                resourceUpdateBo.setType(1);
                resourceUpdateBo.setIsDel(1);
                resourcesVo.setResourceUpdateBo(resourceUpdateBo);
                resourceService.saveBatchResourceNoPermission(resourcesVo, user);

                //触发事件：修改分类的使用情况
                EventHelper.sendMaterialTypeStatCountEvent(this, typeIdList.toArray(new Integer[0]));
                //材料被试卷或者考试使用，删除材料后删除引用关系
                LambdaUpdateWrapper<TrainingAndMaterial> wrapper2 = new LambdaUpdateWrapper<>();
                wrapper2.in(TrainingAndMaterial::getMaterialId, materialIdList);
                // Links from trainings to these materials are hard-deleted, unlike the material
                // rows, so the trainings stop listing them.
                andMaterialMapper.delete(wrapper2);
                //向日志的数据库池里填充数据
                LogPojo pojo = new LogPojo();
                pojo.setUserId(user.getId());
                pojo.setOperation("material_delete");
                pojo.setCreateTime(new Date());
                // The log takes the request's remote address and a platform derived from the
                // token, together with the user and enterprise.
                pojo.setRemoteIp(req.getRemoteAddr());
                pojo.setEnterpriseId(user.getGroupId());//企业id
                pojo.setUserName(user.getUserName());
                pojo.setI18nKey("operation.material_delete.description");
                List<String> list = mList.stream().map(TrainingMaterial::getMaterialName).collect(Collectors.toList());
                // The deleted names are joined with ';' as the i18n parameter, for example "A;B"
                // for two materials.
                String materialName = String.join(";", list);
                pojo.setI18nParam(materialName);
                pojo.setPlatform(CommonUtil.getTerminalByToken(req));
                logApi.save(pojo);
            }
        }
        // Reached both when nothing was permitted and after a partial delete, so either case gets
        // the same no-permission error.
        if ("1".equals(isNum)) {
            return JsonResult.error(messageSource.getMessage("training.material.not.power.delete", null, locale), null);
        }
        return JsonResult.success();
    }

    /**
     * Creates a category unless getMaterialTypeBySameName finds a clash. The map holds isNum ("1"
     * created, "0" duplicate name) and the saved entity; for level-one categories it also holds
     * the module's level-one count, new row included.
     */
    @Override
    public Map<String, Object> insertMaterialType(TrainingMaterialType materialType) {
        Date now = new Date();
        Map<String, Object> map = new HashMap<>();
        String isNum = "1";
        //判断分类是否同名
        List<TrainingMaterialType> typeList = materialTypeMapper.getMaterialTypeBySameName(materialType);

        if (CollectionUtils.isEmpty(typeList)) {
            // A level-one category must not have a parent. A stray sourceId is cleared and logged
            // instead of rejecting the request.
            if (materialType.getMaterialTypeLevel() == 1 && materialType.getSourceId() != null) {
                materialType.setSourceId(null);//一级parantId为空
                log.error("分类传错:{}", materialType);
            }

            //修改时间与创建时间
            materialType.setCreateTime(now);
            materialType.setUpdateTime(now);

            // The new category goes after the highest existing sort for its module, level and
            // enterprise. For example, a current maximum of 7 gives 8, and a level with no rows
            // gives 1.
            Integer sort = getModuleTypeLastSort(materialType.getModuleType(), materialType.getMaterialTypeLevel(), materialType.getEnterpriseId());
            //sort
            materialType.setSort(sort + 1);

            materialTypeMapper.insert(materialType);
            map.put("materialType", materialType);

            // Only module-1 categories get permission records set up through onMaterialTypeCreate.
            if (materialType.getModuleType().compareTo(1) == 0) {
                materialTypePermissionService.onMaterialTypeCreate(materialType);
            }

            if (materialType.getMaterialTypeLevel() != null) {
                if (materialType.getMaterialTypeLevel() == 1) {
                    // 统计一级分类总数
                    LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
                    wrapper1.eq(TrainingMaterialType::getModuleType, materialType.getModuleType()).eq(TrainingMaterialType::getMaterialTypeLevel, 1);
                    // A null enterprise means public categories, matched with IS NULL because an
                    // equality test against null would match nothing.
                    if (materialType.getEnterpriseId() != null) {
                        wrapper1.eq(TrainingMaterialType::getEnterpriseId, materialType.getEnterpriseId());
                    } else {
                        wrapper1.isNull(TrainingMaterialType::getEnterpriseId);
                    }
                    List<TrainingMaterialType> trainingMaterialTypeList = materialTypeMapper.selectList(wrapper1);
                    map.put("total", trainingMaterialTypeList.size());
                }
            }

        } else {
            isNum = "0";//存在同名
        }
        map.put("isNum", isNum);
        return map;
    }

    /**
     * Returns "1" after updating when no same-named category exists or when the matches include
     * this row's id. It returns "0" without updating when only other categories hold the name.
     */
    @Override
    public String updateMaterialType(TrainingMaterialType materialType) {
        List<TrainingMaterialType> typeList = materialTypeMapper.getMaterialTypeBySameName(materialType);
        if (CollectionUtils.isEmpty(typeList)) {//修改为不同名
            materialTypeMapper.updateById(materialType);
            return "1";
        } else {//同名
            Set<Integer> idSet = typeList.stream().map(TrainingMaterialType::getId).collect(Collectors.toSet());
            if (!idSet.contains(materialType.getId())) {//与其他分类同名
                return "0";
            } else {
                materialTypeMapper.updateById(materialType);
                return "1";
            }
        }
    }

    /**
     * 获取某个分类及其下所有的分类id
     */
    private List<Integer> getMaterialTypeIdList(Integer typeId, Integer enterpriseId, Integer moduleType) {
        // The child map is loaded once, then recursion appends descendants depth-first after the
        // starting id. For example, 5 with children 6 and 7, where 6 has child 8, gives [5, 6, 8,
        // 7].
        Map<Integer, List<TrainingMaterialType>> trainingMaterialTypeMap = getChildTypeList(enterpriseId, moduleType);

        List<Integer> typeIds = new ArrayList<>();
        typeIds.add(typeId);
        return fillChildTypeId(typeIds, trainingMaterialTypeMap, typeId);
    }

    /**
     * Same result as getMaterialTypeIdList, but it reuses a child map the caller already built,
     * saving one query per call; enterpriseId and moduleType are not read.
     */
    private List<Integer> getNewMaterialTypeIdList(Integer typeId, Integer enterpriseId, Integer moduleType, Map<Integer, List<TrainingMaterialType>> trainingMaterialTypeMap) {

        List<Integer> typeIds = new ArrayList<>();
        typeIds.add(typeId);
        return fillChildTypeId(typeIds, trainingMaterialTypeMap, typeId);
    }

    /**
     * Appends every descendant of typeId to typeIds in pre-order and returns the same list.
     * Recursion stops at ids with no entry in the map, and it relies on the sourceId links forming
     * a tree.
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
     * 获取某个分类的上级分类id，最多向上四级
     */
    private List<Integer> getParentMaterialTypeIdList(Integer typeId, Integer enterpriseId, Integer moduleType) {
        // Walks sourceId links up at most four steps, nearest ancestor first. It stops early at a
        // root or when a parent is missing from the map; for example, a level-5 id yields its four
        // ancestors.
        Map<Integer, TrainingMaterialType> trainingMaterialTypeMap = getParentTypeList(enterpriseId, moduleType);
        List<Integer> typeIds = new ArrayList<>();
        TrainingMaterialType materialType2 = trainingMaterialTypeMap.get(typeId);
        if (!ObjectUtils.isEmpty(materialType2) && materialType2.getSourceId() != null) {
            typeIds.add(materialType2.getSourceId());
            TrainingMaterialType materialType3 = trainingMaterialTypeMap.get(materialType2.getSourceId());

            if (!ObjectUtils.isEmpty(materialType3) && materialType3.getSourceId() != null) {
                typeIds.add(materialType3.getSourceId());
                TrainingMaterialType materialType4 = trainingMaterialTypeMap.get(materialType3.getSourceId());

                if (!ObjectUtils.isEmpty(materialType4) && materialType4.getSourceId() != null) {
                    typeIds.add(materialType4.getSourceId());
                    TrainingMaterialType materialType5 = trainingMaterialTypeMap.get(materialType4.getSourceId());

                    if (!ObjectUtils.isEmpty(materialType5) && materialType5.getSourceId() != null) {
                        typeIds.add(materialType5.getSourceId());
                    }

                }
            }
        }

        return typeIds;
    }

    /**
     * Deletes a category and every descendant, but only when nothing in its module still
     * references any of them; otherwise it returns EXIST_DATA and deletes nothing. An enterprise
     * mismatch returns NO_PERMISSION. After the delete, permission rows for the ids are dropped
     * and the supplied log is saved with a level and name parameter.
     */
    @Override
    public String delMaterialType(TrainingMaterialType materialType, LogPojo pojo) {

        TrainingMaterialType myType = materialTypeMapper.selectById(materialType.getId());
        // Ownership is checked only when both the log's enterprise and the category's enterprise
        // are set; public categories skip it.
        if (pojo.getEnterpriseId() != null && myType.getEnterpriseId() != null) {
            if (!pojo.getEnterpriseId().equals(myType.getEnterpriseId())) {
                return JsonResult.error("NO_PERMISSION", "无权限删除");
            }
        }

        List<Integer> typeIds = getMaterialTypeIdList(myType.getId(), myType.getEnterpriseId(), myType.getModuleType());
        if (!CollectionUtils.isEmpty(typeIds)) {
            // Each module checks the table that uses its categories. Module 1 blocks on live
            // materials and also on live trainings with projectShow 5 whose trainingType is one of
            // the ids.
            if (myType.getModuleType() == 1) {
                LambdaQueryWrapper<TrainingMaterial> wrapper = new LambdaQueryWrapper<>();
                wrapper.in(TrainingMaterial::getMaterialTypeId, typeIds).eq(TrainingMaterial::getIsDel, 0);
                List<TrainingMaterial> trainingMaterialList = materialMapper.selectList(wrapper);
                if (!CollectionUtils.isEmpty(trainingMaterialList)) {
                    return JsonResult.error("EXIST_DATA", "存在数据");
                }
                LambdaQueryWrapper<Training> w = new LambdaQueryWrapper<>();
                w.in(Training::getTrainingType, typeIds).eq(Training::getProjectShow, 5).eq(Training::getIsDel, 0);
                List<Training> trainingList = trainingMapper.selectList(w);
                if (!CollectionUtils.isEmpty(trainingList)) {
                    return JsonResult.error("EXIST_DATA", "存在数据");
                }
                materialTypeMapper.deleteBatchIds(typeIds);
            } else if (myType.getModuleType() == 2) {
                LambdaQueryWrapper<TrainingExam> wrapper = new LambdaQueryWrapper<>();
                // Exams block deletion when their examVersion is 1 or null; exams with other
                // versions are ignored.
                wrapper.in(TrainingExam::getTypeId, typeIds).and(wq -> {
                    wq.eq(TrainingExam::getExamVersion, 1).or().isNull(TrainingExam::getExamVersion);
                });
                List<TrainingExam> trainingExamList = trainingExamMapper.selectList(wrapper);
                if (!CollectionUtils.isEmpty(trainingExamList)) {
                    return JsonResult.error("EXIST_DATA", "存在数据");
                }
                materialTypeMapper.deleteBatchIds(typeIds);
            } else if (myType.getModuleType() == 3) {
                LambdaQueryWrapper<TrainingPaper> wrapper = new LambdaQueryWrapper<>();
                wrapper.in(TrainingPaper::getTypeId, typeIds);
                List<TrainingPaper> trainingPaperlList = trainingPaperMapper.selectList(wrapper);
                if (!CollectionUtils.isEmpty(trainingPaperlList)) {
                    return JsonResult.error("EXIST_DATA", "存在数据");
                }
                materialTypeMapper.deleteBatchIds(typeIds);
            } else if (myType.getModuleType() == 4) {
                LambdaQueryWrapper<TrainingLearnProject> wrapper = new LambdaQueryWrapper<>();
                wrapper.in(TrainingLearnProject::getProjectType, typeIds);
                List<TrainingLearnProject> trainingLearnProjectList = trainingLearnProjectMapper.selectList(wrapper);
                if (!CollectionUtils.isEmpty(trainingLearnProjectList)) {
                    return JsonResult.error("EXIST_DATA", "存在数据");
                }
                materialTypeMapper.deleteBatchIds(typeIds);
            } else if (myType.getModuleType() == 5) {
                LambdaQueryWrapper<Training> wrapper = new LambdaQueryWrapper<>();
                wrapper.in(Training::getTrainingType, typeIds).eq(Training::getProjectShow, 5).eq(Training::getIsDel, 0);
                List<Training> trainingList = trainingMapper.selectList(wrapper);
                if (!CollectionUtils.isEmpty(trainingList)) {
                    return JsonResult.error("EXIST_DATA", "存在数据");
                }
                materialTypeMapper.deleteBatchIds(typeIds);
            } else if (myType.getModuleType() == 6) {
                LambdaQueryWrapper<TrainingFee> wrapper = new LambdaQueryWrapper<>();
                wrapper.in(TrainingFee::getTrainingType, typeIds).eq(TrainingFee::getIsDelete, 0);
                List<TrainingFee> trainingFeeList = trainingFeeMapper.selectList(wrapper);
                if (!CollectionUtils.isEmpty(trainingFeeList)) {
                    return JsonResult.error("EXIST_DATA", "存在数据");
                }
                materialTypeMapper.deleteBatchIds(typeIds);
            } else if (myType.getModuleType() == 7) {
                LambdaQueryWrapper<TrainingQuestionType> wrapper = new LambdaQueryWrapper<>();
                wrapper.in(TrainingQuestionType::getMaterialId, typeIds);
                List<TrainingQuestionType> trainingQuestionTypeList = trainingQuestionTypeMapper.selectList(wrapper);
                if (!CollectionUtils.isEmpty(trainingQuestionTypeList)) {
                    return JsonResult.error("EXIST_DATA", "存在数据");

                }
                materialTypeMapper.deleteBatchIds(typeIds);
            }
        }
        // Permission cleanup runs whenever the id list is non-empty, after whichever module branch
        // ran above.
        if (!CollectionUtils.isEmpty(typeIds)) {
            materialTypePermissionService.onTypeDelete(typeIds);
        }
        // The log parameter is the level and name, for example "(L2)Sales" for a level-two
        // category named Sales.
        pojo.setI18nParam("(L" + myType.getMaterialTypeLevel() + ")" + myType.getMaterialTypeName());
        logApi.save(pojo);
        return JsonResult.success();
    }


    /**
     * Pages categories. For module 6 it first syncs the industry categories. Module 1 either pages
     * in the mapper for global users or pages in memory over the categories the user can read,
     * then sets isPower from manage permission. Every returned row finally gets isChildren from
     * its descendants.
     */
    @Override
    public Page<TrainingMaterialTypeVo> getMaterialTypeByPage(Page<TrainingMaterialTypeVo> page, TrainingMaterialTypeVo materialType, Users user) {

        saveMaterialTypeFee(materialType, user);

        List<TrainingMaterialTypeVo> list = new ArrayList<>();

        if (materialType.getModuleType().compareTo(1) == 0) {

            // Global read permission (validGlobal with 1) skips per-category filtering and lets
            // the mapper page directly.
            boolean global = materialPermissionFacade.validGlobal(user, 1);

            if (!global) {
                //获取到用户拥有权限的素材类，通过这个来分页
                List<TrainingMaterialTypeVo> materialTypeList = getMaterialTypeListByUserPower(user, materialType.getShowOrder());

                list.addAll(materialTypeList);

                // ListUtil.myPage slices the in-memory list, so page totals come from the
                // permitted categories and not from a database count.
                page = ListUtil.myPage(list, page.getPageNumber(), page.getPageSize());

                list = page.getContent();
            } else {
                list = materialTypeMapper.getMaterialTypeByPage(page, user.getGroupId(), materialType.getId(), materialType.getMaterialTypeLevel(), materialType.getMaterialTypeName(), materialType.getSourceId(), materialType.getOriginId(), materialType.getModuleType(), materialType.getShowOrder());
            }

            // 还需要查询素材类权限管理权限
            Set<Integer> manageTypeIdSet =  materialTypePermissionService.getValidMaterialTypeIdSet(user, 3);
            // isPower marks the module-1 rows the user may manage (type 3); other modules never
            // get this flag.
            for (TrainingMaterialTypeVo trainingMaterialTypeVo : list) {
                trainingMaterialTypeVo.setIsPower(manageTypeIdSet.contains(trainingMaterialTypeVo.getId()) ? 1 : 0);
            }
        } else if (materialType.getModuleType().compareTo(5) == 0) {
            list = materialTypeMapper.getMaterialTrainingTypeByPage(page, user.getGroupId(), materialType.getId(), materialType.getMaterialTypeLevel(), materialType.getMaterialTypeName(), materialType.getSourceId(), materialType.getOriginId(), materialType.getModuleType(), materialType.getShowOrder());

        } else {
            list = materialTypeMapper.getMaterialTypeByPage(page, user.getGroupId(), materialType.getId(), materialType.getMaterialTypeLevel(), materialType.getMaterialTypeName(), materialType.getSourceId(), materialType.getOriginId(), materialType.getModuleType(), materialType.getShowOrder());
        }

        if (!CollectionUtils.isEmpty(list)) {
            // The child map is loaded once for all rows instead of per row, and
            // getNewMaterialTypeIdList reuses it.
            Map<Integer, List<TrainingMaterialType>> trainingMaterialTypeMap = getChildTypeList(user.getGroupId(),
                    materialType.getModuleType());

            for (TrainingMaterialTypeVo trainingMaterialTypeVo : list) {
                List<Integer> trainingMaterialTypeIdList = getNewMaterialTypeIdList(trainingMaterialTypeVo.getId(),
                        user.getGroupId(), materialType.getModuleType(), trainingMaterialTypeMap);

                // remove(Object) drops the starting id, leaving only descendants. Because getId()
                // returns an Integer, the object overload is chosen and not remove(int index).
                trainingMaterialTypeIdList.remove(trainingMaterialTypeVo.getId());

                if (!CollectionUtils.isEmpty(trainingMaterialTypeIdList)) {
                    trainingMaterialTypeVo.setIsChildren(1);


                    // A row whose descendants all fall outside the manage set is shown as having
                    // no children.
                    Set<Integer> validMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user, 3, trainingMaterialTypeIdList);

                    // 子类都没有权限时视为没有子类
                    if (CollectionUtils.isEmpty(validMaterialTypeIdSet)) {
                        trainingMaterialTypeVo.setIsChildren(0);
                    }

                } else {
                    trainingMaterialTypeVo.setIsChildren(0);
                }
            }

        }

        page.setContent(list);
        return page;
    }


    /**
     * 获取素材类的子类，按父类ID分组
     *
     * @param enterpriseId 企业ID
     * @param moduleType   模块类型
     */
    @Override
    public Map<Integer, List<TrainingMaterialType>> getChildTypeList(Integer enterpriseId, Integer moduleType) {

        // Only rows that have a parent are loaded. Grouping by sourceId keeps the sort-then-id
        // order inside each child list, because groupingBy collects into lists in encounter order.
        Map<Integer, List<TrainingMaterialType>> map = new HashMap<>();

        //根据enterpriseId查询指定企业下有父类的素材类
        LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
        if (enterpriseId != null) {//指定企业
            wrapper1.eq(TrainingMaterialType::getEnterpriseId, enterpriseId);
        } else {//公共素材
            wrapper1.isNull(TrainingMaterialType::getEnterpriseId);
        }
        wrapper1.eq(TrainingMaterialType::getModuleType, moduleType).isNotNull(TrainingMaterialType::getSourceId).orderByAsc(TrainingMaterialType::getSort).orderByAsc(TrainingMaterialType::getId);

        List<TrainingMaterialType> trainingMaterialTypeList = materialTypeMapper.selectList(wrapper1);

        if (!CollectionUtils.isEmpty(trainingMaterialTypeList)) {
            map = trainingMaterialTypeList.stream().collect(Collectors.groupingBy(TrainingMaterialType::getSourceId));
        }
        return map;
    }

    /**
     * 查询模块下所有的素材类，按ID映射
     *
     * @param enterpriseId 企业ID
     * @param moduleType   模块类型
     */
    @Override
    public Map<Integer, TrainingMaterialType> getParentTypeList(Integer enterpriseId, Integer moduleType) {

        // All categories of the module are mapped by their primary-key id, so toMap needs no merge
        // function.
        Map<Integer, TrainingMaterialType> map = new HashMap<>();

        //根据enterpriseId查询指定企业下的素材类
        LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
        if (enterpriseId != null) {//指定企业
            wrapper1.eq(TrainingMaterialType::getEnterpriseId, enterpriseId);
        } else {//公共素材
            wrapper1.isNull(TrainingMaterialType::getEnterpriseId);
        }
        wrapper1.eq(TrainingMaterialType::getModuleType, moduleType).orderByAsc(TrainingMaterialType::getSort).orderByAsc(TrainingMaterialType::getId);

        List<TrainingMaterialType> trainingMaterialTypeList = materialTypeMapper.selectList(wrapper1);

        if (!CollectionUtils.isEmpty(trainingMaterialTypeList)) {
            map = trainingMaterialTypeList.stream().collect(Collectors.toMap(TrainingMaterialType::getId, Function.identity()));
        }
        return map;
    }

    /**
     * 获取当前企业下用户有权限的素材类
     */
    public List<TrainingMaterialTypeVo> getMaterialTypeListByUserPower(Users user, Integer showOrder) {

        // Each level-one category is returned when readable. Otherwise the method descends to its
        // topmost readable descendants, so a readable level-3 under unreadable levels 1 and 2
        // appears in their place.
        List<TrainingMaterialTypeVo> materialTypeList = new ArrayList<>();
        //拿到用户全部素材类的权限ID集合
        Set<Integer> validMaterialTypeIdSet = materialTypePermissionService.getValidMaterialTypeIdSet(user, 1);

        LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
        if (user.getGroupId() != null) {//指定企业
            wrapper1.eq(TrainingMaterialType::getEnterpriseId, user.getGroupId());
        } else {//公共素材
            wrapper1.isNull(TrainingMaterialType::getEnterpriseId);
        }
        wrapper1.eq(TrainingMaterialType::getMaterialTypeLevel, 1).eq(TrainingMaterialType::getModuleType, 1);
        // Any non-null showOrder sorts ascending by sort then id; a null showOrder sorts both keys
        // descending.
        if (showOrder != null)
            wrapper1.orderByAsc(TrainingMaterialType::getSort).orderByAsc(TrainingMaterialType::getId);
        else {
            wrapper1.orderByDesc(TrainingMaterialType::getSort).orderByDesc(TrainingMaterialType::getId);
        }

        List<TrainingMaterialType> trainingMaterialTypeList = materialTypeMapper.selectList(wrapper1);

        Map<Integer, List<TrainingMaterialType>> childMap = getChildTypeList(user.getGroupId(), 1);

        if (!CollectionUtils.isEmpty(trainingMaterialTypeList)) {
            for (TrainingMaterialType trainingMaterialType1 : trainingMaterialTypeList) {
                if (validMaterialTypeIdSet.contains(trainingMaterialType1.getId())) {
                    TrainingMaterialTypeVo trainingMaterialTypeVo = new TrainingMaterialTypeVo();
                    BeanUtils.copyProperties(trainingMaterialType1, trainingMaterialTypeVo);
                    materialTypeList.add(trainingMaterialTypeVo);
                } else {
                    materialTypeList.addAll(getTypeListByUserPower(trainingMaterialType1.getId(), validMaterialTypeIdSet, childMap));
                }
            }
        }


        return materialTypeList;
    }

    /**
     * 递归查询
     */
    private List<TrainingMaterialTypeVo> getTypeListByUserPower(Integer materialTypeId, Collection<Integer> materialTypeIdList, Map<Integer, List<TrainingMaterialType>> childMap) {

        // Readable children are returned without visiting their descendants. Unreadable ones are
        // replaced by their own readable descendants, and an empty list comes back when nothing
        // below is readable.
        List<TrainingMaterialTypeVo> materialTypeList = new ArrayList<>();

        List<TrainingMaterialType> trainingMaterialTypes = childMap.get(materialTypeId);

        if (!CollectionUtils.isEmpty(trainingMaterialTypes)) {
            for (TrainingMaterialType trainingMaterialType : trainingMaterialTypes) {
                if (materialTypeIdList.contains(trainingMaterialType.getId())) {
                    TrainingMaterialTypeVo trainingMaterialTypeVo = new TrainingMaterialTypeVo();
                    BeanUtils.copyProperties(trainingMaterialType, trainingMaterialTypeVo);
                    materialTypeList.add(trainingMaterialTypeVo);
                } else {
                    materialTypeList.addAll(getTypeListByUserPower(trainingMaterialType.getId(), materialTypeIdList, childMap));
                }
            }
        }
        return materialTypeList;
    }

    /**
     * 获取当前模块素材类最大排序号
     */
    private Integer getModuleTypeLastSort(Integer moduleType, Integer materialTypeLevel, Integer enterpriseId) {

        // Finds the highest sort among rows of the same module, level and enterprise, breaking
        // ties by the higher id and limiting to one row. The method returns 0 when no such row
        // exists.
        LambdaQueryWrapper<TrainingMaterialType> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingMaterialType::getModuleType, moduleType).eq(TrainingMaterialType::getMaterialTypeLevel, materialTypeLevel);
        if (enterpriseId != null) {
            wrapper3.eq(TrainingMaterialType::getEnterpriseId, enterpriseId);
        } else {
            wrapper3.isNull(TrainingMaterialType::getEnterpriseId);
        }
        wrapper3.orderByDesc(TrainingMaterialType::getSort).orderByDesc(TrainingMaterialType::getId).last(" limit 1 ");

        TrainingMaterialType trainingMaterialType = materialTypeMapper.selectOne(wrapper3);
        Integer sort = 0;

        if (!ObjectUtils.isEmpty(trainingMaterialType)) {
            // This returns the row's sort as stored.
            sort = trainingMaterialType.getSort();
        }

        return sort;
    }


    /**
     * 同步行业分类到付费模块的素材类
     */
    private void saveMaterialTypeFee(TrainingMaterialTypeVo materialType, Users user) {

        // Runs only for module 6. It makes sure a public level-one industry marker exists. Then,
        // for every category from enterpriseGroupsApi, it creates a level-2 child under the newest
        // marker or renames the existing child keyed by categoryId.
        if (materialType.getModuleType().compareTo(6) == 0) {

            LambdaQueryWrapper<TrainingMaterialType> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingMaterialType::getModuleType, 6).eq(TrainingMaterialType::getIsTrade, 1).eq(TrainingMaterialType::getMaterialTypeLevel, 1).isNull(TrainingMaterialType::getEnterpriseId);

            List<TrainingMaterialType> trainingMaterialTypes = materialTypeMapper.selectList(wrapper);

            if (CollectionUtils.isEmpty(trainingMaterialTypes)) {
                //若没有，添加一个标记素材类
                Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
                TrainingMaterialType trainingMaterialType = new TrainingMaterialType();
                trainingMaterialType.setIsTrade(1);
                trainingMaterialType.setModuleType(6);
                String nameIndustry = messageSource.getMessage("training.material.type.name.industry", null, locale);
                trainingMaterialType.setMaterialTypeName(nameIndustry);
                trainingMaterialType.setMaterialTypeLevel(1);
                trainingMaterialType.setSort(1);
                trainingMaterialType.setCreater(user.getId());
                trainingMaterialType.setCreateTime(new Date());
                trainingMaterialType.setUpdater(user.getId());
                trainingMaterialType.setUpdateTime(new Date());
                materialTypeMapper.insert(trainingMaterialType);
            }

            // Fully qualified because a different BaseResult type is already imported for the
            // check API.
            com.teldatro.organize.common.base.BaseResult<List<SimplePojo>> baseList = enterpriseGroupsApi.getAllCategories();

            // StringUtils.isEmpty(Object) serves as the null check on the remote result; an empty
            // category list skips the sync.
            if (!StringUtils.isEmpty(baseList) && !CollectionUtils.isEmpty(baseList.getData())) {
                List<SimplePojo> pojoList = baseList.getData();

                LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
                // Existing level-2 rows are keyed by categoryId, which toMap requires to be unique
                // across module 6.
                wrapper1.eq(TrainingMaterialType::getModuleType, 6).eq(TrainingMaterialType::getMaterialTypeLevel, 2).isNotNull(TrainingMaterialType::getCategoryId);

                List<TrainingMaterialType> trainingMaterialTypeList = materialTypeMapper.selectList(wrapper1);

                Map<Integer, TrainingMaterialType> materialTypeMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(trainingMaterialTypeList)) {
                    materialTypeMap = trainingMaterialTypeList.stream().collect(Collectors.toMap(TrainingMaterialType::getCategoryId, Function.identity()));
                }

                LambdaQueryWrapper<TrainingMaterialType> wrapper2 = new LambdaQueryWrapper<>();
                // The newest marker by id becomes the parent and origin of new children; it is
                // read after the insert above, so one exists.
                wrapper2.eq(TrainingMaterialType::getModuleType, 6).eq(TrainingMaterialType::getMaterialTypeLevel, 1).eq(TrainingMaterialType::getIsTrade, 1).orderByDesc(TrainingMaterialType::getId).last(" limit 1 ");

                TrainingMaterialType materialTypeMark = materialTypeMapper.selectOne(wrapper2);

                // New children are numbered consecutively after the current public level-2
                // maximum, for example 5, 6 and 7 after a maximum of 4.
                Integer sort = getModuleTypeLastSort(6, 2, null);

                sort = sort + 1;
                List<TrainingMaterialType> typeAddList = new ArrayList<>();

                for (SimplePojo pojo : pojoList) {
                    TrainingMaterialType trainingMaterialType = materialTypeMap.get(pojo.getId());
                    if (StringUtils.isEmpty(trainingMaterialType)) {
                        trainingMaterialType = new TrainingMaterialType();
                        trainingMaterialType.setMaterialTypeName(pojo.getName());
                        trainingMaterialType.setMaterialTypeLevel(2);
                        trainingMaterialType.setSourceId(materialTypeMark.getId());
                        trainingMaterialType.setOriginId(materialTypeMark.getId());
                        trainingMaterialType.setCreater(user.getId());
                        trainingMaterialType.setCreateTime(new Date());
                        trainingMaterialType.setUpdater(user.getId());
                        trainingMaterialType.setUpdateTime(new Date());
                        trainingMaterialType.setModuleType(6);
                        trainingMaterialType.setCategoryId(pojo.getId());
                        trainingMaterialType.setSort(sort++);
                        typeAddList.add(trainingMaterialType);
                    } else {
                        // Only a changed name triggers an update, so repeated calls write nothing
                        // for unchanged categories.
                        if (!pojo.getName().equals(trainingMaterialType.getMaterialTypeName())) {
                            trainingMaterialType.setMaterialTypeName(pojo.getName());
                            materialTypeMapper.updateById(trainingMaterialType);
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(typeAddList)) {
                    materialTypeMapper.insertList(typeAddList);
                }
            }
        }
    }


    /**
     * Lists categories through the mapper. For module 1, non-global users get only the categories
     * they can read, every row gets isPower, and global users also get per-category material
     * counts. With needFilter 1 the result is narrowed to categories whose subtree has a fee row
     * with status 2.
     */
    @Override
    public List<TrainingMaterialTypeVo> getMaterialType(TrainingMaterialTypeVo materialType, Users user) {
        List<TrainingMaterialTypeVo> list = new ArrayList<>();
        //通过此参数区分对应的类型
        if (materialType.getModuleType().compareTo(1) == 0) {
            //查询出所有对应类型的教材分类列表
            list = materialTypeMapper.getMaterialType(materialType);
            // is stays true only for global users and gates the count lookup, because the
            // partial-permission path fills counts itself.
            Boolean is = true;
            //查询该权限是否拥有全部权限
            boolean global = materialPermissionFacade.validGlobal(user , 1);
            if (!global) {
                is = false;
                list = new ArrayList<>();
                //根据用户的权限获取用户拥有的分类列表
                List<TrainingMaterialTypeVo> materialTypeVoList = getPartPowerMaterialType(materialType, user);
                list.addAll(materialTypeVoList);
            }
            if (!CollectionUtils.isEmpty(list)) {
                int num = 0;
                if (global) {
                    num = 1;
                }
                //根据用户和资料分类的id 获取是否有拥有该分类的权限
                List<Integer> typeIdList = list.stream().map(TrainingMaterialType::getId).collect(Collectors.toList());
                Set<Integer> validMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user , 3, typeIdList);
                //将所有的分类加入此分类下的文件数量
                //查询出该企业的所有教材分类文件数量
                Map<Integer, Integer> materialCountMap = null;
                if (is) {
                    List<TrainingMaterialTypeVo> materialCountList = materialMapper.getMaterialNumber(user.getGroupId(), materialType.getIsUsing());
                    // Counts are keyed by category id; a category missing from this map is shown
                    // with a count of 0.
                    materialCountMap = materialCountList.stream().collect(Collectors.toMap(TrainingMaterialType::getId, TrainingMaterialTypeVo::getMaterialCount));

                }
                for (TrainingMaterialTypeVo trainingMaterialTypeVo : list) {
                    //是否拥有该分类的权限
                    trainingMaterialTypeVo.setIsPower(num);
                    // Global rows keep isPower 1. Other rows take 1 or 0 from the manage set
                    // computed above.
                    if (num == 0) {
                        trainingMaterialTypeVo.setIsPower(validMaterialTypeIdSet.contains(trainingMaterialTypeVo.getId())?1:0);
                    }
                    if (is) {
                        // materialCountMap is always built when is is true, so it is never null
                        // here.
                        trainingMaterialTypeVo.setMaterialCount(StringUtils.isEmpty(materialCountMap.get(trainingMaterialTypeVo.getId())) ? 0 : materialCountMap.get(trainingMaterialTypeVo.getId()));
                    }
                }

            }
        }
        //没有设置读取所有数据的单独出来，不要混淆了
        else {
            //查询出所有对应类型的教材分类列表
            list = materialTypeMapper.getMaterialType(materialType);
        }
        // The fee filter reads materialTypeLevel from the request; any level other than 1 or 2
        // leaves newList empty.
        if (materialType.getNeedFilter() != null && materialType.getNeedFilter().equals(1)){
            List<TrainingMaterialTypeVo> newList = new ArrayList<>();
            //判断如果是二级文件根据原表对id进行查询
                if(materialType.getMaterialTypeLevel().equals(2)){
                    // For level 2, descendants are found by following sourceId down four more
                    // levels, with one query per node visited.
                    for (TrainingMaterialTypeVo vo : list) {
                        //获取当前分类以及其子分类的id list
                        List<Integer> idList = new ArrayList<>();
                        LambdaQueryWrapper<TrainingMaterialType> type2Wrapper = new LambdaQueryWrapper<>();
                        type2Wrapper.eq(TrainingMaterialType::getSourceId, vo.getId());
                        List<TrainingMaterialType> type2List = materialTypeMapper.selectList(type2Wrapper);
                        if (!CollectionUtils.isEmpty(type2List)) {
                            for (TrainingMaterialType type2 : type2List) {
                                LambdaQueryWrapper<TrainingMaterialType> type3Wrapper = new LambdaQueryWrapper<>();
                                type3Wrapper.eq(TrainingMaterialType::getSourceId, type2.getId());
                                List<TrainingMaterialType> type3List = materialTypeMapper.selectList(type3Wrapper);
                                if (!CollectionUtils.isEmpty(type3List)) { //三级
                                    for (TrainingMaterialType type3 : type3List) {
                                        LambdaQueryWrapper<TrainingMaterialType> type4Wrapper = new LambdaQueryWrapper<>();
                                        type4Wrapper.eq(TrainingMaterialType::getSourceId, type3.getId());
                                        List<TrainingMaterialType> type4List = materialTypeMapper.selectList(type4Wrapper);
                                        if (!CollectionUtils.isEmpty(type4List)) { //四级
                                            for (TrainingMaterialType type4 : type4List) {
                                                LambdaQueryWrapper<TrainingMaterialType> type5Wrapper = new LambdaQueryWrapper<>();
                                                type5Wrapper.eq(TrainingMaterialType::getSourceId, type4.getId());
                                                List<TrainingMaterialType> type5List = materialTypeMapper.selectList(type5Wrapper);//五级
                                                if (!CollectionUtils.isEmpty(type5List)) {
                                                    idList.addAll(type5List.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()));
                                                }
                                            }
                                            idList.addAll(type4List.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()));
                                        }
                                    }
                                    idList.addAll(type3List.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()));
                                }
                            }
                            idList.addAll(type2List.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()));
                        }
                        // The category itself is always part of the id list checked against fee
                        // rows.
                        idList.add(vo.getId());
                        // 拿到 id 集合，查询相关的培训记录
                        LambdaQueryWrapper<TrainingFee> wrapper = new LambdaQueryWrapper<>();
                        wrapper.in(TrainingFee::getTrainingType,idList);
                        // Only fee rows with status 2 keep a category in the filtered result.
                        wrapper.eq(TrainingFee::getStatus,2);
                        List<TrainingFee> trainingList = trainingFeeMapper.selectList(wrapper);
                        if (!CollectionUtils.isEmpty(trainingList)){
                            newList.add(vo);
                        }
                    }
                }else if (materialType.getMaterialTypeLevel().equals(1)){ //一级
                    // For level 1, all descendants come from one query on originId, which points
                    // every deeper row at its level-one root.
                    for (TrainingMaterialTypeVo vo : list) {
                        List<Integer> idList = new ArrayList<>();
                        LambdaQueryWrapper<TrainingMaterialType> typeWrapper = new LambdaQueryWrapper<>();
                        typeWrapper.eq(TrainingMaterialType::getOriginId, vo.getId());
                        List<TrainingMaterialType> typeList = materialTypeMapper.selectList(typeWrapper);
                        if (!CollectionUtils.isEmpty(typeList)) {
                            idList = typeList.stream().map(TrainingMaterialType::getId).collect(Collectors.toList());
                        }
                        idList.add(vo.getId());
                        // 拿到 id 集合，查询相关的培训记录
                        LambdaQueryWrapper<TrainingFee> wrapper = new LambdaQueryWrapper<>();
                        wrapper.in(TrainingFee::getTrainingType,idList);
                        wrapper.eq(TrainingFee::getStatus,2);
                        List<TrainingFee> trainingList = trainingFeeMapper.selectList(wrapper);
                        if (!CollectionUtils.isEmpty(trainingList)){
                            newList.add(vo);
                        }

                    }
                }
            return newList;
        }
        return list;
    }

    /**
     * Same permission handling as getMaterialType, but without material counts or the fee filter.
     */
    @Override
    public List<TrainingMaterialTypeVo> getMaterialTypeNew(TrainingMaterialTypeVo materialType, Users user) {
        List<TrainingMaterialTypeVo> list = new ArrayList<>();
        // 通过此参数区分对应的类型
        if (materialType.getModuleType().compareTo(1) == 0) {
            //查询出所有对应类型的教材分类列表
            list = materialTypeMapper.getMaterialType(materialType);
            //查询该权限是否拥有全部权限
            boolean global = materialPermissionFacade.validGlobal(user , 1);
            if (!global) {
                list = new ArrayList<>();
                //根据用户的权限获取用户拥有的分类列表
                List<TrainingMaterialTypeVo> materialTypeVoList = getPartPowerMaterialType(materialType, user);
                list.addAll(materialTypeVoList);
            }
            if (!CollectionUtils.isEmpty(list)) {
                int num = 0;
                List<Integer> materialTypeIdList = list.stream().map(TrainingMaterialType::getId).collect(Collectors.toList());
                Set<Integer> validManageSet = materialPermissionFacade.getValidMaterialTypeIdSet(user , 3, materialTypeIdList);
                if (global) {
                    num = 1;
                }
                for (TrainingMaterialTypeVo trainingMaterialTypeVo : list) {
                    //是否拥有该分类的权限
                    trainingMaterialTypeVo.setIsPower(num);
                    if (num == 0) {
                        trainingMaterialTypeVo.setIsPower(validManageSet.contains(trainingMaterialTypeVo.getId())?1:0);
                    }
                }
            }
        } else {
            //查询出所有对应类型的教材分类列表
            list = materialTypeMapper.getMaterialType(materialType);
        }

        return list;
    }

    // 获取当前人拥有的部分类型的数据
    private List<TrainingMaterialTypeVo> getPartPowerMaterialType(TrainingMaterialTypeVo materialType,Users user) {
        // Builds the readable categories of a non-global user. With no sourceId it returns the top
        // readable ones, otherwise the readable ones under sourceId. Each result gets isChildren
        // and a material count summed over itself and its readable descendants.
        List<TrainingMaterialTypeVo> list = new ArrayList<>();

        //传进来的数据可能为一级分类也可能为二级分类
        Set<Integer> materialTypeIds = materialTypePermissionService.getValidMaterialTypeIdSet(user, 1);

        if (!CollectionUtils.isEmpty(materialTypeIds)) {
            List<TrainingMaterialTypeVo> materialTypeList = new ArrayList<>();
            Map<Integer, List<TrainingMaterialType>> childMap = getChildTypeList(user.getGroupId(), 1);
            //如果传过来的一级分类id为空，则取获得当前用户拥有权限的一级分类
            if (materialType.getSourceId() == null) {
                materialTypeList = getMaterialTypeListByUserPower(user, materialType.getShowOrder());
            } else {
                materialTypeList = getTypeListByUserPower(materialType.getSourceId(), materialTypeIds, childMap);
            }
            // One count query covers the whole enterprise, and the counts are keyed by category
            // id.
            List<TrainingMaterialTypeVo> trainingMaterialTypeVos = materialTypeMapper.selectMaterialCountByType(user.getGroupId(), materialType.getIsUsing());
            Map<Integer, Integer> materialCountMap = trainingMaterialTypeVos.stream().collect(Collectors.toMap(TrainingMaterialType::getId, TrainingMaterialTypeVo::getMaterialCount));
            if (!CollectionUtils.isEmpty(materialTypeList)) {
                for (TrainingMaterialTypeVo trainingMaterialTypeVo : materialTypeList) {
                    //根据传过来的分类id获取其和子分类id的集合
                    List<Integer> trainingMaterialTypeIdList = getNewMaterialTypeIdList(trainingMaterialTypeVo.getId(), user.getGroupId(), 1, childMap);
                    //去掉传进来的分类id，剩余的是其子分类id
                    trainingMaterialTypeIdList.remove(trainingMaterialTypeVo.getId());
                    //去掉自己后如果list为空，则没有子分类
                    if(!CollectionUtils.isEmpty(trainingMaterialTypeIdList)){
                        // retainAll keeps only readable descendants, so the count below ignores
                        // unreadable subtrees. For example, descendants [6, 7] with only 6
                        // readable count the category itself and 6.
                        trainingMaterialTypeIdList.retainAll(materialTypeIds);
                        if (CollectionUtils.isEmpty(trainingMaterialTypeIdList)) {
                            trainingMaterialTypeVo.setIsChildren(0);
                        } else {
                            //有子分类
                            trainingMaterialTypeVo.setIsChildren(1);
                        }
                    }else{
                        trainingMaterialTypeVo.setIsChildren(0);

                    }
                    //再加入原始的分类id
                    trainingMaterialTypeIdList.add(trainingMaterialTypeVo.getId());
                    Integer materialCount = 0;
                    // Missing counts add 0, for example counts 4, none and 2 give 6.
                    for (Integer trainingMaterialTypeId : trainingMaterialTypeIdList) {
                        Integer counts = materialCountMap.get(trainingMaterialTypeId);
                        materialCount += counts == null ? 0 : counts;
                    }

                    trainingMaterialTypeVo.setMaterialCount(materialCount);
                    list.add(trainingMaterialTypeVo);
                }
            }
        }


        return list;
    }

    /**
     * Swaps sort values with the neighbour that selectMaterialTypeBySort returns for the move
     * direction, within the same origin and enterprise. No neighbour means nothing changes.
     */
    @Override
    public void updateMaterialSort(Integer id, Integer materialTypeLevel, Integer moduleType, Integer sort, Integer move, Users user) {
        TrainingMaterialType type = materialTypeMapper.selectById(id);
        TrainingMaterialType level;
        level = materialTypeMapper.selectMaterialTypeBySort(user.getGroupId(), materialTypeLevel, moduleType, type.getSort(), move, type.getOriginId());
        if (level != null){
            TrainingMaterialType materialType = new TrainingMaterialType();
            materialType.setId(id);
            // Two id-scoped updates: this row takes the neighbour's sort, and then the neighbour
            // takes this row's old sort.
            materialType.setSort(level.getSort());
            materialTypeMapper.updateById(materialType);
            level.setSort(type.getSort());
            materialTypeMapper.updateById(level);
        }
    }

    /**
     * Returns the power rows of a category, or the enterprise-wide isAll rows when the id is null.
     * Each row gets isUpdte and a member list whose names are resolved per member type.
     */
    @Override
    public List<TrainingMaterialPowerVo> selectMaterialPower(Integer materialTypeId, Users users) {
        LambdaQueryWrapper<TrainingMaterialPower> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingMaterialPower::getEnterpriseId, users.getGroupId());
        //根据是否为全部权限进行查询
        if (materialTypeId == null) {
            wrapper.eq(TrainingMaterialPower::getIsAll, 1);
        } else {
            wrapper.eq(TrainingMaterialPower::getMaterialTypeId, materialTypeId);
        }

        List<TrainingMaterialPower> list = materialPowerMapper.selectList(wrapper);
        List<TrainingMaterialPowerVo> powerList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            //把所有该企业下和该分类id的权限id找出来
            List<Integer> trainingMaterialPowerIdList = list.stream().map(TrainingMaterialPower::getId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingMaterialPowerUser> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingMaterialPowerUser::getPowerId, trainingMaterialPowerIdList);
            List<TrainingMaterialPowerUser> trainingMaterialPowerUserList = materialPowerUserMapper.selectList(wrapper1);
            Map<Integer, List<TrainingMaterialPowerUser>> trainingMaterialPowerUserMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingMaterialPowerUserList)) {
                //根据权限id进行分组找到他们的所有到权限信息
                trainingMaterialPowerUserMap = trainingMaterialPowerUserList.stream().collect(Collectors.groupingBy(TrainingMaterialPowerUser::getPowerId));
            }
            //判断是否为其它权限覆盖的权限
            Integer isUpdate = 1;
            //如果传过来的id不为空，即不是全部权限时
            if (materialTypeId != null) {
                //查询当前id所在的分类
                TrainingMaterialType trainingMaterialType = materialTypeMapper.selectById(materialTypeId);
                // Ancestors up to four levels are checked. If any of them has an isCover power
                // row, every row here gets 0 and is shown as not editable.
                List<Integer> materialTypeIdList = getParentMaterialTypeIdList(materialTypeId, trainingMaterialType.getEnterpriseId(), trainingMaterialType.getModuleType());
                if (!CollectionUtils.isEmpty(materialTypeIdList)) {
                    //查出被覆盖的数据
                    LambdaQueryWrapper<TrainingMaterialPower> wrapper2 = new LambdaQueryWrapper<>();
                    wrapper2.in(TrainingMaterialPower::getMaterialTypeId, materialTypeIdList).eq(TrainingMaterialPower::getIsCover, 1);
                    List<TrainingMaterialPower> materialPowerUserList = materialPowerMapper.selectList(wrapper2);
                    if (!CollectionUtils.isEmpty(materialPowerUserList)) {
                        isUpdate = 0;
                    }
                }
            }
            // isUpdate is shared across rows. Once a row with isExtends 1 turns it to 2, every
            // later row in the loop also gets 2.
            for (TrainingMaterialPower power : list) {
                TrainingMaterialPowerVo powerVo = new TrainingMaterialPowerVo();
                BeanUtils.copyProperties(power, powerVo);
                //如果为继承的权限时标记为2
                if (materialTypeId != null && powerVo.getIsExtends() != null && powerVo.getIsExtends() == 1 && isUpdate == 1) {
                    isUpdate = 2;
                }
                //是否该权限不能被修改 0 不能 1 可以 2被覆盖
                powerVo.setIsUpdte(isUpdate);
                //该权限对应的对象
                List<TrainingMaterialPowerUser> materialPowerUsers = trainingMaterialPowerUserMap.get(powerVo.getId());
                if (!CollectionUtils.isEmpty(materialPowerUsers)) {
                    List<Map<String, Object>> userList = new ArrayList<>();
                    for (TrainingMaterialPowerUser trainingMaterialPowerUser : materialPowerUsers) {
                        Map<String, Object> map = new HashMap<>();
                        // The member id is stored as a string. It is parsed to an integer for
                        // users, roles and tags, and passed unparsed to selectOrg for
                        // organisations.
                        String userId = trainingMaterialPowerUser.getUserId();
                        //拿到对象类型对应的id
                        map.put("userId", userId);
                        //对象类型（1.用户 2.角色 3标签 4组织）
                        map.put("type", trainingMaterialPowerUser.getType());
                        String userName = "";
                        // Names are looked up one member at a time, so the number of remote calls
                        // grows with the member count.
                        if (trainingMaterialPowerUser.getType() == 1) {
                            //用户
                            UsersPojo pojo = userUtilService.selectUser(Integer.valueOf(userId));
                            if (!ObjectUtils.isEmpty(pojo)) {
                                userName = pojo.getShowName();
                            }
                        } else if (trainingMaterialPowerUser.getType() == 2) {
                            //角色
                            RolePojo pojo = userUtilService.selectRole(Integer.valueOf(userId));
                            if (!ObjectUtils.isEmpty(pojo)) {
                                userName = pojo.getRoleName();
                            }
                        } else if (trainingMaterialPowerUser.getType() == 3) {
                            //标签
                            UserTagMo pojo = userUtilService.selectTag(Integer.valueOf(userId));
                            if (!ObjectUtils.isEmpty(pojo)) {
                                userName = pojo.getTagName();
                            }
                        } else if (trainingMaterialPowerUser.getType() == 4) {
                            //组织
                            OrgVo pojo = userUtilService.selectOrg(userId);
                            if (!ObjectUtils.isEmpty(pojo)) {
                                userName = pojo.getName();
                            }
                        }
                        map.put("userName", userName);
                        userList.add(map);
                    }
                    powerVo.setUserLists(userList);
                }
                powerList.add(powerVo);
            }
        }

        return powerList;
    }

    /**
     * Combines the rows from selectOnlyType with, when id is given, the types and materials under
     * id. For non-super users the first list is filtered by the readable category set, or emptied
     * when that set is empty.
     */
    @Override
    public List<TrainingMaterialVo> selectMaterialByPower(Integer id, Users user) {
        List<TrainingMaterialVo> materialVoList = materialMapper.selectOnlyType(id, user.getGroupId(),null);
        List<TrainingMaterialVo> materialVoList1 = new ArrayList<>();
        if (id != null) {
            materialVoList1 = materialMapper.selectTypeAndMaterial(id, user.getGroupId(), null, null);
        }
        if (!commonRemoteService.isSuper(user.getId())) {
            Set<Integer> validMaterialTypeIdSet = materialTypePermissionService.getValidMaterialTypeIdSet(user, 1);
            if(!CollectionUtils.isEmpty(validMaterialTypeIdSet)){
                if (!CollectionUtils.isEmpty(materialVoList)) {
                    List<TrainingMaterialVo> materialVoList2 = new ArrayList<>();
                    for (TrainingMaterialVo trainingMaterialVo : materialVoList) {
                        // Each row's id is tested against the readable category ids; rows not in
                        // the set are collected and removed afterwards.
                        if (!validMaterialTypeIdSet.contains(trainingMaterialVo.getId())) {
                            materialVoList2.add(trainingMaterialVo);
                        }
                    }
                    materialVoList.removeAll(materialVoList2);
                }
            }else{
                materialVoList = new ArrayList<>();
            }
        }
        if (materialVoList != null) {
            materialVoList.addAll(materialVoList1);
        } else {
            materialVoList = new ArrayList<>(materialVoList1);
        }
        return materialVoList;
    }


	/**
	 * Folder-style listing: category rows shaped as material rows, followed by materials when a
	 * category is opened. Global users page in the mapper, and other users page in memory over
	 * readable categories.
	 */
	@Override
	public Page<TrainingMaterialVo> selectMaterialByPowerByPage(Page<TrainingMaterialVo> page, Integer id, Users user) {
		List<TrainingMaterialVo> materialVoList = null;
		boolean global = materialPermissionFacade.validGlobal(user, 1);
		if (!global) {
			Set<Integer> validMaterialTypeIdSet = materialTypePermissionService.getValidMaterialTypeIdSet(user, 1);
			if (!CollectionUtils.isEmpty(validMaterialTypeIdSet)) {
				if (id == null) {// get the list of material manage
					// showOrder 1 gives ascending sort order for the readable top categories.
					List<TrainingMaterialTypeVo> materialTypeList = this.getMaterialTypeListByUserPower(user, 1);

					Page<TrainingMaterialTypeVo> typePage = ListUtil.myPage(materialTypeList, page.getPageNumber(), page.getPageSize());
					List<TrainingMaterialTypeVo> materialTypes = typePage.getContent();

					//组装成material重新返回
					materialVoList = new ArrayList<>();
					if (!CollectionUtils.isEmpty(materialTypes)) {
					    for (TrainingMaterialTypeVo vo : materialTypes) {
                            TrainingMaterialVo materialVo = getTrainingMaterialVo(vo);
                            materialVoList.add(materialVo);
                        }
					}
				} else {//get the subtypes and materials of one type
					// An unreadable id leaves materialVoList null, so the page content ends up
					// null.
					if (validMaterialTypeIdSet.contains(id)) {
						Map<Integer, List<TrainingMaterialType>> childMap = getChildTypeList(user.getGroupId(), 1);
						List<TrainingMaterialTypeVo> materialTypeList = this.getTypeListByUserPower(id, validMaterialTypeIdSet, childMap);
						List<TrainingMaterialVo> trainingMaterialVoList = new ArrayList<>();

						if (!CollectionUtils.isEmpty(materialTypeList)) {
							for (TrainingMaterialTypeVo vo : materialTypeList) {
								TrainingMaterialVo materialVo = getTrainingMaterialVo(vo);
								trainingMaterialVoList.add(materialVo);
							}
						}

						LambdaQueryWrapper<TrainingMaterial> materialWrapper = new LambdaQueryWrapper<>();
						// Only live, shown and in-use materials placed directly in id are listed,
						// most recently updated first, after the subcategory rows.
						materialWrapper.eq(TrainingMaterial::getMaterialTypeId, id).eq(TrainingMaterial::getIsDel,0)
								.eq(TrainingMaterial::getIsShow,1).eq(TrainingMaterial::getIsUsing,1)
								.orderByDesc(TrainingMaterial::getUpdateTime);
						List<TrainingMaterial> trainingMaterialList = this.materialMapper.selectList(materialWrapper);

						trainingMaterialVoList.addAll(this.getTrainingMaterialVoList(trainingMaterialList));

						// Paging happens after categories and materials are merged, so a single
						// page may contain both kinds of row.
						page = ListUtil.myPage(trainingMaterialVoList, page.getPageNumber(), page.getPageSize());
						materialVoList = page.getContent();
					}
				}
			}

		} else {
			if (id == null) {
				materialVoList = this.materialMapper.selectOnlyTypeByPage(page, null, user.getGroupId());
			} else {
				materialVoList = this.materialMapper.selectTypeAndMaterialByPage(page, id, null, user.getGroupId());
			}
		}

		page.setContent(materialVoList);
		return page;
	}

	/**
	 * Adapts a category to a material row. The id and name come from the category, size and
	 * isCommodity are 0, and the id stays a category id.
	 */
	private TrainingMaterialVo getTrainingMaterialVo(TrainingMaterialTypeVo vo) {
		TrainingMaterialVo materialVo = new TrainingMaterialVo();
		materialVo.setId(vo.getId());
		materialVo.setMaterialName(vo.getMaterialTypeName());
		materialVo.setCreater(vo.getCreater());
		materialVo.setCreateTime(vo.getCreateTime());
		materialVo.setUpdateTime(vo.getUpdateTime());
		materialVo.setSize(0L);
		materialVo.setIsCommodity(0);
		return materialVo;
	}

	/**
	 * Copies a fixed subset of fields into new view objects; an empty or null input gives an empty
	 * list.
	 */
	private List<TrainingMaterialVo> getTrainingMaterialVoList(List<TrainingMaterial> trainingMaterialList) {
		List<TrainingMaterialVo> materialVoList = new ArrayList<>();
		if (!CollectionUtils.isEmpty(trainingMaterialList)) {
			for (TrainingMaterial trainingMaterial : trainingMaterialList) {
				TrainingMaterialVo materialVo = new TrainingMaterialVo();
				materialVo.setId(trainingMaterial.getId());
				materialVo.setFileType(trainingMaterial.getFileType());
				materialVo.setMaterialName(trainingMaterial.getMaterialName());
				materialVo.setMaterialPath(trainingMaterial.getMaterialPath());
				materialVo.setMaterialTypeId(trainingMaterial.getMaterialTypeId());
				materialVo.setCreater(trainingMaterial.getCreater());
				materialVo.setCreateTime(trainingMaterial.getCreateTime());
				materialVo.setUpdater(trainingMaterial.getUpdater());
				materialVo.setUpdateTime(trainingMaterial.getUpdateTime());
				materialVo.setSize(trainingMaterial.getSize());
				materialVo.setIsCommodity(trainingMaterial.getIsCommodity());
				materialVoList.add(materialVo);
			}
		}

		return materialVoList;
	}
	/**
	 * Returns the user's own type-1 comment state (id, stars, like), defaulting stars and like to
	 * 0. It adds the total number of type-1 rows marked liked and the linked lecturers.
	 */
	@Override
	public TrainingMaterialCommentVo selectMaterialComment(Integer materialId, Users user) {
		LambdaQueryWrapper<TrainingMaterialComment> commentWrapper=new LambdaQueryWrapper<>();
        commentWrapper.eq(TrainingMaterialComment::getMaterialId, materialId)
			.eq(TrainingMaterialComment::getUserId, user.getId())
			.eq(TrainingMaterialComment::getType, 1);
        List<TrainingMaterialComment> commentList=this.materialCommentMapper.selectList(commentWrapper);
		TrainingMaterialCommentVo comment=new TrainingMaterialCommentVo();
		comment.setMaterialId(materialId);
		comment.setUserId(user.getId());
		comment.setStars(0);
		comment.setIsLike(0);
		if (!CollectionUtils.isEmpty(commentList)) {
			// Only the first of several matching rows supplies the user's state.
			TrainingMaterialComment existingComment = commentList.get(0);
			comment.setId(existingComment.getId());
			comment.setStars(existingComment.getStars());
			comment.setIsLike(existingComment.getIsLike());
		}

		comment.setLikes(0);
		LambdaQueryWrapper<TrainingMaterialComment> likeWrapper=new LambdaQueryWrapper<>();
		likeWrapper.eq(TrainingMaterialComment::getMaterialId, materialId)
			.eq(TrainingMaterialComment::getIsLike,1)
			.eq(TrainingMaterialComment::getType,1);
		List<TrainingMaterialComment> likeList=this.materialCommentMapper.selectList(likeWrapper);
		if (!CollectionUtils.isEmpty(likeList)) {
			comment.setLikes(likeList.size());
		}

		LambdaQueryWrapper<TrainingMaterialLecturer> lecturerWrapper=new LambdaQueryWrapper<>();
		lecturerWrapper.eq(TrainingMaterialLecturer::getMaterialId,materialId)
			.eq(TrainingMaterialLecturer::getType,1);
		List<TrainingMaterialLecturer> lecturerLinks=this.materialLecturerMapper.selectList(lecturerWrapper);
		if (!CollectionUtils.isEmpty(lecturerLinks)) {
			// Lecturer ids are made distinct before the batch load, so a lecturer linked twice
			// appears once.
			List<Integer> lecturerIdList = lecturerLinks.stream().map(TrainingMaterialLecturer::getLecturerId)
				.distinct().collect(Collectors.toList());
			List<TrainingLecturer> lecList=this.lecturerMapper.selectBatchIds(lecturerIdList);
			comment.setLecturerVoList(lecList);
		}
		
		return comment;
	}
	/**
	 * Inserts when the comment has no id and updates by id otherwise.
	 */
	@Override
	public void updateMaterialComment(TrainingMaterialComment trainingMaterialComment) {
		if (trainingMaterialComment.getId() == null) {
			this.materialCommentMapper.insert(trainingMaterialComment);
		} else {
			this.materialCommentMapper.updateById(trainingMaterialComment);
		}
	}

	@Override
	public TrainingMaterial getMaterialById(Integer id) {
		return this.materialMapper.selectById(id);
	}
	/**
	 * Lists where one material is used: the mapper's rows plus one row per dbview from checkApi.
	 * Creator names are resolved, and the module codes train, job, learn and course are mapped to
	 * localized names.
	 */
	@Override
	public List<TrainingMaterialVo> selectUsingMaterial(Integer materialId, Users user) {
		Locale locale= Authenticator.getInstance().getCurrentClient().getLocale();
		List<Integer> materialIdList=Collections.singletonList(materialId);
		List<TrainingMaterialVo> usingTrainList= this.materialMapper.selectUsingMaterial(materialIdList,user.getGroupId());
		MeterialPojo meterialPojo=new MeterialPojo();
		meterialPojo.setIds(materialIdList);
		meterialPojo.setType(2);
		// Unlike the listing methods, this remote call is not wrapped in a try block here.
		BaseResult<List<MeterialDbviewVO>> dbshopViewBase=this.checkApi.getRelateDbshopView(meterialPojo);
		if (dbshopViewBase != null) {
			List<MeterialDbviewVO> dbviewVOList=dbshopViewBase.getData();
			if(!CollectionUtils.isEmpty(dbviewVOList)){
				for(MeterialDbviewVO vo:dbviewVOList){
					TrainingMaterialVo materialVo=new TrainingMaterialVo();
					String moduleName=this.messageSource.getMessage("training.material.module.name",null,locale);
					materialVo.setModulName(moduleName);
					materialVo.setTaskName(vo.getDbviewshopName());
					materialVo.setId(vo.getMaterialId());
					materialVo.setCreater(vo.getCreater());
					usingTrainList.add(materialVo);
				}
			}
		}
		if (!CollectionUtils.isEmpty(usingTrainList)) {
			List<Integer> userIdList=usingTrainList.stream().map(TrainingMaterial::getCreater).distinct().collect(Collectors.toList());
			com.teldatro.organize.common.base.BaseResult<List<SimplePojo>> simplePojoBaseList=this.userApi.getSimpleUserByIdList(userIdList);
			if (simplePojoBaseList != null) {
				String trainName=this.messageSource.getMessage("training.job.train.name",null, locale);
				String jobName=this.messageSource.getMessage("training.job.job.name",null, locale);
				String learnName=this.messageSource.getMessage("training.learn.title",null, locale);
				String courseName=this.messageSource.getMessage("training.job.course.name",null, locale);
				// Creator names are fetched once for the distinct creator ids and then matched per
				// row.
				Map<Integer,  SimplePojo> simplePojoMap=simplePojoBaseList.getData().stream().collect(Collectors.toMap( SimplePojo::getId, Function.identity()));
				for (TrainingMaterialVo vo : usingTrainList) {
					SimplePojo pojo=simplePojoMap.get(vo.getCreater());
					if (!StringUtils.isEmpty(pojo)) {
						vo.setCreateName(pojo.getName());
					}

					// dbview rows already carry a localized module name, so none of these codes
					// match them.
					if("train".equals(vo.getModulName())){
						vo.setModulName(trainName);
					}else if("job".equals(vo.getModulName())){
						vo.setModulName(jobName);
					}else if("learn".equals(vo.getModulName())){
						vo.setModulName(learnName);
					}else if("course".equals(vo.getModulName())){
						vo.setModulName(courseName);
					}
				}
			}
		}
		return usingTrainList;
	}
	/**
	 * Batch form of selectUsingMaterial that keeps only the first usage row per material id. The
	 * result therefore answers which of the materials are used at all.
	 */
	@Override
	public List<TrainingMaterialVo> selectUsingMaterialList(List<Integer> materialList, Users user) {
		Locale locale= Authenticator.getInstance().getCurrentClient().getLocale();
		List<TrainingMaterialVo> usingTrainList=new ArrayList<>();
		usingTrainList= this.materialMapper.selectUsingMaterial(materialList,user.getGroupId());
		MeterialPojo meterialPojo=new MeterialPojo();
		meterialPojo.setIds(materialList);
		meterialPojo.setType(2);
		BaseResult<List<MeterialDbviewVO>> dbshopViewBase=this.checkApi.getRelateDbshopView(meterialPojo);
		if (dbshopViewBase != null) {
			List<MeterialDbviewVO> dbviewVOList=dbshopViewBase.getData();
			if(!CollectionUtils.isEmpty(dbviewVOList)){
				for(MeterialDbviewVO vo:dbviewVOList){
					TrainingMaterialVo materialVo=new TrainingMaterialVo();
					String moduleName=this.messageSource.getMessage("training.material.module.name",null,locale);
					materialVo.setModulName(moduleName);
					materialVo.setMaterialName(vo.getMaterialName());
					materialVo.setId(vo.getMaterialId());
					materialVo.setCreater(vo.getCreater());
					usingTrainList.add(materialVo);
				}
			}
		}
		if (!CollectionUtils.isEmpty(usingTrainList)) {
			// The list under each id and the distinct id list both keep first-seen order, so
			// mapper rows are picked over dbview rows for the same id.
			Map<Integer,List<TrainingMaterialVo>> map = usingTrainList.stream().collect(Collectors.groupingBy(TrainingMaterial::getId));
			List<Integer>  materialIdList=usingTrainList.stream().map(TrainingMaterial::getId).distinct().collect(Collectors.toList());
			usingTrainList=new ArrayList<>();
			for (Integer materialId:materialIdList ) {
				TrainingMaterialVo vo=map.get(materialId).get(0);
				usingTrainList.add(vo);
			}
			List<Integer> userIdList=usingTrainList.stream().map(TrainingMaterial::getCreater).distinct().collect(Collectors.toList());
			com.teldatro.organize.common.base.BaseResult<List<SimplePojo>> simplePojoBaseList=this.userApi.getSimpleUserByIdList(userIdList);
			if (simplePojoBaseList != null) {
				String trainName=this.messageSource.getMessage("training.job.train.name",null, locale);
				String jobName=this.messageSource.getMessage("training.job.job.name",null, locale);
				String learnName=this.messageSource.getMessage("training.learn.title",null, locale);
				String courseName=this.messageSource.getMessage("training.job.course.name",null, locale);
				Map<Integer,  SimplePojo> simplePojoMap=simplePojoBaseList.getData().stream().collect(Collectors.toMap( SimplePojo::getId, Function.identity()));
				for (TrainingMaterialVo vo : usingTrainList) {
					SimplePojo pojo=simplePojoMap.get(vo.getCreater());
					if (!StringUtils.isEmpty(pojo)) {
						vo.setCreateName(pojo.getName());
					}
					if("train".equals(vo.getModulName())){
						vo.setModulName(trainName);
					}else if("job".equals(vo.getModulName())){
						vo.setModulName(jobName);
					}else if("learn".equals(vo.getModulName())){
						vo.setModulName(learnName);
					}else if("course".equals(vo.getModulName())){
						vo.setModulName(courseName);
					}
				}
			}
		}
		return usingTrainList;
	}


    /**
     * Collects the usages of one material by module: 1 trainings, 2 learn projects, 3 jobs, 4
     * courses and 5 dbviews; a null moduleType collects all five. The result is sorted newest
     * createTime first and given creator display names.
     */
    @Override
    public List<TrainingMaterialVo> getUsingMaterialList(TrainingMaterialVo trainingMaterialVo, Users user) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        List<Integer> materialIdList = Collections.singletonList(trainingMaterialVo.getId());
        List<TrainingMaterialVo> usingTrainList = Lists.newArrayList();
        if (trainingMaterialVo.getModuleType() == null || trainingMaterialVo.getModuleType().equals(1)) {
            List<TrainingMaterialVo> trainingMaterialVoList = this.materialMapper.selectUsingMaterialByTrain(materialIdList, user.getGroupId());
            if (!CollectionUtils.isEmpty(trainingMaterialVoList)) {
                String trainName = messageSource.getMessage("training.job.train.name", null, locale);
                for (TrainingMaterialVo vo : trainingMaterialVoList) {
                    vo.setModulName(trainName);
                    usingTrainList.add(vo);
                }
            }
        }
        if (trainingMaterialVo.getModuleType() == null || trainingMaterialVo.getModuleType().equals(2)) {
            List<TrainingMaterialVo> trainingMaterialVoList = this.materialMapper.selectUsingMaterialByLearn(materialIdList, user.getGroupId());
            if (!CollectionUtils.isEmpty(trainingMaterialVoList)) {
                String learnName = messageSource.getMessage("training.learn.title", null, locale);
                for (TrainingMaterialVo vo : trainingMaterialVoList) {
                    vo.setModulName(learnName);
                    usingTrainList.add(vo);
                }
            }
        }
        if (trainingMaterialVo.getModuleType() == null || trainingMaterialVo.getModuleType().equals(3)) {
            List<TrainingMaterialVo> trainingMaterialVoList = this.materialMapper.selectUsingMaterialByJob(materialIdList, user.getGroupId());
            if (!CollectionUtils.isEmpty(trainingMaterialVoList)) {
                String jobName = messageSource.getMessage("training.job.job.name", null, locale);
                for (TrainingMaterialVo vo : trainingMaterialVoList) {
                    vo.setModulName(jobName);
                    usingTrainList.add(vo);
                }
            }
        }
        if (trainingMaterialVo.getModuleType() == null || trainingMaterialVo.getModuleType().equals(4)) {
            List<TrainingMaterialVo> trainingMaterialVoList = this.materialMapper.selectUsingMaterialByCourse(materialIdList, user.getGroupId());
            if (!CollectionUtils.isEmpty(trainingMaterialVoList)) {
                String courseName = messageSource.getMessage("training.job.course.name", null, locale);
                for (TrainingMaterialVo vo : trainingMaterialVoList) {
                    vo.setModulName(courseName);
                    usingTrainList.add(vo);
                }
            }

        }
        if (trainingMaterialVo.getModuleType() == null || trainingMaterialVo.getModuleType().equals(5)) {
            MeterialPojo meterialPojo = new MeterialPojo();
            meterialPojo.setIds(materialIdList);
            meterialPojo.setType(2);
            BaseResult<List<MeterialDbviewVO>> shopViewBase = checkApi.getRelateDbshopView(meterialPojo);
            if (shopViewBase != null && !CollectionUtils.isEmpty(shopViewBase.getData())) {
                String moduleName = messageSource.getMessage("training.material.module.name", null, locale);
                List<MeterialDbviewVO> viewVOList = shopViewBase.getData();
                if (!CollectionUtils.isEmpty(viewVOList)) {
                    for (MeterialDbviewVO vo : viewVOList) {
                        TrainingMaterialVo materialVo = new TrainingMaterialVo();
                        materialVo.setModulName(moduleName);
                        materialVo.setMaterialName(vo.getMaterialName());
                        materialVo.setTaskName(vo.getDbviewshopName());
                        materialVo.setId(vo.getMaterialId());
                        materialVo.setCreater(vo.getCreater());
                        materialVo.setCreateTime(vo.getCreateTime());
                        usingTrainList.add(materialVo);
                    }
                }

            }

        }
        // 业务集合排序
        if (!CollectionUtils.isEmpty(usingTrainList)) {
            // Sorting reads createTime on every row, newest first.
            usingTrainList = usingTrainList.stream().sorted(Comparator.comparing(TrainingMaterial::getCreateTime).reversed()).collect(Collectors.toList());
            List<Integer> userIdList=  usingTrainList.stream().map(TrainingMaterial::getCreater).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIdList);
            for (TrainingMaterialVo vo : usingTrainList){
                UsersPojo usersPojo = userMap.get(vo.getCreater());
                if (!ObjectUtils.isEmpty(usersPojo)){
                    vo.setCreateName(usersPojo.getShowName());
                }
            }
        }

        return usingTrainList;
    }

    /**
     * Global title search. It covers trainings, matched by title, chapter name, chapter attachment
     * or training attachment, and materials matched by name. It returns a map with trainingList
     * and materialList, each reduced to what the user may read.
     */
    @Override
    public Map selectAllSearch(Integer enterpriseId, String title, Users user) {
        ClientInfo clientInfo = Authenticator.getInstance().getCurrentClient();
        //客户端平台+版本
        String version  = "";
        String clientName = "";
        if(!StringUtils.isEmpty(clientInfo)){
            if(!StringUtils.isEmpty(clientInfo.getVersion())){
                // The client version is the part before the first '_', for example "4.47.02_x"
                // gives "4.47.02".
                String[] vers = clientInfo.getVersion().trim().split("_");
                version = vers[0];
            }
            if(!StringUtils.isEmpty(clientInfo.getClient())){
                clientName = clientInfo.getClient().trim();
            }
        }

        Map map = new HashMap();

        //培训名称根据标题模糊搜索
        LambdaQueryWrapper<Training> wrapper1 = new LambdaQueryWrapper<>();
        // Trainings must have status 2, must not be deleted, and must have projectShow 5 or null;
        // a null enterpriseId skips the enterprise filter. The title match ignores case and wraps
        // the text in % on both sides.
        wrapper1.eq(!StringUtils.isEmpty(enterpriseId), Training::getEnterpriseId, enterpriseId)
                .eq(Training::getStatus, 2)
                .eq(Training::getIsDel, 0)
                .and(query -> query.eq(Training::getProjectShow, 5)
                        .or().isNull(Training::getProjectShow))
                .apply("upper(title) like upper({0})", "%" + title + "%")
                .last("ORDER BY id DESC");
        List<Training> trainingList = trainingMapper.selectList(wrapper1);

        List<Integer> trainingIdSearch = trainingList.stream().map(Training::getId).distinct().collect(Collectors.toList());

        //搜索出ID和名字的父级
        List<TrainingsVo> trainingVoList = new ArrayList<>();

        //存放搜索到的培训子集的ID和name  Key存放父级Id Value存放子集
        Map<Integer, List<TrainingChapter>> searchTrainingChapterHashMap = new HashMap<>();
        //培训名名称不为空才执行
        if (!StringUtils.isEmpty(title)) {
            //培训子集根据标题模糊搜索
            LambdaQueryWrapper<TrainingChapter> trainingChapterLambdaQueryWrapper = new LambdaQueryWrapper<>();
            trainingChapterLambdaQueryWrapper
                    .select(TrainingChapter::getTrainingId,
                            TrainingChapter::getName)
                    .isNotNull(TrainingChapter::getTrainingId)
                    .eq(TrainingChapter::getIsDel, 0)
                    .apply("upper(name) like upper({0})", "%" + title + "%");
            List<TrainingChapter> trainingChapterList = trainingChapterMapper.selectList(trainingChapterLambdaQueryWrapper);

            if (!CollectionUtils.isEmpty(trainingChapterList)) {
                searchTrainingChapterHashMap = trainingChapterList.stream().collect(Collectors.groupingBy(TrainingChapter::getTrainingId));
            }
        }

        //存放搜索到的培训子集的附件的ID和name  Key存放父级trainingId Value存放子集name
        Map<Integer, List<String>> searchTrainingChapterAttachHashMap = new HashMap<>();
        //存放搜索到的培训附件  Key存放父级trainingId Value存放附件
        Map<Integer, List<TrainingAttach>> searchTrainingAttachHashMap = new HashMap<>();
        //附件名称不为空才执行
        if (!StringUtils.isEmpty(title)) {
            //培训子集的附件根据标题模糊搜索
            List<SelectTrainingAttachVo> selectTrainingAttachVoList = trainingMapper.selectTrainingAttach(title);
            if (!CollectionUtils.isEmpty(selectTrainingAttachVoList)) {
                // When several attachments share a training id, the merge function concatenates
                // their file names into one list.
                searchTrainingChapterAttachHashMap =selectTrainingAttachVoList.stream().collect(
                        Collectors.toMap(SelectTrainingAttachVo::getTrainingId,
                                e -> new ArrayList<>(Arrays.asList(e.getFileName())),
                                (oldList, newList) -> {
                                    oldList.addAll(newList);
                                    return oldList;
                                }));
            }

            //培训附件根据标题模糊搜索
            LambdaQueryWrapper<TrainingAttach> trainingAttachWrapper = new LambdaQueryWrapper<>();
            trainingAttachWrapper
                    .select(TrainingAttach::getName,TrainingAttach::getTrainingId)
                    .apply("upper(name) like upper({0})", "%" + title + "%");
            List<TrainingAttach> trainingAttachList = trainingAttachMapper.selectList(trainingAttachWrapper);
            if (!CollectionUtils.isEmpty(trainingAttachList)) {
                searchTrainingAttachHashMap =
                        trainingAttachList.stream()
                                .collect(Collectors.groupingBy(TrainingAttach::getTrainingId));
            }

        }


        //存放匹配到的所有培训
        Set<Integer> trainingIdSet = searchTrainingChapterAttachHashMap.keySet();//父级id集合
        Set<Integer> trainingIdSet2 = searchTrainingChapterHashMap.keySet();//父级id集合
        Set<Integer> trainingIdSet3 = searchTrainingAttachHashMap.keySet();//父级id集合
        // Union of training ids matched through chapters and attachments. Those trainings are then
        // loaded with the same status, delete and visibility filters as the title query.
        HashSet<Integer> trainingIdSet4 = new HashSet<>(trainingIdSet);
        trainingIdSet4.addAll(trainingIdSet2);
        trainingIdSet4.addAll(trainingIdSet3);

        if (!trainingIdSet4.isEmpty()) {
            LambdaQueryWrapper<Training> trainingLambdaQueryWrapper = new LambdaQueryWrapper<>();
            trainingLambdaQueryWrapper.in(Training::getId, trainingIdSet4);
            trainingLambdaQueryWrapper.eq(!StringUtils.isEmpty(enterpriseId), Training::getEnterpriseId, enterpriseId)
                    .eq(Training::getStatus, 2)
                    .eq(Training::getIsDel, 0)
                    .and(query -> query.eq(Training::getProjectShow, 5)
                            .or().isNull(Training::getProjectShow))
            ;

            List<Training> trainingList2 = trainingMapper.selectList(trainingLambdaQueryWrapper);
            if (!(Objects.isNull(trainingList2) || trainingList2.isEmpty())) {
                trainingList.addAll(trainingList2);
            }
        }

        //去除重复项
        trainingList = trainingList.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(
                //这个方法是对list中的培训根据id进行排序,然后在创建TreeSet集合,
                // 原因是数据结构的特性(无序不重复),所以会去除重复id
                () -> new TreeSet<>(Comparator.comparing(Training::getId))), ArrayList::new));

        if (!CollectionUtils.isEmpty(trainingList)) {
            //通过trainingIds 找到 trainingAndMaterial
            List<Integer> trainingIds = trainingList.stream().map(Training::getId).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingAndMaterial>  wrapper5 = new LambdaQueryWrapper<>();
            wrapper5.in(TrainingAndMaterial::getTrainingId,trainingIds)
                    .isNotNull(TrainingAndMaterial::getMaterialId);
            List<TrainingAndMaterial> andMaterialList = andMaterialMapper.selectList(wrapper5);
            Map<Integer,List<TrainingAndMaterial>> map1 = new HashMap<>();
            if (!CollectionUtils.isEmpty(andMaterialList)) {
                map1 =andMaterialList.stream()
                        .collect(Collectors.groupingBy(TrainingAndMaterial::getTrainingId));
            }
            LambdaQueryWrapper<TrainingUserLook> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.in(TrainingUserLook::getTrainingId,trainingIds);
            userLookMapper.selectList(wrapper3);
            //全局权限
            boolean global = materialPermissionFacade.validGlobal(user, 1);
            Set<Integer> validResourceIdSet = Collections.emptySet();
            Map<Integer, Integer> trainIdResourceIdMap = Collections.emptyMap();
            // Non-global users keep only trainings whose resource id is readable; a training with
            // no resource maps to null and is skipped.
            if (!global) {
                List<Integer> resourceIdList = resourceService.getIdListByTrainIdList(trainingIds);
                validResourceIdSet = materialPermissionFacade.getValidResourceIdSet(user, 1, resourceIdList);
                trainIdResourceIdMap = resourceService.getTrainIdResourceIdMap(trainingIds);
            }
            for (Training training : trainingList) {
                // 通过资源ID进行过滤
                if (!global) {
                    Integer resourceId = trainIdResourceIdMap.get(training.getId());
                    if (!validResourceIdSet.contains(resourceId)) {
                        continue;
                    }
                }
                TrainingsVo vo = new TrainingsVo();
                BeanUtils.copyProperties(training,vo);
                // trainingNameSearch shows whether the title itself matched, as opposed to a
                // chapter or an attachment.
                vo.setTrainingNameSearch(trainingIdSearch.contains(training.getId()));
                //chapterName为当前搜索成功的子集名字
                //培训子集根据标题模糊搜索
                if (searchTrainingChapterHashMap.containsKey(training.getId())) {
                    vo.setTrainingChapterSearch(searchTrainingChapterHashMap.get(training.getId()).stream().map(TrainingChapter::getName).collect(Collectors.toList()));
                } else {
                    vo.setTrainingChapterSearch(new ArrayList<>());
                }

                // chapterAttachName为当前搜索成功的子集下的附件的集合
                if (searchTrainingChapterAttachHashMap.containsKey(training.getId())||searchTrainingAttachHashMap.containsKey(training.getId())) {
                    ArrayList<String> list = new ArrayList<>();
                    if (searchTrainingChapterAttachHashMap.containsKey(training.getId())){
                        list.addAll(searchTrainingChapterAttachHashMap.get(training.getId()));
                    }
                    if (searchTrainingAttachHashMap.containsKey(training.getId())){
                        list.addAll(searchTrainingAttachHashMap.get(training.getId()).stream().map(TrainingAttach::getName).collect(Collectors.toList()));
                    }
                    vo.setTrainingChapterAttachSearch(list);
                } else {
                    vo.setTrainingChapterAttachSearch(new ArrayList<>());
                }

                List<TrainingAndMaterial> andMaterials = map1.get(vo.getId());
                vo.setMaterialCount(CollectionUtils.isEmpty(andMaterials)?0:andMaterials.size());
                // studyCount is filled from the training's viewCount.
                vo.setStudyCount(vo.getViewCount());
                trainingVoList.add(vo);
            }
        }

        if (!CollectionUtils.isEmpty(trainingVoList)) {
            for (Training training : trainingVoList) {
                if (!StringUtils.isEmpty(training.getPath())) {
                    // Relative cover paths become full URLs; values already starting with http are
                    // kept.
                    if (!training.getPath().startsWith("http")) {
                        training.setPath(ImageUtil.makePicUrlNew(training.getPath()));
                    }
                }
            }
        }
        map.put("trainingList", trainingVoList);
        //素材名称根据标题模糊搜索
        LambdaQueryWrapper<TrainingMaterial> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(!StringUtils.isEmpty(enterpriseId), TrainingMaterial::getEnterpriseId, enterpriseId)
                .like(TrainingMaterial::getMaterialName, title);
        // Commodity materials are hidden from non-h5 clients whose version sorts before "4.48.01".
        // String.compareTo is lexicographic, so for example "4.9.00" compares greater.
        if (!("h5".equalsIgnoreCase(clientName))&&version.compareTo("4.48.01")<0) {
            wrapper2.ne(TrainingMaterial::getIsCommodity,1);
        }
        wrapper2.eq(TrainingMaterial::getIsDel, 0)
                .eq(TrainingMaterial::getIsUsing, 1)
                .eq(TrainingMaterial::getIsShow,1)
                .orderByDesc(TrainingMaterial::getId);
        List<TrainingMaterial> materialList = materialMapper.selectList(wrapper2);
        //添加分类权限
        if (!commonRemoteService.isSuper(user.getId()) && !CollectionUtils.isEmpty(materialList)) {
            //获取所有素材分类权限
            Set<Integer> validMaterialTypeIdSet = materialTypePermissionService.getValidMaterialTypeIdSet(user, 1);
            // Non-super users keep only materials in readable categories; with no readable
            // category the list becomes empty.
            if (!CollectionUtils.isEmpty(validMaterialTypeIdSet)) {
                List<TrainingMaterial> delMaterialList = new ArrayList<>();
                for (TrainingMaterial trainingMaterial : materialList) {
                    if (!validMaterialTypeIdSet.contains(trainingMaterial.getMaterialTypeId())) {
                        delMaterialList.add(trainingMaterial);
                    }
                }
                materialList.removeAll(delMaterialList);
            } else {
                materialList = new ArrayList<>();
            }
        }
        map.put("materialList", materialList);
        return map;
    }


    /**
     * Training half of selectAllSearch with in-memory paging. Permission filtering happens before
     * paging. Match details and material counts are filled only for the rows on the requested
     * page.
     */
    @Override
    public Page<TrainingsVo> selectAllSearchByTrainingByPage(Page<TrainingsVo> page, Integer enterpriseId, String title, Users user) {
        LambdaQueryWrapper<Training> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(!StringUtils.isEmpty(enterpriseId), Training::getEnterpriseId, enterpriseId)
                .eq(Training::getStatus, 2).eq(Training::getIsDel, 0)
                .and(wq -> wq.eq(Training::getProjectShow, 5).or().isNull(Training::getProjectShow));
        wrapper1.apply("upper(title) like upper({0})", "%" + title + "%").orderByDesc(Training::getId);
        List<Training> trainingList = trainingMapper.selectList(wrapper1);
        List<Integer> trainingIdSearch = trainingList.stream().map(Training::getId).distinct().collect(Collectors.toList());

        Map<Integer, List<TrainingChapter>> searchTrainingChapterHashMap = new HashMap<>();
        if (!StringUtils.isEmpty(title)) {
            LambdaQueryWrapper<TrainingChapter> trainingChapterLambdaQueryWrapper = new LambdaQueryWrapper<>();
            trainingChapterLambdaQueryWrapper.select(TrainingChapter::getTrainingId, TrainingChapter::getName)
                    .isNotNull(TrainingChapter::getTrainingId)
                    .eq(TrainingChapter::getIsDel, 0);
            trainingChapterLambdaQueryWrapper.apply("upper(name) like upper({0})", "%" + title + "%");
            List<TrainingChapter> trainingChapterList = trainingChapterMapper.selectList(trainingChapterLambdaQueryWrapper);
            if (!CollectionUtils.isEmpty(trainingChapterList)) {
                searchTrainingChapterHashMap = trainingChapterList.stream().collect(Collectors.groupingBy(TrainingChapter::getTrainingId));
            }
        }

        Map<Integer, List<String>> searchTrainingChapterAttachHashMap = new HashMap<>();
        Map<Integer, List<TrainingAttach>> searchTrainingAttachHashMap = new HashMap<>();
        if (!StringUtils.isEmpty(title)) {
            // 按名称模糊搜索培训下的章节附件
            List<SelectTrainingAttachVo> selectTrainingAttachVoList = trainingMapper.selectTrainingAttach(title);
            if (!CollectionUtils.isEmpty(selectTrainingAttachVoList)) {
                searchTrainingChapterAttachHashMap = selectTrainingAttachVoList.stream().collect(Collectors.toMap(SelectTrainingAttachVo::getTrainingId,
                        e -> new ArrayList<String>(Arrays.asList(e.getFileName())), (oldList,
                                                                                    newList) -> {
                            oldList.addAll(newList);
                            return oldList;
                        }));
            }
            // 按名称模糊搜索培训附件
            LambdaQueryWrapper<TrainingAttach> trainingAttachWrapper = new LambdaQueryWrapper<>();
            trainingAttachWrapper.select(TrainingAttach::getName, TrainingAttach::getTrainingId);
            trainingAttachWrapper.apply("upper(name) like upper({0})", "%" + title + "%");
            List<TrainingAttach> trainingAttachList = trainingAttachMapper.selectList(trainingAttachWrapper);
            if (!CollectionUtils.isEmpty(trainingAttachList)) {
                searchTrainingAttachHashMap = trainingAttachList.stream().collect(Collectors.groupingBy(TrainingAttach::getTrainingId));
            }
        }
        Set<Integer> trainingIdSet = searchTrainingChapterAttachHashMap.keySet();
        Set<Integer> trainingIdSet2 = searchTrainingChapterHashMap.keySet();
        Set<Integer> trainingIdSet3 = searchTrainingAttachHashMap.keySet();

        HashSet<Integer> trainingIdSet4 = new HashSet<>(trainingIdSet);
        trainingIdSet4.addAll(trainingIdSet2);
        trainingIdSet4.addAll(trainingIdSet3);
        if (!trainingIdSet4.isEmpty()) {
            LambdaQueryWrapper<Training> trainingLambdaQueryWrapper = new LambdaQueryWrapper<>();
            trainingLambdaQueryWrapper.in(Training::getId, trainingIdSet4);
            trainingLambdaQueryWrapper.eq(!StringUtils.isEmpty(enterpriseId), Training::getEnterpriseId, enterpriseId)
                    .eq(Training::getStatus, 2).eq(Training::getIsDel, 0)
                    .and(wq -> wq.eq(Training::getProjectShow, 5).or().isNull(Training::getProjectShow));
            List<Training> trainingList2 = trainingMapper.selectList(trainingLambdaQueryWrapper);
            if (!Objects.isNull(trainingList2) && !trainingList2.isEmpty()) {
                trainingList.addAll(trainingList2);
            }
        }
        // The TreeSet keyed by id removes duplicates and orders the list by ascending id before
        // paging.
        trainingList = trainingList.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(Training::getId))), ArrayList::new));

        if (!CollectionUtils.isEmpty(trainingList)) {
            //二次校验课程是否可见
            List<TrainingsVo> trainingVoList = new ArrayList<>();

            boolean owner = materialPermissionFacade.validGlobal(user, 1);
            Set<Integer> validResourceIdSet = Collections.emptySet();
            Map<Integer, Integer> trainIdResourceIdMap = Collections.emptyMap();
            if (!owner) {
                List<Integer> allTrainingIds = trainingList.stream().map(Training::getId).distinct().collect(Collectors.toList());
                List<Integer> resourceIdList = resourceService.getIdListByTrainIdList(allTrainingIds);
                validResourceIdSet = materialPermissionFacade.getValidResourceIdSet(user, 1, resourceIdList);
                trainIdResourceIdMap = resourceService.getTrainIdResourceIdMap(allTrainingIds);
            }

            for (Training training : trainingList) {
                if (!owner) {
                    Integer resourceId = trainIdResourceIdMap.get(training.getId());
                    if (!validResourceIdSet.contains(resourceId)) {
                        continue;
                    }
                }
                TrainingsVo vo = new TrainingsVo();
                BeanUtils.copyProperties(training, vo);
                trainingVoList.add(vo);
            }

            //手动分页
            page = ListUtil.myPage(trainingVoList, page.getPageNumber(), page.getPageSize());
            trainingVoList = page.getContent();
            if (!CollectionUtils.isEmpty(trainingVoList)) {
                // Material links are counted only for the trainings on this page.
                List<Integer> trainingIds = trainingVoList.stream().map(Training::getId).distinct().collect(Collectors.toList());

                LambdaQueryWrapper<TrainingAndMaterial> wrapper5 = new LambdaQueryWrapper<>();
                wrapper5.in(TrainingAndMaterial::getTrainingId, trainingIds)
                        .isNotNull(TrainingAndMaterial::getMaterialId);
                List<TrainingAndMaterial> andMaterialList = andMaterialMapper.selectList(wrapper5);

                Map<Integer, List<TrainingAndMaterial>> map1 = new HashMap<>();
                if (!CollectionUtils.isEmpty(andMaterialList)) {
                    map1 = andMaterialList.stream().collect(Collectors.groupingBy(TrainingAndMaterial::getTrainingId));
                }

                for (TrainingsVo vo : trainingVoList) {
                    if (trainingIdSearch.contains(vo.getId())) {
                        vo.setTrainingNameSearch(true);
                    } else {
                        vo.setTrainingNameSearch(false);
                    }

                    if (searchTrainingChapterHashMap.containsKey(vo.getId())) {
                        vo.setTrainingChapterSearch(searchTrainingChapterHashMap.get(vo.getId()).stream().map(TrainingChapter::getName).collect(Collectors.toList()));
                    } else {
                        vo.setTrainingChapterSearch(new ArrayList<>());
                    }

                    if (searchTrainingChapterAttachHashMap.containsKey(vo.getId()) || searchTrainingAttachHashMap.containsKey(vo.getId())) {
                        ArrayList<String> list = new ArrayList<>();
                        if (searchTrainingChapterAttachHashMap.containsKey(vo.getId())) {
                            list.addAll(searchTrainingChapterAttachHashMap.get(vo.getId()));
                        }
                        if (searchTrainingAttachHashMap.containsKey(vo.getId())) {
                            list.addAll(searchTrainingAttachHashMap.get(vo.getId()).stream().map(TrainingAttach::getName).collect(Collectors.toList()));
                        }
                        vo.setTrainingChapterAttachSearch(list);
                    } else {
                        vo.setTrainingChapterAttachSearch(new ArrayList<>());
                    }

                    List<TrainingAndMaterial> andMaterials = map1.get(vo.getId());
                    vo.setMaterialCount(CollectionUtils.isEmpty(andMaterials) ? 0 : andMaterials.size());
                    vo.setStudyCount(vo.getViewCount());
                }
                page.setContent(trainingVoList);
            }
        }
        return page;
    }

    /**
     * Pages materials matching the title. Non-global users are limited to readable categories and
     * get the page back unchanged when they have none.
     */
    @Override
    public Page<TrainingMaterial> selectAllSearchByMaterialByPage(Page<TrainingMaterial> page, Integer enterpriseId, String title, Users user) {
        List<TrainingMaterial> materialList = new ArrayList<>();

        boolean global = materialPermissionFacade.validGlobal(user, 1);
        if (!global) {
            Set<Integer> validMaterialTypeIdSet = materialTypePermissionService.getValidMaterialTypeIdSet(user, 1);
            if (CollectionUtils.isEmpty(validMaterialTypeIdSet)) {
                return page;
            }

            materialList = materialMapper.selectMaterialsByPage(page, enterpriseId, Lists.newArrayList(validMaterialTypeIdSet), title);
        } else {
            materialList = materialMapper.selectMaterialsByPage(page, enterpriseId, null, title);
        }

        page.setContent(materialList);
        return page;
    }

    /**
     * Updates the material, then copies its name into every table that stores a copy. These are
     * chapter attachments that are not deleted, training attachments, videos, task schedules and
     * their project tasks, and job and course stage tasks of task type 5.
     */
    @Override
    public void saveMaterialName(TrainingMaterial material, Users user) {
        material.setUpdater(user.getId());
        material.setUpdateTime(new Date());
        // updateById writes the entity's non-null fields, so a caller may send only the id and the
        // new name.
        materialMapper.updateById(material);

        LambdaUpdateWrapper<TrainingChapterAttach> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.eq(TrainingChapterAttach::getMaterialId, material.getId())
                .eq(TrainingChapterAttach::getIsDel, 0);
        // Entity-based updates here set only the name column, because every other field of the
        // fresh entity is null.
        TrainingChapterAttach chapterAttach = new TrainingChapterAttach();
        chapterAttach.setFileName(material.getMaterialName());
        chapterAttachMapper.update(chapterAttach, wrapper1);

        LambdaUpdateWrapper<TrainingAttach> wrapper6 = new LambdaUpdateWrapper<>();
        wrapper6.eq(TrainingAttach::getMaterialId, material.getId());
        TrainingAttach attach = new TrainingAttach();
        attach.setName(material.getMaterialName());
        attachMapper.update(attach, wrapper6);

        LambdaUpdateWrapper<TrainingVideo> wrapper7 = new LambdaUpdateWrapper<>();
        wrapper7.eq(TrainingVideo::getMaterialId, material.getId());
        TrainingVideo video = new TrainingVideo();
        video.setFileName(material.getMaterialName());
        videoMapper.update(video, wrapper7);

        LambdaQueryWrapper<TrainingTaskSchedule> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingTaskSchedule::getMaterialId, material.getId());
        List<TrainingTaskSchedule> scheduleList = taskScheduleMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(scheduleList)) {

            LambdaUpdateWrapper<TrainingTaskSchedule> wrapper8 = new LambdaUpdateWrapper<>();
            wrapper8.eq(TrainingTaskSchedule::getMaterialId, material.getId());
            TrainingTaskSchedule schedule = new TrainingTaskSchedule();
            schedule.setTaskName(material.getMaterialName());
            taskScheduleMapper.update(schedule, wrapper8);

            // Project tasks are reached through the distinct taskId values of the matched
            // schedules.
            List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getTaskId).distinct().collect(Collectors.toList());
            LambdaUpdateWrapper<TrainingProjectTask> wrapper3 = new LambdaUpdateWrapper<>();
            wrapper3.in(TrainingProjectTask::getId, scheduleIds);
            TrainingProjectTask projectTask = new TrainingProjectTask();
            projectTask.setTaskName(material.getMaterialName());
            projectTaskMapper.update(projectTask, wrapper3);
        }

        LambdaUpdateWrapper<TrainingJobStageTask> wrapper4 = new LambdaUpdateWrapper<>();
        wrapper4.eq(TrainingJobStageTask::getMaterialId, material.getId())
                .eq(TrainingJobStageTask::getTaskType, 5);
        TrainingJobStageTask jobStageTask = new TrainingJobStageTask();
        jobStageTask.setTaskName(material.getMaterialName());
        jobStageTaskMapper.update(jobStageTask, wrapper4);

        LambdaUpdateWrapper<TrainingCourseStageTask> wrapper5 = new LambdaUpdateWrapper<>();
        wrapper5.eq(TrainingCourseStageTask::getMaterialId, material.getId())
                .eq(TrainingCourseStageTask::getTaskType, 5);
        TrainingCourseStageTask courseStageTask = new TrainingCourseStageTask();
        courseStageTask.setTaskName(material.getMaterialName());
        courseStageTaskMapper.update(courseStageTask, wrapper5);
    }


    /**
     * Re-reads the material and submits it for compression only when it is a video (isVideo 1)
     * with a path and a size, and one of three cases holds: size divided by a positive duration,
     * rounded half-up, is at least 393216; duration is null and size is at least 20971520; or
     * isFormat is 0. For example, size 7864320 over duration 10 gives 786432, which qualifies,
     * while a duration of 0 qualifies only through isFormat 0.
     */
    @Override
    public void saveMaterialCompression(TrainingMaterial material, Users user) {
        // The argument is used only for its id; every tested field comes from the database row.
        material = materialMapper.selectById(material.getId());
        if (!ObjectUtils.isEmpty(material)
                && !StringUtils.isEmpty(material.getMaterialPath())
                && !StringUtils.isEmpty(material.getIsVideo())
                && material.getIsVideo() == 1
                && !StringUtils.isEmpty(material.getSize()) && ((!StringUtils.isEmpty(material.getDuration()) && material.getDuration().compareTo(0) > 0
                && new BigDecimal(material.getSize()).divide(new BigDecimal(material.getDuration()), 0, BigDecimal.ROUND_HALF_UP).compareTo(new BigDecimal(393216)) >= 0)
                || (StringUtils.isEmpty(material.getDuration()) && material.getSize().compareTo(20971520L) >= 0) || (material.getIsFormat() != null && material.getIsFormat() == 0))
        ) {
            VideoCompressionsUtil.videoCompression(material.getMaterialPath(),
                    material.getId(), videoCompressionUrl, token, material.getMaterialName(), callbackUrl, user.getGroupId());
        }
    }


    /**
     * Reorders sibling categories by rewriting sort values, with the first id taken as the dragged
     * category. With two or more ids, the second is the drop target: the dragged row takes the
     * target's sort and every sibling between the two positions shifts by one. With one id, isTop
     * or moveType chooses the target as the first row of an ordered sibling query.
     */
    @Override
    public String updateMaterialSortByDrag(Users user, TrainingMaterialTypeVo trainingMaterialTypeVo) {
        Date now = new Date();
        if (!CollectionUtils.isEmpty(trainingMaterialTypeVo.getTrainingMaterialTypeList())) {
            List<Integer> trainingMaterialTypeIds = trainingMaterialTypeVo.getTrainingMaterialTypeList().stream().map(trainingMaterialType ->
                    trainingMaterialType.getId()).filter(id -> null != id).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(trainingMaterialTypeIds)) {
                Integer showOrder = trainingMaterialTypeVo.getShowOrder() != null ? trainingMaterialTypeVo.getShowOrder() : 1;
                Integer materialTypeLevel = trainingMaterialTypeVo.getMaterialTypeLevel();
                Integer moduleType = trainingMaterialTypeVo.getModuleType();
                Integer sourceId = trainingMaterialTypeVo.getSourceId();
                //当前拖动分类的id
                Integer handleTypeId = trainingMaterialTypeIds.get(0);
                TrainingMaterialType handleType = materialTypeMapper.selectById(handleTypeId);
                // The level is taken from the stored row, replacing any level sent in the request.
                materialTypeLevel = handleType.getMaterialTypeLevel();
                //拖动
                if (trainingMaterialTypeIds.size() > 1) {
                    //moveType, 1表示向上移动，2表示向下移动
                    Integer moveType = trainingMaterialTypeVo.getMoveType() != null ? trainingMaterialTypeVo.getMoveType() : 1;
                    //当前的sort值
                    Integer sort1 = handleType.getSort();
                    //移动到指定id的sort值
                    TrainingMaterialType trainingMaterialType2 = materialTypeMapper.selectById(trainingMaterialTypeIds.get(1));
                    //判断是否为同一个父级分类，限制跨父级分类移动顺序（暂不支持）
                    if (!trainingMaterialType2.getMaterialTypeLevel().equals(materialTypeLevel)) {
                        // Refuses a target at a different level, so only rows at the same level
                        // are reordered.
                        return JsonResult.error("\u65e0\u6cd5\u8de8\u7236\u7ea7\u5206\u7c7b\u79fb\u52a8\u987a\u5e8f", null);
                    }
                    Integer sort2 = trainingMaterialType2.getSort();
                    LambdaUpdateWrapper<TrainingMaterialType> wrapper1 = new LambdaUpdateWrapper<>();
                    // The dragged row first takes the target's sort; the range update below leaves
                    // it out by id.
                    wrapper1.set(TrainingMaterialType::getSort, sort2)
                            .set(TrainingMaterialType::getUpdater, user.getId())
                            .set(TrainingMaterialType::getUpdateTime, now);
                    wrapper1.eq(TrainingMaterialType::getId, handleType.getId());
                    materialTypeMapper.update(null, wrapper1);
                    //需要修改的分类数据
                    LambdaUpdateWrapper<TrainingMaterialType> wrapper2 = new LambdaUpdateWrapper<>();
                    wrapper2.set(TrainingMaterialType::getUpdater, user.getId())
                            .set(TrainingMaterialType::getUpdateTime, now);
                    //向上移动
                    if (moveType == 1) {
                        //顺序优先
                        if (showOrder == 1) {
                            // Ascending display moving up: rows from the target's sort up to the
                            // old sort shift by +1. For example, with sorts 1 to 5, dragging 4
                            // onto 2 makes row 4 become 2 and rows 2 and 3 become 3 and 4.
                            wrapper2.setSql(" sort = sort + 1")
                                    .le(TrainingMaterialType::getSort, sort1)
                                    .ge(TrainingMaterialType::getSort, sort2);
                        } else {
                            // Descending display moving up: rows between the old and the target
                            // sort shift by −1.
                            wrapper2.setSql(" sort = sort - 1")
                                    .le(TrainingMaterialType::getSort, sort2)
                                    .ge(TrainingMaterialType::getSort, sort1);
                        }
                    } else {
                        //向下移动
                        if (showOrder == 1) {
                            // Ascending display moving down: rows from the old sort up to the
                            // target sort shift by −1, so dragging 2 onto 4 turns 3 and 4 into 2
                            // and 3.
                            wrapper2.setSql(" sort = sort - 1")
                                    .ge(TrainingMaterialType::getSort, sort1)
                                    .le(TrainingMaterialType::getSort, sort2);
                        } else {
                            wrapper2.setSql(" sort = sort + 1")
                                    .ge(TrainingMaterialType::getSort, sort2)
                                    .le(TrainingMaterialType::getSort, sort1);
                        }
                    }
                    // The shift covers the same module and level, the same parent when sourceId is
                    // sent, and the enterprise: the user's, else the dragged row's, else public.
                    wrapper2.eq(TrainingMaterialType::getModuleType, moduleType)
                            .eq(TrainingMaterialType::getMaterialTypeLevel, materialTypeLevel)
                            .ne(TrainingMaterialType::getId, handleType.getId())
                            .eq(sourceId != null, TrainingMaterialType::getSourceId, sourceId);
                    if (user.getGroupId() != null) {
                        wrapper2.eq(TrainingMaterialType::getEnterpriseId, user.getGroupId());
                    } else {
                        if (handleType.getEnterpriseId() != null) {
                            wrapper2.eq(TrainingMaterialType::getEnterpriseId, handleType.getEnterpriseId());
                        } else {
                            wrapper2.isNull(TrainingMaterialType::getEnterpriseId);
                        }
                    }
                    materialTypeMapper.update(null, wrapper2);
                } else {
                    //置顶
                    Integer isTop = trainingMaterialTypeVo.getIsTop();
                    //moveType, 1表示向上移动，2表示向下移动
                    Integer moveType = trainingMaterialTypeVo.getMoveType();
                    Integer sort1 = handleType.getSort();
                    LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
                    wrapper1.eq(TrainingMaterialType::getModuleType, moduleType)
                            .eq(TrainingMaterialType::getMaterialTypeLevel, materialTypeLevel)
                            .eq(sourceId != null, TrainingMaterialType::getSourceId, sourceId);
                    if (user.getGroupId() != null) {
                        wrapper1.eq(TrainingMaterialType::getEnterpriseId, user.getGroupId());
                    } else {
                        wrapper1.isNull(TrainingMaterialType::getEnterpriseId);
                    }
                    // isTop 1 picks the first sibling in display order as target. moveType 2
                    // without isTop picks the nearest sibling after the dragged row, and moveType
                    // 1 the nearest one before it.
                    if ((isTop != null && isTop == 1) || (isTop == null && moveType != null && moveType == 2)) {
                        //顺序优先
                        if (showOrder == 1) {
                            if (isTop == null && moveType != null) {
                                wrapper1.ne(TrainingMaterialType::getId, handleType.getId())
                                        .ge(TrainingMaterialType::getSort, sort1);
                            }
                            wrapper1.orderByAsc(TrainingMaterialType::getSort)
                                    .orderByAsc(TrainingMaterialType::getId);
                        } else {
                            if (isTop == null && moveType != null) {
                                wrapper1.ne(TrainingMaterialType::getId, handleType.getId())
                                        .le(TrainingMaterialType::getSort, sort1);
                            }
                            wrapper1.orderByDesc(TrainingMaterialType::getSort)
                                    .orderByDesc(TrainingMaterialType::getId);
                        }
                    } else {
                        //顺序优先
                        if (showOrder == 1) {
                            if (isTop == null && moveType != null) {
                                wrapper1.ne(TrainingMaterialType::getId, handleType.getId())
                                        .le(TrainingMaterialType::getSort, sort1);
                            }
                            wrapper1.orderByDesc(TrainingMaterialType::getSort)
                                    .orderByDesc(TrainingMaterialType::getId);
                        } else {
                            if (isTop == null && moveType != null) {
                                wrapper1.ne(TrainingMaterialType::getId, handleType.getId())
                                        .ge(TrainingMaterialType::getSort, sort1);
                            }
                            wrapper1.orderByAsc(TrainingMaterialType::getSort)
                                    .orderByAsc(TrainingMaterialType::getId);
                        }
                    }
                    // The first row of the ordered query is the target whose sort the dragged row
                    // takes.
                    List<TrainingMaterialType> trainingMaterialTypes = materialTypeMapper.selectList(wrapper1);
                    //移动到指定id的sort值
                    TrainingMaterialType trainingMaterialType2 = trainingMaterialTypes.get(0);
                    Integer sort2 = trainingMaterialType2.getSort();
                    LambdaUpdateWrapper<TrainingMaterialType> wrapper3 = new LambdaUpdateWrapper<>();
                    wrapper3.set(TrainingMaterialType::getSort, sort2)
                            .set(TrainingMaterialType::getUpdater, user.getId())
                            .set(TrainingMaterialType::getUpdateTime, now);
                    wrapper3.eq(TrainingMaterialType::getId, handleType.getId());
                    materialTypeMapper.update(null, wrapper3);
                    //需要修改的分类数据
                    LambdaUpdateWrapper<TrainingMaterialType> wrapper2 = new LambdaUpdateWrapper<>();
                    wrapper2.set(TrainingMaterialType::getUpdater, user.getId())
                            .set(TrainingMaterialType::getUpdateTime, now);
                    //向上移动
                    if ((isTop != null && isTop == 1) || (isTop == null && moveType != null && moveType == 1)) {
                        //顺序优先
                        if (showOrder == 1) {
                            // The same shift rules as the two-id branch apply, with isTop counted
                            // as a move up.
                            wrapper2.setSql(" sort = sort + 1")
                                    .le(TrainingMaterialType::getSort, sort1)
                                    .ge(TrainingMaterialType::getSort, sort2);
                        } else {
                            wrapper2.setSql(" sort = sort - 1")
                                    .le(TrainingMaterialType::getSort, sort2)
                                    .ge(TrainingMaterialType::getSort, sort1);
                        }
                    } else {
                        //向下移动
                        if (showOrder == 1) {
                            wrapper2.setSql(" sort = sort - 1")
                                    .ge(TrainingMaterialType::getSort, sort1)
                                    .le(TrainingMaterialType::getSort, sort2);
                        } else {
                            wrapper2.setSql(" sort = sort + 1")
                                    .ge(TrainingMaterialType::getSort, sort2)
                                    .le(TrainingMaterialType::getSort, sort1);
                        }
                    }
                    wrapper2.eq(TrainingMaterialType::getModuleType, moduleType)
                            .eq(TrainingMaterialType::getMaterialTypeLevel, materialTypeLevel)
                            .ne(TrainingMaterialType::getId, handleType.getId())
                            .eq(sourceId != null, TrainingMaterialType::getSourceId, sourceId);
                    if (user.getGroupId() != null) {
                        wrapper2.eq(TrainingMaterialType::getEnterpriseId, user.getGroupId());
                    } else {
                        if (handleType.getEnterpriseId() != null) {
                            wrapper2.eq(TrainingMaterialType::getEnterpriseId, handleType.getEnterpriseId());
                        } else {
                            wrapper2.isNull(TrainingMaterialType::getEnterpriseId);
                        }
                    }
                    materialTypeMapper.update(null, wrapper2);
                }
            }
        }
        return JsonResult.success();
    }

    /**
     * Touches updater and update time, plus any other non-null fields sent, only for materials
     * that have at least one picture of type 1.
     */
    @Override
    public void updateMaterialPictureShow(List<TrainingMaterial> materials, Users user) {
        if (!CollectionUtils.isEmpty(materials)) {
            List<Integer> materialIds = materials.stream().map(TrainingMaterial::getId).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingMaterialProductPicture> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingMaterialProductPicture::getMaterialId, materialIds)
                    .eq(TrainingMaterialProductPicture::getPictureType, 1);
            List<TrainingMaterialProductPicture> pictureList = materialProductPictureMapper.selectList(wrapper1);
            materialIds = new ArrayList<>();
            if (!CollectionUtils.isEmpty(pictureList)) {
                // materialIds is reused for the ids that really have such a picture.
                materialIds = pictureList.stream().map(TrainingMaterialProductPicture::getMaterialId).distinct().collect(Collectors.toList());
            }
            if (!CollectionUtils.isEmpty(materialIds)) {
                Date now = new Date();
                for (TrainingMaterial material : materials) {
                    if (materialIds.contains(material.getId())) {
                        material.setUpdateTime(now);
                        material.setUpdater(user.getId());
                        materialMapper.updateById(material);
                    }
                }
            }
        }
    }

    /**
     * Copies the stored material over the request object. It then adds the category's name, level,
     * sourceId and originId and the type-1 linked lecturers. An unknown id returns the request
     * object unchanged.
     */
    @Override
    public TrainingMaterialVo selectMaterialDetail(TrainingMaterialVo materialVo, Users user) {
        TrainingMaterial material = materialMapper.selectById(materialVo.getId());
        if (!ObjectUtils.isEmpty(material)) {
            BeanUtils.copyProperties(material, materialVo);
            if (material.getMaterialTypeId() != null) {
                //查询所属分类
                TrainingMaterialType trainingMaterialType = materialTypeMapper.selectById(material.getMaterialTypeId());
                if (!ObjectUtils.isEmpty(trainingMaterialType)) {
                    materialVo.setMaterialTypeName(trainingMaterialType.getMaterialTypeName());
                    materialVo.setMaterialTypeLevel(trainingMaterialType.getMaterialTypeLevel());
                    materialVo.setSourceId(trainingMaterialType.getSourceId());
                    materialVo.setOriginId(trainingMaterialType.getOriginId());
                }
            }
            //关联的讲师信息
            LambdaQueryWrapper<TrainingMaterialLecturer> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingMaterialLecturer::getMaterialId, materialVo.getId())
                    .eq(TrainingMaterialLecturer::getType, 1);
            List<TrainingMaterialLecturer> trainingMaterialLecturerList = materialLecturerMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(trainingMaterialLecturerList)) {
                List<Integer> lecturerIdList = trainingMaterialLecturerList.stream().map(TrainingMaterialLecturer::getLecturerId).filter(lecturerId -> null != lecturerId).distinct().collect(Collectors.toList());
                List<TrainingLecturer> lecturerList = lecturerMapper.selectBatchIds(lecturerIdList);
                List<TrainingLecturerVo> lecturerVoList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(lecturerList)) {
                    for (TrainingLecturer trainingLecturer : lecturerList) {
                        TrainingLecturerVo trainingLecturerVo = new TrainingLecturerVo();
                        BeanUtils.copyProperties(trainingLecturer, trainingLecturerVo);
                        lecturerVoList.add(trainingLecturerVo);
                    }
                }
                materialVo.setLecturerVoList(lecturerVoList);
            }
        }
        return materialVo;
    }


    /**
     * Updates a material the user may manage in both its requested and its stored category. When
     * the path changes, it snapshots the old row as a version and bumps the version number. It
     * then replaces the lecturer links and touches the category. In the background it compresses
     * the new file and, if asked, pushes an update notice.
     */
    @Override
    public String updateChangeMaterialVersion(TrainingMaterialVo materialVo, Users user) {
        // Manage permission (3) must hold for the requested category and the stored one. A stored
        // row without a category skips the refusal entirely.
        boolean valid = materialPermissionFacade.validMaterialTypeId(user, 3, materialVo.getMaterialTypeId());
        TrainingMaterial materialOld = materialMapper.selectById(materialVo.getId());
        if (!ObjectUtils.isEmpty(materialOld) && materialOld.getMaterialTypeId() != null
                && (!valid || !materialPermissionFacade.validMaterialTypeId(user, 3, materialOld.getMaterialTypeId()))) {
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            return JsonResult.error(messageSource.getMessage("training.material.not.power.update",null,locale),null);
        }
        Date now = new Date();
        if (!ObjectUtils.isEmpty(materialOld)) {
            // A version row is a copy of the old material with a new id and materialId set. It is
            // written only when both paths are non-empty and differ.
            if (!StringUtils.isEmpty(materialOld.getMaterialPath()) && !StringUtils.isEmpty(materialVo.getMaterialPath()) && !materialOld.getMaterialPath().equals(materialVo.getMaterialPath())) {
                TrainingMaterialVersion materialVersion = new TrainingMaterialVersion();
                BeanUtils.copyProperties(materialOld, materialVersion);
                materialVersion.setId(null);
                materialVersion.setMaterialId(materialVo.getId());
                materialVersion.setCreater(user.getId());
                materialVersion.setCreateTime(now);
                trainingMaterialVersionMapper.insert(materialVersion);
            }

            TrainingMaterial material = new TrainingMaterial();
            // The update starts from the stored row, so fields left unset in the request keep
            // their values. StringUtils.isEmpty on non-string fields acts as a null check.
            BeanUtils.copyProperties(materialOld,material);
            if (!StringUtils.isEmpty(materialVo.getMaterialName())) {
                material.setMaterialName(materialVo.getMaterialName());
            }
            // materialTypeId is taken exactly as sent, including null.
            material.setMaterialTypeId(materialVo.getMaterialTypeId());
            if (!StringUtils.isEmpty(materialVo.getIsVideo())) {
                material.setIsVideo(materialVo.getIsVideo());
            }
            if (!StringUtils.isEmpty(materialVo.getSize())) {
                material.setSize(materialVo.getSize());
            }
            if (!StringUtils.isEmpty(materialVo.getDuration())) {
                material.setDuration(materialVo.getDuration());
            }
            if (!StringUtils.isEmpty(materialVo.getIsDownload())) {
                material.setIsDownload(materialVo.getIsDownload());
            }
            if (!StringUtils.isEmpty(materialVo.getFinishTime())) {
                material.setFinishTime(materialVo.getFinishTime());
            }
            if (!StringUtils.isEmpty(materialVo.getFinishRate())) {
                material.setFinishRate(materialVo.getFinishRate());
            }
            if (!StringUtils.isEmpty(materialVo.getIsFormat())) {
                material.setIsFormat(materialVo.getIsFormat());
            }
            if (!StringUtils.isEmpty(materialVo.getFileType())) {
                material.setFileType(materialVo.getFileType());
            }
            if (materialVo.getReadType() != null) {
                material.setReadType(materialVo.getReadType());
            }
            if (materialVo.getDownloadType() != null) {
                material.setDownloadType(materialVo.getDownloadType());
            }
            material.setUpdater(user.getId());
            material.setUpdateTime(now);
            // Path and oldPath are both set from the request every time, whether or not the path
            // changed.
            material.setMaterialPath(materialVo.getMaterialPath());
            material.setOldPath(materialVo.getMaterialPath());
            if (!StringUtils.isEmpty(materialOld.getMaterialPath()) && !StringUtils.isEmpty(materialVo.getMaterialPath()) && !materialOld.getMaterialPath().equals(materialVo.getMaterialPath())) {
                // The version increments only on a real path change, for example from 3 to 4.
                material.setVersion(materialOld.getVersion() + 1);
            }
            materialMapper.updateById(material);

            // 更新素材单个授权
            materialSinglePermissionService.updateMaterial(materialOld, materialVo);

            //讲师删除
            LambdaQueryWrapper<TrainingMaterialLecturer> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingMaterialLecturer::getMaterialId, materialVo.getId()).eq(TrainingMaterialLecturer::getType, 1);
            List<TrainingMaterialLecturer> trainingMaterialLecturerList = materialLecturerMapper.selectList(wrapper1);
            // Type-1 lecturer links are deleted and rebuilt from the request; an empty request
            // list leaves none.
            if (!CollectionUtils.isEmpty(trainingMaterialLecturerList)) {
                LambdaUpdateWrapper<TrainingMaterialLecturer> wrapper2 = new LambdaUpdateWrapper<>();
                wrapper2.eq(TrainingMaterialLecturer::getMaterialId, materialVo.getId()).eq(TrainingMaterialLecturer::getType, 1);
                materialLecturerMapper.delete(wrapper2);
            }

            //重新保存讲师信息
            List<TrainingLecturerVo> lecturerVoList = materialVo.getLecturerVoList();
            if (!CollectionUtils.isEmpty(lecturerVoList)) {
                List<TrainingMaterialLecturer> materialLecturerList = new ArrayList<>();
                for (TrainingLecturerVo lecturerVo : lecturerVoList) {
                    TrainingMaterialLecturer materialLecturer = new TrainingMaterialLecturer();
                    materialLecturer.setType(1);
                    materialLecturer.setMaterialId(materialVo.getId());
                    materialLecturer.setLecturerId(lecturerVo.getId());
                    materialLecturer.setEnterpriseId(user.getGroupId());
                    materialLecturer.setCreaterId(user.getId());
                    materialLecturer.setCreateTime(now);
                    materialLecturerList.add(materialLecturer);
                }
                materialLecturerMapper.insertList(materialLecturerList);
            }
            if (!ObjectUtils.isEmpty(materialVo) && materialVo.getMaterialTypeId() != null) {
                TrainingMaterialType type = new TrainingMaterialType();
                type.setId(materialVo.getMaterialTypeId());
                type.setUpdateTime(now);
                type.setUpdater(user.getId());
                materialTypeMapper.updateById(type);
            }
            // The task captures the effectively final material, materialOld and materialVo and
            // runs after the response is built.
            CommonUtil.handleTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!StringUtils.isEmpty(materialOld.getMaterialPath()) && !StringUtils.isEmpty(materialVo.getMaterialPath()) && !materialOld.getMaterialPath().equals(materialVo.getMaterialPath())) {
                            saveMaterialCompression(material, user);
                        }
                    } catch (Exception e) {
                        log.error("视频压缩:", e.getMessage());
                    }

                    try {
                        // A null isPush counts as 0, so no notice is sent.
                        Integer isPush = StringUtils.isEmpty(materialVo.getIsPush()) ? 0 : materialVo.getIsPush();
                        if (!ObjectUtils.isEmpty(material) && isPush == 1) {
                            Integer materialTypeId = material.getMaterialTypeId();
                            List<Integer> pushUserList = getMaterialTypePowerOwner(materialTypeId, user);
                            if (!CollectionUtils.isEmpty(pushUserList)) {
                                Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
                                TrainingMaterialVo materialVo1 = new TrainingMaterialVo();
                                materialVo1.setId(material.getId());
                                materialVo1.setMaterialName(material.getMaterialName());
                                materialVo1.setIsVideo(material.getIsVideo());
                                materialVo1.setEnterpriseId(material.getEnterpriseId());
                                materialVo1.setCreateTime(material.getCreateTime());
                                materialVo1.setIsCommodity(material.getIsCommodity());
                                materialVo1.setMaterialPath(material.getMaterialPath());
                                materialVo1.setMaterialStatus(material.getMaterialStatus());
                                materialVo1.setTitle(messageSource.getMessage("training.material.title",null,locale));

                                String text  = messageSource.getMessage("training.material.update.content",new Object[]{materialVo1.getMaterialName()},locale);
                                TaskMessageBody body =new TaskMessageBody();
                                body.setType(85);
                                body.setTaskJson(JSONObject.toJSONString(materialVo1));
                                jPushService.sendWebSocketAll(messageSource.getMessage("training.material.title",null,locale), text, pushUserList, user.getGroupId(), materialVo1.getId(),
                                        "TYPE_MATERIAL_SYSTEM", JSONObject.toJSONString(materialVo1), null, 0, 0,
                                        "training.material.update.content",materialVo1.getMaterialName());
                                jPushService.pushNotificationAll(JPush.MASSAGE_TYPE_NOTIFY,"TYPE_MATERIAL_SYSTEM",pushUserList,messageSource.getMessage("training.material.title",null,locale), text,body);
                            }
                        }
                    } catch (Exception e) {
                        log.error("素材推送:", e.getMessage());
                    }
                }
            });
        }
        return JsonResult.success();
    }

    /**
     * Pages the stored versions of a material and fills creator display names from one batched
     * user lookup.
     */
    @Override
    public Page<TrainingMaterialVersionVo> selectMaterialVersionByPage(Page<TrainingMaterialVersionVo> page, Integer materialId, Users user) {
        List<TrainingMaterialVersionVo> list = trainingMaterialVersionMapper.selectMaterialVersionByPage(page, materialId);
        if (!CollectionUtils.isEmpty(list)) {
            List<Integer> creaters = list.stream().map(TrainingMaterialVersion::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(creaters);
            for (TrainingMaterialVersionVo vo : list) {
                UsersPojo pojo = pojoMap.get(vo.getCreater());
                if (!ObjectUtils.isEmpty(pojo)) {
                    vo.setCreateName(pojo.getShowName());
                }
            }
        }
        page.setContent(list);
        return page;
    }

    /**
     * Moves a category under targetId (isFirst 0) or to level one (any other isFirst). It checks
     * manage permission on the target for non-super module-1 moves, name clashes among the new
     * siblings, a move under the same parent, and the five-level limit. It then rewrites parent,
     * origin, level, sort and idPath for the node and its subtree, and runs the inheritance, cover
     * and stat-count follow-ups.
     */
    @Override
    public String moveMaterialType(Integer currentId, Integer targetId, Integer isFirst, Users user) {
        // All category rows of every enterprise and module are loaded once; the subtree update
        // below works on this snapshot.
        List<TrainingMaterialType> materialTypeList = materialTypeMapper.selectList(new QueryWrapper<>());

        TrainingMaterialType materialType1 = materialTypeMapper.selectById(currentId);
        
        // 记录移动前的extendPass和sourceId，用于后续权限继承判断
        Integer preExtendPass = materialType1.getExtendPass();
        int sourceLevel = materialType1.getMaterialTypeLevel();
        Integer preSourceId = materialType1.getSourceId();
        
        TrainingMaterialType targetSourceType = materialTypeMapper.selectById(targetId);
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        boolean flag = false;
        if(!commonRemoteService.isSuper(user.getId()) && materialType1.getModuleType() == 1 ){
            flag = materialPermissionFacade.validMaterialTypeId(user, 3, targetId);
        }else{
            flag = true;
        }
        if(flag){
            int materialTypeLevel2 = 0;
            List<TrainingMaterialType> trainingMaterialTypeList = new ArrayList<>();
            if (Objects.nonNull(targetSourceType)) {
                materialTypeLevel2 = targetSourceType.getMaterialTypeLevel();
                String materialName1 = materialType1.getMaterialTypeName();
                LambdaQueryWrapper<TrainingMaterialType> queryWrapper = new LambdaQueryWrapper<>();
                // The new siblings are ordered by sort descending, so the first has the highest
                // sort and the moved node goes right after it.
                queryWrapper.eq(TrainingMaterialType::getSourceId, targetId)
                        .orderByDesc(TrainingMaterialType::getSort)
                ;
                trainingMaterialTypeList = materialTypeMapper.selectList(queryWrapper);
                List<String> materialName2List = trainingMaterialTypeList.stream().map(TrainingMaterialType::getMaterialTypeName).collect(Collectors.toList());
                if (materialName2List.contains(materialName1)) {
                    return JsonResult.error(messageSource.getMessage("training.material.level.same.name",null,locale), null);
                }
            } else {
                // With no target row, the siblings are the level-one categories of the same module
                // and enterprise.
                LambdaQueryWrapper<TrainingMaterialType> queryWrapper = new LambdaQueryWrapper<>();
                queryWrapper.eq(TrainingMaterialType::getModuleType, materialType1.getModuleType());
                queryWrapper.eq(TrainingMaterialType::getMaterialTypeLevel, 1);
                if (materialType1.getEnterpriseId() != null) {
                    queryWrapper.eq(TrainingMaterialType::getEnterpriseId, materialType1.getEnterpriseId());
                }else {
                    queryWrapper.isNull(TrainingMaterialType::getEnterpriseId);
                }
                queryWrapper.orderByDesc(TrainingMaterialType::getSort);
                trainingMaterialTypeList = materialTypeMapper.selectList(queryWrapper);
                List<String> materialName2List = trainingMaterialTypeList.stream().map(TrainingMaterialType::getMaterialTypeName).collect(Collectors.toList());
                if (materialName2List.contains(materialType1.getMaterialTypeName())) {
                    return JsonResult.error(messageSource.getMessage("training.material.level.same.name",null,locale), null);
                }
            }
            if (isFirst == 0) {
                // 需要排除此change是原来parent的子菜单调整位置
                // 不可以移动到同一个菜单下
                Integer parentId1 = preSourceId;
                // Null parents compare as 0, and a move under the current parent is refused with
                // the parent message.
                if (parentId1 == null) {
                    parentId1 = 0;
                }
                Integer parentId2 = targetSourceType.getId();
                if (parentId2 == null) {
                    parentId2 = 0;
                }
                if (parentId1.compareTo(parentId2) == 0) {
                    return JsonResult.error(messageSource.getMessage("training.material.parent",null,locale), null);
                }
                int currentLastLevel = getLastLevel(currentId);
                // The subtree height is the deepest level minus the node's level plus one, and
                // target level plus height must not exceed 5. For example, a node at level 2 whose
                // deepest descendant is at 4 has height 3, so under a level-3 target it gives 6
                // and is refused.
                if (currentLastLevel - (sourceLevel) + 1 + materialTypeLevel2 > 5) {
                    return JsonResult.error(messageSource.getMessage("training.material.level.limit",null,locale), null);
                }
                materialType1.setSourceId(targetSourceType.getId());
                materialType1.setOriginId(targetSourceType.getOriginId());
                if (!CollectionUtils.isEmpty(trainingMaterialTypeList)) {
                    materialType1.setSort(trainingMaterialTypeList.get(0).getSort() + 1);
                }else {
                    materialType1.setSort(1);
                }
                materialType1.setSourceId(targetSourceType.getId());
                // Children of a level-one target use the target as origin; deeper targets pass on
                // their own origin.
                if (targetSourceType.getMaterialTypeLevel() == 1) {
                    materialType1.setOriginId(targetSourceType.getId());
                } else {
                    materialType1.setOriginId(targetSourceType.getOriginId());
                }
                // The node's level becomes the target's level plus one.
                materialType1.setMaterialTypeLevel(targetSourceType.getMaterialTypeLevel()+1);
                // 计算 idPath
                materialType1.setIdPath(materialTypeService.buildIdPath(materialType1));
                materialTypeMapper.updateById(materialType1);
                int targetLevel = targetSourceType.getMaterialTypeLevel() + 1;
                // 需要进行的数据层级调整
                int move = targetLevel - sourceLevel;
                // Descendants shift by the same level difference; for example, a level-3 node
                // moved under a level-1 target gives −1.
                updateMaterialTypeLevel(materialTypeList, currentId, targetSourceType, move);
               
            } else {
                Integer sort = 1;
                if (!CollectionUtils.isEmpty(trainingMaterialTypeList)) {
                    sort = trainingMaterialTypeList.get(0).getSort() + 1;
                }

                // Raw SQL is needed to write nulls, because an entity-based update skips null
                // fields.
                LambdaUpdateWrapper<TrainingMaterialType> updateWrapper = new LambdaUpdateWrapper<>();
                updateWrapper.setSql(" source_id = null");
                updateWrapper.setSql(" origin_id = null");
                updateWrapper.setSql(" id_path = ''");
                updateWrapper.setSql(" material_type_level = 1");
                // sort is an Integer computed above and concatenated into the SQL fragment.
                updateWrapper.setSql(" sort = "+sort);
                updateWrapper.eq(TrainingMaterialType::getId, materialType1.getId());

                materialTypeMapper.update(null, updateWrapper);
                materialType1.setSourceId(null);
                materialType1.setOriginId(null);
                materialType1.setIdPath("");
                materialType1.setMaterialTypeLevel(1);
                // 上去了, 不能被继承
                materialType1.setOptionExtend(0);
                // Descendants shift by 1 minus the old level, so a level-3 node moved to the top
                // shifts its subtree by −2.
                updateMaterialTypeLevel(materialTypeList, currentId, materialType1, 1-sourceLevel);
            }
            // 刷新这颗树
            materialTypeService.resetIdPathBySource(materialType1.getId());

            // 移动分类封面和继承处理
            materialTypeService.processCoverExtend(materialType1);

            // 更新继承链路和封面
            materialTypeService.updateExtendAndCoverAll(materialType1);

            // 单独对当前节点的权限进行继承处理
            Integer sourceId = materialType1.getSourceId();
            // The parent's permissions override this node's only when it now has a parent and its
            // extend is 1.
            if (sourceId != null && materialType1.getExtend() == 1) {
                // 当前节点开启继承，用父节点的权限覆盖
                materialTypePermissionService.overridePermissionForExtend(sourceId, materialType1.getId());
            }
            
            // 处理子树的extend和权限，使用移动前的extendPass判断是否继承
            materialTypeService.processChildExtendAndPermission(materialType1, preExtendPass);

            // The old parent and the target both receive stat events so that both of their counts
            // refresh.
            ArrayList<Integer> statCountList = Lists.newArrayList();
            // 原父节点和目标节点都需要发统计
            if(preSourceId != null) {
                statCountList.add(preSourceId);
            }
            if(targetSourceType != null) {
                statCountList.add(targetSourceType.getId());
            }
            EventHelper.sendMaterialTypeStatCountByMoveEvent(this, statCountList);
            return JsonResult.success();
        } else {
            return JsonResult.error(messageSource.getMessage("training.material.not.power",null,locale), null);
        }
    }



    /**
     * Appends typeId and then its ancestors, self first, following sourceId until a root or an id
     * missing from the map.
     */
    private List<Integer> fillUpTypeId(List<Integer> typeIds, Map<Integer, TrainingMaterialType> trainingMaterialTypeMap, Integer typeId) {
        TrainingMaterialType trainingMaterialType = trainingMaterialTypeMap.get(typeId);
        if (ObjectUtils.isEmpty(trainingMaterialType)) {
            return typeIds;
        }
        typeIds.add(trainingMaterialType.getId());
        if (trainingMaterialType.getSourceId() == null) {
            return typeIds;
        }
        fillUpTypeId(typeIds, trainingMaterialTypeMap, trainingMaterialType.getSourceId());
        return typeIds;
    }


    /**
     * Rebuilds the subtree of currentId from the preloaded list. For every descendant it sets
     * originId from the new parent, shifts the level by move and rebuilds idPath, one update per
     * row. The levels it shifts are those in the snapshot taken before the move.
     */
    public void updateMaterialTypeLevel(List<TrainingMaterialType> materialTypeList, int currentId, TrainingMaterialType parentType, int move) {
        List<TrainingMaterialType> children =  getChildPerms(materialTypeList, currentId);
        List<TrainingMaterialType> list = new ArrayList<>();
        this.traverse(children, list);
        for (TrainingMaterialType type : list) {
            if (parentType.getMaterialTypeLevel() == 1) {
                type.setOriginId(parentType.getId());
            } else {
                type.setOriginId(parentType.getOriginId());
            }
            type.setMaterialTypeLevel(type.getMaterialTypeLevel() + move);
            type.setIdPath(materialTypeService.buildIdPath(type));
            materialTypeMapper.updateById(type);
        }
    }

    /**
     * Deepest level in the subtree of id, or the node's own level when it has no children. Every
     * category row is loaded to build the tree.
     */
    @Override
    public int getLastLevel(int id) {
        TrainingMaterialType materialType = materialTypeMapper.selectById(id);
        List<TrainingMaterialType> materialTypeList = materialTypeMapper.selectList(new QueryWrapper<>());
        List<TrainingMaterialType> children =  getChildPerms(materialTypeList, materialType.getId());

        if (CollectionUtils.isEmpty(children)) {
            return materialType.getMaterialTypeLevel();
        }

        List<TrainingMaterialType> list = new ArrayList<>();
        this.traverse(children, list);

        return list
                .stream().sorted(Comparator.comparingInt(TrainingMaterialType::getMaterialTypeLevel).reversed())
                .collect(Collectors.toList()).get(0).getMaterialTypeLevel();
    }


    /**
     * Flattens a tree into list, each level added before its children's levels.
     */
    public void traverse(List<TrainingMaterialType> typeList, List<TrainingMaterialType> list) {
        list.addAll(typeList);
        for (TrainingMaterialType type : typeList) {
            List<TrainingMaterialType> children = type.getChildren();
            if (!CollectionUtils.isEmpty(children)) {
                traverse(children, list);
            }
        }
    }

    /**
     * Returns the direct children of id, skipping level-one rows and treating a null parent as 0,
     * each with its subtree filled in. The comparison unboxes sourceId, so it compares values.
     */
    public List<TrainingMaterialType> getChildPerms(List<TrainingMaterialType> list, int id) {
        List<TrainingMaterialType> returnList = new ArrayList<>();
        for (TrainingMaterialType materialType : list) {
            // 一级跳过
            if (materialType.getMaterialTypeLevel() == 1) {
                continue;
            }
            Integer sourceId = materialType.getSourceId();
            if (Objects.isNull(sourceId)) {
                sourceId = 0;
            }
            if (sourceId == id) {
                //递归子菜单
                recursionFn(list, materialType);
                returnList.add(materialType);
            }
        }
        return returnList;
    }

    /**
     * Sets the node's children, then recurses into each child that has children of its own.
     */
    private void recursionFn(List<TrainingMaterialType> list, TrainingMaterialType materialType){
        List<TrainingMaterialType> childList = getChildList(list,materialType);
        materialType.setChildren(childList);
        for (TrainingMaterialType type : childList) {
            if(hasChild(list, type)){
                recursionFn(list, type);
            }
        }
    }

    /**
     * Linear scan for rows whose sourceId equals the node's id. Each call visits every row, so
     * building a whole tree costs quadratic time in the row count.
     */
    private List<TrainingMaterialType> getChildList(List<TrainingMaterialType> list,TrainingMaterialType materialType){
        List<TrainingMaterialType> materialTypeList = new ArrayList<>();
        for (TrainingMaterialType type : list) {
            // 一级不处理
            if (type.getMaterialTypeLevel() == 1) {
                continue;
            }

            Integer sourceId = type.getSourceId();
            if (Objects.isNull(sourceId)) {
                sourceId = 0;
            }

            if (sourceId.equals(materialType.getId())){
                materialTypeList.add(type);
            }
        }
        return materialTypeList;
    }

    private boolean hasChild(List<TrainingMaterialType> list, TrainingMaterialType type){
        return getChildList(list,type).size()>0 ?true:false;
    }


    /**
     * Unpaged form of getMaterialByPage with isChild fixed to 1. It returns creator names, manage
     * and download flags and in-use flags, but no isNew or category path.
     */
    @Override
    public List<TrainingMaterialVo> getMaterialList(Users user, List<Integer> materialId, Integer materialTypeId, String materialName, List<Integer> creaters,
                                                    String startTime, String endTime, Integer isUsing, Integer isCommodity) {

        List<TrainingMaterialVo> list = new ArrayList<>();
        if(!StringUtils.isEmpty(materialName)){
            Map<String, Object> userMap = userUtilService.getCheckParameters(materialName, null, null, user);
            if(userMap.get("isEffect").toString().equals("1")){
                List<Integer> userList = (List<Integer>)userMap.get("userList");
                creaters.addAll(userList);
                creaters = creaters.stream().distinct().collect(Collectors.toList());
            }
        }
        //获取有权限的素材分类Id
        List<Integer> materialTypeIds = this.getHasPermissionTypeIdList(materialTypeId, user, 1);
        if (CollectionUtils.isEmpty(materialTypeIds)) {
            return list;
        }

        list = materialMapper.selectMaterial(user.getGroupId(), materialId, materialTypeIds, materialName, creaters, startTime, endTime, isUsing, isCommodity);
        if (!CollectionUtils.isEmpty(list)) {
            //判断分类管理权限
            List<Integer> trainingMaterialTypeIds = list.stream().map(TrainingMaterial::getMaterialTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Set<Integer> hasManageMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user, 3, trainingMaterialTypeIds);
            //判断数据下载权限
            Set<Integer> hasDownloadMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user, 4, trainingMaterialTypeIds);

            List<Integer> createrIds = list.stream().map(TrainingMaterial::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(createrIds);
            List<Integer> materialIdList = list.stream().map(TrainingMaterial::getId).collect(Collectors.toList());
            List<TrainingMaterialVo> usingTrainList = materialMapper.selectUsingMaterialCount(materialIdList, user.getGroupId());
            Map<Integer, TrainingMaterialVo> materialMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(usingTrainList)) {
                materialMap = usingTrainList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
            }

            Map<Integer, List<MeterialDbviewVO>> dbviewMap = new HashMap<>();
            try {
                MeterialPojo meterialPojo = new MeterialPojo();
                meterialPojo.setIds(materialIdList);
                meterialPojo.setType(2);
                BaseResult<List<MeterialDbviewVO>> dbshopViewBase = checkApi.getRelateDbshopView(meterialPojo);
                if (dbshopViewBase != null && !CollectionUtils.isEmpty(dbshopViewBase.getData()) && dbshopViewBase.getData().size() > 0) {
                    dbviewMap = dbshopViewBase.getData().stream().collect(Collectors.groupingBy(MeterialDbviewVO::getMaterialId));
                }
            } catch (Exception e) {
                log.error("素材调巡店异常", e);
            }

            for (TrainingMaterialVo view : list) {
                UsersPojo pojo = pojoMap.get(view.getCreater());
                if (!StringUtils.isEmpty(pojo)) {
                    view.setCreateName(pojo.getShowName());
                }
                if(view.getMaterialTypeId() != null && hasManageMaterialTypeIdSet.contains(view.getMaterialTypeId())){
                    view.setIsPower(1);
                }
                if(view.getMaterialTypeId() != null && hasDownloadMaterialTypeIdSet.contains(view.getMaterialTypeId())){
                    view.setIsDownload(1);
                }
                int isUsingList = 0;
                TrainingMaterialVo materialCount = materialMap.get(view.getId());
                if (!ObjectUtils.isEmpty(materialCount) && materialCount.getRowNum() != null && materialCount.getRowNum() > 0) {
                    isUsingList = 1;
                } else {
                    List<MeterialDbviewVO> dbviewList = dbviewMap.get(view.getId());
                    if (!CollectionUtils.isEmpty(dbviewList)) {
                        isUsingList = 1;
                    }
                }
                view.setIsUsingList(isUsingList);
            }
        }
        return list;
    }

    /**
     * Returns a nested tree of non-industry categories (isTrade null) for one module and
     * enterprise. With a name filter, the matches and their ancestors are loaded so the tree
     * reaches level one. The tree is built only from level-one roots, so a row whose root is
     * absent does not appear.
     */
    @Override
    public List<TrainingMaterialTypeVo> selectAllLevelMaterialType(TrainingMaterialTypeVo materialType, Users user) {
        List<TrainingMaterialTypeVo> trainingMaterialTypeVoList = new ArrayList<>();
        //先查询出所有符合条件的分类
        LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<TrainingMaterialType>().eq(TrainingMaterialType::getModuleType, materialType.getModuleType());
        if (materialType.getEnterpriseId() != null) {
            wrapper1.eq(TrainingMaterialType::getEnterpriseId, materialType.getEnterpriseId());
        } else {
            wrapper1.isNull(TrainingMaterialType::getEnterpriseId);
        }
        wrapper1.isNull(TrainingMaterialType::getIsTrade);
        wrapper1.like(!StringUtils.isEmpty(materialType.getMaterialTypeName()), TrainingMaterialType::getMaterialTypeName, materialType.getMaterialTypeName());
        wrapper1.orderByAsc(TrainingMaterialType::getSort).orderByAsc(TrainingMaterialType::getId);
        List<TrainingMaterialType> trainingMaterialTypeList = materialTypeMapper.selectList(wrapper1);
        if (CollectionUtils.isEmpty(trainingMaterialTypeList)) {
            return trainingMaterialTypeVoList;
        }
        //再次查询所有数据
        if (!StringUtils.isEmpty(materialType.getMaterialTypeName())) {
            LambdaQueryWrapper<TrainingMaterialType> wrapper2 = new LambdaQueryWrapper<TrainingMaterialType>().eq(TrainingMaterialType::getModuleType, materialType.getModuleType());
            if (materialType.getEnterpriseId() != null) {
                wrapper2.eq(TrainingMaterialType::getEnterpriseId, materialType.getEnterpriseId());
            } else {
                wrapper2.isNull(TrainingMaterialType::getEnterpriseId);
            }
            wrapper2.isNull(TrainingMaterialType::getIsTrade);
            wrapper2.isNotNull(TrainingMaterialType::getSourceId);
            wrapper2.orderByAsc(TrainingMaterialType::getSort).orderByAsc(TrainingMaterialType::getId);
            List<TrainingMaterialType> trainingMaterialTypes = materialTypeMapper.selectList(wrapper2);
            Map<Integer, TrainingMaterialType> trainingMaterialTypeMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingMaterialTypes)) {
                trainingMaterialTypeMap = trainingMaterialTypes.stream().collect(Collectors.toMap(TrainingMaterialType::getId, Function.identity()));
            }
            // The climb starts from the matches' parents, and the loop then adds up to four more
            // generations from the map of rows that have a parent.
            List<Integer> materialTypeIds = trainingMaterialTypeList.stream().map(TrainingMaterialType::getSourceId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(materialTypeIds)) {
                //最多向上遍历4次
                List<Integer> typeIdList1 = new ArrayList<>(materialTypeIds);
                List<Integer> typeIdList2 = null;
                for (int i = 4; i > 0; i--) {
                    typeIdList2 = new ArrayList<>();
                    for (Integer materialTypeId : materialTypeIds) {
                        TrainingMaterialType trainingMaterialType = trainingMaterialTypeMap.get(materialTypeId);
                        if (!ObjectUtils.isEmpty(trainingMaterialType) && trainingMaterialType.getSourceId() != null) {
                            typeIdList2.add(trainingMaterialType.getSourceId());
                        }
                    }
                    if (CollectionUtils.isEmpty(typeIdList2)) {
                        break;
                    }
                    typeIdList1.addAll(typeIdList2);
                    materialTypeIds = new ArrayList<>();
                    materialTypeIds.addAll(typeIdList2);
                }
                if (!CollectionUtils.isEmpty(typeIdList1)) {
                    List<TrainingMaterialType> trainingMaterialTypeList1 = materialTypeMapper.selectBatchIds(typeIdList1);
                    trainingMaterialTypeList.addAll(trainingMaterialTypeList1);
                    // Sorting by sort then id sets the order in which siblings appear in the tree.
                    trainingMaterialTypeList = trainingMaterialTypeList.stream().distinct().sorted(Comparator.comparingInt(TrainingMaterialType::getSort).thenComparingInt(TrainingMaterialType::getId)).collect(Collectors.toList());
                }

            }
        }
        // Rows are grouped by level to find the roots and by sourceId for child lookups; both
        // groupings keep the sorted order within a group.
        Map<Integer, List<TrainingMaterialType>> trainingMaterialTypeLevelMap = trainingMaterialTypeList.stream().collect(Collectors.groupingBy(TrainingMaterialType::getMaterialTypeLevel));
        Map<Integer, List<TrainingMaterialType>> trainingMaterialTypeSourceMap = trainingMaterialTypeList.stream().filter(e -> e.getSourceId() != null).collect(Collectors.groupingBy(TrainingMaterialType::getSourceId));
        List<TrainingMaterialType> rootMaterialTypeList = trainingMaterialTypeLevelMap.get(1);
        // 构建树结构,无限递归
        return buildNestMaterialTypeVOList(trainingMaterialTypeSourceMap, rootMaterialTypeList);
    }

    // 递归构建树结构
    private List<TrainingMaterialTypeVo> buildNestMaterialTypeVOList(Map<Integer, List<TrainingMaterialType>> materialTypeSourceMap, List<TrainingMaterialType> list) {
        // Copies each row into a view object and recurses into its children from the sourceId map,
        // stopping at rows without children.
        List<TrainingMaterialTypeVo> voList = Lists.newArrayList();
        if (CollectionUtils.isEmpty(list)) {
            return voList;
        }
        for (TrainingMaterialType materialType : list) {
            TrainingMaterialTypeVo vo = new TrainingMaterialTypeVo();
            BeanUtils.copyProperties(materialType, vo);
            voList.add(vo);

            List<TrainingMaterialType> childTypeList = materialTypeSourceMap.get(vo.getId());
            vo.setMaterialTypeVoList(buildNestMaterialTypeVOList(materialTypeSourceMap, childTypeList));
        }
        return voList;
    }


    @Override
    public TrainingMaterialType getMaterialTypeById(Integer materialTypeId) {

        return trainingMaterialTypeMapper.selectById(materialTypeId);
    }


    /**
     * For each module's list, deletes the ids nothing references and returns the ids still
     * referenced. For example, material ids [1, 2] where only 2 has live materials delete 1 and
     * return [2]. The caller's lists are narrowed in place by retainAll.
     */
    private List<Integer> deleteTypeIdList(List<Integer> materialTypeIds, List<Integer> examTypeIds, List<Integer> paperTypeIds, List<Integer> learnTypeIds, List<Integer> trainTypeIds, List<Integer> feeTypeIds, List<Integer> questionTypeIds) {
        List<Integer> deleteIds = new ArrayList<>();
        List<Integer> typeIds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(materialTypeIds)) {
            deleteIds.addAll(materialTypeIds);
            LambdaQueryWrapper<TrainingMaterial> wrapper = new LambdaQueryWrapper<>();
            wrapper.in(TrainingMaterial::getMaterialTypeId, materialTypeIds).eq(TrainingMaterial::getIsDel, 0);
            List<TrainingMaterial> trainingMaterialList = materialMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingMaterialList)) {
                List<Integer> typeIdList = trainingMaterialList.stream().map(TrainingMaterial::getMaterialTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                materialTypeIds.retainAll(typeIdList);
                deleteIds.removeAll(typeIdList);
            } else {
                materialTypeIds = new ArrayList<>();
            }
            typeIds.addAll(materialTypeIds);
        }
        if (!CollectionUtils.isEmpty(examTypeIds)) {
            deleteIds.addAll(examTypeIds);
            LambdaQueryWrapper<TrainingExam> wrapper = new LambdaQueryWrapper<>();
            wrapper.in(TrainingExam::getExamTypeId, examTypeIds);
            List<TrainingExam> trainingExamList = trainingExamMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingExamList)) {
                List<Integer> typeIdList = trainingExamList.stream().map(TrainingExam::getExamTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                examTypeIds.retainAll(typeIdList);
                deleteIds.removeAll(typeIdList);
            } else {
                examTypeIds = new ArrayList<>();
            }
            typeIds.addAll(examTypeIds);
        }
        if (!CollectionUtils.isEmpty(paperTypeIds)) {
            deleteIds.addAll(paperTypeIds);
            LambdaQueryWrapper<TrainingPaper> wrapper = new LambdaQueryWrapper<>();
            wrapper.in(TrainingPaper::getTypeId, paperTypeIds);
            List<TrainingPaper> trainingPaperList = trainingPaperMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingPaperList)) {
                List<Integer> typeIdList = trainingPaperList.stream().map(TrainingPaper::getTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                paperTypeIds.retainAll(typeIdList);
                deleteIds.removeAll(typeIdList);
            } else {
                paperTypeIds = new ArrayList<>();
            }
            typeIds.addAll(paperTypeIds);
        }
        if (!CollectionUtils.isEmpty(learnTypeIds)) {
            deleteIds.addAll(learnTypeIds);
            LambdaQueryWrapper<TrainingLearnProject> wrapper = new LambdaQueryWrapper<>();
            wrapper.in(TrainingLearnProject::getProjectType, learnTypeIds);
            List<TrainingLearnProject> trainingLearnList = trainingLearnProjectMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingLearnList)) {
                List<Integer> typeIdList = trainingLearnList.stream().map(TrainingLearnProject::getProjectType).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                learnTypeIds.retainAll(typeIdList);
                deleteIds.removeAll(typeIdList);
            } else {
                learnTypeIds = new ArrayList<>();
            }
            typeIds.addAll(learnTypeIds);
        }
        if (!CollectionUtils.isEmpty(trainTypeIds)) {
            deleteIds.addAll(trainTypeIds);
            LambdaQueryWrapper<Training> wrapper = new LambdaQueryWrapper<>();
            wrapper.in(Training::getTrainingType, trainTypeIds).eq(Training::getIsDel, 0);
            List<Training> trainingList = trainingMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingList)) {
                List<Integer> typeIdList = trainingList.stream().map(Training::getTrainingType).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                trainTypeIds.retainAll(typeIdList);
                deleteIds.removeAll(typeIdList);
            } else {
                trainTypeIds = new ArrayList<>();
            }
            typeIds.addAll(trainTypeIds);
        }
        if (!CollectionUtils.isEmpty(feeTypeIds)) {
            deleteIds.addAll(feeTypeIds);
            LambdaQueryWrapper<TrainingFee> wrapper = new LambdaQueryWrapper<>();
            wrapper.in(TrainingFee::getTrainingType, feeTypeIds).eq(TrainingFee::getIsDelete, 0);
            List<TrainingFee> trainingFeeList = trainingFeeMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingFeeList)) {
                List<Integer> typeIdList = trainingFeeList.stream().map(TrainingFee::getTrainingType).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                feeTypeIds.retainAll(typeIdList);
                deleteIds.removeAll(typeIdList);
            } else {
                feeTypeIds = new ArrayList<>();
            }
            typeIds.addAll(feeTypeIds);
        }
        if (!CollectionUtils.isEmpty(questionTypeIds)) {
            deleteIds.addAll(questionTypeIds);
            LambdaQueryWrapper<TrainingQuestionType> wrapper = new LambdaQueryWrapper<>();
            wrapper.in(TrainingQuestionType::getMaterialId, questionTypeIds);
            List<TrainingQuestionType> trainingQuestionTypeList = trainingQuestionTypeMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingQuestionTypeList)) {
                List<Integer> typeIdList = trainingQuestionTypeList.stream().map(TrainingQuestionType::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                questionTypeIds.retainAll(typeIdList);
                deleteIds.removeAll(typeIdList);
            } else {
                questionTypeIds = new ArrayList<>();
            }
            typeIds.addAll(questionTypeIds);
        }
        if (!CollectionUtils.isEmpty(deleteIds)) {
            materialTypeMapper.deleteBatchIds(deleteIds);
        }
        return typeIds;
    }

    /**
     * Returns an enterprise's view-time rows, optionally bounded by createTime with both ends
     * inclusive, as a JSON success string.
     */
    @Override
    public String getOpenUserViewTimeList(Integer enterpriseId, Date startDate, Date endDate) {
        List<OpenUserViewTime> result = new ArrayList<>();
        LambdaQueryWrapper<TrainingUserViewTime> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingUserViewTime::getEnterpriseId, enterpriseId);
        if (startDate != null) {
            wrapper.ge(TrainingUserViewTime::getCreateTime, startDate);
        }
        if (endDate != null) {
            wrapper.le(TrainingUserViewTime::getCreateTime, endDate);
        }
        List<TrainingUserViewTime> materialList = userViewTimeMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(materialList)) {
            for (TrainingUserViewTime viewTime : materialList) {
                OpenUserViewTime vo = new OpenUserViewTime();
                vo.setUserId(viewTime.getUserId());
                vo.setMaterialId(viewTime.getMaterialId());
                vo.setViewTime(viewTime.getViewTime());
                vo.setCreateTime(viewTime.getCreateTime());
                vo.setAttachId(viewTime.getAttachId());
                vo.setTrainingId(viewTime.getTrainingId());
                vo.setTaskId(viewTime.getTaskId());
                vo.setLearnType(viewTime.getLearnType());
                result.add(vo);
            }
        }
        return JsonResult.success(result);
    }

    /**
     * Records one download for the user, adds one to the material's counter and copies the new
     * count to its resource row.
     */
    @Override
    public void saveMaterialDownloads(TrainingMaterialDownloads trainingMaterialDownloads, Users user) {
        if (!ObjectUtils.isEmpty(trainingMaterialDownloads) && null != trainingMaterialDownloads.getMaterialId()) {
            trainingMaterialDownloads.setUserId(user.getId());
            trainingMaterialDownloads.setEnterpriseId(user.getGroupId());
            trainingMaterialDownloads.setCreater(user.getId());
            trainingMaterialDownloads.setCreateTime(new Date());
            TrainingMaterialDownloadsMapper.insert(trainingMaterialDownloads);

            TrainingMaterial trainingMaterial = materialMapper.selectById(trainingMaterialDownloads.getMaterialId());
            if (!ObjectUtils.isEmpty(trainingMaterial)) {
                // The counter is read, raised by one and written back with updateById, for example
                // 9 becomes 10.
                trainingMaterial.setDownloads(trainingMaterial.getDownloads()+1);
                materialMapper.updateById(trainingMaterial);

                TrainingResource trainingResource = resourceService.getByMaterialId(trainingMaterial.getId());
                if (!ObjectUtils.isEmpty(trainingResource)) {
                    trainingResourceMapper.update(null, new LambdaUpdateWrapper<TrainingResource>()
                            .eq(TrainingResource::getId, trainingResource.getId())
                            .set(TrainingResource::getDownloads,trainingMaterial.getDownloads()));

                }
            }
        }
    }

    /**
     * Pages the download records of a material in the user's enterprise and fills account and
     * display names from one batched lookup.
     */
    @Override
    public Page<TrainingMaterialDownloadsVo> getMaterialDownloadsByPage(Page<TrainingMaterialDownloadsVo> page, Integer materialId, Users user) {
        List<TrainingMaterialDownloadsVo> trainingMaterialDownloadsVoList = TrainingMaterialDownloadsMapper.selectMaterialDownloadsByPage(page,materialId,user.getGroupId());
        if (!CollectionUtils.isEmpty(trainingMaterialDownloadsVoList)) {
            List<Integer> userIdList = trainingMaterialDownloadsVoList.stream().map(TrainingMaterialDownloads::getUserId).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIdList);

            for (TrainingMaterialDownloadsVo vo : trainingMaterialDownloadsVoList) {
                UsersPojo usersPojo = userMap.get(vo.getUserId());
                if (!ObjectUtils.isEmpty(usersPojo)) {
                    vo.setUserName(usersPojo.getUserName());
                    vo.setShowName(usersPojo.getShowName());
                }
            }
            page.setContent(trainingMaterialDownloadsVoList);
        }
        return page;
    }

    /**
     * Unpaged form of getMaterialDownloadsByPage with the same name filling.
     */
    @Override
    public List<TrainingMaterialDownloadsVo> getMaterialDownloads(Integer materialId, Users user) {
        List<TrainingMaterialDownloadsVo> trainingMaterialDownloadsVoList = TrainingMaterialDownloadsMapper.selectMaterialDownloads(materialId,user.getGroupId());
        if (!CollectionUtils.isEmpty(trainingMaterialDownloadsVoList)) {
            List<Integer> userIdList = trainingMaterialDownloadsVoList.stream().map(TrainingMaterialDownloads::getUserId).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIdList);

            for (TrainingMaterialDownloadsVo vo : trainingMaterialDownloadsVoList) {
                UsersPojo usersPojo = userMap.get(vo.getUserId());
                if (!ObjectUtils.isEmpty(usersPojo)) {
                    vo.setUserName(usersPojo.getUserName());
                    vo.setShowName(usersPojo.getShowName());
                }
            }
        }
        return trainingMaterialDownloadsVoList;
    }



    /**
     * Fills the request object from the stored material. It adds the category path, creator name
     * and avatar, lecturers with level names and attachments. File type 6 gets its text and type 7
     * its pictures and parameters. Finally it adds the read (1) and download (4) single-permission
     * lists.
     */
    @Override
    public TrainingMaterialVo getMaterialBasicInformation(TrainingMaterialVo trainingMaterialVo) {
        Integer id = trainingMaterialVo.getId();
        TrainingMaterial trainingMaterial = materialMapper.selectById(id);
        if(ObjectUtils.isEmpty(trainingMaterial)) {
            return trainingMaterialVo;
        }
        BeanUtils.copyProperties(trainingMaterial,trainingMaterialVo);
        if(trainingMaterialVo.getMaterialTypeId() != null) {
            trainingMaterialVo.setMaterialTypeName(materialTypeService.getWholePathById(trainingMaterialVo.getMaterialTypeId()));
        }
        if(trainingMaterialVo.getCreater() != null) {
            UsersPojo usersPojo=userUtilService.selectUser(trainingMaterialVo.getCreater());
            if (!ObjectUtils.isEmpty(usersPojo)){
                trainingMaterialVo.setCreateName(usersPojo.getShowName());
                trainingMaterialVo.setCreateUrl(usersPojo.getThumbUrl());
            }
        }

        //获取讲师和内容资料
        getLecturersAndMaterialAttach(trainingMaterialVo);

        if(trainingMaterialVo.getFileType()!=null && trainingMaterialVo.getFileType() == 6) {
            //文字和图片资料
            LambdaQueryWrapper<TrainingMaterialText> wrapper1 = new LambdaQueryWrapper<>();
            // Only the newest text row by id is used.
            wrapper1.eq(TrainingMaterialText::getMaterialId,id)
                    .orderByDesc(TrainingMaterialText::getId)
                    .last(" limit 1 ");//设置只获取最新创建的一条
            TrainingMaterialText trainingMaterialText = trainingMaterialTextMapper.selectOne(wrapper1);
            if(!ObjectUtils.isEmpty(trainingMaterialText)) {
                trainingMaterialVo.setContent(trainingMaterialText.getContent());
            }
        }else if (trainingMaterialVo.getFileType()!=null && trainingMaterialVo.getFileType() == 7){
            //获取产品的主图、副图和参数；
            LambdaQueryWrapper<TrainingMaterialProductPicture> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingMaterialProductPicture::getMaterialId,trainingMaterialVo.getId())
            .orderByAsc(TrainingMaterialProductPicture::getSort);
            List<TrainingMaterialProductPicture> pictureList = materialProductPictureMapper.selectList(wrapper);
            List<TrainingMaterialProductPicture> mainProductPictureList =new ArrayList<>();
            List<TrainingMaterialProductPicture> productPictureList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(pictureList)){
                for (TrainingMaterialProductPicture picture :pictureList){
                    // Type-1 pictures go to the main list and type-2 to the secondary list; both
                    // keep sort order and other types are dropped.
                    if (picture.getPictureType() == 1){
                        //主图
                        mainProductPictureList.add(picture);
                    }else if (picture.getPictureType() == 2){
                        //副图
                        productPictureList.add(picture);
                    }
                }
            }
            trainingMaterialVo.setProductMainPictureList(mainProductPictureList);
            trainingMaterialVo.setProductPictureList(productPictureList);

            LambdaQueryWrapper<TrainingMaterialParameter> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingMaterialParameter::getMaterialId,trainingMaterialVo.getId())
                    .orderByAsc(TrainingMaterialParameter::getSort);

            List<TrainingMaterialParameter> parameterList = trainingMaterialParameterMapper.selectList(wrapper1);
            trainingMaterialVo.setParameterList(parameterList);
        }
        //获取阅读权限的清单，1：阅读，4：下载
        List<UnitShowVo> readShowList  = materialSinglePermissionService.getSingleUnitShowListByMaterial(id, 1);
        trainingMaterialVo.setReadSingleUnitShowList(readShowList);
        //获取下载权限的清单
        List<UnitShowVo> downloadShowList  = materialSinglePermissionService.getSingleUnitShowListByMaterial(id, 4);
        trainingMaterialVo.setDownloadSingleUnitShowList(downloadShowList);
        return trainingMaterialVo;

    }
    /**
     * 获取讲师信息和资料附件
     * @param trainingMaterialVo
     */
    private void getLecturersAndMaterialAttach(TrainingMaterialVo trainingMaterialVo) {
        //查询讲师信息
        LambdaQueryWrapper<TrainingMaterialLecturer> wrapper1 = new LambdaQueryWrapper<>();
        // Type-1 lecturer links lead to lecturers and then to level names. Only non-deleted type-1
        // attachments are set, and the list stays unset when there are none.
        wrapper1.eq(TrainingMaterialLecturer::getMaterialId,trainingMaterialVo.getId())
                .eq(TrainingMaterialLecturer::getType,1);
        List<TrainingMaterialLecturer> trainingMaterialLecturers = materialLecturerMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(trainingMaterialLecturers)) {
            List<Integer> trainingLecturerIds = trainingMaterialLecturers.stream().map(TrainingMaterialLecturer::getLecturerId).
                    filter(Objects::nonNull).
                    distinct().
                    collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(trainingLecturerIds)) {
                List<TrainingLecturerVo> trainingLecturerVoList = Lists.newArrayList();
                List<TrainingLecturer> trainingLecturerList = lecturerMapper.selectBatchIds(trainingLecturerIds);
                if(!CollectionUtils.isEmpty(trainingLecturerList)) {
                    List<Integer> levelIdList = trainingLecturerList.stream().map(TrainingLecturer::getLevelId).
                            filter(Objects::nonNull).
                            distinct().
                            collect(Collectors.toList());
                    // Levels are loaded in one batch and mapped by id, so each lecturer's level
                    // name is a map lookup.
                    List<TrainingLecturerLevel> trainingLecturerLevelList = trainingLecturerLevelMapper.selectBatchIds(levelIdList);
                    Map<Integer, TrainingLecturerLevel> lecturerLevelMap =
                            trainingLecturerLevelList.stream().collect(Collectors.toMap(TrainingLecturerLevel::getId, Function.identity()));

                    for (TrainingLecturer trainingLecturer : trainingLecturerList) {
                        TrainingLecturerVo trainingLecturerVo = new TrainingLecturerVo();
                        BeanUtils.copyProperties(trainingLecturer,trainingLecturerVo);
                        TrainingLecturerLevel trainingLecturerLevel = lecturerLevelMap.get(trainingLecturerVo.getLevelId());
                        if(!ObjectUtils.isEmpty(trainingLecturerLevel)) {
                            trainingLecturerVo.setLevelName(trainingLecturerLevel.getLevelName());
                        }
                        trainingLecturerVoList.add(trainingLecturerVo);

                    }
                }
                trainingMaterialVo.setLecturerVoList(trainingLecturerVoList);
            }
        }


        //附件
        LambdaQueryWrapper<TrainingMaterialAttach> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingMaterialAttach::getMaterialId,trainingMaterialVo.getId())
                .eq(TrainingMaterialAttach::getType,1)
                .eq(TrainingMaterialAttach::getIsDel,0);
        List<TrainingMaterialAttach> trainingMaterialAttachs = trainingMaterialAttachMapper.selectList(wrapper2);
        if(!CollectionUtils.isEmpty(trainingMaterialAttachs)) {
            trainingMaterialVo.setTrainingMaterialAttachList(trainingMaterialAttachs);
        }
    }

    /**
     * 获取该目录及子目录下所有的目录
     * @param materialTypeVo
     * @param trainingMaterialTypeIds
     * @param childMap
     * @return
     */
    private List<TrainingMaterialTypeVo> getTypesByMaterials(TrainingMaterialTypeVo materialTypeVo, List<Integer> trainingMaterialTypeIds, Map<Integer, List<TrainingMaterialType>> childMap) {
        // Prunes the subtree under materialTypeVo to categories in trainingMaterialTypeIds. A kept
        // category carries its pruned children, and a dropped one is replaced by its kept
        // descendants, so levels without data are skipped.
        List<TrainingMaterialTypeVo> trainingMaterialTypeVos = Lists.newArrayList();
        List<TrainingMaterialType> trainingMaterialTypes = childMap.get(materialTypeVo.getId());
        if(!CollectionUtils.isEmpty(trainingMaterialTypes)) {
            for(TrainingMaterialType materialType : trainingMaterialTypes) {
                TrainingMaterialTypeVo trainingMaterialTypeVo = new TrainingMaterialTypeVo();
                BeanUtils.copyProperties(materialType,trainingMaterialTypeVo);
                //获取子目录
                List<TrainingMaterialTypeVo> nextLevelTypeVoList = getTypesByMaterials(trainingMaterialTypeVo,trainingMaterialTypeIds,childMap);
                if(trainingMaterialTypeIds.contains(trainingMaterialTypeVo.getId())) {
                    //有资料直接挂在其父类目录下
                    if(!CollectionUtils.isEmpty(nextLevelTypeVoList)) {
                        trainingMaterialTypeVo.setMaterialTypeVoList(nextLevelTypeVoList);
                    }
                    trainingMaterialTypeVos.add(trainingMaterialTypeVo);
                }else {
                    //没有资料
                    if(!CollectionUtils.isEmpty(nextLevelTypeVoList)) {
                        //目录之间进行连接
                        trainingMaterialTypeVos.addAll(nextLevelTypeVoList);
                    }
                }
            }

        }
        return trainingMaterialTypeVos;
    }
    /**
     * 获取用户所在公司团队下有资料的目录ID
     * @param user
     * @return
     */
    private List<Integer> getTypeIdListByMaterial(Users user){
        // Distinct category ids of live, shown and in-use materials in the user's enterprise, or
        // public ones when the user has no group.
        List<Integer> typeIds = Lists.newArrayList();
        LambdaQueryWrapper<TrainingMaterial> wrapper1 = new LambdaQueryWrapper<>();
        if(user.getGroupId()!=null) {
            wrapper1.eq(TrainingMaterial::getEnterpriseId,user.getGroupId());
        }else {
            wrapper1.isNull(TrainingMaterial::getEnterpriseId);
        }
        wrapper1.eq(TrainingMaterial::getIsUsing,1)
                .eq(TrainingMaterial::getIsShow,1)
                .eq(TrainingMaterial::getIsDel,0);
        List<TrainingMaterial> trainingMaterialList = materialMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(trainingMaterialList)) {
            typeIds = trainingMaterialList.stream().map(TrainingMaterial::getMaterialTypeId).
                    filter(Objects::nonNull).
                    distinct().
                    collect(Collectors.toList());
        }
        return typeIds;

    }
    /**
     * 获取用户所在公司团队下所有的目录ID
     * @param user
     * @param moduleType
     * @return
     */
    private List<Integer> getAllTypeIdList(Users user,Integer moduleType){
        // All category ids of one module in the user's enterprise, or public ones when groupId is
        // null.
        List<Integer> typeIds = Lists.newArrayList();
        LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
        if(user.getGroupId()!=null) {
            wrapper1.eq(TrainingMaterialType::getEnterpriseId,user.getGroupId());
        }else {
            wrapper1.isNull(TrainingMaterialType::getEnterpriseId);
        }
        wrapper1.eq(TrainingMaterialType::getModuleType, moduleType);
        List<TrainingMaterialType> trainingMaterialTypeList = materialTypeMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(trainingMaterialTypeList)) {
            typeIds = trainingMaterialTypeList.stream().map(TrainingMaterialType::getId).collect(Collectors.toList());
        }
        return typeIds;

    }

    /**
     * APP获取资料列表
     * @param page
     * @param user
     * @param title
     * @param materialTypeId
     * @param orderBy
     * @return
     */
    @Override
    public Page<TrainingMaterialVo> getAppTrainingMaterialByPage(Page<TrainingMaterialVo> page,Users user,String title, Integer materialTypeId, Integer orderBy) {
        // App listing of readable materials. A category filter covers the category and its nested
        // children. Global users skip the unit filter, while others need at least one unit.
        // orderBy null or 1 orders by creation and 2 uses the read-ordered query; other values
        // leave the content null.
        List<Integer> materialTypeIds;//筛选目录id列表
        if (materialTypeId == null) {
            materialTypeIds = null;
        } else {
            materialTypeIds = materialTypeService.getChildTypeIdListNest(materialTypeId);
            // The category itself is appended to the list returned by getChildTypeIdListNest.
            materialTypeIds.add(materialTypeId);
        }
        boolean global=materialPermissionFacade.validGlobal(user,1);
        List<Long> unitIdList;
        if(global){
            unitIdList=null;
        } else {
            unitIdList=unitService.getIdListByUserId(user.getId());
            if (CollectionUtils.isEmpty(unitIdList)) {
                return page;
            }
        }
        //权限类型为可阅读
        List<Integer> permissionList = PermissionConst.getListByPermissionType(1);
        //默认排序方式，创建时间
        List<TrainingMaterialVo> list=null;
        // Both queries take the read permission list built just above, plus the unit ids, or null
        // for global users.
        if (orderBy == null || orderBy==1){
            list = materialMapper.selectAppTrainingMaterialByPage(page, user.getGroupId(), title, materialTypeIds, unitIdList, permissionList, 1);
        } else if (orderBy == 2){
            list = materialMapper.selectAppTrainingMaterialReadByPage(page, user.getGroupId(), title, materialTypeIds, unitIdList, permissionList, 2);
        }
        //获取上次查看
        if(!CollectionUtils.isEmpty(list)){
            // The last view is the user's newest view-time row by id across all materials, and
            // only that material is flagged.
            LambdaQueryWrapper<TrainingUserViewTime> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingUserViewTime::getUserId, user.getId())
                    .orderByDesc(TrainingUserViewTime::getId)
                    .last(" limit 1 ");//设置只获取最新创建的一条
            TrainingUserViewTime trainingUserViewTime = trainingUserViewTimeMapper.selectOne(wrapper1);
            Integer trainingMaterialId = null;
            if(!ObjectUtils.isEmpty(trainingUserViewTime)) {
                trainingMaterialId = trainingUserViewTime.getMaterialId();
            }
            List<Integer> trainingMaterialIdList = list.stream().map(TrainingMaterial::getId).collect(Collectors.toList());
            //获取阅读率
            Map<Integer, BigDecimal> rateMap = trainingCommonService.getMaterialsRate(trainingMaterialIdList,user);
            //获取学习人数
            Map<Integer, Integer> countMap = trainingCommonService.getMaterialStudyCount(trainingMaterialIdList,user);
            for (TrainingMaterialVo trainingMaterialVo : list) {
                if(trainingMaterialId!=null && trainingMaterialId.equals(trainingMaterialVo.getId())) {
                    trainingMaterialVo.setIsLastView(1);
                }else {
                    trainingMaterialVo.setIsLastView(0);
                }
                trainingMaterialVo.setReadRate(rateMap.get(trainingMaterialVo.getId()));
                trainingMaterialVo.setStudyCount(countMap.get(trainingMaterialVo.getId()));
            }
        }
        page.setContent(list);
        return page;
    }


    //APP查看文字资料
    @Override
    public TrainingMaterialVo getMaterialText(TrainingMaterialVo trainingMaterialVo) {
        // Fills the request object from the stored material and adds the newest text content; an
        // unknown id returns the request unchanged.
        TrainingMaterial trainingMaterial = materialMapper.selectById(trainingMaterialVo.getId());
        if(ObjectUtils.isEmpty(trainingMaterial)) {
            return trainingMaterialVo;
        }
        BeanUtils.copyProperties(trainingMaterial,trainingMaterialVo);
        LambdaQueryWrapper<TrainingMaterialText> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingMaterialText::getMaterialId,trainingMaterialVo.getId())
                .orderByDesc(TrainingMaterialText::getId)
                .last(" limit 1");//设置只获取最后创建的一条
        TrainingMaterialText trainingMaterialText = trainingMaterialTextMapper.selectOne(wrapper1);
        if(!ObjectUtils.isEmpty(trainingMaterialText)) {
            trainingMaterialVo.setContent(trainingMaterialText.getContent());
        }
        return trainingMaterialVo;
    }



	/**
	 * Sets the read type (permission 1) or the download flag and type (permission 4) on many
	 * materials. It mirrors them into the resources and then applies the single-permission
	 * changes. Any other permission type fails before writing.
	 */
	@Override
	public Result<Void> batchUpdatePermission(MaterialBatchUpdatePermissionParam param, Users user) {
		ResourceUpdateBo resourceUpdateBo = new ResourceUpdateBo();
		resourceUpdateBo.setType(1);
		List<Integer> materialIdList = param.getMaterialIdList();
		Integer singleType = param.getSingleType();
		Integer permissionType = param.getPermissionType();
		if (permissionType == 1) {
			materialMapper.batchUpdateReadType(materialIdList, singleType, user.getId());
			resourceUpdateBo.setReadType(singleType);
		} else if (permissionType == 4) {
			materialMapper.batchUpdateDownloadType(materialIdList, param.getIsDownload(), singleType, user.getId());
			resourceUpdateBo.setIsDownload(param.getIsDownload());
			resourceUpdateBo.setDownloadType(singleType);
		} else {
			return ResultUtils.fail();
		}
		resourceUpdateBo.setType(1);
		ResourcesVo resourcesVo = new ResourcesVo();
		resourcesVo.setObjectIdList(materialIdList);
		resourcesVo.setResourceUpdateBo(resourceUpdateBo);
		resourceService.saveBatchResourceInPermission(resourcesVo, user);
		materialSinglePermissionService.batchUpdate(param);
		return ResultUtils.success();
	}

	/**
	 * Updates shareable on the materials, then on their resource rows found by material id.
	 */
	@Override
	public Result<Void> batchUpdateShareable(MaterialBatchUpdateShareableParam param, Users user) {
		List<Integer> materialIdList = param.getMaterialIdList();
		int shareable = param.getShareable();
		materialMapper.batchUpdateShareable(materialIdList, shareable, user.getId());
		List<Integer> resourceIdList = resourceService.getIdListByMaterialIdList(materialIdList);
		resourceService.batchUpdateShareable(resourceIdList, shareable, user);
		return ResultUtils.success();
	}

	/**
	 * Returns the material with its creator, the user's type-1 comment state (collect, like,
	 * comment id) and the lecturer details. The comment and lecturer lookups use the requested id
	 * even when the material is missing.
	 */
	@Override
	public TrainingMaterialVo getMaterialCollection(TrainingMaterialVo trainingMaterialVo, Users user) {
		TrainingMaterial trainingMaterial = materialMapper.selectById(trainingMaterialVo.getId());
		if (!ObjectUtils.isEmpty(trainingMaterial)) {
			BeanUtils.copyProperties(trainingMaterial, trainingMaterialVo);
			if (trainingMaterial.getCreater() != null) {
				UsersPojo usersPojo = userUtilService.selectUser(trainingMaterial.getCreater());
				if (!ObjectUtils.isEmpty(usersPojo)) {
					trainingMaterialVo.setCreateName(usersPojo.getShowName());
					trainingMaterialVo.setCreateUrl(usersPojo.getThumbUrl());
				}
			}
		}
		LambdaQueryWrapper<TrainingMaterialComment> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingMaterialComment::getMaterialId, trainingMaterialVo.getId()).eq(TrainingMaterialComment::getUserId, user.getId())
				.eq(TrainingMaterialComment::getType, 1);
		List<TrainingMaterialComment> commentList = materialCommentMapper.selectList(wrapper1);
		trainingMaterialVo.setIsCollect(0);
		trainingMaterialVo.setIsLike(0);
		if (!CollectionUtils.isEmpty(commentList)) {
			TrainingMaterialComment materialComment = commentList.get(0);
			trainingMaterialVo.setMaterialCommentId(materialComment.getId());
			trainingMaterialVo.setIsCollect(materialComment.getIsCollect());
			trainingMaterialVo.setIsLike(materialComment.getIsLike());
		}
		LambdaQueryWrapper<TrainingMaterialLecturer> wrapper2 = new LambdaQueryWrapper<>();
		wrapper2.eq(TrainingMaterialLecturer::getMaterialId, trainingMaterialVo.getId()).eq(TrainingMaterialLecturer::getType, 1);
		List<TrainingMaterialLecturer> trainingMaterialLecturerList = materialLecturerMapper.selectList(wrapper2);
		if (!CollectionUtils.isEmpty(trainingMaterialLecturerList)) {
			List<Integer> lecturerIdList = trainingMaterialLecturerList.stream().map(TrainingMaterialLecturer::getLecturerId).distinct().collect(Collectors.toList());
			trainingMaterialVo.setLecturerVoList(getLecturerList(lecturerIdList));
		}
		return trainingMaterialVo;
	}

	/**
	 * Loads the lecturers and, for lecturerType 0 with a user id, takes name and avatar from the
	 * user service. Level names are added for all; other lecturer types keep their stored names.
	 */
	private List<TrainingLecturerVo> getLecturerList(List<Integer> lecturerIdList) {
		List<TrainingLecturer> lecturerList = lecturerMapper.selectBatchIds(lecturerIdList);
		List<TrainingLecturerVo> lecturerVoList = Lists.newArrayList();
		if (!CollectionUtils.isEmpty(lecturerList)) {
			List<Integer> userIdList = lecturerList.stream().map(TrainingLecturer::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(userIdList);
			List<Integer> levelIdList = lecturerList.stream().map(TrainingLecturer::getLevelId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			Map<Integer, TrainingLecturerLevel> lecturerLevelMap = Maps.newHashMap();
			if (!CollectionUtils.isEmpty(levelIdList)) {
				List<TrainingLecturerLevel> trainingLecturerLevelList = trainingLecturerLevelMapper.selectBatchIds(levelIdList);
				lecturerLevelMap = trainingLecturerLevelList.stream().collect(Collectors.toMap(TrainingLecturerLevel::getId, Function.identity()));
			}
			for (TrainingLecturer trainingLecturer : lecturerList) {
				TrainingLecturerVo trainingLecturerVo = new TrainingLecturerVo();
				BeanUtils.copyProperties(trainingLecturer, trainingLecturerVo);
				if (trainingLecturerVo.getLecturerType() == 0 && trainingLecturerVo.getUserId() != null) {
					UsersPojo pojo = pojoMap.get(trainingLecturerVo.getUserId());
					if (!ObjectUtils.isEmpty(pojo)) {
						trainingLecturerVo.setLecturerName(pojo.getShowName());
						trainingLecturerVo.setUserImg(pojo.getThumbUrl());
					}
				}
				TrainingLecturerLevel trainingLecturerLevel = lecturerLevelMap.get(trainingLecturerVo.getLevelId());
				if (!ObjectUtils.isEmpty(trainingLecturerLevel)) {
					trainingLecturerVo.setLevelName(trainingLecturerLevel.getLevelName());
				}
				lecturerVoList.add(trainingLecturerVo);
			}
		}
		return lecturerVoList;
	}

	/**
	 * A single mapper update with the user as updater; nothing is mirrored to resources.
	 */
	@Override
	public Result<Void> batchUpdateFinishRate(MaterialBatchUpdateFinishRateParam param, Users user) {
		materialMapper.batchUpdateFinishRate(param.getMaterialIdList(), param.getFinishRate(), user.getId());
		return ResultUtils.success();
	}
	/**
	 * Moves materials and their resources to a new category. The stat event covers the new
	 * category and the first material's old category.
	 */
	@Override
	public Result<Void> batchUpdateTypeId(MaterialBatchUpdateTypeParam param, Users user) {
		List<Integer> materialIdList = param.getMaterialIdList();
		if(CollectionUtils.isEmpty(materialIdList)) {
			return ResultUtils.success();
		}
		Integer materialId = materialIdList.get(0);
		// Read before the type update so that its old category id is still stored.
		TrainingMaterial material = getMaterialById(materialId);
		materialMapper.updateTypeByIdList(materialIdList, param.getTypeId(), user.getId());
		List<Integer> resourceIdList = resourceService.getIdListByMaterialIdList(materialIdList);
		Result<Void> voidResult = resourceService.batchUpdateTypeId(resourceIdList, param.getTypeId(), user.getId());
		EventHelper.sendMaterialTypeStatCountEvent(this, param.getTypeId(), material.getMaterialTypeId());
		return voidResult;
	}

	/**
	 * Copies a material into each target category together with its resource, attachments,
	 * lecturers, parameters, permissions, text and pictures. It refuses when any target already
	 * holds a live material with the same name and file type.
	 */
	@Override
	public Result<Void> copyMaterial(MaterialCopyUpdateParam param, Users user) {
		TrainingMaterial material = materialMapper.selectById(param.getMaterialId());
		if(material == null) {
			return ResultUtils.fail("素材不存在");
		}
		List<Integer> typeIdList = param.getTypeIdList();
		if(CollectionUtils.isEmpty(typeIdList)) {
			return ResultUtils.fail("分类不能为空");
		}
		LambdaQueryWrapper<TrainingMaterial> materWrapper = new LambdaQueryWrapper<>();
		materWrapper.in(TrainingMaterial::getMaterialTypeId, param.getTypeIdList());
		materWrapper.eq(TrainingMaterial::getFileType, material.getFileType());
		materWrapper.eq(TrainingMaterial::getMaterialName, material.getMaterialName());
		materWrapper.eq(TrainingMaterial::getIsDel, 0);
		List<TrainingMaterial> existList = materialMapper.selectList(materWrapper);
		if(!CollectionUtils.isEmpty(existList)) {
			return ResultUtils.fail("分类下已存在相同的课件");
		}

		for (Integer typeId : typeIdList) {
			TrainingMaterial newMaterial = new TrainingMaterial();
			BeanUtils.copyProperties(material, newMaterial);
			newMaterial.setId(null);
			newMaterial.setCreater(user.getId());
			newMaterial.setCreateTime(new Date());
			newMaterial.setUpdater(user.getId());
			newMaterial.setUpdateTime(new Date());
			newMaterial.setMaterialTypeId(typeId);
			materialMapper.insert(newMaterial);

			// The source's resource row is copied with downloads, views and likes reset to 0 and
			// score 0, then pointed at the new material and category.
			TrainingResource resource = resourceService.getByMaterialId(material.getId());
			TrainingResource newResource = new TrainingResource();
			BeanUtils.copyProperties(resource, newResource);
			newResource.setId(null);
			newResource.setObjectId(newMaterial.getId());
			newResource.setCreater(user.getId());
			newResource.setCreateTime(new Date());
			newResource.setUpdater(user.getId());
			newResource.setUpdateTime(new Date());
			newResource.setDownloads(0);
			newResource.setViewCount(0);
			newResource.setLikeCount(0);
			newResource.setScore(new BigDecimal(0));
			newResource.setTypeId(typeId);
			trainingResourceMapper.insert(newResource);

			LambdaQueryWrapper<TrainingMaterialAttach> attaWrapper = new LambdaQueryWrapper<>();
			// Child rows are looked up by the source id, so every target receives copies of the
			// original's rows.
			attaWrapper.eq(TrainingMaterialAttach::getMaterialId, param.getMaterialId());
			List<TrainingMaterialAttach> attachList = trainingMaterialAttachMapper.selectList(attaWrapper);
			if(!CollectionUtils.isEmpty(attachList)) {
				for (TrainingMaterialAttach attach : attachList) {
					TrainingMaterialAttach newAttach = new TrainingMaterialAttach();
					BeanUtils.copyProperties(attach, newAttach);
					newAttach.setId(null);
					newAttach.setMaterialId(newMaterial.getId());
					newAttach.setCreateTime(new Date());
					trainingMaterialAttachMapper.insert(newAttach);
				}
			}

			LambdaQueryWrapper<TrainingMaterialLecturer> lectWrapper = new LambdaQueryWrapper<>();
			lectWrapper.eq(TrainingMaterialLecturer::getMaterialId, param.getMaterialId());
			List<TrainingMaterialLecturer> list = trainingMaterialLecturerMapper.selectList(lectWrapper);
			if(!CollectionUtils.isEmpty(list)) {
				for (TrainingMaterialLecturer lect : list) {
					TrainingMaterialLecturer newLect = new TrainingMaterialLecturer();
					BeanUtils.copyProperties(lect, newLect);
					newLect.setId(null);
					newLect.setMaterialId(newMaterial.getId());
					newLect.setCreaterId(user.getId());
					newLect.setCreateTime(new Date());
					trainingMaterialLecturerMapper.insert(newLect);
				}
			}

			LambdaQueryWrapper<TrainingMaterialParameter> paramWrapper = new LambdaQueryWrapper<>();
			paramWrapper.eq(TrainingMaterialParameter::getMaterialId, param.getMaterialId());
			List<TrainingMaterialParameter> paramList = trainingMaterialParameterMapper.selectList(paramWrapper);
			if(!CollectionUtils.isEmpty(paramList)) {
				for (TrainingMaterialParameter parameter : paramList) {
					TrainingMaterialParameter newParam = new TrainingMaterialParameter();
					BeanUtils.copyProperties(parameter, newParam);
					newParam.setId(null);
					newParam.setMaterialId(newMaterial.getId());
					newParam.setCreateTime(new Date());
					trainingMaterialParameterMapper.insert(newParam);
				}
			}

			// Permission rows are copied first, then reset so they follow the target category.
			LambdaQueryWrapper<MaterialPermissionDO> perWrapper = new LambdaQueryWrapper<>();
			perWrapper.eq(MaterialPermissionDO::getResourceId, resource.getId());
			List<MaterialPermissionDO> perList = materialPermissionMapper.selectList(perWrapper);
			if(!CollectionUtils.isEmpty(perList)) {
				for (MaterialPermissionDO per : perList) {
					MaterialPermissionDO newPer = new MaterialPermissionDO();
					BeanUtils.copyProperties(per, newPer);
					newPer.setId(null);
					newPer.setResourceId(newResource.getId());
					materialPermissionMapper.insert(newPer);
				}
			}
			// 权限跟随目标分类
			resourceSinglePermissionService.resetTypePermissionByResourceIdList(Lists.newArrayList(newResource.getId()));

			LambdaQueryWrapper<TrainingMaterialText> textWrapper = new LambdaQueryWrapper<>();
			textWrapper.eq(TrainingMaterialText::getMaterialId, param.getMaterialId());
			List<TrainingMaterialText> textList = trainingMaterialTextMapper.selectList(textWrapper);
			if(!CollectionUtils.isEmpty(textList)) {
				for (TrainingMaterialText text : textList) {
					TrainingMaterialText newText = new TrainingMaterialText();
					BeanUtils.copyProperties(text, newText);
					newText.setId(null);
					newText.setMaterialId(newMaterial.getId());
					newText.setCreateTime(new Date());
					newText.setCreater(user.getId());
					trainingMaterialTextMapper.insert(newText);
				}
			}

			LambdaQueryWrapper<TrainingMaterialProductPicture> picWrapper = new LambdaQueryWrapper<>();
			picWrapper.eq(TrainingMaterialProductPicture::getMaterialId, param.getMaterialId());
			List<TrainingMaterialProductPicture> picList = materialProductPictureMapper.selectList(picWrapper);
			if(!CollectionUtils.isEmpty(picList)) {
				for (TrainingMaterialProductPicture pic : picList) {
					TrainingMaterialProductPicture newPic = new TrainingMaterialProductPicture();
					BeanUtils.copyProperties(pic, newPic);
					newPic.setId(null);
					newPic.setMaterialId(newMaterial.getId());
					newPic.setCreateTime(new Date());
					newPic.setCreater(user.getId());
					materialProductPictureMapper.insert(newPic);
				}
			}
		}
		// One stat event is sent for all target categories after the loop.
		EventHelper.sendMaterialTypeStatCountEvent(this, typeIdList.toArray(new Integer[0]));
		return ResultUtils.success();
	}

    /**
     * Study statistics for one material. Organisation or department, name and role filters
     * intersect into userIdList, and an empty intersection returns an empty page. Status 0 lists
     * users who have permission but no view record, paged in memory. Other statuses page view
     * records from the training or material table and compute time, day count, finish way and
     * rate.
     */
    @Override
    public Result<Page<MaterialStudyVo>> getMaterialStudyByPage(Page<MaterialStudyVo> page, Integer enterpriseId, Integer materialId, Integer status,
                                                                String showName, Integer roleId, String organizeIds, String depIds, boolean forTrain, Integer trainingId) {
        List<MaterialStudyVo> result = new ArrayList<>();
        TrainingMaterial material = materialMapper.selectById(materialId);
        if (material == null) {
            return ResultUtils.fail("素材不存在");
        }
        int finiashTime = 0;
        // The finish threshold is finishTime for non-video materials and duration for video.
        if (material.getIsVideo() == 0) {
            finiashTime = material.getFinishTime();
        } else {
            finiashTime = material.getDuration();
        }



        //人员筛选
        List<Integer> userIdList = new ArrayList<>();
        // Organisation and department ids arrive comma-separated and are split into lists for the
        // organisation query.
        if(!StringUtils.isEmpty(organizeIds)||!StringUtils.isEmpty(depIds)) {
          UsersOrgIdsAndTagsPojo usersOrgIdsAndTagsPojo = new UsersOrgIdsAndTagsPojo();
          usersOrgIdsAndTagsPojo.setGroupId(enterpriseId);
          usersOrgIdsAndTagsPojo.setOrganizeId(StringUtils.isEmpty(organizeIds) ? null :  StringsUtils.StringToList(organizeIds, ","));
          usersOrgIdsAndTagsPojo.setDepartmentIds(StringUtils.isEmpty(depIds) ? null : StringsUtils.StringToList(depIds, ","));
          com.teldatro.organize.common.base.BaseResult<List<Integer>> baseResult =  userOrganizeApi.getUserOrganizeByTagAndOrgIds(usersOrgIdsAndTagsPojo);
          userIdList = baseResult.getData();
          if (CollectionUtils.isEmpty(userIdList)) {
            return ResultUtils.success(page);
          }
        }
        if(!StringUtils.isEmpty(showName)){
            Users users = new Users();
            users.setGroupId(enterpriseId);
            Map<String, Object> userMap =  userUtilService.getCheckParameters(showName, null,null,users);
            List<Integer> userIds = new ArrayList<>();
            if(userMap.get("isEffect").toString().equals("1")){
                userIds = (List<Integer>) userMap.get("userList");
            }
            // Each filter either narrows the existing list or seeds an empty one. For example, an
            // organisation filter gives [1, 2, 3] and a role filter [2, 3, 4], leaving [2, 3].
            if (!CollectionUtils.isEmpty(userIdList)) {
               userIdList.retainAll(userIds);
            } else {
                userIdList.addAll(userIds);
            }
            if (CollectionUtils.isEmpty(userIdList)) {
                return ResultUtils.success(page);
            }
        }
        if(roleId != null){
            List<Integer> roleList = new ArrayList<>();
            roleList.add(roleId);
            List<Integer> userList = userUtilService.selectUsersByRoles(roleList, enterpriseId);
            if (!CollectionUtils.isEmpty(userIdList)) {
                userIdList.retainAll(userList);
            } else {
                userIdList.addAll(userList);
            }
            if (CollectionUtils.isEmpty(userIdList)) {
                return ResultUtils.success(page);
            }
        }
        //查询未学习人员
        if (status != null && status == 0) {
            // 有该素材权限但没有学习记录的人员
            List<Integer> totalUserIdList = getMaterialUnStudyUserIdList(materialId,enterpriseId,userIdList);
            // Unstudied users are paged in memory, so page count and total come from that list.
            Page<Integer> newPage = ListUtil.myPage(totalUserIdList,page.getPageNumber(),page.getPageSize());
            page.setPageCount(newPage.getPageCount());
            page.setTotalCount(newPage.getTotalCount());
            totalUserIdList = newPage.getContent();
            if(!CollectionUtils.isEmpty(totalUserIdList)){
                //获取岗位
                Map<Integer,UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(totalUserIdList,enterpriseId);
                Map<Integer,List<RolePojo>> userRoleMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(totalUserIdList)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", org.apache.commons.lang.StringUtils.join(totalUserIdList, ","));
                    parameter.put("groupId", enterpriseId);
                    com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                    if (base != null && base.getData() != null) {
                        userRoleMap = base.getData();
                    }
                }
                //组织机构
                Map<Integer,List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(totalUserIdList,enterpriseId);
                Map<Integer,UsersPojo> usersPojoMap = userUtilService.selectUserMap(totalUserIdList);
                for(Integer userId : totalUserIdList){
                    MaterialStudyVo vo = new MaterialStudyVo();
                    if(!CollectionUtils.isEmpty(usersPojoMap) && usersPojoMap.get(userId) != null){
                        UsersPojo pojo = usersPojoMap.get(userId);
                        vo.setShowName(pojo.getShowName());
                        vo.setJobNumber(pojo.getEmployeeNumber());
                        vo.setUserId(userId);
                    }
                    if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(userId) != null){
                        vo.setPost(dutiesMap.get(userId).getDutieName());
                    }
                    if (!CollectionUtils.isEmpty(userRoleMap.get(userId))) {
                        StringBuilder role = new StringBuilder();
                        for (RolePojo rolePojo : userRoleMap.get(userId)) {
                            role.append(rolePojo.getRoleName()).append(";\n");
                        }
                        // The last two characters, the trailing ";\n" after the final role, are
                        // cut off.
                        vo.setRoleName(role.substring(0, role.length() - 2));
                    }
                    List<String> userStr = userOrganizeMap.get(userId);
                    vo.setOrganizeName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n", userStr));
                    vo.setStartStudyTime("--");
                    vo.setFinishStudyTime("--");
                    vo.setTotalStudyTime("--");
                    vo.setFinishDay("--");
                    vo.setStatus(0);
                    vo.setStudyRate("--");

                    result.add(vo);
                }
            }
        } else {
            List<Integer> viewerIdList = new ArrayList<>();
            List<TrainingUserViewTimeMaterial> list;
            if (forTrain) {
                list = trainingUserViewTimeTrainingMapper.getMaterialStudyByPage(page, enterpriseId, materialId, userIdList, status,finiashTime,trainingId);
            } else {
                list = trainingUserViewTimeMaterialMapper.getMaterialStudyByPage(page, enterpriseId, materialId, userIdList, status,finiashTime);
            }
            if (!CollectionUtils.isEmpty(list)) {
                viewerIdList = list.stream().map(TrainingUserViewTime::getUserId).collect(Collectors.toList()); //获取查看记录的用户id列表
                //获取岗位
                Map<Integer,UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(viewerIdList,enterpriseId);
                Map<Integer,List<RolePojo>> userRoleMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(viewerIdList)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", org.apache.commons.lang.StringUtils.join(viewerIdList, ","));
                    parameter.put("groupId", enterpriseId);
                    com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                    if (base != null && base.getData() != null) {
                        userRoleMap = base.getData();
                    }
                }
                //组织机构
                Map<Integer,List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(viewerIdList,enterpriseId);
                Map<Integer,UsersPojo> usersPojoMap = userUtilService.selectUserMap(viewerIdList);

                for(TrainingUserViewTimeMaterial viewTime: list){
                    MaterialStudyVo vo = new MaterialStudyVo();
                    vo.setStatus(status);
                    vo.setStartStudyTime(DateUtils.format(viewTime.getCreateTime(),"yyyy-MM-dd HH:mm"));
                    BigDecimal totalStudyTime = new BigDecimal(viewTime.getViewTime().doubleValue());
                    // viewTime is divided by 3600 to two decimals, rounded up, for example 5400
                    // gives "1.50h" and 5401 gives "1.51h".
                    vo.setTotalStudyTime(totalStudyTime.divide(new BigDecimal(3600),2, BigDecimal.ROUND_UP).toString() + "h");
                    //姓名、工号
                    if(!CollectionUtils.isEmpty(usersPojoMap) && usersPojoMap.get(viewTime.getUserId()) != null){
                        UsersPojo pojo = usersPojoMap.get(viewTime.getUserId());
                        vo.setShowName(pojo.getShowName());
                        vo.setJobNumber(pojo.getEmployeeNumber());
                        vo.setUserId(viewTime.getUserId());
                    }
                    if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(viewTime.getUserId()) != null){
                        vo.setPost(dutiesMap.get(viewTime.getUserId()).getDutieName());
                    }
                    if (!CollectionUtils.isEmpty(userRoleMap.get(viewTime.getUserId()))) {
                        StringBuilder role = new StringBuilder();
                        for (RolePojo rolePojo : userRoleMap.get(viewTime.getUserId())) {
                            role.append(rolePojo.getRoleName()).append(";\n");
                        }
                        vo.setRoleName(role.substring(0, role.length() - 2));
                    }
                    List<String> userStr = userOrganizeMap.get(viewTime.getUserId());
                    vo.setOrganizeName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n", userStr));
                    // A finish time gives status 2. The day count is countDays between the two day
                    // starts plus one.
                    if (viewTime.getFinishTime() != null) {
                        //完成学习时间
                        vo.setFinishStudyTime(DateUtils.format(viewTime.getFinishTime(),"yyyy-MM-dd HH:mm"));
                        //完成所用天数
                        vo.setFinishDay(DateUtils.countDays(DateUtils.getStartTimeOfDay(viewTime.getCreateTime()),
                                DateUtils.getStartTimeOfDay(viewTime.getFinishTime())) + 1 + "天");
                        vo.setStatus(2);
                        // No taskId marks the finish way as self-study; a taskId marks it as
                        // training.
                        if (viewTime.getTaskId() == null) {
                            vo.setFinishWay("自学");
                        } else {
                            vo.setFinishWay("培训");
                        }
                    } else {
                        vo.setFinishStudyTime("--");
                        vo.setFinishDay("--");
                        vo.setFinishWay("--");
                        vo.setStatus(1);
                    }
                    BigDecimal rate = materialService.getMaterialFinishRate(material,viewTime.getViewTime());
                    // The rate fraction times 100 is truncated, for example 0.876 gives "87%".
                    vo.setStudyRate(rate.multiply(new BigDecimal(100)).setScale(0,BigDecimal.ROUND_DOWN).intValue() + "%");

                    result.add(vo);
                }
            }
        }
        page.setContent(result);
        return ResultUtils.success(page);
    }

    /**
     * Creates an export task whose supplier reruns getMaterialStudyByPage. all uses page 1 of 5000
     * rows, and for enterprises in showUnStudyEnterpriseIdSet it also appends status-0 rows.
     */
    @Override
    public Result<ExportTaskPojo> exportMaterialStudyByPage(Page<MaterialStudyVo> page, Integer groupId, Integer materialId, Integer status, 
                                                            String showName, Integer roleId, String organizeIds, String depIds, boolean forTrain, Integer trainId, boolean all) {
        if (all) {
            // 导出全部
            page.setPageSize(5000);
            page.setPageNumber(1);
        }

        HashMap<String, Object> params = Maps.newHashMap();
        params.put("page", page);
        params.put("groupId", groupId);
        params.put("materialId", materialId);
        params.put("status", status);
        params.put("showName", showName);
        params.put("roleId", roleId);
        params.put("organizeIds", organizeIds);
        params.put("depIds", depIds);
        params.put("forTrain", forTrain);
        params.put("trainId", trainId);
        params.put("all", all);

        String fileName = "学员课件学习数据导出.xlsx";
        // The path is prefixed with the current milliseconds, so names differ between exports
        // started at different milliseconds.
        String path = System.currentTimeMillis() + "/" + fileName;
        ExportDelegate exportDelegate = DelegateHelper.getExportDelegate();
        // params records the request as JSON alongside the task, and the lambda produces the rows.
        ExportTaskPojo e = exportDelegate.createConstTask(path, fileName, JSON.toJSONString(params), ExportConst.ClazzType.UpdateStudyStatus,() -> {
            log.info("开始导出素材学习记录");
            Result<Page<MaterialStudyVo>> result = getMaterialStudyByPage(page, groupId,
                    materialId, status, showName, roleId, organizeIds, depIds, forTrain, trainId);
            Page<MaterialStudyVo> data = result.getData();
            if (!result.isSuccess()) {
                return null;
            }

            List<MaterialStudyVo> content = data.getContent();
            // Unstudied rows are appended only for full exports of listed enterprises.
            if (all &&showUnStudyEnterpriseIdSet.contains(groupId)) {
                // 获取未学习数据
                Result<Page<MaterialStudyVo>> unStudyResult = getMaterialStudyByPage(page, groupId,
                        materialId, 0, showName, roleId, organizeIds, depIds, forTrain, trainId);
                Page<MaterialStudyVo> unStudyData = result.getData();
                if (!unStudyResult.isSuccess()) {
                    return null;
                }
                content.addAll(unStudyData.getContent());
            }
            log.info("导出素材学习记录，共{}条", content.size());
            return content;
        });

        return ResultUtils.success(e);
    }

    /**
     * Users linked to the material through resource permissions, minus everyone with a view
     * record, optionally limited to userIdList.
     */
    private List<Integer> getMaterialUnStudyUserIdList(Integer materialId,Integer enterpriseId,List<Integer> userIdList) {
        List<Integer> viewerIdList = new ArrayList<>();
        LambdaQueryWrapper<TrainingUserViewTimeMaterial> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingUserViewTime::getMaterialId, materialId);
        // Grouping by userId gives one row per viewer.
        wrapper.groupBy(TrainingUserViewTime::getUserId);
        List<TrainingUserViewTimeMaterial> list = trainingUserViewTimeMaterialMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(list)) {
            viewerIdList = list.stream().map(TrainingUserViewTime::getUserId).collect(Collectors.toList());
        }
        //通过素材资源关联表查看素材关联人员
        List<Integer> totalUserIdList = resourceSinglePermissionService.getUserIdByMaterialId(materialId,enterpriseId);
        if (!CollectionUtils.isEmpty(viewerIdList)) {
            totalUserIdList.removeAll(viewerIdList);
        }
        if (!CollectionUtils.isEmpty(userIdList)) {
            totalUserIdList.retainAll(userIdList);
        }
        return totalUserIdList;
    }
    /**
     * For file type 1, appends the text extracted from the stored file to the caller's text. It
     * then posts the text to the AI summarize endpoint and returns the data of the response.
     */
    @Override
    public Result<List<String>> getStringByMaterialId(Integer materialId, String text) {
        if (materialId != null) {
            TrainingMaterial material = materialMapper.selectById(materialId);
            if(material != null && material.getFileType().equals(1)){
                String materialStr = ImmUtil.getStringByOssUrl(material.getMaterialPath());
                // The two parts are joined with a comma, the caller's text first and the extracted
                // text after it.
                text = text +","+materialStr;
            }
        }
        //调用ai接口生成文档摘要
        JSONObject body = new JSONObject();
        // String.valueOf turns a null text into the string "null".
        body.put("text", String.valueOf(text));
        String postResult = HttpUtil.post(trainingAiUrl + "/api/teldatro/training/ai/document/summarize", body.toJSONString());
        // fastjson maps the response body onto AIResponse, and its data is returned as is.
        AIResponse response =JSONObject.parseObject(postResult, AIResponse.class);

        return ResultUtils.success(response.getData());
    }
}
