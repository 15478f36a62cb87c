/*
 * Plain holder of one set of criteria; TreeNodeFilterCondition carries lists of these under two
 * fields. Every getter returns its stored collection itself, so a caller that changes it changes
 * this filter, and nothing here checks the values.
 */
package com.lanlavo.admin.biz.tree.bean;

import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.constants.DeviceCapability;
import java.util.List;
import java.util.Set;

/**
 * A resource filter of a tree request: device categories and types, unit, channel and camera types, capabilities.
 */
public class ResourceNodeFilterCondition {

    /**
     * Sets drop duplicates and keep no order, so each string criterion counts once.
     */
    private Set<String> deviceCategories;

    private Set<String> deviceTypes;

    /**
     * Device-level capabilities, as a list of DeviceCapability values, kept separate from the
     * channel-level list in capabilities.
     */
    private List<DeviceCapability> deviceCapabilities;

    private Set<String> unitTypes;

    /**
     * Channel type, subtype and remote type are held in separate sets, so each can be set or left
     * null on its own.
     */
    private Set<String> channelTypes;

    private Set<String> channelSubtypes;

    private Set<String> channelRemoteTypes;

    private Set<String> cameraTypes;

    /**
     * Holds ChannelCapability values, the channel counterpart of deviceCapabilities; as a List it
     * keeps order and any duplicates.
     */
    private List<ChannelCapability> capabilities;

    /**
     * All fields start null; a criterion that is never set stays null rather than empty.
     */
    private Set<String> inputAlarmTypes;

    public Set<String> getDeviceCategories() {
        return deviceCategories;
    }

    public void setDeviceCategories(Set<String> deviceCategories) {
        this.deviceCategories = deviceCategories;
    }

    public Set<String> getDeviceTypes() {
        return deviceTypes;
    }

    public void setDeviceTypes(Set<String> deviceTypes) {
        this.deviceTypes = deviceTypes;
    }

    public List<DeviceCapability> getDeviceCapabilities() {
        return deviceCapabilities;
    }

    public void setDeviceCapabilities(List<DeviceCapability> deviceCapabilities) {
        this.deviceCapabilities = deviceCapabilities;
    }

    public Set<String> getUnitTypes() {
        return unitTypes;
    }

    public void setUnitTypes(Set<String> unitTypes) {
        this.unitTypes = unitTypes;
    }

    public Set<String> getChannelTypes() {
        return channelTypes;
    }

    public void setChannelTypes(Set<String> channelTypes) {
        this.channelTypes = channelTypes;
    }

    public Set<String> getChannelSubtypes() {
        return channelSubtypes;
    }

    public void setChannelSubtypes(Set<String> channelSubtypes) {
        this.channelSubtypes = channelSubtypes;
    }

    public Set<String> getChannelRemoteTypes() {
        return channelRemoteTypes;
    }

    public void setChannelRemoteTypes(Set<String> channelRemoteTypes) {
        this.channelRemoteTypes = channelRemoteTypes;
    }

    public Set<String> getCameraTypes() {
        return cameraTypes;
    }

    public void setCameraTypes(Set<String> cameraTypes) {
        this.cameraTypes = cameraTypes;
    }

    public List<ChannelCapability> getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(List<ChannelCapability> capabilities) {
        this.capabilities = capabilities;
    }

    public Set<String> getInputAlarmTypes() {
        return inputAlarmTypes;
    }

    public void setInputAlarmTypes(Set<String> inputAlarmTypes) {
        this.inputAlarmTypes = inputAlarmTypes;
    }

}
