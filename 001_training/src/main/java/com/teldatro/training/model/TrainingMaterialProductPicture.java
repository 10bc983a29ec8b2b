/*
 * MyBatis-Plus entity for is_training_material_product_picture: one picture URL for a material,
 * with a sort position and a pictureType, plus enterprise and creation data; @Data generates
 * accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_material_product_picture")
public class TrainingMaterialProductPicture implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer materialId;

    private Integer sort;

    private Integer pictureType;

    private String url;

    private Integer enterpriseId;

    private Date createTime;

    private Integer creater;
}
