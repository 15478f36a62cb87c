/*
 * MyBatis mapper for card rows: a batch insert, lookups by card numbers or by person ids, and a
 * delete by person ids.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.dao;

import com.lanlavo.obms.restapi.api.v1s1.person.domain.Card;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The persons' cards (obms_person_card).
 */
public interface CardDao {

    /**
     * Returns the affected row count. CardServiceImpl.batchInsert calls it and ignores the count.
     */
    int batchInsert(@Param("cards") List<Card> cards);

    List<Card> findByCardNos(@Param("cardNos") List<String> cardNos);

    List<Card> findByPersonIds(@Param("personIds") List<String> personIds);

    int deleteByPersonIds(@Param("personIds") List<String> personIds);
}
