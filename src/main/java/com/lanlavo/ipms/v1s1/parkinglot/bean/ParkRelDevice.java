/*
 * Plain data holder that adds ten properties to those inherited from BaseRelDevice: device
 * descriptors, organisation code and name, a parking lot id, a space mode and a status. Each
 * accessor reads or writes one field directly, with no checks or defaults, so each property is
 * null until set.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

/** A park rel device of the parking configuration. */
public class ParkRelDevice extends BaseRelDevice {
    private String capability;
    /**
     * Kept as a boxed Integer, like parkingSpaceMode, so it can be null; unboxing an unset value
     * into an int throws NullPointerException.
     */
    private Integer deviceCategory;
    private String deviceManufacturer;
    private String deviceName;
    private String deviceType;
    private String orgCode;
    private String orgName;
    /**
     * Typed Long here, while ParkingLot.id is a String, so comparing this value with ParkingLot.id
     * requires converting one form to the other.
     */
    private Long parkingLotId;
    private Integer parkingSpaceMode;
    /**
     * Held as free text; no value set here is checked.
     */
    private String status;

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public Integer getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(Integer deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public Integer getParkingSpaceMode() {
        return parkingSpaceMode;
    }

    public void setParkingSpaceMode(Integer parkingSpaceMode) {
        this.parkingSpaceMode = parkingSpaceMode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
