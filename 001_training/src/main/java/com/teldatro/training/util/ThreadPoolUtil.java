/*
 * Holds a single executor, created when the class loads, that every caller of getInstance shares.
 */
package com.teldatro.training.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {
    /**
     * Nine core threads; extra tasks wait in an unbounded queue.
     */
    private static ThreadPoolExecutor pool = new ThreadPoolExecutor(9, 20, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory());

    public static ThreadPoolExecutor getInstance() {
        return pool;
    }

}
