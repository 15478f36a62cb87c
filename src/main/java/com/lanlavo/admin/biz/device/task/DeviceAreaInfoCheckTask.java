package com.lanlavo.admin.biz.device.task;

import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Checks the privacy-area (region) settings of a device of the second-generation protocol that came online.
 */
public final class DeviceAreaInfoCheckTask {

    /** the devices whose follow-up work is waiting to be done */
    public static final Set<String> PENDING = ConcurrentHashMap.newKeySet();

    private static EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private DeviceAreaInfoCheckTask() {
    }

    public static boolean addTask(DeviceInfo deviceInfo) {
        logger.info("area info check task added: deviceCode=" + deviceInfo.getCode());
        PENDING.add(deviceInfo.getCode());
        // the device is shielded only once its check has found it so; a new check has found nothing yet
        return false;
    }
}
