/*
 * MyBatis mapper for the super-password record numbers: rows are inserted singly, read by
 * super-password ids or by device, and deleted in batch by row id.
 */
package com.lanlavo.obms.accesscontrol.dao;

import com.lanlavo.obms.accesscontrol.domain.SuperPasswordRecno;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Record numbers the devices gave the super passwords they store (obms_super_password_recno).
 */
public interface SuperPasswordRecnoDao {

    int insert(SuperPasswordRecno recno);

    /**
     * The super-password ids are passed as strings.
     */
    List<SuperPasswordRecno> findBySuperPasswordIds(@Param("superPasswordIds") List<String> superPasswordIds);

    /**
     * Takes a single device code despite the plural name.
     */
    List<SuperPasswordRecno> getRecordsByDeviceCodes(@Param("deviceCode") String deviceCode);

    int batchDelete(@Param("ids") List<Long> ids);
}
