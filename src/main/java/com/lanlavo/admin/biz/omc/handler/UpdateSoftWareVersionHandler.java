package com.lanlavo.admin.biz.omc.handler;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Reads the software version of the devices that came online (for the OMC device versions).
 */
@Component
public class UpdateSoftWareVersionHandler {

    /** the devices whose version is still to be read */
    public final Set<String> pending = ConcurrentHashMap.newKeySet();

    private EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    public void put(String deviceCode) {
        logger.info("software version update added: deviceCode=" + deviceCode);
        pending.add(deviceCode);
    }
}
