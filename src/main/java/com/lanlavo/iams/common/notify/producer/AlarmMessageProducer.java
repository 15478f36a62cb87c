package com.lanlavo.iams.common.notify.producer;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Sends the alarms the intelligent analysis part raises to the platform's alarm handling: in this program they
 * are handed over in-process to the admin AlarmMessageProducer (no broker).
 */
@Component("iamsAlarmMessageProducer")
public class AlarmMessageProducer {

    @Resource
    private com.lanlavo.admin.message.producer.AlarmMessageProducer alarmMessageProducer;

    public void sendMsg(String message) {
        alarmMessageProducer.sendMsg(message);
    }
}
