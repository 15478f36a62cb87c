/*
 * Carries one vehicle record of a device channel: the device and channel by code and by name,
 * plate, vehicle and whole-picture links, the capture time in two forms, colour, brand and type
 * codes, the vehicle's box in a picture, and the plate with its colour. The mapper's insertVehicle
 * stores it, and VehicleRecordMsgInfo copies its properties for events pushed to clients.
 */
package com.lanlavo.iams.biz.videoAnalyse.bean;

import java.util.Date;

/**
 * A vehicle record of a channel.
 */
public class VehicleRecordBean {

    private Long id;

    private String deviceCode;

    /**
     * Display name kept beside deviceCode; nothing in the bean keeps the two in step.
     */
    private String deviceName;

    private Integer channelSeq;

    private String channelId;

    /**
     * Display name of the channel, kept beside the numeric channelSeq and the text channelId.
     */
    private String channelName;

    /**
     * Link or path of the cropped plate picture.
     */
    private String plateImageUrl;

    /**
     * Link or path of the vehicle picture.
     */
    private String vehicleUrl;

    /**
     * Link or path of the whole picture.
     */
    private String pictureUrl;

    /**
     * Capture time as a Date, while captureTimeUtc holds it as a Long. Nothing ties the two
     * together, so set both when one changes.
     */
    private Date captureTime;

    private Long captureTimeUtc;

    /**
     * Integer code with no meaning defined in this class; carBrand and carType below are codes of
     * the same kind.
     */
    private Integer carColor;

    private Integer carBrand;

    private Integer carType;

    /**
     * Top, left, bottom and right together give the vehicle's box in a picture. As Integer fields,
     * any edge may be null, so check all four before using the box.
     */
    private Integer carImageTop;

    private Integer carImageLeft;

    private Integer carImageBottom;

    private Integer carImageRight;

    /**
     * Plate text as read.
     */
    private String plate;

    /**
     * Plate colour as an Integer code, separate from the vehicle's carColor.
     */
    private Integer plateColor;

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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getPlateImageUrl() {
        return plateImageUrl;
    }

    public void setPlateImageUrl(String plateImageUrl) {
        this.plateImageUrl = plateImageUrl;
    }

    public String getVehicleUrl() {
        return vehicleUrl;
    }

    public void setVehicleUrl(String vehicleUrl) {
        this.vehicleUrl = vehicleUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Date getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(Date captureTime) {
        this.captureTime = captureTime;
    }

    public Long getCaptureTimeUtc() {
        return captureTimeUtc;
    }

    public void setCaptureTimeUtc(Long captureTimeUtc) {
        this.captureTimeUtc = captureTimeUtc;
    }

    public Integer getCarColor() {
        return carColor;
    }

    public void setCarColor(Integer carColor) {
        this.carColor = carColor;
    }

    public Integer getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(Integer carBrand) {
        this.carBrand = carBrand;
    }

    public Integer getCarType() {
        return carType;
    }

    public void setCarType(Integer carType) {
        this.carType = carType;
    }

    public Integer getCarImageTop() {
        return carImageTop;
    }

    public void setCarImageTop(Integer carImageTop) {
        this.carImageTop = carImageTop;
    }

    public Integer getCarImageLeft() {
        return carImageLeft;
    }

    public void setCarImageLeft(Integer carImageLeft) {
        this.carImageLeft = carImageLeft;
    }

    public Integer getCarImageBottom() {
        return carImageBottom;
    }

    public void setCarImageBottom(Integer carImageBottom) {
        this.carImageBottom = carImageBottom;
    }

    public Integer getCarImageRight() {
        return carImageRight;
    }

    public void setCarImageRight(Integer carImageRight) {
        this.carImageRight = carImageRight;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public Integer getPlateColor() {
        return plateColor;
    }

    public void setPlateColor(Integer plateColor) {
        this.plateColor = plateColor;
    }
}
