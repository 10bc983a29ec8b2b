/*
 * Maps one row of is_training_material_type_permission through MyBatis-Plus: a permission of some
 * type that ties a material type to a unit inside one enterprise, with where the grant came from
 * and a deleted flag.
 */
package com.teldatro.training.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * IdType.AUTO leaves the key to the database's auto-increment.
 */
@Data
@TableName("is_training_material_type_permission")
public class MaterialTypePermissionDO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 分类id
     */
    private Integer materialTypeId;

    /**
     * 单元id
     */
    private Long unitId;

    /**
     * 权限类型
     */
    private Integer permissionType;

    /**
     * 来源：0手动 1创建者 2继承
     */
    private Integer sourceType;

    /**
     * 是否删除：1是
     */
    private Integer deleted;

    /**
     * 企业id
     */
    private Integer enterpriseId;
}
