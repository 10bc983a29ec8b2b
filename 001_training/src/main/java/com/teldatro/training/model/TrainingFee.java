/*
 * Entity for table is_training_fee that describes a paid course: title, training type code, start
 * time, status, fee way, soft-delete flag, enterprise, creator, and last updater with update time.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 付费课程
 */
@Data
@TableName("is_training_fee")
public class TrainingFee implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private String title;

    private Integer trainingType;

    private Date startTime;

    /**
     * 状态
     */
    private Integer status;

    /**
     * Integer code for how the fee is charged; this class does not define its values.
     */
    private Integer feeWay;

    /**
     * 是否删除 0否 1是
     */
    private Integer isDelete;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 创建人id
     */
    private Integer creator;

    /**
     * 更新人id
     */
    private Integer updater;

    /**
     * 更新时间
     */
    private Date updateTime;

}
