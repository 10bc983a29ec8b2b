/*
 * MyBatis-Plus entity for is_training_job_student_log: an operation log row with two name strings,
 * a shift task id, a job number, an action string and a LocalDateTime creation time; @Data
 * generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 岗位认证学员的操作日志
 */
@Data
@TableName("is_training_job_student_log")
public class TrainingJobStudentLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private String name;

    private String operator;

    private Integer shiftTaskId;

    private Integer jobNumber;

    private String action;

    /**
     * 创建时间
     */
    private LocalDateTime createTime;

}
