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

@RefreshScope
@Service
public class TrainingMaterialServiceImpl implements TrainingMaterialService {
    private static final Logger log = LoggerFactory.getLogger(TrainingMaterialServiceImpl.class);

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingMaterialMapper materialMapper;

    @Autowired
    private TrainingMaterialTypeMapper materialTypeMapper;

    @Autowired
    private TrainingAndMaterialMapper andMaterialMapper;

    @Autowired
    private TrainingMaterialPowerMapper materialPowerMapper;

    @Autowired
    private TrainingMaterialCommentMapper materialCommentMapper;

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

    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;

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
    
    @Value("${training.ai.url}")
    private String trainingAiUrl;

    @Resource(name = "oldCommon")
    private Executor exportExecutor;

    /**
     * This defaults to a set holding only 0 when the property is absent.
     */
    @Value("${training.stat.show-un-study-enterprise-id:0}")
    private Set<Integer> showUnStudyEnterpriseIdSet;

    /**
     * 为每个企业创建默认题目分类，并把旧的题目类型挂到该分类下
     */
    @Override
    public void handleOldQuestion(List<Integer> enterpriseIds, Users user) {
        // A null or empty list means every enterprise that already has question types, each taken
        // once.
        if (CollectionUtils.isEmpty(enterpriseIds)) {
            LambdaQueryWrapper<TrainingQuestionType> wrapper = new LambdaQueryWrapper<>();
            // Only the enterprise id column is read, and rows with no enterprise are skipped, so
            // no null id reaches the loop.
            wrapper.select(TrainingQuestionType::getEnterpeiseId);
            wrapper.isNotNull(TrainingQuestionType::getEnterpeiseId);
            enterpriseIds = trainingQuestionTypeMapper.selectList(wrapper).stream().map(TrainingQuestionType::getEnterpeiseId).distinct().collect(Collectors.toList());
        }
        // Each call inserts a fresh default category for every listed enterprise. Running it twice
        // for the same enterprise leaves two such categories, and the question types are moved to
        // the newer one.
        for (Integer enterpriseId : enterpriseIds) {
            //创建默认资源目录
            TrainingMaterialType trainingMaterialType = new TrainingMaterialType();
            trainingMaterialType.setMaterialTypeName("默认分类");
            trainingMaterialType.setMaterialTypeLevel(1);
            trainingMaterialType.setEnterpriseId(enterpriseId);
            trainingMaterialType.setCreater(user.getId());
            trainingMaterialType.setCreateTime(new Date());
            trainingMaterialType.setSort(1);
            trainingMaterialType.setModuleType(7);
            // The insert fills in the generated id on trainingMaterialType. The update below needs
            // that id, so the insert must come first.
            trainingMaterialTypeMapper.insert(trainingMaterialType);
            // The update date is passed as a day-only string, for example "2024-03-05", with no
            // time part.
            trainingQuestionTypeMapper.updateMaterialType(trainingMaterialType.getId(), enterpriseId, user.getId(), DateUtils.format(new Date(), "yyyy-MM-dd"));
        }
    }

