package com.lanlavo.admin.biz.map.task;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Tells DMS which transparent-channel alarms to pass on for an encoder that came online.
 */
public final class TransparenceAlarmTask {

    private static final TransparenceAlarmTask INSTANCE = new TransparenceAlarmTask();

    /** the follow-up work waiting to be done, oldest first */
    public final Queue<String> pending = new ConcurrentLinkedQueue<>();

    private EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private TransparenceAlarmTask() {
    }

    public static TransparenceAlarmTask getInstance() {
        return INSTANCE;
    }

    public void notifyDMS(String deviceCode) {
        logger.info("transparence alarm notice to DMS added: deviceCode=" + deviceCode);
        pending.add(deviceCode);
    }
}
