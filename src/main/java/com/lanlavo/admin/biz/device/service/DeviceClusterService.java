package com.lanlavo.admin.biz.device.service;

import com.lanlavo.admin.biz.device.constants.DeviceDeleteReasonEnum;
import com.lanlavo.commons.bean.DeviceInfo;
import java.util.List;

/**
 * Devices leaving the platform: the sub-servers that hold them are told and the device cache drops them.
 */
public interface DeviceClusterService {

    /** tells the sub-servers of each device to drop it (NotifyDevice) and removes it from the device cache */
    void deleteDeviceToServer(List<DeviceInfo> devices, DeviceDeleteReasonEnum reason);
}
