package com.lanlavo.obms.liftcontroller.util;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.interfaces.util.InterfacesUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Sends an area's global lift status (0 authorised floors, 1 locked, 2 free floors) to the lift controllers, one
 * request per device to its ACDG (liftControl.setGlobalStatus: the lift channel numbers and the status).
 */
public final class GlobalControlLiftUtil {

    private static final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private GlobalControlLiftUtil() {
    }

    public static void sendDevs(Map<String, List<String>> devChannelsMap, int status) {
        for (Map.Entry<String, List<String>> entry : devChannelsMap.entrySet()) {
            JSONObject params = new JSONObject();
            params.put("channels", entry.getValue().stream().map(ChannelIdUtils::getChannelSeq).collect(Collectors.toList()));
            params.put("status", status);
            if (!InterfacesUtil.invokeServiceWithResult(ACDGMethod.LIFTCONTROL_SETGLOBALSTATUS, entry.getKey(), params)) {
                logger.error("global lift status " + status + " not taken by device " + entry.getKey());
            }
        }
    }
}
