/*
 * MyBatis mapper for lift-group membership: read it by group, insert it in batch, and delete it by
 * person.
 */
package com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.dao;

import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.domain.LiftGroupPerson;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The persons of the lift groups (obms_lift_group_person).
 */
public interface LiftGroupPersonDao {

    List<LiftGroupPerson> getListByLiftGroupIds(@Param("liftGroupIds") List<Long> liftGroupIds);

    int batchInsert(@Param("items") List<LiftGroupPerson> items);

    /**
     * Removes the given persons from every lift group in one call; the int is the count MyBatis
     * reports.
     */
    int batchDeleteByPersonIds(@Param("personIds") List<String> personIds);
}
