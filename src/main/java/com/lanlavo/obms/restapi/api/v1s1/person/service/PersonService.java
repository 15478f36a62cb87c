package com.lanlavo.obms.restapi.api.v1s1.person.service;

import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import java.util.List;

/**
 * Persons, as far as the passage rules look them up.
 */
public interface PersonService {

    Person findByPersonId(String personId);

    List<Person> findPersonByIds(List<String> personIds, int withRules);

    List<String> getPersonIdsByOrgCodes(List<String> orgCodes);

    List<String> getHaveAccessRightPersonIds(List<String> personIds, String channelId);

    boolean validPersonIdsHaveAccessRight(List<String> personIds, List<String> orgCodes, String deviceCode, String channelId);
}
