/*
 * Abstract holder of the fields that a led entry shares: its data source, the device code, name
 * and type, the layer id and name, the partition channel id and the idle space count. LedInfo
 * extends it with a partition id, and every field here is a plain getter and setter pair with no
 * checks.
 */
package com.lanlavo.ipms.v1s1.parkingspace.bean;

/** What a led partition (parking configuration) and a led of the parking spaces share: device, layer, idle count. */
public abstract class BaseLedInfo {
    private String dataSource;
    private String deviceCode;
    private String deviceName;
    private String deviceType;
    /**
     * An Integer, so it is null when no count was set, which differs from a count of zero.
     */
    private Integer idleParkingSpaceCount;
    /**
     * A Long here, while LayerLedIdlemessage keeps its layer id as a String.
     */
    private Long layerId;
    private String layerName;
    /**
     * Text, with no format check on what is stored.
     */
    private String partitionChannelId;

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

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

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getIdleParkingSpaceCount() {
        return idleParkingSpaceCount;
    }

    public void setIdleParkingSpaceCount(Integer idleParkingSpaceCount) {
        this.idleParkingSpaceCount = idleParkingSpaceCount;
    }

    public Long getLayerId() {
        return layerId;
    }

    public void setLayerId(Long layerId) {
        this.layerId = layerId;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public String getPartitionChannelId() {
        return partitionChannelId;
    }

    public void setPartitionChannelId(String partitionChannelId) {
        this.partitionChannelId = partitionChannelId;
    }
}
