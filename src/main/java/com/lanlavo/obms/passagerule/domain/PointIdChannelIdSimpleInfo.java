/*
 * Holds a point bound to a rule with its type, channel and floors. PassageRuleInfo.point creates
 * entries with only an id and a type, so channelId and floors stay null for points the rule did
 * not already hold.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * An access point a passage rule is bound to, with its channel.
 */
public class PointIdChannelIdSimpleInfo {

    /**
     * 1 for an access point, 2 for a lift point, as PassageRuleInfo.convertXoToInfo assigns them.
     */
    private Integer pointType;

    private String channelId;
    private String floors;

    private String pointId;

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getFloors() {
        return floors;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }

    public Integer getPointType() {
        return pointType;
    }

    public void setPointType(Integer pointType) {
        this.pointType = pointType;
    }
}
