/*
 * Links one device to one parking space. It records the device code, the encoder channel's id and
 * name, the space's id, name, channel id and mode, and the lot and layer the space sits in. Every
 * id except the lot id is a String.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

/** A device rel space of the parking configuration. */
public class DeviceRelSpace {
    private String deviceCode;
    /**
     * The encoder channel is kept apart from parkingSpaceChannelId, so one link carries two
     * channel ids that may differ.
     */
    private String encoderChannelId;
    private String encoderChannelName;
    /**
     * A String here but a Long in RecordLayerInfo, so joining the two needs a parse.
     */
    private String layerId;
    /**
     * The one Long id in this class; the others are strings.
     */
    private Long parkingLotId;
    private String parkingSpaceChannelId;
    private String parkingSpaceId;
    /**
     * Kept as a raw String; the class does not check its value.
     */
    private String parkingSpaceMode;
    private String parkingSpaceName;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getEncoderChannelId() {
        return encoderChannelId;
    }

    public void setEncoderChannelId(String encoderChannelId) {
        this.encoderChannelId = encoderChannelId;
    }

    public String getEncoderChannelName() {
        return encoderChannelName;
    }

    public void setEncoderChannelName(String encoderChannelName) {
        this.encoderChannelName = encoderChannelName;
    }

    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getParkingSpaceChannelId() {
        return parkingSpaceChannelId;
    }

    public void setParkingSpaceChannelId(String parkingSpaceChannelId) {
        this.parkingSpaceChannelId = parkingSpaceChannelId;
    }

    public String getParkingSpaceId() {
        return parkingSpaceId;
    }

    public void setParkingSpaceId(String parkingSpaceId) {
        this.parkingSpaceId = parkingSpaceId;
    }

    public String getParkingSpaceMode() {
        return parkingSpaceMode;
    }

    public void setParkingSpaceMode(String parkingSpaceMode) {
        this.parkingSpaceMode = parkingSpaceMode;
    }

    public String getParkingSpaceName() {
        return parkingSpaceName;
    }

    /**
     * Setters store values as given, with no trimming or checks.
     */
    public void setParkingSpaceName(String parkingSpaceName) {
        this.parkingSpaceName = parkingSpaceName;
    }
}
