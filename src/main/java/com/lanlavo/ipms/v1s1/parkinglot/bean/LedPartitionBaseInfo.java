package com.lanlavo.ipms.v1s1.parkinglot.bean;

import java.util.List;

/** A led partition base info of the parking configuration. */
public class LedPartitionBaseInfo {
    private String dataSource;
    private String deviceCode;
    private String deviceName;
    private String deviceType;
    private Integer idleParkingSpaceCount;
    private Long layerId;
    private String layerName;
    private Long parkingLotId;
    private String parkingLotName;
    private String partitionChannelId;
    private String partitionId;
    private List<String> partitionIds;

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

    public String getPartitionChannelId() {
        return partitionChannelId;
    }

    public void setPartitionChannelId(String partitionChannelId) {
        this.partitionChannelId = partitionChannelId;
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

    public void setPartitionIds(List<String> partitionIds) {
        this.partitionIds = partitionIds;
    }
}
