package com.lanlavo.admin.biz.face.bean;

/**
 * A face feature record (adm_face_feature_history): the feature taken from a face detection of a channel.
 */
public class FaceFeature {

    private Long id;

    private String detectionCode;

    private String channelId;

    private Long captureTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDetectionCode() {
        return detectionCode;
    }

    public void setDetectionCode(String detectionCode) {
        this.detectionCode = detectionCode;
    }

    /** the code of the capture record the feature belongs to (its detection code) */
    public void setCode(String code) {
        this.detectionCode = code;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Long getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(Long captureTime) {
        this.captureTime = captureTime;
    }
}
