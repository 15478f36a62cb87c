/*
 * Sends face person add, modify and delete events to the clients. Each public call hands its own
 * method name to one shared notify, which sends a single message through the common message
 * producer.
 */
package com.lanlavo.admin.biz.face.notify;

import com.lanlavo.admin.biz.face.bean.NotifyFacePersonInfoBean;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Tells the clients about added, changed and deleted persons of face libraries.
 */
public class FacePersonEventNotify {

    public void notifyAdd(NotifyFacePersonInfoBean info) {
        notify("notifyFacePersonAdd", info);
    }

    public void notifyModify(NotifyFacePersonInfoBean info) {
        notify("notifyFacePersonModify", info);
    }

    public void notifyDelete(NotifyFacePersonInfoBean info) {
        notify("notifyFacePersonDelete", info);
    }

    /**
     * Gives every message a new id, and fetches the producer from the Spring context per call
     * rather than holding it.
     */
    private void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        SpringContextUtils.getBean(CommonMessageProducer.class).sendMsg(MessageUtil.generateMsg(message));
    }
}
