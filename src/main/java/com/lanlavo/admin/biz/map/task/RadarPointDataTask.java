package com.lanlavo.admin.biz.map.task;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pushes the point data of the regions of a radar device to it when it comes online.
 */
public final class RadarPointDataTask {

    private static final RadarPointDataTask INSTANCE = new RadarPointDataTask();

    /** the devices whose follow-up work is waiting to be done */
    public final Set<String> pending = ConcurrentHashMap.newKeySet();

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
