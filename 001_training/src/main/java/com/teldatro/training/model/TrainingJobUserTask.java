/*
 * MyBatis-Plus entity for is_training_job_user_task: one user's task record under a job
 * certification. It has stageTaskId and shiftTaskId columns, a taskType, a status, start and end
 * times, use time and a BigDecimal score; @Data generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 岗位认证学员的任务
 */
@Data
@TableName("is_training_job_user_task")
public class TrainingJobUserTask implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 岗位认证id
     */
    private Integer jobId;

    /**
     * 用户id
     */
    private Integer userId;

    private Integer stageTaskId;

    private Integer taskStatus;

    private Date startTime;

    private Date endTime;

    /**
     * useTime is an Integer kept apart from startTime and endTime; this class does not compute it
     * from them.
     */
    private Integer useTime;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    private Integer shiftTaskId;

    private Integer taskType;

    private BigDecimal score;

    /**
     * 创建人id
     */
    private Integer createrId;

    /**
     * 创建时间
     */
    private Date createTime;

}
