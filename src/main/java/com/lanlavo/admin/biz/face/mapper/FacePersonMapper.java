package com.lanlavo.admin.biz.face.mapper;

import com.lanlavo.admin.biz.personManager.bean.FacePersonRepositoryBean;

import java.util.List;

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
}
