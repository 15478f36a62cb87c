/*
 * MyBatis mapper for face picture rows, keyed by person id: a batch insert, a lookup and a delete,
 * each for a list of persons.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.dao;

import com.lanlavo.obms.restapi.api.v1s1.person.domain.FacePicture;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The persons' face pictures (obms_person_face_picture).
 */
public interface FacePictureDao {

    /**
     * Returns the affected row count, as do the other write methods here.
     */
    int batchInsert(@Param("items") List<FacePicture> items);

    List<FacePicture> findByPersonIds(@Param("personIds") List<String> personIds);

    int deleteByPersonIds(@Param("personIds") List<String> personIds);
}
