/*
 * Reads and writes person groups and their member rows through a single PersonGroupDao. Writes
 * that touch both tables run in a Spring transaction, so a group and its members are saved,
 * replaced or deleted together. Reads build a group's members in three steps: load the groups,
 * load all their detail rows in one query, then group those rows by group id. Empty or null id
 * lists return 0 or an empty list before any query runs, and the single-id lookups reuse the list
 * forms.
 */
package com.lanlavo.obms.person.service.impl;

import com.lanlavo.obms.person.dao.PersonGroupDao;
import com.lanlavo.obms.person.domain.PersonGroup;
import com.lanlavo.obms.person.domain.PersonGroupDetail;
import com.lanlavo.obms.person.service.PersonGroupService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import javax.annotation.Resource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Person groups (obms_person_group) and their persons (obms_person_group_detail).
 */
@Service
public class PersonGroupServiceImpl implements PersonGroupService {

    @Resource
    private PersonGroupDao personGroupDao;

    @Override
    public PersonGroup getPersonGroupByName(String name) {
        return personGroupDao.getByName(name);
    }

    @Override
    public PersonGroup getPersonGroupAndDetail(Long id) {
        // Reuses the batch read with a one-element list, so the group comes back with its details
        // attached; the result is null when no group has that id.
        List<PersonGroup> groups = getPersonGroupAndDetails(Collections.singletonList(id));
        return groups.isEmpty() ? null : groups.get(0);
    }

    @Override
    public List<PersonGroup> getAll() {
        return personGroupDao.getByIds(null);
    }

    @Override
    public int getCountByPersonIds(List<String> personIds) {
        // With an empty or null list no query runs and the count is 0.
        if (CollectionUtils.isEmpty(personIds)) {
            return 0;
        }
        return personGroupDao.getCountByPersonIds(personIds);
    }

    @Override
    public List<String> getPersonIdsByPersonGroupId(Long id) {
        // Unlike getPersonGroupAndDetail, this reads only detail rows, so an unknown id gives an
        // empty list rather than null.
        return personGroupDao.getDetails(Collections.singletonList(id)).stream().map(PersonGroupDetail::getPersonId)
                .collect(Collectors.toList());
    }

    @Override
    @Transactional
    public long savePersonGroup(PersonGroup personGroup, List<String> personIds) {
        // The insert must come first: the new id is read back from personGroup afterwards, both
        // for the member rows and for the return value, so it relies on the insert setting the
        // generated id on the object.
        personGroupDao.insertPersonGroup(personGroup);
        // A group with no persons is saved without detail rows, and the new id is still returned.
        if (!CollectionUtils.isEmpty(personIds)) {
            personGroupDao.batchInsertDetails(personGroup.getId(), personIds);
        }
        return personGroup.getId();
    }

    @Override
    @Transactional
    public void updatePersonGroupAndDetails(PersonGroup personGroup, List<String> personIds) {
        personGroupDao.updatePersonGroup(personGroup);
        // Members are replaced, not merged: every detail row of the group is removed and the given
        // list is written afresh. An empty or null list leaves the group with no members; the
        // transaction ties the delete and the insert together.
        personGroupDao.deleteDetails(Collections.singletonList(personGroup.getId()));
        if (!CollectionUtils.isEmpty(personIds)) {
            personGroupDao.batchInsertDetails(personGroup.getId(), personIds);
        }
    }

    @Override
    @Transactional
    public void deletePersonGroupAndDetails(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        // Detail rows go before their groups, inside one transaction, so no member row is left
        // behind for a removed group.
        personGroupDao.deleteDetails(ids);
        personGroupDao.deletePersonGroups(ids);
    }

    @Override
    public List<PersonGroup> getPersonGroupAndDetails(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        List<PersonGroup> groups = personGroupDao.getByIds(ids);
        // One details query for all ids, grouped by group id, replaces one query per group; for
        // example, ids [1, 2] with details (1,a), (1,b), (2,c) give {1:[a,b], 2:[c]}.
        Map<Long, List<PersonGroupDetail>> details = personGroupDao.getDetails(ids).stream()
                .collect(Collectors.groupingBy(PersonGroupDetail::getPersonGroupId));
        for (PersonGroup group : groups) {
            // A group with no detail rows gets an empty list, never null.
            group.setDetails(details.getOrDefault(group.getId(), new ArrayList<>()));
        }
        return groups;
    }

    @Override
    public List<Long> getGroupIdListByPersonIds(List<String> personIds) {
        // No query runs for an empty or null list.
        if (CollectionUtils.isEmpty(personIds)) {
            return new ArrayList<>();
        }
        return personGroupDao.getGroupIdsByPersonIds(personIds);
    }
}
