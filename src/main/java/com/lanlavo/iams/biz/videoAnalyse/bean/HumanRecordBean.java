/*
 * Carries one human detection record of a device channel: the device and channel it came from,
 * face, person and picture links, and the capture time. The mapper's insertHuman stores it, and
 * HumanRecordMsgInfo copies its properties for events pushed to clients.
 */
package com.lanlavo.iams.biz.videoAnalyse.bean;

/**
 * A human (target detection) record of a channel.
 */
public class HumanRecordBean {

    private Long id;

    private String deviceCode;

    /**
     * The channel as a number; channelId below keeps the channel's text identifier beside it.
     */
    private Integer channelSeq;

    private String channelId;

    /**
     * Link or path of the face picture alone.
     */
    private String faceImageUrl;

    /**
     * Link or path of the picture of the whole person.
     */
    private String humanImageUrl;

    /**
     * A third picture link of the record, next to the face and person ones.
     */
    private String pictureUrl;

    /**
     * Capture time as a Long; the bean itself fixes no unit.
     */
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

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getFaceImageUrl() {
        return faceImageUrl;
    }

    public void setFaceImageUrl(String faceImageUrl) {
        this.faceImageUrl = faceImageUrl;
    }

    public String getHumanImageUrl() {
        return humanImageUrl;
    }

    public void setHumanImageUrl(String humanImageUrl) {
        this.humanImageUrl = humanImageUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Long getCaptureTimeUtc() {
        return captureTimeUtc;
    }

    public void setCaptureTimeUtc(Long captureTimeUtc) {
        this.captureTimeUtc = captureTimeUtc;
    }
}
