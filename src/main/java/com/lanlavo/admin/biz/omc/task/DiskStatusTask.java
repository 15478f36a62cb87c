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

    /** Asks the DMS of each waiting recorder for its disk states (getDiskInfo); a device asked leaves the waiting set. */
    public void syncDiskStatusByTwoHours() {
        for (String deviceCode : pending) {
            com.lanlavo.admin.commucation.server.base.HttpService dms = com.lanlavo.admin.commucation.server.base.ServiceContainer
                    .getInstance().getServiceByDeviceCode(com.lanlavo.admin.commucation.constants.ServiceType.DMS.getType(), deviceCode);
            if (null != dms) {
                dms.sendRequest("getDiskInfo", "{\"deviceCode\":\"" + deviceCode + "\"}", false);
                pending.remove(deviceCode);
                logger.info("disk status asked: deviceCode=" + deviceCode);
            }
        }
    }
}
