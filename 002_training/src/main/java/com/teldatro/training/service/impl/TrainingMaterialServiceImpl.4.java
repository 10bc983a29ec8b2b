package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.permission.material.MaterialTypePermissionService;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.TrainingMaterialTypeVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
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

    @Autowired
    private TrainingMaterialTypeMapper materialTypeMapper;
    @Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;
    @Autowired
    private MessageSource messageSource;
    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;
    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;

    @Override
    public Page<TrainingMaterialTypeVo> getMaterialTypeByPage(Page<TrainingMaterialTypeVo> page, TrainingMaterialTypeVo materialType, Users user) {

        // Runs first so that, for module type 6, the industry marker and its level-2 child types
        // exist before the page query reads them; for any other module type it does nothing.
        saveMaterialTypeFee(materialType, user);

        List<TrainingMaterialTypeVo> list = new ArrayList<>();

        if (materialType.getModuleType().compareTo(1) == 0) {

            boolean global = materialPermissionFacade.validGlobal(user, 1);

            if (!global) {
                //获取到用户拥有权限的素材类，通过这个来分页
                List<TrainingMaterialTypeVo> materialTypeList = getMaterialTypeListByUserPower(user, materialType.getShowOrder());

                list.addAll(materialTypeList);

                // Without global rights the page is cut in memory from the full list of permitted
                // types, so page number and size apply to that list, not to a database query, and
                // page is replaced by the result.
                page = ListUtil.myPage(list, page.getPageNumber(), page.getPageSize());

                list = page.getContent();
            } else {
                list = materialTypeMapper.getMaterialTypeByPage(page, user.getGroupId(), materialType.getId(), materialType.getMaterialTypeLevel(), materialType.getMaterialTypeName(), materialType.getSourceId(), materialType.getOriginId(), materialType.getModuleType(), materialType.getShowOrder());
            }

            // 还需要查询素材类权限管理权限
            Set<Integer> manageTypeIdSet =  materialTypePermissionService.getValidMaterialTypeIdSet(user, 3);
            for (TrainingMaterialTypeVo trainingMaterialTypeVo : list) {
                trainingMaterialTypeVo.setIsPower(manageTypeIdSet.contains(trainingMaterialTypeVo.getId()) ? 1 : 0);
            }
        } else if (materialType.getModuleType().compareTo(5) == 0) {
            list = materialTypeMapper.getMaterialTrainingTypeByPage(page, user.getGroupId(), materialType.getId(), materialType.getMaterialTypeLevel(), materialType.getMaterialTypeName(), materialType.getSourceId(), materialType.getOriginId(), materialType.getModuleType(), materialType.getShowOrder());

        } else {
            list = materialTypeMapper.getMaterialTypeByPage(page, user.getGroupId(), materialType.getId(), materialType.getMaterialTypeLevel(), materialType.getMaterialTypeName(), materialType.getSourceId(), materialType.getOriginId(), materialType.getModuleType(), materialType.getShowOrder());
        }

        if (!CollectionUtils.isEmpty(list)) {
            // Loaded once for the whole page and passed down, so finding each row's descendants
            // does not query the database again.
            Map<Integer, List<TrainingMaterialType>> trainingMaterialTypeMap = getChildTypeList(user.getGroupId(),
                    materialType.getModuleType());

            for (TrainingMaterialTypeVo trainingMaterialTypeVo : list) {
                List<Integer> trainingMaterialTypeIdList = getNewMaterialTypeIdList(trainingMaterialTypeVo.getId(),
                        user.getGroupId(), materialType.getModuleType(), trainingMaterialTypeMap);

                // The list from getNewMaterialTypeIdList is taken to include the type's own id; it
                // is removed here so that only descendants count toward isChildren.
                trainingMaterialTypeIdList.remove(trainingMaterialTypeVo.getId());

                if (!CollectionUtils.isEmpty(trainingMaterialTypeIdList)) {
                    trainingMaterialTypeVo.setIsChildren(1);


                    // A type keeps isChildren 1 only if at least one descendant passes the code 3
                    // check; if none pass it is shown as having no children.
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

        // On the restricted path page already holds the in-memory page, and this writes back the
        // same content; on the other paths it fills the page passed to the mapper.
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

        // Starts empty so callers get an empty map, never null, when the module has no child
        // types.
        Map<Integer, List<TrainingMaterialType>> map = new HashMap<>();

        //根据enterpriseId查询指定企业下有父类的素材类
        LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
        if (enterpriseId != null) {//指定企业
            wrapper1.eq(TrainingMaterialType::getEnterpriseId, enterpriseId);
        } else {//公共素材
            wrapper1.isNull(TrainingMaterialType::getEnterpriseId);
        }
        // Only rows with a sourceId are children. Ordering by sort, then id, keeps that order
        // inside each parent's group, because groupingBy keeps encounter order.
        wrapper1.eq(TrainingMaterialType::getModuleType, moduleType).isNotNull(TrainingMaterialType::getSourceId).orderByAsc(TrainingMaterialType::getSort).orderByAsc(TrainingMaterialType::getId);

        List<TrainingMaterialType> trainingMaterialTypeList = materialTypeMapper.selectList(wrapper1);

        if (!CollectionUtils.isEmpty(trainingMaterialTypeList)) {
            // Grouped by parent id: children of parent 7 with ids 12 and 15 give the entry 7 ->
            // [12, 15].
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
            // toMap throws IllegalStateException on a repeated key; ids are expected to be unique
            // here.
            map = trainingMaterialTypeList.stream().collect(Collectors.toMap(TrainingMaterialType::getId, Function.identity()));
        }
        return map;
    }

    /**
     * 获取当前企业下用户有权限的素材类
     */
    public List<TrainingMaterialTypeVo> getMaterialTypeListByUserPower(Users user, Integer showOrder) {

        List<TrainingMaterialTypeVo> materialTypeList = new ArrayList<>();
        //拿到用户全部素材类的权限ID集合
        Set<Integer> validMaterialTypeIdSet = materialTypePermissionService.getValidMaterialTypeIdSet(user, 1);

        LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
        if (user.getGroupId() != null) {//指定企业
            wrapper1.eq(TrainingMaterialType::getEnterpriseId, user.getGroupId());
        } else {//公共素材
            wrapper1.isNull(TrainingMaterialType::getEnterpriseId);
        }
        // Only level-1 types of module type 1 are read as roots; deeper levels are reached through
        // childMap.
        wrapper1.eq(TrainingMaterialType::getMaterialTypeLevel, 1).eq(TrainingMaterialType::getModuleType, 1);
        // When showOrder is given the roots are ascending by sort, then id; when it is null they
        // are descending. Children always come in ascending order from getChildTypeList.
        if (showOrder != null)
            wrapper1.orderByAsc(TrainingMaterialType::getSort).orderByAsc(TrainingMaterialType::getId);
        else {
            wrapper1.orderByDesc(TrainingMaterialType::getSort).orderByDesc(TrainingMaterialType::getId);
        }

        List<TrainingMaterialType> trainingMaterialTypeList = materialTypeMapper.selectList(wrapper1);

        Map<Integer, List<TrainingMaterialType>> childMap = getChildTypeList(user.getGroupId(), 1);

        if (!CollectionUtils.isEmpty(trainingMaterialTypeList)) {
            for (TrainingMaterialType trainingMaterialType1 : trainingMaterialTypeList) {
                // A permitted root is added as one entry and its subtree is not walked, so each
                // branch gives only its topmost permitted types.
                if (validMaterialTypeIdSet.contains(trainingMaterialType1.getId())) {
                    TrainingMaterialTypeVo trainingMaterialTypeVo = new TrainingMaterialTypeVo();
                    BeanUtils.copyProperties(trainingMaterialType1, trainingMaterialTypeVo);
                    materialTypeList.add(trainingMaterialTypeVo);
                } else {
                    // For a root without permission, its permitted descendants are added in its
                    // place. A root with no permitted descendants adds nothing.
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

        List<TrainingMaterialTypeVo> materialTypeList = new ArrayList<>();

        // A type with no children returns an empty list, which ends the recursion. Each child is
        // reached once per path, so a cycle in sourceId would not end.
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

        LambdaQueryWrapper<TrainingMaterialType> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingMaterialType::getModuleType, moduleType).eq(TrainingMaterialType::getMaterialTypeLevel, materialTypeLevel);
        if (enterpriseId != null) {
            wrapper3.eq(TrainingMaterialType::getEnterpriseId, enterpriseId);
        } else {
            wrapper3.isNull(TrainingMaterialType::getEnterpriseId);
        }
        // Takes the row with the highest sort, using the highest id to break ties, and limit 1
        // keeps selectOne to a single row.
        wrapper3.orderByDesc(TrainingMaterialType::getSort).orderByDesc(TrainingMaterialType::getId).last(" limit 1 ");

        TrainingMaterialType trainingMaterialType = materialTypeMapper.selectOne(wrapper3);
        // With no rows in scope the result is 0, so the caller's first new sort becomes 1.
        Integer sort = 0;

        if (!ObjectUtils.isEmpty(trainingMaterialType)) {
            // This returns the row's sort as stored; if that sort is null, the caller's sort + 1
            // will throw.
            sort = trainingMaterialType.getSort();
        }

        return sort;
    }


    /**
     * 同步行业分类到付费模块的素材类
     */
    private void saveMaterialTypeFee(TrainingMaterialTypeVo materialType, Users user) {

        // Only module type 6 is synced; it copies the industry categories from the organize
        // service into level-2 types.
        if (materialType.getModuleType().compareTo(6) == 0) {

            LambdaQueryWrapper<TrainingMaterialType> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingMaterialType::getModuleType, 6).eq(TrainingMaterialType::getIsTrade, 1).eq(TrainingMaterialType::getMaterialTypeLevel, 1).isNull(TrainingMaterialType::getEnterpriseId);

            List<TrainingMaterialType> trainingMaterialTypes = materialTypeMapper.selectList(wrapper);

            // The marker is a shared level-1 row with no enterprise and isTrade 1. It is created
            // once and serves as the parent of every synced category.
            if (CollectionUtils.isEmpty(trainingMaterialTypes)) {
                //若没有，添加一个标记素材类
                Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
                TrainingMaterialType trainingMaterialType = new TrainingMaterialType();
                trainingMaterialType.setIsTrade(1);
                trainingMaterialType.setModuleType(6);
                // The marker's name comes from the current client's locale, so its text depends on
                // who first triggers the insert.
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

            com.teldatro.organize.common.base.BaseResult<List<SimplePojo>> baseList = enterpriseGroupsApi.getAllCategories();

            if (!StringUtils.isEmpty(baseList) && !CollectionUtils.isEmpty(baseList.getData())) {
                List<SimplePojo> pojoList = baseList.getData();

                LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
                // Existing synced rows are looked up across all enterprises by categoryId. toMap
                // throws if two rows share one categoryId.
                wrapper1.eq(TrainingMaterialType::getModuleType, 6).eq(TrainingMaterialType::getMaterialTypeLevel, 2).isNotNull(TrainingMaterialType::getCategoryId);

                List<TrainingMaterialType> trainingMaterialTypeList = materialTypeMapper.selectList(wrapper1);

                Map<Integer, TrainingMaterialType> materialTypeMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(trainingMaterialTypeList)) {
                    materialTypeMap = trainingMaterialTypeList.stream().collect(Collectors.toMap(TrainingMaterialType::getCategoryId, Function.identity()));
                }

                LambdaQueryWrapper<TrainingMaterialType> wrapper2 = new LambdaQueryWrapper<>();
                // Unlike the check above, this query has no enterprise filter; it takes the newest
                // marker by id as the parent for new rows.
                wrapper2.eq(TrainingMaterialType::getModuleType, 6).eq(TrainingMaterialType::getMaterialTypeLevel, 1).eq(TrainingMaterialType::getIsTrade, 1).orderByDesc(TrainingMaterialType::getId).last(" limit 1 ");

                TrainingMaterialType materialTypeMark = materialTypeMapper.selectOne(wrapper2);

                // New category rows continue after the highest level-2 sort among shared rows. For
                // example, a highest sort of 4 gives the new rows 5, 6, 7 and so on.
                Integer sort = getModuleTypeLastSort(6, 2, null);

                sort = sort + 1;
                List<TrainingMaterialType> typeAddList = new ArrayList<>();

                for (SimplePojo pojo : pojoList) {
                    TrainingMaterialType trainingMaterialType = materialTypeMap.get(pojo.getId());
                    // StringUtils.isEmpty is true for null, so this branch means the category has
                    // no row yet.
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
                        // Existing rows only get their name updated; their parent and sort stay
                        // the same, and rows for categories that are no longer listed are kept.
                        if (!pojo.getName().equals(trainingMaterialType.getMaterialTypeName())) {
                            trainingMaterialType.setMaterialTypeName(pojo.getName());
                            materialTypeMapper.updateById(trainingMaterialType);
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(typeAddList)) {
                    // New rows are written in one batch after the loop; updates were already
                    // written one at a time inside it.
                    materialTypeMapper.insertList(typeAddList);
                }
            }
        }
    }
}
