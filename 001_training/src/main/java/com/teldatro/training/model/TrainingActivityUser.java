/*
 * Entity for table is_training_activity_user that records a user signed up for a training
 * activity, with how they applied and when something was sent to them.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 培训活动的报名用户
 */
@Data
@TableName("is_training_activity_user")
public class TrainingActivityUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 培训活动id
     */
    private Integer activityId;

    /**
     * 用户id
     */
    private Integer userId;

    private Date sendTime;

    /**
     * Integer code for the apply mode; this class defines no allowed values for it.
     */
    private Integer applyMode;

    /**
     * 创建时间
     */
    private Date createTime;

}
