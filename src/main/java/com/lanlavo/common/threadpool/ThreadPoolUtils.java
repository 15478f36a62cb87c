/*
 * Builds every pool once, when the class first loads, and shares them as static fields. In each
 * pool the core and maximum sizes are equal, so each runs a fixed number of threads and queues
 * whatever it cannot start at once.
 */
package com.lanlavo.common.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The thread pools of the access-control work (obms): authority tasks, ACDG answers, advanced passage rules, look-ups.
 */
public class ThreadPoolUtils {

    /** the request handler's two checking loops, the response handler's failure-record loop, the taker's loop */
    public static final ThreadPoolExecutor ACS_AUTHORITY_TASK_RELATION_POOL = createThreadPool("pool-acs-authority-relation", 8, 8);

    /** the response handler's four answer loops */
    public static final ThreadPoolExecutor DEAL_AUTHORITY_RESPONSE_POOL = createThreadPool("pool-deal-authority-response", 4, 4);

    public static final ThreadPoolExecutor HANDLE_GET_DEVICE_TASK_POOL = createThreadPool("pool-get-device-task", 10, 10);

    public static final ThreadPoolExecutor SEND_ACS_AUTHORITY_TASK_POOL = createThreadPool("pool-send-acs-authority", 5, 5);

    /**
     * These single-thread pools run their tasks one at a time, in the order they were submitted.
     */
    public static final ThreadPoolExecutor CREATE_ACS_AUTHORITY_TASK_SINGLE_POOL = createThreadPool("pool-create-acs-authority", 1, 1);

    public static final ThreadPoolExecutor CREATE_GLOBAL_CONTROL_DOOR_TASK_SINGLE_POOL = createThreadPool("pool-global-door", 1, 1);

    public static final ThreadPoolExecutor LIFT_GLOBAL_STATUS_POOL = createThreadPool("pool-global-lift", 1, 1);

    public static final ThreadPoolExecutor DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL = createThreadPool("pool-advanced-passage-rule", 5, 5);

    public static final ThreadPoolExecutor HANDLE_PASSAGE_RULE_QUERY_LINK_POOL = createThreadPool("pool-passage-rule-query-link", 5, 5);

    /** the super passwords' pushes to the devices */
    public static final ThreadPoolExecutor SUPER_PASSWORD_POOL = createThreadPool("pool-super-password", 2, 2);

    /** the access-record extraction's time-out checks */
    public static final ThreadPoolExecutor ACCESS_POOL = createThreadPool("pool-access-record", 4, 4);

    private ThreadPoolUtils() {
    }

    /**
     * Threads are named poolName-1, poolName-2 and so on, with a separate counter per pool. They
     * are daemon threads, so they do not keep the JVM running at shutdown.
     */
    private static ThreadPoolExecutor createThreadPool(String poolName, int corePoolSize, int maximumPoolSize) {
        AtomicInteger threadNumber = new AtomicInteger(1);
        ThreadFactory threadFactory = r -> {
            Thread thread = new Thread(r, poolName + "-" + threadNumber.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        };
        // The queue is unbounded, so extra tasks wait instead of being rejected, and no thread
        // beyond the core count is ever started. The 60-second keep-alive therefore never applies.
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), threadFactory);
    }
}
