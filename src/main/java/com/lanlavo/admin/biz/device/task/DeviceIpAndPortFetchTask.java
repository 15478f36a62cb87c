package com.lanlavo.admin.biz.device.task;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches the IP address and port of an auto-registered (ARS) device that came online.
 */
public final class DeviceIpAndPortFetchTask {

    /** the devices whose follow-up work is waiting to be done */
    public static final Set<String> PENDING = ConcurrentHashMap.newKeySet();

    private static EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private DeviceIpAndPortFetchTask() {
    }

    public static void addTask(String deviceCode) {
        logger.info("ip and port fetch task added: deviceCode=" + deviceCode);
        PENDING.add(deviceCode);
    }
}
