/*
 * Adds three per-kind flags to the tree search result, one each for organisations, devices and
 * channels. They are stored as Strings, and nothing in this class sets them; callers do.
 */
package com.lanlavo.admin.restapi.api.v1s1.tree.vo;

/**
 * Nodes found by a role-configuration tree search, each kind cut at 100.
 */
public class NodesVo extends BusinessNodesVo {

    /**
     * Stays null until a caller sets it, as do the two flags below.
     */
    private String organizationExceeded;

    private String deviceExceeded;

    private String channelExceeded;

    public String getOrganizationExceeded() {
        return organizationExceeded;
    }

    public void setOrganizationExceeded(String organizationExceeded) {
        this.organizationExceeded = organizationExceeded;
    }

    public String getDeviceExceeded() {
        return deviceExceeded;
    }

    public void setDeviceExceeded(String deviceExceeded) {
        this.deviceExceeded = deviceExceeded;
    }

    public String getChannelExceeded() {
        return channelExceeded;
    }

    public void setChannelExceeded(String channelExceeded) {
        this.channelExceeded = channelExceeded;
    }
}
