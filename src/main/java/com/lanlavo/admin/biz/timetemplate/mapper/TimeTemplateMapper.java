/*
 * MyBatis mapper over template rows, held as TimeTemplateCommon, and their segment rows, held as
 * TimeTemplatePeriod; no statement is annotated here, so each method's SQL is bound by its method
 * name.
 */
package com.lanlavo.admin.biz.timetemplate.mapper;

import com.lanlavo.admin.base.mapper.BaseMapper;
import com.lanlavo.admin.biz.timetemplate.bean.CommonTimeTemplate;
import com.lanlavo.admin.biz.timetemplate.bean.CommonTimeTemplatePeriod;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateBean;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateCommon;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplatePeriod;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * Time templates (adm_time_template) and their segments (adm_time_template_period).
 */
public interface TimeTemplateMapper extends BaseMapper<TimeTemplateBean, Long> {

    List<CommonTimeTemplatePeriod> getCommonTimeTemplatePeriodByTimeTemplateId(Long timeTemplateId);

    List<TimeTemplateCommon> getAllTimeTemplateCommonExcludeInner();

    List<TimeTemplatePeriod> getAllTimeTemplatePeriodExcludeInner();

    Long countAllExcludeInner();

    List<Long> findIdByName(String name);

    void saveTimeTemplateCommon(TimeTemplateCommon timeTemplateCommon);

    void saveTimeTemplatePeriod(@Param("list") List<TimeTemplatePeriod> list);

    void updateTimeTemplateCommon(TimeTemplateCommon timeTemplateCommon);

    List<TimeTemplateCommon> getTimeTemplateCommonByIdExcludeInner(Long id);

    void deleteTimeTemplatePeriodByTimeTemplateId(Long timeTemplateId);

    void deleteTimeTemplateCommon(Long id);

    List<Long> findByIdAndTypes(@Param("id") Long id, @Param("types") List<Integer> types);

    List<TimeTemplatePeriod> getTimeTemplatePeriodByTimeTemplateId(Long timeTemplateId);

    /**
     * dayType is a primitive int here, so it can never be null, unlike the Integer field in
     * TimeTemplatePeriod.
     */
    List<TimeTemplatePeriod> getTimeTemplatePeriodByTimeTemplateIdAndDayType(@Param("id") Long id, @Param("dayType") int dayType);

    List<TimeTemplatePeriod> batchGetTimeTemplatePeriodByIdAndDayType(@Param("ids") List<Long> ids, @Param("dayType") int dayType);

    /**
     * A Set argument holds each id at most once in the bound collection.
     */
    void deleteTimeTemplatePeriodByTimeTemplateIds(@Param("ids") Set<Long> ids);

    void deleteTimeTemplateCommons(@Param("ids") Set<Long> ids);

    CommonTimeTemplate getCommonTimeTemplateById(Long id);
}
