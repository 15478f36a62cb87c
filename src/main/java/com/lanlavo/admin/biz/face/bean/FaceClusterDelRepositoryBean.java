/*
 * Carrier for removing one face library from a device or channel. The constructor sets all six
 * fields, and no setters follow, so the values stay as they were built.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * A library to delete from a device or channel (the device's library id), for the server that owns the device.
 */
public class FaceClusterDelRepositoryBean {

    /**
     * The platform-side library id is a Long, while devRepositoryId holds the device's own library
     * id as a String.
     */
    private Long repositoryId;

    private String deviceCode;

    private String channelId;

    private String resourceType;

    private String devRepositoryId;

    private String serverCode;

    /**
     * Argument order matters here. Five of the six parameters are Strings, so swapping any of them
     * still compiles.
     */
    public FaceClusterDelRepositoryBean(Long repositoryId, String deviceCode, String channelId, String resourceType, String devRepositoryId, String serverCode) {
        this.repositoryId = repositoryId;
        this.deviceCode = deviceCode;
        this.channelId = channelId;
        this.resourceType = resourceType;
        this.devRepositoryId = devRepositoryId;
        this.serverCode = serverCode;
    }

    public Long getRepositoryId() {
        return repositoryId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getDevRepositoryId() {
        return devRepositoryId;
    }

    public String getServerCode() {
        return serverCode;
    }
}
