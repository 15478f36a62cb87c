package com.lanlavo.admin.message.producer;

import com.lanlavo.admin.common.log.EnhancedLogger;

import org.springframework.stereotype.Component;

/**
 * Publishes wanted-vehicle (car survey) alarm messages. The messages stay in this program and are logged.
 */
@Component
public class CarSurveyAlarmMessageProducer {

    private final EnhancedLogger logger = EnhancedLogger.getAlarmLogger();

    public void sendMsg(String message) {
        logger.info("car survey alarm message: {}", message);
    }
}
