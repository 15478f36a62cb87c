package com.lanlavo.admin.biz.map.task;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Pushes the point data of the regions of a radar device to it when it comes online.
 */
public final class RadarPointDataTask {

    private static final RadarPointDataTask INSTANCE = new RadarPointDataTask();

    /** the follow-up work waiting to be done, oldest first */
    public final Queue<String> pending = new ConcurrentLinkedQueue<>();

    private EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private RadarPointDataTask() {
    }

    public static RadarPointDataTask getInstance() {
        return INSTANCE;
    }

    public void addUpdateRegionTask(String deviceCode) {
        logger.info("radar region update task added: deviceCode=" + deviceCode);
        pending.add(deviceCode);
    }
}
