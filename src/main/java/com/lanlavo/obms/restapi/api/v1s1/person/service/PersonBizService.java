package com.lanlavo.obms.restapi.api.v1s1.person.service;

import com.lanlavo.common.enums.PersonOperateSourceEnum;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.xo.PersonXo;

import java.util.List;

/**
 * A person's whole add, update and delete: checks, rows, caches, notices and authority tasks.
 */
public interface PersonBizService {

    /** adds the person (a new person id when it has none); a check that fails is thrown as BusinessException */
    void addPerson(Person person, PersonXo personXo);

    void updatePerson(Person person, Person dbPerson, PersonXo personXo);

    void batchDeletePersons(List<String> personIds, PersonOperateSourceEnum sourceEnum);
}
