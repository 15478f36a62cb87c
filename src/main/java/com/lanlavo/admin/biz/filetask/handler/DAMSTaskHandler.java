package com.lanlavo.admin.biz.filetask.handler;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts and stops the file patch tasks of a vehicle device as its Wi-Fi goes on and off.
 */
public final class DAMSTaskHandler {

    /** the devices whose follow-up work is waiting to be done */
    public static final Set<String> PENDING = ConcurrentHashMap.newKeySet();

    private static EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private DAMSTaskHandler() {
    }

    public static void startFindFilePatchTask(String deviceCode) {
        logger.info("file patch task started: deviceCode=" + deviceCode);
        PENDING.add(deviceCode);
    }

    public static void stopFilePatchTask(String deviceCode) {
        logger.info("file patch task stopped: deviceCode=" + deviceCode);
        PENDING.remove(deviceCode);
    }
}
