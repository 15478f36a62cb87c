/*
 * Handles devices leaving the platform one at a time in list order. Each device first gets a
 * delete notice through NotifyDevice, and then its entry, keyed by its code, is removed from the
 * Devices cache.
 */
package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.constants.DeviceDeleteReasonEnum;
import com.lanlavo.admin.biz.device.service.DeviceClusterService;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.commucation.server.notify.NotifyDevice;
import com.lanlavo.commons.bean.DeviceInfo;
import java.util.List;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * Devices leaving the platform: the sub-servers that hold them are told and the device cache drops them.
 */
@Service
public class DeviceClusterServiceImpl implements DeviceClusterService {

    @Override
    public void deleteDeviceToServer(List<DeviceInfo> devices, DeviceDeleteReasonEnum reason) {
        // An empty list does nothing, and a null list throws a NullPointerException.
        for (DeviceInfo deviceInfo : devices) {
            NotifyDevice.getInstance().notifyDelete(deviceInfo);
            CacheManager.getInstance().getCache(CacheName.Devices.getName()).remove(deviceInfo.getCode());
        }
    }
}
