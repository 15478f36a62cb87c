/*
 * Links one channel id, held as a String, to a parking lot id and a point id, both Long. The three
 * accessor pairs read and write the fields directly, and each field starts null.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

/** A park rel led channel of the parking configuration. */
public class ParkRelLedChannel {
    private String channelId;
    private Long parkingLotId;
    private Long pointId;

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

    public Long getPointId() {
        return pointId;
    }

    public void setPointId(Long pointId) {
        this.pointId = pointId;
    }
}
