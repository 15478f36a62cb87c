package com.lanlavo.admin.message.producer;

import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;

import javax.annotation.Resource;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

/**
 * Publishes messages to the CMS nodes of the cluster. The messages stay in this program; no part of it consumes
 * them yet, so they are logged.
 */
@Component
public class ClusterMessageProducer {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    /** hands the messages to the consumers of this program (e.g. AlarmPlanMessageConsumer), no broker between */
    @Resource
    private ApplicationEventPublisher applicationEventPublisher;

    public void sendMsg(MessageMethodEnum method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method.getType());
        message.setInfo(info);
        logger.debug("cluster message: {}", MessageUtil.generateMsg(message));
        applicationEventPublisher.publishEvent(message);
    }
}
