package com.lanlavo.obms.passagerule.domain;

import java.util.List;

/**
 * The channels of one interlock group on a device.
 */
public class InterDoorLockChannelInfo {

    /**
     * Channel ids of one group; the setter stores the given list uncopied.
     */
    private List<String> channelIds;

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }
}
