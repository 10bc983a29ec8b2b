package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.Lists;
import com.teldatro.api.CheckItemMaterialApi;
import com.teldatro.check.Vo.MeterialDbviewVO;
import com.teldatro.check.Vo.MeterialPojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.pojo.BaseResult;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.vo.TrainingMaterialTypeVo;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.context.config.annotation.RefreshScope;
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
    private CheckItemMaterialApi checkApi;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingMaterialTypeMapper trainingMaterialTypeMapper;

    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;

    @Autowired
    private MaterialTypeService materialTypeService;


    /**
     * Adds typeId and then each ancestor found in the map, following sourceId upward. It stops at
     * the first id missing from the map or at a type with no sourceId. A cycle in sourceId would
     * recurse without end.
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
     * Rewrites every descendant of currentId after a move. The originId becomes the level-1
     * ancestor's id, which is the parent itself when the parent is level 1. Otherwise it is
     * inherited from the parent. move is added to each level, so a subtree moved up two levels
     * passes -2.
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
            // The id path is rebuilt after originId and level are set, in case buildIdPath reads
            // them.
            type.setIdPath(materialTypeService.buildIdPath(type));
            materialTypeMapper.updateById(type);
        }
    }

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

        // Sorts descending by level and takes the first, which is the maximum. The list cannot be
        // empty here because children was non-empty.
        return list
                .stream().sorted(Comparator.comparingInt(TrainingMaterialType::getMaterialTypeLevel).reversed())
                .collect(Collectors.toList()).get(0).getMaterialTypeLevel();
    }


    /**
     * Flattens the tree depth-first into list, adding each sibling group before descending. It
     * relies on children having been set by getChildPerms.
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
            // Compares an Integer with an int by unboxing, so the value is compared, not the
            // reference. A null sourceId was already mapped to 0, so id 0 picks up every
            // parentless non-level-1 type.
            if (sourceId == id) {
                //递归子菜单
                recursionFn(list, materialType);
                returnList.add(materialType);
            }
        }
        return returnList;
    }

    /**
     * Sets children on every node below materialType. Each level scans the whole list, so the cost
     * grows with list size times depth.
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

            // Uses equals on Integer rather than ==, which would compare references and fail for
            // ids outside the small cached range.
            if (sourceId.equals(materialType.getId())){
                materialTypeList.add(type);
            }
        }
        return materialTypeList;
    }

    private boolean hasChild(List<TrainingMaterialType> list, TrainingMaterialType type){
        return getChildList(list,type).size()>0 ?true:false;
    }


    @Override
    public List<TrainingMaterialVo> getMaterialList(Users user, List<Integer> materialId, Integer materialTypeId, String materialName, List<Integer> creaters,
                                                    String startTime, String endTime, Integer isUsing, Integer isCommodity) {

        List<TrainingMaterialVo> list = new ArrayList<>();
        // A name filter can also match creator names. Matching user ids are merged into creaters,
        // so this mutates the caller's list and fails if that list is null or immutable.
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
        // With no permitted types, the result is empty and no material query runs.
        if (CollectionUtils.isEmpty(materialTypeIds)) {
            return list;
        }

        list = materialMapper.selectMaterial(user.getGroupId(), materialId, materialTypeIds, materialName, creaters, startTime, endTime, isUsing, isCommodity);
        if (!CollectionUtils.isEmpty(list)) {
            //判断分类管理权限
            List<Integer> trainingMaterialTypeIds = list.stream().map(TrainingMaterial::getMaterialTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            // Permission codes 3 and 4 select the manage and download sets. Materials with no type
            // never get either flag.
            Set<Integer> hasManageMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user, 3, trainingMaterialTypeIds);
            //判断数据下载权限
            Set<Integer> hasDownloadMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user, 4, trainingMaterialTypeIds);

            List<Integer> createrIds = list.stream().map(TrainingMaterial::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(createrIds);
            List<Integer> materialIdList = list.stream().map(TrainingMaterial::getId).collect(Collectors.toList());
            List<TrainingMaterialVo> usingTrainList = materialMapper.selectUsingMaterialCount(materialIdList, user.getGroupId());
            Map<Integer, TrainingMaterialVo> materialMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(usingTrainList)) {
                // toMap throws on duplicate ids, so the count query is expected to return at most
                // one row per material.
                materialMap = usingTrainList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
            }

            Map<Integer, List<MeterialDbviewVO>> dbviewMap = new HashMap<>();
            // A failure in the remote check call is logged and skipped. isUsingList then relies
            // only on the local usage counts.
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
                // A material counts as in use if it has a positive local row count or any related
                // store-inspection view.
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
            // Only types with a parent are mapped. Root types end the upward walk.
            wrapper2.isNotNull(TrainingMaterialType::getSourceId);
            wrapper2.orderByAsc(TrainingMaterialType::getSort).orderByAsc(TrainingMaterialType::getId);
            List<TrainingMaterialType> trainingMaterialTypes = materialTypeMapper.selectList(wrapper2);
            Map<Integer, TrainingMaterialType> trainingMaterialTypeMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingMaterialTypes)) {
                trainingMaterialTypeMap = trainingMaterialTypes.stream().collect(Collectors.toMap(TrainingMaterialType::getId, Function.identity()));
            }
            // The walk starts from the parents of the matched types, not from the matches
            // themselves.
            List<Integer> materialTypeIds = trainingMaterialTypeList.stream().map(TrainingMaterialType::getSourceId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(materialTypeIds)) {
                //最多向上遍历4次
                List<Integer> typeIdList1 = new ArrayList<>(materialTypeIds);
                List<Integer> typeIdList2 = null;
                // Walks at most four parent steps from the matched types' direct parents, so
                // ancestors more than five levels above a match are never added. Example: a
                // level-7 match whose parent is level 6 adds levels 5, 4, 3 and 2, but stops
                // before level 1, which then has no root to hang under.
                for (int i = 4; i > 0; i--) {
                    typeIdList2 = new ArrayList<>();
                    for (Integer materialTypeId : materialTypeIds) {
                        TrainingMaterialType trainingMaterialType = trainingMaterialTypeMap.get(materialTypeId);
                        // The parent map holds only types whose sourceId is not null, so a
                        // top-level type is never found here. That is how the climb ends at the
                        // root.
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
                    // distinct() uses the element type's equals. Types fetched twice, once by name
                    // and once as ancestors, collapse only if that equals compares by value.
                    // Sorting assumes sort and id are both non-null, or comparingInt throws.
                    trainingMaterialTypeList = trainingMaterialTypeList.stream().distinct().sorted(Comparator.comparingInt(TrainingMaterialType::getSort).thenComparingInt(TrainingMaterialType::getId)).collect(Collectors.toList());
                }

            }
        }
        // Only level-1 types become roots. A matched type whose chain never reaches level 1 is
        // dropped from the returned tree.
        Map<Integer, List<TrainingMaterialType>> trainingMaterialTypeLevelMap = trainingMaterialTypeList.stream().collect(Collectors.groupingBy(TrainingMaterialType::getMaterialTypeLevel));
        Map<Integer, List<TrainingMaterialType>> trainingMaterialTypeSourceMap = trainingMaterialTypeList.stream().filter(e -> e.getSourceId() != null).collect(Collectors.groupingBy(TrainingMaterialType::getSourceId));
        List<TrainingMaterialType> rootMaterialTypeList = trainingMaterialTypeLevelMap.get(1);
        // 构建树结构,无限递归
        return buildNestMaterialTypeVOList(trainingMaterialTypeSourceMap, rootMaterialTypeList);
    }

    // 递归构建树结构
    private List<TrainingMaterialTypeVo> buildNestMaterialTypeVOList(Map<Integer, List<TrainingMaterialType>> materialTypeSourceMap, List<TrainingMaterialType> list) {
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

}
