/*
 * Pairs a channel id with the id and name of the point that owns it and that point's area code, as
 * PointChannelDao.getChannelInfoByChannelId returns it.
 */
package com.lanlavo.obms.acp.domain;

/**
 * A channel with the point (and area) it belongs to.
 */
public class AreaChannelInfo {

    private String channelId;

    /**
     * This is a boxed Long, so it stays null until it is set.
     */
    private Long pointId;

    private String pointName;

    private String areaCode;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Long getPointId() {
        return pointId;
    }

    public void setPointId(Long pointId) {
        this.pointId = pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
