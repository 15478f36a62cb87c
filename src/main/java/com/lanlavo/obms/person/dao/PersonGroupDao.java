/*
 * MyBatis mapper for person groups and their member rows. Each @Param name binds an argument to
 * the matching placeholder in the mapped SQL. Group rows and detail rows are written and deleted
 * by separate methods.
 */
package com.lanlavo.obms.person.dao;

import com.lanlavo.obms.person.domain.PersonGroup;
import com.lanlavo.obms.person.domain.PersonGroupDetail;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * Person groups (obms_person_group).
 */
public interface PersonGroupDao {

    /**
     * Returns only the name of the group with this id.
     */
    String getPersonGroupNameByPersonGroupId(@Param("id") Long id);

    PersonGroup getByName(@Param("name") String name);

    List<PersonGroup> getByIds(@Param("ids") List<Long> ids);

    List<PersonGroupDetail> getDetails(@Param("ids") List<Long> ids);

    /**
     * Counts group rows linked to any of these persons.
     */
    int getCountByPersonIds(@Param("personIds") List<String> personIds);

    List<Long> getGroupIdsByPersonIds(@Param("personIds") List<String> personIds);

    void insertPersonGroup(PersonGroup personGroup);

    void updatePersonGroup(PersonGroup personGroup);

    /**
     * Inserts one detail row per person id, all under the same group id.
     */
    void batchInsertDetails(@Param("groupId") Long groupId, @Param("personIds") List<String> personIds);

    /**
     * Removes member rows for these group ids. deletePersonGroups removes the group rows
     * themselves.
     */
    void deleteDetails(@Param("ids") List<Long> ids);

    void deletePersonGroups(@Param("ids") List<Long> ids);

    void deleteByPersonIds(@Param("personIds") List<String> personIds);
}
