/*
 * Maps one is_training_recommend row via MyBatis-Plus. The row holds an enterprise's integer
 * config, rule and count settings, with create and update audit fields.
 */
package com.teldatro.training.model.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_recommend")
public class RecommendDo implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer config;

    private Integer enterpriseId;

    private Integer rule;

    /**
     * An Integer wrapper, so it is null wherever the column is null.
     */
    private Integer count;

    private Date createTime;

    private Integer creater;

    private Date updateTime;

    private Integer updater;
}
