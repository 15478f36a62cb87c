package com.lanlavo.obms.restapi.api.v1s1.acs.personmanage.service;

/**
 * The persons allowed to log in to the devices.
 */
public interface PersonManageService {

    void deletePersonManageByDeviceAndPerson(String deviceCode, String personId);
}
