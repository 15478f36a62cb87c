package com.lanlavo.obms.interfaces;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.obms.accesscontrol.domain.FirstCard;
import com.lanlavo.obms.accesscontrol.domain.FirstCardPerson;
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

    /**
     * Sends a channel's first-card setting (on/off and the first persons); the old setting's channel is switched
     * off first when it moved. True when ACDG took it.
     */
    public boolean invokeFirstCard(FirstCard firstCard, FirstCard oldFirstCard) {
        if (oldFirstCard != null && !(oldFirstCard.getDeviceCode().equals(firstCard.getDeviceCode())
                && oldFirstCard.getChannelSeq().equals(firstCard.getChannelSeq()))) {
            JSONObject off = new JSONObject();
            off.put("channel", oldFirstCard.getChannelSeq());
            off.put("enable", 0);
            off.put("persons", new JSONArray());
            if (!InterfacesUtil.invokeServiceWithResult(ACDGMethod.DOORDEVICEMANAGE_SETFIRSTCARD, oldFirstCard.getDeviceCode(), off)) {
                return false;
            }
        }
        JSONObject params = new JSONObject();
        params.put("channel", firstCard.getChannelSeq());
        params.put("enable", firstCard.getEnable());
        params.put("status", firstCard.getStatus());
        JSONArray persons = new JSONArray();
        if (firstCard.getPersons() != null) {
            for (FirstCardPerson person : firstCard.getPersons()) {
                persons.add(person.getPersonId());
            }
        }
        params.put("persons", persons);
        return InterfacesUtil.invokeServiceWithResult(ACDGMethod.DOORDEVICEMANAGE_SETFIRSTCARD, firstCard.getDeviceCode(), params);
    }

    /**
     * The position of a time template on the device (deviceCode$timeTemplateId in the device time-template index
     * cache, written when the template is issued to the device), null when the device does not hold it.
     */
    public Integer getDevicePosition(String deviceCode, Long timeTemplateId) {
        Cache cache = CacheManager.getInstance().getCache(CacheName.DEVICE_CODE_TIME_TEMPLATE_INDEX);
        return (Integer) cache.get(deviceCode + "$" + timeTemplateId);
    }

    /**
     * The normally-open/closed templates of the door channel, read from the device's ACDG; null when it did not answer.
     */
    public com.lanlavo.obms.accesscontrol.domain.DoorConfig fetchDoorConfig(String deviceCode, Integer channelSeq,
                                                                          com.lanlavo.obms.device.domain.Device device) {
        JSONObject params = new JSONObject();
        params.put("channel", channelSeq);
        JSONObject response = InterfacesUtil.invokeServiceWithResponse(ACDGMethod.DOORDEVICEMANAGE_GETDOORCONFIG, deviceCode, params);
        if (response == null) {
            return null;
        }
        com.lanlavo.obms.accesscontrol.domain.DoorConfig doorConfig = new com.lanlavo.obms.accesscontrol.domain.DoorConfig();
        doorConfig.setChannelId(com.lanlavo.commons.util.ChannelIdUtils.toAcChannelId(deviceCode, channelSeq));
        doorConfig.setOpenTemplateId(response.getLong("openTemplateId"));
        doorConfig.setCloseTemplateId(response.getLong("closeTemplateId"));
        return doorConfig;
    }

    /**
     * Sends the door channel's normally-open and normally-closed templates to the device's ACDG; true when it took them.
     */
    public boolean invokeDoorConfig(com.lanlavo.obms.accesscontrol.domain.DoorConfig doorConfig,
                                    com.lanlavo.obms.device.domain.Device device, Long openTemplateId, Long closeTemplateId) {
        JSONObject params = new JSONObject();
        params.put("channel", com.lanlavo.commons.util.ChannelIdUtils.getChannelSeq(doorConfig.getChannelId()));
        params.put("openTemplateId", openTemplateId);
        params.put("closeTemplateId", closeTemplateId);
        return InterfacesUtil.invokeServiceWithResult(ACDGMethod.DOORDEVICEMANAGE_SETDOORCONFIG, device.getCode(), params);
    }
}
