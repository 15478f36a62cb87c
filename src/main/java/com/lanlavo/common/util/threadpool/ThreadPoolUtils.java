package com.lanlavo.common.util.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pools of the capture queues.
 */
public final class ThreadPoolUtils {

    public static final ExecutorService NONMOTOR_VEHICLE_CAPTURE_QUEUE_MONITOR_POOL = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "nonmotor-vehicle-capture-queue");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolUtils() {
    }
}
