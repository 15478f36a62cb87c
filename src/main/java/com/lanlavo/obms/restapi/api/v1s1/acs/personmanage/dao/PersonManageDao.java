/*
 * MyBatis mapper for device and person pairs: look one up, delete one, or delete the pairs of
 * listed persons; the @Param names are what the SQL refers to, so renaming one means changing the
 * SQL.
 */
package com.lanlavo.obms.restapi.api.v1s1.acs.personmanage.dao;

import com.lanlavo.obms.restapi.api.v1s1.acs.personmanage.domain.PersonManage;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The persons allowed to log in to the devices (obms_person_manage).
 */
public interface PersonManageDao {

    PersonManage getPersonManageByDeviceAndPerson(@Param("deviceCode") String deviceCode, @Param("personId") String personId);

    void deletePersonManageByDeviceAndPerson(@Param("deviceCode") String deviceCode, @Param("personId") String personId);

    void deletePersonManageByPersonIds(@Param("personIds") List<String> personIds);
}
