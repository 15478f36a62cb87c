/*
 * Carries one non-motor vehicle record of a device channel: where it was captured, the vehicle and
 * picture links, colour and type codes, the capture time and the faces of its riders. The mapper's
 * insertNonVehicle stores the record, and NonVehicleRecordMsgInfo copies its properties for events
 * pushed to clients.
 */
package com.lanlavo.iams.biz.videoAnalyse.bean;

import java.util.List;

/**
 * A non-motor vehicle record of a channel with its riders' faces.
 */
public class NonVehicleRecordBean {

    private Long id;

    private String deviceCode;

    /**
     * The channel as a number, kept together with the text channelId below.
     */
    private Integer channelSeq;

    private String channelId;

    /**
     * Link or path of the picture of the vehicle itself.
     */
    private String carImageUrl;

    /**
     * Second picture link, kept apart from the vehicle one.
     */
    private String pictureUrl;

    /**
     * Colour as an Integer code; this class gives no meaning to its values, and carType below is
     * the same.
     */
    private Integer carColor;

    private Integer carType;

    private Long captureTimeUtc;

    /**
     * Riders' faces; null until set. insertNonVehicle takes the whole record, but faces go in one
     * at a time through insertNonVehicleFace.
     */
    private List<NonVehicleFaceBean> faceInfos;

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

    public String getCarImageUrl() {
        return carImageUrl;
    }

    public void setCarImageUrl(String carImageUrl) {
        this.carImageUrl = carImageUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Integer getCarColor() {
        return carColor;
    }

    public void setCarColor(Integer carColor) {
        this.carColor = carColor;
    }

    public Integer getCarType() {
        return carType;
    }

    public void setCarType(Integer carType) {
        this.carType = carType;
    }

    public Long getCaptureTimeUtc() {
        return captureTimeUtc;
    }

    public void setCaptureTimeUtc(Long captureTimeUtc) {
        this.captureTimeUtc = captureTimeUtc;
    }

    public List<NonVehicleFaceBean> getFaceInfos() {
        return faceInfos;
    }

    public void setFaceInfos(List<NonVehicleFaceBean> faceInfos) {
        this.faceInfos = faceInfos;
    }
}
