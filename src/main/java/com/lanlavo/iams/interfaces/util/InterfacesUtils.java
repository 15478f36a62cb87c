package com.lanlavo.iams.interfaces.util;

import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.commons.util.GsonUtils;
import com.lanlavo.iams.common.log.EnhancedLogger;
import com.lanlavo.iams.commucation.constants.ServiceType;
import com.lanlavo.iams.commucation.server.base.HttpService;
import com.lanlavo.iams.commucation.server.base.ServiceContainer;
import com.lanlavo.iams.commucation.server.request.base.GeneralJsonRequest;
import com.lanlavo.iams.interfaces.reponse.GeneralJsonResponse;

import java.lang.reflect.Type;

/**
 * Calls a service's JSON method (generalJsonTransport) and reads its reply.
 */
public final class InterfacesUtils {

    private static final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private InterfacesUtils() {
    }

    /**
     * Sends the method and params to the service of the type that serves the device and waits for the reply;
     * null when there is no such service or no reply.
     */
    public static <T> GeneralJsonResponse<T> invokeServiceAndResolveResult(ServiceType serviceType, String method,
            String deviceCode, Object params, Type responseType) {
        HttpService service = ServiceContainer.getInstance().getServiceByDeviceCodeAndServiceType(serviceType, deviceCode);
        if (null == service) {
            logger.error("no " + serviceType + " service for device " + deviceCode);
            return null;
        }
        GeneralJsonRequest<Object> request = new GeneralJsonRequest<>();
        request.setMethod(method);
        request.setParams(params);
        request.setId(System.currentTimeMillis());
        HttpResult result = service.sendRequest("generalJsonTransport", GsonUtils.getAllFieldsGson().toJson(request), true);
        if (null == result || null == result.getData() || result.getData().isEmpty()) {
            return null;
        }
        return GsonUtils.getAllFieldsGson().fromJson(result.getData(), responseType);
    }
}
