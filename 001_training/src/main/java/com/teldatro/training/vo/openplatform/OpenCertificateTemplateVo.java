/*
 * Serializable value object holding a certificate template's identity, type, numbering counters,
 * status flags, issuer, expiry settings and creation and update audit fields.
 */
package com.teldatro.training.vo.openplatform;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString covering every field.
 */
@Data
public class OpenCertificateTemplateVo implements Serializable {
    /**
     * A fixed version id lets serialized instances deserialize across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private Integer     id;
    private String      url;
    private String      certificateName;
    private Integer     typeId;
    private String      typeName;
    private String      templateNo;
    private Integer     templateIssueSeq;
    private Integer     lastNum;
    private Integer     effectNum;
    private Integer     enterpriseId;
    /**
     * 是否启用
     */
    private Integer     status;
    /**
     * 是否启用证书签发
     */
    private Integer     templateStatus;
    private String      issuerOrg;
    private Integer     expireType;
    private Integer     expireMonth;
    private Date        unifiedExpireTime;
    private Integer     creater;
    private String     createName;
    private Date        createTime;
    private Integer     updater;
    private Date        updateTime;

}
