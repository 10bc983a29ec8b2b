/*
 * Link entity for table is_training_activity_training that joins a training activity to a
 * training, scoped by enterprise id, with one row for each pairing and a database auto-increment
 * key.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 培训活动关联的培训
 */
@Data
@TableName("is_training_activity_training")
public class TrainingActivityTraining implements Serializable {

    /**
     * An explicit serial version keeps serialized copies readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 培训活动id
     */
    private Integer activityId;

    /**
     * 培训id
     */
    private Integer trainingId;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 创建时间
     */
    private Date createTime;

}
