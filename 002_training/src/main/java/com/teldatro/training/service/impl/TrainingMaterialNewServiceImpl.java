/*
 * Creates, edits and replaces training materials and reports study statistics on them, keeping
 * each material row in step with its resource record, attachments, lecturer links, text content
 * and product data. Each write first checks the material type ids against the set that
 * materialPermissionFacade returns for the user. It saves the permitted materials one by one, then
 * writes the collected lecturer links in one batch and stamps the material types it touched. Video
 * compression and the renaming of tasks that reference a material run afterwards as background
 * tasks through CommonUtil.handleTask. The statistics methods load per-user view records for one
 * material and count distinct users by time window, by completion or by organization.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersOrgIdsAndTagsPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.domain.UnitDO;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialAttachMapper;
import com.teldatro.training.mapper.TrainingMaterialLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialTextMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingMaterialVersionMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMaterialMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialAttach;
import com.teldatro.training.model.TrainingMaterialLecturer;
import com.teldatro.training.model.TrainingMaterialText;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingMaterialVersion;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingUserViewTimeMaterial;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.bo.ResourceUpdateBo;
import com.teldatro.training.model.view.ResourcesVo;
import com.teldatro.training.request.DeptStudyMaterialOverviewReq;
import com.teldatro.training.response.DeptFinishLessonOverviewResponse;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.IDimensionSummarizeService;
import com.teldatro.training.service.TrainingMaterialNewService;
import com.teldatro.training.service.TrainingMaterialProductService;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.permission.material.MaterialSinglePermissionService;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.DistinctUtils;
import com.teldatro.training.vo.MaterialStudyInfo;
import com.teldatro.training.vo.TrainingLecturerVo;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * @description 素材新增、修改及学习统计
 **/
@Service
public class TrainingMaterialNewServiceImpl implements TrainingMaterialNewService {
    /**
     * Used by the background tasks, which log their exceptions here rather than passing them back
     * to the request.
     */
    private static final Logger log = LoggerFactory.getLogger(TrainingMaterialNewServiceImpl.class);

    @Autowired
    private UserOrganizeApi userOrganizeApi;
    @Autowired
    private TrainingMaterialService trainingMaterialService;
    @Autowired
    private TrainingMaterialMapper materialMapper;
    @Autowired
    private TrainingMaterialLecturerMapper materialLecturerMapper;
    @Autowired
    private TrainingMaterialTypeMapper materialTypeMapper;
    @Autowired
    private MessageSource messageSource;
    @Autowired
    private TrainingMaterialTextMapper trainingMaterialTextMapper;
    @Autowired
    private MaterialSinglePermissionService materialSinglePermissionService;
    @Autowired
    private TrainingMaterialAttachMapper trainingMaterialAttachMapper;
    @Autowired
    private TrainingMaterialVersionMapper trainingMaterialVersionMapper;
    @Autowired
    private TrainingMaterialProductService trainingMaterialProductService;
    /**
     * Every new material of file type 6 gets this configured value as its materialPath, which then
     * also becomes its oldPath and its resource path.
     */
    @Value("${training.material.text.picture}")
    private String picture;
    @Autowired
    private UserUtilService userUtilService;
    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;
    @Autowired
    private TrainingTaskScheduleMapper trainingTaskScheduleMapper;
    @Autowired
    private TrainingProjectTaskMapper trainingProjectTaskMapper;
    @Autowired
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;
    @Autowired
    private TrainingCourseStageTaskMapper trainingCourseStageTaskMapper;
    @Autowired
    private ResourceService resourceService;
    @Autowired
    private TrainingLecturerMapper trainingLecturerMapper;
    @Autowired
    private CommonRemoteService commonRemoteService;
    @Autowired
    private UserApi userApi;
    /**
     * Returns the material type ids the user may write to. The insert, update and replace paths
     * all check type ids through it before they write any rows.
     */
    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;
    /**
     * Holds view records per user and material. The statistics methods read userId, createTime,
     * updateTime and finishTime from these rows.
     */
    @Autowired
    private TrainingUserViewTimeMaterialMapper trainingUserViewTimeMaterialMapper;
    @Autowired
    private IDimensionSummarizeService dimensionSummarizeService;

