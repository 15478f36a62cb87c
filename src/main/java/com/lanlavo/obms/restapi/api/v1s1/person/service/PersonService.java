/*
 * Service contract over person rows and everything attached to them: save and delete with commit,
 * related rows (credentials, rights, rule relations), validation, range and page reads, and cache
 * refreshes. The WithCommit methods report success as a boolean, and the methods that save or
 * delete related rows run after them for the same person ids. PersonBizServiceImpl drives these
 * calls in order and also uses methods of the implementation that this interface does not declare.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.service;

import com.lanlavo.base.page.PageRequest;
import com.lanlavo.common.enums.PersonOperateSourceEnum;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.obms.car.domain.ExportVehicleListRecord;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.vo.RepeatOrExistCardsCarsVo;

import java.util.List;
import java.util.Map;

/**
 * Persons of access control: their rows, credentials, rights, rule relations and caches.
 */
public interface PersonService {

    /**
     * A false return makes PersonBizServiceImpl throw BusinessException(ReturnCode.Failed) and
     * skip every later step.
     */
    boolean savePersonWithCommit(Person person, PersonOperateSourceEnum sourceEnum);

    boolean batchSavePersonWithCommit(List<Person> personList, PersonOperateSourceEnum sourceEnum);

    void savePersonOtherInfo(Person person, PersonOperateSourceEnum sourceEnum);

    void batchSavePersonOtherInfo(List<Person> personList);

    void deletePersonOtherInfo(List<String> personIdList, PersonOperateSourceEnum operateSourceEnum);

    /**
     * updatePerson calls this before savePersonOtherInfo, so a person's related rows are replaced
     * rather than added to.
     */
    void deletePersonOtherInfoForUpdate(List<String> personIdList, PersonOperateSourceEnum operateSourceEnum);

    List<String> getPersonIdsByOrgCodes(List<String> orgCodes);

    /**
     * Returns false on failure, which batchDeletePersons turns into
     * BusinessException(ReturnCode.Failed).
     */
    boolean batchDeleteWithCommit(List<String> personIdList);

    /**
     * ReturnCode.Success means the person may be added; addPerson passes null as the second
     * argument.
     */
    ReturnCode validAddPerson(Person person, RepeatOrExistCardsCarsVo repeatOrExistCardsCarsVo);

    Person findByPersonId(String personId);

    boolean validPersonIdsHaveAccessRight(List<String> personIdList, List<Integer> accessTypes, String deviceCode, String channelId);

    List<Person> getPersonRange(Map<String, Object> map);

    List<Person> findPersonByPage(PageRequest pageRequest, int dataType);

    /**
     * batchDeletePersons loads the stored persons with dataType 1 before deleting them.
     */
    List<Person> findPersonByIds(List<String> personIdList, int dataType);

    void updateCache(List<Person> personList);

    void batchDeleteByPersonIdList(List<String> personIdList);

    void updatePersonInfosCache(List<Person> persons);

    List<String> getHaveAccessRightPersonIds(List<String> personIdList, String channelId);

    List<ExportVehicleListRecord> getVehicleInfoByPersonIds(List<String> personIds);
}
