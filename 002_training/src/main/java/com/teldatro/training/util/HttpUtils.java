package com.teldatro.training.util;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plain HTTP calls to other servers.
 */
public class HttpUtils {

    private static final Logger log = LoggerFactory.getLogger(HttpUtils.class);

    private static final int DEFAULT_TIMEOUT_MILLIS = 5000;

    /** POSTs the object as JSON with the default timeout; answers the body, or null when the call failed. */
    public static String sendJsonToOtherServerDefault(String url, Object body) {
        try (HttpResponse response = HttpRequest.post(url)
                .body(JSON.toJSONString(body), "application/json;charset=UTF-8")
                .timeout(DEFAULT_TIMEOUT_MILLIS)
                .execute()) {
            // A non-2xx answer is only logged and its body is still returned. Callers cannot tell
            // it from success by the result alone.
            if (!response.isOk()) {
                log.warn("POST {} answered {}", url, response.getStatus());
            }
            return response.body();
        } catch (RuntimeException e) {
            log.error("POST {} failed", url, e);
            return null;
        }
    }
}
