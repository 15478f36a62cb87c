/*
 * Describes one device or channel for which cancelling a face repository did not succeed: device
 * code and name, channel id and name, resource type and error code, all as Strings. Only getters
 * and setters exist, so the caller fills and reads every field.
 */
package com.lanlavo.admin.restapi.api.v1s1.face.vo;

/**
 * Face library bean: cancel face repository failed devices vo (the fields the face cache, handler and services use).
 */
public class CancelFaceRepositoryFailedDevicesVo {

    private String deviceCode;
    private String deviceName;
    private String channelId;
    private String channelName;
    private String resourceType;
    /**
     * Held as text like every other field here, with no conversion or check done in this class.
     */
    private String errorCode;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
