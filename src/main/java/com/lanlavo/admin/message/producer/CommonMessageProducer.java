package com.lanlavo.admin.message.producer;

import com.lanlavo.admin.common.log.EnhancedLogger;

import org.springframework.stereotype.Component;

/**
 * Publishes the platform's event messages to its clients. The messages stay in this program; no part of it
 * consumes them yet, so they are logged.
 */
@Component
public class CommonMessageProducer {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    public void sendMsg(String message) {
        logger.debug("common message: {}", message);
    }
}
