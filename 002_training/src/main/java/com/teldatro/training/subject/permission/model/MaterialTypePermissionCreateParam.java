package com.teldatro.training.subject.permission.model;

import lombok.Data;

import java.util.List;

/**
 * <B>说明：</B>
 * <pre>
 * 素材权限对应的处理
 * </pre>
 */
@Data
public class MaterialTypePermissionCreateParam {

    /**
     * 素材库编号
     */
    private Integer materialTypeId;

    /**
     * 权限项数据列表
     */
    private List<MaterialTypePermissionUpdateParam> itemList;

}
