/*
 * Maps is_training_operate_template through MyBatis-Plus: an enterprise's operate template with
 * its name, an Integer isEnable flag, a sort value for ordering and its creation time, keyed by an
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
 * 实操模板
 */
@Data
@TableName("is_training_operate_template")
public class OperateTemplate implements Serializable {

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

    private String templateName;

    private Integer isEnable;

    /**
     * 排序
     */
    private Integer sort;

    /**
     * 创建时间
     */
    private Date createTime;

}
