package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.event.EventHelper;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingFeeMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingQuestionTypeMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingFee;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.bo.ResourceUpdateBo;
import com.teldatro.training.model.view.ResourcesVo;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.permission.material.MaterialTypePermissionService;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
@RefreshScope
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
    private TrainingFeeMapper trainingFeeMapper;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private LogApi logApi;

    @Autowired
    private TrainingQuestionTypeMapper trainingQuestionTypeMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingLearnProjectMapper trainingLearnProjectMapper;

    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;

    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;

    @Autowired
    private ResourceService resourceService;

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
            for (TrainingMaterial material : materialList) {
                if (validMaterialTypeIdSet.contains(material.getMaterialTypeId())) {
                    materialIdList.add(material.getId());
                } else {
                    isNum = "1";
                }
            }
            if (!CollectionUtils.isEmpty(materialIdList)) {
                List<TrainingMaterial> mList = materialMapper.selectBatchIds(materialIdList);

                for (TrainingMaterial material : mList) {
                    if (user.getGroupId() != null) {
                        if (!material.getEnterpriseId().equals(user.getGroupId())) {
                            //跨公司不允许删除
                            return JsonResult.error(messageSource.getMessage("training.material.not.power.delete", null, locale), null);

                        }
                    }
                }
                //数据表中修改isDel为1，修改者为操作者
                LambdaUpdateWrapper<TrainingMaterial> wrapper1 = new LambdaUpdateWrapper<>();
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
                andMaterialMapper.delete(wrapper2);
                //向日志的数据库池里填充数据
                LogPojo pojo = new LogPojo();
                pojo.setUserId(user.getId());
                pojo.setOperation("material_delete");
                pojo.setCreateTime(new Date());
                pojo.setRemoteIp(req.getRemoteAddr());
                pojo.setEnterpriseId(user.getGroupId());//企业id
                pojo.setUserName(user.getUserName());
                pojo.setI18nKey("operation.material_delete.description");
                List<String> list = mList.stream().map(TrainingMaterial::getMaterialName).collect(Collectors.toList());
                String materialName = String.join(";", list);
                pojo.setI18nParam(materialName);
                pojo.setPlatform(CommonUtil.getTerminalByToken(req));
                logApi.save(pojo);
            }
        }
        if ("1".equals(isNum)) {
            return JsonResult.error(messageSource.getMessage("training.material.not.power.delete", null, locale), null);
        }
        return JsonResult.success();
    }

    @Override
    public Map<String, Object> insertMaterialType(TrainingMaterialType materialType) {
        Date now = new Date();
        Map<String, Object> map = new HashMap<>();
        String isNum = "1";
        //判断分类是否同名
        List<TrainingMaterialType> typeList = materialTypeMapper.getMaterialTypeBySameName(materialType);

        if (CollectionUtils.isEmpty(typeList)) {
            if (materialType.getMaterialTypeLevel() == 1 && materialType.getSourceId() != null) {
                materialType.setSourceId(null);//一级parantId为空
                log.error("分类传错:{}", materialType);
            }

            //修改时间与创建时间
            materialType.setCreateTime(now);
            materialType.setUpdateTime(now);

            Integer sort = getModuleTypeLastSort(materialType.getModuleType(), materialType.getMaterialTypeLevel(), materialType.getEnterpriseId());
            //sort
            materialType.setSort(sort + 1);

            materialTypeMapper.insert(materialType);
            map.put("materialType", materialType);

            if (materialType.getModuleType().compareTo(1) == 0) {
                materialTypePermissionService.onMaterialTypeCreate(materialType);
            }

            if (materialType.getMaterialTypeLevel() != null) {
                if (materialType.getMaterialTypeLevel() == 1) {
                    // 统计一级分类总数
                    LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
                    wrapper1.eq(TrainingMaterialType::getModuleType, materialType.getModuleType()).eq(TrainingMaterialType::getMaterialTypeLevel, 1);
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
        Map<Integer, List<TrainingMaterialType>> trainingMaterialTypeMap = getChildTypeList(enterpriseId, moduleType);

        List<Integer> typeIds = new ArrayList<>();
        typeIds.add(typeId);
        return fillChildTypeId(typeIds, trainingMaterialTypeMap, typeId);
    }

    private List<Integer> getNewMaterialTypeIdList(Integer typeId, Integer enterpriseId, Integer moduleType, Map<Integer, List<TrainingMaterialType>> trainingMaterialTypeMap) {

        List<Integer> typeIds = new ArrayList<>();
        typeIds.add(typeId);
        return fillChildTypeId(typeIds, trainingMaterialTypeMap, typeId);
    }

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

    @Override
    public String delMaterialType(TrainingMaterialType materialType, LogPojo pojo) {

        TrainingMaterialType myType = materialTypeMapper.selectById(materialType.getId());
        if (pojo.getEnterpriseId() != null && myType.getEnterpriseId() != null) {
            if (!pojo.getEnterpriseId().equals(myType.getEnterpriseId())) {
                return JsonResult.error("NO_PERMISSION", "无权限删除");
            }
        }

        List<Integer> typeIds = getMaterialTypeIdList(myType.getId(), myType.getEnterpriseId(), myType.getModuleType());
        if (!CollectionUtils.isEmpty(typeIds)) {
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
        if (!CollectionUtils.isEmpty(typeIds)) {
            materialTypePermissionService.onTypeDelete(typeIds);
        }
        pojo.setI18nParam("(L" + myType.getMaterialTypeLevel() + ")" + myType.getMaterialTypeName());
        logApi.save(pojo);
        return JsonResult.success();
    }


}
