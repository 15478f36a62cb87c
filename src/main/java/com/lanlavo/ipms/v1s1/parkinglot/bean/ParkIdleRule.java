/*
 * Pairs a group id, held as a Long, with a lot id held as a String, unlike the Long lot id in
 * ParkBindDev.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

/** A park idle rule of the parking configuration. */
public class ParkIdleRule {
    private Long groupId;
    private String parkingLotId;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(String parkingLotId) {
        this.parkingLotId = parkingLotId;
    }
}
