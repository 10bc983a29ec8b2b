/*
 * Sends alert messages to a group-chat bot webhook. Spring creates this component, and init stores
 * it in the static utils field so that the static methods can read the injected botUrl and env.
 * sendMarkDownMsg fills the alert template and passes the send to CompletableFutureUtils.runAsync.
 * Both private send methods end in callWeChatBot, which posts the JSON body and reports success
 * only for an error code of 0.
 */
package com.teldatro.training.util;

import cn.hutool.core.date.DateUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.druid.util.StringUtils;
import com.alibaba.fastjson.JSONObject;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WeChatBotUtils {

	private static final Logger log = LoggerFactory.getLogger(WeChatBotUtils.class);

	/**
	 * The seven %s slots are filled in order: environment, method, parameters, user id, enterprise
	 * id, current time and remark.
	 */
	private static String MARK_DOWN_MSG = " `任务告警` \n" +
			"    >**详情** \n" +
			"    >环 境：%s \n" +
			"    >接 口：<font color=\"info\">%s</font> \n" +
			"    >参 数：%s \n" +
			"    >用 户：%s \n" +
			"    >企 业：<font color=\"info\">%s</font>\n" +
			"    >时 间：<font color=\"warning\">%s</font>\n" +
			"    >备 注：<font color=\"red\">%s</font>\n" +
			"    >\n";

	@Value("${wechat.botUrl}")
	private String botUrl;

	@Value("${spring.profiles.active}")
	private String env;

	private static WeChatBotUtils utils;

	@PostConstruct
	public void init() {
		utils = this;
		utils.botUrl = botUrl;
		utils.env = env;
	}

	private static Boolean sendTextMsg(String msg) {
		JSONObject text = new JSONObject();
		text.put("content", msg);

		JSONObject reqBody = new JSONObject();
		reqBody.put("msgtype", "text");
		reqBody.put("text", text);
		reqBody.put("safe", 0);

		return callWeChatBot(reqBody.toString());
	}

	private static Boolean sendMarKDownMsg(String msg) {
		JSONObject markdown = new JSONObject();
		markdown.put("content", msg);

		JSONObject reqBody = new JSONObject();
		reqBody.put("msgtype", "markdown");
		reqBody.put("markdown", markdown);
		reqBody.put("safe", 0);

		return callWeChatBot(reqBody.toString());
	}

	public static Boolean callWeChatBot(String reqBody) {
		try {
			// With no configured URL, nothing is sent and the result is FALSE. If init has not
			// run, utils is null, and the resulting exception is caught here, also giving FALSE.
			if (utils.botUrl != null) {
				String respMsg = HttpUtil.createPost(utils.botUrl).body(reqBody).execute().body();
				// 响应形如 {"errcode":0,...}，第 12 个字符即错误码
				if (!StringUtils.isEmpty(respMsg) && "0".equals(respMsg.substring(11, 12))) {
					return Boolean.TRUE;
				}
			}
		} catch (Exception e) {
			log.error("发送企业微信群消息失败，消息：{}", reqBody);
		}
		return Boolean.FALSE;
	}

	/**
	 * Returns at once: the formatting and the send run inside the task passed to
	 * CompletableFutureUtils.runAsync, and the Boolean result of the send is discarded.
	 */
	public static void sendMarkDownMsg(String method, String params, String userId, String enterpriseId, String remark) {
		CompletableFutureUtils.runAsync(() -> {
			// DateUtil.now() is evaluated when the task runs, so the time in the alert is the send
			// time, not the time of the call.
			String markdownMsg = String.format(MARK_DOWN_MSG, utils.env, method, params, userId, enterpriseId, DateUtil.now(), remark);
			utils.sendMarKDownMsg(markdownMsg);
		});
	}
}
