/*
 * Spring hands each published GeneralProducerMessage event to onMessage, which only logs those
 * whose method is notifyBackupRestore and ignores every other message.
 */
package com.lanlavo.admin.biz.backuprestore.service;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Takes the cluster messages about backup and restore, handed over in-process.
 */
@Component
public class BackupRestoreClusterService {

    private final EnhancedLogger logger = EnhancedLogger.getMqLogger();

    @EventListener
    public void onMessage(GeneralProducerMessage message) {
        // The constant comes first, so a null method gives false instead of throwing.
        if ("notifyBackupRestore".equals(message.getMethod())) {
            logger.info("BackupRestoreClusterService took " + message.getMethod() + " " + message.getId());
        }
    }
}
