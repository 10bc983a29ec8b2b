/*
 * Enables @Async and defines six named executor beans, one for each name in AsyncConst.Pool. Each
 * is a bounded ThreadPoolExecutor wrapped by TracingHelper before it is returned. Every pool has
 * named threads, a 10-second keep-alive that also covers core threads, and a caller-runs rejection
 * that logs a warning first. The pools differ only in core size, maximum size and queue capacity.
 */
package com.teldatro.training.config.async;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.teldatro.training.enhancer.subject.tracing.TracingHelper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;

@Configuration
@EnableAsync
public class MyThreadPoolConfig {

    private static final Logger log = LoggerFactory.getLogger(MyThreadPoolConfig.class);

    /**
     * Every pool passes through here, so the bean callers submit to is the TracingHelper wrapper,
     * not the raw executor.
     */
    private Executor executorService(ThreadPoolExecutor poolExecutor) {
        return TracingHelper.executorService(poolExecutor);
    }

    @Bean(AsyncConst.Pool.oldCommon)
    public Executor oldCommon() {
        ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat("oldCommon-%d").build();
        // With a one-slot queue, threads beyond the 4 core start almost at once: tasks 1 to 4 get
        // core threads, task 5 waits, tasks 6 to 21 each add a thread up to 20, and task 22 runs
        // on the caller.
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(4, 20, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1), threadFactory, new ThreadPoolExecutor.CallerRunsPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                // CallerRunsPolicy runs the task on the submitting thread, blocking it, unless the
                // executor is shut down, in which case the task is discarded.
                log.warn("线程不够了,走主线程执行");
                super.rejectedExecution(r, e);
            }
        });

        // Core threads also exit after 10 idle seconds, so an idle pool shrinks to zero threads.
        poolExecutor.allowCoreThreadTimeOut(true);
        return executorService(poolExecutor);
    }

    @Bean(AsyncConst.Pool.updateStudyStatus)
    public Executor updateStudyStatus() {
        ThreadFactory testThreadFactory = new ThreadFactoryBuilder().setNameFormat("updateStudyStatus-%d").build();
        // Largest base of 18 core threads, up to 36, again with a one-slot queue so extra threads
        // start as soon as one task waits.
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(18, 36, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1), testThreadFactory, new ThreadPoolExecutor.CallerRunsPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                log.warn("线程不够了,走主线程执行");
                super.rejectedExecution(r, e);
            }
        });

        poolExecutor.allowCoreThreadTimeOut(true);
        return executorService(poolExecutor);
    }

    @Bean(name = AsyncConst.Pool.queryDataThreadPool)
    public Executor queryDataThreadPool() {
        ThreadFactory testThreadFactory = new ThreadFactoryBuilder().setNameFormat("queryDataThreadPool-%d").build();
        // Extra threads beyond 4 start only once 2500 tasks are waiting, so this pool mostly runs
        // on 4 threads.
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(4, 12, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<>(2500), testThreadFactory, new ThreadPoolExecutor.CallerRunsPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                log.warn("线程不够了,走主线程执行");
                super.rejectedExecution(r, e);
            }
        });

        poolExecutor.allowCoreThreadTimeOut(true);
        return executorService(poolExecutor);
    }

    @Bean(AsyncConst.Pool.syncUserProjectProgress)
    public Executor syncUserProjectProgress() {
        ThreadFactory testThreadFactory = new ThreadFactoryBuilder().setNameFormat("syncUserProjectProgress-%d").build();
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(4, 8, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1), testThreadFactory, new ThreadPoolExecutor.CallerRunsPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                log.warn("线程不够了,走主线程执行");
                super.rejectedExecution(r, e);
            }
        });

        poolExecutor.allowCoreThreadTimeOut(true);
        return executorService(poolExecutor);
    }

    @Bean(AsyncConst.Pool.export)
    public Executor export() {
        ThreadFactory testThreadFactory = new ThreadFactoryBuilder().setNameFormat("export-%d").build();
        // 2 running and 12 queued fill the core, so a 15th task starts a third thread; the 25th is
        // rejected.
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(2, 12, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<>(12), testThreadFactory, new ThreadPoolExecutor.CallerRunsPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                log.warn("线程不够了,走主线程执行");
                super.rejectedExecution(r, e);
            }
        });

        poolExecutor.allowCoreThreadTimeOut(true);
        return executorService(poolExecutor);
    }

    @Bean(AsyncConst.Pool.createExam)
    public Executor createExam() {
        ThreadFactory testThreadFactory = new ThreadFactoryBuilder().setNameFormat("createExamThreadPool-%d").build();
        // 4 running and 100 queued come first, so a 105th task adds a fifth thread; beyond 8
        // running and 100 queued, tasks run on the caller.
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(4, 8, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<>(100), testThreadFactory, new ThreadPoolExecutor.CallerRunsPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                log.warn("线程不够了,走主线程执行");
                super.rejectedExecution(r, e);
            }
        });

        poolExecutor.allowCoreThreadTimeOut(true);
        return executorService(poolExecutor);
    }
}
