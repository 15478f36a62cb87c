/*
 * Pairs a partition id with its idle space count. Lists of these are sent unchanged to each PTS
 * service as LED.controlPartitionIdle or LED.controlPrivatePartitionIdle.
 */
package com.lanlavo.ipms.v1s0.message.bean;

/** The led msg message to the devices (via the PTS). */
public class LedMsg {
    private Integer idleParkingSpaceCount;
    private String partitionId;

    /**
     * Leaves both fields null. The other constructor takes partitionId first and then the count.
     */
    public LedMsg() {
    }

    public LedMsg(String partitionId, Integer idleParkingSpaceCount) {
        this.partitionId = partitionId;
        this.idleParkingSpaceCount = idleParkingSpaceCount;
    }

    public Integer getIdleParkingSpaceCount() {
        return idleParkingSpaceCount;
    }

    public void setIdleParkingSpaceCount(Integer idleParkingSpaceCount) {
        this.idleParkingSpaceCount = idleParkingSpaceCount;
    }

    public String getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(String partitionId) {
        this.partitionId = partitionId;
    }
}
