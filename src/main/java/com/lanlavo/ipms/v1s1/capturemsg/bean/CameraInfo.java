package com.lanlavo.ipms.v1s1.capturemsg.bean;

import java.io.Serializable;

/**
 * An entrance camera: its parking lot and direction, its partner camera on a two-camera lane, the time of its last capture.
 */
public class CameraInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String channelId;

    private Long parkingLotId;

    private Integer direction;

    private String anotherChannelId;

    private Boolean multipleCameraFlag;

    private Boolean cameraFlag;

    private Boolean isOnline;

    private Long lastTimestamp;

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
}
