/*
 * Manages permission rows that link units to material types, each row carrying a permission type,
 * a source type (0 set directly, 1 creator, 2 copied or inherited) and a soft-delete flag. Reads
 * match only rows whose deleted flag is 0; removal either sets that flag or goes through mapper
 * remove methods. Create and update insert one row per checked permission type. Replacement
 * inserts the new rows first and then removes the old ones by ids captured beforehand. When a type
 * is created, its creator gets a row, and the parent type's non-creator rows are copied down when
 * the new type inherits. Copy and inherit paths then publish a material-type permission change
 * event for the affected type ids.
 */
package com.teldatro.training.service.permission.material;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.teldatro.training.constants.PermissionConst;
import com.teldatro.training.domain.MaterialTypePermissionDO;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.event.EventHelper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.permission.MaterialTypePermissionMapper;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.OrganizeService;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.permission.UnitService;
import com.teldatro.training.subject.permission.model.MaterialTypePermissionBO;
import com.teldatro.training.subject.permission.model.MaterialTypePermissionCreateParam;
import com.teldatro.training.subject.permission.model.MaterialTypePermissionUpdateParam;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MaterialTypePermissionServiceImpl implements MaterialTypePermissionService {

    private static final Logger log = LoggerFactory.getLogger(MaterialTypePermissionServiceImpl.class);

    /**
     * Single data access point for permission rows; every read and write in this class goes
     * through it.
     */
    @Autowired
    private MaterialTypePermissionMapper typePermissionMapper;

    /**
     * Used only to ask whether a user is a super user, which skips every unit-based check.
     */
    @Autowired
    private CommonRemoteService commonRemoteService;

    /**
     * Maps users, business ids and groups to unit ids and back, and supplies unit display data.
     */
    @Autowired
    private UnitService unitService;

    @Autowired
    private TrainingMaterialTypeMapper materialTypeMapper;

    /**
     * Loads the parent type when a newly created type inherits permissions.
     */
    @Autowired
    private MaterialTypeService materialTypeService;

    @Autowired
    private OrganizeService organizeService;

    @Override
    public Result<List<MaterialTypePermissionBO>> getList(Integer materialTypeId, Users user) {

        // Rows come back with the checked permission types as one comma-separated string per unit.
        List<MaterialTypePermissionBO> list = typePermissionMapper.selectBusinessList(materialTypeId, PermissionConst.SOURCE_TYPE_SHOW_LIST);

        List<Long> unitIdList = list.stream().map(MaterialTypePermissionBO::getUnitId).collect(Collectors.toList());
        // Looked up in a single call for all unit ids, so the filter below does map lookups rather
        // than one query per row.
        Map<Long, UnitShowVo> unitShowVoMap = unitService.getShowMap(unitIdList);


        // Rows whose unit has no display entry are dropped rather than returned without a unit.
        list = list.stream()
                .filter(v -> {
                    UnitShowVo unit = unitShowVoMap.get(v.getUnitId());
                    if (unit == null) {
                        return false;
                    }
                    v.setUnit(unit);
                    return true;
                })
                // 数据集以,分割
                .peek(materialTypePermissionBO -> {
                    // Each piece must be an integer string; for example "1,3" becomes the set {1,
                    // 3}, and a repeated value collapses into one entry.
                    String[] split = StringUtils.split(materialTypePermissionBO.getCheckedPermissionTypes(), ",");
                    Set<Integer> collect = Arrays.stream(split).map(Integer::parseInt).collect(Collectors.toSet());
                    materialTypePermissionBO.setCheckedPermissionTypeList(collect);
                })
                .collect(Collectors.toList());



        return ResultUtils.success(list);
    }

    @Override
    public Set<Integer> getValidMaterialTypeIdSet(Users user, int permissionType, List<Integer> materialTypeIds) {
        LambdaQueryWrapper<MaterialTypePermissionDO> q;
        // An empty or null id list returns an empty set without asking whether the user is a super
        // user.
        if (CollectionUtils.isEmpty(materialTypeIds)) {
            return Sets.newHashSet();
        }
        Boolean isSuper = commonRemoteService.isSuper(user.getId());
        // Super users get back every requested id, with no check that permission rows exist for
        // them.
        if (isSuper) {
            return Sets.newHashSet(materialTypeIds);
        }

        List<Long> unitIdList = unitService.getIdListByUserId(user.getId());
        // A user who belongs to no unit has no permission on any type.
        if (CollectionUtils.isEmpty(unitIdList)) {
            return Sets.newHashSet();
        }
        q = new LambdaQueryWrapper<MaterialTypePermissionDO>()
                .in(MaterialTypePermissionDO::getMaterialTypeId, materialTypeIds)
                .in(MaterialTypePermissionDO::getUnitId, unitIdList)
                .eq(MaterialTypePermissionDO::getDeleted, 0)
                .in(MaterialTypePermissionDO::getPermissionType, PermissionConst.getListByPermissionType(permissionType));
        // Only the type id column is read; several matching rows for one type collapse into one
        // entry of the returned set.
        q.select(MaterialTypePermissionDO::getMaterialTypeId);
        return typePermissionMapper.selectList(q).stream().map(MaterialTypePermissionDO::getMaterialTypeId).collect(Collectors.toSet());
    }

    @Override
    public Set<Integer> getValidMaterialTypeIdSet(Users user, int permissionType) {
        LambdaQueryWrapper<MaterialTypePermissionDO> q;


        List<Long> unitIdList = unitService.getIdListByUserId(user.getId());
        if (CollectionUtils.isEmpty(unitIdList)) {
            return Sets.newHashSet();
        }
        q = new LambdaQueryWrapper<MaterialTypePermissionDO>()
                .in(MaterialTypePermissionDO::getUnitId, unitIdList)
                .eq(MaterialTypePermissionDO::getDeleted, 0)
                .in(MaterialTypePermissionDO::getPermissionType, PermissionConst.getListByPermissionType(permissionType));
        q.select(MaterialTypePermissionDO::getMaterialTypeId);
        return typePermissionMapper.selectList(q).stream().map(MaterialTypePermissionDO::getMaterialTypeId).collect(Collectors.toSet());
    }


    /**
     * 获取指定素材分类的归属人，拥有分类编辑权限
     */
    @Override
    public List<Integer> getMaterialTypePowerOwner(Integer materialTypeId, Users user) {
        LambdaQueryWrapper<MaterialTypePermissionDO> eq = new LambdaQueryWrapper<MaterialTypePermissionDO>()
                .eq(MaterialTypePermissionDO::getMaterialTypeId, materialTypeId)
                .eq(MaterialTypePermissionDO::getPermissionType, 1)
                .eq(MaterialTypePermissionDO::getDeleted, 0);
        List<Long> unitIdList = typePermissionMapper.selectList(eq).stream().map(MaterialTypePermissionDO::getUnitId).collect(Collectors.toList());

        // Users are resolved within the caller's group, so units shared across groups only yield
        // members of that group.
        List<Integer> allUserIdByUnitIdList = unitService.getAllUserIdByUnitIdList(unitIdList, user.getGroupId());

        return allUserIdByUnitIdList;
    }

    @Override
    public void onTypeDelete(List<Integer> typeIds) {
        log.info("onTypeDelete typeIds:{}", typeIds);
        if (CollectionUtils.isEmpty(typeIds)) {
            return;
        }
        // Soft delete: every row of the listed types gets deleted = 1, whatever its source type or
        // unit.
        LambdaUpdateWrapper<MaterialTypePermissionDO> update = new LambdaUpdateWrapper<MaterialTypePermissionDO>()
                .set(MaterialTypePermissionDO::getDeleted, 1)
                .in(MaterialTypePermissionDO::getMaterialTypeId, typeIds);
        // A null entity means the update carries only the set clause built in the wrapper.
        typePermissionMapper.update(null, update);
    }

    @Override
    public List<MaterialTypePermissionDO> getAllByPermissionTypes(int materialTypeId, Collection<Integer> permissionTypes) {

        LambdaQueryWrapper<MaterialTypePermissionDO> q = new LambdaQueryWrapper<MaterialTypePermissionDO>()
                .eq(MaterialTypePermissionDO::getMaterialTypeId, materialTypeId)
                .in(MaterialTypePermissionDO::getPermissionType, permissionTypes)
                .eq(MaterialTypePermissionDO::getDeleted, 0);
        return typePermissionMapper.selectList(q);
    }

    @Override
    public Result<Object> copyPermission(Integer enterpriseId, Integer sourceTypeId, String targetTypeIds) {
        List<MaterialTypePermissionDO> sourceList = getListByMaterialTypeId(sourceTypeId);
        String[] split = StringUtils.split(targetTypeIds, ",");
        List<Integer> idList = Arrays.stream(split).map(Integer::valueOf).collect(Collectors.toList());
        // The argument is an Integer, so this calls remove(Object) and drops the first element
        // equal to the source id rather than an index; for source 5 and targets "5,7,8" the list
        // becomes [7, 8].
        idList.remove(sourceTypeId);
        // Only rows set directly on the source are copied; inherited and creator rows stay behind.
        sourceList = sourceList.stream().filter(v -> v.getSourceType() == 0).collect(Collectors.toList());

        batchCopyPermissionForCopy(sourceList, idList);

        return ResultUtils.success();
    }

    @Override
    public void onMaterialTypePermissionChange(Integer materialTypeId) {
        ArrayList<Integer> list = Lists.newArrayList();
        list.add(materialTypeId);
        // A one-element list is published, so single and batch changes reach listeners in the same
        // form.
        EventHelper.sendMaterialTypePermissionChange(this, list);
    }

    /**
     * Overload taking a list; the public method receives an Integer, so the call with a list
     * resolves here.
     */
    private void onMaterialTypePermissionChange(List<Integer> materialTypeIdList) {
        EventHelper.sendMaterialTypePermissionChange(this, materialTypeIdList);
    }

    @Override
    public Result<Void> create(MaterialTypePermissionCreateParam param, Users user) {
        // The caller needs permission type 3 on the target type; super users pass without a check.
        boolean valid = valid(param.getMaterialTypeId(), user, 3);
        if (!valid) {
            return ResultUtils.fail("permission denied");
        }
        List<MaterialTypePermissionUpdateParam> itemList = param.getItemList();
        for (MaterialTypePermissionUpdateParam item : itemList) {
            // Each item names its unit by business id and type; this lookup turns it into a unit
            // id within the caller's group.
            Long unitId = unitService.getIdByBizIdAndType(item.getBizId(), item.getBizType(), user.getGroupId());
            Set<Integer> checkedPermissionTypes = item.getCheckedPermissionTypes();
            // Rows are only added here; existing rows for the same unit are not removed first.
            createByPermissionTypes(user.getGroupId(), unitId, param.getMaterialTypeId(), checkedPermissionTypes);
        }
        return ResultUtils.success();
    }

    @Override
    public Result<Void> update(MaterialTypePermissionUpdateParam param, Users user) {
        Long unitId = param.getUnitId();

        Integer deleted = param.getDeleted();
        // A delete request returns before the unit id is resolved, so it relies on the unit id
        // supplied in the request.
        if (deleted != null && deleted == 1) {
            removeByTypeIdAndUnitId(param.getMaterialTypeId(), unitId);
            return ResultUtils.success();
        }

        // When no unit id is given, it is resolved from business id and type, as in create.
        if (unitId == null) {
            unitId = unitService.getIdByBizIdAndType(param.getBizId(), param.getBizType(), user.getGroupId());
        }
        Set<Integer> checkedPermissionTypes = param.getCheckedPermissionTypes();
        updateByTypeIdAndUnitId(user.getGroupId(), param.getMaterialTypeId(), unitId, checkedPermissionTypes);
        return ResultUtils.success();
    }

    /**
     * All live rows of one type, whatever their source type; callers filter by source type
     * themselves.
     */
    private List<MaterialTypePermissionDO> getListByMaterialTypeId(Integer materialTypeId) {
        LambdaQueryWrapper<MaterialTypePermissionDO> q = new LambdaQueryWrapper<>();
        q.eq(MaterialTypePermissionDO::getMaterialTypeId, materialTypeId);
        q.eq(MaterialTypePermissionDO::getDeleted, 0);
        return typePermissionMapper.selectList(q);
    }

    private List<MaterialTypePermissionDO> getListByMaterialTypeIdAndSource(Integer materialTypeId, List<Integer> sourceTypeList) {
        LambdaQueryWrapper<MaterialTypePermissionDO> q = new LambdaQueryWrapper<>();
        q.eq(MaterialTypePermissionDO::getMaterialTypeId, materialTypeId);
        q.in(MaterialTypePermissionDO::getSourceType, sourceTypeList);
        q.eq(MaterialTypePermissionDO::getDeleted, 0);
        return typePermissionMapper.selectList(q);
    }





    /**
     * 在素材分类创建的时候写入
     */
    @Override
    public void onMaterialTypeCreate(TrainingMaterialType materialType) {


        // 创建人自动获得权限
        insertForCreator(materialType);

        // 若新的素材分类存在父级分类且开启了继承权限，则继承父级分类的权限（创建人权限除外）
        Integer sourceId = materialType.getSourceId();
        // Null or non-positive source ids mean the type has no parent, so only the creator row
        // exists afterwards.
        if (sourceId != null && sourceId > 0) {
            Integer extend = materialType.getExtend();
            // A new type with extend 0 keeps only its creator row and inherits nothing.
            if (extend == 0) {
                return;
            }
            TrainingMaterialType source = materialTypeService.getById(sourceId);
            // The parent is loaded, and its id rather than the raw sourceId is passed on.
            overridePermissionForExtend(source.getId(), materialType.getId());
        }else{
            log.info("无父级分类");
        }


    }

    /**
     * Builds a creator row with source type 1 and permission type 9 for the type's creator.
     */
    private void insertForCreator(TrainingMaterialType materialType) {
        MaterialTypePermissionDO typePermissionDO = new MaterialTypePermissionDO();
        typePermissionDO.setMaterialTypeId(materialType.getId());
        typePermissionDO.setSourceType(1);
        typePermissionDO.setPermissionType(9);
        typePermissionDO.setEnterpriseId(materialType.getEnterpriseId());
        Integer creater = materialType.getCreater();
        // With no creator recorded nothing is inserted, and the partly filled row is discarded.
        if (creater == null) {
            return;
        }
        // The creator's unit is looked up within the type's enterprise.
        Long unitId = unitService.getUnitIdByUserId(creater, materialType.getEnterpriseId());
        typePermissionDO.setUnitId(unitId);
        insert(typePermissionDO);
    }

    /**
     * 用源分类的权限覆盖目标分类的继承权限
     */
    @Override
    public void overridePermissionForExtend(int sourceId, int targetId) {
        //获取原始分类权限数据
        List<MaterialTypePermissionDO> sourceList = getListByMaterialTypeId(sourceId);
        //继承权限类型->2
        ArrayList<Integer> childTypeIdList = Lists.newArrayList();
        // Wrapped in a list so the single-target case shares the batch copy path.
        childTypeIdList.add(targetId);
        batchCopyPermissionForExtend(sourceList, childTypeIdList);


    }

    /**
     * 将源分类的权限继承到多个子分类
     */
    @Override
    public void batchOverridePermissionForExtend(Integer sourceId, List<Integer> childTypeIdListNest) {
        // Reads the source rows once and reuses them for every child in the list.
        List<MaterialTypePermissionDO> sourceList = getListByMaterialTypeId(sourceId);
        batchCopyPermissionForExtend(sourceList, childTypeIdListNest);
    }

    /**
     * Rows are copied for every pair of source row and child; for 2 copyable source rows and 3
     * children, 6 rows are inserted, all marked as inherited.
     */
    private void batchCopyPermissionForExtend(List<MaterialTypePermissionDO> sourceList, List<Integer> childTypeIdList) {
        // Without children there is nothing to overwrite, and no event is sent.
        if (CollectionUtils.isEmpty(childTypeIdList)) {
            return;
        }

        // 查询子分类已存在的权限数据，插入新权限后删除，实现覆盖
        LambdaQueryWrapper<MaterialTypePermissionDO> q = new LambdaQueryWrapper<MaterialTypePermissionDO>()
                .in(MaterialTypePermissionDO::getMaterialTypeId, childTypeIdList)
                .in(MaterialTypePermissionDO::getSourceType, Lists.newArrayList(2, 0))
                .eq(MaterialTypePermissionDO::getDeleted, 0);
        // Ids are captured before the insert so that removing them later cannot touch the rows
        // about to be added; creator rows (source type 1) are not selected and survive.
        List<MaterialTypePermissionDO> targetOldExtendPermissionList = typePermissionMapper.selectList(q);
        List<Long> targetOldExtendPermissionIdList = targetOldExtendPermissionList.stream()
                .map(MaterialTypePermissionDO::getId)
                .collect(Collectors.toList());

        List<MaterialTypePermissionDO> newList = Lists.newArrayList();


        // 把原始分类的权限列表【除了创建者权限】 的按钮权限记录 + 继承标识
        for (MaterialTypePermissionDO typePermissionDO : sourceList) {
            // Creator rows stay with the type that created them and are never passed down.
            if (typePermissionDO.getSourceType() == 1) {
                continue;
            }
            for (Integer childId : childTypeIdList) {
                MaterialTypePermissionDO n = new MaterialTypePermissionDO();
                // Unit, permission type and enterprise come from the source row; the type id,
                // source type and id are then overwritten.
                BeanUtils.copyProperties(typePermissionDO, n);
                n.setMaterialTypeId(childId);
                n.setSourceType(2);
                // The copied id is cleared so the insert creates a new row instead of reusing the
                // source row's id.
                n.setId(null);
                newList.add(n);
            }
        }
        // New rows go in before the old ones are removed, so the children are never left with no
        // inherited rows in between.
        batchInsert(newList);

        // 如果有旧的 删除旧权限
        removeByIdList(targetOldExtendPermissionIdList);



        // 触发树状结构的权限变更
        onMaterialTypePermissionChange(childTypeIdList);
    }

    /**
     * Copies non-creator rows onto each target type without removing anything, so rows already on
     * a target stay alongside the copies.
     */
    private void batchCopyPermissionForCopy(List<MaterialTypePermissionDO> sourceList, List<Integer> typeIdList) {
        if (CollectionUtils.isEmpty(typeIdList)) {
            return;
        }


        List<MaterialTypePermissionDO> newList = Lists.newArrayList();


        // 把原始分类的除了创建者以外的按钮权限记录 + 继承标识
        for (MaterialTypePermissionDO typePermissionDO : sourceList) {
            if (typePermissionDO.getSourceType() == 1) {
                continue;
            }
            for (Integer childId : typeIdList) {
                MaterialTypePermissionDO n = new MaterialTypePermissionDO();
                BeanUtils.copyProperties(typePermissionDO, n);
                n.setMaterialTypeId(childId);
                // Copies are marked as source type 2, the same as inherited rows, so a later
                // inherit or update on that type replaces them.
                n.setSourceType(2);
                n.setId(null);
                newList.add(n);
            }
        }
        batchInsert(newList);


        // 触发树状结构的权限变更
        onMaterialTypePermissionChange(typeIdList);
    }

    @Override
    public boolean valid(Integer typeId, Users user, int permissionType) {
        // Super users pass every check regardless of type or permission type.
        Boolean isSuper = commonRemoteService.isSuper(user.getId());
        if (isSuper) {
            return true;
        }

        return containsByType(typeId, user, permissionType);
    }

    /**
     * Replaces one unit's rows on a type with the checked set, leaving the creator row alone.
     */
    private void updateByTypeIdAndUnitId(Integer groupId, Integer materialTypeId, Long unitId, Set<Integer> checkedPermissionTypes) {
        // An empty selection means the unit loses all its modifiable rows on this type.
        if (CollectionUtils.isEmpty(checkedPermissionTypes)) {
            //删除此条
            removeByTypeIdAndUnitId(materialTypeId, unitId);
            return;
        }
        //删除旧的 跟新增逻辑一样
        List<Long> oldIdList = getIdListByMaterialTypeIdAndUnitId(materialTypeId, unitId);

        // Insert precedes removal here for the same reason as in the inherit path: the old ids
        // were captured first.
        createByPermissionTypes(groupId, unitId, materialTypeId, checkedPermissionTypes);

        // 删除旧的
        if (CollectionUtils.isNotEmpty(oldIdList)) {
            removeByIdList(oldIdList);
        }
    }

    /**
     * Always returns success; the callers ignore the result.
     */
    private Result<Void> createByPermissionTypes(Integer groupId, Long unitId, Integer materialTypeId, Set<Integer> checkedPermissionTypes) {
        List<MaterialTypePermissionDO> domainList = Lists.newArrayList();
        // 每种选中类型分别新增一条权限记录
        for (Integer checkedPermissionType : checkedPermissionTypes) {
            MaterialTypePermissionDO domain = new MaterialTypePermissionDO();
            domain.setUnitId(unitId);
            domain.setMaterialTypeId(materialTypeId);
            domain.setPermissionType(checkedPermissionType);
            domain.setSourceType(0);
            domain.setEnterpriseId(groupId);
            // 新增
            domainList.add(domain);

        }
        // An empty set inserts nothing, because batchInsert returns early.
        batchInsert(domainList);
        return ResultUtils.success();
    }

    private List<Long> getIdListByMaterialTypeIdAndUnitId(Integer materialTypeId, Long unitId) {
        LambdaQueryWrapper<MaterialTypePermissionDO> select = new LambdaQueryWrapper<MaterialTypePermissionDO>()
                .eq(MaterialTypePermissionDO::getMaterialTypeId, materialTypeId)
                .eq(MaterialTypePermissionDO::getUnitId, unitId)
                .in(MaterialTypePermissionDO::getSourceType, Lists.newArrayList(2, 0))
                .eq(MaterialTypePermissionDO::getDeleted, 0)
                .select(MaterialTypePermissionDO::getId);
        return typePermissionMapper.selectList(select).stream().map(MaterialTypePermissionDO::getId).collect(Collectors.toList());
    }

    /**
     * True when any of the user's units has a live row on the type with a permission type that
     * satisfies the requested one.
     */
    private boolean containsByType(Integer typeId, Users user, int permissionType) {
        List<Long> unitIdList = unitService.getIdListByUserId(user.getId());
        if (CollectionUtils.isEmpty(unitIdList)) {
            return false;
        }

        // The requested type is widened into the row types that satisfy it, the same list the set
        // lookups use.
        List<Integer> permissionList = PermissionConst.getListByPermissionType(permissionType);

        LambdaQueryWrapper<MaterialTypePermissionDO> q = new LambdaQueryWrapper<>();
        q.eq(MaterialTypePermissionDO::getMaterialTypeId, typeId);
        q.in(MaterialTypePermissionDO::getUnitId, unitIdList);
        q.eq(MaterialTypePermissionDO::getDeleted, 0);
        q.in(MaterialTypePermissionDO::getPermissionType, permissionList);
        // Only existence matters, and the limit keeps selectOne from seeing more than one row.
        q.last("limit 1");
        MaterialTypePermissionDO typePermissionDO = typePermissionMapper.selectOne(q);
        return typePermissionDO != null;
    }


    @Override
    public void batchInsert(List<MaterialTypePermissionDO> permissionList) {
        // Empty or null lists return at once, so callers can pass whatever they built.
        if (CollectionUtils.isEmpty(permissionList)) {
            return;
        }

        log.info("批量插入素材分类权限 permissionList:{}", permissionList);
        typePermissionMapper.batchInsert(permissionList);
    }

    /**
     * 判断是否已存在
     */
    @Override
    public boolean checkExist(Integer materialTypeId, Long unitId, Integer permissionType) {
        LambdaQueryWrapper<MaterialTypePermissionDO> permissionWrapper = new LambdaQueryWrapper<>();
        // Every source type counts, so an inherited or creator row also makes this return true.
        permissionWrapper.eq(MaterialTypePermissionDO::getPermissionType, permissionType);
        permissionWrapper.eq(MaterialTypePermissionDO::getMaterialTypeId, materialTypeId);
        permissionWrapper.eq(MaterialTypePermissionDO::getUnitId, unitId);
        permissionWrapper.eq(MaterialTypePermissionDO::getDeleted, 0);
        // As in containsByType, the limit keeps selectOne to at most one row.
        permissionWrapper.last("limit 1");
        MaterialTypePermissionDO d = typePermissionMapper.selectOne(permissionWrapper);
        return d != null;
    }

    /**
     * Single-row insert, used only for the creator row.
     */
    private void insert(MaterialTypePermissionDO typePermissionDO) {
        log.info("插入素材分类权限 typePermissionDO:{}", typePermissionDO);
        typePermissionMapper.insert(typePermissionDO);
    }

    private void removeByTypeIdAndUnitId(Integer materialTypeId, Long unitId) {
        // Only rows whose source type is in SOURCE_TYPE_CAN_MODIFY_LIST are removed; the returned
        // count is logged.
        int res = typePermissionMapper.removeByMaterialTypeIdAndUnitId(materialTypeId, unitId, PermissionConst.SOURCE_TYPE_CAN_MODIFY_LIST);
        log.info("删除素材分类权限 typeId:{} unitId:{} res:{}", materialTypeId, unitId, res);
    }

    private void removeByIdList(List<Long> idList) {
        // Guards against an empty id list, which occurs whenever the type or unit had no old rows.
        if (CollectionUtils.isEmpty(idList)) {
            return;
        }
        int res = typePermissionMapper.removeByIdList(idList);
        log.info("删除素材分类权限 idList:{} res:{}", idList, res);
    }
}
