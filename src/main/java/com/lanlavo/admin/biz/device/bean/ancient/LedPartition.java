package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * A partition of an LED screen.
 */
public class LedPartition {

    private Integer ledPartitionSeq;

    private String ledPartitionName;

    public Integer getLedPartitionSeq() {
        return ledPartitionSeq;
    }

    public void setLedPartitionSeq(Integer ledPartitionSeq) {
        this.ledPartitionSeq = ledPartitionSeq;
    }

    public String getLedPartitionName() {
        return ledPartitionName;
    }

    public void setLedPartitionName(String ledPartitionName) {
        this.ledPartitionName = ledPartitionName;
    }
}
