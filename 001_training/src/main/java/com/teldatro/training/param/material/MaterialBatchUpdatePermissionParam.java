/*
 * Lombok accessors hold material ids with permission settings: train and resource id lists, a unit
 * group, a permission form type and a download flag.
 */
package com.teldatro.training.param.material;

import com.teldatro.training.model.material.UnitGroup;
import lombok.Data;

import java.util.List;

@Data
public class MaterialBatchUpdatePermissionParam {

    private List<Integer> materialIdList;

    private List<Integer> trainIdList;

    private List<Integer> resourceIdList;

    private UnitGroup singleGroup;
    /**
     * 单人身份
     */
    private Integer singleType;

    //权限 表单类型
    private Integer permissionType;

    /**
     * Boxed, so null stays distinct from any value.
     */
    private Integer isDownload;

}