    /**
     * 新增素材
     *
     * @param materials 素材属性
     * @param user      当前用户
     * @return 新增素材数据
     */
    @Override
    public String insertMaterial(List<TrainingMaterialVo> materials, Users user) {
        // The locale is read at the start because the error message at the end is resolved in the
        // current client's language.
        Locale locale =
                Authenticator.getInstance().getCurrentClient().getLocale();
        Date now = new Date();
        List<TrainingMaterial> trainingMaterials = new ArrayList<>();
        //0全部有权限 1存在无权限的素材
        String isNum = "0";
        // A null or empty list skips every write and returns success with an empty list.
        if (!CollectionUtils.isEmpty(materials)) {
            List<TrainingMaterialLecturer> materialLecturerList = new ArrayList<>();
            //查询素材库权限
            List<Integer> typeIdList =
                    materials.stream().map(TrainingMaterial::getMaterialTypeId).collect(Collectors.toList());
            // All requested type ids are checked in one call. A material whose type id is not in
            // the returned set is skipped and marks the result as an error.
            Set<Integer> validMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user,
                    3, typeIdList);
            //判断是否有权限
            for (TrainingMaterialVo material : materials) {
                // Each permitted material is inserted at once inside saveInsertMaterialContent. A
                // later rejection does not undo earlier inserts, so the caller gets an error
                // message while the permitted rows stay saved.
                if (validMaterialTypeIdSet.contains(material.getMaterialTypeId())) {
                    saveInsertMaterialContent(material, materialLecturerList, trainingMaterials, user, now);
                } else {
                    isNum = "1";
                }
            }
            // Lecturer links from all permitted materials are written in one batch after the loop.
            // This works because each material already has its generated id by this point.
            if (!CollectionUtils.isEmpty(materialLecturerList)) {
                materialLecturerMapper.insertList(materialLecturerList);
            }
            if (!CollectionUtils.isEmpty(trainingMaterials)) {
                // These follow-up writes need the ids that the inserts assigned, so they run only
                // after every permitted material is stored.
                for (TrainingMaterial trainingMaterial : trainingMaterials) {
                    //文件类型6保存文本内容
                    if (trainingMaterial.getFileType() != null &&
                            trainingMaterial.getFileType() == 6) {
                        // The cast holds because saveInsertMaterialContent adds every element of
                        // trainingMaterials as a TrainingMaterialVo. The text row takes its
                        // creator and create time from the material's updater and update time.
                        saveMaterialText((TrainingMaterialVo) trainingMaterial);
                    }
                    // Touching the material type sets only its update time and updater, so the
                    // type records when it last received a material.
                    if (trainingMaterial.getMaterialTypeId() != null) {
                        TrainingMaterialType type = new TrainingMaterialType();
                        type.setId(trainingMaterial.getMaterialTypeId());
                        type.setUpdateTime(now);
                        type.setUpdater(user.getId());
                        materialTypeMapper.updateById(type);
                    }
                }
                // Compression runs in the background over the same list that the response returns.
                // Any exception is only logged and does not change the result already returned.
                CommonUtil.handleTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (TrainingMaterial trainingMaterial : trainingMaterials) {
                                trainingMaterialService.saveMaterialCompression(trainingMaterial, user);
                            }
                        } catch (Exception e) {
                            log.error("视频压缩:", e);
                        }
                    }
                });
            }
        }
        // Any rejected material turns the whole response into an error with the localized message,
        // even when other materials were saved.
        if ("1".equals(isNum)) {
            return JsonResult.error(messageSource.getMessage("training.material.power.data", null, locale), null);
        } else {
            return JsonResult.success(trainingMaterials);
        }
    }

    /**
     * Stores one permitted material and everything attached to it: the material row, its resource
     * record, product data for file type 7 and its attachments. Lecturer links are only built here
     * and appended to materialLecturerList, which the caller inserts in one batch. The material is
     * changed in place and added to trainingMaterials, which the caller returns and later
     * compresses.
     */
    private void saveInsertMaterialContent(TrainingMaterialVo material,
                                           List<TrainingMaterialLecturer> materialLecturerList,
                                           List<TrainingMaterial> trainingMaterials, Users user, Date now) {
        //素材新增设置为一样
        material.setShowName(material.getMaterialName());
        //文件类型6使用配置的默认路径
        if (material.getFileType() == 6) {
            material.setMaterialPath(picture);
        }
        //设置默认值
        material.setMaterialStatus(StringUtils.isEmpty(material.getMaterialStatus()) ? 1 :
                material.getMaterialStatus());
        // For these Integer fields Spring's StringUtils.isEmpty only tests for null. A null status
        // or isUsing becomes 1 and a null duration becomes 0, while any value that was sent,
        // including 0, is kept.
        material.setIsUsing(StringUtils.isEmpty(material.getIsUsing()) ? 1 : material.getIsUsing());
        material.setDuration(StringUtils.isEmpty(material.getDuration()) ? 0 : material.getDuration());
        material.setEnterpriseId(user.getGroupId());
        material.setCreater(user.getId());
        material.setCreateTime(now);
        material.setUpdater(user.getId());
        material.setUpdateTime(now);
        // oldPath captures the path after the file type 6 substitution, so for type 6 it equals
        // the configured picture path.
        material.setOldPath(material.getMaterialPath());
        // Every new material starts at version 1. saveUpdateMaterialContent increases the version
        // from here when the path changes.
        material.setVersion(1);
        // The defaults must be set before the insert and before saveResourceContent, so that the
        // material row and its resource record get the same read, download and share settings.
        material = buildDefaultMaterial(material);
        // MyBatis-Plus writes the generated id back into material on insert. The resource, product
        // data, attachments and lecturer links below all depend on that id.
        materialMapper.insert(material);
        TrainingResource trainingResource = new TrainingResource();
        trainingResource.setObjectId(material.getId());
        saveResourceContent(trainingResource, material);
        // The resource record mirrors the material's display fields and has objectId pointing at
        // the material row.
        resourceService.addResource(trainingResource, user);
        trainingMaterials.add(material);
        // Product picture and parameters are saved only for file type 7. This happens after the
        // insert so the product rows can refer to the material id.
        if (material.getFileType() != null &&
                material.getFileType() == 7) {
            trainingMaterialProductService.saveProductPicture(material, user);
            trainingMaterialProductService.saveProductParameter(material, user);
        }
        // Each attachment is linked to the new material and to the user's enterprise, then
        // inserted one at a time.
        List<TrainingMaterialAttach> trainingMaterialAttachList = material.getTrainingMaterialAttachList();
        if (!CollectionUtils.isEmpty(trainingMaterialAttachList)) {
            for (TrainingMaterialAttach attachVo : trainingMaterialAttachList) {
                attachVo.setMaterialId(material.getId());
                attachVo.setEnterpriseId(user.getGroupId());
                attachVo.setCreateTime(now);
                trainingMaterialAttachMapper.insert(attachVo);
            }
        }
        List<TrainingMaterialLecturer> trainingMaterialLecturerList = getMaterialLecturerList(material, user);
        if (!CollectionUtils.isEmpty(trainingMaterialLecturerList)) {
            materialLecturerList.addAll(trainingMaterialLecturerList);
        }
    }

    /**
     * Copies the material's display, read, share, download and comment settings onto a resource
     * entity, and always sets isVisitorShare to 1. The caller sets either objectId (on insert) or
     * id (on update) before calling.
     */
    private void saveResourceContent(TrainingResource resource,
                                     TrainingMaterialVo trainingMaterialVo) {
        resource.setShowName(trainingMaterialVo.getMaterialName());
        resource.setFileType(trainingMaterialVo.getFileType());
        resource.setPath(trainingMaterialVo.getMaterialPath());
        resource.setTypeId(trainingMaterialVo.getMaterialTypeId());
        resource.setCoverType(trainingMaterialVo.getCoverType());
        resource.setCoverUrl(trainingMaterialVo.getCoverUrl());
        resource.setIsShow(trainingMaterialVo.getIsShow());
        resource.setIsUsing(trainingMaterialVo.getIsUsing());
        resource.setReadType(trainingMaterialVo.getReadType());
        resource.setShareable(trainingMaterialVo.getShareable());
        resource.setIsVisitorShare(1);
        resource.setIsDownload(trainingMaterialVo.getIsDownload());
        resource.setDownloadType(trainingMaterialVo.getDownloadType());
        resource.setVersion(trainingMaterialVo.getVersion());
        resource.setIsComment(trainingMaterialVo.getIsComment());
        resource.setIntroduction(trainingMaterialVo.getIntroduction());
        resource.setReadSingleGroup(trainingMaterialVo.getReadSingleGroup());
        resource.setDownloadSingleGroup(trainingMaterialVo.getDownloadSingleGroup());
    }

    /**
     * Sets readType and downloadType to 0 and shareable to 1 when they are null. It returns the
     * same instance, so the caller's reassignment does not change which object is used.
     */
    private TrainingMaterialVo buildDefaultMaterial(TrainingMaterialVo trainingMaterialVo) {
        trainingMaterialVo.setReadType(trainingMaterialVo.getReadType() == null ? 0 :
                trainingMaterialVo.getReadType());
        trainingMaterialVo.setDownloadType(trainingMaterialVo.getDownloadType() == null ? 0 :
                trainingMaterialVo.getDownloadType());
        trainingMaterialVo.setShareable(trainingMaterialVo.getShareable() == null ? 1 :
                trainingMaterialVo.getShareable());
        return trainingMaterialVo;
    }

    /**
     * Writes nothing when the content is null or empty, so a type 6 material without text has no
     * row in the text table. The material's id, updater and update time must already be set.
     */
    private void saveMaterialText(TrainingMaterialVo trainingMaterialVo) {
        if (!StringUtils.isEmpty(trainingMaterialVo.getContent())) {
            TrainingMaterialText trainingMaterialText = new TrainingMaterialText();
            trainingMaterialText.setMaterialId(trainingMaterialVo.getId());
            trainingMaterialText.setContent(trainingMaterialVo.getContent());
            trainingMaterialText.setCreater(trainingMaterialVo.getUpdater());
            trainingMaterialText.setCreateTime(trainingMaterialVo.getUpdateTime());
            trainingMaterialText.setEnterpriseId(trainingMaterialVo.getEnterpriseId());
            trainingMaterialTextMapper.insert(trainingMaterialText);
        }
    }

    /**
     * Builds one link of type 1 for each lecturer in the material's lecturer list, each stamped
     * with its own current time. Returns an empty list, never null, when no lecturers were sent.
     */
    private List<TrainingMaterialLecturer> getMaterialLecturerList(TrainingMaterialVo trainingMaterialVo,
                                                                   Users user) {
        List<TrainingMaterialLecturer> materialLecturerList = Lists.newArrayList();
        List<TrainingLecturerVo> lecturerVoList = trainingMaterialVo.getLecturerVoList();
        if (!CollectionUtils.isEmpty(lecturerVoList)) {
            for (TrainingLecturerVo lecturerVo : lecturerVoList) {
                TrainingMaterialLecturer materialLecturer = new TrainingMaterialLecturer();
                materialLecturer.setType(1);
                materialLecturer.setMaterialId(trainingMaterialVo.getId());
                materialLecturer.setLecturerId(lecturerVo.getId());
                materialLecturer.setEnterpriseId(user.getGroupId());
                materialLecturer.setCreaterId(user.getId());
                materialLecturer.setCreateTime(new Date());
                materialLecturerList.add(materialLecturer);
            }
        }
        return materialLecturerList;
    }

    /**
     * 修改素材封面接口
     *
     * @param trainingMaterialList 素材列表
     * @param userId               用户id
     */
    @Override
    public String updateCover(List<TrainingMaterial> trainingMaterialList, Integer userId) {
        // A null or empty list changes nothing and still returns success.
        if (!CollectionUtils.isEmpty(trainingMaterialList)) {
            for (TrainingMaterial vo : trainingMaterialList) {
                //修改素材文件表的封面和封面类型
                TrainingMaterial material = materialMapper.selectById(vo.getId());
                // The stored row is reloaded so that the full entity is written back with only the
                // cover fields, updater and update time changed.
                material.setCoverType(vo.getCoverType());
                material.setCoverUrl(vo.getCoverUrl());
                material.setUpdater(userId);
                material.setUpdateTime(new Date());
                materialMapper.updateById(material);
            }
            //修改资源表素材封面
            ResourcesVo resourcesVo = new ResourcesVo();
            // The matching resource records are selected by object id, that is, by the material
            // ids in the list.
            resourcesVo.setObjectIdList(trainingMaterialList.stream().map(TrainingMaterial::getId).collect(Collectors.toList()));
            //更新封面
            ResourceUpdateBo resourceUpdateBo = new ResourceUpdateBo();
            // The cover type and URL applied to all listed resources are taken from the first
            // element of the list.
            resourceUpdateBo.setType(1);
            resourceUpdateBo.setCoverType(trainingMaterialList.get(0).getCoverType());
            resourceUpdateBo.setCoverUrl(trainingMaterialList.get(0).getCoverUrl());
            resourcesVo.setResourceUpdateBo(resourceUpdateBo);
            Users user = new Users();
            user.setId(userId);
            resourceService.saveBatchResourceNoPermission(resourcesVo, user);
        }
        return JsonResult.success();
    }

    /**
     * 修改素材
     *
     * @param trainingMaterials 素材属性
     * @param user              当前用户
     * @return 操作结果
     */
    @Override
    public String updateMaterial(List<TrainingMaterialVo> trainingMaterials, Users user) {
        // A null or empty list returns an error without touching any row.
        Date now = new Date();
        //0全部有权限 1存在无权限的素材
        String isNum = "0";
        if (CollectionUtils.isEmpty(trainingMaterials)) {
            return JsonResult.error();
        }
        // materialVoList collects the materials that were updated. trainingMaterialList1 holds the
        // id, new name and new path of renamed materials. trainingMaterialIdList receives, through
        // saveUpdateMaterialContent, the ids whose file path changed.
        List<TrainingMaterialVo> materialVoList = Lists.newArrayList();
        List<TrainingMaterial> trainingMaterialList1 = Lists.newArrayList();
        List<Integer> trainingMaterialIdList = Lists.newArrayList();
        List<Integer> trainingMaterialIds =
                trainingMaterials.stream().map(TrainingMaterial::getId).collect(Collectors.toList());
        // The stored rows are loaded in one query, so the old and the requested type ids can be
        // checked together in a single permission call.
        List<TrainingMaterial> materials = materialMapper.selectBatchIds(trainingMaterialIds);
        //查询素材库权限
        List<Integer> materialTypeIdList =
                trainingMaterials.stream().map(TrainingMaterial::getMaterialTypeId).distinct().collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(materials)) {
            // Stored type ids are appended only when they are not already in the list. For
            // example, requested [5] and stored [5, 8] give [5, 8].
            materials.stream().map(TrainingMaterial::getMaterialTypeId).filter(Objects::nonNull)
                    .filter(id -> !materialTypeIdList.contains(id)).forEach(materialTypeIdList::add);
        }
        Set<Integer> validMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user,
                3, materialTypeIdList);
        List<TrainingMaterialLecturer> materialLecturerList = Lists.newArrayList();
        Map<Integer, TrainingMaterial> materialMap = Maps.newHashMap();
        if (!CollectionUtils.isEmpty(materials)) {
            // The map is keyed by material id. A requested id that has no stored row has no entry,
            // so the lookup below yields null.
            materialMap = materials.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
        }
        for (TrainingMaterialVo material : trainingMaterials) {
            TrainingMaterial trainingMaterial = materialMap.get(material.getId());
            // An update is allowed only when the requested type id is permitted and, if the stored
            // row has a type id, that old type id is permitted too. For example, with permitted
            // ids {5}, moving a material from type 8 to type 5 is rejected.
            if (validMaterialTypeIdSet.contains(material.getMaterialTypeId())
                    && (trainingMaterial == null || trainingMaterial.getMaterialTypeId() == null
                    || validMaterialTypeIdSet.contains(trainingMaterial.getMaterialTypeId()))) {
                // A rename is recorded only when a stored, non-empty name differs from the
                // requested one. The requested path goes along with it so that chapter attachment
                // URLs can follow it.
                if (!ObjectUtils.isEmpty(trainingMaterial) && !StringUtils.isEmpty(trainingMaterial.getMaterialName())) {
                    if (!trainingMaterial.getMaterialName().equals(material.getMaterialName())) {
                        TrainingMaterial trainingMaterial1 = new TrainingMaterial();
                        trainingMaterial1.setId(trainingMaterial.getId());
                        trainingMaterial1.setMaterialName(material.getMaterialName());
                        trainingMaterial1.setMaterialPath(material.getMaterialPath());
                        trainingMaterialList1.add(trainingMaterial1);
                    }
                }
                // saveUpdateMaterialContent writes the row, resource, attachments, text and single
                // permissions at once. It only adds the lecturer links to materialLecturerList;
                // they are written below.
                saveUpdateMaterialContent(trainingMaterial, material, materialLecturerList,
                        materialVoList, user, now, trainingMaterialIdList);
            } else {
                isNum = "1";
            }
        }
        if (!CollectionUtils.isEmpty(materialVoList)) {
            // As in insertMaterial, each updated material's type gets a fresh update time and
            // updater.
            for (TrainingMaterialVo trainingMaterialVo : materialVoList) {
                if (trainingMaterialVo.getMaterialTypeId() != null) {
                    TrainingMaterialType type = new TrainingMaterialType();
                    type.setId(trainingMaterialVo.getMaterialTypeId());
                    type.setUpdateTime(now);
                    type.setUpdater(user.getId());
                    materialTypeMapper.updateById(type);
                }
            }
            // Old lecturer links of type 1 for every updated material are deleted before the new
            // set is inserted. The request's lecturer list therefore replaces the existing links,
            // and a material sent without lecturers ends up with none.
            List<Integer> trainingMaterialIdList11 =
                    materialVoList.stream().map(TrainingMaterial::getId).collect(Collectors.toList());
            LambdaUpdateWrapper<TrainingMaterialLecturer> lecturerWrapper = new LambdaUpdateWrapper<>();
            // The enterprise condition is added only when the user's group id is non-empty;
            // otherwise the links are matched by material id and type alone.
            lecturerWrapper.in(TrainingMaterialLecturer::getMaterialId, trainingMaterialIdList11)
                    .eq(TrainingMaterialLecturer::getType, 1)
                    .eq(!StringUtils.isEmpty(user.getGroupId()), TrainingMaterialLecturer::getEnterpriseId,
                            user.getGroupId());
            materialLecturerMapper.delete(lecturerWrapper);
            if (!CollectionUtils.isEmpty(materialLecturerList)) {
                materialLecturerMapper.insertList(materialLecturerList);
            }
        }
        // Background work is scheduled even when some materials were rejected. Both lists hold
        // only permitted materials.
        executeThreads(trainingMaterialIdList, trainingMaterialList1, user);
        // One rejected material makes the response an error, even though the permitted updates are
        // already stored.
        if ("1".equals(isNum)) {
            Locale locale =
                    Authenticator.getInstance().getCurrentClient().getLocale();
            return JsonResult.error(messageSource.getMessage("training.material.not.power.update",
                    null, locale), null);
        }
        return JsonResult.success();
    }

    /**
     * Schedules up to two independent background tasks: recompression of materials whose path
     * changed, and copying of new names to the tasks that reference them. Each task is skipped
     * when its list is empty and logs its own exceptions, so a failure in one does not stop the
     * other.
     */
    private void executeThreads(List<Integer> trainingMaterialIdList,
                                List<TrainingMaterial> trainingMaterialList, Users user) {
        if (!CollectionUtils.isEmpty(trainingMaterialIdList)) {
            CommonUtil.handleTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The rows are read again inside the task, so compression works on the
                        // stored path and version rather than on the request objects.
                        List<TrainingMaterial> trainingMaterialLists =
                                materialMapper.selectBatchIds(trainingMaterialIdList);
                        if (!CollectionUtils.isEmpty(trainingMaterialLists)) {
                            for (TrainingMaterial trainingMaterial : trainingMaterialLists) {
                                trainingMaterialService.saveMaterialCompression(trainingMaterial, user);
                            }
                        }
                    } catch (Exception e) {
                        log.error("视频压缩:", e);
                    }
                }
            });
        }
        if (!CollectionUtils.isEmpty(trainingMaterialList)) {
            CommonUtil.handleTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each element carries only id, name and path, which is all that
                        // saveTaskNameByMaterialNames reads.
                        for (TrainingMaterial trainingMaterial : trainingMaterialList) {
                            saveTaskNameByMaterialNames(trainingMaterial);
                        }
                    } catch (Exception e) {
                        log.error("更新所有引用素材的任务名称:", e);
                    }
                }
            });
        }

    }

    /**
     * Applies one permitted update, where trainingMaterial is the stored row and material is the
     * request. When both paths are non-empty and differ, the old row is archived as a version and
     * the version number goes up. Then the row, its resource, attachments, product data, text and
     * single permissions are rewritten. Lecturer links are only appended to materialLecturerList
     * for the caller to insert.
     */
    private void saveUpdateMaterialContent(TrainingMaterial trainingMaterial,
                                           TrainingMaterialVo material,
                                           List<TrainingMaterialLecturer> materialLecturerList,
                                           List<TrainingMaterialVo> materialVoList, Users user,
                                           Date now, List<Integer> trainingMaterialIdList) {
        if (!ObjectUtils.isEmpty(trainingMaterial) &&
                !StringUtils.isEmpty(trainingMaterial.getMaterialPath()) &&
                !StringUtils.isEmpty(material.getMaterialPath()) &&
                !trainingMaterial.getMaterialPath().equals(material.getMaterialPath())) {
            TrainingMaterialVersion version = new TrainingMaterialVersion();
            // BeanUtils.copyProperties copies each readable property that has a matching writable
            // one. The version row therefore receives the stored material's values, including its
            // id, which is cleared next so the insert creates a new row.
            BeanUtils.copyProperties(trainingMaterial, version);
            //将id重置
            version.setId(null);
            version.setMaterialId(trainingMaterial.getId());
            version.setCreateTime(now);
            trainingMaterialVersionMapper.insert(version);
            // For example, a stored row at version 3 whose path changes is archived and the
            // material moves to version 4. When the path does not change, the request's version
            // field is left as it was sent.
            material.setVersion(trainingMaterial.getVersion() + 1);
            // Only a path change queues the material for recompression in executeThreads.
            trainingMaterialIdList.add(material.getId());
        }
        // showName is set from materialName only when a name is sent.
        if (!StringUtils.isEmpty(material.getMaterialName())) {
            material.setShowName(material.getMaterialName());
        }
        material.setUpdater(user.getId());
        material.setUpdateTime(now);
        // enterpriseId is set to the updating user's group id on every update.
        material.setEnterpriseId(user.getGroupId());
        materialMapper.updateById(material);
        // The resource is found by material id and file type. It is then updated through a new
        // entity that holds only its id plus the fields copied from the request.
        TrainingResource resource = resourceService.getResource(material.getId(), material.getFileType());
        TrainingResource trainingResource = new TrainingResource();
        trainingResource.setId(resource.getId());
        saveResourceContent(trainingResource, material);
        resourceService.updateResource(trainingResource, user);
        materialVoList.add(material);
        //修改附件表，全部删除，重新添加
        LambdaUpdateWrapper<TrainingMaterialAttach> attachWrapper = new LambdaUpdateWrapper<>();
        // Existing attachments of type 1 are marked deleted by setting isDel to 1, not removed,
        // before the request's list is inserted as new rows.
        attachWrapper.eq(TrainingMaterialAttach::getMaterialId, material.getId())
                .eq(TrainingMaterialAttach::getType, 1)
                .set(TrainingMaterialAttach::getIsDel, 1);
        trainingMaterialAttachMapper.update(null, attachWrapper);
        List<TrainingMaterialAttach> trainingMaterialAttachList = material.getTrainingMaterialAttachList();
        if (!CollectionUtils.isEmpty(trainingMaterialAttachList)) {
            for (TrainingMaterialAttach atta : trainingMaterialAttachList) {
                // Clearing the id makes each insert create a new row, even when the caller sent an
                // attachment's old id again.
                atta.setId(null);
                atta.setMaterialId(material.getId());
                atta.setEnterpriseId(user.getGroupId());
                atta.setCreateTime(now);
                trainingMaterialAttachMapper.insert(atta);
            }
        }
        //讲师
        List<TrainingLecturerVo> lecturerVoList = material.getLecturerVoList();
        // The links share the request's timestamp and are only collected here; the caller deletes
        // the old links and inserts these.
        if (!CollectionUtils.isEmpty(lecturerVoList)) {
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
        // Product picture and parameters for file type 7 are saved again on every update, using
        // the requested file type.
        if (material.getFileType() != null &&
                material.getFileType() == 7) {
            trainingMaterialProductService.saveProductPicture(material, user);
            trainingMaterialProductService.saveProductParameter(material, user);
        }
        // The text table is updated based on the stored file type, not the requested one.
        if (trainingMaterial.getFileType() != null &&
                trainingMaterial.getFileType() == 6) {
            //更新素材文本表中的文本内容
            saveUpdateMaterialText(material);
        }
        //单独授权
        materialSinglePermissionService.updateMaterial(trainingMaterial, material);

    }

    /**
     * Sets the content of the text rows that match the material id, and only when the new content
     * is non-empty. It inserts nothing, so a material without a text row still has none
     * afterwards.
     */
    private void saveUpdateMaterialText(TrainingMaterialVo trainingMaterialVo) {
        if (!StringUtils.isEmpty(trainingMaterialVo.getContent())) {
            //将文本内容存入素材文本表
            LambdaUpdateWrapper<TrainingMaterialText> trainingMaterialTextLambdaUpdateWrapper =
                    new LambdaUpdateWrapper<>();
            trainingMaterialTextLambdaUpdateWrapper.eq(TrainingMaterialText::getMaterialId,
                    trainingMaterialVo.getId()).set(TrainingMaterialText::getContent,
                    trainingMaterialVo.getContent());
            trainingMaterialTextMapper.update(null, trainingMaterialTextLambdaUpdateWrapper);
        }
    }

    /**
     * Copies a material's new name into each record that references it by material id: chapter
     * attachments (the file name, plus the URL when a path was sent), task schedules, the project
     * tasks those schedules belong to, job stage tasks and course stage tasks. A material with no
     * references changes nothing.
     */
    private void saveTaskNameByMaterialNames(TrainingMaterial vo) {
        //修改附件列表的素材名称
        LambdaUpdateWrapper<TrainingChapterAttach> attachLambdaUpdate1 = new LambdaUpdateWrapper<>();
        attachLambdaUpdate1.eq(TrainingChapterAttach::getMaterialId, vo.getId())
                .set(TrainingChapterAttach::getFileName, vo.getMaterialName())
                .set(!StringUtils.isEmpty(vo.getMaterialPath()),
                        TrainingChapterAttach::getUrl, vo.getMaterialPath());
        trainingChapterAttachMapper.update(null, attachLambdaUpdate1);
        LambdaQueryWrapper<TrainingTaskSchedule> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(TrainingTaskSchedule::getMaterialId, vo.getId());
        List<TrainingTaskSchedule> trainingTaskSchedules = trainingTaskScheduleMapper.selectList(lambdaQueryWrapper);
        if (!CollectionUtils.isEmpty(trainingTaskSchedules)) {
            // Project tasks are reached only through their schedule rows. For example, three
            // schedules for tasks 4, 4 and 9 give taskIds [4, 9].
            List<Integer> taskIds =
                    trainingTaskSchedules.stream().map(TrainingTaskSchedule::getTaskId).distinct().collect(Collectors.toList());
            //修改项目任务表的任务名称
            LambdaUpdateWrapper<TrainingProjectTask> projectTaskLambdaUpdateWrapper = new LambdaUpdateWrapper<>();
            projectTaskLambdaUpdateWrapper.in(TrainingProjectTask::getId, taskIds)
                    .set(TrainingProjectTask::getTaskName, vo.getMaterialName());
            trainingProjectTaskMapper.update(null, projectTaskLambdaUpdateWrapper);
            //更新任务时间表任务名称
            LambdaUpdateWrapper<TrainingTaskSchedule> trainingTaskScheduleLambdaUpdateWrapper =
                    new LambdaUpdateWrapper<>();
            trainingTaskScheduleLambdaUpdateWrapper.eq(TrainingTaskSchedule::getMaterialId,
                    vo.getId()).set(TrainingTaskSchedule::getTaskName, vo.getMaterialName());
            trainingTaskScheduleMapper.update(null, trainingTaskScheduleLambdaUpdateWrapper);
        }
        //修改岗位阶段任务名称
        LambdaUpdateWrapper<TrainingJobStageTask> jobStageTaskLambdaUpdateWrapper = new LambdaUpdateWrapper<>();
        jobStageTaskLambdaUpdateWrapper.eq(TrainingJobStageTask::getMaterialId,
                vo.getId()).set(TrainingJobStageTask::getTaskName, vo.getMaterialName());
        trainingJobStageTaskMapper.update(null, jobStageTaskLambdaUpdateWrapper);
        //修改课程阶段任务名称
        LambdaUpdateWrapper<TrainingCourseStageTask> courseStageTaskLambdaUpdateWrapper =
                new LambdaUpdateWrapper<>();
        courseStageTaskLambdaUpdateWrapper.eq(TrainingCourseStageTask::getMaterialId,
                vo.getId()).set(TrainingCourseStageTask::getTaskName, vo.getMaterialName());
        trainingCourseStageTaskMapper.update(null, courseStageTaskLambdaUpdateWrapper);
    }

    /**
     * 替换素材
     *
     * @param trainingMaterialVo 素材属性
     * @param user               当前用户
     */
    @Override
    public String updateChangeMaterialVersionV2(TrainingMaterialVo trainingMaterialVo, Users user) {
        //校验权限
        TrainingMaterial oldMaterial = materialMapper.selectById(trainingMaterialVo.getId());
        // Permissions are checked only when the stored material exists and has a type id. Both the
        // old and the requested type ids must then be permitted.
        if (!ObjectUtils.isEmpty(oldMaterial) && oldMaterial.getMaterialTypeId() != null) {
            List<Integer> materialTypeIdList = Arrays.asList(oldMaterial.getMaterialTypeId(),
                    trainingMaterialVo.getMaterialTypeId());
            Set<Integer> validMaterialTypeIdSet =
                    materialPermissionFacade.getValidMaterialTypeIdSet(user,
                            3, materialTypeIdList);
            if (!validMaterialTypeIdSet.contains(oldMaterial.getMaterialTypeId()) ||
                    !validMaterialTypeIdSet.contains(trainingMaterialVo.getMaterialTypeId())) {
                Locale locale =
                        Authenticator.getInstance().getCurrentClient().getLocale();
                return JsonResult.error(messageSource.getMessage("training.material.not.power.update",
                        null, locale), null);
            }
        }
        Date now = new Date();
        // When no stored material exists, nothing is written and success is still returned.
        if (!ObjectUtils.isEmpty(oldMaterial)) {
            List<TrainingMaterialVo> materialVoList = Lists.newArrayList();
            List<TrainingMaterialLecturer> materialLecturerList = Lists.newArrayList();
            List<Integer> trainingMaterialIdList = Lists.newArrayList();
            // The single material goes through the same row, resource, attachment, product, text
            // and permission updates as in updateMaterial.
            saveUpdateMaterialContent(oldMaterial, trainingMaterialVo, materialLecturerList, materialVoList,
                    user, now, trainingMaterialIdList);
            if (!CollectionUtils.isEmpty(materialVoList)) {
                for (TrainingMaterialVo material : materialVoList) {
                    if (material.getMaterialTypeId() != null) {
                        TrainingMaterialType type = new TrainingMaterialType();
                        type.setId(material.getMaterialTypeId());
                        type.setUpdateTime(now);
                        type.setUpdater(user.getId());
                        materialTypeMapper.updateById(type);
                    }
                }
                List<Integer> materialIds =
                        materialVoList.stream().map(TrainingMaterial::getId).collect(Collectors.toList());
                // As in updateMaterial, the type 1 lecturer links of the material are deleted and
                // then replaced by the links just collected.
                LambdaUpdateWrapper<TrainingMaterialLecturer> lecturerWrapper = new LambdaUpdateWrapper<>();
                lecturerWrapper.in(TrainingMaterialLecturer::getMaterialId, materialIds)
                        .eq(TrainingMaterialLecturer::getType, 1)
                        .eq(!StringUtils.isEmpty(user.getGroupId()), TrainingMaterialLecturer::getEnterpriseId,
                                user.getGroupId());
                materialLecturerMapper.delete(lecturerWrapper);
                if (!CollectionUtils.isEmpty(materialLecturerList)) {
                    materialLecturerMapper.insertList(materialLecturerList);
                }
            }
        }
        return JsonResult.success();
    }

    /**
     * 根据素材id获取授权用户id
     *
     * @param trainingMaterialId 素材id
     * @param user               当前用户
     * @return 用户id列表
     */
    @Override
    public List<Integer> getUserIdListByMaterial(Integer trainingMaterialId, Users user) {
        // Returns an empty list when the material does not exist or has no permission units of
        // type 1.
        List<Integer> userIds = Lists.newArrayList();
        TrainingMaterial trainingMaterial = materialMapper.selectById(trainingMaterialId);
        if (!ObjectUtils.isEmpty(trainingMaterial)) {
            List<UnitDO> unitDOList =
                    materialSinglePermissionService.getUnitListByMaterialAndPermissionType(trainingMaterial.getId(),
                            1);
            if (!CollectionUtils.isEmpty(unitDOList)) {
                //bizType: 1用户 2标签 3角色 4组织
                List<String> userIdLists =
                        unitDOList.stream().filter(e -> e.getBizType().intValue() == 1).map(UnitDO::getBizId).collect(Collectors.toList());
                List<String> roleIds =
                        unitDOList.stream().filter(e -> e.getBizType().intValue() == 3).map(UnitDO::getBizId).collect(Collectors.toList());
                List<String> tagIds =
                        unitDOList.stream().filter(e -> e.getBizType().intValue() == 2).map(UnitDO::getBizId).collect(Collectors.toList());
                List<String> organizeIds =
                        unitDOList.stream().filter(e -> e.getBizType().intValue() == 4).map(UnitDO::getBizId).collect(Collectors.toList());
                // The four id lists go to userUtilService in the order users, roles, tags,
                // organizations, together with the caller's group id and user id, and it expands
                // them into user ids.
                userIds = userUtilService.getAllUserId(userIdLists, roleIds, tagIds,
                        organizeIds, user.getGroupId(), user.getId());
            }
        }
        return userIds;
    }

    /**
     * 获取讲师名称，逗号分隔 getLecturerNames
     *
     * @param id 素材id
     */
    @Override
    public String getLecturerNames(Integer id) {
        LambdaQueryWrapper<TrainingMaterialLecturer> lambdaQueryWrapper =
                new LambdaQueryWrapper<>();
        // Only links of type 2 are read here, ordered by link id.
        lambdaQueryWrapper.eq(TrainingMaterialLecturer::getMaterialId, id)
                .eq(TrainingMaterialLecturer::getType, 2)
                .orderByAsc(TrainingMaterialLecturer::getId);
        List<TrainingMaterialLecturer> trainingMaterialLecturers =
                materialLecturerMapper.selectList(lambdaQueryWrapper);
        if (!CollectionUtils.isEmpty(trainingMaterialLecturers)) {
            // Duplicate lecturer ids are dropped before the batch lookup.
            List<Integer> lecturerIds =
                    trainingMaterialLecturers.stream().map(TrainingMaterialLecturer::getLecturerId)
                            .distinct().collect(Collectors.toList());
            List<TrainingLecturer> trainingLecturers = trainingLecturerMapper.selectBatchIds(lecturerIds);
            if (!CollectionUtils.isEmpty(trainingLecturers)) {
                // The names follow the order of the rows that the batch select returns, which the
                // link ordering above does not control.
                List<String> lecturerNames =
                        trainingLecturers.stream().map(TrainingLecturer::getLecturerName)
                                .collect(Collectors.toList());
                // For example, lecturers named A and B give "A,B".
                return String.join(",", lecturerNames);
            }
        }
        // Returns null, not an empty string, when there are no links or no matching lecturers.
        return null;
    }

    /**
     * 获取素材近7天学习人数、总学习人数、完成人数
     *
     * @param enterPriseId       公司id
     * @param materialId         素材id
     * @return 近7天学习人数、总学习人数、完成人数
     */
    @Override
    public String getStudyInfo(Integer enterPriseId, Integer userId, Integer materialId,
                               Date startTime, Date endTime) {
        MaterialStudyInfo materialStudyInfo=new MaterialStudyInfo();
        // The window starts at midnight six days before today, so together with today it covers
        // seven calendar days. On a Wednesday, for example, it begins at 00:00 on the previous
        // Thursday.
        LocalDateTime begin = LocalDate.now().atStartOfDay().minusDays(6);
        // All view rows for this material in the enterprise are loaded once, and the three counts
        // below are computed in memory from that same list.
        List<TrainingUserViewTimeMaterial> trainingUserViewTimeMaterials = trainingUserViewTimeMaterialMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeMaterial>()
                .eq(TrainingUserViewTimeMaterial::getMaterialId, materialId)
                .eq(TrainingUserViewTimeMaterial::getEnterpriseId, enterPriseId)
                .select(TrainingUserViewTimeMaterial::getUserId,
                        TrainingUserViewTimeMaterial::getViewTime,
                        TrainingUserViewTimeMaterial::getCreateTime,
                        TrainingUserViewTimeMaterial::getUpdateTime,
                        TrainingUserViewTimeMaterial::getFinishTime));
        // A row counts when its updateTime lies strictly after begin and before now. Users are
        // then de-duplicated, so a user with five recent rows counts once. Each stream builds its
        // own distinctByKey filter, so the three counts do not affect one another.
        int userNum = (int) trainingUserViewTimeMaterials.stream().filter(x -> DateUtils.dateToLocalDateTime(x.getUpdateTime()).isBefore(LocalDateTime.now()) &&
                DateUtils.dateToLocalDateTime(x.getUpdateTime()).isAfter(begin)).filter(DistinctUtils.distinctByKey(TrainingUserViewTimeMaterial::getUserId)).count();
        materialStudyInfo.setWeekStudyNum(userNum);
        // The total counts every user who has any view row for the material.
        int totalUserNum = (int) trainingUserViewTimeMaterials.stream().filter(DistinctUtils.distinctByKey(TrainingUserViewTimeMaterial::getUserId)).count();
        materialStudyInfo.setTotalStudyNum(totalUserNum);
        // Rows without a finish time are filtered out before de-duplication, so a user counts as
        // finished when any of their rows has a finishTime.
        int finishUserNum = (int) trainingUserViewTimeMaterials.stream().filter(x -> null != x.getFinishTime()).filter(DistinctUtils.distinctByKey(TrainingUserViewTimeMaterial::getUserId)).count();
        materialStudyInfo.setFinishStudyNum(finishUserNum);
        return JsonResult.success(materialStudyInfo);
    }

    /**
     * 素材完成学习所用时间分布
     *
     * @param enterPriseId       公司id
     * @param userId             用户id
     * @param materialId         素材id
     * @return 各时间段完成人数
     */
    @Override
    public String getCompleteStudyUseTimeOverview(Integer enterPriseId, Integer userId, Integer materialId) {
        // All five buckets start at zero, so a missing material, or one with no finished views,
        // returns the zeroed map.
        LinkedHashMap<String, Integer> overviewMap = createInitMap();
        TrainingMaterial trainingMaterial=materialMapper.selectById(materialId);
        if(trainingMaterial==null){
            return JsonResult.success(overviewMap);
        }
        // Only rows that have a finish time are loaded.
        List<TrainingUserViewTimeMaterial> trainingUserViewTimeMaterials = trainingUserViewTimeMaterialMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeMaterial>()
                .eq(TrainingUserViewTimeMaterial::getMaterialId, materialId)
                .eq(TrainingUserViewTimeMaterial::getEnterpriseId, enterPriseId)
                .isNotNull(TrainingUserViewTimeMaterial::getFinishTime)
                .select(TrainingUserViewTimeMaterial::getUserId,
                        TrainingUserViewTimeMaterial::getViewTime,
                        TrainingUserViewTimeMaterial::getCreateTime,
                        TrainingUserViewTimeMaterial::getUpdateTime,
                        TrainingUserViewTimeMaterial::getFinishTime));
        if (null != trainingUserViewTimeMaterials && !trainingUserViewTimeMaterials.isEmpty()) {
            // Rows are grouped per user, and each user adds exactly one to a single bucket.
            Map<Integer, List<TrainingUserViewTimeMaterial>> userIdAndMaterialListMap = trainingUserViewTimeMaterials.stream().collect(Collectors.groupingBy(TrainingUserViewTimeMaterial::getUserId));
            for (Map.Entry<Integer, List<TrainingUserViewTimeMaterial>> map : userIdAndMaterialListMap.entrySet()) {
                // A user's study time runs from the earliest createTime among their rows to the
                // latest finishTime among their rows.
                Date minCreateTime = map.getValue().stream().min(Comparator.comparing(TrainingUserViewTimeMaterial::getCreateTime)).get().getCreateTime();
                Optional<TrainingUserViewTimeMaterial> maxCreateTimePresent = map.getValue().stream().filter(x -> !Objects.isNull(x.getFinishTime())).max(Comparator.comparing(TrainingUserViewTimeMaterial::getFinishTime));
                if(!maxCreateTimePresent.isPresent()){
                    continue;
                }
                Date maxCreateTime = maxCreateTimePresent.get().getFinishTime();
                BigDecimal days = DateUtils.countExactDays(minCreateTime, maxCreateTime);
                // The bucket upper bounds are inclusive: up to 1 day, up to 7, up to 30, up to 90,
                // otherwise the last bucket. For example, 1.5 days goes to "2-7天", exactly 7 also
                // goes to "2-7天", and 30.2 goes to "31-90天".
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
        } else {
            return JsonResult.success(overviewMap);
        }
    }

    /**
     * 部门素材学习概览
     *
     * @param request 参数
     * @param user    人员信息
     * @return 前端显示内容
     */
    @Override
    public String getDeptStudyOverview(DeptStudyMaterialOverviewReq request, Users user) {
        DeptFinishLessonOverviewResponse response = new DeptFinishLessonOverviewResponse();
        List<Integer> roleUserId=new ArrayList<>();
        // Without organize ids, the empty response is returned and no user lookup is made.
        if (!CollectionUtils.isEmpty(request.getOrganizeIdList())) {
            // Each organize id has its first two characters dropped and the rest parsed as an
            // Integer. An entry whose remainder is 42 yields 42, and an entry whose remainder is
            // not a number throws NumberFormatException.
            List<Integer> organizeIds = request.getOrganizeIdList().stream().map(x -> Integer.valueOf(x.substring(2, x.length()))).collect(Collectors.toList());
            UsersOrgIdsAndTagsPojo usersOrgIdsAndTagsPojo = new UsersOrgIdsAndTagsPojo();
            usersOrgIdsAndTagsPojo.setGroupId(user.getGroupId());
            usersOrgIdsAndTagsPojo.setOrganizeId(organizeIds);
            usersOrgIdsAndTagsPojo.setDepartmentIds(null);
            // userOrganizeApi resolves the users of these organizations within the caller's group;
            // department ids are passed as null.
            BaseResult<List<Integer>> baseResult = userOrganizeApi.getUserOrganizeByTagAndOrgIds(usersOrgIdsAndTagsPojo);
            roleUserId = baseResult.getData();
            // When no users are found there are no view rows to count, so the empty response is
            // returned before the query.
            if(CollectionUtils.isEmpty(roleUserId)){
                return JsonResult.success(response);
            }
            // Loads view rows only for the resolved users, for the requested material, in the
            // caller's enterprise.
            List<TrainingUserViewTimeMaterial> trainingUserViewTimeMaterials = trainingUserViewTimeMaterialMapper.selectList(new LambdaQueryWrapper<TrainingUserViewTimeMaterial>()
                    .eq(TrainingUserViewTimeMaterial::getMaterialId, request.getMaterialId())
                    .eq(TrainingUserViewTimeMaterial::getEnterpriseId, user.getGroupId())
                    .in(TrainingUserViewTimeMaterial::getUserId, roleUserId)
                    .select(TrainingUserViewTimeMaterial::getUserId,
                            TrainingUserViewTimeMaterial::getViewTime,
                            TrainingUserViewTimeMaterial::getCreateTime,
                            TrainingUserViewTimeMaterial::getUpdateTime,
                            TrainingUserViewTimeMaterial::getFinishTime));
            if(null==trainingUserViewTimeMaterials||trainingUserViewTimeMaterials.isEmpty()){
                return JsonResult.success(response);
            }
            // Study users are the distinct users with any row. Finished users are the distinct
            // users with at least one row that has a finish time.
            int userNum=(int)trainingUserViewTimeMaterials.stream().filter(DistinctUtils.distinctByKey(TrainingUserViewTimeMaterial::getUserId)).count();
            response.setStudyUserNum(userNum);
            int finishUserNum = (int) trainingUserViewTimeMaterials.stream().filter(x -> null != x.getFinishTime()).filter(DistinctUtils.distinctByKey(TrainingUserViewTimeMaterial::getUserId)).count();
            response.setFinishStudyUserNum(finishUserNum);
            return JsonResult.success(response);
        }else{
            return JsonResult.success(response);
        }
    }

    /**
     * The LinkedHashMap keeps the buckets in insertion order, shortest period first. Every key
     * starts at 0, so the caller can add 1 to the value from get() without checking for null.
     */
    private LinkedHashMap<String, Integer> createInitMap() {
        LinkedHashMap<String, Integer> overViewMap = new LinkedHashMap<>();
        overViewMap.put("1天内", 0);
        overViewMap.put("2-7天", 0);
        overViewMap.put("8-30天", 0);
        overViewMap.put("31-90天", 0);
        overViewMap.put("90天以上", 0);
        return overViewMap;
    }
}
