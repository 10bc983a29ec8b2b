package com.teldatro.training.util;

import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs work asynchronously on the shared pool (ThreadPoolUtil).
 */
public class CompletableFutureUtils {

    private static final Logger log = LoggerFactory.getLogger(CompletableFutureUtils.class);

    /** Starts the task; a failure is logged. */
    public static CompletableFuture<Void> runAsync(Runnable task) {
        // The returned future still completes exceptionally, so a caller that joins sees the
        // failure as well as the log line.
        return CompletableFuture.runAsync(task, ThreadPoolUtil.getInstance()).whenComplete((v, e) -> {
            if (e != null) {
                log.error("async task failed", e);
            }
        });
    }
}
