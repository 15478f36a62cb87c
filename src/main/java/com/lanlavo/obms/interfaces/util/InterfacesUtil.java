package com.lanlavo.obms.interfaces.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calls of access control to the sub-server that serves a device: a JSON request (id, method, params) over
 * generalJsonTransport, true when the sub-server took it (HTTP 200).
 */
public class InterfacesUtil {

    private static final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private static final AtomicInteger requestId = new AtomicInteger(1);

    private InterfacesUtil() {
    }

    /**
     * Sends the params to the ACDG serving the device and waits for its answer.
     */
    public static boolean invokeServiceWithResult(ACDGMethod method, String deviceCode, Object params) {
        HttpService service = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.ACDG.getType(), deviceCode);
        if (null == service) {
            logger.error("no ACDG serves device " + deviceCode + ", " + method.getMethod() + " not sent");
            return false;
        }
        JSONObject request = new JSONObject();
        request.put("id", requestId.getAndIncrement());
        request.put("method", method.getMethod());
        request.put("params", params);
        HttpResult result = service.sendRequest("generalJsonTransport", JSON.toJSONString(request), true);
        logger.info("ACDG " + method.getMethod() + " for device " + deviceCode + ": " + (null == result ? null : result.getCode()));
        return null != result && 200 == result.getCode();
    }

    /**
     * Sends the params to the ACDG serving the device and gives its answer's params; null when no ACDG serves the
     * device, the sub-server did not take it (not HTTP 200) or answered result false.
     */
    public static JSONObject invokeServiceWithResponse(ACDGMethod method, String deviceCode, Object params) {
        HttpService service = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.ACDG.getType(), deviceCode);
        if (null == service) {
            logger.error("no ACDG serves device " + deviceCode + ", " + method.getMethod() + " not sent");
            return null;
        }
        JSONObject request = new JSONObject();
        request.put("id", requestId.getAndIncrement());
        request.put("method", method.getMethod());
        request.put("params", params);
        HttpResult result = service.sendRequest("generalJsonTransport", JSON.toJSONString(request), true);
        logger.info("ACDG " + method.getMethod() + " for device " + deviceCode + ": " + (null == result ? null : result.getCode()));
        if (null == result || 200 != result.getCode()) {
            return null;
        }
        JSONObject answer = JSON.parseObject(result.getData());
        if (null == answer || !answer.getBooleanValue("result")) {
            return null;
        }
        JSONObject answerParams = answer.getJSONObject("params");
        return null == answerParams ? new JSONObject() : answerParams;
    }
}
