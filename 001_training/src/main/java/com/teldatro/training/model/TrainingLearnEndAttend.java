/*
 * MyBatis-Plus entity for is_training_learn_end_attend: one attendance event tied to a learner
 * task, a schedule and a user, with its type and time; @Data generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_learn_end_attend")
public class TrainingLearnEndAttend implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    /** 学员任务id */
    private Integer taskUserId;

    /** 计划id */
    private Integer scheduleId;

    private Integer userId;

    /** 0签到 1签离 */
    private Integer attendType;

    /**
     * This is the time of this single event; a sign-in and a sign-off are stored as separate rows
     * with different attendType values.
     */
    private Date attendTime;
}
