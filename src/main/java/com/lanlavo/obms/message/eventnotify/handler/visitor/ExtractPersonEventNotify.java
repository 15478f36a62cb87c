/*
 * Sends export-progress updates for extracted persons. notifyExportExtractPerson wraps the given
 * ExportMsgInfo in a GeneralProducerMessage with a fresh id and the method name held in
 * NOTIFY_EXPORT_EXTRACT_PERSON, then sends it through the injected producer.
 */
package com.lanlavo.obms.message.eventnotify.handler.visitor;

import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.obms.message.eventnotify.info.visitor.ExportMsgInfo;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Tells the client how far an export of extracted persons is.
 */
@Component
public class ExtractPersonEventNotify {

    /**
     * Method name set on every message this class sends.
     */
    public static final String NOTIFY_EXPORT_EXTRACT_PERSON = "exportExtractPerson";

    @Resource
    private CommonMessageProducer commonMessageProducer;

    /**
     * Sends the caller's object itself as the payload, unlike VisitorEventNotify, which sends a
     * copy.
     */
    public void notifyExportExtractPerson(ExportMsgInfo exportMsgInfo) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(NOTIFY_EXPORT_EXTRACT_PERSON);
        message.setInfo(exportMsgInfo);
        commonMessageProducer.sendMsg(MessageUtil.generateMsg(message));
    }
}
