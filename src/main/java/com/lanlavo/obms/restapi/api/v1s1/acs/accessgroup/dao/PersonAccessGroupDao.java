/*
 * MyBatis mapper that writes persons' access-group rows in batch and reads them back by person.
 */
package com.lanlavo.obms.restapi.api.v1s1.acs.accessgroup.dao;

import com.lanlavo.obms.restapi.api.v1s1.acs.accessgroup.domain.PersonAccessGroup;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The persons' access groups (obms_person_access_group).
 */
public interface PersonAccessGroupDao {

    /**
     * The int is what MyBatis reports for the insert.
     */
    int batchInsert(@Param("items") List<PersonAccessGroup> items);

    /**
     * Takes an array rather than a list, unlike the other lookups here.
     */
    List<PersonAccessGroup> getByPersonIds(@Param("personIds") String[] personIds);
}
