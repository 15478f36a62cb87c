package com.lanlavo.admin.biz.device.task;

import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Searches the streams of an ONVIF device that came online.
 */
public final class DeviceStreamSearchTask {

    /** the devices whose follow-up work is waiting to be done */
    public static final Set<String> PENDING = ConcurrentHashMap.newKeySet();

    private static EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private DeviceStreamSearchTask() {
    }

    public static void addTask(DeviceInfo deviceInfo, boolean force) {
        logger.info("stream search task added: deviceCode=" + deviceInfo.getCode() + ", force=" + force);
        PENDING.add(deviceInfo.getCode());
    }
}
