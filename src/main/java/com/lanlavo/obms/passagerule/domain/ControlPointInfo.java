/*
 * Pairs a control point id with a channel id as two strings; a plain holder with getters and
 * setters and no checks, so either may be null.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * A point a person's rules reach, with its channel.
 */
public class ControlPointInfo {

    private String controlPointId;

    private String channelId;

    public String getControlPointId() {
        return controlPointId;
    }

    public void setControlPointId(String controlPointId) {
        this.controlPointId = controlPointId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
