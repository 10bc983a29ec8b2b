/*
 * MyBatis-Plus entity for one row of is_training_user_view_time, a user's study record for a
 * training attachment, with Lombok @Data generating its accessors, equals, hashCode and toString.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 学习记录表
 * </p>
 *
 */
@TableName("is_training_user_view_time")
@Data
public class TrainingUserViewTime implements Serializable {

    /**
     * Kept fixed so serialized instances stay compatible when fields are added.
     */
    private static final long serialVersionUID = -6218092171183683510L;

    /**
     * IdType.AUTO leaves the id to the database's auto-increment column, and MyBatis-Plus writes
     * the generated key back into this field after an insert.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer attachId;

    private Integer userId;

    private Integer trainingId;

    private Date createTime;

    /**
     * 阅读时间
     */
    private Integer viewTime;

    /**
     * 归属任务
     */
    private Integer taskId;

    private Integer learnType;

    private Integer enterpriseId;

    /**
     * 最后一次学习时长
     */
    private Integer lastTime;

    /**
     * 培训记录id
     */
    private Integer materialId;

    /**
     * 轮次
     */
    private Integer turns;

    /**
     * 连接迁移 记录时的id
     */
    private Integer linkId;

    /**
     * 新连接跳转之前的学习类型，不映射数据库字段
     */
    @TableField(exist = false)
    private Integer sourceLearnType;

}
