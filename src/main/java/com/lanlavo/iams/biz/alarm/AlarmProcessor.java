package com.lanlavo.iams.biz.alarm;

import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.iams.common.log.EnhancedLogger;
import com.lanlavo.iams.common.notify.bean.EventNotifyBean;

import com.alibaba.fastjson.JSON;

import java.util.UUID;

/**
 * Pushes the intelligent analysis events to the clients: in this program they are handed over in-process and
 * logged (no broker).
 */
public class AlarmProcessor {

    private static final AlarmProcessor INSTANCE = new AlarmProcessor();

    private final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private AlarmProcessor() {
    }

    public static AlarmProcessor getInstance() {
        return INSTANCE;
    }

    public void pushMsg(EventNotifyBean<?> event) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(UUID.randomUUID().toString());
        message.setMethod(event.getMethod());
        message.setInfo(event.getInfo());
        logger.info("event to clients: " + JSON.toJSONString(message));
    }
}
