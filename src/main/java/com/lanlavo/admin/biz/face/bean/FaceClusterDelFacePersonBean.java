package com.lanlavo.admin.biz.face.bean;

/**
 * A person to delete from a library on a device or channel (the device's library and person ids), for the cluster.
 */
public class FaceClusterDelFacePersonBean {

    private String devRepositoryId;

    private String deviceCode;

    private String channelId;

    private String devPersonId;

    public FaceClusterDelFacePersonBean(String devRepositoryId, String deviceCode, String channelId,
            String devPersonId) {
        this.devRepositoryId = devRepositoryId;
        this.deviceCode = deviceCode;
        this.channelId = channelId;
        this.devPersonId = devPersonId;
    }

    public String getDevRepositoryId() {
        return devRepositoryId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDevPersonId() {
        return devPersonId;
    }
}
