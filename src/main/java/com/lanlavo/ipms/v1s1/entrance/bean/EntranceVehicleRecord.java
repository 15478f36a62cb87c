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
}
