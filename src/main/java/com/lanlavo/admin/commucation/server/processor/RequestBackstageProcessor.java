package com.lanlavo.admin.commucation.server.processor;

import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Hands requests (device statuses, disk reports, SIP password resets, audio-light alarm units) to the back-end
 * services. No back-end service takes them in this program, so they are queued and logged.
 */
public final class RequestBackstageProcessor {

    private static final RequestBackstageProcessor INSTANCE = new RequestBackstageProcessor();

    private static final int KEPT = 1000;

    /** the last requests handed over, oldest first */
    public final Queue<Object> sent = new ConcurrentLinkedQueue<>();

    private EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private RequestBackstageProcessor() {
    }

    public static RequestBackstageProcessor getInstance() {
        return INSTANCE;
    }

    public void send(Object request) {
        logger.info("backstage request " + request.getClass().getSimpleName() + ": " + JSON.toJSONString(request));
        sent.add(request);
        if (sent.size() > KEPT) {
            sent.poll();
        }
    }
}
