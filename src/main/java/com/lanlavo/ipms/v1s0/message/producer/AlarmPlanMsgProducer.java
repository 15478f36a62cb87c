package com.lanlavo.ipms.v1s0.message.producer;

import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;

import javax.annotation.Resource;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

/**
 * Asks the alarm part (in-process) to delete the alarm plans of a deleted resource: a message of the type with the
 * bare id, taken by AlarmPlanMessageConsumer.
 */
@Component
public class AlarmPlanMsgProducer {

    @Resource
    private ApplicationEventPublisher applicationEventPublisher;

    public void notifyDeleteAlarmPlan(String type, Long id) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(type);
        message.setInfo(String.valueOf(id));
        applicationEventPublisher.publishEvent(message);
    }
}
