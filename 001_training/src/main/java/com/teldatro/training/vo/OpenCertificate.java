/*
 * Flat certificate record with id, name, permanent flag, validity, status, creator id and creation
 * time, and no logic of its own.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class OpenCertificate implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable across builds while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 证书id
     */
    private Integer certificateId;

    /**
     * 证书名称
     */
    private String certificateName;

    /**
     * 是否永久有效
     */
    private Integer isAlways;

    /**
     * 有效期
     */
    private Integer validity;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 创建人
     */
    private Integer creator;

    /**
     * 创建时间
     */
    private Date createTime;
}
