/*
 * Mutable holder for one device in the parking configuration. It holds the device's code, type,
 * category and capability, its channel id and name, the lot it belongs to, and the spaces tied to
 * it. The spaces are kept as full ParkingSpace objects and also as names with a separate count.
 * Nothing in the class keeps those three in step, so whoever fills one must fill the others to
 * match.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

import com.lanlavo.commons.api.common.vo.AbstractBaseVo;
import com.lanlavo.ipms.v1s1.parkingspace.bean.ParkingSpace;
import java.util.List;

/** A device of the parking configuration; the device pickers answer it as their views (BindingLedVo ...), hence the view base. */
public class Device extends AbstractBaseVo {
    private String capability;
    private String channelId;
    private String channelName;
    /**
     * Stored as given and null until set; no default list is created.
     */
    private List<String> detectorTypes;
    /**
     * Category is an Integer while deviceType below is a String, yet DeviceQueryParam filters both
     * as Integer lists, so a type filter needs a conversion.
     */
    private Integer deviceCategory;
    private String deviceCode;
    private String deviceType;
    /**
     * A Long here, while ParkRelDev and ParkIdleRule hold the lot id as a String.
     */
    private Long parkingLotId;
    /**
     * A separate value, not computed from parkingSpaces or parkingSpaceNames, so it can disagree
     * with their sizes.
     */
    private Integer parkingSpaceCount;
    private List<String> parkingSpaceNames;
    private List<ParkingSpace> parkingSpaces;
    /**
     * Boxed and null until set.
     */
    private Integer parkingStatisticsMode;

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public List<String> getDetectorTypes() {
        return detectorTypes;
    }

    public void setDetectorTypes(List<String> detectorTypes) {
        this.detectorTypes = detectorTypes;
    }

    public Integer getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(Integer deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public Integer getParkingSpaceCount() {
        return parkingSpaceCount;
    }

    public void setParkingSpaceCount(Integer parkingSpaceCount) {
        this.parkingSpaceCount = parkingSpaceCount;
    }

    public List<String> getParkingSpaceNames() {
        return parkingSpaceNames;
    }

    public void setParkingSpaceNames(List<String> parkingSpaceNames) {
        this.parkingSpaceNames = parkingSpaceNames;
    }

    public List<ParkingSpace> getParkingSpaces() {
        return parkingSpaces;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setParkingSpaces(List<ParkingSpace> parkingSpaces) {
        this.parkingSpaces = parkingSpaces;
    }

    public Integer getParkingStatisticsMode() {
        return parkingStatisticsMode;
    }

    public void setParkingStatisticsMode(Integer parkingStatisticsMode) {
        this.parkingStatisticsMode = parkingStatisticsMode;
    }
}
