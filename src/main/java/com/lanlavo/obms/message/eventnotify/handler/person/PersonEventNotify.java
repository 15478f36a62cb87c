/*
 * Publishes person-change notifications: each public method takes the message method from the
 * given type's getMethod() and passes a payload to the private notify. notify wraps the payload in
 * a GeneralProducerMessage with a newly generated id and sends it through the injected
 * CommonMessageProducer. The payload is the bare list of person ids, the bare list of role-person
 * entries, or a map that holds both orgCode and rolePersons.
 */
package com.lanlavo.obms.message.eventnotify.handler.person;

import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.obms.message.constants.ObmsMessageTypeEnum;
import com.lanlavo.obms.restapi.api.v1s1.person.bo.RolePersonListBo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Tells the clients that persons changed (by person ids, or by the roles that see them).
 */
@Component
public class PersonEventNotify {

    @Resource
    private CommonMessageProducer commonMessageProducer;

    public void notifyPersonChange(List<String> personIds, ObmsMessageTypeEnum type) {
        notify(type.getMethod(), personIds);
    }

    public void notifyRolePersonChange(List<RolePersonListBo> rolePersons, ObmsMessageTypeEnum type) {
        notify(type.getMethod(), rolePersons);
    }

    /**
     * Puts the list in a map under the keys "orgCode" and "rolePersons" with the organisation
     * code, unlike the two-argument overload, which sends the bare list.
     */
    public void notifyRolePersonChange(List<RolePersonListBo> rolePersons, String orgCode, ObmsMessageTypeEnum type) {
        Map<String, Object> info = new HashMap<>();
        info.put("orgCode", orgCode);
        info.put("rolePersons", rolePersons);
        notify(type.getMethod(), info);
    }

    /**
     * Builds and sends one message. MessageUtil.generateId is called anew on each call, so
     * repeated notifications of the same change each get their own id.
     */
    private void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        commonMessageProducer.sendMsg(MessageUtil.generateMsg(message));
    }
}
