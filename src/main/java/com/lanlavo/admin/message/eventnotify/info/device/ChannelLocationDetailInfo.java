package com.lanlavo.admin.message.eventnotify.info.device;

/**
 * The GPS place of a channel on a map (map 0: the GIS map).
 */
public class ChannelLocationDetailInfo extends DeviceLocationDetailInfo {

    private Integer unitType;

    private Integer channelSeq;

    public Integer getUnitType() {
        return unitType;
    }

    public void setUnitType(Integer unitType) {
        this.unitType = unitType;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }
}
