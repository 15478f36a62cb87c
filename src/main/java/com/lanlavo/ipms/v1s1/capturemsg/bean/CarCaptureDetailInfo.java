/*
 * Joins a saved capture with three extra facts: its camera's parking lot and direction, and the
 * plate's open entry record id. The capture part holds the id, channel, plate, time, sequence and
 * entry mode. Later fields add the plate's last entry time and a flag for whether the passage
 * changes the idle count. getCaptureTime exposes capTimeUTC under a second name.
 */
package com.lanlavo.ipms.v1s1.capturemsg.bean;

/**
 * A saved entrance capture with what the entry/exit matching needs: its camera's parking lot and direction, and the plate's open entry record.
 */
public class CarCaptureDetailInfo {

    private Long captureId;

    private String channelId;

    private String carNum;

    private Long capTimeUTC;

    private String snapSequence;

    private Integer enterMode;

    private Long parkingLotId;

    private Integer direction;

    private Long enterRecordId;

    public Long getCaptureId() {
        return captureId;
    }

    public void setCaptureId(Long captureId) {
        this.captureId = captureId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public Long getCapTimeUTC() {
        return capTimeUTC;
    }

    public void setCapTimeUTC(Long capTimeUTC) {
        this.capTimeUTC = capTimeUTC;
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

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Long getEnterRecordId() {
        return enterRecordId;
    }

    public void setEnterRecordId(Long enterRecordId) {
        this.enterRecordId = enterRecordId;
    }

    /** the entry time of the plate on an exit (ms) */
    private Long lastEnterTime;

    /** whether the passage changes the idle count */
    private Boolean needCount;

    public Long getLastEnterTime() {
        return lastEnterTime;
    }

    public void setLastEnterTime(Long lastEnterTime) {
        this.lastEnterTime = lastEnterTime;
    }

    /**
     * needCount is a Boolean wrapper, so null (unset) is distinct from false.
     */
    public Boolean getNeedCount() {
        return needCount;
    }

    public void setNeedCount(Boolean needCount) {
        this.needCount = needCount;
    }

    /** The capture time (ms). */
    public Long getCaptureTime() {
        // Returns the same Long as getCapTimeUTC, so setting capTimeUTC changes both. Getter-based
        // JSON output therefore carries the time under both property names.
        return capTimeUTC;
    }
}
