/*
 * Builds user-change messages and hands them to the CommonMessageProducer bean. Each single-user
 * method sets its method string and reduces the user to a map of userId and userName through info.
 * notifyDelete sends one such map per deleted user, all in one message. notifyResourceRoleChange
 * sends the user id with the changed role ids. Every path ends in notify, which adds a fresh id
 * and serializes the message.
 */
package com.lanlavo.admin.message.eventnotify.handler;

import com.lanlavo.admin.biz.user.bean.UserBean;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Tells the clients and services about user changes (the user's id and login name; the ids of roles that changed).
 */
public final class UserEventNotify {

    private static final UserEventNotify INSTANCE = new UserEventNotify();

    private UserEventNotify() {
    }

    public static UserEventNotify getInstance() {
        return INSTANCE;
    }

    /**
     * Only the id and login name go into the message; other UserBean fields are not sent. A null
     * userBean throws NullPointerException.
     */
    private static Map<String, Object> info(UserBean userBean) {
        Map<String, Object> info = new HashMap<>();
        info.put("userId", userBean.getId());
        info.put("userName", userBean.getUserName());
        return info;
    }

    public void notifyAdd(UserBean userBean) {
        notify("admin.user.add", info(userBean));
    }

    public void notifyModify(UserBean userBean) {
        notify("admin.user.modify", info(userBean));
    }

    public void notifyPass(UserBean userBean) {
        notify("admin.user.password", info(userBean));
    }

    public void notifyUserReuseStatus(UserBean userBean) {
        notify("admin.user.reuse", info(userBean));
    }

    public void notifyRole(UserBean userBean) {
        notify("admin.user.role", info(userBean));
    }

    public void notifyLock(UserBean userBean) {
        notify("admin.user.lock", info(userBean));
    }

    /**
     * An empty list still sends one message, and its info is an empty list.
     */
    public void notifyDelete(List<UserBean> userBeans) {
        notify("admin.user.delete", userBeans.stream().map(UserEventNotify::info).collect(Collectors.toList()));
    }

    public void notifyResourceRoleChange(List<Long> roleIds, Long userId) {
        Map<String, Object> info = new HashMap<>();
        info.put("userId", userId);
        info.put("roleIds", roleIds);
        notify("admin.user.resourceRole", info);
    }

    /**
     * This method is public, unlike the private notify of TimeTemplateNotify, so callers can send
     * any method string with any info through the same path.
     */
    public void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        SpringContextUtils.getBean(CommonMessageProducer.class).sendMsg(MessageUtil.generateMsg(message));
    }
}
