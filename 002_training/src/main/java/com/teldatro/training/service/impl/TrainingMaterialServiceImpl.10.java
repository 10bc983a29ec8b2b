package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.event.EventHelper;
import com.teldatro.training.mapper.TrainingMaterialLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingMaterialVersionMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialLecturer;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingMaterialVersion;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.permission.material.MaterialSinglePermissionService;
import com.teldatro.training.service.permission.material.MaterialTypePermissionService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.vo.TrainingLecturerVo;
import com.teldatro.training.vo.TrainingMaterialVersionVo;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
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
    private TrainingMaterialVersionMapper trainingMaterialVersionMapper;
    @Autowired
    private TrainingMaterialLecturerMapper materialLecturerMapper;
    @Autowired
    private CommonRemoteService commonRemoteService;
    @Autowired
    private JPushService jPushService;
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

    @Override
    public String updateChangeMaterialVersion(TrainingMaterialVo materialVo, Users user) {
        boolean valid = materialPermissionFacade.validMaterialTypeId(user, 3, materialVo.getMaterialTypeId());
        TrainingMaterial materialOld = materialMapper.selectById(materialVo.getId());
        if (!ObjectUtils.isEmpty(materialOld) && materialOld.getMaterialTypeId() != null
                && (!valid || !materialPermissionFacade.validMaterialTypeId(user, 3, materialOld.getMaterialTypeId()))) {
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            return JsonResult.error(messageSource.getMessage("training.material.not.power.update",null,locale),null);
        }
        Date now = new Date();
        if (!ObjectUtils.isEmpty(materialOld)) {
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
            BeanUtils.copyProperties(materialOld,material);
            if (!StringUtils.isEmpty(materialVo.getMaterialName())) {
                material.setMaterialName(materialVo.getMaterialName());
            }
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
            material.setMaterialPath(materialVo.getMaterialPath());
            material.setOldPath(materialVo.getMaterialPath());
            if (!StringUtils.isEmpty(materialOld.getMaterialPath()) && !StringUtils.isEmpty(materialVo.getMaterialPath()) && !materialOld.getMaterialPath().equals(materialVo.getMaterialPath())) {
                material.setVersion(materialOld.getVersion() + 1);
            }
            materialMapper.updateById(material);

            // 更新素材单个授权
            materialSinglePermissionService.updateMaterial(materialOld, materialVo);

            //讲师删除
            LambdaQueryWrapper<TrainingMaterialLecturer> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingMaterialLecturer::getMaterialId, materialVo.getId()).eq(TrainingMaterialLecturer::getType, 1);
            List<TrainingMaterialLecturer> trainingMaterialLecturerList = materialLecturerMapper.selectList(wrapper1);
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

    @Override
    public String moveMaterialType(Integer currentId, Integer targetId, Integer isFirst, Users user) {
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
                queryWrapper.eq(TrainingMaterialType::getSourceId, targetId)
                        .orderByDesc(TrainingMaterialType::getSort)
                ;
                trainingMaterialTypeList = materialTypeMapper.selectList(queryWrapper);
                List<String> materialName2List = trainingMaterialTypeList.stream().map(TrainingMaterialType::getMaterialTypeName).collect(Collectors.toList());
                if (materialName2List.contains(materialName1)) {
                    return JsonResult.error(messageSource.getMessage("training.material.level.same.name",null,locale), null);
                }
            } else {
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
                if (targetSourceType.getMaterialTypeLevel() == 1) {
                    materialType1.setOriginId(targetSourceType.getId());
                } else {
                    materialType1.setOriginId(targetSourceType.getOriginId());
                }
                materialType1.setMaterialTypeLevel(targetSourceType.getMaterialTypeLevel()+1);
                // 计算 idPath
                materialType1.setIdPath(materialTypeService.buildIdPath(materialType1));
                materialTypeMapper.updateById(materialType1);
                int targetLevel = targetSourceType.getMaterialTypeLevel() + 1;
                // 需要进行的数据层级调整
                int move = targetLevel - sourceLevel;
                updateMaterialTypeLevel(materialTypeList, currentId, targetSourceType, move);
               
            } else {
                Integer sort = 1;
                if (!CollectionUtils.isEmpty(trainingMaterialTypeList)) {
                    sort = trainingMaterialTypeList.get(0).getSort() + 1;
                }

                LambdaUpdateWrapper<TrainingMaterialType> updateWrapper = new LambdaUpdateWrapper<>();
                updateWrapper.setSql(" source_id = null");
                updateWrapper.setSql(" origin_id = null");
                updateWrapper.setSql(" id_path = ''");
                updateWrapper.setSql(" material_type_level = 1");
                updateWrapper.setSql(" sort = "+sort);
                updateWrapper.eq(TrainingMaterialType::getId, materialType1.getId());

                materialTypeMapper.update(null, updateWrapper);
                materialType1.setSourceId(null);
                materialType1.setOriginId(null);
                materialType1.setIdPath("");
                materialType1.setMaterialTypeLevel(1);
                // 上去了, 不能被继承
                materialType1.setOptionExtend(0);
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
            if (sourceId != null && materialType1.getExtend() == 1) {
                // 当前节点开启继承，用父节点的权限覆盖
                materialTypePermissionService.overridePermissionForExtend(sourceId, materialType1.getId());
            }
            
            // 处理子树的extend和权限，使用移动前的extendPass判断是否继承
            materialTypeService.processChildExtendAndPermission(materialType1, preExtendPass);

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
}
