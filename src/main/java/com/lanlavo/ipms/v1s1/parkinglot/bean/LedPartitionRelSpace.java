/*
 * Ties one LED partition to a list of parking space ids, together with its data source and
 * all-detectors flag as strings.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

import java.util.List;

/** A led partition rel space of the parking configuration. */
public class LedPartitionRelSpace {
    private String bindingAllDetectors;
    private String dataSource;
    private String ledPartitionId;
    /**
     * Holds a list of ids and is null until set, so readers must check for null before iterating.
     */
    private List<String> parkingSpaceId;

    public String getBindingAllDetectors() {
        return bindingAllDetectors;
    }

    public void setBindingAllDetectors(String bindingAllDetectors) {
        this.bindingAllDetectors = bindingAllDetectors;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getLedPartitionId() {
        return ledPartitionId;
    }

    public void setLedPartitionId(String ledPartitionId) {
        this.ledPartitionId = ledPartitionId;
    }

    public List<String> getParkingSpaceId() {
        return parkingSpaceId;
    }

    /**
     * Keeps the caller's list reference, so later changes to it show up here.
     */
    public void setParkingSpaceId(List<String> parkingSpaceId) {
        this.parkingSpaceId = parkingSpaceId;
    }
}
