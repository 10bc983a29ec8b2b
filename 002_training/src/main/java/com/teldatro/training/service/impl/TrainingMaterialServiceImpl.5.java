package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.mapper.TrainingFeeMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialPowerMapper;
import com.teldatro.training.mapper.TrainingMaterialPowerUserMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.model.TrainingFee;
import com.teldatro.training.model.TrainingMaterialPower;
import com.teldatro.training.model.TrainingMaterialPowerUser;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.permission.material.MaterialTypePermissionService;
import com.teldatro.training.vo.OrgVo;
import com.teldatro.training.vo.TrainingMaterialPowerVo;
import com.teldatro.training.vo.TrainingMaterialTypeVo;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * RefreshScope rebuilds this bean when the configuration is refreshed, so no state should be kept
 * in its fields beyond the injected services.
 */
@RefreshScope
@Service
public class TrainingMaterialServiceImpl implements TrainingMaterialService {

    @Autowired
    private TrainingMaterialMapper materialMapper;
    @Autowired
    private TrainingMaterialTypeMapper materialTypeMapper;
    @Autowired
    private TrainingMaterialPowerMapper materialPowerMapper;
    @Autowired
    private TrainingMaterialPowerUserMapper materialPowerUserMapper;
    @Autowired
    private CommonRemoteService commonRemoteService;
    @Autowired
    private UserUtilService userUtilService;


    @Autowired
    private TrainingFeeMapper trainingFeeMapper;

    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;
    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;

