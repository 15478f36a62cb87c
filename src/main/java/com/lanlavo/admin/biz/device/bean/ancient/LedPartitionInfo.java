/*
 * Pairs the partitions of an LED screen with a partition count. The count is its own field,
 * neither derived from nor checked against the list size.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import java.util.List;

/**
 * The partitions of an LED screen.
 */
public class LedPartitionInfo {

    private List<LedPartition> ledPartitions;

    /**
     * Null until set, even when the list has entries.
     */
    private Integer ledPartitionCount;

    public List<LedPartition> getLedPartitions() {
        return ledPartitions;
    }

    public void setLedPartitions(List<LedPartition> ledPartitions) {
        this.ledPartitions = ledPartitions;
    }

    public Integer getLedPartitionCount() {
        return ledPartitionCount;
    }

    public void setLedPartitionCount(Integer ledPartitionCount) {
        this.ledPartitionCount = ledPartitionCount;
    }
}
