/*
 * Holds global constants for token parsing, alert types, direction levels and small numbers, plus
 * two maps filled from the platform and system resource bundles in a static block. Reading map or
 * systemProperty triggers class initialization, so both maps are filled before their first use.
 */
package com.teldatro.training.bo;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class Constant {
	public static Map<String, String> map = new HashMap<String, String>();
	public static Map<String, String> systemProperty = new HashMap<String, String>();
	
	/** 从sso系统解析token的地址 */
	public static final String PARSE_TOKEN_URL = "/teldatro-sso/token/parseToken";

	/** sso系统返回的错误码：token不存在 */
	public static final String TOKEN_NOT_EXIT = "9990001";

	/** sso系统返回的错误码：token过期 */
	public static final String TOKEN_EXPIRATION = "9990002";
	
	/** 下线告警 */
	public static final int OFFLINE_ALERT = 1;

	/** 上线告警 */
	public static final int ONLINE_ALERT = 2;

	/** 移动告警 */
	public static final int MOVING_ALERT = 3;
	
	/** 通道故障 */
	public static final int CHANNEL_ALERT = 4;
    
	/** 空置告警 */
	public static final int VACANCY_ALERT = 5;
	
	/** 商品交易升级成功回调 */
	public static final int UPGRADE_SUCCESS_NOTIFY = 6;
	
	/** 商品交易升级失败回调 */
	public static final int UPGRADE_FAILED_NOTIFY = 7;

	/** 随机抽查的数目 */
	public static final int RANDOM_CHECK_COUNT = 5;

	/** type top 最高权限 */
	public static final int DIRECTION_TOP = 0;
	/** 向上 */
	public static final int DIRECTION_UP = 1;

	/** 向下 */
	public static final int DIRECTION_DOWN = 2;

	/** 最低权限 */
	public static final int DIRECTION_BOTTOM = 3;

	public static final String COMMON_ON = "ON";
	
	public static final String COMMON_OFF = "OFF";
	
	/**
	 * Boxed Integer constants, to be compared with equals, while the int constants above can use
	 * ==.
	 */
	public static final Integer ZERO = 0;
	public static final Integer ONE = 1;
	public static final Integer TWO = 2;
	public static final Integer FIVE = 5;

    public static final int EXPORT_MAX_NUMBER=4000;
	static {
		// If no bundle named platform can be found, getBundle throws MissingResourceException and
		// initialization of this class fails, which makes every later use of the class fail too.
		ResourceBundle rb = ResourceBundle.getBundle("platform");

		// getKeys also returns keys inherited from parent bundles, so base and locale-specific
		// entries land together in one map, each key once.
		Enumeration<String> keys = rb.getKeys();
		while (keys.hasMoreElements()) {

			String key = keys.nextElement();

			map.put(key, rb.getString(key));
		}

		// The system bundle is loaded the same way into a separate map, so a key present in both
		// bundles keeps a value in each map.
		ResourceBundle sytems = ResourceBundle.getBundle("system");

		Enumeration<String> sytemKeys = sytems.getKeys();
		while (sytemKeys.hasMoreElements()) {

			String key = sytemKeys.nextElement();

			systemProperty.put(key, sytems.getString(key));
		}

	}
}
