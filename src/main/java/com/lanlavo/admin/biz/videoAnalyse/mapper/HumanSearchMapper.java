/*
 * Deletes search records, either all of them or those older than a time in milliseconds.
 */
package com.lanlavo.admin.biz.videoAnalyse.mapper;

import org.apache.ibatis.annotations.Param;

/**
 * Search records (adm_human_search).
 */
public interface HumanSearchMapper {

    int deleteAll();

    int deleteBefore(@Param("time") long time);
}
