/*
 * MyBatis-Plus entity for is_training_material_parameter: one name and value pair attached to a
 * material, with sort, isTop and isShow Integers, plus enterprise and creation data; @Data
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
@TableName("is_training_material_parameter")
public class TrainingMaterialParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer materialId;

    private Integer sort;

    private String parameterName;

    private String parameterValue;

    private Integer isTop;

    private Integer isShow;

    private Integer enterpriseId;

    private Date createTime;

    private Integer creater;
}
