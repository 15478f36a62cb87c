package com.lanlavo.admin.message.eventnotify.handler;

import com.lanlavo.admin.biz.alarm.bean.AlarmTypeBean;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Tells the clients about added alarm types (a new face person type is an alarm type).
 */
public class CustomAlarmTypeEventNotify {

    public void notifyAdd(AlarmTypeBean info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod("notifyCustomAlarmTypeAdd");
        message.setInfo(info);
        SpringContextUtils.getBean(CommonMessageProducer.class).sendMsg(MessageUtil.generateMsg(message));
    }
}
