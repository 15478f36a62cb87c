/*
 * Holds one channel row of a lift group: the group id, the device code and channel number that
 * name the channel, and its floors as one string; LiftGroupServiceImpl.findDetailById loads these
 * rows by lift group id.
 */
package com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.domain;

/**
 * A lift-controller channel of a lift group, with the floors it serves (obms_lift_group_channel).
 */
public class LiftGroupChannel {

    private Long liftGroupId;

    private String deviceCode;

    private Integer channelSeq;

    /**
     * One string for all the floors of the channel, stored and returned as is; this class never
     * splits it.
     */
    private String floors;

    public Long getLiftGroupId() {
        return liftGroupId;
    }

    public void setLiftGroupId(Long liftGroupId) {
        this.liftGroupId = liftGroupId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getFloors() {
        return floors;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }
}
