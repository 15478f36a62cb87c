/*
 * Pairs an LED partition id with that partition's idle space count, both held as strings.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

/** A led idle parking space count of the parking configuration. */
public class LedIdleParkingSpaceCount {
    /**
     * A String, so any arithmetic on it needs a parse first.
     */
    private String idleParkingSpaceCount;
    private String ledPartitionId;

    public LedIdleParkingSpaceCount() {
    }

    /**
     * The partition id comes first and the count second, the reverse of field order; both are
     * String, so a swapped call still compiles.
     */
    public LedIdleParkingSpaceCount(String ledPartitionId, String idleParkingSpaceCount) {
        this.ledPartitionId = ledPartitionId;
        this.idleParkingSpaceCount = idleParkingSpaceCount;
    }

    public String getIdleParkingSpaceCount() {
        return idleParkingSpaceCount;
    }

    public void setIdleParkingSpaceCount(String idleParkingSpaceCount) {
        this.idleParkingSpaceCount = idleParkingSpaceCount;
    }

    public String getLedPartitionId() {
        return ledPartitionId;
    }

    public void setLedPartitionId(String ledPartitionId) {
        this.ledPartitionId = ledPartitionId;
    }
}
