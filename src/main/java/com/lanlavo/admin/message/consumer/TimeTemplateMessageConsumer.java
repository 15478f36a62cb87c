package com.lanlavo.admin.message.consumer;

import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateSummary;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.commucation.server.notify.NotifyTimeTemplate;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Consumes the cluster message of a modified time template (ClusterMessageProducer, in-process): the online ADS get
 * the template again (delete, then add).
 */
@Component
public class TimeTemplateMessageConsumer {

    @EventListener
    public void onMessage(GeneralProducerMessage message) {
        if (MessageMethodEnum.ADS_UPDATETIMETEMPLATE.getType().equals(message.getMethod())) {
            new NotifyTimeTemplate().notifyModify((TimeTemplateSummary) message.getInfo());
        }
    }
}
