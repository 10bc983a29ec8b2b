/*
 * MyBatis-Plus entity for is_training_job_stage_task, one task inside a stage of a job
 * certification. A row names its stage and job and carries a taskType beside several nullable
 * target ids (paper, training, material, operate check). It also holds a time window, score
 * thresholds and scoring options; @Data generates accessors.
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
 * 岗位认证阶段的任务
 */
@Data
@TableName("is_training_job_stage_task")
public class TrainingJobStageTask implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 试卷id
     */
    private Integer paperId;

    /**
     * 岗位认证id
     */
    private Integer jobId;

    /**
     * 阶段id
     */
    private Integer stageId;

    /**
     * taskType sits beside separate nullable target ids; this class does not tie a given type to
     * the id that must be set.
     */
    private Integer taskType;

    /**
     * 培训id
     */
    private Integer trainingId;

    private Integer isSync;

    /**
     * 素材id
     */
    private Integer materialId;

    /**
     * The Old fields are separate nullable columns next to the current operateCheckId, trainingId
     * and paperId, and nothing here syncs them.
     */
    private Integer operateCheckIdOld;

    /**
     * 实操考核id
     */
    private Integer operateCheckId;

    private Integer taskSort;

    private Date startTime;

    private Date endTime;

    private String taskName;

    private BigDecimal fullScore;

    private BigDecimal qualifiedScore;

    private String description;

    private Integer isOut;

    private BigDecimal outRate;

    private Integer isScore;

    private Integer isBinding;

    private Integer trainingIdOld;

    private Integer paperIdOld;

    private String taskPlace;

    private String path;

    /**
     * 创建人id
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

}
