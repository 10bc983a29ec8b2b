/*
 * Holds one permission entry of a material library for a unit. The stored unitId and the raw
 * checkedPermissionTypes string are hidden from JSON by @JsonIgnore, while unit and
 * checkedPermissionTypeList are written out.
 */
package com.teldatro.training.subject.permission.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.teldatro.training.vo.unit.UnitShowVo;
import lombok.Data;

import java.util.Set;

@Data
public class MaterialTypePermissionBO {

    /**
     * 编号
     */
    private Integer id;

    /**
     * 素材库编号
     */
    private Integer materialTypeId;

    /**
     * 部门伪主键
     */
    @JsonIgnore
    private Long unitId;
    /**
     * 部门信息
     */
    private UnitShowVo unit;

    /**
     * 记录类型
     */
    private Integer sourceType;

    /**
     * 设置保存的权限类型
     */
    @JsonIgnore
    private String checkedPermissionTypes;
    /**
     * 已经选中的权限类型
     */
    private Set<Integer> checkedPermissionTypeList;

}
