/*
 * MyBatis mapper for the password record numbers: a device's entries for a list of persons are
 * removed, and new entries are inserted in one batch.
 */
package com.lanlavo.obms.accesscontrol.dao;

import com.lanlavo.obms.accesscontrol.domain.PublicPasswordRecno;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Record numbers devices gave the persons' passwords (obms_public_password_recno).
 */
public interface PublicPasswordRecnoDao {

    /**
     * Scoped to one device, so the same persons' entries on other devices stay.
     */
    void deleteByDevicePersonIds(@Param("deviceCode") String deviceCode, @Param("personIds") List<String> personIds);

    void batchInsert(@Param("recnos") List<PublicPasswordRecno> recnos);
}
