package com.lanlavo.obms.person.service;

import com.lanlavo.obms.person.domain.PersonGroup;
import java.util.List;

/**
 * Person groups (the persons of a multi-card rule) and their members.
 */
public interface PersonGroupService {

    PersonGroup getPersonGroupByName(String name);

    PersonGroup getPersonGroupAndDetail(Long id);

    List<PersonGroup> getAll();

    int getCountByPersonIds(List<String> personIds);

    List<String> getPersonIdsByPersonGroupId(Long id);

    long savePersonGroup(PersonGroup personGroup, List<String> personIds);

    void updatePersonGroupAndDetails(PersonGroup personGroup, List<String> personIds);

    void deletePersonGroupAndDetails(List<Long> ids);

    List<PersonGroup> getPersonGroupAndDetails(List<Long> ids);

    /** The groups holding any of the persons. */
    List<Long> getGroupIdListByPersonIds(List<String> personIds);
}
