/*
 * Declares the permission rules attached to material types: creating, updating and listing them,
 * copying them onto new or extended types, and cleaning them up when types change or are deleted.
 * It also declares checks and filters by permission type. The facade uses valid and the two
 * getValidMaterialTypeIdSet overloads to decide which types a user may act on. Write operations
 * return Result wrappers, while the event-style methods return nothing.
 */
package com.teldatro.training.service.permission.material;

import com.teldatro.training.domain.MaterialTypePermissionDO;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.Users;
import com.teldatro.training.subject.permission.model.MaterialTypePermissionBO;
import com.teldatro.training.subject.permission.model.MaterialTypePermissionCreateParam;
import com.teldatro.training.subject.permission.model.MaterialTypePermissionUpdateParam;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface MaterialTypePermissionService {
    /**
     *
     * 更新
     */
    Result<Void> update(MaterialTypePermissionUpdateParam vo, Users user);

    /**
     * Hook for when a new material type is created, taking the full type object rather than an id.
     */
    void onMaterialTypeCreate(TrainingMaterialType materialType);

    /**
     * 将旧类型的权限搬到新的类型上去
     */
    void overridePermissionForExtend(int oriType, int extendType);

    /**
     * Batch form of overridePermissionForExtend, taking one source type and a list of target
     * types.
     */
    void batchOverridePermissionForExtend(Integer oriType, List<Integer> extendTypeList);

    /**
     * Single-type check. Its argument order is type, user, permission, which differs from the
     * facade's validMaterialTypeId.
     */
    boolean valid(Integer materialTypeId, Users user, int permissionType);

    /**
     * 创建
     */
    Result<Void> create(MaterialTypePermissionCreateParam vo, Users user);

    Result<List<MaterialTypePermissionBO>> getList(Integer materialTypeId, Users user);

    /**
     * (当所给的类型都拥有对应权限时)返回所有类型
     * 设置对应权限信息
     * 当全局权限为空时执行
     */
    Set<Integer> getValidMaterialTypeIdSet(Users user, int permissionType, List<Integer> materialTypeId);

    /**
     * The facade calls this overload when no positive category is given and the user is not super.
     * No list of type ids limits the result.
     */
    Set<Integer> getValidMaterialTypeIdSet(Users user, int permissionType);

    List<Integer> getMaterialTypePowerOwner(Integer materialTypeId, Users user);

    void onMaterialTypePermissionChange(Integer materialTypeId);

    void onTypeDelete(List<Integer> materialTypeIdList);

    /**
     * 批量获取栏目下特定的权限
     */
    List<MaterialTypePermissionDO> getAllByPermissionTypes(int permissionType, Collection<Integer> materialTypeIds);

    /**
     * Here the extend type is passed as a String, whereas the override methods take int ids.
     */
    Result<Object> copyPermission(Integer originalMaterialTypeId, Integer materialTypeId,String extendType);

    void batchInsert(List<MaterialTypePermissionDO> batchTypePermissionList);

    /**
     * Tests for an existing entry keyed by material type, a Long department and an Integer role.
     */
    boolean checkExist(Integer materialTypeId, Long department, Integer role);
}
