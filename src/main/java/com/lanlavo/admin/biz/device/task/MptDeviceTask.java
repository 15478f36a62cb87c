package com.lanlavo.admin.biz.device.task;

import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Updates the information of a portable (MPT) device when its status changes.
 */
public final class MptDeviceTask {

    /** the follow-up work waiting to be done, oldest first */
    public static final Queue<String> PENDING = new ConcurrentLinkedQueue<>();

    private static EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private MptDeviceTask() {
    }

    public static void addTask(DeviceInfo deviceInfo, int onlineStatus, boolean oldOnline) {
        logger.info("mpt device task added: deviceCode=" + deviceInfo.getCode() + ", status=" + onlineStatus
                + ", wasOnline=" + oldOnline);
        PENDING.add(deviceInfo.getCode());
    }
}
