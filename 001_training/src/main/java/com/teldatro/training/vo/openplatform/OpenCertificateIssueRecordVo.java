/*
 * Carries one certificate issue record as a serializable value object, with Lombok's @Data
 * generating getters, setters, equals, hashCode and toString over every field below; it holds no
 * logic of its own.
 */
package com.teldatro.training.vo.openplatform;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 证书下发记录
 *
 */
@Data
public class OpenCertificateIssueRecordVo implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances of this class
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Numeric fields are boxed, so each may be null when unset and must be checked before unboxing
     * to int.
     */
    private Integer id;

    private Integer userId;

    private String userName;
    private String employeeNumber;
    private String organizeName;
    private String role;
    private String post;

    private String parentName;

    private Integer parentUserId;

    private Integer certificateId;


    private String certificateNumber;
    /**
     * 来源(1.考试2.培训任务)
     */
    private Integer origin;
    /**
     * 关联任务名称
     */
    private String taskName;
    /**
     * 下发证书文件地址
     */
    private String url;
    /**
     * 证书状态(0正常,1已撤销)
     */
    private Integer status;
    /**
     * 是否永久有效(0不是1是)
     */
    private Integer isAlways;
    /**
     * 证书有效期(月为单位)
     */
    private Integer validity;

    private String reason;

    /**
     * Kept apart from reason and grouped with revoker, revokerName and revokeTime.
     */
    private String revokeReason;

    private Integer enterpriseId;
    /**
     * 创建人id
     */
    private Integer creater;
    /**
     * 创建人姓名
     */
    private String createName;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 最近有效期
     */
    private Date endTime;
    /**
     * 是否展示(0不是1是)
     */
    private Integer isShow;

    private Integer sourceProjectId;
    /**
     * 发证人id
     */
    private Integer issuer;
    /**
     * 发证人姓名
     */
    private String issuerName;
    /**
     * 发证时间
     */
    private Date issueTime;
    /**
     * 撤销人id
     */
    private Integer revoker;

    /**
     * Paired with the revoker id above.
     */
    private String revokerName;
    /**
     * 撤销时间
     */
    private Date revokeTime;
    /**
     * 是否首次获得证书
     */
    private Integer isFirst;

    private Integer generateStatus;

    /**
     * Kept as a string alongside certificateId.
     */
    private String certificateName;

    /**
     * 证书来源(0自动生成，1非自动生成)
     */
    private Integer certificateSource;

}
