/*
 * Reads a device's time zone through the admin module's mapper and copies it into this module's
 * DeviceTimezone, so callers never receive the admin bean type.
 */
package com.lanlavo.obms.device.service.impl;

import com.lanlavo.admin.biz.device.mapper.DeviceTimezoneMapper;
import com.lanlavo.obms.device.domain.DeviceTimezone;
import com.lanlavo.obms.device.service.DeviceTimezoneService;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;

/**
 * A device's time zone, read from the platform's device time zones (adm_dev_timezone); null when none is set.
 */
@Service
public class DeviceTimezoneServiceImpl implements DeviceTimezoneService {

    @Resource
    private DeviceTimezoneMapper deviceTimezoneMapper;

    @Override
    public DeviceTimezone getByDeviceCode(String deviceCode) {
        com.lanlavo.admin.biz.device.bean.DeviceTimezone timezone = deviceTimezoneMapper.findByDeviceCode(deviceCode);
        // When the device has no row, the method returns null rather than an empty object, so
        // callers must check.
        if (timezone == null) {
            return null;
        }
        DeviceTimezone deviceTimezone = new DeviceTimezone();
        // Spring copies only properties whose names match and whose types are assignable; any
        // others keep their defaults in the new object.
        BeanUtils.copyProperties(timezone, deviceTimezone);
        return deviceTimezone;
    }
}
