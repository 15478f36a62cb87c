package com.lanlavo.admin.message.producer;

import com.lanlavo.admin.common.log.EnhancedLogger;

import javax.annotation.Resource;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.PayloadApplicationEvent;
import org.springframework.stereotype.Component;

/**
 * Publishes alarm messages to the clients. The messages stay in this program: AlarmMessageListener takes them.
 */
@Component
public class AlarmMessageProducer {

    private final EnhancedLogger logger = EnhancedLogger.getAlarmLogger();

    @Resource
    private ApplicationEventPublisher applicationEventPublisher;

    public void sendMsg(String message) {
        logger.info("alarm message: {}", message);
        // handed over in-process: the message as an event whose source is this producer
        applicationEventPublisher.publishEvent(new PayloadApplicationEvent<>(this, message));
    }
}
