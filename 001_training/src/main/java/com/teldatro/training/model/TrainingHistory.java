/*
 * MyBatis-Plus entity for is_training_history: one row ties a user to a training item and keeps
 * the time of the last view. Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 付费课程的浏览历史
 */
@Data
@TableName("is_training_history")
public class TrainingHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer trainingFeeId;

    /**
     * 用户id
     */
    private Integer userId;

    private Integer trainingId;

    /** 最后浏览时间 */
    private Date updateTime;

}
