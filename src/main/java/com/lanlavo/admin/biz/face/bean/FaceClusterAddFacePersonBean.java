/*
 * Message value whose fields are set only by its two constructors and read through getters, since
 * it has no setters. The longer constructor also carries the device-side person id. The shorter
 * one leaves devPersonId null, so readers must handle a null there.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * A person added to or changed in a library on a device or channel, for the server that owns the device (null: this one).
 */
public class FaceClusterAddFacePersonBean {

    private String personId;

    private String deviceCode;

    private String channelId;

    /**
     * Held as a String here, unlike the Integer resourceType of FaceClusterCancelControlBean.
     */
    private String resourceType;

    private String devPersonId;

    private Long repositoryId;

    private String serverCode;

    public FaceClusterAddFacePersonBean(String personId, String deviceCode, String channelId, String resourceType, String devPersonId, Long repositoryId, String serverCode) {
        this.personId = personId;
        this.deviceCode = deviceCode;
        this.channelId = channelId;
        this.resourceType = resourceType;
        this.devPersonId = devPersonId;
        this.repositoryId = repositoryId;
        this.serverCode = serverCode;
    }

    /**
     * Same as the first constructor without devPersonId, which stays null.
     */
    public FaceClusterAddFacePersonBean(String personId, String deviceCode, String channelId, String resourceType, Long repositoryId, String serverCode) {
        this.personId = personId;
        this.deviceCode = deviceCode;
        this.channelId = channelId;
        this.resourceType = resourceType;
        this.repositoryId = repositoryId;
        this.serverCode = serverCode;
    }

    public String getPersonId() {
        return personId;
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

    public String getDevPersonId() {
        return devPersonId;
    }

    public Long getRepositoryId() {
        return repositoryId;
    }

    public String getServerCode() {
        return serverCode;
    }
}
