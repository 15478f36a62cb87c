package com.lanlavo.admin.biz.timetemplate.mapper;

import com.lanlavo.admin.biz.timetemplate.bean.CommonTimeTemplatePeriod;

import java.util.List;

/**
 * Time templates (adm_time_template) and their segments (adm_time_template_period).
 */
public interface TimeTemplateMapper {

    List<CommonTimeTemplatePeriod> getCommonTimeTemplatePeriodByTimeTemplateId(Long timeTemplateId);
}
