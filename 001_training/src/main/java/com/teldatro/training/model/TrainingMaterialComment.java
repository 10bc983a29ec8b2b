/*
 * MyBatis-Plus entity for is_training_material_comment: one user's row for a material, with like
 * and collect flags, a star count, a type, an enterprise and create and update times; @Data
 * generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_material_comment")
public class TrainingMaterialComment implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer userId;

    private Integer materialId;

    private Integer type;

    private Integer isLike;

    private Integer isCollect;

    private Integer stars;

    private Integer enterpriseId;

    private Date createTime;

    private Date updateTime;
}
