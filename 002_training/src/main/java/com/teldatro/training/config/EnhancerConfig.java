/*
 * In development only, installs a result wrapper into ResultUtils at startup that logs each result
 * and then stamps it with the current trace id as its request id.
 */
package com.teldatro.training.config;

import com.teldatro.training.enhancer.subject.env.EnvService;
import com.teldatro.training.enhancer.subject.resp.IResultWrapper;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.enhancer.utils.EhContextUtil;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EnhancerConfig {

    private static final Logger log = LoggerFactory.getLogger(EnhancerConfig.class);

    @Autowired
    private EnvService envService;

    @PostConstruct
    public void init(){
        // Outside development this method sets no wrapper at all.
        if (envService.isDevelopment()) {
            log.info("init EnhancerConfig");
            final IResultWrapper traceIdWrapper = new IResultWrapper() {
                @Override
                public <T> Result<T> wrap(Result<T> result) {
                    // Mutates and returns the same Result instance rather than building a new one.
                    result.setRequestId(EhContextUtil.getTraceId());
                    return result;
                }
            };

            IResultWrapper logWrapper = new IResultWrapper() {
                @Override
                public <T> Result<T> wrap(Result<T> result) {
                    log.info("result:{}", result);
                    // Logging happens before delegation, so the logged result shows its request id
                    // as it was before the trace id is stamped on.
                    return traceIdWrapper.wrap(result);
                }
            };

            ResultUtils.setResultWrapper(logWrapper);
        }
    }
}
