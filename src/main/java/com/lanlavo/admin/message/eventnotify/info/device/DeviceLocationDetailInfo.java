/*
 * Holds a device code, the map it is placed on, and its x and y coordinates.
 * ChannelLocationDetailInfo extends it to add channel fields.
 */
package com.lanlavo.admin.message.eventnotify.info.device;

/**
 * The GPS place of a device on a map (map 0: the GIS map).
 */
public class DeviceLocationDetailInfo {

    private String deviceCode;

    private Long mapId;

    /**
     * The coordinates are boxed Doubles, so an unset coordinate stays null, which is distinct from
     * 0.0.
     */
    private Double gpsx;

    private Double gpsy;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Long getMapId() {
        return mapId;
    }

    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }

    public Double getGpsx() {
        return gpsx;
    }

    public void setGpsx(Double gpsx) {
        this.gpsx = gpsx;
    }

    public Double getGpsy() {
        return gpsy;
    }

    public void setGpsy(Double gpsy) {
        this.gpsy = gpsy;
    }
}
