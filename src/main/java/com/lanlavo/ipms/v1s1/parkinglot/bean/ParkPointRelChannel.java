package com.lanlavo.ipms.v1s1.parkinglot.bean;

/**
 * A channel (camera, screen) of a parking point.
 */
public class ParkPointRelChannel {

    private Long pointId;
    private String channelId;
    /** the position of the point */
    private Long positionId;
    /** the parking lot of the position */
    private Long parkingLotId;

    public Long getPointId() {
        return pointId;
    }

    public void setPointId(Long pointId) {
        this.pointId = pointId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }
}
