/*
 * MyBatis mapper for failure records: batch insert, queries by persons or by a device and persons,
 * and deletes by ids or by device.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.dao;

import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityFailureRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Failure records of the authority tasks (obms_authority_failure_record).
 */
public interface AuthorityFailureRecordDao {

    void addFailureRecords(@Param("records") List<AuthorityFailureRecord> records);

    /**
     * Returns row ids only, of the kind deleteFailureRecordsWithIds takes, so deleting by device
     * and persons is a query followed by a delete.
     */
    List<Long> getFailureRecords(@Param("deviceCode") String deviceCode, @Param("personIds") List<String> personIds);

    void deleteFailureRecordsWithIds(@Param("ids") List<Long> ids);

    void deleteFailureRecordsByDeviceCode(@Param("deviceCode") String deviceCode);

    List<AuthorityFailureRecord> getRecordsByPersonIds(@Param("personIds") List<String> personIds);

    List<AuthorityFailureRecord> getRecordsByDevicePersonIds(@Param("deviceCode") String deviceCode,
                                                             @Param("personIds") List<String> personIds);
}
