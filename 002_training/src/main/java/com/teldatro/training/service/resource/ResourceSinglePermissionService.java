/*
 * Declares per-resource permission handling in three groups. The first keeps permissions in step
 * when resources or material libraries change. The second lists the units that hold a permission
 * type on a material. The third checks access for users, units and training membership.
 * onResourceDelete is the hook for removing resources.
 */
package com.teldatro.training.service.resource;

import com.teldatro.training.domain.UnitDO;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.Users;
import com.teldatro.training.param.material.MaterialBatchUpdatePermissionParam;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ResourceSinglePermissionService {

    // -------------------------- 权限同步维护 ---------------------------

    boolean insertResource(TrainingResource resource);
    /**
     * Takes the previous resource state alongside the new one.
     */
    boolean updateResource(TrainingResource oldResource, TrainingResource resource);
    /**
     * 素材库权限变化
     */
    boolean onMaterialTypePermissionChange(Integer materialTypeId);
    void resetTypePermissionByResourceIdList(List<Integer> resourceIdList);
    /**
     * List form of onMaterialTypePermissionChange, taking the library IDs as idListReal.
     */
    boolean onMaterialTypeListPermissionChange(List<Integer> idListReal);
    /**
     * Returns a String, unlike the boolean results of the other sync methods.
     */
    String syncMaterialPermission(Integer sourceId, Integer toTreeId);
    void batchUpdate(MaterialBatchUpdatePermissionParam materialBatchUpdatePermissionVo);

    // ------------------------------- 权限展示 --------------------------------
    List<UnitShowVo> getSingleUnitShowListByMaterial(Integer materialId, int permissionType);
    List<UnitDO> getUnitListByMaterialAndPermissionType(Integer materialId, int permissionType);

    // ------------------------------- 权限校验 ---------------------------
    boolean valid(Integer resourceId, Users user, int singleViewType);
    boolean valid(Integer materialId, Integer groupId, int unitId);

    List<Integer> getMaterialTypeIdListByPermissionTypeAndSource(Users user, Integer fileType, int permissionType0Add);
    Map<Integer, List<Integer>> getUserIdMapByTrainIdList(List<Integer> trainIdList, Integer unitId);
    List<Integer> getUserIdByTrainId(Integer trainingId, Integer unitId);
    List<Integer> getUserIdByMaterialId(Integer materialId, Integer unitId);
    /**
     * Reduces the given resource IDs to the set that passes, instead of testing them one at a
     * time.
     */
    Set<Integer> getValidResourceIdSet(Users user, int permissionType, List<Integer> resourceIdList);
    boolean isTrainContainsAll(Integer companyId, int permissionType, Integer id);

    void onResourceDelete(List<Integer> idList);

}
