/*
 * Carries one access-record extraction as a mutable bean: who asked for it, from where, for which
 * device and server, over which time span, and how far it has got. The full constructor fills the
 * request fields and leaves the progress fields totalRecordCount and taskFinished at 0 and false,
 * so a new task starts with nothing stored and unfinished. The no-arg constructor leaves every
 * field at its default for the setters to fill. Progress is tracked through addTotalRecordCount
 * and setTaskFinished, which nothing here ties together.
 */
package com.lanlavo.obms.task;

import java.util.Locale;

/**
 * An access-record extraction: the whole task, or one device's part of it (kept in Redis).
 */
public class ExtractAccessLogTask {

    private Locale locale;

    private String taskId;

    private String deviceCode;

    private String serverCode;

    /**
     * A primitive long, so it reads 0 rather than null when never set; the unit is whatever the
     * caller supplies.
     */
    private long createTime;

    private long updateTime;

    private String userName;

    private String beginTime;

    private String endTime;

    /** records for attendance too */
    private boolean attendanceTaskBool;

    /** the client session of a manual extraction, null for the scheduled one */
    private String session;

    /**
     * A Long unlike the time fields, so it stays null when the no-arg constructor is used and the
     * setter is never called.
     */
    private Long userId;

    private String clientIp;

    /** the records stored so far */
    private int totalRecordCount;

    private boolean taskFinished;

    public ExtractAccessLogTask() {
    }

    /**
     * Takes every field except the two progress fields; argument order matters because several
     * neighbouring parameters are Strings the compiler cannot tell apart, such as beginTime and
     * endTime.
     */
    public ExtractAccessLogTask(Locale locale, String taskId, String deviceCode, String serverCode, long createTime, long updateTime,
                                String userName, String beginTime, String endTime, boolean attendanceTaskBool, String session,
                                Long userId, String clientIp) {
        this.locale = locale;
        this.taskId = taskId;
        this.deviceCode = deviceCode;
        this.serverCode = serverCode;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.userName = userName;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.attendanceTaskBool = attendanceTaskBool;
        this.session = session;
        this.userId = userId;
        this.clientIp = clientIp;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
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

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public boolean isAttendanceTaskBool() {
        return attendanceTaskBool;
    }

    public void setAttendanceTaskBool(boolean attendanceTaskBool) {
        this.attendanceTaskBool = attendanceTaskBool;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public int getTotalRecordCount() {
        return totalRecordCount;
    }

    /**
     * Replaces the running total outright, whereas addTotalRecordCount adds to it.
     */
    public void setTotalRecordCount(int totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }

    public boolean isTaskFinished() {
        return taskFinished;
    }

    public void setTaskFinished(boolean taskFinished) {
        this.taskFinished = taskFinished;
    }


    /**
     * Adds one batch to the running total: 300 stored so far plus a batch of 200 gives 500. A
     * negative count lowers it, and the int addition has no overflow check past Integer.MAX_VALUE.
     */
    public void addTotalRecordCount(int count) {
        this.totalRecordCount += count;
    }

}
