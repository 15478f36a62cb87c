/*
 * Thin service over PersonDoorRightDao: each method passes its arguments straight to the matching
 * DAO call. It adds no checks, conversions or transaction of its own, so an empty or null list
 * reaches the DAO exactly as given.
 */
package com.lanlavo.obms.person.service.impl;

import com.lanlavo.obms.person.dao.PersonDoorRightDao;
import com.lanlavo.obms.person.domain.PersonDoorRight;
import com.lanlavo.obms.person.service.PersonDoorRightService;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.List;

/**
 * Persons' door and lift rights kept in obms_person_door_right (a node code is a channel id, its device code first).
 */
@Service
public class PersonDoorRightServiceImpl implements PersonDoorRightService {

    /**
     * The only collaborator; all four methods delegate to it.
     */
    @Resource
    private PersonDoorRightDao personDoorRightDao;

    @Override
    public void batchInsert(List<PersonDoorRight> personDoorRights) {
        personDoorRightDao.batchInsert(personDoorRights);
    }

    @Override
    public List<PersonDoorRight> getPersonDoorRightsByPersonIds(List<String> personIds) {
        // Whatever the DAO returns comes back unchanged; there is no empty-list short cut here,
        // unlike in PersonGroupServiceImpl.
        return personDoorRightDao.getByPersonIds(personIds);
    }

    @Override
    public void batchDeleteByPersonIds(List<String> personIds) {
        personDoorRightDao.deleteByPersonIds(personIds);
    }

    @Override
    public void batchDeleteByPersonIdsAndDeviceCode(List<String> personIds, String deviceCode) {
        personDoorRightDao.deleteByPersonIdsAndDeviceCode(personIds, deviceCode);
    }
}
