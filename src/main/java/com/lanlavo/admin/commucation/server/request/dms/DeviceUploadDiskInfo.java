package com.lanlavo.admin.commucation.server.request.dms;

/**
 * A disk health report of a device (DMS cuOption UploadDiskInfo).
 */
public class DeviceUploadDiskInfo {

    private String devId;

    private String diskInfos;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDiskInfos() {
        return diskInfos;
    }

    public void setDiskInfos(String diskInfos) {
        this.diskInfos = diskInfos;
    }
}
