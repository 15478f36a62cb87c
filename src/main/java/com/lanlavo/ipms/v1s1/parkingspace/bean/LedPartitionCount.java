/*
 * One partition of a led and its idle space count, both held as text.
 */
package com.lanlavo.ipms.v1s1.parkingspace.bean;

/** A led partition count of the parking configuration. */
public class LedPartitionCount {
    private String idleParkingSpaceCount;
    private String partitionId;

    public LedPartitionCount() {
    }

    /**
     * Takes the partition id first and the count second, the reverse of the field order, so new
     * LedPartitionCount("A", "7") gives partition A with count 7.
     */
    public LedPartitionCount(String partitionId, String idleParkingSpaceCount) {
        this.partitionId = partitionId;
        this.idleParkingSpaceCount = idleParkingSpaceCount;
    }

    public String getIdleParkingSpaceCount() {
        return idleParkingSpaceCount;
    }

    public void setIdleParkingSpaceCount(String idleParkingSpaceCount) {
        this.idleParkingSpaceCount = idleParkingSpaceCount;
    }

    public String getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(String partitionId) {
        this.partitionId = partitionId;
    }
}
