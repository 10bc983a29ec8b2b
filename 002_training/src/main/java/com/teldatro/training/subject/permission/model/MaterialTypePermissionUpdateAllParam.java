/*
 * Request body that updates a material type's permissions together: two option flags plus the list
 * of per-item updates.
 */
package com.teldatro.training.subject.permission.model;

import lombok.Data;

import java.util.List;

@Data
public class MaterialTypePermissionUpdateAllParam {

    /**
     * 分类id
     */
    private Integer materialTypeId;

    /**
     * 覆盖选项
     */
    private Integer optionCover;

    /**
     * 继承选项
     */
    private Integer optionExtend;

    /**
     * 权限项
     */
    private List<MaterialTypePermissionUpdateParam> itemList;
}
