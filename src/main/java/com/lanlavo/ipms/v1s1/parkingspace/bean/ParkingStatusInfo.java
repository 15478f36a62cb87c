/*
 * Carries one parking space report as JAXB binds it from XML; because access is by field, each
 * value is read straight into a String. convertToVehicleCapture turns the report into a
 * VehicleCapture. It parses the numeric text and fills in defaults, so the capture never has a
 * null plate, picture or capture time.
 */
package com.lanlavo.ipms.v1s1.parkingspace.bean;

import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.VehicleCapture;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A parking space status a detector camera reports (PTS body ParkingStatusNotify); status 1 taken, 0 free; capTime in seconds.
 */
@XmlRootElement(name = "ParkingStatusNotify")
@XmlAccessorType(XmlAccessType.FIELD)
public class ParkingStatusInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceCode;

    private String channelId;

    private String deviceName;

    private String channelName;

    private String parkingSpaceSeq;

    private String status;

    private String carNum;

    private String carBrand;

    private String carColor;

    /**
     * Text holding a whole number of seconds; convertToVehicleCapture multiplies it by 1000.
     */
    private String capTime;

    private String carImgUrl;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getParkingSpaceSeq() {
        return parkingSpaceSeq;
    }

    public void setParkingSpaceSeq(String parkingSpaceSeq) {
        this.parkingSpaceSeq = parkingSpaceSeq;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCapTime() {
        return capTime;
    }

    public void setCapTime(String capTime) {
        this.capTime = capTime;
    }

    public String getCarImgUrl() {
        return carImgUrl;
    }

    public void setCarImgUrl(String carImgUrl) {
        this.carImgUrl = carImgUrl;
    }

    /**
     * The report as a passing record of its channel (for the survey alarms).
     */
    public VehicleCapture convertToVehicleCapture() {
        VehicleCapture capture = new VehicleCapture();
        capture.setChannelId(channelId);
        // The device code and channel sequence are split out of channelId by ChannelIdUtils, not
        // taken from the deviceCode field.
        capture.setDeviceCode(ChannelIdUtils.getDeviceCode(channelId));
        capture.setChannelSeq(ChannelIdUtils.getChannelSeq(channelId));
        capture.setDeviceName(deviceName);
        capture.setChannelName(channelName);
        capture.setCarNum(null == carNum ? "" : carNum);
        // Brand and color become numbers only when the text is an integer: "12" gives 12, while
        // null or "ab" gives -1 for brand and 99 for color.
        capture.setCarBrand(StringUtil.isInteger(carBrand) ? Integer.valueOf(carBrand) : -1);
        capture.setCarColor(StringUtil.isInteger(carColor) ? Integer.valueOf(carColor) : 99);
        capture.setCarImgUrl(null == carImgUrl ? "" : carImgUrl);
        // Seconds become milliseconds, so capTime "90" gives 90000; a missing or non-integer time
        // falls back to the current time.
        capture.setCapDateUtc(StringUtil.isInteger(capTime) ? Long.parseLong(capTime) * 1000 : System.currentTimeMillis());
        // Built from the value just set, so capDate and capDateUtc always name the same moment.
        capture.setCapDate(new Date(capture.getCapDateUtc()));
        // createTime is the moment of conversion, not of capture.
        capture.setCreateTime(new Date());
        return capture;
    }
}
