/*
 * MyBatis mapper for face feature rows, keyed by person id: a batch insert, a lookup and a delete,
 * each for a list of persons.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.dao;

import com.lanlavo.obms.restapi.api.v1s1.person.domain.FaceEigen;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The persons' face features (obms_person_face_eigen).
 */
public interface FaceEigenDao {

    /**
     * Returns the affected row count, as do the other write methods here.
     */
    int batchInsert(@Param("items") List<FaceEigen> items);

    List<FaceEigen> findByPersonIds(@Param("personIds") List<String> personIds);

    int deleteByPersonIds(@Param("personIds") List<String> personIds);
}
