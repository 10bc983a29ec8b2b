package com.teldatro.training.enhancer.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * Per-thread request context: the trace id, the caller's User-Agent and the request, set by
 * ContextFilter for each request.
 */
public class EhContextUtil {

    /**
     * Each value stays on the thread until it is set again, and the setters accept null, so every
     * request must set all three.
     */
    private static final ThreadLocal<String> traceId = new ThreadLocal<>();

    private static final ThreadLocal<String> userAgent = new ThreadLocal<>();

    private static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<>();

    private EhContextUtil() {
    }

    public static String getTraceId() {
        return traceId.get();
    }

    public static void setTraceId(String id) {
        traceId.set(id);
    }

    public static void setUserAgent(String agent) {
        userAgent.set(agent);
    }

    public static void setRequest(HttpServletRequest httpServletRequest) {
        request.set(httpServletRequest);
    }
}
