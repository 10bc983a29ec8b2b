/*
 * Lombok entity that MyBatis-Plus maps to table is_training_activity. Each row is one enterprise's
 * training activity, with its run window, sign-up window, scope and sending flags, and a database
 * auto-increment id.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 培训活动
 */
@Data
@TableName("is_training_activity")
public class TrainingActivity implements Serializable {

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

    private String activityName;

    private Integer activityStatus;

    private Date activityStartTime;

    private Date activityEndTime;

    /**
     * The sign-up window is stored apart from the activity window, and the class does not check
     * that either start comes before its end.
     */
    private Date signStartTime;

    private Date signEndTime;

    private Integer activityRange;

    private Integer isRecommend;

    private Integer sendMode;

    private Integer isSend;

    /**
     * 创建人id
     */
    private Integer creator;

    /**
     * 创建时间
     */
    private Date createTime;

}
