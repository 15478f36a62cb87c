package com.lanlavo.admin.biz.map.task;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells DMS which transparent-channel alarms to pass on for an encoder that came online.
 */
public final class TransparenceAlarmTask {

    private static final TransparenceAlarmTask INSTANCE = new TransparenceAlarmTask();

    /** the devices whose follow-up work is waiting to be done */
    public final Set<String> pending = ConcurrentHashMap.newKeySet();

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
