package com.lanlavo.admin.commucation.server.controller;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.base.MethodName;
import com.lanlavo.admin.commucation.base.ServiceName;
import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;
import com.lanlavo.admin.commucation.server.response.base.GeneralJsonResponse;
import com.lanlavo.admin.commucation.server.thread.Service2CmsMessageEnum;
import com.lanlavo.admin.commucation.server.thread.handling.SC2CmsMessageHandling;
import com.lanlavo.commons.util.GsonUtils;

/**
 * The JSON messages a SIP server (SC) posts: each method goes to SC2CmsMessageHandling.
 */
@ServiceName("/SC")
public class SCServerController {

    private EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    @MethodName("/generalJsonTransport")
    public Object generalJsonTransport(String body) {
        GeneralJsonRequest<?> request = GsonUtils.getGson().fromJson(body, GeneralJsonRequest.class);
        Service2CmsMessageEnum messageEnum = Service2CmsMessageEnum.getByMethod(request.getMethod());
        if (null == messageEnum) {
            logger.error("SC method not supported: " + body);
            GeneralJsonResponse<Object> response = new GeneralJsonResponse<Object>();
            response.setId(request.getId());
            response.setMethod(request.getMethod());
            response.setResult(false);
            return GsonUtils.getGson().toJson(response);
        }
        return SC2CmsMessageHandling.getInstance().handle(body, messageEnum);
    }
}
