/*
 * Subclasses call unBlockingHandle to queue a reflective call of the handler method named by the
 * message's enum entry. The reply is built at once from the request id and the enum's method name,
 * with result set to true, and returned without waiting for the handler.
 */
package com.lanlavo.admin.commucation.server.thread.handling;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;
import com.lanlavo.admin.commucation.server.response.base.GeneralJsonResponse;
import com.lanlavo.admin.commucation.server.thread.Service2CmsMessageEnum;
import com.lanlavo.commons.util.GsonUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a message's handle method (named by its Service2CmsMessageEnum) on a worker thread and answers the
 * sub-server at once.
 */
public abstract class AbstractService2CmsMessageHandling {

    /**
     * Static, so all subclasses share these four threads, and any further tasks wait in the pool's
     * queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    protected EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    protected String unBlockingHandle(String requestBody, Service2CmsMessageEnum service2CmsMessageEnum) {
        EXECUTOR.submit(() -> {
            try {
                // The lookup uses the runtime subclass, and the handler must be public and take
                // one String. A missing handler or an exception it throws is caught and only
                // logged.
                getClass().getMethod(service2CmsMessageEnum.getHandleMethod(), String.class).invoke(this, requestBody);
            } catch (Exception e) {
                logger.error("handle " + service2CmsMessageEnum.getMethod() + " failed", e);
            }
        });
        // This runs after submitting, so the handler may already be running, and an unparseable
        // body throws here even though the task is queued.
        GeneralJsonRequest<?> request = GsonUtils.getGson().fromJson(requestBody, GeneralJsonRequest.class);
        GeneralJsonResponse<Object> response = new GeneralJsonResponse<Object>();
        response.setId(request.getId());
        response.setMethod(service2CmsMessageEnum.getMethod());
        // Always true, because the handler's outcome is not known yet.
        response.setResult(true);
        return GsonUtils.getGson().toJson(response);
    }
}
