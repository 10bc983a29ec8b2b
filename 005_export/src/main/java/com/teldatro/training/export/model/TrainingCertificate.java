/*
 * Holds one enterprise's certificate template from is_training_certificate. It stores the template
 * file path, title, text fields, logo display, the settings for building certificate numbers,
 * validity rules, status and creator. MyBatis-Plus reads and writes it, and the database assigns
 * id by auto-increment on insert. Lombok's @Data supplies the accessors, equals, hashCode and
 * toString.
 */
package com.teldatro.training.export.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Flag fields such as isFixed, isLogo, isValidity and isAlways are boxed Integers, so each reads
 * as null when the row holds no value.
 */
@TableName("is_training_certificate")
@Data
public class TrainingCertificate implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = -95558295504414188L;
    /**
     * 主键id
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /**
     * 模板文件路径
     */
    private String url;
    /**
     * 模板名称
     */
    private String certificateName;
    /**
     * 是否需要输入固定字符
     */
    private Integer isFixed;
    /**
     * 固定字符
     */
    private String fixedId;
    /**
     * 长度
     */
    private Integer randomNum;
    /**
     * 后面数字长度
     */
    private Integer lastNum;
    private Integer effectNum;
    /**
     * 是否显示企业logo
     */
    private Integer isLogo;
    /**
     * 企业logo
     */
    private String logo;
    /**
     * 证书标题
     */
    private String title;
    private String textContent;
    private String contents;
    private String texts;
    /**
     * 企业id
     */
    private Integer enterpriseId;
    /**
     * 是否限制有效期
     */
    private Integer isValidity;
    /**
     * 是否长期有效
     */
    private Integer isAlways;
    /**
     * 有效期
     */
    private Integer validity;
    /**
     * 模板状态
     */
    private Integer status;
    /**
     * 创建者
     */
    private Integer creater;
    /**
     * 创建时间
     */
    private Date createTime;





}
