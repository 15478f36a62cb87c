/*
 * Snapshot of an extraction task. The copying constructor reads the task id, device, record count,
 * user and session once, so later changes to the task do not reach the message. The no-argument
 * constructor and setters let it be filled field by field instead.
 */
package com.lanlavo.obms.log.domain;

import com.lanlavo.obms.task.ExtractAccessLogTask;

/**
 * The message to the user of a device's access-record extraction that ended: task, device, records stored.
 */
public class ExtractAccessMsg {

    private String taskId;

    private String deviceCode;

    /**
     * Primitive int, so a message built with the empty constructor reports 0 records until
     * setTotalRecordCount is called.
     */
    private int totalRecordCount;

    private Long userId;

    private String session;

    public ExtractAccessMsg() {
    }

    public ExtractAccessMsg(ExtractAccessLogTask task) {
        this.taskId = task.getTaskId();
        this.deviceCode = task.getDeviceCode();
        this.totalRecordCount = task.getTotalRecordCount();
        this.userId = task.getUserId();
        this.session = task.getSession();
    }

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

    public int getTotalRecordCount() {
        return totalRecordCount;
    }

    public void setTotalRecordCount(int totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }


}
