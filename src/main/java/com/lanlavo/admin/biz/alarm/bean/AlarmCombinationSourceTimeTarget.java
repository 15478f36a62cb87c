package com.lanlavo.admin.biz.alarm.bean;

/**
 * A member of a combination event source with the time templates of the plan on that source.
 */
public class AlarmCombinationSourceTimeTarget extends AlarmCombinationSourceTarget {

    private Long sourceId;
    private String sourceCode;
    private String alarmTypeId;
    private Long timeTempId;
    private Long vacationTempId;

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(String alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
    }

    public Long getTimeTempId() {
        return timeTempId;
    }

    public void setTimeTempId(Long timeTempId) {
        this.timeTempId = timeTempId;
    }

    public Long getVacationTempId() {
        return vacationTempId;
    }

    public void setVacationTempId(Long vacationTempId) {
        this.vacationTempId = vacationTempId;
    }
}
