/*
 * Copies the MDC traceId into a requestId header on each outgoing Feign request, so downstream
 * calls carry the caller's trace id.
 */
package com.teldatro.training.intercept;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.slf4j.MDC;
import org.springframework.stereotype.Component;

/**
 * @Description: feign拦截器
 **/


@Component
public class FeignInterceptor implements RequestInterceptor {

    @Override
    public void apply(RequestTemplate requestTemplate) {
        requestTemplate.header("requestId",MDC.get("traceId"));
    }
}
