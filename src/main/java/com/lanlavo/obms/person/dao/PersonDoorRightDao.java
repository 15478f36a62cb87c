package com.lanlavo.obms.person.dao;

import com.lanlavo.obms.person.domain.PersonDoorRight;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Persons' door and lift rights (obms_person_door_right).
 */
public interface PersonDoorRightDao {

    void batchInsert(@Param("rights") List<PersonDoorRight> rights);

    List<PersonDoorRight> getByPersonIds(@Param("personIds") List<String> personIds);

    void deleteByPersonIds(@Param("personIds") List<String> personIds);

    /** the persons holding rights on the device's or the given channels */
    List<String> getPersonIdsByChannels(@Param("deviceCode") String deviceCode, @Param("channelIds") List<String> channelIds);

    void deleteByPersonIdsAndDeviceCode(@Param("personIds") List<String> personIds, @Param("deviceCode") String deviceCode);
}
