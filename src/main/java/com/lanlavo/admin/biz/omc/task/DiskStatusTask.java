package com.lanlavo.admin.biz.omc.task;

import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Synchronises the disk states of a recorder (DVR, NVR, IVSS) that came online.
 */
public final class DiskStatusTask {

    private static final DiskStatusTask INSTANCE = new DiskStatusTask();

    /** the follow-up work waiting to be done, oldest first */
    public final Queue<String> pending = new ConcurrentLinkedQueue<>();

    private EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private DiskStatusTask() {
    }

    public static DiskStatusTask getInstance() {
        return INSTANCE;
    }

    public void syncDiskStatusInfo(DeviceInfo deviceInfo) {
        logger.info("disk status sync added: deviceCode=" + deviceInfo.getCode());
        pending.add(deviceInfo.getCode());
    }
}
