/*
 * MyBatis-Plus entity for is_training_job_shift_task, an offline shift task under a job
 * certification. A row holds descriptive text, a time window, four sign times, score thresholds
 * and scoring options, scoped by enterpriseId and jobId; @Data generates accessors.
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
 * 岗位认证的线下班次任务
 */
@Data
@TableName("is_training_job_shift_task")
public class TrainingJobShiftTask implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private String taskName;

    private String taskOrganize;

    private String addContent;

    private String taskPlace;

    private Date startTime;

    private Date endTime;

    private Integer taskId;

    private BigDecimal fullScore;

    private BigDecimal qualifiedScore;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    private String path;

    /**
     * signStart, signStarts, signEnd and signEnds are independent Date columns; the entity keeps
     * no ordering between them or against startTime and endTime.
     */
    private Date signStart;

    private Date signStarts;

    private Date signEnd;

    private Date signEnds;

    private String description;

    private Integer isOut;

    private BigDecimal outRate;

    private Integer isScore;

    /**
     * 岗位认证id
     */
    private Integer jobId;

    /**
     * 创建人id
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

}
