package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * @ClassName TrainingCertificateDetail
 * @Description 证书表
 **/
@Data
@TableName("is_training_certificate_detail")
public class TrainingCertificateDetail implements Serializable {
    /**
     * Fixed serial version so serialized instances stay compatible when fields are added; changing
     * it makes previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -7440722765422513695L;

    /**
     * MyBatis-Plus leaves the id to the database auto-increment, so it is null before insert and
     * filled in afterwards; setting it by hand on insert is not expected.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /**
     * Lombok generates getters, setters, equals and hashCode over all fields, so two records with
     * the same values compare equal even when ids differ only by null.
     */
    private Integer userId;
    /**
     * is_training_certificate_new的id
     */
    private Integer certificateId;
    /**
     * 证书编号
     */
    private String certificateNumber;
    /**
     * 1:无关联任务，2:有关联任务
     */
    private Integer origin;
    /**
     * 任务名称
     */
    private String taskName;
    /**
     * 下载链接
     */
    private String url;
    /**
     * 证书状态 0过期 1正常 2 作废
     */
    private Integer status;
    /**
     * 是否永久  1永久，2不是永久
     */
    private Integer isAlways;
    /**
     * 证书有效期
     */
    private Integer validity;
    /**
     * 考试满分必填缘由
     */
    private String reason;
    /**
     * 撤销原因
     */
    private String revokeReason;
    /**
     * 企业id
     */
    private Integer enterpriseId;
    /**
     * 创建者id
     */
    private Integer creater;
    /**
     * 证书生成时间
     */
    private Date createTime;
    /**
     * 证书有效时间
     */
    private Date endTime;
    /**
     * 是否显示此证书 0不显示 1显示
     */
    private Integer isShow;

    /**
     * 来源类型1线下导入，2线上任务结业考试
     */
    private Integer sourceType;

    /**
     * 来源考试projectId
     */
    private Integer sourceProjectId;

    /**
     * 颁发者id
     */
    private Integer issuer;

    /**
     * 颁发时间
     */
    private Date issueTime;

    /**
     * 撤销者id
     */
    private Integer revoker;

    /**
     * 撤销 时间
     */
    private Date revokeTime;

    /**
     * 是否是重考的第一场 1是 0不是
     */
    private Integer isFirst;

    /**
     * 关联投考id 可以查询详情
     */
    private Long importTaskId;

    /**
     * 更新者id
     */
    private Integer updater;

    /**
     * 更新 时间
     */
    private Date updateTime;

    /**
     * 证书失效状态，1失效
     */
    private Integer invalidStatus;

    /**
     * 证书生成状态，1生成中，2生成失败
     */
    private Integer generateStatus;

    /**
     * 证书生成时间 最后更新时间
     */
    private Date generateUpdateTime;

}
