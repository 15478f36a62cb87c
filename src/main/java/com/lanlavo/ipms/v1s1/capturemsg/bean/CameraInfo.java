/*
 * Describes one entrance camera channel: its parking lot, entrance, lane and their names, plus its
 * direction, partner channel and the pass rules of its entrance. It also holds mutable state: the
 * time of the last capture and of the last barrier opening. direction is stored as a number and is
 * also read and written as "8"/"9" text through getCarDirect and setCarDirect, so both views share
 * one field. The class is Serializable, so new fields need serializable types or must be
 * transient.
 */
package com.lanlavo.ipms.v1s1.capturemsg.bean;

import java.io.Serializable;

/**
 * An entrance camera: its parking lot and direction, its partner camera on a two-camera lane, the time of its last capture.
 */
public class CameraInfo implements Serializable {

    /**
     * Changing this value makes forms serialized with 1L fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String channelId;

    private Long parkingLotId;

    private Integer direction;

    private String anotherChannelId;

    /**
     * multipleCameraFlag, cameraFlag and isOnline are Boolean wrappers, so each has three states:
     * true, false, and null when unset.
     */
    private Boolean multipleCameraFlag;

    private Boolean cameraFlag;

    private Boolean isOnline;

    /**
     * lastTimestamp starts at 0L rather than null. A comparison against it needs no null check,
     * and any real capture time is later.
     */
    private Long lastTimestamp = 0L;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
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

    public String getAnotherChannelId() {
        return anotherChannelId;
    }

    public void setAnotherChannelId(String anotherChannelId) {
        this.anotherChannelId = anotherChannelId;
    }

    public Boolean getMultipleCameraFlag() {
        return multipleCameraFlag;
    }

    public void setMultipleCameraFlag(Boolean multipleCameraFlag) {
        this.multipleCameraFlag = multipleCameraFlag;
    }

    public Boolean getCameraFlag() {
        return cameraFlag;
    }

    public void setCameraFlag(Boolean cameraFlag) {
        this.cameraFlag = cameraFlag;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public Long getLastTimestamp() {
        return lastTimestamp;
    }

    public void setLastTimestamp(Long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    /** when the barrier was last opened (ms) */
    private Long lastOpenSluiceTime;

    /** the entrance (park position) of the camera */
    private Long positionId;

    /** the entrance name */
    private String positionName;

    /** the lane (park point) of the camera */
    private Long pointId;

    /** the lane name */
    private String pointName;

    /** the parking lot name */
    private String parkingLotName;

    /** the channel name */
    private String channelName;

    /** the device name */
    private String deviceName;

    /** the time window of a two-camera lane */
    private String coordinativeTime;

    /** the pass rules of the entrance */
    private java.util.List<com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPositionRule> passRules;

    /**
     * Unlike lastTimestamp, this field has no default and stays null until it is set.
     */
    public Long getLastOpenSluiceTime() {
        return lastOpenSluiceTime;
    }

    public void setLastOpenSluiceTime(Long lastOpenSluiceTime) {
        this.lastOpenSluiceTime = lastOpenSluiceTime;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public Long getPointId() {
        return pointId;
    }

    public void setPointId(Long pointId) {
        this.pointId = pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCoordinativeTime() {
        return coordinativeTime;
    }

    public void setCoordinativeTime(String coordinativeTime) {
        this.coordinativeTime = coordinativeTime;
    }

    /**
     * Returns the stored rule list itself, which is null until set.
     */
    public java.util.List<com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPositionRule> getPassRules() {
        return passRules;
    }

    public void setPassRules(java.util.List<com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPositionRule> passRules) {
        this.passRules = passRules;
    }

    /** The direction as the parking lot configuration writes it: "8" in (direction 0), "9" out (direction 1). */
    public String getCarDirect() {
        // A null direction gives null, and 0 gives "8". Any other value, such as 1 or 2, gives
        // "9".
        return direction == null ? null : (direction == 0 ? "8" : "9");
    }

    public void setCarDirect(String carDirect) {
        // Only "8" maps to 0; "9", null or any other text such as "7" sets direction to 1. So
        // setCarDirect("7") followed by getCarDirect() returns "9".
        this.direction = "8".equals(carDirect) ? 0 : 1;
    }
}
