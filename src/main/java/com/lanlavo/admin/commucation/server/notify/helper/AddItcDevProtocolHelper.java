/*
 * Turns one DeviceInfo into the JSON of a PTS_ADD_ITC_DEVICE request. getDirectProtocol writes
 * capitalised device keys in insertion order and adds the proxy address only when DeviceInfoUtil
 * finds one among the given servers. It flattens every channel of every unit into a single
 * Channels list and tags each channel with its unit's type. The map is wrapped as the params of a
 * GeneralJsonRequest and serialised with fastjson.
 */
package com.lanlavo.admin.commucation.server.notify.helper;

import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.commucation.server.base.ServerRegister;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the generalJsonTransport body that hands an ITC device (or an encoder's entrance/ANPR channels) to a PTS.
 */
public class AddItcDevProtocolHelper {

    private final DeviceInfo deviceInfo;

    public AddItcDevProtocolHelper(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * The body for a PTS; serverMap (may be null) gives the servers the proxy address is looked up in.
     */
    public String getDirectProtocol(Map<String, ServerRegister> serverMap) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("DeviceCode", deviceInfo.getCode());
        params.put("Name", deviceInfo.getName());
        params.put("Category", deviceInfo.getCategory());
        params.put("Type", deviceInfo.getType());
        params.put("Ip", deviceInfo.getDeviceIp());
        params.put("Port", deviceInfo.getDevicePort());
        // ProxyPort is added only when a proxy IP is found; with no proxy, both keys are absent.
        String proxyIp = DeviceInfoUtil.getDeviceProxyIp(deviceInfo, serverMap);
        if (null != proxyIp) {
            params.put("ProxyIp", proxyIp);
            params.put("ProxyPort", deviceInfo.getProxyPort());
        }
        params.put("Manufacturer", deviceInfo.getManufacturer());
        params.put("ServerCode", deviceInfo.getVideoServerCode());
        // Channels is always present. It is empty when the device has no units, and a unit whose
        // channel list is null is skipped.
        List<Map<String, Object>> channels = new ArrayList<Map<String, Object>>();
        if (null != deviceInfo.getUnits()) {
            for (DeviceUnitInfo unit : deviceInfo.getUnits()) {
                if (null == unit.getChannels()) {
                    continue;
                }
                for (DeviceChannelInfo channelInfo : unit.getChannels()) {
                    Map<String, Object> channel = new LinkedHashMap<String, Object>();
                    channel.put("ChannelId", channelInfo.getChannelId());
                    channel.put("ChannelName", channelInfo.getChannelName());
                    channel.put("ChannelSeq", channelInfo.getChannelSeq());
                    // Each channel carries the type of the unit it came from, because otherwise
                    // the flat list loses which unit each channel belonged to.
                    channel.put("UnitType", unit.getUnitType());
                    channels.add(channel);
                }
            }
        }
        params.put("Channels", channels);
        // No id is set, and fastjson leaves null fields out by default, so this JSON has no id.
        GeneralJsonRequest<Map<String, Object>> request = new GeneralJsonRequest<Map<String, Object>>();
        request.setMethod(Cms2ServiceMessageEnum.PTS_ADD_ITC_DEVICE.getName());
        request.setParams(params);
        return JSON.toJSONString(request);
    }
}
