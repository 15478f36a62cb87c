/*
 * One link row between an LED partition id and a parking space id, both strings. The two-argument
 * constructor sets both at once, and the no-argument one leaves them null for filling through
 * setters.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

/** A partition rel space of the parking configuration. */
public class PartitionRelSpace {
    private String ledPartitionId;
    private String parkingSpaceId;

    public PartitionRelSpace() {
    }

    public PartitionRelSpace(String ledPartitionId, String parkingSpaceId) {
        this.ledPartitionId = ledPartitionId;
        this.parkingSpaceId = parkingSpaceId;
    }

    public String getLedPartitionId() {
        return ledPartitionId;
    }

    public void setLedPartitionId(String ledPartitionId) {
        this.ledPartitionId = ledPartitionId;
    }

    public String getParkingSpaceId() {
        return parkingSpaceId;
    }

    public void setParkingSpaceId(String parkingSpaceId) {
        this.parkingSpaceId = parkingSpaceId;
    }
}
