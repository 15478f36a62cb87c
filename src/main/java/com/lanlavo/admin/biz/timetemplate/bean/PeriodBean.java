package com.lanlavo.admin.biz.timetemplate.bean;

/**
 * A segment of a time template: week day (0 Sunday .. 6 Saturday), start and end.
 */
public class PeriodBean extends CommonTimeTemplatePeriod {
}
