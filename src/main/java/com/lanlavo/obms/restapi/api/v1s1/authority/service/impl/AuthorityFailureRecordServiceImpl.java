/*
 * Implements the failure-record lookups by delegating to AuthorityFailureRecordDao. A null or
 * empty person list gets a new empty list first.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.service.impl;

import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityFailureRecord;
import com.lanlavo.obms.restapi.api.v1s1.authority.dao.AuthorityFailureRecordDao;
import com.lanlavo.obms.restapi.api.v1s1.authority.service.AuthorityFailureRecordService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Authority failure records read from obms_authority_failure_record.
 */
@Service
public class AuthorityFailureRecordServiceImpl implements AuthorityFailureRecordService {
    @Resource
    private AuthorityFailureRecordDao authorityFailureRecordDao;

    @Override
    public List<AuthorityFailureRecord> getRecordsByPersonIds(List<String> personIds) {
        // CollectionUtils.isEmpty covers both null and empty, so the DAO is never called without
        // person ids. The result is a fresh, mutable list.
        if (CollectionUtils.isEmpty(personIds)) {
            return new ArrayList<>();
        }
        return authorityFailureRecordDao.getRecordsByPersonIds(personIds);
    }

    @Override
    public List<AuthorityFailureRecord> getRecordsByDevicePersonIds(String deviceCode, List<String> personIds) {
        if (CollectionUtils.isEmpty(personIds)) {
            return new ArrayList<>();
        }
        // Only the person list is guarded; deviceCode reaches the DAO as given, null included.
        return authorityFailureRecordDao.getRecordsByDevicePersonIds(deviceCode, personIds);
    }
}
