package com.lanlavo.iams.biz.device.service;

import com.lanlavo.commons.bean.ChannelProperty;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceProperty;

import java.util.List;

/**
 * Devices, channels and statuses from the device caches, as the intelligent analysis part reads them.
 */
public interface DeviceCacheService {

    DeviceProperty getDeviceProperty(String deviceCode);

    DeviceInfo getDeviceInfo(String deviceCode);

    /**
     * The cached encoder channel of the id, or null.
     */
    ChannelProperty getChannelProperty(String channelId);

    DeviceChannelStatus getDeviceChannelStatus(String nodeCode);

    /**
     * The cached statuses of the node codes; codes not cached are left out.
     */
    List<DeviceChannelStatus> getDeviceChannelStatus(List<String> nodeCodes);
}
