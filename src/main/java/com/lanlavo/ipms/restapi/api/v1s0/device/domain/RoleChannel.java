/*
 * Ties a device channel, given by channel id and device code, to roles under a record id of its
 * own.
 */
package com.lanlavo.ipms.restapi.api.v1s0.device.domain;

/** A role channel of the parking configuration. */
public class RoleChannel {
    private String channelId;
    private String deviceCode;
    private String id;
    /**
     * Held as a single String, so any list format inside it is neither parsed nor checked here.
     */
    private String roleIds;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }
}
