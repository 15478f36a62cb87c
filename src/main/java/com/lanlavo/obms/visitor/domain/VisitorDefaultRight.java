package com.lanlavo.obms.visitor.domain;

/**
 * A channel every visitor gets by default (obms_visitor_default_right): its type (VisitorDefaultRightEnum) and, for a
 * lift, the floors.
 */
public class VisitorDefaultRight {

    private String channelId;

    private Integer type;

    private String floors;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getFloors() {
        return floors;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }
}
