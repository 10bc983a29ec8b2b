/*
 * Entity for table is_training_activity_user_training that records a training held by a user
 * within a training activity. It is keyed by activity, user and training ids, with a creation time
 * and a database auto-increment id.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 培训活动用户的培训记录
 */
@Data
@TableName("is_training_activity_user_training")
public class TrainingActivityUserTraining implements Serializable {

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
     * 培训id
     */
    private Integer trainingId;

    /**
     * 创建时间
     */
    private Date createTime;

}
