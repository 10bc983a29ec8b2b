package com.teldatro.training.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.teldatro.api.CheckItemMaterialApi;
import com.teldatro.check.Vo.MeterialDbviewVO;
import com.teldatro.check.Vo.MeterialPojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.pojo.BaseResult;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingMaterialLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialLecturer;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.bo.ResourceUpdateBo;
import com.teldatro.training.model.view.ResourcesVo;
import com.teldatro.training.param.material.MaterialQueryParam;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.permission.material.MaterialSinglePermissionService;
import com.teldatro.training.service.permission.material.MaterialTypePermissionService;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.DcStorageUrlUtils;
import com.teldatro.training.vo.TrainingLecturerVo;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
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
    private TrainingMaterialMapper materialMapper;

    @Autowired
    private TrainingMaterialTypeMapper materialTypeMapper;

    @Autowired
    private TrainingMaterialLecturerMapper materialLecturerMapper;

    @Autowired
    private JPushService jPushService;

    @Autowired
    private CheckItemMaterialApi checkApi;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private MaterialSinglePermissionService materialSinglePermissionService;

    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;

    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;

    @Autowired
    private MaterialTypeService materialTypeService;

    @Autowired
    private ResourceService resourceService;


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
            List<Integer> userList = userUtilService.getFuzzyUserList(materialName, user);
            creaters.addAll(userList);
            creaters = creaters.stream().distinct().collect(Collectors.toList());
        }

        //获取用户权限下的素材分类
        int moduleType = 1;
        // A null isChild or a value of 1 means child categories are included; any other value
        // limits results to the given category.
        boolean coverChild = isChild == null ? true : isChild == 1 ? true : false;
        List<Integer> materialTypeIds = materialTypeService.getMaterialTypeByPermissionAndTypeIdList(user, param.getPermissionType(), moduleType, materialTypeId, coverChild);
        // With no visible category the user can see nothing, so an empty page is returned without
        // running the material query.
        if (CollectionUtils.isEmpty(materialTypeIds)) {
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
        for (TrainingMaterialVo view : list) {
            Integer creater = view.getCreater();
            if (creater != null) {
                createrSet.add(creater);
            }
            materialIdList.add(view.getId());
            materialTypeIdSet.add(view.getMaterialTypeId());
        }
        Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(Lists.newArrayList(createrSet));

        //是否绑定培训，查询已绑定培训的素材id
        List<TrainingMaterialVo> usingTrainList = materialMapper.selectUsingMaterialCount(materialIdList, user.getGroupId());
        Map<Integer, TrainingMaterialVo> materialMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(usingTrainList)) {
            // Keyed by material id; the mapper must return at most one row per id, because toMap
            // throws on a duplicate key.
            materialMap = usingTrainList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
        }
        //调巡店-查询绑定的视图列表
        Map<Integer, List<MeterialDbviewVO>> dbviewMap = new HashMap<>();
        // A failing call to the check service is only logged. dbviewMap then stays empty, so
        // isUsingList depends only on the training binding.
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
            // StringUtils.isEmpty on a non-String object works as a null check here, so creators
            // missing from pojoMap keep no name.
            if (!StringUtils.isEmpty(pojo)) {
                view.setCreateName(pojo.getShowName());
            }
            view.setIsPower(1);

            int isUsingList = 0;
            TrainingMaterialVo materialCount = materialMap.get(view.getId());
            // A material counts as in use when it is bound to at least one training (rowNum > 0).
            // Only otherwise is the view binding from the check service consulted.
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
            view.setCoverUrl(DcStorageUrlUtils.urlConvert(view.getCoverUrl()));
            view.setMaterialPath(DcStorageUrlUtils.urlConvert(view.getMaterialPath()));
        }
        page.setContent(list);
        return JsonResult.success(page);
    }


    /**
     * The permission level is fixed at 1 here, while getMaterialByPageV2 takes it from the
     * request. The child rule is the same as in getMaterialByPageV2.
     */
    private List<Integer> getHasPermissionTypeIdList(Integer materialTypeId, Users user, Integer isChild) {
        List<Integer> materialTypeIds;
        boolean coverChild = isChild == null ? true : isChild == 1 ? true : false;
        int permission = 1;
        int moduleType = 1;
        materialTypeIds = materialTypeService.getMaterialTypeByPermissionAndTypeIdList(user, permission, moduleType, materialTypeId, coverChild);
        return materialTypeIds;
    }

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
            // Levels are handled in ascending order from 1 to 5, so each parent's path is built
            // before its children need it. Types at level 6 or deeper get no entry.
            for (int i = 1; i < 6; i++) {
                List<TrainingMaterialType> levelList = levelTypeMap.get(i);
                if (!CollectionUtils.isEmpty(levelList)) {
                    for (TrainingMaterialType type : levelList) {
                        //获取父级分类路径名，拼接当前分类名
                        String sourceName = StringUtils.isEmpty(type.getSourceId()) || StringUtils.isEmpty(typeNameMap.get(type.getSourceId())) ? "" : typeNameMap.get(type.getSourceId());
                        // For example, a parent path "A" and a name "B" give "A/B". A top-level
                        // "A" stays "A" with no leading slash.
                        typeNameMap.put(type.getId(), sourceName + (StringUtils.isEmpty(sourceName) ? "" : "/") + type.getMaterialTypeName());
                    }
                }
            }
        }
        return typeNameMap;
    }

    @Override
    public String insertMaterial(List<TrainingMaterialVo> materialList, Users user) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        Date now = new Date();
        String errorStr = "";
        List<TrainingMaterial> materials = new ArrayList<TrainingMaterial>();
        int isPush = 0;
        try {
            String isNum = "0";
            if (!CollectionUtils.isEmpty(materialList)) {
                // The push flag and the lecturer list are read from the first element only and
                // apply to the whole batch.
                isPush = StringUtils.isEmpty(materialList.get(0).getIsPush()) ? 0 : materialList.get(0).getIsPush();
                //讲师
                List<TrainingLecturerVo> lecturerVoList = materialList.get(0).getLecturerVoList();

                //判断当前素材分类权限
                List<Integer> typeIdList = materialList.stream().map(TrainingMaterial::getMaterialTypeId).collect(Collectors.toList());
                // Only materials whose category is in this set are inserted. The rest are skipped
                // and mark the batch with isNum.
                Set<Integer> validMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user, 3, typeIdList);

                for (TrainingMaterial material : materialList) {
                    if (validMaterialTypeIdSet.contains(material.getMaterialTypeId())) {
                        // This keeps the name of the last material handled, so the catch block can
                        // report which item was being processed when an exception occurred.
                        errorStr = material.getMaterialName();
                        material.setMaterialStatus(StringUtils.isEmpty(material.getMaterialStatus()) ? 1 : material.getMaterialStatus());
                        material.setIsUsing(StringUtils.isEmpty(material.getIsUsing()) ? 1 : material.getIsUsing());
                        material.setDuration(StringUtils.isEmpty(material.getDuration()) ? 0 : material.getDuration());
                        material.setEnterpriseId(user.getGroupId());
                        material.setCreater(user.getId());
                        material.setCreateTime(now);
                        material.setUpdater(user.getId());
                        material.setUpdateTime(now);
                        material.setOldPath(material.getMaterialPath());
                        material.setVersion(1);

                        //新增素材时赋予基础权限
                        material = buildDefaultMaterial(material);

                        materials.add(material);
                    } else {
                        isNum = "1";
                    }
                }
                if (!CollectionUtils.isEmpty(materials)) {
                    // Permission rows and lecturer links below rely on getId(), so the ids must be
                    // populated by this insert.
                    materialMapper.insertList(materials);
                    for (TrainingMaterial material : materials) {
                        // The cast holds because every element comes from the
                        // List<TrainingMaterialVo> argument.
                        materialSinglePermissionService.insertMaterial((TrainingMaterialVo) material);
                    }
                    //素材多个讲师
                    if (!CollectionUtils.isEmpty(lecturerVoList)) {
                        List<TrainingMaterialLecturer> materialLecturerList = new ArrayList<>();
                        for (TrainingMaterial material : materials) {
                            // Every lecturer is linked to every inserted material. For example, 3
                            // materials and 2 lecturers give 6 rows.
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
                    // Only the first material's category gets its update time and updater touched,
                    // even when the batch spans several categories.
                    if (materials.get(0).getMaterialTypeId() != null) {
                        TrainingMaterialType type = new TrainingMaterialType();
                        type.setId(materials.get(0).getMaterialTypeId());
                        type.setUpdateTime(now);
                        type.setUpdater(user.getId());
                        materialTypeMapper.updateById(type);
                    }

                    // Compression runs asynchronously after the insert. A failure is logged and
                    // does not change the response.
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

            // When any item was rejected, an error is returned even though the permitted items
            // were already inserted and their compression queued. The push step is skipped in that
            // case.
            if ("1".equals(isNum)) {
                return JsonResult.error(messageSource.getMessage("training.material.power.data", null, locale), null);
            }

            //消息推送；每个素材单独推送
            if (!CollectionUtils.isEmpty(materials) && isPush == 1) {
                CommonUtil.handleTask(new Runnable() {
                    @Override
                    public void run() {
                        // Push recipients are resolved from the first material's category only,
                        // and that list is used for every material pushed.
                        Integer materialTypeId = materials.get(0).getMaterialTypeId();
                        List<Integer> pushUserList = getMaterialTypePowerOwner(materialTypeId, user);

                        if (!CollectionUtils.isEmpty(pushUserList)) {
                            try {
                                // Deduplicates by id through a TreeSet keyed on getId. Ids must be
                                // non-null here, or the comparator throws.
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
            log.error("素材导入:" + errorStr, e);
            // Any exception in the synchronous part returns the last processed material name with
            // the exception message. Rows already written by earlier statements are not rolled
            // back by this method.
            return JsonResult.error(errorStr, e.getMessage());
        }
    }

    /**
     * Mutates and returns the same instance, so callers can use either reference.
     */
    private TrainingMaterial buildDefaultMaterial(TrainingMaterial material) {
        //阅读、下载、分享方式未设置时默认为1
        material.setReadType(material.getReadType() == null ? 1 : material.getReadType());
        material.setDownloadType(material.getDownloadType() == null ? 1 : material.getDownloadType());
        material.setShareable(material.getShareable() == null ? 1 : material.getShareable());
        return material;
    }

    @Override
    public List<Integer> getMaterialTypePowerOwner(Integer materialTypeId, Users user) {
        return materialTypePermissionService.getMaterialTypePowerOwner(materialTypeId, user);
    }

    /**
     * Each update is restricted to the caller's enterprise. Only rows actually changed are passed
     * on to the resource center.
     */
    @Override
    public String updateMaterialConfig(List<TrainingMaterialVo> trainingMaterialVoList, Users user) {
        Date now = new Date();
        List<Integer> objectIdList = Lists.newArrayList();
        // The updater, update time and enterprise id are overwritten on each incoming object
        // before it is used as the update entity.
        for (TrainingMaterial material : trainingMaterialVoList) {
            material.setUpdater(user.getId());
            material.setUpdateTime(now);
            material.setEnterpriseId(user.getGroupId());
            LambdaUpdateWrapper<TrainingMaterial> wrapper = new LambdaUpdateWrapper<>();
            wrapper.eq(TrainingMaterial::getId, material.getId())
                    .eq(TrainingMaterial::getEnterpriseId, user.getGroupId());
            if (materialMapper.update(material, wrapper) > 0) {
                objectIdList.add(material.getId());
            }
        }
        // When no row matched, the resource center is not called.
        if (CollectionUtils.isEmpty(objectIdList)) {
            return JsonResult.success();
        }

        //更新资源中心状态
        ResourcesVo resourcesVo = new ResourcesVo();
        resourcesVo.setObjectIdList(objectIdList);
        ResourceUpdateBo resourceUpdateBo = new ResourceUpdateBo();
        resourceUpdateBo.setType(1);
        // The isShow and isUsing of the first item are applied to every updated resource, so a
        // batch is expected to share these values.
        resourceUpdateBo.setIsShow(trainingMaterialVoList.get(0).getIsShow());
        resourceUpdateBo.setIsUsing(trainingMaterialVoList.get(0).getIsUsing());
        resourcesVo.setResourceUpdateBo(resourceUpdateBo);
        resourceService.saveBatchResourceNoPermission(resourcesVo, user);
        return JsonResult.success();
    }

    @Override
    public void updateMaterialSize(TrainingMaterial material) {
        LambdaUpdateWrapper<TrainingMaterial> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(TrainingMaterial::getId, material.getId())
                .set(TrainingMaterial::getSize, material.getSize())
                .set(TrainingMaterial::getMaterialPath, material.getMaterialPath())
                .set(TrainingMaterial::getIsUsing, material.getIsUsing())
                .set(TrainingMaterial::getUpdateTime, new Date());
        // A null entity means only the columns set on the wrapper are written.
        materialMapper.update(null, wrapper);

        //同步资源中心路径和状态
        ResourcesVo resourcesVo = new ResourcesVo();
        resourcesVo.setObjectIdList(Collections.singletonList(material.getId()));
        ResourceUpdateBo resourceUpdateBo = new ResourceUpdateBo();
        resourceUpdateBo.setType(1);
        resourceUpdateBo.setPath(material.getMaterialPath());
        resourceUpdateBo.setIsUsing(material.getIsUsing());
        resourcesVo.setResourceUpdateBo(resourceUpdateBo);
        // No user is passed, so the resource sync here does not depend on a caller identity.
        resourceService.saveBatchResourceNoPermission(resourcesVo, null);
    }

}
