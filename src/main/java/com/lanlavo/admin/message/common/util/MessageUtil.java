package com.lanlavo.admin.message.common.util;

import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the messages the producers send.
 */
public final class MessageUtil {

    private static final AtomicInteger ID = new AtomicInteger();

    private MessageUtil() {
    }

    /**
     * A new message id: a positive number (callers also use it as an int request id).
     */
    public static String generateId() {
        return String.valueOf(ID.updateAndGet(id -> id == Integer.MAX_VALUE ? 1 : id + 1));
    }

    /**
     * The message as the JSON text that is sent.
     */
    public static String generateMsg(GeneralProducerMessage message) {
        return JSON.toJSONString(message);
    }
}
