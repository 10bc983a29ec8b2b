/*
 * Returns true for older app clients. A client counts as old when its name is neither h5 nor web
 * and the version text before any underscore sorts below 4.48.01. Missing client info leaves the
 * version empty, which sorts lowest, so such a client counts as old.
 */
package com.teldatro.training.util;

import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.ClientInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * @Description 比较版本号
 **/
public class VersionUtil {

	private static final Logger log = LoggerFactory.getLogger(VersionUtil.class);

	public static Boolean getVersionFilter() {
		ClientInfo clientInfo = Authenticator.getInstance().getCurrentClient();

		String version = "";
		String clientName = "";

		if (!StringUtils.isEmpty(clientInfo)) {
			if (!StringUtils.isEmpty(clientInfo.getVersion())) {
				String vers[] = clientInfo.getVersion().trim().split("_");
				version = vers[0];
			}
			if (!StringUtils.isEmpty(clientInfo.getClient())) {
				clientName = clientInfo.getClient().trim();
			}
		}
		Boolean isBoolen = false;
		if (!"h5".equalsIgnoreCase(clientName) && !"web".equalsIgnoreCase(clientName)) {
			// The comparison is lexical, not numeric. For example, 4.5.0 sorts after 4.48.01
			// because '5' > '4' at the third character, so it yields false, while 4.100.0 sorts
			// before it and yields true.
			if (version.compareTo("4.48.01") < 0) {
				isBoolen = true;
			}
		}
		return isBoolen;
	}
}
