/*
 * Sends time-template changes to the clients. Each public notify method picks a message type from
 * MessageTypeEnum and passes the summary to the private notify; for a delete it passes only the
 * id. The private notify wraps the value in a GeneralProducerMessage with a fresh id and hands the
 * serialized text to the CommonMessageProducer bean. The single shared instance holds no state, so
 * calls need no order.
 */
package com.lanlavo.admin.message.eventnotify.handler;

import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateSummary;
import com.lanlavo.admin.common.constants.MessageTypeEnum;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Tells the clients that a time template was added, modified or deleted.
 */
public final class TimeTemplateNotify {

    private static final TimeTemplateNotify INSTANCE = new TimeTemplateNotify();

    private TimeTemplateNotify() {
    }

    public static TimeTemplateNotify getInstance() {
        return INSTANCE;
    }

    public void notifyAddTimeTemplate(TimeTemplateSummary timeTemplateSummary) {
        notify(MessageTypeEnum.NOTIFY_ADD_TIME_TEMPLATE.getType(), timeTemplateSummary);
    }

    public void notifyUpdateTimeTemplate(TimeTemplateSummary timeTemplateSummary) {
        notify(MessageTypeEnum.NOTIFY_UPDATE_TIME_TEMPLATE.getType(), timeTemplateSummary);
    }

    public void notifyDeleteTimeTemplate(Long id) {
        notify(MessageTypeEnum.NOTIFY_DELETE_TIME_TEMPLATE.getType(), id);
    }

    private void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        // The producer is looked up in the Spring context on each send, because this singleton is
        // built with new and gets no injection.
        SpringContextUtils.getBean(CommonMessageProducer.class).sendMsg(MessageUtil.generateMsg(message));
    }
}
