package com.lanlavo.ipms.v1s1.entrance.bean;

import com.lanlavo.commons.base.Base;

/**
 * An entry record of a vehicle in a parking lot (ipms_vehicle_enter_record), or an exit waiting for its fuzzy match.
 */
public class EntranceVehicleRecord implements Base {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String carNum;

    private Long parkingLotId;

    private String channelId;

    private Long captureId;

    private Long enterTime;

    private Long exitTime;

    private String exitChannelId;

    private Long exitCaptureId;

    private Long exitRecordId;

    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Long getCaptureId() {
        return captureId;
    }

    public void setCaptureId(Long captureId) {
        this.captureId = captureId;
    }

    public Long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(Long enterTime) {
        this.enterTime = enterTime;
    }

    public Long getExitTime() {
        return exitTime;
    }

    public void setExitTime(Long exitTime) {
        this.exitTime = exitTime;
    }

    public String getExitChannelId() {
        return exitChannelId;
    }

    public void setExitChannelId(String exitChannelId) {
        this.exitChannelId = exitChannelId;
    }

    public Long getExitCaptureId() {
        return exitCaptureId;
    }

    public void setExitCaptureId(Long exitCaptureId) {
        this.exitCaptureId = exitCaptureId;
    }

    public Long getExitRecordId() {
        return exitRecordId;
    }

    public void setExitRecordId(Long exitRecordId) {
        this.exitRecordId = exitRecordId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** whether the passage changes the idle count */
    private Boolean needCount;

    /** the owner of the list entry the plate matched */
    private String cardOwnerId;

    /** the owner name */
    private String cardOwnerName;

    /** the card number */
    private String cardNumber;

    /** 1 when the plate was matched fuzzily */
    private Integer isFuzzyMatched;

    public Boolean getNeedCount() {
        return needCount;
    }

    public void setNeedCount(Boolean needCount) {
        this.needCount = needCount;
    }

    public String getCardOwnerId() {
        return cardOwnerId;
    }

    public void setCardOwnerId(String cardOwnerId) {
        this.cardOwnerId = cardOwnerId;
    }

    public String getCardOwnerName() {
        return cardOwnerName;
    }

    public void setCardOwnerName(String cardOwnerName) {
        this.cardOwnerName = cardOwnerName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public Integer getIsFuzzyMatched() {
        return isFuzzyMatched;
    }

    public void setIsFuzzyMatched(Integer isFuzzyMatched) {
        this.isFuzzyMatched = isFuzzyMatched;
    }

    /** statistics: entries in the period */
    private Long enterVehicleCount;

    /** statistics: entries counted in the idle spaces */
    private Long enterVehicleCountWithCalSpace;

    /** statistics: exits in the period */
    private Long exitVehicleCount;

    /** statistics: vehicles inside at the end of the period */
    private Long presentVehicleCount;

    public Long getEnterVehicleCount() {
        return enterVehicleCount;
    }

    public void setEnterVehicleCount(Long enterVehicleCount) {
        this.enterVehicleCount = enterVehicleCount;
    }

    public Long getEnterVehicleCountWithCalSpace() {
        return enterVehicleCountWithCalSpace;
    }

    public void setEnterVehicleCountWithCalSpace(Long enterVehicleCountWithCalSpace) {
        this.enterVehicleCountWithCalSpace = enterVehicleCountWithCalSpace;
    }

    public Long getExitVehicleCount() {
        return exitVehicleCount;
    }

    public void setExitVehicleCount(Long exitVehicleCount) {
        this.exitVehicleCount = exitVehicleCount;
    }

    public Long getPresentVehicleCount() {
        return presentVehicleCount;
    }

    public void setPresentVehicleCount(Long presentVehicleCount) {
        this.presentVehicleCount = presentVehicleCount;
    }
}
