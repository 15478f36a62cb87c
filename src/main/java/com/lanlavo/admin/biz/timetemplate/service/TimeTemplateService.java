/*
 * Contract for time templates built on BaseQueryService; callers pass and receive
 * TimeTemplateSummary objects that bundle the template row with its segments, while the period
 * look-ups return bare TimeTemplatePeriod lists by template id and day.
 */
package com.lanlavo.admin.biz.timetemplate.service;

import com.lanlavo.admin.base.service.BaseQueryService;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateBean;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateInUsed;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplatePeriod;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateSummary;

import java.util.List;
import java.util.Set;

/**
 * Time templates: list, read, save, update and delete, and the notices of their changes to ADS, the cluster and OBMS.
 */
public interface TimeTemplateService extends BaseQueryService<TimeTemplateBean, Long> {

    List<TimeTemplateSummary> getAllTimeTemplate();

    void saveTimeTemplate(TimeTemplateSummary timeTemplateSummary);

    void saveAnonymousTimeTemplate(TimeTemplateSummary timeTemplateSummary);

    void updateTimeTemplate(TimeTemplateSummary timeTemplateSummary);

    /**
     * Returns a TimeTemplateInUsed rather than void, the holder of what refers to a template.
     */
    TimeTemplateInUsed deleteTimeTemplate(Long id);

    void deleteAnonymousTimeTemplate(Long id);

    TimeTemplateSummary getTimeTemplateById(Long id);

    List<TimeTemplatePeriod> getTimeTemplatePeriodById(Long id);

    List<TimeTemplatePeriod> getTimeTemplatePeriodByIdAndDayType(Long id, int dayType);

    /**
     * Takes many template ids but a single dayType, so one call covers the same day of several
     * templates.
     */
    List<TimeTemplatePeriod> batchGetTimeTemplatePeriodByIdAndDayType(List<Long> timeTemplateIds, int dayType);

    void updateStoragePlanAndOBMS(Long timeTemplateId);

    void notifyAdd(TimeTemplateSummary timeTemplateSummary);

    void notifyUpdate(TimeTemplateSummary timeTemplateSummary);

    void notifyDelete(Long id);

    /**
     * Takes a Set, so each id is given at most once.
     */
    void deleteBatchAnonymousTimeTemplate(Set<Long> specialTimeTemplateIds);

    TimeTemplateBean getById(Long id);

    void deleteTimeTemplateById(Long id);
}
