/*
 * Entity for table is_training_collection that records one user action on a training, with the
 * kind of action held in type. Each action is its own row, keyed by training and user and stamped
 * with a time.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 培训收藏
 */
@Data
@TableName("is_training_collection")
public class TrainingCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 培训id
     */
    private Integer trainingId;

    private Integer userId;

    /**
     * 1 点赞 2 收藏 3 转发
     */
    private Integer type;

    private Date createTime;

}
