/*
 * MyBatis-Plus entity for table is_training_config, holding per-enterprise on/off switches stored
 * as 0 or 1 integers, with accessors generated by Lombok.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_config")
public class TrainingConfig implements Serializable {
    /**
     * Java serialization checks this fixed version when reading a stored instance back.
     */
    private static final long serialVersionUID = 5883751863315291563L;

    /**
     * 主键id
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 产考配置，0不开启，1开启
     */
    private Integer openUnlearnData;

    /**
     * 业绩筛选过滤，0不开启，1开启
     */
    private Integer isScreen;
}
