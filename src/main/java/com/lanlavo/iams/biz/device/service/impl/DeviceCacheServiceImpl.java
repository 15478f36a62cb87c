/*
 * Adapts the admin device cache service to the shapes the intelligent analysis code asks for.
 * Single-code lookups wrap the code in a one-element list, fetch the admin map and read the entry
 * back, so an uncached code yields null. getChannelProperty splits the channel id into a device
 * code and a channel sequence, walks device info, then the encoder unit, then the channel, and
 * returns null at the first missing step. It builds a new ChannelProperty holding only the id,
 * name and capability.
 */
package com.lanlavo.iams.biz.device.service.impl;

import com.lanlavo.commons.bean.ChannelProperty;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.iams.biz.device.service.DeviceCacheService;
import com.lanlavo.iams.constant.device.UnitType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Reads the admin device caches (Devices, Device-Channel-Status) through the admin DeviceCacheService.
 */
@Service("iamsDeviceCacheService")
public class DeviceCacheServiceImpl implements DeviceCacheService {

    @Autowired
    private com.lanlavo.admin.biz.device.service.DeviceCacheService deviceCacheService;

    @Override
    public DeviceProperty getDeviceProperty(String deviceCode) {
        return deviceCacheService.getDeviceProperty(deviceCode, false);
    }

    @Override
    public DeviceInfo getDeviceInfo(String deviceCode) {
        // Map.get returns null when the code is not in the returned map.
        return deviceCacheService.getDeviceInfoMapByCodes(Collections.singletonList(deviceCode)).get(deviceCode);
    }

    @Override
    public ChannelProperty getChannelProperty(String channelId) {
        // The device code is derived from the channel id, so the channel id must be one that
        // ChannelIdUtils can split.
        DeviceInfo deviceInfo = getDeviceInfo(ChannelIdUtils.getDeviceCode(channelId));
        if (null == deviceInfo) {
            return null;
        }
        // Only the encoder unit is searched, so channels under other unit types are never found.
        DeviceUnitInfo unitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
        if (null == unitInfo) {
            return null;
        }
        DeviceChannelInfo channelInfo = unitInfo.getDeviceChannelInfoByChannelSeq(ChannelIdUtils.getChannelSeq(channelId));
        if (null == channelInfo) {
            return null;
        }
        ChannelProperty channelProperty = new ChannelProperty();
        channelProperty.setChannelId(channelId);
        channelProperty.setChannelName(channelInfo.getChannelName());
        channelProperty.setChannelCapability(channelInfo.getCapability());
        return channelProperty;
    }

    @Override
    public DeviceChannelStatus getDeviceChannelStatus(String nodeCode) {
        return deviceCacheService.getDeviceChannelStatusMapByCodes(Collections.singletonList(nodeCode)).get(nodeCode);
    }

    @Override
    public List<DeviceChannelStatus> getDeviceChannelStatus(List<String> nodeCodes) {
        // Only the cached statuses are returned, in the map's value order, which need not match
        // the order of nodeCodes.
        return new ArrayList<>(deviceCacheService.getDeviceChannelStatusMapByCodes(nodeCodes).values());
    }
}
