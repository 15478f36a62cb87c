/*
 * Extends BaseRelDevice with a device's type, category, capability, detector types, statistics
 * mode, lot id and spaces, plus a count held as a String.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

import com.lanlavo.ipms.v1s1.parkingspace.bean.ParkingSpace;
import java.util.List;

/** A park rel dev of the parking configuration. */
public class ParkRelDev extends BaseRelDevice {
    private String capability;
    /**
     * The count is a String, so any arithmetic on it needs a parse.
     */
    private String count;
    private List<String> detectorTypes;
    private Integer deviceCategory;
    private String deviceType;
    /**
     * A String here, while Device and ParkBindDev hold the lot id as a Long.
     */
    private String parkingLotId;
    private List<ParkingSpace> parkingSpaces;
    private Integer parkingStatisticsMode;

    /**
     * Leaves every field, inherited ones included, null.
     */
    public ParkRelDev() {
    }

    /**
     * Takes lot id, device code and flag in that order; all are String, so a swapped call still
     * compiles. The code and flag go through the inherited setters because the base class fields
     * are private.
     */
    public ParkRelDev(String parkingLotId, String deviceCode, String devFlag) {
        this.parkingLotId = parkingLotId;
        setDeviceCode(deviceCode);
        setDevFlag(devFlag);
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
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

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(String parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public List<ParkingSpace> getParkingSpaces() {
        return parkingSpaces;
    }

    public void setParkingSpaces(List<ParkingSpace> parkingSpaces) {
        // Keeps the caller's list reference, so later changes to that list show up here.
        this.parkingSpaces = parkingSpaces;
    }

    public Integer getParkingStatisticsMode() {
        return parkingStatisticsMode;
    }

    public void setParkingStatisticsMode(Integer parkingStatisticsMode) {
        this.parkingStatisticsMode = parkingStatisticsMode;
    }
}