    @Override
    public List<TrainingMaterialTypeVo> getMaterialType(TrainingMaterialTypeVo materialType, Users user) {
        List<TrainingMaterialTypeVo> list = new ArrayList<>();
        //通过此参数区分对应的类型
        if (materialType.getModuleType().compareTo(1) == 0) {
            //查询出所有对应类型的教材分类列表
            list = materialTypeMapper.getMaterialType(materialType);
            // `is` mirrors `global`. It decides whether counts are taken from the company-wide
            // count query here.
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
                // Global users are marked as having power on every listed type without checking
                // the set.
                if (global) {
                    num = 1;
                }
                //根据用户和资料分类的id 获取是否有拥有该分类的权限
                List<Integer> typeIdList = list.stream().map(TrainingMaterialType::getId).collect(Collectors.toList());
                // Permission level 3 decides the isPower flag per type. The set is only read when
                // the user lacks global access (num == 0).
                Set<Integer> validMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user , 3, typeIdList);
                //将所有的分类加入此分类下的文件数量
                //查询出该企业的所有教材分类文件数量
                Map<Integer, Integer> materialCountMap = null;
                // Counts are filled only for global users. For others, `materialCountMap` stays
                // null, and each type's count was already set in getPartPowerMaterialType.
                if (is) {
                    List<TrainingMaterialTypeVo> materialCountList = materialMapper.getMaterialNumber(user.getGroupId(), materialType.getIsUsing());
                    // Collectors.toMap throws IllegalStateException if the count query returns the
                    // same type id twice, and a NullPointerException if any count is null.
                    materialCountMap = materialCountList.stream().collect(Collectors.toMap(TrainingMaterialType::getId, TrainingMaterialTypeVo::getMaterialCount));

                }
                for (TrainingMaterialTypeVo trainingMaterialTypeVo : list) {
                    //是否拥有该分类的权限
                    trainingMaterialTypeVo.setIsPower(num);
                    if (num == 0) {
                        trainingMaterialTypeVo.setIsPower(validMaterialTypeIdSet.contains(trainingMaterialTypeVo.getId())?1:0);
                    }
                    if (is) {
                        // StringUtils.isEmpty on an Integer is true only for null, so a type with
                        // no count row gets 0.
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
        // With needFilter = 1, only types that have at least one TrainingFee row with status 2 are
        // kept. The check covers the type itself or any of its descendants. Any other level value
        // returns an empty list.
        if (materialType.getNeedFilter() != null && materialType.getNeedFilter().equals(1)){
            List<TrainingMaterialTypeVo> newList = new ArrayList<>();
            //判断如果是二级文件根据原表对id进行查询
                if(materialType.getMaterialTypeLevel().equals(2)){
                    // Level 2 walks children by sourceId down four more levels (levels 3 to 6
                    // below this type). It runs one query per node, so cost grows with the size of
                    // the subtree.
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
                        // The type's own id is always added, so the `in` clause never gets an
                        // empty list.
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
                }else if (materialType.getMaterialTypeLevel().equals(1)){ //一级
                    // Level 1 finds all descendants in one query by originId instead of walking
                    // sourceId level by level.
                    for (TrainingMaterialTypeVo vo : list) {
                        List<Integer> idList = new ArrayList<>();
                        LambdaQueryWrapper<TrainingMaterialType> typeWrapper = new LambdaQueryWrapper<>();
                        typeWrapper.eq(TrainingMaterialType::getOriginId, vo.getId());
                        List<TrainingMaterialType> typeList = materialTypeMapper.selectList(typeWrapper);
                        if (!CollectionUtils.isEmpty(typeList)) {
                            idList = typeList.stream().map(TrainingMaterialType::getId).collect(Collectors.toList());
                        }
                        // Own id added so the training lookup also matches fees filed directly
                        // under the top-level type.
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
     * Same as getMaterialType without the company-wide count and the needFilter step. Counts come
     * only from getPartPowerMaterialType for non-global users.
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
        List<TrainingMaterialTypeVo> list = new ArrayList<>();

        //传进来的数据可能为一级分类也可能为二级分类
        Set<Integer> materialTypeIds = materialTypePermissionService.getValidMaterialTypeIdSet(user, 1);

        if (!CollectionUtils.isEmpty(materialTypeIds)) {
            List<TrainingMaterialTypeVo> materialTypeList = new ArrayList<>();
            // The child map is loaded once and shared by every per-type id lookup below, which
            // avoids a query per type.
            Map<Integer, List<TrainingMaterialType>> childMap = getChildTypeList(user.getGroupId(), 1);
            //如果传过来的一级分类id为空，则取获得当前用户拥有权限的一级分类
            if (materialType.getSourceId() == null) {
                materialTypeList = getMaterialTypeListByUserPower(user, materialType.getShowOrder());
            } else {
                materialTypeList = getTypeListByUserPower(materialType.getSourceId(), materialTypeIds, childMap);
            }
            List<TrainingMaterialTypeVo> trainingMaterialTypeVos = materialTypeMapper.selectMaterialCountByType(user.getGroupId(), materialType.getIsUsing());
            // toMap throws on duplicate type ids in the count rows.
            Map<Integer, Integer> materialCountMap = trainingMaterialTypeVos.stream().collect(Collectors.toMap(TrainingMaterialType::getId, TrainingMaterialTypeVo::getMaterialCount));
            if (!CollectionUtils.isEmpty(materialTypeList)) {
                for (TrainingMaterialTypeVo trainingMaterialTypeVo : materialTypeList) {
                    //根据传过来的分类id获取其和子分类id的集合
                    List<Integer> trainingMaterialTypeIdList = getNewMaterialTypeIdList(trainingMaterialTypeVo.getId(), user.getGroupId(), 1, childMap);
                    //去掉传进来的分类id，剩余的是其子分类id
                    trainingMaterialTypeIdList.remove(trainingMaterialTypeVo.getId());
                    //去掉自己后如果list为空，则没有子分类
                    if(!CollectionUtils.isEmpty(trainingMaterialTypeIdList)){
                        // Only children the user holds permission on count as children and add to
                        // the material count.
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
                    // Example: own count 3 and permitted children with counts 2 and none sum to 3
                    // + 2 + 0 = 5.
                    Integer materialCount = 0;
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
     * Swaps the sort value with the neighbouring type that selectMaterialTypeBySort picks for
     * `move` within the same parent (originId). If there is no neighbour, nothing changes. The id
     * must exist, since `type` is dereferenced.
     */
    @Override
    public void updateMaterialSort(Integer id, Integer materialTypeLevel, Integer moduleType, Integer sort, Integer move, Users user) {
        TrainingMaterialType type = materialTypeMapper.selectById(id);
        TrainingMaterialType level;
        level = materialTypeMapper.selectMaterialTypeBySort(user.getGroupId(), materialTypeLevel, moduleType, type.getSort(), move, type.getOriginId());
        if (level != null){
            // A fresh entity carrying only id and sort, so updateById writes just the sort column.
            TrainingMaterialType materialType = new TrainingMaterialType();
            materialType.setId(id);
            materialType.setSort(level.getSort());
            materialTypeMapper.updateById(materialType);
            // Uses the sort read before the first update, so the two rows exchange values rather
            // than both taking the neighbour's.
            level.setSort(type.getSort());
            materialTypeMapper.updateById(level);
        }
    }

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
            // This runs only when `list` is non-empty, so the `in` clause always has ids.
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
                // If any ancestor type holds a power row with isCover = 1, every row here is
                // marked 0 (cannot be modified).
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
                        String userId = trainingMaterialPowerUser.getUserId();
                        //拿到对象类型对应的id
                        map.put("userId", userId);
                        //对象类型（1.用户 2.角色 3标签 4组织）
                        map.put("type", trainingMaterialPowerUser.getType());
                        String userName = "";
                        // The type is unboxed for comparison, so a null type would throw. Types
                        // outside 1 to 4 keep an empty userName.
                        if (trainingMaterialPowerUser.getType() == 1) {
                            //用户
                            UsersPojo pojo = userUtilService.selectUser(Integer.valueOf(userId));
                            // A missing user, role, tag or organisation leaves userName empty
                            // instead of dropping the entry.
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

    @Override
    public List<TrainingMaterialVo> selectMaterialByPower(Integer id, Users user) {
        // Type-only rows for the given id. The material rows under the type are fetched separately
        // below, only when an id is given.
        List<TrainingMaterialVo> materialVoList = materialMapper.selectOnlyType(id, user.getGroupId(),null);
        List<TrainingMaterialVo> materialVoList1 = new ArrayList<>();
        if (id != null) {
            materialVoList1 = materialMapper.selectTypeAndMaterial(id, user.getGroupId(), null, null);
        }
        // Super users skip filtering and see every type row.
        if (!commonRemoteService.isSuper(user.getId())) {
            Set<Integer> validMaterialTypeIdSet = materialTypePermissionService.getValidMaterialTypeIdSet(user, 1);
            if(!CollectionUtils.isEmpty(validMaterialTypeIdSet)){
                if (!CollectionUtils.isEmpty(materialVoList)) {
                    List<TrainingMaterialVo> materialVoList2 = new ArrayList<>();
                    for (TrainingMaterialVo trainingMaterialVo : materialVoList) {
                        // Type rows the user has no level-1 permission on are collected, then
                        // removed in one pass so the list is not modified while being iterated.
                        if (!validMaterialTypeIdSet.contains(trainingMaterialVo.getId())) {
                            materialVoList2.add(trainingMaterialVo);
                        }
                    }
                    // removeAll relies on equals of TrainingMaterialVo to match the collected
                    // rows.
                    materialVoList.removeAll(materialVoList2);
                }
            }else{
                // A non-super user with no permitted types gets no type rows, but the material
                // rows from the second query are still appended below.
                materialVoList = new ArrayList<>();
            }
        }
        // The second query's rows are appended after the filtered type rows without any permission
        // filtering.
        if (materialVoList != null) {
            materialVoList.addAll(materialVoList1);
        } else {
            materialVoList = new ArrayList<>(materialVoList1);
        }
        return materialVoList;
    }
}
