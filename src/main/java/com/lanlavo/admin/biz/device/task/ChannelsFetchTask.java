package com.lanlavo.admin.biz.device.task;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Fetches the channels of a device that came online and whose channels were not fetched yet.
 */
public final class ChannelsFetchTask {

    /** the follow-up work waiting to be done, oldest first */
    public static final Queue<String> PENDING = new ConcurrentLinkedQueue<>();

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
