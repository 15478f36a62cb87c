/*
 * Wraps a user id in a one-entry map under userId and gives it a new id and the method
 * admin.user.authInvalid. It then sends the JSON through the CommonMessageProducer bean, which it
 * fetches from Spring at send time.
 */
package com.lanlavo.admin.message.eventnotify.handler;

import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.Collections;

/**
 * Tells the web (H5) clients that a user's authorisation is no longer valid.
 */
public class AuthMessageHandler {

    public void notifyUserAuthInvalid(String userId) {
        notify("admin.user.authInvalid", Collections.singletonMap("userId", userId));
    }

    /**
     * Shared builder for any method; MessageUtil.generateMsg serialises the info as it is.
     */
    private void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        SpringContextUtils.getBean(CommonMessageProducer.class).sendMsg(MessageUtil.generateMsg(message));
    }
}
