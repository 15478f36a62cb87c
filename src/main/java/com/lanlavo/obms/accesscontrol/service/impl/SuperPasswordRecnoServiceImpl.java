/*
 * Passes super password record numbers straight to the DAO for insert, lookup and deletion, with
 * no checks of its own. Lists, null or empty ones included, reach the DAO unchanged.
 */
package com.lanlavo.obms.accesscontrol.service.impl;

import com.lanlavo.obms.accesscontrol.dao.SuperPasswordRecnoDao;
import com.lanlavo.obms.accesscontrol.domain.SuperPasswordRecno;
import com.lanlavo.obms.accesscontrol.service.SuperPasswordRecnoService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Super password record numbers in obms_super_password_recno.
 */
@Service
public class SuperPasswordRecnoServiceImpl implements SuperPasswordRecnoService {

    @Resource
    private SuperPasswordRecnoDao superPasswordRecnoDao;

    @Override
    public void insert(SuperPasswordRecno recno) {
        superPasswordRecnoDao.insert(recno);
    }

    @Override
    public List<SuperPasswordRecno> findBySuperPasswordIds(List<String> superPasswordIds) {
        return superPasswordRecnoDao.findBySuperPasswordIds(superPasswordIds);
    }

    @Override
    public List<SuperPasswordRecno> getRecordsByDeviceCodes(String deviceCode) {
        // Takes one device code and passes it on as is.
        return superPasswordRecnoDao.getRecordsByDeviceCodes(deviceCode);
    }

    @Override
    public void batchDelete(List<Long> ids) {
        superPasswordRecnoDao.batchDelete(ids);
    }
}
