/*
 * Entity for table is_training_app_show. For a user and an enterprise, it stores a project id
 * taken off the mobile view, with task and removal type codes, the creator and the creation time.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 移动端展示记录(用户移除的项目)
 */
@Data
@TableName("is_training_app_show")
public class TrainingAppShow implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 项目id
     */
    private Integer projectId;

    /**
     * taskType and removeType are plain Integer codes whose values this class neither defines nor
     * checks.
     */
    private Integer taskType;

    private Integer removeType;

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
