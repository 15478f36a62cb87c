package com.lanlavo.admin.message.producer;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.AlarmMessageNotify;

import javax.annotation.Resource;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.PayloadApplicationEvent;
import org.springframework.stereotype.Component;

/**
 * Sends alarm messages to the topics of the users (mq.alarm.msg.topic.<userId>). The messages stay in this
 * program: each is handed over as an event whose source is this sender.
 */
@Component("linkVideoProcessor")
public class LinkVideoMessageSender {

    private final EnhancedLogger logger = EnhancedLogger.getAlarmLogger();

    @Resource
    private ApplicationEventPublisher applicationEventPublisher;

    public void sendMsg(String topic, AlarmMessageNotify message) {
        logger.info("alarm message to " + topic + ": " + message.getMethod());
        applicationEventPublisher.publishEvent(new PayloadApplicationEvent<>(this, message));
    }
}
