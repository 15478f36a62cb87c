/*
 * Takes the JSON messages a kind of sub-server posts to /generalJsonTransport and routes each by
 * its method name. Subclasses such as SCServerController and SSServerController supply the log
 * name and the handling; a known method goes to that handling, and any other gets a false reply.
 */
package com.lanlavo.admin.commucation.server.controller;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.base.MethodName;
import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;
import com.lanlavo.admin.commucation.server.response.base.GeneralJsonResponse;
import com.lanlavo.admin.commucation.server.thread.Service2CmsMessageEnum;
import com.lanlavo.admin.commucation.server.thread.handling.Service2CmsMessageHandling;
import com.lanlavo.commons.util.GsonUtils;

import java.util.function.Supplier;

/**
 * The JSON messages a kind of sub-server posts: each known method goes to its handling, another is answered false.
 */
public abstract class Service2CmsJsonController {

    private EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private final String type;

    /**
     * A supplier, so the handling instance is looked up anew at each message rather than once at
     * construction.
     */
    private final Supplier<? extends Service2CmsMessageHandling> handling;

    /** type names the sub-server in the log; handling is asked for at each message */
    protected Service2CmsJsonController(String type, Supplier<? extends Service2CmsMessageHandling> handling) {
        this.type = type;
        this.handling = handling;
    }

    @MethodName("/generalJsonTransport")
    public Object generalJsonTransport(String body) {
        // Parsed only far enough to read the id and method; the handling receives the raw body and
        // parses it itself.
        GeneralJsonRequest<?> request = GsonUtils.getGson().fromJson(body, GeneralJsonRequest.class);
        Service2CmsMessageEnum messageEnum = Service2CmsMessageEnum.getByMethod(request.getMethod());
        if (null == messageEnum) {
            logger.error(type + " method not supported: " + body);
            // The refusal echoes the request's id and method with result false, so the reply pairs
            // with its request.
            GeneralJsonResponse<Object> response = new GeneralJsonResponse<Object>();
            response.setId(request.getId());
            response.setMethod(request.getMethod());
            response.setResult(false);
            return GsonUtils.getGson().toJson(response);
        }
        return handling.get().handle(body, messageEnum);
    }
}
