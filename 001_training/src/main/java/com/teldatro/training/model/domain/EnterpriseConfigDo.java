/*
 * Maps one is_training_enterprise_config row via MyBatis-Plus. The row holds a string key and a
 * string value scoped to an enterprise, with creator, updater and both timestamps.
 */
package com.teldatro.training.model.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_enterprise_config")
public class EnterpriseConfigDo implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer enterpriseId;

    private String configKey;

    /**
     * The value is a plain string, so callers convert it to any other type themselves.
     */
    private String configValue;

    private Integer creator;

    private Date createTime;

    private Date updateTime;

    private Integer updater;
}
