/*
 * MyBatis-Plus entity for is_training_job_stage: one named stage of a job certification, scoped by
 * enterpriseId and jobId, with a stageSort position, an isThrough flag and creation data; @Data
 * generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 岗位认证的阶段
 */
@Data
@TableName("is_training_job_stage")
public class TrainingJobStage implements Serializable {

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
     * 岗位认证id
     */
    private Integer jobId;

    /**
     * A nullable Integer position; any ordering of stages by it is done by the code that queries
     * them.
     */
    private Integer stageSort;

    private String stageName;

    private Integer isThrough;

    /**
     * 创建人id
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

}
