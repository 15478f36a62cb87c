package com.lanlavo.admin.biz.device.task;

import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Searches the streams of an ONVIF device that came online.
 */
public final class DeviceStreamSearchTask {

    /** the follow-up work waiting to be done, oldest first */
    public static final Queue<String> PENDING = new ConcurrentLinkedQueue<>();

    private static EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private DeviceStreamSearchTask() {
    }

    public static void addTask(DeviceInfo deviceInfo, boolean force) {
        logger.info("stream search task added: deviceCode=" + deviceInfo.getCode() + ", force=" + force);
        PENDING.add(deviceInfo.getCode());
    }
}
