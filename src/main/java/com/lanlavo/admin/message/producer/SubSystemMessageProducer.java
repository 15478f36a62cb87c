package com.lanlavo.admin.message.producer;

import com.lanlavo.admin.common.constants.SubSystemEnum;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

/**
 * Sends messages of the admin part to a sub-system of this program: handed over in-process as a SubSystemMessage
 * event that the sub-system's listeners take.
 */
@Component
public class SubSystemMessageProducer {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    @Autowired
    private ApplicationEventPublisher publisher;

    public void sendMsg(String method, Object info, SubSystemEnum subSystem) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        String text = MessageUtil.generateMsg(message);
        logger.debug("message to {}: {}", subSystem.getName(), text);
        publisher.publishEvent(new SubSystemMessage(subSystem, method, text));
    }
}
