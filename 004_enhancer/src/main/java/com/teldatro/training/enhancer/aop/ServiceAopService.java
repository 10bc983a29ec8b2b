/*
 * Records per-method debug information for the current request when function debugging is on, as
 * the body of an around advice. The debug flag and the white and black key lists come from
 * DebugInfoContext, whose debug flag ContextFilter sets per request from the "debug" header.
 * Signatures matching a black key run untouched; otherwise a DebugFunc is registered in the
 * context, the target runs, and timing, signature, response and arguments are filled in
 * afterwards.
 */
package com.teldatro.training.enhancer.aop;

import com.teldatro.training.enhancer.subject.debuginfo.DebugFunc;
import com.teldatro.training.enhancer.subject.debuginfo.DebugInfoContext;
import com.teldatro.training.enhancer.subject.env.EnvService;
import com.teldatro.training.enhancer.subject.resp.Result;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServiceAopService {
    private static final Logger log = LoggerFactory.getLogger(ServiceAopService.class);

    @Autowired
    private EnvService envService;

    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {

        Object proceed;

        // 是否允许debug模式
        if (!DebugInfoContext.debugEnable("func")) {
            // With debugging off the target runs directly and nothing is recorded.
            return pjp.proceed();
        }

        // The long signature is the text that keys are matched against as substrings, and it is
        // later stored as the method name.
        String signature = pjp.getSignature().toLongString();

        // 是否符合白名单
        List<String> funcWhiteKeys = DebugInfoContext.getFuncWhiteKeys();
        if (funcWhiteKeys != null) {
            boolean contains = false;
            for (String funcWhiteKey : funcWhiteKeys) {
                if (StringUtils.contains(signature, funcWhiteKey)) {
                    contains = true;
                    break;
                }
            }
        }

        // 是否在黑名单内
        List<String> funcBlackKeys = DebugInfoContext.getFuncBlackKeys();
        if (funcBlackKeys != null) {
            for (String funcBlackKey : funcBlackKeys) {
                if (StringUtils.contains(signature, funcBlackKey)) {
                    // Any black key found inside the signature skips recording; a null list skips
                    // none.
                    return pjp.proceed();
                }
            }
        }

        Object[] args = pjp.getArgs();
        DebugFunc debugFunc = new DebugFunc("func");
        // The record is registered before proceeding, so if the target throws it stays in the
        // context with cost, method, response and params unset.
        DebugInfoContext.putFunc(debugFunc);
        long start = System.currentTimeMillis();
        proceed = pjp.proceed();
        debugFunc.setCostTime(System.currentTimeMillis() - start);
        debugFunc.setMethod(signature);
        // Result return values are not stored as the response; any other value, including null,
        // is.
        if (!(proceed instanceof Result)) {
            debugFunc.setResponse(proceed);
        }
        debugFunc.setParams(Arrays.asList(args));
        return proceed;
    }
}
