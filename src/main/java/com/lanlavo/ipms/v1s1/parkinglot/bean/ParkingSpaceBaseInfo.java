/*
 * Mutable holder for one parking space: its own id and name, plus the parking lot, layer and
 * device code it is tied to. It is filled through setters and read through getters, with no checks
 * or defaults.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

/** A parking space base info of the parking configuration. */
public class ParkingSpaceBaseInfo {
    private String deviceCode;
    private String layerId;
    /**
     * This is the only numeric id here. The space, layer and device ids are strings, so a lookup
     * keyed by Long will not match them directly.
     */
    private Long parkingLotId;
    private String parkingSpaceId;
    private String spaceName;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getParkingSpaceId() {
        return parkingSpaceId;
    }

    public void setParkingSpaceId(String parkingSpaceId) {
        this.parkingSpaceId = parkingSpaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }
}
