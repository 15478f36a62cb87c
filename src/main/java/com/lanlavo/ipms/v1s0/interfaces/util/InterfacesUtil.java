package com.lanlavo.ipms.v1s0.interfaces.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.ipms.v1s0.interfaces.costants.PTSMethod;

import java.util.Map;

/**
 * Calls of the parking part to the PTS that serves a device: a JSON request (id, method, params) over
 * generalJsonTransport, true when the PTS answers {"result": true}.
 */
public class InterfacesUtil {

    private static final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private InterfacesUtil() {
    }

    /**
     * Sends the params to the PTS serving the device and waits for its answer.
     */
    public static boolean invokeServiceWithResult(PTSMethod method, String deviceCode, JSONObject params) {
        HttpService service = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.PTS.getType(), deviceCode);
        if (null == service) {
            logger.error("no PTS serves device " + deviceCode + ", " + method.getMethod() + " not sent");
            return false;
        }
        JSONObject request = new JSONObject(true);
        request.put("id", Integer.valueOf(service.createSequence()));
        request.put("method", method.getMethod());
        request.put("params", params);
        HttpResult result = service.sendRequest("generalJsonTransport", request.toJSONString(), true);
        logger.info("PTS " + method.getMethod() + " for device " + deviceCode + ": " + (null == result ? null : result.getCode()));
        return null != result && 200 == result.getCode() && null != result.getData()
                && Boolean.TRUE.equals(JSON.parseObject(result.getData(), Map.class).get("result"));
    }
}
