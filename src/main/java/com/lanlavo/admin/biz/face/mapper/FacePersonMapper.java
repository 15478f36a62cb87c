package com.lanlavo.admin.biz.face.mapper;

import com.lanlavo.admin.biz.personManager.bean.FaceAuthorizeBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonRepositoryBean;
import com.lanlavo.commons.bean.PersonInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Persons of face libraries (adm_face_person_repository: which library a person is in).
 */
public interface FacePersonMapper {

    int insertPersonRepository(FacePersonRepositoryBean bean);

    int batchsavePersonRepository(@Param("list") List<FacePersonRepositoryBean> list);

    List<String> getPersonIdsByRepoId(@Param("repositoryId") Long repositoryId);

    Long getCountByRepositoryId(@Param("repositoryId") Long repositoryId);

    /** Persons of the library, of all libraries when null. */
    long queryFacePersonTotalCount(@Param("repositoryId") Long repositoryId);

    List<FacePersonRepositoryBean> getPersonRepo(@Param("personIds") List<String> personIds);

    List<Long> getRepoIds();

    /** Removes the person from its library. */
    int deleteRelation(@Param("personId") String personId, @Param("deviceCode") String deviceCode,
            @Param("channelId") String channelId);

    /** The persons of the library, to issue to the device or channel. */
    List<FacePersonBean> findNeedIssuePersons(@Param("repositoryId") Long repositoryId,
            @Param("deviceCode") String deviceCode, @Param("channelId") String channelId);

    List<FacePersonBean> findPersonBeansByConditions(Map<String, Object> map);

    Long getTotalCountByConditions(Map<String, Object> map);

    Long findPersonRepo(@Param("personId") String personId);

    /** The persons of the list already in a library. */
    List<String> getDbPersonIds(@Param("personIds") List<String> personIds);

    List<String> getDepartPersonIds(@Param("orgCodes") List<String> orgCodes);

    /** The persons given by id or by organization. */
    List<FacePersonBean> getPersonIdsByPartAndPersonId(FaceAuthorizeBean bean);

    int insertFacePerson(FacePersonBean bean);

    int updateFacePerson(FacePersonBean bean);

    List<FacePersonBean> queryByRepositoryId(@Param("repositoryId") Long repositoryId,
            @Param("repositoryName") String repositoryName);

    FacePersonBean queryByRepositoryIdAndId(@Param("repositoryId") Long repositoryId, @Param("personId") String personId);

    List<FacePersonBean> queryFacePersonListById(@Param("personIds") List<String> personIds);

    /** Persons of the library whose state on some device or channel is in the list, by page. */
    List<FacePersonBean> queryPersonList(Map conditions);

    /** Persons by name, id, age and gender, by page. */
    List<FacePersonBean> queryPersonList2(Map conditions);

    long queryTotalCountByFacePerson(Map conditions);

    long queryTotalCountByRIdAndStatus(@Param("repositoryId") Long repositoryId,
            @Param("statList") List<Integer> statList);

    int updateImageSize(PersonInfo person);
}
