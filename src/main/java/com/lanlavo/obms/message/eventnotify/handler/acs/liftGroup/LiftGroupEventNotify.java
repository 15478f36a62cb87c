/*
 * Sends a changed lift group to clients as a "notifyModifyLiftGroup" message. notifyModify
 * delegates to the private builder, which adds a generated id and passes the serialised message to
 * the common producer.
 */
package com.lanlavo.obms.message.eventnotify.handler.acs.liftGroup;

import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.bo.LiftGroupBo;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Tells the clients that a lift group changed.
 */
@Component
public class LiftGroupEventNotify {

    @Resource
    private CommonMessageProducer commonMessageProducer;

    public void notifyModify(LiftGroupBo liftGroupBo) {
        notify("notifyModifyLiftGroup", liftGroupBo);
    }

    /**
     * The lift group object is set as info unchanged, so whatever fields it has reach the clients.
     */
    private void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        commonMessageProducer.sendMsg(MessageUtil.generateMsg(message));
    }
}
