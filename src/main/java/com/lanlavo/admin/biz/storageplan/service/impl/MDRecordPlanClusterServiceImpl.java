/*
 * Listens through Spring's event mechanism for GeneralProducerMessage events and logs those whose
 * method is notifyMDRecordPlan; other methods are ignored.
 */
package com.lanlavo.admin.biz.storageplan.service.impl;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

/**
 * Takes the cluster messages about motion detection record plans, handed over in-process.
 */
@Service("MDRecordPlanClusterService")
public class MDRecordPlanClusterServiceImpl {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    @EventListener
    public void onMessage(GeneralProducerMessage message) {
        // The constant is compared first, so a message with a null method is ignored rather than
        // throwing.
        if ("notifyMDRecordPlan".equals(message.getMethod())) {
            logger.info("MDRecordPlanClusterService took " + message.getMethod() + " " + message.getId());
        }
    }
}
