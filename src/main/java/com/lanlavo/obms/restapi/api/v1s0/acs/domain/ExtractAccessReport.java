package com.lanlavo.obms.restapi.api.v1s0.acs.domain;

/**
 * One report of an extraction task (access logs or alarms) from a device: the task, the device, the report's index and error code.
 */
public abstract class ExtractAccessReport {

    /**
     * Fields are kept as plain strings, set as received with no check or conversion. The class is
     * abstract, so only subclasses are ever built.
     */
    private String taskId;

    private String deviceCode;

    /** the batch number of the device (one sequence over records and alarms) */
    private String reportIndex;

    private String errorCode;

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
}
