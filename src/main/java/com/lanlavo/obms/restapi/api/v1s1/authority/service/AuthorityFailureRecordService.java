/*
 * Looks up authority failure records by person, either across devices or narrowed to one device
 * code.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.service;

import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityFailureRecord;

import java.util.List;

/**
 * Reads the authority failure records of persons.
 */
public interface AuthorityFailureRecordService {

    List<AuthorityFailureRecord> getRecordsByPersonIds(List<String> personIds);

    /**
     * Same lookup, narrowed to one device.
     */
    List<AuthorityFailureRecord> getRecordsByDevicePersonIds(String deviceCode, List<String> personIds);
}
