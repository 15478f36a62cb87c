/*
 * Queries dictionary items by a set of codes within one type, or by type for the nationality list.
 * It also returns the alarm types of a dictionary type, with or without their source types.
 */
package com.lanlavo.admin.biz.dictionary.mapper;

import com.lanlavo.admin.biz.alarm.bean.AlarmTypeBean;
import com.lanlavo.admin.biz.dictionary.bean.Dictionary;
import com.lanlavo.admin.biz.dictionary.bean.DictionaryBean;
import org.apache.ibatis.annotations.Param;

import java.util.List;
import java.util.Set;

/**
 * Dictionary items (adm_dictionary).
 */
public interface DictionaryMapper {

    /**
     * Codes go in as a Set, so asking for the same code twice is one lookup.
     */
    List<Dictionary> getDictionaryByCodes(@Param("codes") Set<String> codes, @Param("typeCode") String typeCode);

    List<AlarmTypeBean> getAlarmTypes(String dictType);

    /** the alarm types of the dictionary type with their source types */
    List<AlarmTypeBean> getAlarmTypesWithSources(String dictType);
    /**
     * Takes a type code, not an item code, and returns DictionaryBean rows.
     */
    List<DictionaryBean> getNationalityByCode(@Param("typeCode") String typeCode);
}
