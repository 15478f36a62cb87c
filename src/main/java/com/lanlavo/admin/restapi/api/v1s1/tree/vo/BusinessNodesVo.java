package com.lanlavo.admin.restapi.api.v1s1.tree.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Organisations, devices and channels found by a tree search.
 */
public class BusinessNodesVo {

    private List<OrgNodeVo> organizations;

    private List<DeviceNodeVo> devices;

    private List<ChannelNodeVo> channels;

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


    /** Most nodes a keyword search may answer with. */
    public static final int MAX_NODE_SIZE = 1000;

    public void addDevices(List<DeviceNodeVo> deviceNodes) {
        if (null == devices) {
            devices = new ArrayList<>();
        }
        devices.addAll(deviceNodes);
    }

    public void addChannels(List<ChannelNodeVo> channelNodes) {
        if (null == channels) {
            channels = new ArrayList<>();
        }
        channels.addAll(channelNodes);
    }

    /** Whether the nodes found so far are more than a search may answer with. */
    public boolean checkNodeSizeExceeded() {
        int size = (null == organizations ? 0 : organizations.size()) + (null == devices ? 0 : devices.size())
            + (null == channels ? 0 : channels.size());
        return size > MAX_NODE_SIZE;
    }

}
