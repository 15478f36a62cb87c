/*
 * Holds the lists of channel identifiers a visitor is granted, one list per kind of channel. The
 * fields are plain references with no validation or defaults, so an unset list is null rather than
 * empty.
 */
package com.lanlavo.obms.visitor.xo;

import java.util.List;

/**
 * The channels a visitor may pass: doors, door stations, parking entrances and lifts with floors.
 */
public class VisitorRightInfoXO {

    private List<String> acsChannelIds;

    private List<String> vtoChannelIds;

    private List<String> positionIds;

    /**
     * Lift entries are LiftChannelXO objects rather than plain ids; this is the only list here
     * whose elements are not strings.
     */
    private List<LiftChannelXO> liftChannels;

    public List<String> getAcsChannelIds() {
        return acsChannelIds;
    }

    public void setAcsChannelIds(List<String> acsChannelIds) {
        this.acsChannelIds = acsChannelIds;
    }

    public List<String> getVtoChannelIds() {
        return vtoChannelIds;
    }

    public void setVtoChannelIds(List<String> vtoChannelIds) {
        this.vtoChannelIds = vtoChannelIds;
    }

    public List<String> getPositionIds() {
        return positionIds;
    }

    public void setPositionIds(List<String> positionIds) {
        this.positionIds = positionIds;
    }

    public List<LiftChannelXO> getLiftChannels() {
        return liftChannels;
    }

    public void setLiftChannels(List<LiftChannelXO> liftChannels) {
        this.liftChannels = liftChannels;
    }
}
