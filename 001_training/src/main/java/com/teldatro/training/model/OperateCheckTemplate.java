/*
 * Maps is_training_operate_check_template: the template data an operate check keeps for itself,
 * found by operateCheckId, with its name, pass and total scores, enterprise and creation time.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 实操考核使用的模板快照
 */
@Data
@TableName("is_training_operate_check_template")
public class OperateCheckTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 实操考核id
     */
    private Integer operateCheckId;

    /**
     * Both scores are Float, so a value such as 59.5 keeps its fraction.
     */
    private Float passScore;

    private Float totalScore;

    private String templateName;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 创建时间
     */
    private Date createTime;

}
