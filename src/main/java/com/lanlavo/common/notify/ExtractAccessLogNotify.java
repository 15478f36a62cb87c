/*
 * Sends a device's access-record extraction result to the clients as a message, through one shared
 * instance that holds no state.
 */
package com.lanlavo.common.notify;

import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.obms.log.domain.ExtractAccessMsg;

/**
 * Tells the clients that a device's access-record extraction ended (method notifyExtractAccessLog).
 */
public final class ExtractAccessLogNotify {

    /**
     * The method name receivers use to recognise this message.
     */
    public static final String NOTIFY_EXTRACT_ACCESS_LOG = "notifyExtractAccessLog";

    private static final ExtractAccessLogNotify INSTANCE = new ExtractAccessLogNotify();

    private ExtractAccessLogNotify() {
    }

    public static ExtractAccessLogNotify getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike a map-built notice, this passes the extraction message object itself as the info. The
     * producer bean is fetched from the Spring context on each call, so the context must already
     * be running.
     */
    public void notifyExtract(ExtractAccessMsg extractAccessMsg) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(NOTIFY_EXTRACT_ACCESS_LOG);
        message.setInfo(extractAccessMsg);
        SpringContextUtils.getBean(CommonMessageProducer.class).sendMsg(MessageUtil.generateMsg(message));
    }
}
