/*
 * Listens for every GeneralProducerMessage published in the context and only logs the id of those
 * whose method is notifyCombinationAlarm; all others are ignored.
 */
package com.lanlavo.admin.message.listener;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Takes the combination alarm messages handed over in-process (centre only).
 */
@Component
public class CombinationAlarmMessageListener {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    @EventListener
    public void onMessage(GeneralProducerMessage message) {
        // The constant comes first, so a null method compares false instead of throwing.
        if ("notifyCombinationAlarm".equals(message.getMethod())) {
            logger.info("CombinationAlarmMessageListener took " + message.getMethod() + " " + message.getId());
        }
    }
}
