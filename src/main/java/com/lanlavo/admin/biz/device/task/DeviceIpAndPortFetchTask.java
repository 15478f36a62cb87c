package com.lanlavo.admin.biz.device.task;


import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Fetches the IP address and port of an auto-registered (ARS) device that came online.
 */
public final class DeviceIpAndPortFetchTask {

    /** the follow-up work waiting to be done, oldest first */
    public static final Queue<String> PENDING = new ConcurrentLinkedQueue<>();

    private static EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private DeviceIpAndPortFetchTask() {
    }

    public static void addTask(String deviceCode) {
        logger.info("ip and port fetch task added: deviceCode=" + deviceCode);
        PENDING.add(deviceCode);
    }
}