    @Override
    public Page<TrainingMaterialVo> getMaterialByPage(Page<TrainingMaterialVo> page, Users user, List<Integer> materialId, Integer materialTypeId, String materialName, List<Integer> creaters, String startTime, String endTime, Integer isUsing, Integer isCommodity, Integer isChild, Integer fileType, Integer isShow) {
        if (!StringUtils.isEmpty(materialName)) {
            Map<String, Object> userMap = userUtilService.getCheckParameters(materialName, null, null, user);
            // The "isEffect" entry must be present; the map value is turned into a string, so a
            // missing key throws here. Only the value "1" means userList holds usable ids.
            if (userMap.get("isEffect").toString().equals("1")) {
                List<Integer> userList = (List<Integer>) userMap.get("userList");
                // This adds to the caller's own creaters list before it is replaced by a
                // de-duplicated copy, so the caller's list also receives the matched user ids. A
                // name search therefore also matches materials made by users whose names fit.
                creaters.addAll(userList);
                creaters = creaters.stream().distinct().collect(Collectors.toList());
            }
        }
        // An empty list of permitted types means the caller may see nothing, so the page goes back
        // untouched, with no query and no content set. Every later lookup relies on
        // materialTypeIds being non-empty.
        List<Integer> materialTypeIds = getHasPermissionTypeIdList(materialTypeId, user, isChild);
        if(CollectionUtils.isEmpty(materialTypeIds)){
            return page;
        }
        List<TrainingMaterialVo> list = materialMapper.selectMaterialByPage(page, user.getGroupId(), materialId, materialTypeIds, materialName, creaters, startTime, endTime, null, null, isUsing, fileType, isShow);
        if (!CollectionUtils.isEmpty(list)) {
            List<Integer> trainingMaterialTypeIds = list.stream().map(TrainingMaterial::getMaterialTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
             // The permission sets are worked out once for the distinct type ids on this page, not
             // once per row. Rows with no type id never receive either flag.
             Set<Integer> hasManageMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user,3, trainingMaterialTypeIds);
            Set<Integer> hasDownloadMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user,4, trainingMaterialTypeIds);
            //查找人
            List<Integer> createrList = list.stream().map(TrainingMaterial::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(createrList);
            //是否被应用管理-正式素材库
            List<Integer> materialIdList = list.stream().map(TrainingMaterial::getId).collect(Collectors.toList());
            List<TrainingMaterialVo> usingTrainList = materialMapper.selectUsingMaterialCount(materialIdList,user.getGroupId());
            // This starts as an empty map so the lookup in the loop never sees null when no
            // material on the page is in use.
            Map<Integer, TrainingMaterialVo> materialMap =new HashMap<>();
            if(!CollectionUtils.isEmpty(usingTrainList)){
                // Collectors.toMap throws IllegalStateException on a duplicate key. This assumes
                // selectUsingMaterialCount returns at most one row per material id.
                materialMap = usingTrainList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
            }
            //是否被应用管理-店表
            Map<Integer, List<MeterialDbviewVO>> dbviewMap = new HashMap<>();
            // The store-view lookup is a remote call. Any exception is logged and swallowed, so
            // dbviewMap stays empty and the page still loads, with those materials judged only by
            // the local count.
            try {
                MeterialPojo meterialPojo = new MeterialPojo();
                meterialPojo.setIds(materialIdList);
                meterialPojo.setType(2);
                BaseResult<List<MeterialDbviewVO>> dbshopViewBase = this.checkApi.getRelateDbshopView(meterialPojo);
                if (dbshopViewBase != null && !CollectionUtils.isEmpty(dbshopViewBase.getData())) {
                    // Rows from the check service are grouped by material id, since one material
                    // can be related to several store views.
                    dbviewMap = dbshopViewBase.getData().stream().collect(Collectors.groupingBy(MeterialDbviewVO::getMaterialId));
                }
            } catch (Exception e) {
                log.error("素材调巡店异常", e);
            }
            // The category path names are loaded once for the whole enterprise, with module type
            // 1. A material whose type is missing from this map gets a null path name.
            Map<Integer, String> materialTypeMap = selectMaterialTypeMap(1,user);
            for (TrainingMaterialVo view : list) {
                UsersPojo pojo = pojoMap.get(view.getCreater());
                // StringUtils.isEmpty on a non-string only tests for null here. It skips creators
                // who were not found, so their createName stays unset.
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
                // A material counts as used when its entry from selectUsingMaterialCount has a
                // rowNum above zero. Only if that check fails is the store-view relation from the
                // check service consulted. So either source alone is enough to set isUsingList to
                // 1.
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
            // Content is set only when the query returned rows. An empty result leaves the page
            // content as the caller passed it.
            page.setContent(list);
        }
        return page;
    }

}
