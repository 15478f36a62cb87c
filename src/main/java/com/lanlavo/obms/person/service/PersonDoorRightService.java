package com.lanlavo.obms.person.service;

import com.lanlavo.obms.person.domain.PersonDoorRight;

import java.util.List;

/**
 * The door and lift channels persons may pass outside any rule.
 */
public interface PersonDoorRightService {

    void batchInsert(List<PersonDoorRight> personDoorRights);

    List<PersonDoorRight> getPersonDoorRightsByPersonIds(List<String> personIds);

    void batchDeleteByPersonIds(List<String> personIds);

    void batchDeleteByPersonIdsAndDeviceCode(List<String> personIds, String deviceCode);
}
