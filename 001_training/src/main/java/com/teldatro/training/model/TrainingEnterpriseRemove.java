/*
 * Entity for table is_training_enterprise_remove that records one enterprise removal, with who
 * created it, when, and a count of trainings. The id comes from database auto-increment.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 企业移除记录
 */
@Data
@TableName("is_training_enterprise_remove")
public class TrainingEnterpriseRemove implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer enterpriseId;

    /**
     * 历史数据迁移涉及的培训数
     */
    private Integer trainingNum;

    private Integer creater;

    private Date createTime;

}
