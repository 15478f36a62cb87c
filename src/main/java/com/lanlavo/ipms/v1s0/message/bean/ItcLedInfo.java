/*
 * Carries a plate with its entry and exit times, charge, remaining space, status and content for
 * an ITC.showLed command. The command goes to the PTS that serves deviceCode. Every field is a
 * String, so values arrive already formatted and are passed on without parsing.
 */
package com.lanlavo.ipms.v1s0.message.bean;

/** The itc led info message to the devices (via the PTS). */
public class ItcLedInfo {
    private String carNum;
    private String content;
    /**
     * deviceCode is the lookup key for the PTS. If no PTS serves it, the message is logged and not
     * sent.
     */
    private String deviceCode;
    /**
     * enterTime, exitTime, parkCharge and remainSpace are strings, so any number or date
     * formatting must happen before they are set.
     */
    private String enterTime;
    private String exitTime;
    private String parkCharge;
    private String remainSpace;
    private String status;

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getExitTime() {
        return exitTime;
    }

    public void setExitTime(String exitTime) {
        this.exitTime = exitTime;
    }

    public String getParkCharge() {
        return parkCharge;
    }

    public void setParkCharge(String parkCharge) {
        this.parkCharge = parkCharge;
    }

    public String getRemainSpace() {
        return remainSpace;
    }

    public void setRemainSpace(String remainSpace) {
        this.remainSpace = remainSpace;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
