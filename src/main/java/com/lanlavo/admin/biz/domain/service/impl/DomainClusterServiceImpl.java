/*
 * Listens for GeneralProducerMessage events published in the Spring application context. It only
 * logs those whose method is notifyDomainCluster, together with the message id, and ignores all
 * other methods without changing any domain state.
 */
package com.lanlavo.admin.biz.domain.service.impl;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Takes the cluster messages about the cascaded domains, handed over in-process.
 */
@Component
public class DomainClusterServiceImpl {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    @EventListener
    public void onMessage(GeneralProducerMessage message) {
        // The constant is on the left, so a null method simply fails the match instead of
        // throwing.
        if ("notifyDomainCluster".equals(message.getMethod())) {
            logger.info("DomainClusterServiceImpl took " + message.getMethod() + " " + message.getId());
        }
    }
}
