package com.lanlavo.admin.message.producer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.ipms.v1s0.message.consumer.handler.MessageHandler;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Sends messages of the main (admin) part to IPMS in-process: the message's info goes to the IPMS MessageHandler
 * bean of its method (HANDLERS); a method without a handler in the program is logged.
 */
@Component
public class MainToIpmsMessageProducer {

    /** method of the message -> name of the IPMS handler bean */
    private static final Map<String, String> HANDLERS = Map.of("vehicleCaptureEvent", "vehicleEventMsgHandler");

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    public void sendMsg(String message) {
        JSONObject object = JSON.parseObject(message);
        String method = object.getString("method");
        Map<String, MessageHandler> handlers = SpringContextUtils.getContext().getBeansOfType(MessageHandler.class);
        MessageHandler handler = handlers.get(HANDLERS.get(method));
        if (null == handler) {
            logger.warn("no IPMS handler for message {}: {}", method, message);
            return;
        }
        handler.handle(object.getString("info"));
    }
}
