/*
 * Holds one rider face of a non-motor vehicle record: the device and channel, a face picture link
 * and the capture time. NonVehicleRecordBean keeps a list of these, and the mapper inserts one at
 * a time through insertNonVehicleFace.
 */
package com.lanlavo.iams.biz.videoAnalyse.bean;

/**
 * A face of a rider of a non-motor vehicle.
 */
public class NonVehicleFaceBean {

    private Long id;

    private String deviceCode;

    /**
     * Only the text channel id is kept here, without the numeric sequence that the parent record
     * has.
     */
    private String channelId;

    private String faceUrl;

    private Long captureTimeUtc;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public Long getCaptureTimeUtc() {
        return captureTimeUtc;
    }

    public void setCaptureTimeUtc(Long captureTimeUtc) {
        this.captureTimeUtc = captureTimeUtc;
    }
}
