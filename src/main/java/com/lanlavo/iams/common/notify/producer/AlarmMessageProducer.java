package com.lanlavo.iams.common.notify.producer;

import com.lanlavo.iams.common.log.EnhancedLogger;

import org.springframework.stereotype.Component;

/**
 * Sends the alarms the intelligent analysis part raises to the platform's alarm handling: in this program they
 * are handed over in-process and logged (no broker).
 */
@Component("iamsAlarmMessageProducer")
public class AlarmMessageProducer {

    private final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    public void sendMsg(String message) {
        logger.info("alarm message: " + message);
    }
}
