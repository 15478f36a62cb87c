package com.lanlavo.admin.message.producer;

import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;

import javax.annotation.Resource;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

/**
 * Publishes a message on a topic (e.g. the cluster topic mq.cluster.common.msg.topic); the message stays in this
 * program and goes to its consumers as an application event, no broker between.
 */
@Component
public class BaseMessageProducer {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    @Resource
    private ApplicationEventPublisher applicationEventPublisher;

    public void sendMsg(String topic, MessageMethodEnum method, Object info, boolean isCluster) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method.getType());
        message.setInfo(info);
        logger.debug("message to " + topic + (isCluster ? " (cluster)" : "") + ": {}", MessageUtil.generateMsg(message));
        applicationEventPublisher.publishEvent(message);
    }
}
