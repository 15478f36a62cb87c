/*
 * Serializable holder for what a manual snap request leaves for the capture it triggers.
 * ManualSnapRedisCache stores it as JSON, keyed by snap sequence. The plate and enter mode
 * describe the snap. The statistics type, the record being corrected and the list entry carry the
 * later handling, such as whether the passage is counted in the idle count.
 */
package com.lanlavo.ipms.v1s1.capturemsg.bean;

import java.io.Serializable;

/**
 * What a manual snap request left for its capture: the plate typed in and the enter mode.
 */
public class ManualSnapCacheParams implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String carNum;

    /**
     * Boxed, so null means no mode was given.
     */
    private Integer enterMode;

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public Integer getEnterMode() {
        return enterMode;
    }

    public void setEnterMode(Integer enterMode) {
        this.enterMode = enterMode;
    }

    /** "1" counts the passage in the idle count, "2" does not */
    private String parkingSpaceStatisticsType;

    /** the record the re-capture corrects */
    private com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord record;

    /** the list entry the barrier was opened for */
    private com.lanlavo.ipms.v1s0.owner.domain.OwnerCard ownerCard;

    public String getParkingSpaceStatisticsType() {
        return parkingSpaceStatisticsType;
    }

    public void setParkingSpaceStatisticsType(String parkingSpaceStatisticsType) {
        this.parkingSpaceStatisticsType = parkingSpaceStatisticsType;
    }

    public com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord getRecord() {
        return record;
    }

    public void setRecord(com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord record) {
        this.record = record;
    }

    public com.lanlavo.ipms.v1s0.owner.domain.OwnerCard getOwnerCard() {
        return ownerCard;
    }

    public void setOwnerCard(com.lanlavo.ipms.v1s0.owner.domain.OwnerCard ownerCard) {
        this.ownerCard = ownerCard;
    }

    /**
     * No-argument constructor, used when JSON is parsed back into this type.
     */
    public ManualSnapCacheParams() {
    }

    /**
     * Sets every field except enterMode, which stays null until setEnterMode is called.
     */
    public ManualSnapCacheParams(String carNum, String parkingSpaceStatisticsType,
            com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord record, com.lanlavo.ipms.v1s0.owner.domain.OwnerCard ownerCard) {
        this.carNum = carNum;
        this.parkingSpaceStatisticsType = parkingSpaceStatisticsType;
        this.record = record;
        this.ownerCard = ownerCard;
    }
}
