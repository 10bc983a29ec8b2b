/*
 * Stores links between material types and permission units: BaseMapper gives single-row CRUD,
 * while the extra methods add bulk delete, bulk insert and a filtered lookup, bound through the
 * @Param names.
 */
package com.teldatro.training.mapper.permission;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.domain.MaterialTypePermissionDO;
import com.teldatro.training.subject.permission.model.MaterialTypePermissionBO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * @Desc 素材类型与业务数据权限关联表 mapper层
 */
@Repository
public interface MaterialTypePermissionMapper extends BaseMapper<MaterialTypePermissionDO> {

    /** BaseMapper CRUD */

    /** Extra */
    int removeByMaterialTypeIdAndUnitId(@Param("materialTypeId") Integer materialTypeId, @Param("unitId") Long unitId, @Param("sourceTypeList")List<Integer> sourceTypeList);

    /**
     * Int returns are affected row counts as MyBatis reports them.
     */
    int removeByIdList(@Param("idList") List<Long> idList);

    /**
     * Results map to MaterialTypePermissionBO instead of the stored DO type.
     */
    List<MaterialTypePermissionBO> selectBusinessList(@Param("materialTypeId") Integer materialTypeId,
                                                      @Param("sourceList") List<Integer> sourceList);

    int batchInsert(@Param("permissionList") List<MaterialTypePermissionDO> permissionList);

}
