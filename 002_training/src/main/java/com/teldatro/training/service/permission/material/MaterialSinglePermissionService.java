/*
 * Declares material-level permission operations: keeping permissions in step when materials or
 * their types change, batch updates, listing the units that hold a permission on a material, and
 * single-material checks. Callers work with material ids, and the implementation resolves them to
 * training resources.
 */
package com.teldatro.training.service.permission.material;

import com.teldatro.training.domain.UnitDO;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.Users;
import com.teldatro.training.param.material.MaterialBatchUpdatePermissionParam;
import com.teldatro.training.vo.TrainingMaterialVo;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.util.List;

public interface MaterialSinglePermissionService {

    @Deprecated
    boolean insertMaterial(TrainingMaterialVo materialVo);

    boolean updateMaterial(TrainingMaterial materialOld, TrainingMaterialVo materialVo);

    boolean onMaterialTypePermissionChange(Integer materialTypeId);

    void resetTypePermissionByMaterialIdList(List<Integer> materIdList);

    boolean onMaterialTypeListPermissionChange(List<Integer> materialTypeIdList);

    /**
     * Takes a range of material type ids given as a start and an end id, and returns a String
     * result.
     */
    String syncMaterialPermission(Integer startMaterialTypeId, Integer endMaterialTypeId);

    void batchUpdate(MaterialBatchUpdatePermissionParam param);

    List<UnitShowVo> getSingleUnitShowListByMaterial(Integer materialId, int permissionType);

    List<UnitDO> getUnitListByMaterialAndPermissionType(Integer materialId, int permissionType);

    /**
     * Takes a Users object. The facade's validMaterial, by contrast, offers overloads for both a
     * Users object and a user id.
     */
    boolean validMaterial(Integer materialId, Users user, int permissionType);

    List<Integer> getMaterialTypeIdListByPermissionTypeAndSource(Users users, Integer permissionType, int permissionSource);


}
