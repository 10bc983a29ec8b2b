/*
 * Maps one row of is_training_task, a task of taskType owned by enterpriseId and created by
 * createId. userIds exists only in memory: MyBatis-Plus's generated SQL skips it, so saving the
 * task through this class does not store those users.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_task")
public class TrainingTask implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    /** 任务要学习的培训 */
    private Integer trainingId;

    private String taskTitle;

    private Integer taskType;

    /** 截止时间 */
    private Date deadline;

    /** 1 企业全员 0 指定人员 */
    private Integer isPublic;

    private Integer enterpriseId;

    private Integer createId;

    private Date createTime;

    /** 指定人员id（逗号分隔），存于 is_training_task_user */
    @TableField(exist = false)
    private String userIds;
}
