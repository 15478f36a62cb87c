package com.lanlavo.ipms.v1s0.message.producer;

import com.alibaba.fastjson.JSONObject;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Asks the alarm part (in-process) to delete the alarm plans of a deleted resource.
 */
@Component
public class AlarmPlanMsgProducer {

    @Resource
    private CommonEventMsgProducer commonEventMsgProducer;

    public void notifyDeleteAlarmPlan(String type, Long id) {
        JSONObject info = new JSONObject();
        info.put("type", type);
        info.put("id", id);
        commonEventMsgProducer.send(type, info.toJSONString());
    }
}
