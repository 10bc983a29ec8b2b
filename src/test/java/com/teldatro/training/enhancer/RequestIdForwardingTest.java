/*
 * Runs a mock request through ContextFilter and, inside its filter chain, applies FeignInterceptor
 * to a fresh RequestTemplate, then reads the requestId header the interceptor set. The interceptor
 * runs inside the chain so it sees the context the filter set up for that request.
 */
package com.teldatro.training.enhancer;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.enhancer.filter.ContextFilter;
import com.teldatro.training.intercept.FeignInterceptor;

import feign.RequestTemplate;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The requestId a request brings (ContextFilter) is the one FeignInterceptor puts on the outgoing calls. */
class RequestIdForwardingTest {

    private String forwarded(MockHttpServletRequest request) throws Exception {
        RequestTemplate outgoing = new RequestTemplate();
        // The chain lambda stands in for the rest of request handling; it is where an outgoing
        // call would be built.
        new ContextFilter().doFilter(request, new MockHttpServletResponse(),
                (req, res) -> new FeignInterceptor().apply(outgoing));
        // The first requestId value is returned; if the header is absent, headers().get returns
        // null and the test fails.
        return outgoing.headers().get("requestId").iterator().next();
    }

    @Test
    void forwardsTheRequestIdItWasGiven() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/training/ok");
        request.addHeader("requestId", "req-42");
        assertThat(forwarded(request)).isEqualTo("req-42");
    }

    @Test
    void makesOneWhenNoneIsGiven() throws Exception {
        // With no header given, a generated id must still go out and be non-blank.
        assertThat(forwarded(new MockHttpServletRequest("GET", "/training/ok"))).isNotBlank();
    }
}
