package com.lanlavo.admin.message.eventnotify.info.disk;

/**
 * Info of a disk alarm event: the server, the disk (ip and path), the type (1 fault, 2 high read/write) and status.
 */
public class DiskAlarmMsg {

    private String serverIp;

    private String diskIp;

    private String path;

    private String type;

    private String status;

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getDiskIp() {
        return diskIp;
    }

    public void setDiskIp(String diskIp) {
        this.diskIp = diskIp;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
