/*
 * MyBatis-Plus entity for is_training_material_power_user, which links a userId to a powerId with
 * a type and an enterprise; @Data generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_material_power_user")
public class TrainingMaterialPowerUser implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * This is held as a String, while the other entities here use Integer user ids.
     */
    private String userId;

    private Integer type;

    private Integer enterpriseId;

    private Integer powerId;
}
