/*
 * MyBatis-Plus entity mapped to the is_training_certificate table, holding one certificate
 * template per row: its image, text, logo, numbering rules, publish state, expiry rule and audit
 * fields. It implements Serializable so instances can be serialized, and the fixed
 * serialVersionUID keeps that form stable when fields change.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, including the
 * deprecated ones, so no accessors are written by hand.
 */
@Data
@TableName("is_training_certificate")
public class TrainingCertificate implements Serializable {
    // 证书模板

    private static final long serialVersionUID = -95558295504414188L;

    /**
     * IdType.AUTO leaves the key to the database auto-increment, and MyBatis-Plus fills this field
     * after an insert, so it stays null before saving.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 图片路径
     */
    private String url;

    /**
     * 证书名称
     */
    private String certificateName;

    //模板分类
    private Integer typeId;

    //模板编号
    private String templateNo;

    //模板签发号
    private Integer templateIssueSeq;

    //证书编号是否固定
    @Deprecated
    private Integer isFixed;

    //证书编号固定id
    @Deprecated
    private String fixedId;

    //随机数
    @Deprecated
    private Integer randomNum;

    //证书编号随机数位数
    private Integer lastNum;

    //证书编号有效位数
    private Integer effectNum;


    /**
     * 是否有logo
     */
    private Integer isLogo;

    /**
     * logo
     */
    private String logo;

    /**
     * 标题
     */
    private String title;

    /**
     * 标题内容
     */
    private String textContent;

    /**
     * 证书内容
     */
    private String contents;


    //证书内容 0: 考试考试名称 | 1: 学习项目名称
    private String texts;


    //企业id
    private Integer enterpriseId;

    //是否有有效期
    @Deprecated
    private Integer isValidity;

    //是否永久有效
    @Deprecated
    private Integer isAlways;

    //有效期时长 默认月数
    @Deprecated
    private Integer validity;


    /**
     * 编辑状态 0：编辑  1：引用
     */
    private Integer status;

    /**
     * 模板状态 0-未发布 1-发布 2-暂停
     */
    private Integer templateStatus;

    /**
     * 颁发单位
     */
    private String issuerOrg;

    /*
     * 证书说明
     * */
    private String description;

    /**
     * 证书过期类型: 0-无限期 1-统一证书过期 2-按月
     */
    private Integer expireType;

    /**
     * 证书过期月数
     */
    private Integer expireMonth;

    /**
     * 证书统一过期日期
     */
    private Date unifiedExpireTime;

    /**
     * creater and updater hold integer ids, and createTime and updateTime are their matching
     * timestamps.
     */
    private Integer creater;

    private Date createTime;

    private Integer updater;

    private Date updateTime;

    private Integer deleted;
}
