/*
 * MyBatis mapper for fingerprint rows, keyed by person id: a batch insert, a lookup and a delete,
 * each for a list of persons.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.dao;

import com.lanlavo.obms.restapi.api.v1s1.person.domain.Fingerprint;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The persons' fingerprints (obms_person_fingerprint).
 */
public interface FingerprintDao {

    /**
     * Returns the affected row count, as do the other write methods here.
     */
    int batchInsert(@Param("items") List<Fingerprint> items);

    List<Fingerprint> findByPersonIds(@Param("personIds") List<String> personIds);

    int deleteByPersonIds(@Param("personIds") List<String> personIds);
}
