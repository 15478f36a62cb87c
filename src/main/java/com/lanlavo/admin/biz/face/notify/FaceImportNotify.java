/*
 * Sends a notifyFaceImport message to the clients through the common message producer, one message
 * per notifyAdd call.
 */
package com.lanlavo.admin.biz.face.notify;

import com.lanlavo.admin.biz.face.bean.NotifyFaceImportBean;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Tells the clients that a person import of a face library ended.
 */
public class FaceImportNotify {

    public void notifyAdd(NotifyFaceImportBean info) {
        notify("notifyFaceImport", info);
    }

    /**
     * Wraps the payload in a message with a fresh id and the method name. It fetches the producer
     * from the Spring context at send time, so instances made with new need no injection.
     */
    private void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        SpringContextUtils.getBean(CommonMessageProducer.class).sendMsg(MessageUtil.generateMsg(message));
    }
}
