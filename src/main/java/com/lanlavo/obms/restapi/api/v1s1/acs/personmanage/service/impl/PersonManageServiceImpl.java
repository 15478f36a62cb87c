/*
 * Deletes one device and person pair by passing both values straight to PersonManageDao.
 */
package com.lanlavo.obms.restapi.api.v1s1.acs.personmanage.service.impl;

import com.lanlavo.obms.restapi.api.v1s1.acs.personmanage.dao.PersonManageDao;
import com.lanlavo.obms.restapi.api.v1s1.acs.personmanage.service.PersonManageService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The persons allowed to log in to the devices, in obms_person_manage.
 */
@Service
public class PersonManageServiceImpl implements PersonManageService {
    @Resource
    private PersonManageDao personManageDao;

    @Override
    public void deletePersonManageByDeviceAndPerson(String deviceCode, String personId) {
        // No check here that the pair exists or that either value is non-null; those cases are
        // left to the SQL.
        personManageDao.deletePersonManageByDeviceAndPerson(deviceCode, personId);
    }
}
