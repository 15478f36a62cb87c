package com.lanlavo.admin.restapi.api.v1s1.tree.vo;

import java.util.List;

/**
 * Keyword search result of the resource tree, each kind cut at its limit.
 */
public class BusinessNodesListVo {

    private List<OrgNodeVo> organizations;

    private List<DeviceNodeVo> devices;

    private List<ChannelNodeVo> channels;

    private String organizationExceeded;

    private String deviceExceeded;

    private String channelExceeded;

    public List<OrgNodeVo> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<OrgNodeVo> organizations) {
        this.organizations = organizations;
    }

    public List<DeviceNodeVo> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceNodeVo> devices) {
        this.devices = devices;
    }

    public List<ChannelNodeVo> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelNodeVo> channels) {
        this.channels = channels;
    }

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
