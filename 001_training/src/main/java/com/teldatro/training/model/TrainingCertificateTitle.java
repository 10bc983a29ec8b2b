/*
 * Entity for table is_training_certificate_title that holds a certificate id with its creator and
 * creation time. Apart from the auto-incremented id, the class maps no other columns.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 证书称号
 */
@Data
@TableName("is_training_certificate_title")
public class TrainingCertificateTitle implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 证书id
     */
    private Integer certificateId;

    /**
     * 创建人id
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

}
