/*
 * Entity for table is_training_activity_user_range. Each row names one scope target of an activity
 * through a user, organization, role or tag id within an enterprise. The class does not enforce
 * which of the four ids a row fills.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 培训活动的参与范围(用户、组织、角色、标签)
 */
@Data
@TableName("is_training_activity_user_range")
public class TrainingActivityUserRange implements Serializable {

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

    /**
     * 组织id
     */
    private String organizeId;

    /**
     * 角色id
     */
    private Integer roleId;

    /**
     * 标签id
     */
    private Integer tagId;

    /**
     * 企业id
     */
    private Integer enterpriseId;

}
