package com.lanlavo.obms.device.service;

import com.lanlavo.obms.device.domain.AccessControlUnit;

/**
 * The access-control units of door devices.
 */
public interface AccessControlUnitService {

    AccessControlUnit getAccessControlUnit(String deviceCode);
}
