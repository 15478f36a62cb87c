/*
 * Builds an import progress event in three steps. It converts the info bean to a JSON object, adds
 * the userId, and passes the result with the given message type to CommonEventMsgProducer.
 */
package com.lanlavo.ipms.v1s0.message.eventnotify.handler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.ipms.v1s0.message.eventnotify.info.export.ImportProcessRationInfo;
import com.lanlavo.ipms.v1s0.message.producer.CommonEventMsgProducer;

/**
 * Tells the user who started an import how far it is.
 */
@Component
public class ImportEventNotify {

    @Autowired
    private CommonEventMsgProducer commonEventMsgProducer;

    public void notifyImportProcess(Long userId, ImportProcessRationInfo info, String messageType) {
        // toJSON turns a bean into a JSONObject of its getter properties, which makes the cast
        // hold. userId is then added beside those properties.
        JSONObject message = (JSONObject) JSONObject.toJSON(info);
        message.put("userId", userId);
        commonEventMsgProducer.send(messageType, message);
    }
}
