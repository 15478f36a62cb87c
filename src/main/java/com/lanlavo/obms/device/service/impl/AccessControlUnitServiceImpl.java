/*
 * Builds a door device's access-control unit on demand. The door count is the number of
 * access-control channels the dao counts for the device code, and nothing is stored or cached.
 */
package com.lanlavo.obms.device.service.impl;

import com.lanlavo.obms.device.dao.AccessControlChannelDao;
import com.lanlavo.obms.device.domain.AccessControlUnit;
import com.lanlavo.obms.device.service.AccessControlUnitService;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;

/**
 * A door device's access-control unit, counted from its door channels.
 */
@Service
public class AccessControlUnitServiceImpl implements AccessControlUnitService {

    @Resource
    private AccessControlChannelDao accessControlChannelDao;

    @Override
    public AccessControlUnit getAccessControlUnit(String deviceCode) {
        AccessControlUnit unit = new AccessControlUnit();
        unit.setDeviceCode(deviceCode);
        // The dao returns an int, so a device with no door channels gets a door count of 0, not
        // null.
        unit.setDoorCount(accessControlChannelDao.getAccessChannelCountWithDeviceCode(deviceCode));
        return unit;
    }
}
