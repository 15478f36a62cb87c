/*
 * The three public calls map add, modify and delete onto distinct method names and share one
 * private builder, which stamps a new id and sends through the common producer. Add and modify
 * carry the full view object, while delete sends only the list of ids, so clients must match
 * removals by id.
 */
package com.lanlavo.obms.message.eventnotify.handler.accesscontrol;

import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.obms.accesscontrol.vo.SuperPasswordVO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Tells the clients that a super password was added, modified or deleted.
 */
@Component
public class SuperPasswordEventNotify {

    @Resource
    private CommonMessageProducer commonMessageProducer;

    public void notifyAdd(SuperPasswordVO superPasswordVO) {
        notify("notifyAddSuperPassword", superPasswordVO);
    }

    public void notifyModify(SuperPasswordVO superPasswordVO) {
        notify("notifyModifySuperPassword", superPasswordVO);
    }

    /**
     * An empty list still produces a message.
     */
    public void notifyDeleteIds(List<Long> ids) {
        notify("notifyDeleteSuperPassword", ids);
    }

    private void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        commonMessageProducer.sendMsg(MessageUtil.generateMsg(message));
    }
}
