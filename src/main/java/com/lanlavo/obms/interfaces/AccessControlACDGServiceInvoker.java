package com.lanlavo.obms.interfaces;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.obms.accesscontrol.domain.MultiCard;
import com.lanlavo.obms.accesscontrol.domain.MultiCardPersonGroup;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.interfaces.util.InterfacesUtil;

/**
 * Access-control settings sent to the ACDG that serves the device.
 */
public final class AccessControlACDGServiceInvoker {

    private static final AccessControlACDGServiceInvoker INSTANCE = new AccessControlACDGServiceInvoker();

    private AccessControlACDGServiceInvoker() {
    }

    public static AccessControlACDGServiceInvoker getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a channel's multi-card setting (on/off and its person groups); true when ACDG took it.
     */
    public boolean invokeMultiCard(MultiCard multiCard) {
        JSONObject params = new JSONObject();
        params.put("channel", multiCard.getChannelSeq());
        params.put("enable", multiCard.getEnable());
        JSONArray groups = new JSONArray();
        if (multiCard.getGroups() != null) {
            for (MultiCardPersonGroup group : multiCard.getGroups()) {
                JSONObject item = new JSONObject();
                item.put("groupId", group.getPersonGroupId());
                item.put("validCount", group.getGroupValidCount());
                groups.add(item);
            }
        }
        params.put("groups", groups);
        return InterfacesUtil.invokeServiceWithResult(ACDGMethod.DOORDEVICEMANAGE_SETMULTICARD, multiCard.getDeviceCode(), params);
    }
}
