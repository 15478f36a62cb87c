/*
 * Spring delivers each published GeneralProducerMessage event to onMessage, which only logs the
 * ones whose method is adsUpdateTimeTemplate and ignores the rest.
 */
package com.lanlavo.admin.biz.timetemplate.consumer;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Takes the cluster messages about changed time templates, handed over in-process.
 */
@Component
public class TimeTemplateConsumer {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    @EventListener
    public void onMessage(GeneralProducerMessage message) {
        // The constant comes first, so a message with a null method is ignored rather than
        // throwing.
        if ("adsUpdateTimeTemplate".equals(message.getMethod())) {
            logger.info("TimeTemplateConsumer took " + message.getMethod() + " " + message.getId());
        }
    }
}
