/*
 * Records one failure in issuing a task: the task, the device and point it failed on, and the
 * error code. The four-argument constructor sets every field at once. With the empty constructor,
 * all four fields stay null until they are set one by one.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * A failure of a passage task on a device's point, with the error code.
 */
public class PassageTaskAnormalyInfo {

    private Long taskId;

    public PassageTaskAnormalyInfo() {
    }

    public PassageTaskAnormalyInfo(Long taskId, String deviceCode, String pointId, String errorCode) {
        this.taskId = taskId;
        this.deviceCode = deviceCode;
        this.pointId = pointId;
        this.errorCode = errorCode;
    }

    private String deviceCode;

    private String pointId;

    private String errorCode;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
