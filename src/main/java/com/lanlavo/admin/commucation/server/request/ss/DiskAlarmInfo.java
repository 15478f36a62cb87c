package com.lanlavo.admin.commucation.server.request.ss;

import com.google.gson.annotations.SerializedName;

/**
 * Params of an SS disk alarm (disk.reportAlarmStatus): the disk (local path, or ip and target of a mapped
 * partition), the alarm type (4402 disk fault, else high read/write), its status (2 cleared) and time (seconds).
 */
public class DiskAlarmInfo {

    @SerializedName("Ip")
    private String ip;

    @SerializedName("Path")
    private String path;

    @SerializedName("Target")
    private String target;

    @SerializedName("Type")
    private int type;

    @SerializedName("Status")
    private int status;

    @SerializedName("AlarmTime")
    private Long alarmTime;

    public String getIp() {
        return ip;
    }

    public String getPath() {
        return path;
    }

    public String getTarget() {
        return target;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public Long getAlarmTime() {
        return alarmTime;
    }
}
