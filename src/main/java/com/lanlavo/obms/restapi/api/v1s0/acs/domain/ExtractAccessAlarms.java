package com.lanlavo.obms.restapi.api.v1s0.acs.domain;

import java.util.List;

/**
 * One batch of access alarm records ACDG reports for an extraction.
 */
public class ExtractAccessAlarms {

    private String taskId;

    private String deviceCode;

    /** the batch number of the device (one sequence over records and alarms) */
    private String reportIndex;

    private String errorCode;

    private List<ExtractAccessAlarmInfo> alarmInfos;


    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getReportIndex() {
        return reportIndex;
    }

    public void setReportIndex(String reportIndex) {
        this.reportIndex = reportIndex;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<ExtractAccessAlarmInfo> getAlarmInfos() {
        return alarmInfos;
    }

    public void setAlarmInfos(List<ExtractAccessAlarmInfo> alarmInfos) {
        this.alarmInfos = alarmInfos;
    }


}
