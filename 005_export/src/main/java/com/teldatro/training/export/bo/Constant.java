/*
 * Holds shared constants and, when the class is initialized, copies every key of the platform and
 * system resource bundles into the map and systemProperty lookup maps.
 */
package com.teldatro.training.export.bo;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class Constant {

	/**
	 * Plain HashMaps filled once during class initialization; they are public and mutable, so any
	 * code can change their entries afterwards.
	 */
	public static Map<String, String> map = new HashMap<>();
	public static Map<String, String> systemProperty = new HashMap<>();

	static {
		// Runs once on first use of the class; if either bundle is missing, getBundle throws
		// MissingResourceException and initialization fails with ExceptionInInitializerError,
		// leaving the class unusable.
		ResourceBundle rb = ResourceBundle.getBundle("platform");
		Enumeration<String> keys = rb.getKeys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			map.put(key, rb.getString(key));
		}

		ResourceBundle sytems = ResourceBundle.getBundle("system");
		Enumeration<String> sytemKeys = sytems.getKeys();
		while (sytemKeys.hasMoreElements()) {
			String key = sytemKeys.nextElement();
			systemProperty.put(key, sytems.getString(key));
		}
	}

	public static final String PARSE_TOKEN_URL = "/teldatro-sso/token/parseToken";

	/**
	 * 用户token未登录
	 */
	public static final String TOKEN_NOT_EXIT = "9990001";

	/**
	 * 用户token已过期
	 */
	public static final String TOKEN_EXPIRATION = "9990002";

	// 门店添加消息提醒(制定下发任务)
	public static final int OFFLINE_ALERT = 1;  // 离线报警
	public static final int ONLINE_ALERT = 2;   // 上线报警
	public static final int MOVING_ALERT = 3;   // 移机报警
	public static final int CHANNEL_ALERT = 4;  // 渠道资源变化
	public static final int VACANCY_ALERT = 5;  // 空资源提醒

	public static final int UPGRADE_SUCCESS_NOTIFY = 6; //设备升级成功
	public static final int UPGRADE_FAILED_NOTIFY = 7;  //设备升级失败

	public static final int RANDOM_CHECK_COUNT = 5;

	public static final int DIRECTION_TOP = 0;
	public static final int DIRECTION_UP = 1;
	public static final int DIRECTION_DOWN = 2;
	public static final int DIRECTION_BOTTOM = 3;


	/**
	 * 公共开关状态
	 */
	public static final String COMMON_ON = "ON";
	public static final String COMMON_OFF = "OFF";
	public static final int EXPORT_MAX_NUMBER = 4000;
}
