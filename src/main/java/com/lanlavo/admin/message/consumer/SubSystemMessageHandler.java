/*
 * Receives every GeneralProducerMessage event in the process and logs the method and id when the
 * method is notifySystemStartup, notifyConfigCenterIp or notifyDeviceLoginModel. It ignores all
 * other methods and keeps no state.
 */
package com.lanlavo.admin.message.consumer;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Takes the messages between the main system and its subsystems, handed over in-process.
 */
@Component
public class SubSystemMessageHandler {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    @EventListener
    public void onMessage(GeneralProducerMessage message) {
        // The constants are on the left, so a null method doesn't throw.
        if ("notifySystemStartup".equals(message.getMethod()) || "notifyConfigCenterIp".equals(message.getMethod()) || "notifyDeviceLoginModel".equals(message.getMethod())) {
            logger.info("SubSystemMessageHandler took " + message.getMethod() + " " + message.getId());
        }
    }
}
