/*
 * One permission entry of a material type: the unit and business target, the checked permission
 * types, and a deleted flag where 1 means yes.
 */
package com.teldatro.training.subject.permission.model;

import lombok.Data;

import java.util.Set;

@Data
public class MaterialTypePermissionUpdateParam {

    /**
     * 分类id
     */
    private Integer materialTypeId;

    /**
     * 单元id
     */
    private Long unitId;

    /**
     * 业务id
     */
    private String bizId;

    /**
     * 业务类型
     */
    private Integer bizType;

    /**
     * 选中的权限类型
     */
    private Set<Integer> checkedPermissionTypes;

    /**
     * 是否删除：1是
     */
    private Integer deleted;
}
