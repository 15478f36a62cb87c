package com.lanlavo.admin.message.producer;

import com.lanlavo.admin.common.log.EnhancedLogger;

import org.springframework.stereotype.Component;

/**
 * Publishes alarm messages to the clients. The messages stay in this program; no part of it consumes them yet,
 * so they are logged.
 */
@Component
public class AlarmMessageProducer {

    private final EnhancedLogger logger = EnhancedLogger.getAlarmLogger();

    public void sendMsg(String message) {
        logger.info("alarm message: {}", message);
    }
}
