/*
 * Gives an alarm type at a source with its plan's time template id and vacation template id. It
 * holds the same two template ids as AlarmCombinationSourceTimeTarget but does not extend any
 * class.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * An alarm type at a source with the time templates of its plan.
 */
public class AlarmSourceTimeTemplate {

    private String alarmType;
    private String sourceCode;
    /**
     * Both template ids are boxed Longs, so a plan without one reads back null.
     */
    private Long timeTempId;
    private Long vacationTempId;

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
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
