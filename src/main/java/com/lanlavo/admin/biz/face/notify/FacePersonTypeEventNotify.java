/*
 * Sends a notifyFacePersonTypeAdd message carrying the given type info through the common message
 * producer, once per notifyAdd call.
 */
package com.lanlavo.admin.biz.face.notify;

import com.lanlavo.admin.biz.face.bean.NotifyFacePersonTypeInfoBean;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Tells the clients about added face person types.
 */
public class FacePersonTypeEventNotify {

    public void notifyAdd(NotifyFacePersonTypeInfoBean info) {
        notify("notifyFacePersonTypeAdd", info);
    }

    /**
     * The method literal becomes the message's method field. The producer is taken from the Spring
     * context at send time, so this class needs no injection.
     */
    private void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        SpringContextUtils.getBean(CommonMessageProducer.class).sendMsg(MessageUtil.generateMsg(message));
    }
}
