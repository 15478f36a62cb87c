/*
 * MyBatis mapper for person rows and the data read with them: credentials, door rights, cars, face
 * membership, organisations, role rows and counts for licence and face-library limits. Each @Param
 * name is the name the matching mapper statement uses, so renaming a parameter means changing the
 * statement too. Methods without @Param take one object, such as a Person, a PageRequest or a
 * filter map, and the statement reads that object's properties or keys. Count methods return int
 * or Long, so callers compare them against configured limits themselves.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.dao;

import com.lanlavo.base.page.PageRequest;
import com.lanlavo.commons.bean.PersonInfo;
import com.lanlavo.obms.person.domain.PersonDoorRight;
import com.lanlavo.obms.restapi.api.v1s1.person.bo.PersonChangeBo;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.PersonBean;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.PersonFaceComparison;
import com.lanlavo.obms.restapi.api.v1s1.person.vo.CarVo;
import com.lanlavo.obms.restapi.api.v1s1.person.vo.PersonOrgRelationVo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Persons of access control (obms_person) and what is read with them.
 */
public interface PersonDao {

    int insert(Person person);

    int update(Person person);

    int updateFromFace(Person person);

    int batchInsertAll(@Param("persons") List<Person> persons);

    Person findByPersonId(@Param("personId") String personId);

    String getPersonId(@Param("personId") String personId);

    List<Person> pureFindByIds(@Param("personIds") List<String> personIds);

    List<PersonDoorRight> pureFindPersonDoorRightByPersonIds(@Param("personIds") List<String> personIds);

    List<CarVo> pureFindCarByPersonIds(@Param("personIds") List<String> personIds);

    List<PersonFaceComparison> pureFindFaceByPersonIds(@Param("personIds") List<String> personIds);

    List<PersonInfo> getPersonBaseInfoForCache(@Param("personIds") List<String> personIds);

    /**
     * The exclusion list is bound under the name personIds.
     * PersonBizServiceImpl.batchDeletePersons passes the ids it has just deleted, so only persons
     * still in those SIP ids come back.
     */
    List<PersonInfo> getPersonInfoBySipIdList(@Param("sipIds") List<String> sipIds, @Param("personIds") List<String> excludePersonIds);

    List<String> getPersonsOrg(@Param("personId") String personId);

    /**
     * The statement reads the orgCode and personIds properties of the single PersonChangeBo
     * argument.
     */
    int batchMoveToGroup(PersonChangeBo personChangeBo);

    /**
     * Every listed person gets the same start and end time.
     */
    int updateExpireTimeById(@Param("personIds") List<String> personIds, @Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * Writes one card count to every listed person, so persons with different card counts need
     * separate calls.
     */
    int updateCardNumById(@Param("personIds") List<String> personIds, @Param("cardNum") int cardNum);

    List<String> getPersonIdsByOrgCodes(@Param("orgCodes") List<String> orgCodes);

    int batchDeleteByPersonIdList(@Param("personIds") List<String> personIds);

    String getHouseHolderPersonId(@Param("sipId") String sipId);

    int getAdminPersonCount();

    /**
     * BrmsClient.getPersonAvailableCount subtracts this count from the configured person maximum
     * to work out how many persons may still be added.
     */
    int getPersonCount();

    int isVisitorByPersonId(@Param("personId") String personId);

    int getSingleFaceRepositoryPersonCount(@Param("groupId") Long groupId);

    /**
     * Like the count above, but it leaves the given person out of the count; the all-libraries
     * count that follows has the same pair.
     */
    int getSingleFaceRepositoryPersonCountNotEqualsPersonId(@Param("groupId") Long groupId, @Param("personId") String personId);

    int getAllFaceRepositoryPersonCount();

    int getAllFaceRepositoryPersonCountNotEqualsPersonId(@Param("personId") String personId);

    List<Person> getPersonsByPage(PageRequest pageRequest);

    List<PersonOrgRelationVo> getPersonOrgRelation(@Param("personIds") String[] personIds);

    Long getFacePersonCount(Map<String, Object> filters);

    List<Person> getFacePersonPage(Map<String, Object> filters);

    List<PersonBean> getStatByPersonIds(@Param("groupId") long groupId, @Param("personIds") List<String> personIds);

    List<PersonBean> getErrorFacePersonPage(Map<String, Object> filters);

    /**
     * The filter map is bound under the name filters, so the statement reads its entries through
     * that name rather than as top-level keys.
     */
    List<Person> findErrorPersonList(@Param("personIds") List<String> personIds, @Param("filters") Map<String, Object> filters);

    List<Person> getSummaryPage(PageRequest pageRequest);

    List<Person> findPersonBySipIds(@Param("sipIds") List<String> sipIds);

    List<Person> findUnBlindPersonBySipIds(@Param("sipIds") List<String> sipIds);

    /** the persons (of the given ones) with a door right on the channel or device (isChannel 1: by channel id) */
    List<String> getPersonIdsHaveAccessRight(@Param("personIds") List<String> personIds, @Param("accessTypes") List<Integer> accessTypes,
                                             @Param("deviceCode") String deviceCode, @Param("channelId") String channelId,
                                             @Param("isChannel") String isChannel);

    /**
     * Takes no arguments and returns every stored open-door password as a string.
     */
    List<String> getAllOpenDoorPassword();

    List<Person> getPersonRange(Map<String, Object> map);

    List<Person> getPersonPage(PageRequest pageRequest);

    int countPersonByOrgCodes(@Param("orgCodes") List<String> orgCodes);

    int getRemotingCount(@Param("personId") String personId);

    List<Person> getAccessAuthorizePersons(PageRequest pageRequest);

    /**
     * Returns an int count rather than a boolean; callers compare it themselves.
     */
    int isPersonExist(@Param("personIds") List<String> personIds);

    int batchUpdatePersonPic(@Param("persons") List<Person> persons);

    int batchUpdateDomainPerson(@Param("persons") List<Person> persons);

    List<String> getPersonIdsByPersonIds(@Param("personIds") List<String> personIds);

    List<String> getPersonByEmail(@Param("email") String email);

    /** rows (roleId, personId): the roles granting the persons' organisations as resources of the type */
    List<Map<String, Object>> getRolePersonRows(@Param("personIds") List<String> personIds, @Param("resourceType") String resourceType);
}
