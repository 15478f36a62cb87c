/*
 * Packs an export's progress into a message and sends it through the shared message producer. One
 * eagerly built instance serves every caller and holds no state.
 */
package com.lanlavo.common.notify;

import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.bean.ExportFileMessage;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the user who started an export how far it is (the message type names the export).
 */
public final class ExportFileEventNotify {

    private static final ExportFileEventNotify INSTANCE = new ExportFileEventNotify();

    private ExportFileEventNotify() {
    }

    public static ExportFileEventNotify getInstance() {
        return INSTANCE;
    }

    /**
     * Copies the user id and the export's session, file URL, status and progress ratio into a map.
     * The caller's message type becomes the method, which lets receivers tell exports apart. The
     * producer bean is looked up from the Spring context on every call, so this only works once
     * the context has started.
     */
    public void notifyExportInfo(ExportFileMessage exportFileMessage, String messageType, Long userId) {
        Map<String, Object> info = new HashMap<>();
        info.put("userId", userId);
        info.put("session", exportFileMessage.getSession());
        info.put("fileUrl", exportFileMessage.getFileUrl());
        info.put("status", exportFileMessage.getStatus());
        info.put("processRatio", exportFileMessage.getProcessRatio());
        GeneralProducerMessage message = new GeneralProducerMessage();
        // Each message gets a freshly generated id.
        message.setId(MessageUtil.generateId());
        message.setMethod(messageType);
        message.setInfo(info);
        SpringContextUtils.getBean(CommonMessageProducer.class).sendMsg(MessageUtil.generateMsg(message));
    }
}
