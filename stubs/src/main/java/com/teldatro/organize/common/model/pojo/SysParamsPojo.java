// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.pojo.SysParamsPojo: only the members this server calls.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;
import java.io.Serializable;

/**
 * The global system parameters.
 */
@Data
public class SysParamsPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String serverInIp;
    private String serverOutIp;
    private Integer serverPort;
    private String ftpIp;
    private String ftpPort;
    private String ftpUserName;
    private String ftpPwd;
    private String ftpInterval;
    private String cftpUserName;
    private String cftpPwd;
    private String versionUser;
    private String versionPasswd;
    private String preDmsAddress;
    private Integer preDmsPort;
    private String fileServerAddress;
    private Integer fileServerPort;
    private String mediaServerAddress;
    private Integer mediaServerPort;
    private String useTaskServer;
    private String taskServerPort;
    private String taskServerAddress;
    private String videoServerAddress;
    private Integer videoServerPort;
    private String environment;
}
