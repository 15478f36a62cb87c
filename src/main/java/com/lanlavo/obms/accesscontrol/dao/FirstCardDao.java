/*
 * MyBatis mapper for first-card settings and their person rows: settings are found by ids or by
 * device and channel, and person rows are written, read and removed both by first-card ids and by
 * person ids.
 */
package com.lanlavo.obms.accesscontrol.dao;

import com.lanlavo.obms.accesscontrol.domain.FirstCard;
import com.lanlavo.obms.accesscontrol.domain.FirstCardPerson;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * First-card settings (obms_first_card) and their persons (obms_first_card_person).
 */
public interface FirstCardDao {

    /**
     * A single unannotated parameter, which MyBatis binds whatever name the statement uses.
     */
    String findFirstCardByRuleId(String ruleId);

    /** The settings of the given ids, or of the device (and channel). */
    List<FirstCard> find(@Param("ids") List<Long> ids, @Param("deviceCode") String deviceCode,
                         @Param("channelSeq") Integer channelSeq);

    /**
     * Takes first-card ids and returns the person rows of all of them.
     */
    List<FirstCardPerson> getPersons(@Param("ids") List<Long> firstCardIds);

    void insertFirstCard(FirstCard firstCard);

    /**
     * Returns the number of rows updated, so zero means no matching setting.
     */
    int updateFirstCard(FirstCard firstCard);

    void insertPersons(@Param("firstCardId") Long firstCardId, @Param("persons") List<FirstCardPerson> persons);

    /**
     * Takes first-card ids, not person ids: all persons of those settings go.
     */
    void deletePersons(@Param("ids") List<Long> firstCardIds);

    void deleteFirstCards(@Param("ids") List<Long> ids);

    String getChannelName(@Param("deviceCode") String deviceCode, @Param("channelSeq") Integer channelSeq);

    /**
     * Person ids here are strings, as in the person rows.
     */
    List<Long> selectFirstCardIdsByPersonIds(@Param("personIds") List<String> personIds);

    void batchDeleteFirstCardPersonsByPersonIds(@Param("personIds") List<String> personIds);

    /**
     * The enable flag is passed as a String.
     */
    void batchUpdateFirstCardEnable(@Param("enable") String enable, @Param("ids") List<Long> ids);
}
