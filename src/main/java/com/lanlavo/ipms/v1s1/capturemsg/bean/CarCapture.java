/*
 * Holds one camera capture as read from a PTS message. It records the device and channel, the
 * plate with its colour, brand, type and category codes, and the direction as text. It also
 * records the image fields, the capture time as both a Date and a Long, the capture type, a
 * snapshot sequence and an entry mode. It is a mutable Serializable bean with no checks, and every
 * field stays null until set.
 */
package com.lanlavo.ipms.v1s1.capturemsg.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A capture of an entrance camera as the capture queue reads it from the PTS message.
 */
public class CarCapture implements Serializable {

    /**
     * Changing this value breaks reading captures that were serialized with 1L.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The channel is given both as a string id (devChnId) and as an Integer number (devChnNum).
     */
    private String devId;

    private Integer devChnNum;

    private String devChnId;

    private String devName;

    private String devChnName;

    private String carNum;

    /**
     * The Short codes are passed through as numbers; their value sets are not defined in this
     * class.
     */
    private Short carColor;

    private Short carBrand;

    private Short carType;

    private Short carInnerCategory;

    /**
     * carDirect is text, unlike CameraInfo.direction. CameraInfo.setCarDirect maps "8" to 0 and
     * any other text to 1.
     */
    private String carDirect;

    private String carImgUrl;

    private String carNumPic;

    /**
     * capTime and capTimeUTC are set independently, and nothing here keeps them in step.
     */
    private Date capTime;

    private Long capTimeUTC;

    private Short capType;

    private String snapSequence;

    private Integer enterMode;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Integer getDevChnNum() {
        return devChnNum;
    }

    public void setDevChnNum(Integer devChnNum) {
        this.devChnNum = devChnNum;
    }

    public String getDevChnId() {
        return devChnId;
    }

    public void setDevChnId(String devChnId) {
        this.devChnId = devChnId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevChnName() {
        return devChnName;
    }

    public void setDevChnName(String devChnName) {
        this.devChnName = devChnName;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public Short getCarColor() {
        return carColor;
    }

    public void setCarColor(Short carColor) {
        this.carColor = carColor;
    }

    public Short getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(Short carBrand) {
        this.carBrand = carBrand;
    }

    public Short getCarType() {
        return carType;
    }

    public void setCarType(Short carType) {
        this.carType = carType;
    }

    public Short getCarInnerCategory() {
        return carInnerCategory;
    }

    public void setCarInnerCategory(Short carInnerCategory) {
        this.carInnerCategory = carInnerCategory;
    }

    public String getCarDirect() {
        return carDirect;
    }

    public void setCarDirect(String carDirect) {
        this.carDirect = carDirect;
    }

    public String getCarImgUrl() {
        return carImgUrl;
    }

    public void setCarImgUrl(String carImgUrl) {
        this.carImgUrl = carImgUrl;
    }

    public String getCarNumPic() {
        return carNumPic;
    }

    public void setCarNumPic(String carNumPic) {
        this.carNumPic = carNumPic;
    }

    public Date getCapTime() {
        return capTime;
    }

    public void setCapTime(Date capTime) {
        this.capTime = capTime;
    }

    public Long getCapTimeUTC() {
        return capTimeUTC;
    }

    public void setCapTimeUTC(Long capTimeUTC) {
        this.capTimeUTC = capTimeUTC;
    }

    public Short getCapType() {
        return capType;
    }

    public void setCapType(Short capType) {
        this.capType = capType;
    }

    public String getSnapSequence() {
        return snapSequence;
    }

    public void setSnapSequence(String snapSequence) {
        this.snapSequence = snapSequence;
    }

    public Integer getEnterMode() {
        return enterMode;
    }

    public void setEnterMode(Integer enterMode) {
        this.enterMode = enterMode;
    }
}
