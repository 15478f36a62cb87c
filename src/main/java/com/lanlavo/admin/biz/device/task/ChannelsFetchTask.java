package com.lanlavo.admin.biz.device.task;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches the channels of a device that came online and whose channels were not fetched yet.
 */
public final class ChannelsFetchTask {

    /** the devices whose follow-up work is waiting to be done */
    public static final Set<String> PENDING = ConcurrentHashMap.newKeySet();

    private static EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private ChannelsFetchTask() {
    }

    public static void addFetchTask(DeviceBean device, boolean force) {
        if (null == device) {
            return;
        }
        logger.info("channels fetch task added: deviceCode=" + device.getCode() + ", force=" + force);
        PENDING.add(device.getCode());
    }
}
