package com.lanlavo.admin.message.listener;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Takes the alarm messages handed over in-process.
 */
@Component
public class AlarmMessageListener {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    @EventListener
    public void onMessage(GeneralProducerMessage message) {
        if ("notifyAlarm".equals(message.getMethod())) {
            logger.info("AlarmMessageListener took " + message.getMethod() + " " + message.getId());
        }
    }
}
