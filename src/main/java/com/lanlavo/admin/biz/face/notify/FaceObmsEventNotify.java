/*
 * Sends a notifyObmsFacePersonModify message with the given payload through the common message
 * producer, one per notifyModify call.
 */
package com.lanlavo.admin.biz.face.notify;

import com.lanlavo.admin.biz.face.bean.NotifyObmsBean;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Tells the clients (obms) that persons of face libraries changed.
 */
public class FaceObmsEventNotify {

    public void notifyModify(NotifyObmsBean info) {
        notify("notifyObmsFacePersonModify", info);
    }

    /**
     * Builds the message with a generated id, the method name as its method field and the payload
     * as info. It looks up the producer from the Spring context on every send.
     */
    private void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        SpringContextUtils.getBean(CommonMessageProducer.class).sendMsg(MessageUtil.generateMsg(message));
    }
}
