package com.lanlavo.obms.restapi.api.v1s0.acs.domain;

/**
 * The request to ACDG for a device's access records of a time span (doorDeviceManage.getAccessLog).
 */
public class ExtractAccessLogRequest {

    private String taskId;

    private String devId;

    /** yyyy-MM-dd HH:mm:ss, null: from the first record */
    private String beginTime;

    /** yyyy-MM-dd HH:mm:ss, null: to the last record */
    private String endTime;

    public ExtractAccessLogRequest() {
    }

    public ExtractAccessLogRequest(String taskId, String devId, String beginTime, String endTime) {
        this.taskId = taskId;
        this.devId = devId;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


}
