/*
 * Entity for table is_training_exist_enterprise that records a user and enterprise pair with its
 * creation time. The class does not stop the same pair from being stored twice.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 已存在(初始化过)的企业用户
 */
@Data
@TableName("is_training_exist_enterprise")
public class TrainingExistEnterprise implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 创建时间
     */
    private Date createTime;

}
