/*
 * Entity for table is_training_check_dimension: one named dimension for practical assessment
 * within an enterprise, ordered by sort, with an isSystem integer flag and a creation time.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 实操考核维度
 */
@Data
@TableName("is_training_check_dimension")
public class TrainingCheckDimension implements Serializable {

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

    /**
     * 排序
     */
    private Integer sort;

    private String name;

    private Integer isSystem;

    /**
     * 创建时间
     */
    private Date createTime;

}
