/*
 * Receives every GeneralProducerMessage event in the process. For the methods notifyAtToken and
 * notifyHttpRulesCluster it only logs the method and id, and it ignores all other methods.
 */
package com.lanlavo.admin.message.consumer;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Takes the configuration messages the cluster producers hand over in-process (A/T token, HTTP rules).
 */
@Component
public class ConfigToAdminMessageHandler {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    @EventListener
    public void onMessage(GeneralProducerMessage message) {
        // The literal comes first in equals, so a null method is simply no match.
        if ("notifyAtToken".equals(message.getMethod()) || "notifyHttpRulesCluster".equals(message.getMethod())) {
            logger.info("ConfigToAdminMessageHandler took " + message.getMethod() + " " + message.getId());
        }
    }
}
