/*
 * Groups the idle counts of one led device on one layer of a lot. It holds the device code and
 * name, the layer and lot ids and names, and a list of partition counts, each a LedPartitionCount.
 */
package com.lanlavo.ipms.v1s1.parkingspace.bean;

import java.util.List;

/** A layer led idlemessage of the parking configuration. */
public class LayerLedIdlemessage {
    private String deviceCode;
    private String deviceName;
    /**
     * Kept as a String, unlike the Long layer and lot ids of BaseLedInfo and DetectorCapture.
     */
    private String layerId;
    private String layerName;
    /**
     * Null until set, so readers must handle null as well as an empty list.
     */
    private List<LedPartitionCount> ledPartitions;
    private String parkingLotId;
    private String parkingLotName;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public List<LedPartitionCount> getLedPartitions() {
        return ledPartitions;
    }

    public void setLedPartitions(List<LedPartitionCount> ledPartitions) {
        this.ledPartitions = ledPartitions;
    }

    public String getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(String parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }
}
