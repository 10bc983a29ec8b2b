/*
 * Keeps the per-resource permission table (MaterialPermissionDO rows, one per resource, unit and
 * permission type) in step with each resource's settings and its category, and answers access
 * questions from it. Each row carries a permission source: 1 for rows copied from the category's
 * permission table, 2 for rows built from the resource's own unit groups. Rebuilds use
 * delete-then-insert: one source or one permission type is removed for the resource and then
 * written again. Category changes arrive as MaterialTypePermissionChange events or direct calls
 * and reach every resource of the category, and ResourceDeleteEvent drops all rows of the deleted
 * resources. Reads resolve a user to unit ids through UnitService and look for matching rows.
 */
package com.teldatro.training.service.resource;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.constants.PermissionConst;
import com.teldatro.training.domain.MaterialPermissionDO;
import com.teldatro.training.domain.MaterialTypePermissionDO;
import com.teldatro.training.domain.UnitDO;
import com.teldatro.training.enums.biz.MaterialSingleTypeEnum;
import com.teldatro.training.event.model.MaterialTypePermissionChange;
import com.teldatro.training.event.model.ResourceDeleteEvent;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialPowerMapper;
import com.teldatro.training.mapper.TrainingMaterialPowerUserMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingResourceMapper;
import com.teldatro.training.mapper.TrainingUserMapper;
import com.teldatro.training.mapper.permission.MaterialPermissionMapper;
import com.teldatro.training.mapper.permission.PermissionMapper;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.material.UnitGroup;
import com.teldatro.training.param.material.MaterialBatchUpdatePermissionParam;
import com.teldatro.training.service.OrganizeService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.permission.UnitService;
import com.teldatro.training.service.permission.material.MaterialTypePermissionService;
import com.teldatro.training.util.ContextUtil;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class ResourceSinglePermissionServiceImpl implements ResourceSinglePermissionService {

    private static final Logger log = LoggerFactory.getLogger(ResourceSinglePermissionServiceImpl.class);
    @Autowired
    private PermissionMapper permissionMapper;

    @Autowired
    private MaterialPermissionMapper materialPermissionMapper;

    @Autowired
    private UnitService unitService;

    @Autowired
    private MaterialTypePermissionService materialTypePermissionService; //底表
    @Autowired
    private TrainingMaterialPowerMapper powerMapper;
    @Autowired
    private TrainingMaterialPowerUserMapper powerUserMapper;
    @Autowired
    private ResourceService resourceService;
    @Autowired
    private TrainingResourceMapper resourceMapper;
    @Autowired
    private TrainingMaterialMapper materialMapper;
    @Autowired
    private TrainingMaterialTypeMapper materialTypeMapper;
    @Autowired
    private OrganizeService organizeService;
    @Autowired
    private TrainingMapper trainingMapper;
    @Autowired
    private TrainingUserMapper trainingUserMapper;
    @Autowired
    private UserUtilService userUtilService;
    @Resource(name = "oldCommon")
    private Executor oldCommonExecutor;

    /**
     * Builds both sources for a new resource: single rows for read (type 1) and download (type 4)
     * from its own unit groups, then rows copied from the category. Each step first deletes its
     * own source, so running it twice on one resource does not duplicate the rows these passes
     * write. Returns true on every path.
     */
    @Override
    public boolean insertResource(TrainingResource materialVo) {
        log.info("新增资源保存权限 {}",materialVo);
        // 单独权限
        // 生成权限组用于后续比对
        resetBySourceSingle(materialVo);

        // 跟随底表
        resetBySourceType(materialVo);


        return true;
    }

    /**
     * Deletes only source-1 rows and copies them again from the category in getTypeId, so single
     * rows (source 2) are kept.
     */
    private void resetBySourceType(TrainingResource materialVo) {
        // 底表跟随分类
        removeAllByPermissionSource(materialVo.getId(), 1);
        // 循环处理权限组并插入权限
        filterPermissionTypesAndProcessBySourceFollowType(materialVo);
    }

    /**
     * Compares the old and new resource to decide which sources to rebuild. A category change
     * marks the category rows for rebuild and moves the existing single rows to the new category
     * id at once. A change of read or download mode, or of the units behind either group, rebuilds
     * both sources. Example: same category and modes, download group units {7} becoming {7,8}:
     * hasSingleChange for type 4 returns true and both sources are reset. Returns true on every
     * path.
     */
    @Override
    public boolean updateResource(TrainingResource sourceResource, TrainingResource targetResource) {
        log.info("更新素材保存权限 {}",targetResource);

        Integer oldMaterialTypeId = sourceResource.getTypeId();
        Integer materialTypeId = targetResource.getTypeId();

        boolean resetType = false; // 是否重置底表权限
        boolean resetSingle = false; // 是否重置单独权限
        // sourceResource must carry a non-null type id, because equals is called on it.
        if (oldMaterialTypeId.equals(materialTypeId)) {
            log.info("分类不变");
            // 分类不发生变化，查看后续权限
        } else {
            log.info("分类变化");
            // 分类发生了变化
            resetType = true; // 重置底表权限
            // Keeps single rows on the new category id even when they are not rebuilt below; if
            // they are rebuilt, the rebuild writes the new id as well.
            updatePermissionTypeId(targetResource.getId(), materialTypeId);

        }
        log.info("更新素材保存权限 {}",targetResource);
        Integer readType = targetResource.getReadType();
        // A null readType skips all read and download comparisons: only a category move leads to a
        // rebuild of the category rows, and single rows keep their units.
        if (readType == null) {
            // 空代表旧版
            if (resetType){
                resetBySourceType(targetResource);
            }
            return true;
        }

        // 查看
        boolean readTypeChange = !Objects.equals(readType, sourceResource.getReadType());
        // The read group is compared with the stored type-1 rows only when the mode is unchanged,
        // because a mode change already forces both resets.
        if (readTypeChange) {
            // readType发生改变时
            log.info("查看权限改动");
            resetSingle = true;
            resetType = true;
        } else if (hasSingleChange(targetResource,targetResource.getReadSingleGroup(), 1)) {
            //未改变 权限组变化 等效于改变
            log.info("查看权限改动");
            resetSingle = true;
            resetType = true;
        }
        // 下载
        boolean downloadTypeChange = targetResource.getDownloadType() != null && !Objects.equals(targetResource.getDownloadType(), sourceResource.getDownloadType());
        // Once the read checks have asked for a reset, the download checks are skipped, because
        // rebuilding both sources covers download as well.
        if (resetSingle){
            log.info("下载权限改动");
            resetSingle = true;
            resetType = true;
        } else if (downloadTypeChange) {
            log.info("下载权限改动");
            resetSingle = true;
            resetType = true;
        } else if (hasSingleChange(targetResource,targetResource.getDownloadSingleGroup(), 4)) {
            //未改变 权限组变化 等效于改变
            log.info("下载权限改动");
            resetSingle = true;
            resetType = true;
        }

        // Each reset deletes only its own source, so running the category pass before the single
        // pass does not change which rows end up stored.
        if (resetType) {
            resetBySourceType(targetResource);
        }
        if (resetSingle) {
            resetBySourceSingle(targetResource);
        }

        return true;
    }


    /**
     * Touches only source-2 rows; source-1 rows get their category id when they are rebuilt.
     * Passing a null entity makes MyBatis-Plus apply only the set clause of the wrapper.
     */
    private void updatePermissionTypeId(Integer materialId, Integer materialTypeId) {

        LambdaUpdateWrapper<MaterialPermissionDO> set = new LambdaUpdateWrapper<MaterialPermissionDO>()
                .eq(MaterialPermissionDO::getResourceId, materialId)
                .eq(MaterialPermissionDO::getPermissionSource,2)
                .set(MaterialPermissionDO::getMaterialTypeId, materialTypeId);
        materialPermissionMapper.update(null, set);
    }

    /**
     * 重置分类底表下全部的权限值
     */
    private boolean resetMaterialByType(Integer materialTypeId) {
        log.info("分类 {} 权限变化",materialTypeId);

        // Resources without an enterprise id are skipped and keep their old rows. Every other
        // resource of the category gets its source-1 rows rebuilt, and the method returns true on
        // every path.
        List<TrainingResource> resourceList = resourceService.getListByTypeId(materialTypeId);
        for (TrainingResource resource:resourceList){
            if (resource.getEnterpriseId()==null){
                //无效数据
                continue;
            }
            resetBySourceType(resource);
        }

        return true;
    }

    /**
     * 由类别触发后续的资源更新
     *
     * @param materialTypeId 类别id
     */
    private boolean resetByType(Integer materialTypeId) {
        log.info("分类 {} 权限变化",materialTypeId);

        // 找出类别下的所有的材料
        List<TrainingResource> resourceList = resourceService.getListByTypeId(materialTypeId);
        // Same loop as resetMaterialByType. This is the path used by the category-change event and
        // by onMaterialTypePermissionChange.
        for (TrainingResource resource:resourceList){
            if (resource.getEnterpriseId()==null){
                // 无效数据
                continue;
            }
            resetBySourceType(resource);
        }

        return true;
    }

    /**
     * Meant for resources moved between categories: rebuilds source-1 rows from each resource's
     * current type id, then points its source-2 rows at that id. A null or empty list returns
     * before any query.
     */
    @Override
    public void resetTypePermissionByResourceIdList(List<Integer> resourceIdList) {
        log.info("重置素材权限 {}",resourceIdList);
        if (CollectionUtils.isEmpty(resourceIdList)) {
            return;
        }
        List<TrainingResource> resourceList = resourceService.getListByIdList(resourceIdList);
        for (TrainingResource resource : resourceList) {
            resetBySourceType(resource);
            // 这块属于跟随资源迁移的跟随
            updatePermissionTypeId(resource.getId(),resource.getTypeId());
        }

    }

    /**
     * Delegates to resetByType, which returns true on every path.
     */
    @Override
    public boolean onMaterialTypePermissionChange(Integer materialTypeId) {
        return resetByType(materialTypeId);
    }

    /**
     * Spring calls this when a MaterialTypePermissionChange is published. By default it runs
     * synchronously in the publishing thread, so the publisher waits for every rebuild.
     */
    @EventListener
    public void onMaterialTypePermissionChange(MaterialTypePermissionChange event) {
        onMaterialTypeListPermissionChange(event.getMaterialTypeIdList());
    }

    @Override
    public boolean onMaterialTypeListPermissionChange(List<Integer> materialTypeIdList) {
        if (CollectionUtils.isEmpty(materialTypeIdList)) {
            return true;
        }
        // Duplicates are removed so that a category listed twice is rebuilt once, since each
        // rebuild touches every resource of that category.
        List<Integer> distinctList = materialTypeIdList.stream().distinct().collect(Collectors.toList());
        for (Integer materialTypeId : distinctList) {
            resetByType(materialTypeId);
        }
        return true;
    }

    /**
     * Bulk rebuild over a range of category ids. SQL between includes both ends, so start 5 and
     * end 7 covers categories 5, 6 and 7. The counts are returned as the string that
     * JsonResult.success produces.
     */
    @Override
    public String syncMaterialPermission(Integer startMaterialTypeId, Integer endMaterialTypeId) {
        log.info("底表权限清洗 开始id{} 结束id{}",startMaterialTypeId,endMaterialTypeId);
        LambdaQueryWrapper<TrainingMaterialType> materialTypeQuery = new LambdaQueryWrapper<>();
        materialTypeQuery.between(TrainingMaterialType::getId,startMaterialTypeId,endMaterialTypeId);
        List<TrainingMaterialType> list = materialTypeMapper.selectList(materialTypeQuery);
        int successCount = 0;
        int failCount = 0;
        for (TrainingMaterialType trainingMaterialType : list) {
            boolean success = resetMaterialByType(trainingMaterialType.getId());
            if (success) {
                successCount++;
            } else {
                log.info("底表权限清洗 失败 {}",trainingMaterialType.getId());
                failCount++;
            }
        }
        HashMap<Object, Object> result = Maps.newHashMap();
        result.put("successCount", successCount);
        result.put("failCount", failCount);
        log.info("底表权限清洗 结束 {}",JSON.toJSONString(result));
        return JsonResult.success(result);
    }

    /**
     * Resource ids are first taken from the material ids. When train ids are also given, the list
     * from the train ids replaces that list instead of adding to it. Each type id from the map is
     * unboxed into an int parameter, so a resource missing from the map throws
     * NullPointerException. With both id lists empty, the loop has nothing to process.
     */
    @Override
    public void batchUpdate(MaterialBatchUpdatePermissionParam param) {
        List<Integer> materialIdList = param.getMaterialIdList();
        List<Integer> resourceIdList = Lists.newArrayList();
        if (!CollectionUtils.isEmpty(materialIdList)) {
            resourceIdList = resourceService.getIdListByMaterialIdList(materialIdList);
        }
        List<Integer> trainIdList = param.getTrainIdList();
        if (!CollectionUtils.isEmpty(trainIdList)) {
            resourceIdList = resourceService.getIdListByTrainIdList(trainIdList);
        }
        //id 与分类的map
        Map<Integer, Integer> materialIdTypeMap = getMaterialTypeMapByResourceIdList(resourceIdList);

        for (Integer resourceId : resourceIdList) {
            resetBySingleTypeAndPermissionType(resourceId, materialIdTypeMap.get(resourceId),
                    param.getPermissionType(), param.getSingleType(),
                    param.getSingleGroup());
        }

    }

    /**
     * Lists only units granted through the resource's own groups (source 2), not units inherited
     * from the category.
     */
    @Override
    public List<UnitShowVo> getSingleUnitShowListByMaterial(Integer resourceId, int permissionType) {
        List<Long> unitIdList = getUnitIdListByPermissionType(resourceId, permissionType, 2);
        List<UnitDO> list = unitService.getListById(unitIdList);
        return unitService.getShowListByUnitList(list);
    }

    /**
     * Includes both sources. A unit present in both appears twice in the id list passed to
     * getListById.
     */
    @Override
    public List<UnitDO> getUnitListByMaterialAndPermissionType(Integer resourceId, int permissionType) {
        List<Long> unitIdList = getUnitIdListByPermissionType(resourceId, permissionType);
        return unitService.getListById(unitIdList);
    }

    @Override
    public boolean valid(Integer resourceId, Users user, int permissionType) {
        // Delegates with the user's id.
        return valid(resourceId,user.getId(),permissionType);
    }

    @Override
    public boolean valid(Integer resourceId, Integer userId, int permissionType) {
        // A user with no units is denied without querying permissions.
        List<Long> unitIdList = unitService.getIdListByUserId(userId);
        if (CollectionUtils.isEmpty(unitIdList)) {
            return false;
        }
        // The requested type is expanded through PermissionConst.getListByPermissionType, so a row
        // of any type in that list grants access. limit 1 stops at the first match because only
        // its presence matters.
        LambdaQueryWrapper<MaterialPermissionDO> wrapper = new LambdaQueryWrapper<MaterialPermissionDO>()
                .eq(MaterialPermissionDO::getResourceId, resourceId)
                .in(MaterialPermissionDO::getPermissionType, PermissionConst.getListByPermissionType(permissionType))
                .in(MaterialPermissionDO::getUnitId, unitIdList);
        wrapper.last("limit 1");
        MaterialPermissionDO one = materialPermissionMapper.selectOne(wrapper);
        return one != null;
    }

    @Override
    public List<Integer> getMaterialTypeIdListByPermissionTypeAndSource(Users user, Integer permissionType, int permissionSource) {
        // Unlike valid, this matches permissionType exactly and also filters by source. A user
        // with no units gets an empty list.
        List<Long> unitIdList = unitService.getIdListByUserId(user.getId());
        if (CollectionUtils.isEmpty(unitIdList)) {
            return Lists.newArrayList();
        }
        // The raw distinct select is set on a QueryWrapper and then turned into a lambda wrapper
        // so that the remaining conditions can use method references. Each category id is returned
        // once.
        LambdaQueryWrapper<MaterialPermissionDO> wrapper = new QueryWrapper<MaterialPermissionDO>()
                .select("distinct `material_type_id`").lambda();
        wrapper.in(MaterialPermissionDO::getUnitId, unitIdList);
        wrapper.eq(MaterialPermissionDO::getPermissionType, permissionType);
        wrapper.eq(MaterialPermissionDO::getPermissionSource, permissionSource);
        return materialPermissionMapper.selectList(wrapper).stream()
                .map(MaterialPermissionDO::getMaterialTypeId)
                .collect(Collectors.toList());
    }

    /**
     * 查询培训对应权限下的人员
     */
    @Override
    public Map<Integer, List<Integer>> getUserIdMapByTrainIdList(List<Integer> trainingIdList, Integer groupId) {
        // Super admins of the group are fetched once and added to every training's list. Trainings
        // without a resource are left out of the map. Read rows of both sources count. Users are
        // merged in a HashSet, so each id appears once and the list order is not defined.
        Map<Integer,List<Integer>> result = Maps.newHashMap();
        List<Integer> superUserId = userUtilService.getSuperAdminByGroupId(groupId);
        for (Integer trainingId : trainingIdList){
            TrainingResource resource = resourceService.getByTrainId(trainingId);
            if (ObjectUtils.isEmpty(resource)){
                continue;
            }
            // 1 为查询权限
            List<Long> unitIdList = getUnitIdListByPermissionType(resource.getId(), 1);
            Set<Integer> userSet = Sets.newHashSet();
            List<Integer> userIdList = unitService.getAllUserIdByUnitIdList(unitIdList, groupId);
            userSet.addAll(userIdList);
            userSet.addAll(superUserId);
            result.put(trainingId,Lists.newArrayList(userSet));
        }

        return result;
    }

    /**
     * Wraps the batch form for one training, so it returns null when that training has no
     * resource.
     */
    @Override
    public List<Integer> getUserIdByTrainId(Integer trainingId, Integer groupId) {
        ArrayList<Integer> list = Lists.newArrayList();
        list.add(trainingId);
        Map<Integer, List<Integer>> map = getUserIdMapByTrainIdList(list, groupId);
        return map.get(trainingId);
    }

    /**
     * Same merge as the batch form for one material. The material must have a resource, because
     * its id is read without a check.
     */
    @Override
    public List<Integer> getUserIdByMaterialId(Integer materialId, Integer groupId) {
        List<Integer> superUserId = userUtilService.getSuperAdminByGroupId(groupId);
        TrainingResource resource = resourceService.getByMaterialId(materialId);
        // 1 为查询权限
        List<Long> unitIdList = getUnitIdListByPermissionType(resource.getId(), 1);
        Set<Integer> userSet = Sets.newHashSet();
        List<Integer> userIdList = unitService.getAllUserIdByUnitIdList(unitIdList, groupId);
        userSet.addAll(userIdList);
        userSet.addAll(superUserId);

        return Lists.newArrayList(userSet);
    }

    /**
     * Returns the subset of resourceIds that the user may access. Grouping by resource id gives
     * one row per permitted resource. Example: ids [3,4,5] with matching rows only for 3 and 5
     * gives {3,5}. Empty ids, or a user with no units, give an empty set.
     */
    @Override
    public Set<Integer> getValidResourceIdSet(Users user, int permissionType, List<Integer> resourceIds) {
        if (CollectionUtils.isEmpty(resourceIds)) {
            return Sets.newHashSet();
        }

        List<Long> unitIdList = unitService.getIdListByUserId(user.getId());
        if (CollectionUtils.isEmpty(unitIdList)){
            return Sets.newHashSet();
        }
        LambdaQueryWrapper<MaterialPermissionDO> wrapper = new LambdaQueryWrapper<MaterialPermissionDO>()
                .in(MaterialPermissionDO::getResourceId, resourceIds)
                .in(MaterialPermissionDO::getPermissionType, PermissionConst.getListByPermissionType(permissionType))
                .in(MaterialPermissionDO::getUnitId, unitIdList);
        wrapper.select(MaterialPermissionDO::getResourceId);
        wrapper.groupBy(MaterialPermissionDO::getResourceId);

        List<MaterialPermissionDO> list = materialPermissionMapper.selectList(wrapper);

        return list.stream().map(MaterialPermissionDO::getResourceId).collect(Collectors.toSet());
    }

    @Override
    public boolean isTrainContainsAll(Integer resourceId, int permissionType, Integer groupId) {
        // Gets one unit id from UnitService for the constant "1" and the group. The result only
        // tells whether the resource has a row of exactly this permission type for that unit.
        long allUnitId = unitService.getUnitIdByConstantBiz(
                "1", groupId);

        LambdaQueryWrapper<MaterialPermissionDO> query = new LambdaQueryWrapper<>();
        query.eq(MaterialPermissionDO::getResourceId, resourceId);
        query.eq(MaterialPermissionDO::getPermissionType, permissionType);
        query.eq(MaterialPermissionDO::getUnitId, allUnitId);
        query.last("limit 1");
        MaterialPermissionDO materialPermissionDO = materialPermissionMapper.selectOne(query);
        return materialPermissionDO != null;
    }

    /**
     * Spring calls this on ResourceDeleteEvent. For each resource it deletes every row, whatever
     * the source or type.
     */
    @EventListener
    public void onResourceDelete(ResourceDeleteEvent event) {
        onResourceDelete(event.getResourceIdList());
    }

    @Override
    public void onResourceDelete(List<Integer> resourceIdList) {
        log.info("删除资源权限 {}",resourceIdList);
        if (CollectionUtils.isEmpty(resourceIdList)) {
            return;
        }
        for (Integer resourceId : resourceIdList) {
            removeAll(resourceId);
        }
    }

    //========================================================以下私有方法===============================================

    private List<Long> getUnitIdListByPermissionType(Integer resourceId, int permissionType, int permissionSource) {
        // Reads only unit_id for one source, and does not deduplicate the result.
        LambdaQueryWrapper<MaterialPermissionDO> wrapper = new LambdaQueryWrapper<MaterialPermissionDO>()
                .eq(MaterialPermissionDO::getResourceId, resourceId)
                .eq(MaterialPermissionDO::getPermissionSource, permissionSource)
                .eq(MaterialPermissionDO::getPermissionType, permissionType);
        wrapper.select(MaterialPermissionDO::getUnitId);

        List<MaterialPermissionDO> permissionDOList = materialPermissionMapper.selectList(wrapper);
        return permissionDOList.stream().map(MaterialPermissionDO::getUnitId).collect(Collectors.toList());
    }

    /**
     * Has no source filter, so a unit that holds the permission both from the category and from
     * its own group is returned twice.
     */
    private List<Long> getUnitIdListByPermissionType(Integer resourceId, int permissionType) {

        LambdaQueryWrapper<MaterialPermissionDO> wrapper = new LambdaQueryWrapper<MaterialPermissionDO>()
                .eq(MaterialPermissionDO::getResourceId, resourceId)
                .eq(MaterialPermissionDO::getPermissionType, permissionType);
        wrapper.select(MaterialPermissionDO::getUnitId);

        List<MaterialPermissionDO> permissionDOList = materialPermissionMapper.selectList(wrapper);
        return permissionDOList.stream().map(MaterialPermissionDO::getUnitId).collect(Collectors.toList());
    }

    private Map<Integer, Integer> getMaterialTypeMapByResourceIdList(List<Integer> resourceIdList) {
        return resourceService.getResourceIdTypeIdMapByIdList(resourceIdList);
    }

    /**
     * 查看是否有权限组变化
     */
    private boolean hasSingleChange(TrainingResource resource, UnitGroup unitGroup, int materialPermissionType) {
        // 查询出最新的单独权限组
        List<UnitDO> unitList = unitService.insertByUnitGroup(resource.getEnterpriseId(), unitGroup);
        // The new group is resolved through insertByUnitGroup with the resource's enterprise id.
        // The stored rows are compared by unit id only.
        Set<Long> unitIdSet = unitList.stream().map(UnitDO::getId).collect(Collectors.toSet());

        // 查询出旧的权限
        LambdaQueryWrapper<MaterialPermissionDO> permissionQuery = new LambdaQueryWrapper<>();
        permissionQuery.eq(MaterialPermissionDO::getResourceId, resource.getId());
        permissionQuery.eq(MaterialPermissionDO::getPermissionType, materialPermissionType);
        List<MaterialPermissionDO> permissionList = materialPermissionMapper.selectList(permissionQuery);

        Set<Long> oldUnitIdSet = permissionList.stream().map(MaterialPermissionDO::getUnitId).collect(Collectors.toSet());
        // Set equality: old {10,11} and new {11,10} give false, while old {10} and new {10,11}
        // give true. Stored rows are matched by type but not by source, so category rows of the
        // same type are part of the old set.
        return !(oldUnitIdSet.size() == unitIdSet.size() && oldUnitIdSet.containsAll(unitIdSet));
    }

    /**
     * Unlike the per-source resets, this deletes the rows of one permission type from both sources
     * and rebuilds only that type, so other types keep their rows. Follow and single are checked
     * separately, so a mode enabling both writes both kinds. Single rows take the enterprise id
     * from ContextUtil, not from the resource record.
     */
    private void resetBySingleTypeAndPermissionType(int resourceId, int materialTypeId, int permissionType, int singleType,
                                                    UnitGroup unitGroup) {

        // 删除权限
        removeAllByPermissionType(resourceId, permissionType);

        // 处理跟随类型
        if (isFollowTypeEnable(singleType)) {
            processBySourceFollowTypePermissionTypes(resourceId, materialTypeId, Lists.newArrayList(permissionType));
        }

        // 处理单独
        if (isSingleEnable(singleType)) {
            processSingleSave(resourceId, materialTypeId, ContextUtil.getEnterpriseId(), unitGroup, permissionType);
        }

    }

    /**
     * Copies each category permission row into a source-1 row of the resource, taking unit, type
     * and enterprise id from the category row. The category id written is the one passed in. A
     * single batch insert is made per call.
     */
    private void processBySourceFollowTypePermissionTypes(int resourceId, int materialTypeId, Collection<Integer> needProcessPermissionTypes) {
        List<MaterialTypePermissionDO> permissionList = materialTypePermissionService.getAllByPermissionTypes(materialTypeId, needProcessPermissionTypes);
        List<MaterialPermissionDO> list = Lists.newArrayList();
        // 按单位插入权限
        for (MaterialTypePermissionDO permission : permissionList) {
            MaterialPermissionDO materialPermissionDO = buildPermissionByResource(resourceId, materialTypeId, permission.getEnterpriseId());
            materialPermissionDO.setUnitId(permission.getUnitId());
            materialPermissionDO.setPermissionType(permission.getPermissionType());
            materialPermissionDO.setPermissionSource(1);
            list.add(materialPermissionDO);
        }
        batchInsertPermission(list);
    }

    private void filterPermissionTypesAndProcessBySourceFollowType(TrainingResource resource) {
        log.info("处理素材权限 素材id {} ",resource.getId());

        // 这两项权限类型始终跟随分类
        Set<Integer> needProcessPermissionTypeSet = Sets.newHashSet(2, 9);

        Integer readType = resource.getReadType();
        // Types 1 and 4 are added only when the matching mode enables following. Example: read
        // follows and download does not, giving {1,2,9}.
        if (isFollowTypeEnable(readType)) {
            needProcessPermissionTypeSet.add(1);
        }
        Integer downloadType = resource.getDownloadType();
        if (isFollowTypeEnable(downloadType)) {
            needProcessPermissionTypeSet.add(4);
        }

        processBySourceFollowTypePermissionTypes(resource.getId(), resource.getTypeId(), needProcessPermissionTypeSet);
    }

    /**
     * 根据素材id 和类别id
     */
    private static MaterialPermissionDO buildPermissionByResource(Integer resourceId, Integer materialTypeId, Integer enterpriseId) {
        // Sets only the resource, category and enterprise ids; callers fill in unit, type and
        // source.
        MaterialPermissionDO materialPermissionDO = new MaterialPermissionDO();
        materialPermissionDO.setResourceId(resourceId);
        materialPermissionDO.setMaterialTypeId(materialTypeId);
        materialPermissionDO.setEnterpriseId(enterpriseId);
        return materialPermissionDO;
    }

    /**
     * All source-2 rows are removed before the rebuild, so a mode that no longer enables single
     * access leaves none. Read rows are written as type 1 and download rows as type 4.
     */
    private void resetBySourceSingle(TrainingResource resource) {
        // 删除单独权限
        removeAllByPermissionSource(resource.getId(), 2);

        Integer readType = resource.getReadType();
        if (isSingleEnable(readType)) {
            processSingleSave(resource,resource.getReadSingleGroup(),1);
        }
        Integer downloadType = resource.getDownloadType();
        if (isSingleEnable(downloadType)) {
            processSingleSave(resource,resource.getDownloadSingleGroup(),4);
        }
    }


    /**
     * The single and follow checks are separate calls on MaterialSingleTypeEnum, so one mode value
     * can enable both.
     */
    private boolean isSingleEnable(Integer singleType) {
        return MaterialSingleTypeEnum.isSingleEnable(singleType);
    }

    private boolean isFollowTypeEnable(Integer singleType) {
        return MaterialSingleTypeEnum.isTypeEnable(singleType);
    }
    /**
     * The update wrapper is used only for its where conditions; delete takes it as a plain
     * Wrapper.
     */
    private void removeAllByPermissionSource(Integer resourceId, int permissionSource) {
        LambdaUpdateWrapper<MaterialPermissionDO> luw = new LambdaUpdateWrapper<>();
        luw.eq(MaterialPermissionDO::getResourceId, resourceId);
        luw.eq(MaterialPermissionDO::getPermissionSource, permissionSource);
        materialPermissionMapper.delete(luw);
    }

    /**
     * Removes rows of one type from both sources.
     */
    private void removeAllByPermissionType(Integer materialId, int permissionType) {
        LambdaUpdateWrapper<MaterialPermissionDO> luw = new LambdaUpdateWrapper<>();
        luw.eq(MaterialPermissionDO::getResourceId, materialId);
        luw.eq(MaterialPermissionDO::getPermissionType, permissionType);
        materialPermissionMapper.delete(luw);
    }
    /**
     * Removes every row of the resource.
     */
    private void removeAll(Integer materialId) {
        LambdaUpdateWrapper<MaterialPermissionDO> luw = new LambdaUpdateWrapper<>();
        luw.eq(MaterialPermissionDO::getResourceId, materialId);
        materialPermissionMapper.delete(luw);
    }


    private void processSingleSave(TrainingResource materialVo, UnitGroup unitGroup, int permissionType) {
        // Takes the id, category and enterprise id from the resource itself.
        processSingleSave(materialVo.getId(), materialVo.getTypeId(), materialVo.getEnterpriseId(), unitGroup, permissionType);
    }

    /**
     * 处理单独权限的保存
     */
    private void processSingleSave(Integer materialId, Integer materialTypeId, Integer enterpriseId, UnitGroup unitGroup, int permissionType) {
        // One row is built for each unit returned by insertByUnitGroup. An empty result writes
        // nothing, which leaves this type with no single rows.
        List<UnitDO> unitList = unitService.insertByUnitGroup(enterpriseId, unitGroup);

        // 按单位插入权限
        List<MaterialPermissionDO> list = Lists.newArrayList();
        for (UnitDO unit : unitList) {
            MaterialPermissionDO materialPermissionDO = buildPermissionByResource(materialId, materialTypeId, enterpriseId);
            materialPermissionDO.setUnitId(unit.getId());
            materialPermissionDO.setPermissionType(permissionType);
            materialPermissionDO.setPermissionSource(2);
            list.add(materialPermissionDO);
        }
        batchInsertPermission(list);
    }

    private void insertPermission(MaterialPermissionDO materialPermissionDO) {
        materialPermissionMapper.insert(materialPermissionDO);
    }

    private void batchInsertPermission(List<MaterialPermissionDO> list) {
        // Returns on an empty list so that the mapper's batch insert is never called with no rows.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        materialPermissionMapper.batchInsert(list);
    }

}
