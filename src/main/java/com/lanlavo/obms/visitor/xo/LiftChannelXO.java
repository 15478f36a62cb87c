package com.lanlavo.obms.visitor.xo;

/**
 * A lift channel of a visitor's rights with the floors ("1,2,5").
 */
public class LiftChannelXO {

    private String channelId;

    private String floors;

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
}
