/*
 * Wraps an ExecutorService so that each task runs with the trace id and MDC map that the
 * submitting thread held when it submitted the task. executorService hands out the wrapper. Its
 * execute passes every task through wrap before giving it to the delegate. AbstractExecutorService
 * routes submit and invokeAll through execute, so those paths carry the context too. Shutdown and
 * termination calls go straight to the delegate.
 */
package com.teldatro.training.enhancer.subject.tracing;

import com.teldatro.training.enhancer.utils.EhContextUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.MDC;

/**
 * Carries the submitting thread's trace id (EhContextUtil and the MDC) into the tasks that a pool
 * runs, so their logs and Feign calls keep the request's id.
 */
public class TracingHelper {

    private TracingHelper() {
    }

    public static ExecutorService executorService(ExecutorService delegate) {
        return new TracingExecutorService(delegate);
    }

    private static Runnable wrap(Runnable task) {
        String traceId = EhContextUtil.getTraceId();
        // The context is captured now, on the submitting thread, so changes that thread makes
        // later do not reach the task; SLF4J returns null here when the MDC is empty.
        Map<String, String> mdc = MDC.getCopyOfContextMap();
        return () -> {
            // A task may run on the submitting thread (CallerRunsPolicy): put its context back after.
            String previousTraceId = EhContextUtil.getTraceId();
            Map<String, String> previousMdc = MDC.getCopyOfContextMap();
            EhContextUtil.setTraceId(traceId);
            setMdc(mdc);
            // The finally block restores the running thread's previous values even when the task
            // throws, so a pooled thread never keeps another request's id.
            try {
                task.run();
            } finally {
                EhContextUtil.setTraceId(previousTraceId);
                setMdc(previousMdc);
            }
        };
    }

    private static void setMdc(Map<String, String> context) {
        // A null captured map stands for an empty MDC, so the thread's map is cleared rather than
        // left with leftover entries.
        if (context == null) {
            MDC.clear();
        } else {
            MDC.setContextMap(context);
        }
    }

    private static class TracingExecutorService extends AbstractExecutorService {

        private final ExecutorService delegate;

        TracingExecutorService(ExecutorService delegate) {
            this.delegate = delegate;
        }

        @Override
        public void execute(Runnable command) {
            delegate.execute(wrap(command));
        }

        @Override
        public void shutdown() {
            delegate.shutdown();
        }

        @Override
        public List<Runnable> shutdownNow() {
            return delegate.shutdownNow();
        }

        @Override
        public boolean isShutdown() {
            return delegate.isShutdown();
        }

        @Override
        public boolean isTerminated() {
            return delegate.isTerminated();
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
            return delegate.awaitTermination(timeout, unit);
        }
    }
}
