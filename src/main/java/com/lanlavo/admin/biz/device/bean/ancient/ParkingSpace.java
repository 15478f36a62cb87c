package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * A parking space of a parking detector.
 */
public class ParkingSpace {

    private Integer parkingSpaceSeq;

    private String parkingSpaceName;

    private Integer encoderChannelSeq;

    private Integer unitSeq;

    private Integer status;

    private String deviceCode;

    private String carNum;

    public Integer getParkingSpaceSeq() {
        return parkingSpaceSeq;
    }

    public void setParkingSpaceSeq(Integer parkingSpaceSeq) {
        this.parkingSpaceSeq = parkingSpaceSeq;
    }

    public String getParkingSpaceName() {
        return parkingSpaceName;
    }

    public void setParkingSpaceName(String parkingSpaceName) {
        this.parkingSpaceName = parkingSpaceName;
    }

    public Integer getEncoderChannelSeq() {
        return encoderChannelSeq;
    }

    public void setEncoderChannelSeq(Integer encoderChannelSeq) {
        this.encoderChannelSeq = encoderChannelSeq;
    }

    public Integer getUnitSeq() {
        return unitSeq;
    }

    public void setUnitSeq(Integer unitSeq) {
        this.unitSeq = unitSeq;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }
}
