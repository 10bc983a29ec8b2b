// Stand-in for the cloud log service's SDK class com.teldatro.cloud.log.model.LogPojo: only the members this server calls.
package com.teldatro.cloud.log.model;

import lombok.Data;
import java.io.Serializable;
import java.util.Date;

/**
 * An operation-log entry.
 */
@Data
public class LogPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer userId;
    private String userName;
    private Integer enterpriseId;
    private String operation;
    private String i18nKey;
    private String i18nParam;
    private String platform;
    private String remoteIp;
    private Date createTime;
}
