/*
 * Sends visitor-export progress to clients. notifyExportVisitors copies the session, file URL,
 * ratio and status of the given ExportMsgInfo into a new instance, wraps it with a fresh id and
 * the method "notifyExportVisitors", and sends it through the injected producer.
 */
package com.lanlavo.obms.message.eventnotify.handler.visitor;

import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.obms.message.eventnotify.info.visitor.ExportMsgInfo;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Tells the client that asked for a visitor-record export how far it is (a copy of the progress each time).
 */
@Component
public class VisitorEventNotify {

    @Resource
    private CommonMessageProducer commonMessageProducer;

    public void notifyExportVisitors(ExportMsgInfo exportMsgInfo) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod("notifyExportVisitors");
        // The payload is a new ExportMsgInfo, so later changes the caller makes to its own
        // progress object do not touch it; only these four values are carried over.
        message.setInfo(new ExportMsgInfo(exportMsgInfo.getSession(), exportMsgInfo.getFileUrl(),
            exportMsgInfo.getProcessRatio(), exportMsgInfo.getStatus()));
        commonMessageProducer.sendMsg(MessageUtil.generateMsg(message));
    }
}
