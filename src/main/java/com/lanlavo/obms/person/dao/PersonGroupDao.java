package com.lanlavo.obms.person.dao;

import org.apache.ibatis.annotations.Param;

/**
 * Person groups (obms_person_group).
 */
public interface PersonGroupDao {

    String getPersonGroupNameByPersonGroupId(@Param("id") Long id);
}
