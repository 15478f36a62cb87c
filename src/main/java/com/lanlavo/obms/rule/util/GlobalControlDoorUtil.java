package com.lanlavo.obms.rule.util;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.interfaces.util.InterfacesUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Sends an area's global door status (0 normal, 1 always closed, 2 always open) to the doors, one request per
 * device to its ACDG (doorDeviceManage.setGlobalStatus: the door channel numbers and the status).
 */
public final class GlobalControlDoorUtil {

    private static final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private GlobalControlDoorUtil() {
    }

    public static void sendDevs(Map<String, List<String>> devChannelIdsMap, int status) {
        for (Map.Entry<String, List<String>> entry : devChannelIdsMap.entrySet()) {
            JSONObject params = new JSONObject();
            params.put("channels", entry.getValue().stream().map(ChannelIdUtils::getChannelSeq).collect(Collectors.toList()));
            params.put("status", status);
            if (!InterfacesUtil.invokeServiceWithResult(ACDGMethod.DOORDEVICEMANAGE_SETGLOBALSTATUS, entry.getKey(), params)) {
                logger.error("global door status " + status + " not taken by device " + entry.getKey());
            }
        }
    }
}
