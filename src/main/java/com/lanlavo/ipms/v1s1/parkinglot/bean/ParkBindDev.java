/*
 * Binds a device code and channel to a parking lot and a position; ParkPointRelChannel extends it
 * to add point and channel details.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

/** A park bind dev of the parking configuration. */
public class ParkBindDev {
    /**
     * Channel id is a String, while the lot and position ids are Long.
     */
    private String channelId;
    private String deviceCode;
    /**
     * A Long here, while ParkRelDev keeps the lot id as a String.
     */
    private Long parkingLotId;
    private Long positionId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }
}
