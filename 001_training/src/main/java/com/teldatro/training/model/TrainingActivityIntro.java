/*
 * MyBatis-Plus entity for table is_training_activity_intro that holds the introduction text of a
 * training activity, linked by activityId. The class itself does not limit an activity to one
 * intro row.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 培训活动介绍
 */
@Data
@TableName("is_training_activity_intro")
public class TrainingActivityIntro implements Serializable {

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

    private String activityIntro;

}
