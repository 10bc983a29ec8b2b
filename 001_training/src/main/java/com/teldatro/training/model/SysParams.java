/*
 * Holds one row of system parameters: server, FTP, version, file, media, task and video server
 * addresses with ports and credentials, plus an environment value. MyBatis-Plus maps it to a
 * table, and Lombok generates its accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

import java.io.Serializable;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from every field below.
 */
@Data
public class SysParams implements Serializable {

	private static final long serialVersionUID = -1760387116330411936L;

	/**
	 * The database assigns this key on insert, so it stays null until the row is saved.
	 */
	@TableId(value = "id", type = IdType.AUTO)
	private Integer id;

	/**
	 * Explicit column names keep the camelCase spelling. Without them, MyBatis-Plus would apply
	 * its naming strategy.
	 */
	@TableField(value = "serverInIp")
	private String serverInIp;

	@TableField(value = "serverOutIp")
	private String serverOutIp;

	/**
	 * Unannotated fields take their column names from the global naming strategy. Ports are
	 * Integer here but String for FTP and the task server.
	 */
	private Integer serverPort;

	@TableField(value = "ftpIp")
	private String ftpIp;

	@TableField(value = "ftpPort")
	private String ftpPort;

	@TableField(value = "ftpUserName")
	private String ftpUserName;

	@TableField(value = "ftpPwd")
	private String ftpPwd;

	@TableField(value = "ftpInterval")
	private String ftpInterval;

	@TableField(value = "cftpUserName")
	private String cftpUserName;

	@TableField(value = "cftpPwd")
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
