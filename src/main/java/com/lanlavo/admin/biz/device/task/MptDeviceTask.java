package com.lanlavo.admin.biz.device.task;

import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Updates the information of a portable (MPT) device when its status changes.
 */
public final class MptDeviceTask {

    /** the devices whose follow-up work is waiting to be done */
    public static final Set<String> PENDING = ConcurrentHashMap.newKeySet();

    private static EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private MptDeviceTask() {
    }

    public static void addTask(DeviceInfo deviceInfo, int onlineStatus, boolean oldOnline) {
        logger.info("mpt device task added: deviceCode=" + deviceInfo.getCode() + ", status=" + onlineStatus
                + ", wasOnline=" + oldOnline);
        PENDING.add(deviceInfo.getCode());
    }
}
