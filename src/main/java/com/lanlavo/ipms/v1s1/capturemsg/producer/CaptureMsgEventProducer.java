/*
 * Builds a JSON payload describing a barrier-opening result and hands it to the shared event
 * producer under the openSluiceResult type.
 */
package com.lanlavo.ipms.v1s1.capturemsg.producer;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.ipms.v1s0.message.producer.CommonEventMsgProducer;
import com.lanlavo.ipms.v1s1.capturemsg.constant.OpenSluiceModeEnum;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Entrance events for the clients: the result of a barrier opening (message type openSluiceResult).
 */
@Component
public class CaptureMsgEventProducer {

    @Resource
    private CommonEventMsgProducer commonEventMsgProducer;

    /** result "1" opened, "0" not */
    public void notifyOpenSluiceResult(String channelId, String result, OpenSluiceModeEnum mode, String userId) {
        // The true flag makes fastjson keep insertion order, so the keys appear as channelId,
        // result, mode, userId.
        JSONObject info = new JSONObject(true);
        info.put("channelId", channelId);
        info.put("result", result);
        // A null mode is sent as a null value; otherwise its code ("0", "1" or "2") is sent.
        info.put("mode", mode == null ? null : mode.getMode());
        info.put("userId", userId);
        commonEventMsgProducer.send("openSluiceResult", info.toJSONString());
    }
}
