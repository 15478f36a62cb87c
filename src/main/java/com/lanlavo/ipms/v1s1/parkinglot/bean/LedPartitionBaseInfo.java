/*
 * Extends BaseLedInfo with a parking lot's id and name and with partition ids, held both as a
 * single id and as a list.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

import com.lanlavo.ipms.v1s1.parkingspace.bean.BaseLedInfo;
import java.util.List;

/** A led partition base info of the parking configuration. */
public class LedPartitionBaseInfo extends BaseLedInfo {
    /**
     * A Long, unlike the String lot ids in ParkIdleRule and ParkRelDev.
     */
    private Long parkingLotId;
    private String parkingLotName;
    /**
     * partitionId and partitionIds are independent; setting one leaves the other unchanged.
     */
    private String partitionId;
    private List<String> partitionIds;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }

    public String getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(String partitionId) {
        this.partitionId = partitionId;
    }

    public List<String> getPartitionIds() {
        return partitionIds;
    }

    /**
     * Stores the caller's list reference, not a copy.
     */
    public void setPartitionIds(List<String> partitionIds) {
        this.partitionIds = partitionIds;
    }
}
