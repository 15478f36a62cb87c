/*
 * Each notify method picks a method name and an info value, which is either the given token or a
 * value from HotDataConsts. It passes them to send, which wraps them in a GeneralProducerMessage
 * with a fresh id and publishes it as an application event.
 */
package com.lanlavo.admin.message.producer;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.commons.constants.HotDataConsts;

import javax.annotation.Resource;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

/**
 * Messages of the main system to its subsystems: the A/T token, the start, the centre's address; handed over
 * in-process (SubSystemMessageHandler takes them).
 */
@Component
public class MainSystemMessageProducer {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    @Resource
    private ApplicationEventPublisher applicationEventPublisher;

    public void notifyAtToken(String token) {
        send("notifyAtToken", token);
    }

    public void notifySystemStartup() {
        send("notifySystemStartup", HotDataConsts.CURRENT_VIDEO_CODE);
    }

    public void notifyConfigCenterIp() {
        send("notifyConfigCenterIp", HotDataConsts.WEB_CENTER_IP);
    }

    private void send(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        // Only the method name is logged, not the info, so the token never reaches the log.
        logger.debug("main system message: {}", method);
        // The message object itself is published, so listeners typed on GeneralProducerMessage
        // receive it.
        applicationEventPublisher.publishEvent(message);
    }
}
