/*
 * MyBatis-Plus entity for is_training_job_user, which ties one person to a job certification
 * within an enterprise. A row has both a userId and a lecturerId slot and a jobType value, with
 * creator and creation time; @Data generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 岗位认证的人员(学员、讲师)
 */
@Data
@TableName("is_training_job_user")
public class TrainingJobUser implements Serializable {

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

    private Integer jobType;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 讲师id
     */
    private Integer lecturerId;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 创建人id
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

}
