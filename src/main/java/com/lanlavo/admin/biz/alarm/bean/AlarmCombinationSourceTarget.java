/*
 * Describes one member of a combination source. AlarmCombinationSourceTimeTarget extends it, so
 * fields added here also appear there.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * One member (alarm type at a channel or device) of a combination event source.
 */
public class AlarmCombinationSourceTarget {

    private Long id;
    /**
     * Points back to the owning combination source by id.
     */
    private Long sourceId;
    private String sourceCode;
    /**
     * A String here, while AlarmCustomType keeps its alarmTypeId as an Integer, so comparing the
     * two needs a conversion.
     */
    private String alarmTypeId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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
}
