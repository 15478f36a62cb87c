/*
 * MyBatis mapper for person snapshots: batch insert, lookup by task, device and persons, and
 * deletes by ids or by device.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.dao;

import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityPersonSnapshot;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Person snapshots of the authority tasks (obms_authority_person_snapshot).
 */
public interface AuthorityPersonSnapshotDao {

    void addPersonSnapshots(@Param("snapshots") List<AuthorityPersonSnapshot> snapshots);

    List<AuthorityPersonSnapshot> getPersonSnapshots(@Param("taskId") Long taskId, @Param("deviceCode") String deviceCode,
                                                     @Param("personIds") List<String> personIds);

    /**
     * Same filter as getPersonSnapshots but returns only ids, the input deletePersonSnapshotsByIds
     * takes.
     */
    List<Long> getPersonSnapshotsIds(@Param("taskId") Long taskId, @Param("deviceCode") String deviceCode,
                                     @Param("personIds") List<String> personIds);

    void deletePersonSnapshotsByIds(@Param("ids") List<Long> ids);

    /**
     * Takes only a device code, so no task filter is passed.
     */
    void deletePersonSnapshotsByDeviceCode(@Param("deviceCode") String deviceCode);
}
