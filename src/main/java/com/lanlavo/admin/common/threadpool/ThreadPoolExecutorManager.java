/*
 * Passes its arguments unchanged to ThreadPoolExecutor; the constructors are protected, so pools
 * are built by subclasses with their own sizes, queue, thread factory and rejection handler.
 */
package com.lanlavo.admin.common.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The base of the program's thread pools.
 */
public class ThreadPoolExecutorManager extends ThreadPoolExecutor {

    protected ThreadPoolExecutorManager(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                        BlockingQueue<Runnable> workQueue) {
        // Without a factory or handler, ThreadPoolExecutor uses its default thread factory and
        // AbortPolicy, which throws RejectedExecutionException on a rejected task.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    protected ThreadPoolExecutorManager(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                        BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    protected ThreadPoolExecutorManager(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                        BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                        RejectedExecutionHandler handler) {
        // Threads beyond the core size start only when the queue is full: core 2, max 4 and a
        // queue of 10 run 2 tasks, queue 10 more, then add threads up to 4.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }
}
