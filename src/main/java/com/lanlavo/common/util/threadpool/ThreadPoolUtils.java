/*
 * Holds the fixed thread pools of the capture, parking status, filter and export work. Every
 * thread is a daemon, so the pools never keep the JVM alive. Each single-thread executor runs its
 * tasks one at a time in submit order.
 */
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

    public static final ExecutorService VEHICLE_CAPTURE_QUEUE_MONITOR_POOL = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "vehicle-capture-queue");
        thread.setDaemon(true);
        return thread;
    });

    public static final ExecutorService CAR_CAPTURE_RECEIVE_POOL = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "car-capture-receive");
        thread.setDaemon(true);
        return thread;
    });

    public static final ExecutorService PARKING_STATUS_QUEUE_POOL = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "parking-status-queue");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * One thread and an unbounded queue: exports run strictly one after another, and further
     * exports wait in the queue. The keep-alive of 0 has no effect because core and maximum sizes
     * are equal.
     */
    public static final java.util.concurrent.ThreadPoolExecutor VEHICLE_CAPTURE_EXPORT_POOL = new java.util.concurrent.ThreadPoolExecutor(
            1, 1, 0, java.util.concurrent.TimeUnit.SECONDS, new java.util.concurrent.LinkedBlockingQueue<>(), r -> {
                Thread thread = new Thread(r, "vehicle-capture-export");
                thread.setDaemon(true);
                return thread;
            });

    /**
     * Four threads download an export's pictures in parallel. The pool is separate from the export
     * pool because the export thread blocks while it waits for these downloads.
     */
    public static final java.util.concurrent.ThreadPoolExecutor VEHICLE_CAPTURE_PICTURE_POOL = new java.util.concurrent.ThreadPoolExecutor(
            4, 4, 0, java.util.concurrent.TimeUnit.SECONDS, new java.util.concurrent.LinkedBlockingQueue<>(), r -> {
                Thread thread = new Thread(r, "vehicle-capture-picture");
                thread.setDaemon(true);
                return thread;
            });

    public static final ExecutorService FILTER_TASK_POOL = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "filter-vehicle-task");
        thread.setDaemon(true);
        return thread;
    });

    public static final ExecutorService BIG_VEHICLE_TASK_POOL = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "big-vehicle-task");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolUtils() {
    }
}
