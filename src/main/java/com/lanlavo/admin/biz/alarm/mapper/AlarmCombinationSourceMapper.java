/*
 * Declares the MyBatis statements for combination event sources. These cover reads of members and
 * time templates by source id, name-filtered lists and pages, and inserts, updates and deletes of
 * sources and of their targets, each as a separate call. Each @Param name is the name the bound
 * statement uses for that argument.
 */
package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSource;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTarget;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTimeTarget;
import com.lanlavo.admin.biz.alarm.pojo.AlarmCombinationSourcePage;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Combination event sources (adm_alarm_combination_source) and their members.
 */
public interface AlarmCombinationSourceMapper {

    /**
     * The id list is bound under the name sourceIds.
     */
    List<AlarmCombinationSourceTarget> getTargetsBySourceIds(@Param("sourceIds") List<Long> sourceIds);

    /** sourceIds null: all; with the time templates of the plans on the sources */
    List<AlarmCombinationSourceTimeTarget> getSourceTargetsBySourceIds(@Param("sourceIds") List<Long> sourceIds,
        @Param("nodeType") String nodeType);

    /** with their members; keyword null: all */
    List<AlarmCombinationSource> getSources(@Param("keyword") String keyword);

    List<AlarmCombinationSource> getSourcePage(AlarmCombinationSourcePage page);

    AlarmCombinationSource getSourceById(Long id);

    void insertSource(AlarmCombinationSource source);

    void updateSource(AlarmCombinationSource source);

    /**
     * Takes a list of ids, so one call can remove several sources.
     */
    void deleteSources(@Param("ids") List<Long> ids);

    void insertTargets(@Param("list") List<AlarmCombinationSourceTarget> targets);

    void deleteTargetsBySourceIds(@Param("sourceIds") List<Long> sourceIds);
}
