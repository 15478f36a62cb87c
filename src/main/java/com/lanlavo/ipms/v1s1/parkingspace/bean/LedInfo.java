package com.lanlavo.ipms.v1s1.parkingspace.bean;

/** A led info of the parking configuration. */
public class LedInfo extends BaseLedInfo {
    private String ledPartitionId;

    public String getLedPartitionId() {
        return ledPartitionId;
    }

    public void setLedPartitionId(String ledPartitionId) {
        this.ledPartitionId = ledPartitionId;
    }
}
