/*
 * Pairs a material library's display data with its list of permission entries in one response
 * object.
 */
package com.teldatro.training.subject.permission.model;

import com.teldatro.training.vo.TrainingMaterialTypeVo;
import lombok.Data;

import java.util.List;

@Data
public class MaterialTypeInfoPermissionVO {

    /**
     * 素材库内容信息
     */
    private TrainingMaterialTypeVo typeInfo;

    /**
     * 素材库对应的权限内容
     */
    private List<MaterialTypePermissionBO> permissionList;

}
