/*
 * One shared instance turns a user's group-talk registration into a message with the method
 * admin.gtalk.register. Its info holds userId, userName and the register flag, and it is sent as
 * JSON through the CommonMessageProducer bean taken from the Spring context.
 */
package com.lanlavo.admin.message.eventnotify.handler;

import com.lanlavo.admin.biz.user.bean.UserBean;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Group-talk notices to the POC service.
 */
public final class GroupTalkEventNotify {

    private static final GroupTalkEventNotify INSTANCE = new GroupTalkEventNotify();

    private GroupTalkEventNotify() {
    }

    public static GroupTalkEventNotify getInstance() {
        return INSTANCE;
    }

    /** The user joins ("1") or leaves ("0") group talk as an administrator. */
    public void notifyRegisterToPoc(UserBean userBean, String flag) {
        // The flag is passed through unchecked, so a value other than "1" or "0" is sent as given.
        // A null userBean throws before anything is sent.
        Map<String, Object> info = new HashMap<>();
        info.put("userId", userBean.getId());
        info.put("userName", userBean.getUserName());
        info.put("register", flag);
        notify("admin.gtalk.register", info);
    }

    private void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        SpringContextUtils.getBean(CommonMessageProducer.class).sendMsg(MessageUtil.generateMsg(message));
    }
}
