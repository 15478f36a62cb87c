package com.lanlavo.obms.accesscontrol.service;

import com.lanlavo.obms.accesscontrol.domain.SuperPasswordRecno;

import java.util.List;

/**
 * Record numbers the devices gave the super passwords they store.
 */
public interface SuperPasswordRecnoService {

    void insert(SuperPasswordRecno recno);

    List<SuperPasswordRecno> findBySuperPasswordIds(List<String> superPasswordIds);

    List<SuperPasswordRecno> getRecordsByDeviceCodes(String deviceCode);

    void batchDelete(List<Long> ids);
}
