/*
 * Form bean of a time template as the pages send and show it. It holds the header fields, the
 * validity range as strings, a week repeat string, and a start string and an end string for each
 * of the seven week days. It also holds a list of spacing days and a list of periods. Every value
 * is a raw string or list, and the bean does no parsing or checking of order, overlap or format.
 */
package com.lanlavo.admin.biz.timetemplate.bean;

import java.util.List;

/**
 * A time template with its segments as the pages show them: per week day (1 Monday .. 7 Sunday) the start and end times, comma separated.
 */
public class TimeTemplateBean {

    private Long id;

    private String templateName;

    /**
     * Name the template had before the edit, carried next to the new templateName.
     */
    private String oldTemplateName;

    /**
     * Type held as an Integer code, as in CommonTimeTemplate.
     */
    private Integer type;

    private String memo;

    /**
     * Validity start and end as strings, where CommonTimeTemplate holds them as Date values.
     */
    private String startTimeStr;

    private String endTimeStr;

    /**
     * Kept as the raw string the page sends; it is not split or checked here.
     */
    private String repeatWeek;

    /**
     * Pair 1 is Monday. With two segments on Monday, timeStartStr1 holds two comma separated start
     * times and timeEndStr1 holds the two end times, so each pair's strings should list the same
     * number of values.
     */
    private String timeStartStr1;

    private String timeEndStr1;

    private String timeStartStr2;

    private String timeEndStr2;

    private String timeStartStr3;

    private String timeEndStr3;

    private String timeStartStr4;

    private String timeEndStr4;

    private String timeStartStr5;

    private String timeEndStr5;

    private String timeStartStr6;

    private String timeEndStr6;

    /**
     * Pair 7 is Sunday, the last of the numbered pairs.
     */
    private String timeStartStr7;

    private String timeEndStr7;

    /**
     * Has no initial value, unlike the address set of SubsystemBean, so it is null until set.
     */
    private List<Integer> spacingDays;

    /**
     * Also null until set; each entry is a PeriodBean.
     */
    private List<PeriodBean> periodBeanList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getOldTemplateName() {
        return oldTemplateName;
    }

    public void setOldTemplateName(String oldTemplateName) {
        this.oldTemplateName = oldTemplateName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getRepeatWeek() {
        return repeatWeek;
    }

    public void setRepeatWeek(String repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    public String getTimeStartStr1() {
        return timeStartStr1;
    }

    public void setTimeStartStr1(String timeStartStr1) {
        this.timeStartStr1 = timeStartStr1;
    }

    public String getTimeEndStr1() {
        return timeEndStr1;
    }

    public void setTimeEndStr1(String timeEndStr1) {
        this.timeEndStr1 = timeEndStr1;
    }

    public String getTimeStartStr2() {
        return timeStartStr2;
    }

    public void setTimeStartStr2(String timeStartStr2) {
        this.timeStartStr2 = timeStartStr2;
    }

    public String getTimeEndStr2() {
        return timeEndStr2;
    }

    public void setTimeEndStr2(String timeEndStr2) {
        this.timeEndStr2 = timeEndStr2;
    }

    public String getTimeStartStr3() {
        return timeStartStr3;
    }

    public void setTimeStartStr3(String timeStartStr3) {
        this.timeStartStr3 = timeStartStr3;
    }

    public String getTimeEndStr3() {
        return timeEndStr3;
    }

    public void setTimeEndStr3(String timeEndStr3) {
        this.timeEndStr3 = timeEndStr3;
    }

    public String getTimeStartStr4() {
        return timeStartStr4;
    }

    public void setTimeStartStr4(String timeStartStr4) {
        this.timeStartStr4 = timeStartStr4;
    }

    public String getTimeEndStr4() {
        return timeEndStr4;
    }

    public void setTimeEndStr4(String timeEndStr4) {
        this.timeEndStr4 = timeEndStr4;
    }

    public String getTimeStartStr5() {
        return timeStartStr5;
    }

    public void setTimeStartStr5(String timeStartStr5) {
        this.timeStartStr5 = timeStartStr5;
    }

    public String getTimeEndStr5() {
        return timeEndStr5;
    }

    public void setTimeEndStr5(String timeEndStr5) {
        this.timeEndStr5 = timeEndStr5;
    }

    public String getTimeStartStr6() {
        return timeStartStr6;
    }

    public void setTimeStartStr6(String timeStartStr6) {
        this.timeStartStr6 = timeStartStr6;
    }

    public String getTimeEndStr6() {
        return timeEndStr6;
    }

    public void setTimeEndStr6(String timeEndStr6) {
        this.timeEndStr6 = timeEndStr6;
    }

    public String getTimeStartStr7() {
        return timeStartStr7;
    }

    public void setTimeStartStr7(String timeStartStr7) {
        this.timeStartStr7 = timeStartStr7;
    }

    public String getTimeEndStr7() {
        return timeEndStr7;
    }

    public void setTimeEndStr7(String timeEndStr7) {
        this.timeEndStr7 = timeEndStr7;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in the bean.
     */
    public List<Integer> getSpacingDays() {
        return spacingDays;
    }

    public void setSpacingDays(List<Integer> spacingDays) {
        this.spacingDays = spacingDays;
    }

    /**
     * Returns the stored list itself, as with spacingDays.
     */
    public List<PeriodBean> getPeriodBeanList() {
        return periodBeanList;
    }

    public void setPeriodBeanList(List<PeriodBean> periodBeanList) {
        this.periodBeanList = periodBeanList;
    }
}
