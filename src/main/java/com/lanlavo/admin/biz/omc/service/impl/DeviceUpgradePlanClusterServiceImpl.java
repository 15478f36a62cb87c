/*
 * Spring event listener that logs GeneralProducerMessage events whose method is
 * notifyDeviceUpgradePlan and ignores the rest.
 */
package com.lanlavo.admin.biz.omc.service.impl;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Takes the cluster messages about device upgrade plans, handed over in-process.
 */
@Component
public class DeviceUpgradePlanClusterServiceImpl {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    @EventListener
    public void onMessage(GeneralProducerMessage message) {
        // Calling equals on the literal keeps a null method from throwing; it simply does not
        // match.
        if ("notifyDeviceUpgradePlan".equals(message.getMethod())) {
            logger.info("DeviceUpgradePlanClusterServiceImpl took " + message.getMethod() + " " + message.getId());
        }
    }
}
