/*
 * Wraps a changed first-card setting in a GeneralProducerMessage with a fresh id and the method
 * "notifyModifyFirstCard", then hands it to the shared producer. The info object is passed
 * unchanged, so its serialised form is what clients receive.
 */
package com.lanlavo.obms.message.eventnotify.handler.accesscontrol;

import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.obms.accesscontrol.domain.FirstCard;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Tells the clients that a first-card setting changed.
 */
@Component
public class FirstCardEventNotify {

    @Resource
    private CommonMessageProducer commonMessageProducer;

    public void notifyModify(FirstCard firstCard) {
        notify("notifyModifyFirstCard", firstCard);
    }

    /**
     * Each call generates its own id, so two notifications of the same setting are distinct
     * messages.
     */
    private void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        commonMessageProducer.sendMsg(MessageUtil.generateMsg(message));
    }
}
