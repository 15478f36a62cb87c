/*
 * Creates and holds the application's shared thread pools as static constants. Each constant is
 * built during class initialization through a chain of private createThreadPool overloads. The
 * shorter overloads fill in defaults: core threads that do not time out, and a rejection handler
 * that throws. The named overloads wrap the pool name in a new DefaultThreadFactory, and the last
 * overload constructs the executor and applies the core-timeout flag. Each factory takes a
 * sequence number from one shared static counter, so thread names differ even where two pools
 * share a name. Rejection is chosen per pool (throw, silent discard, caller-runs, blocking put,
 * drop-oldest or log-only), and three pools are created lazily by synchronized getters.
 */
package com.lanlavo.admin.common.threadpool;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils extends ThreadPoolExecutorManager {

    private ThreadPoolUtils(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                            BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    private ThreadPoolUtils(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                            TimeUnit unit, BlockingQueue<Runnable> workQueue,
                            ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    /**
     * This is the constructor that createThreadPool calls. The constructors are private, so
     * instances can only come from the static factory methods of this class.
     */
    private ThreadPoolUtils(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                            TimeUnit unit, BlockingQueue<Runnable> workQueue,
                            ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    /**
     * Shortest overload. It fixes allowCoreThreadTimeOut to false, so core threads stay alive
     * while idle, and then goes on to the overload that supplies the throwing rejection handler.
     */
    private static ThreadPoolExecutor createThreadPool(String threadName, int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                                       TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        return createThreadPool(threadName, corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, false);
    }

    /**
     * Supplies the default rejection handler. Once all threads are busy and the queue is full,
     * execute throws a RejectedExecutionException with no message in the submitting thread, and
     * the task is not run.
     */
    private static ThreadPoolExecutor createThreadPool(String poolName, int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                                       TimeUnit unit, BlockingQueue<Runnable> workQueue, boolean allowCoreThreadTimeOut) {
        return createThreadPool(poolName, corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                (r, executor) -> {
                    // The bare exception carries no pool name, so callers that catch it cannot
                    // tell from the exception which pool refused the task.
                    throw new RejectedExecutionException();
                }, allowCoreThreadTimeOut);
    }

    /**
     * A new DefaultThreadFactory is built on each call, so each pool takes its sequence number
     * from atomicInteger at the moment it is created. Its thread group is also fixed at that
     * moment.
     */
    private static ThreadPoolExecutor createThreadPool(String poolName, int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                                       TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                                       RejectedExecutionHandler handler, boolean allowCoreThreadTimeOut) {
        return createThreadPool(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new DefaultThreadFactory(poolName), handler, allowCoreThreadTimeOut);
    }

    private static ThreadPoolExecutor createThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                                       TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                                       ThreadFactory threadFactory, RejectedExecutionHandler handler, boolean allowCoreThreadTimeOut) {
        // ThreadPoolExecutor places work in this order: start a core thread, then queue the task,
        // then start extra threads up to the maximum, then call the handler. For example, with
        // core 1, queue 20 and max 5, the first task gets a thread, the next 20 wait, the next 4
        // start threads, and the 26th outstanding task reaches the handler.
        ThreadPoolExecutor executor = new ThreadPoolUtils(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        // allowCoreThreadTimeOut(true) throws IllegalArgumentException when keepAliveTime is zero.
        // That is why the pools declared with a keep-alive of 0 pass false here. Because the
        // constants are created during static initialization, such an exception would fail class
        // initialization and make every pool in this class unavailable.
        executor.allowCoreThreadTimeOut(allowCoreThreadTimeOut);
        return executor;
    }

    /**
     * Static fields are initialized in textual order, so this counter must stay above the first
     * pool constant. If it were declared later it would still be null when DefaultThreadFactory
     * reads it during COMMON_THREAD_POOL's creation.
     */
    private static AtomicInteger atomicInteger = new AtomicInteger();

    /**
     * Builds named, non-daemon, normal-priority worker threads for one pool. ThreadPoolExecutor
     * calls newThread whenever it starts a worker.
     */
    private static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Fixed when the factory is created, not when a thread is created.
         */
        private final ThreadGroup group;
        /**
         * Per-factory counter starting at 1. It numbers threads within one pool and keeps counting
         * as idle workers exit and new ones replace them.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        /**
         * Pool name, the shared sequence number, and "-thread-". The per-thread number is appended
         * to this in newThread.
         */
        private final String namePrefix;

        DefaultThreadFactory(String name) {
            SecurityManager s = System.getSecurityManager();
            // With no security manager installed, the group is the creating thread's group. For
            // the constants that is the thread initializing this class, and for the lazy pools it
            // is the first thread to call the getter.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // The name is concatenated, not formatted. COMMON_THREAD_POOL is the first pool
            // created, so it gets number 0 and its first worker is named "pool-common-0-thread-1".
            // DEVICE_UPDATE_POOL gets 1, so its first worker is "pool-device-update-1-thread-1".
            namePrefix = name + "-" + atomicInteger.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the JVM pick its default. The name suffix keeps growing for
            // each thread this factory makes, for example thread-1, thread-2 and so on.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // A new Thread inherits daemon status and priority from the thread that creates it,
            // which here is whichever thread called execute and caused a worker to start.
            // Resetting both stops one submitter's settings from leaking into the pool.
            if (t.isDaemon())
                t.setDaemon(false);
            // Non-daemon workers keep the JVM running while they live. Pools created with the
            // timeout flag false hold their core threads until they are shut down.
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    /**
     * Back-pressure handler used by IVS_ALARM_HANDLE_THREAD_POOL, DISTRIBUTE_LOCK_POOL and
     * SEGMENT_WORK_POOL. When all threads are busy and the queue is full, the caller waits instead
     * of losing the task.
     */
    private static class DefaultRejectedExecutionHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // put adds the task straight to the queue without going through execute, so no new
            // worker is started for it. It runs when an existing worker next takes from the queue.
            try {
                // 队列满时阻塞提交线程，直到队列有空位
                executor.getQueue().put(r);
            } catch (InterruptedException e) {
                // If the wait is interrupted, the task is dropped without running and the
                // submitter gets no exception. This log line is the only record of it.
                EnhancedLogger.getOtherLogger().error("rejection error.");
                // Catching InterruptedException clears the interrupt flag, so it is set again here
                // to let the submitting thread's callers still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Core 1, max 5, queue 20, DiscardPolicy. Up to 25 tasks can be outstanding, and the 26th is
     * dropped without an exception or a log line.
     */
    public static final ThreadPoolExecutor COMMON_THREAD_POOL = createThreadPool("pool-common", 1, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(20), new ThreadPoolExecutor.DiscardPolicy(), false);

    /**
     * Three core threads, growing to 5 when 100 tasks are queued. The 106th outstanding task
     * throws, and idle threads, core ones included, exit after 5 seconds.
     */
    public static final ThreadPoolExecutor DEVICE_UPDATE_POOL = createThreadPool("pool-device-update", 3, 5, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100), true);

    public static final ThreadPoolExecutor FACE_THREAD_POOL = createThreadPool("pool-face", 5, 5, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1000), true);

    /**
     * No queue bound is given, so work beyond six running tasks waits in the queue. The throwing
     * handler is then reached in practice only after shutdown.
     */
    public static final ThreadPoolExecutor FACE_APPLICATION_THREAD_POOL = createThreadPool("pool-facePersonHandler", 6, 6, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), true);

    /**
     * Two threads and one queue slot, so a third outstanding task throws
     * RejectedExecutionException in the caller.
     */
    public static final ThreadPoolExecutor FACE_OFFLINE_THREAD_POOL = createThreadPool("pool-facePersonDev", 2, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1), false);

    public static final ThreadPoolExecutor FACE_REMOTING_THREAD_POOL = createThreadPool("pool-faceRemotingDevPersonId", 2, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1), false);

    /**
     * Shares the name "pool-facePersonDev" with FACE_OFFLINE_THREAD_POOL. The sequence number
     * still separates them: 4 for that pool and 6 for this one, for example
     * "pool-facePersonDev-6-thread-1".
     */
    public static final ThreadPoolExecutor FACE_ISSUE_THREAD_POOL = createThreadPool("pool-facePersonDev", 10, 10, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(300000), true);

    public static final ThreadPoolExecutor FACE_MODEL_BUILD_THREAD_POOL = createThreadPool("pool-faceSearchModelingInfo-device", 4, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1000), true);

    /**
     * Uses the six-argument overload, so the 10 core threads stay alive when idle, and the 10001st
     * outstanding task throws.
     */
    public static final ThreadPoolExecutor FACE_REPO_ADD_DEVICE_THREAD_POOL = createThreadPool("pool-faceRepo-to-device", 10, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10000));

    /**
     * "%d" stays in the name as literal text because the factory concatenates. As the tenth pool
     * created, its threads are named like "pool-face-to-device-%d-9-thread-1". Declared as
     * ExecutorService, so callers see only that interface without a cast.
     */
    public static final ExecutorService FACE_NOTIFY_TO_DEVICER = createThreadPool("pool-face-to-device-%d", 10, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(300000));

    public static final ExecutorService FACE_SECTION_NOTIFY_TO_DEVICER = createThreadPool("pool-face-to-device-%d", 10, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1000));

    /**
     * One thread and one queue slot with the throwing handler. At most two delta tasks can be
     * outstanding at once.
     */
    public static final ExecutorService FACE_DETLA_NOTIFY_TASK = createThreadPool("pool-face-delta-%d", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1));

    /**
     * One thread and one queue slot. The zero keep-alive has no effect because core equals max and
     * core timeout is off. A third outstanding task throws.
     */
    public static final ThreadPoolExecutor NOUNCE_CHECK_THREAD_POOL = createThreadPool("pool-nounce-check", 1, 1, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1));

    public static final ThreadPoolExecutor TOKEN_NOTIFY_THREAD_POOL = createThreadPool("pool-token-notify", 1, 10, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3000), false);

    public static final ThreadPoolExecutor DEVICE_IMPORT_VIDEO_INTERCOM_THREAD_POOL = createThreadPool("pool-deviceVideoIntercomImport", 2, 3, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2), true);

    public static final ThreadPoolExecutor BATCH_ADD_DEVICE_THREAD_POOL = createThreadPool("pool-batchAddDevices", 1, 2, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2), true);

    public static final ThreadPoolExecutor CLUSTER_MESSAGE_CONSUMER_THREAD_POOL = createThreadPool("pool-clusterMessageConsumer", 5, 10, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1000), true);

    public static final ThreadPoolExecutor PROXY_PORT_THREAD_POOL = createThreadPool("pool-proxyPort", 1, 1, 5, TimeUnit.MINUTES, new ArrayBlockingQueue<Runnable>(1), true);

    /**
     * Same shape as NOUNCE_CHECK_THREAD_POOL, with keep-alive given in milliseconds.
     */
    public static final ThreadPoolExecutor LOG_THREAD_POOL = createThreadPool("pool-log", 1, 1, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(1));

    /**
     * Up to 8 threads plus 50 queued exports, so 58 can be outstanding. Further tasks are dropped
     * without notice by DiscardPolicy.
     */
    public static final ThreadPoolExecutor LOG_EXPORT_THREAD_POOL = createThreadPool("pool-log-export", 3, 8, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(50), new ThreadPoolExecutor.DiscardPolicy(), true);

    public static final ThreadPoolExecutor ALARM_EXPORT_THREAD_POOL = createThreadPool("pool-alarm-export", 5, 8, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(30), new ThreadPoolExecutor.DiscardPolicy(), true);

    public static final ThreadPoolExecutor IVS_ALARM_THREAD_POOL = createThreadPool("pool-ivs-alarm", 1, 1, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardPolicy(), false);

    public static final ThreadPoolExecutor IVS_ALARM_HANDLE_THREAD_POOL = createThreadPool("pool-ivs-alarm-handle", 3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new DefaultRejectedExecutionHandler(), false);

    public static final ThreadPoolExecutor EXPORT_THREAD_POOL = createThreadPool("pool-export", 10, 10, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100), true);

    public static final ThreadPoolExecutor SYSTEM_INIT_THREAD_POOL = createThreadPool("pool-system-init", 15, 15, 3, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20), true);

    public static final ThreadPoolExecutor CMS_CLIENT_POOL = createThreadPool("pool-cms-client", 2, 5, 3, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20), true);

    public static final ThreadPoolExecutor LICENSE_THREAD_POOL = createThreadPool("pool-license", 1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10), new ThreadPoolExecutor.DiscardPolicy(), false);

    public static final ThreadPoolExecutor REDIRECT_ARS_POOL = createThreadPool("pool-redirect-ars", 2, 10, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10), new ThreadPoolExecutor.DiscardPolicy(), false);

    public static final ThreadPoolExecutor REDIRECT_ARS_SOCKET_POOL = createThreadPool("pool-redirect-ars-socket", 1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), true);

    /**
     * Up to 150 threads plus 10 queued. The 161st outstanding task blocks its submitter inside
     * DefaultRejectedExecutionHandler until a queue slot frees.
     */
    public static final ThreadPoolExecutor DISTRIBUTE_LOCK_POOL = createThreadPool("pool-distribute-lock", 100, 150, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10), new DefaultRejectedExecutionHandler(), true);

    /**
     * One worker and 1000 queued. With CallerRunsPolicy, the 1002nd outstanding task runs on the
     * submitting thread and delays it. After shutdown that policy drops the task instead.
     */
    public static final ThreadPoolExecutor VIDEO_WALL_POOL = createThreadPool("video-wall-lock", 1, 1, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1000), new ThreadPoolExecutor.CallerRunsPolicy(), false);

    /**
     * Twenty fixed threads and ten queue slots. The 31st outstanding task makes the submitter wait
     * for a free slot.
     */
    public static final ThreadPoolExecutor SEGMENT_WORK_POOL = createThreadPool("segment-work-lock", 20, 20, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10), new DefaultRejectedExecutionHandler(), false);

    public static final ThreadPoolExecutor ALARM_OVERVIEW_THREAD_POOL = createThreadPool("pool-alarmOverview", 1, 1, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1));

    public static final ThreadPoolExecutor CONFIG_DEVICE_TIMEZONE_POOL = createThreadPool("pool-configDeviceTimezone", 1, 1, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100), true);

    public static final ThreadPoolExecutor RECORD_PLAN_POOL = createThreadPool("pool-recordPlan", 1, 4, 6, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100), true);

    public static final ThreadPoolExecutor RESEND_RECORD_PLAN_POOL = createThreadPool("pool-resend-recordPlan", 1, 1, 6, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(4), true);

    public static final ThreadPoolExecutor ACCESS_POOL = createThreadPool("pool-access", 1, 4, 6, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100), true);

    public static final ThreadPoolExecutor ATTENDANCE_SWIPE_RECORD_POOL = createThreadPool("pool-attendanceSwipeRecord", 1, 1, 6, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), true);

    public static final ThreadPoolExecutor SERVER_MANAGER_POOL = createThreadPool("pool-server-manager", 1, 1, 6, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100), true);

    public static final ThreadPoolExecutor DOMAIN_THREAD_POOL = createThreadPool("pool-domain", 2, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(100), true);

    public static final ThreadPoolExecutor BATCH_DELETE_DEVICE_POOL = createThreadPool("pool-batch-del-device", 10, 15, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10), true);

    public static final ThreadPoolExecutor BACKUP_RESTORE_POOL = createThreadPool("pool-backup-restore", 1, 1, 6, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2), true);

    public static final ThreadPoolExecutor RESOURCE_ALLOCATE_POOL = createThreadPool("pool-resource-allocate", 1, 1, 2, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), true);

    public static final ThreadPoolExecutor AUTOSEARCH_BATCH_ADD_DEVICE_POOL = createThreadPool("pool-autoSearch-batchAddDevice", 5, 10, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10), true);

    public static final ThreadPoolExecutor RESOURCE_ALLOCATE_MQ_POOL = createThreadPool("pool-resource-allocate-mq", 3, 5, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10), true);

    public static final ThreadPoolExecutor INTERCONM_CONFIG_POOL = createThreadPool("pool-intercom-config", 2, 4, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(4), false);

    public static final ThreadPoolExecutor DEVICE_RESOURCE_FAULT_POOL = createThreadPool("pool-device-resource-fault", 1, 1, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), false);

    public static final ThreadPoolExecutor DEVICE_STATUS_UPDATE_POOL = createThreadPool("pool-device-status-update", 1, 1, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), false);

    public static final ThreadPoolExecutor CASE_DEL_POOL = createThreadPool("pool-case-del", 2, 3, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(120), false);

    public static final ThreadPoolExecutor CASE_UPLOAD_IMAGE_POOL = createThreadPool("pool-case-upload", 2, 3, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(120), false);

    /**
     * Shares the name "pool-case-upload" with CASE_UPLOAD_IMAGE_POOL. The two pools' threads
     * differ only by the sequence number in the middle of the name.
     */
    public static final ThreadPoolExecutor CASE_UPLOAD_VIDEO_POOL = createThreadPool("pool-case-upload", 2, 3, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(120), false);

    public static final ThreadPoolExecutor UPDATE_DEVICE_STATUS_POOL = createThreadPool("pool-device-resource-fault1", 1, 1, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), false);

    /**
     * Six-argument overload: one lasting thread, up to 20000 queued, and the 20001st outstanding
     * task throws.
     */
    public static final ThreadPoolExecutor REPORT_DEVICE_STATUS = createThreadPool("pool-report-device-status", 1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(20000));

    /**
     * Ten threads and four queue slots. The 15th outstanding task is run by the caller itself.
     */
    public static final ThreadPoolExecutor IMPORT_EXPORT_DEVICE_POOL = createThreadPool("pool-import-export-device", 10, 10, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(4), new ThreadPoolExecutor.CallerRunsPolicy(), true);

    public static final ThreadPoolExecutor FORCE_DELETE_DEVICE_POOL = createThreadPool("pool-force-delete-device", 1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), true);

    public static final ThreadPoolExecutor CLEAN_TABLE_TASK_POOL = createThreadPool("pool-clean-table-task", 1, 1, 1, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(500));

    public static final ThreadPoolExecutor HANDLE_ACCESS_ALARM_THREAD_POOL = createThreadPool("pool-handle-access-alarm", 2, 2, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(10000));

    public static final ThreadPoolExecutor ALARM_PLAN_MESSAGE_CONSUMER_THREAD_POOL = createThreadPool("pool-alarmPlanMessageConsumer", 2, 5, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1000), true);

    public static final ThreadPoolExecutor ALARM_SUBSCRIBE_CALLBACK_THREAD_POOL = createThreadPool("pool-alarmSubscribe-callBack", 2, 10, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(5000), new ThreadPoolExecutor.DiscardPolicy(), true);

    public static final ThreadPoolExecutor ALARM_LINK_DOOR_POOL = createThreadPool("pool-alarm-link-door", 64, 64, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10000), true);

    public static final ThreadPoolExecutor ALARM_LINK_HTTP_URL_POOL = createThreadPool("pool-alarm-link-http-url", 3, 3, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1000), true);

    public static final ThreadPoolExecutor ENCODER_DEVICE_LOG_EXTRACT_POOL = createThreadPool("pool-encoder-device-log-extract", 1, 1, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1000), true);

    public static final ThreadPoolExecutor ALARM_LINK_CAPTURE_POOL = createThreadPool("pool-alarm-link-http-capture", 5, 5, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2000), true);

    /**
     * Drop-oldest handler. With 5 threads busy and 3000 tasks waiting, a new task removes the head
     * of the queue, which is the oldest waiting task, and is added at the tail. The newest alarms
     * are kept at the cost of older ones.
     */
    public static final ThreadPoolExecutor ALARM_LINK_WALL_POOL = createThreadPool("pool-alarm-link-wall", 3, 5, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3000), new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            try {
                // 此处不严谨 如果在 poll 和 offer 之间有其他线程触发了其他 offer，可能会导致又丢弃一个最新任务 但概率很低
                executor.getQueue().poll();
                executor.getQueue().offer(r);
            } catch (Exception e) {
                EnhancedLogger.getOtherLogger().error("rejection error.");
            }
            // Outside the try, so this line is logged for every rejection, including after the
            // error log in the catch block.
            EnhancedLogger.getOtherLogger().info("queue is full, throw away original");
        }
    }, true);

    public static final ThreadPoolExecutor ALARM_DOWLOAD_PICTURE_POOL = createThreadPool("alarm-download-picture-pool", 5, 5, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1000), new ThreadPoolExecutor.CallerRunsPolicy(), true);

    /**
     * Null until getFaceFeatureComparePool is first called. In this class it is only written
     * inside that synchronized getter.
     */
    private static ThreadPoolExecutor FACE_FEATURE_COMPARE_POOL = null;

    /**
     * The static synchronized method locks the class. Two first callers therefore cannot create
     * two pools, and each later call still takes that lock. The pool's sequence number and thread
     * group are fixed by the first call.
     */
    public final static synchronized ThreadPoolExecutor getFaceFeatureComparePool() {
        if (null == FACE_FEATURE_COMPARE_POOL) {
            FACE_FEATURE_COMPARE_POOL = createThreadPool("pool-face-feature-compare", 4, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(100), true);
        }
        return FACE_FEATURE_COMPARE_POOL;
    }

    private static ThreadPoolExecutor FACE_FEATURE_MONITOR_POOL = null;

    /**
     * Same lazy, class-locked pattern as getFaceFeatureComparePool: one thread, up to 100 queued
     * tasks, throwing when full.
     */
    public final static synchronized ThreadPoolExecutor getFaceFeatureMonitorPool() {
        if (null == FACE_FEATURE_MONITOR_POOL) {
            FACE_FEATURE_MONITOR_POOL = createThreadPool("pool-face-feature-monitor", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(100), true);
        }
        return FACE_FEATURE_MONITOR_POOL;
    }


    private static ThreadPoolExecutor FILE_DOWNLOAD_MONITOR_POOL = null;

    /**
     * Lazy, class-locked creation of a four-thread pool with up to 10000 queued tasks. Because it
     * is created on demand, its sequence number depends on when it is first requested.
     */
    public final static synchronized ThreadPoolExecutor getFileDownloadMonitorPool() {
        if (null == FILE_DOWNLOAD_MONITOR_POOL) {
            FILE_DOWNLOAD_MONITOR_POOL = createThreadPool("pool-file-download-monitor", 4, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(10000), true);
        }
        return FILE_DOWNLOAD_MONITOR_POOL;
    }

    /**
     * Six-argument overload with no queue bound. The ten core threads stay alive, and tasks beyond
     * ten wait in the queue.
     */
    public static final ThreadPoolExecutor SERVICE2CMS_MESSAGE_POOL = createThreadPool("pool-service2cms-message", 10, 10, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    public static final ThreadPoolExecutor FACE_EXPORT_DOWNLOAD_PICTURE_POOL = createThreadPool("pool-face-download-pic", 4, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(30000), true);

    public static final ThreadPoolExecutor HUMAN_EXPORT_DOWNLOAD_PICTURE_POOL = createThreadPool("pool-human-download-pic", 4, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(30000), true);

    public static final ThreadPoolExecutor NON_VEHICLE_EXPORT_DOWNLOAD_PICTURE_POOL = createThreadPool("pool-non-vehicle-download-pic", 4, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(30000), true);

    public static final ThreadPoolExecutor CAR_CAPTURE_SURVEY_POOL = createThreadPool("pool-car-capture-survey", 1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), false);

    /**
     * The queue has no bound, so ThreadPoolExecutor puts extra work in the queue rather than
     * starting threads beyond the single core thread.
     */
    public static final ThreadPoolExecutor ELECTRONIC_MAP_POOL = createThreadPool("pool-electronic-map", 1, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), false);

    public static final ThreadPoolExecutor AREA_PEOPLE_STAY_COUNTING_POOL = createThreadPool("pool-area-people-stay-counting", 5, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), false);

    public static final ThreadPoolExecutor DELETE_ROLE_CHANNEL_PRIVILEGE_POOL = createThreadPool("pool-delete-role-channel-privilege", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), false);

    public static final ThreadPoolExecutor PERSON_EXTRACT_FINGERPRINT_FACE_DEAL_POOL = createThreadPool("ppool-erson-extract-fingerprint-face-deal", 10, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(10000), true);

    public static final ThreadPoolExecutor EXTRACT_ATTENDANCE_THREAD_POOL = createThreadPool("pool-extract-attendance", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(10000), true);

    public static final ThreadPoolExecutor GPS_MESSAGE_UPDATE_POOL = createThreadPool("pool-gps-message-update", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), true);

    public static final ThreadPoolExecutor GPS_HISTORY_MESSAGE_UPDATE_POOL = createThreadPool("pool-gps-retrieval-message-update", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), true);

    public static final ThreadPoolExecutor OMC_NETWORK_UPDATE_DATA_POOL = createThreadPool("pool-omc-network-update-data", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), true);

    public static final ThreadPoolExecutor SERVICE_LOG_POOL = createThreadPool("pool-service-log", 10, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(10000), true);

    /**
     * Fifteen threads with an array-backed queue of 30000, whose full capacity is allocated up
     * front. The 30016th outstanding task throws.
     */
    public static final ThreadPoolExecutor PICTURE_DOWNLOAD_POOL = createThreadPool("pool-picture-download", 15, 15, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<>(30000), true);

    public static final ThreadPoolExecutor EXPORT_FILE_POOL = createThreadPool("pool-export-file", 5, 5, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1000), true);

    public static final ThreadPoolExecutor FIND_DEV_FILE_POOL = createThreadPool("pool-find-dev-file", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), true);

    public static final ThreadPoolExecutor FILE_STORAGE_STATE_UPDATE_POOL = createThreadPool("pool-file-storage-state", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), true);

    public static final ThreadPoolExecutor MPT_FILE_QUEUE_MONITOR_POOL = createThreadPool("pool-mpt-file-queue", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), true);

    public static final ThreadPoolExecutor EEC_FILE_QUEUE_MONITOR_POOL = createThreadPool("pool-eec-file-queue", 2, 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), true);

    public static final ThreadPoolExecutor OMC_ONLINE_UPDATE_SOFT_VERSION = createThreadPool("pool-omc-online-update-soft-version", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), true);

    public static final ThreadPoolExecutor DEVICE_UPGRADE_TASK_QUEUE_MONITOR_POOL = createThreadPool("pool-device-upgrade-task-queue-monitor", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), true);

    public static final ThreadPoolExecutor DEVICE_UPGRADE_TASK_QUEUE_PROCESS_POOL = createThreadPool("pool-device-upgrade-task-queue-process", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), true);

    public static final ThreadPoolExecutor DELETE_DEVICE_UPGRADE_PLAN_POOL = createThreadPool("pool-delete-device-upgrade-plan", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), true);
    public static final ThreadPoolExecutor CLEAN_DEVICE_UPGRADE_PACKAGE_POOL = createThreadPool("pool-clean-device-upgrade-package", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), true);

    public static final ThreadPoolExecutor DEVICE_IP_PORT_SEARCH_POOL = createThreadPool("pool-device-ip-port-search", 1, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(10000), true);

    public static final ThreadPoolExecutor MPT_DEVICE_POOL = createThreadPool("pool-mpt-device", 1, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(1000), true);

    public static final ThreadPoolExecutor SYSTEM_FIREWALL_POOL = createThreadPool("pool-system-firewall", 1, 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(1), true);

    public static final ThreadPoolExecutor ALARM_PRE_RECORD_POOL = createThreadPool("pool-alarm-pre-record", 1, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(4), true);

    public static final ThreadPoolExecutor GROUP_TALK_STATUS_POOL = createThreadPool("pool-group-talk-status-handle", 5, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), false);

    public static final ThreadPoolExecutor DEVICE_STREAM_SEARCH_INIT_POOL = createThreadPool("pool-device-stream-search-init", 1, 2, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1), true);

    public static final ThreadPoolExecutor DEVICE_STREAM_SEARCH_POOL = createThreadPool("pool-device-stream-search", 2, 5, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(20000), true);

    public static final ThreadPoolExecutor RANDOM_KEY_CREATE_POOL = createThreadPool("pool-random-key-create", 1, 1, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1));

    public static final ThreadPoolExecutor DEVICE_DISK_STATUS_POOL = createThreadPool("pool-device-disk-status", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), true);

    public static final ThreadPoolExecutor DEVICE_REQUEST_SLEEP_POOL = createThreadPool("pool-device-request-sleep-handle", 10, 10, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1000), true);

    /**
     * The queue has no bound, so only the two core threads run tasks and the rest wait in the
     * queue.
     */
    public static final ThreadPoolExecutor DEVICE_CHANNEL_VIDEO_POOL = createThreadPool("pool-video-record-status", 2, 8, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), true);

    public static final ThreadPoolExecutor BSID_STATUS_POOL = createThreadPool("pool-bsid-status-handle", 1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(10), true);

    public static final ThreadPoolExecutor DEVICE_AREA_INFO_POOL = createThreadPool("pool-device-area-info", 2, 5, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(20000), true);

    /**
     * Log-only handler. One worker and 3000 queued alarms; beyond that, each new task is dropped
     * with an error in the alarm log and the submitter gets no exception.
     */
    public static final ThreadPoolExecutor COMBINATION_ALARM_POOL = createThreadPool("pool-combination-alarm-handler", 1, 1, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<>(3000),
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    EnhancedLogger.getAlarmLogger().error("combination alarm queue is full");
                }
            }, false);

    public static final ThreadPoolExecutor COMBINATION_ALARM_HANDLE_THREAD = createThreadPool("pool-combination-alarm-handle", 1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10), true);

    public static final ThreadPoolExecutor BSID_FILE_POLL_POOL = createThreadPool("pool-bsid-poll", 1, 1, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1), true);

    public static final ThreadPoolExecutor RADAR_DATA_MQ_POOL = createThreadPool("pool-radar-data-mq-handle", 10, 20, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(150), true);

    public static final ThreadPoolExecutor ADS_REGISTER_POOL = createThreadPool("pool-ads-register", 1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(10), true);

    /**
     * One thread that is kept alive, with an unbounded queue. Heatmap tasks run one at a time in
     * the order they were submitted.
     */
    public static final ThreadPoolExecutor HEATMAP_POOL = createThreadPool("pool-heatmap_", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), false);

    public static final ThreadPoolExecutor DEVICE_AUDIO_FILE_POOL = createThreadPool("pool-device-audio-file-handle", 2, 5, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1000), true);

    public static final ThreadPoolExecutor STORAGE_POOL = createThreadPool("pool-storage", 1, 2, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(4), true);

    public static final ThreadPoolExecutor CUSTOM_ALARM_HANDLE_POOL = createThreadPool("pool-custom-alarm-handle", 1, 5, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(50000));

    public static final ThreadPoolExecutor ADS_ALARM_POOL = createThreadPool("pool-ads-alarm-handle", 4, 4, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(50), true);

    public static final ThreadPoolExecutor OMC_CORRECT_FAULT_POOL = createThreadPool("pool-omc-correct-fault", 1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(10), true);

    public static final ThreadPoolExecutor FACE_AUTHORIZE_POOL = createThreadPool("pool-face-authorize", 5, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(100), true);

    public static final ThreadPoolExecutor DEL_OTHER_PROJECT_RESOURCE_POOL = createThreadPool("pool-del-other-project-resource", 3, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(100), true);

    public static final ThreadPoolExecutor DOMAIN_USER_SYNC_POOL = createThreadPool("pool-domain-user-sync", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(10240), true);

    public static final ThreadPoolExecutor TLS_CERT_SYNC_POOL = createThreadPool("pool-tls-cert-sync", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(10), true);

    public static final ThreadPoolExecutor CONFIG_TLS_CERT_UPDATE_POOL = createThreadPool("pool-config-tls-cert-update", 1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(10), true);

    public static final ThreadPoolExecutor CONFIG_FEATURE_ANALYSE_SYNC_POOL = createThreadPool("pool-config-feature-analyse-sync", 1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1), true);

    /**
     * One running task and two queued. A fourth outstanding update is dropped without notice by
     * DiscardPolicy.
     */
    public static final ThreadPoolExecutor CONFIG_FEATURE_ANALYSE_UPDATE_POOL = createThreadPool("pool-config-feature-analyse-update", 1, 1, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(2), new ThreadPoolExecutor.DiscardPolicy(), true);

    public static final ThreadPoolExecutor VISIBLE_AREA_REPORT_POOL = createThreadPool("pool-visible-area-report", 1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1), true);

    public static final ThreadPoolExecutor FEATURE_MONITOR_POOL = createThreadPool("pool-feature-monitor", 1, 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), false);

    public static final ThreadPoolExecutor FEATURE_SEARCH_POOL = createThreadPool("pool-feature-search", 1, 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), false);

    public static final ThreadPoolExecutor SERVICE_KEYSTORE_NOTIFY_POOL = createThreadPool("pool-config-tls-cert-notify", 1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(10), true);

    public static final ThreadPoolExecutor CU_FUN_MESSAGE_POOL = createThreadPool("pool-cu-fun-message", 1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1000), true);

    public static final ThreadPoolExecutor SERVICE_HANDLER_LOG_POOL = createThreadPool("pool-service-handler-log", 1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(200), true);

    /**
     * One thread with 100 queued. DiscardPolicy drops further tasks silently, as in the three
     * pools below.
     */
    public static final ThreadPoolExecutor DA_BSID_REGISTER_QUEUE_MONITOR_POOL = createThreadPool("pool-da-bsid-register-queue", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(100), new ThreadPoolExecutor.DiscardPolicy(), true);

    public static final ThreadPoolExecutor ACDG_DOOR_STATUS_POOL = createThreadPool("pool-acdg-door-status-queue", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(100), new ThreadPoolExecutor.DiscardPolicy(), true);

    public static final ThreadPoolExecutor DA_POC_REGISTER_QUEUE_MONITOR_POOL = createThreadPool("pool-da-poc-register-queue", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(100), new ThreadPoolExecutor.DiscardPolicy(), true);

    public static final ThreadPoolExecutor CLEAR_EXPIRED_SERVICE_OFFLINE = createThreadPool("expired-service-offline-queue", 1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(100), new ThreadPoolExecutor.DiscardPolicy(), true);

    /**
     * Ten threads with 20000 queued. Idle threads exit after 60 seconds, and the 20011th
     * outstanding task throws.
     */
    public static final ThreadPoolExecutor DEVICE_CHANNEL_STATUS_POOL = createThreadPool("device-channel-status-pool", 10, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(20000), true);

}
