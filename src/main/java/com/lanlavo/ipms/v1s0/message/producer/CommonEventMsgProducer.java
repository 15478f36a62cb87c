package com.lanlavo.ipms.v1s0.message.producer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.message.producer.CommonMessageProducer;

/**
 * Sends the parking part's event messages (type and info) to the clients through the platform's message producer.
 */
@Component
public class CommonEventMsgProducer {

    @Autowired
    private CommonMessageProducer commonMessageProducer;

    public void send(String type, Object info) {
        JSONObject message = new JSONObject(true);
        message.put("type", type);
        message.put("info", info);
        commonMessageProducer.sendMsg(message.toJSONString());
    }
}
