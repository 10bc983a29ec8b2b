/*
 * Prepares per-request context for every URL before the rest of the chain runs. It turns debugging
 * on from the "debug" header, picks a trace id from the "requestId" header or a random UUID, and
 * puts it in EhContextUtil and the logging MDC. It logs request parameters in the MDC, taken from
 * the JSON body or else from the parameter map. For JSON content the original request is swapped
 * for a ReadBodyRequest wrapper before being stored and passed on.
 */
package com.teldatro.training.enhancer.filter;

import com.alibaba.fastjson.JSON;
import com.teldatro.training.enhancer.subject.debuginfo.DebugInfoContext;
import com.teldatro.training.enhancer.utils.EhContextUtil;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.util.StringUtils;
import org.springframework.web.util.ContentCachingRequestWrapper;

@WebFilter(urlPatterns = {"/*"})
public class ContextFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(ContextFilter.class);

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        String debug = request.getHeader("debug");
        // Only the exact value "open" enables debugging; a missing header or any other value,
        // including "OPEN", disables it.
        DebugInfoContext.setDebugEnable("open".equals(debug));
        // 设置请求唯一id，可通过请求头传入的方式和uuid随机生成的方式
        String requestId = request.getHeader("requestId");
        if (requestId == null) {
            // Only a missing header is replaced; an empty header value is kept as the trace id.
            requestId = UUID.randomUUID().toString();
        }
        // set traceId
        EhContextUtil.setTraceId(requestId);
        // 日志中增加traceId字段
        MDC.put("traceId", requestId);
        // 增加上下文中的参数
        ContentCachingRequestWrapper contentCachingRequestWrapper = new ContentCachingRequestWrapper(request);
        String contentType = request.getContentType();

        ReadBodyRequest requestWrapper;
        String params;
        // A type such as "application/json;charset=UTF-8" also matches, since this is a substring
        // test.
        if (!StringUtils.isEmpty(contentType) && contentType.contains("application/json")) {
            requestWrapper = new ReadBodyRequest(request);
            params = requestWrapper.getBody();
            // An empty body falls back to the parameter map as JSON, for example {"id":["1"]} for
            // ?id=1.
            params = !StringUtils.isEmpty(params) ? params : JSON.toJSONString(request.getParameterMap());
        } else {
            requestWrapper = null;
            params = JSON.toJSONString(request.getParameterMap());
        }
        MDC.put("params",params);
        // 当前调用的请求头
        String userAgent = request.getHeader("User-Agent");
        EhContextUtil.setUserAgent(userAgent);

        if (requestWrapper != null) {
            // The wrapper that supplied the body is what EhContextUtil stores and what downstream
            // handlers receive.
            request = requestWrapper;
        }
        EhContextUtil.setRequest(request);
        filterChain.doFilter(request, servletResponse);
    }
}
