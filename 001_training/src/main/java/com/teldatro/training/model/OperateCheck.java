/*
 * Maps is_training_operate_check through MyBatis-Plus: one practical check of an enterprise, with
 * its type, count, scoring choice, status, time window, duration, name, pass line, description,
 * and the template it uses through operateTemplateId. Only plain @Data accessors are provided, and
 * the dates are java.util.Date.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 实操考核
 */
@Data
@TableName("is_training_operate_check")
public class OperateCheck implements Serializable {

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

    private Integer checkType;

    private Integer checkNumber;

    private String checkScoreChoice;

    /**
     * 状态
     */
    private Integer status;

    private Integer businessKey;

    private Integer checkDuration;

    private Integer source;

    private Date startTime;

    private Date endTime;

    private String checkName;

    /**
     * 实操模板id
     */
    private Integer operateTemplateId;

    private Integer isClose;

    private Integer passLine;

    private String checkDescribe;

    /**
     * Held as a String, unlike the Integer isClose.
     */
    private String isOpenVideo;

    /**
     * 创建时间
     */
    private Date createTime;

}
