/*
 * Passes single and batch device lookups straight to DeviceDao, under the bean name
 * obmsDeviceService.
 */
package com.lanlavo.obms.device.service.impl;

import com.lanlavo.obms.device.dao.DeviceDao;
import com.lanlavo.obms.device.domain.Device;
import com.lanlavo.obms.device.service.DeviceService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Devices for access control, read from adm_dev.
 */
@Service("obmsDeviceService")
public class DeviceServiceImpl implements DeviceService {
    @Resource
    private DeviceDao deviceDao;

    @Override
    public Device getByDeviceCode(String deviceCode) {
        return deviceDao.getByDeviceCode(deviceCode);
    }

    @Override
    public List<Device> getByDeviceCodes(List<String> deviceCodes) {
        // Result order, and what happens to unknown codes, follow the mapper's query; nothing here
        // reorders or pads the list.
        return deviceDao.getByDeviceCodes(deviceCodes);
    }
}
