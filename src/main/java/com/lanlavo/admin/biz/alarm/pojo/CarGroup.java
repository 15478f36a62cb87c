/*
 * Pairs an integer survey type with a group name; both start null and pass through the plain
 * accessors unchanged.
 */
package com.lanlavo.admin.biz.alarm.pojo;

/**
 * A vehicle surveillance group.
 */
public class CarGroup {

    private Integer surveyType;
    private String groupName;

    public Integer getSurveyType() {
        return surveyType;
    }

    public void setSurveyType(Integer surveyType) {
        this.surveyType = surveyType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
