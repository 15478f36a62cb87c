package com.lanlavo.admin.biz.omc.task;

import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Synchronises the disk states of a recorder (DVR, NVR, IVSS) that came online.
 */
public final class DiskStatusTask {

    private static final DiskStatusTask INSTANCE = new DiskStatusTask();

    /** the devices whose follow-up work is waiting to be done */
    public final Set<String> pending = ConcurrentHashMap.newKeySet();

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
