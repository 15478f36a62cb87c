/*
 * Carries one channel for tree and map responses, with every value held as a String. The
 * one-argument convertObjToVO copies a DeviceChannelInfo's id, name, channel type and capability,
 * and returns this so it can be chained after new. All other fields stay null until a caller sets
 * them, as MapNodesVo does for pId and unitType. The two-argument form runs the first and then
 * fills status from a map keyed by channel id.
 */
package com.lanlavo.admin.restapi.api.v1s1.tree.vo;

import com.lanlavo.admin.util.DeviceChannelStatusUtil;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.util.StringUtil;
import java.util.Map;

/**
 * A channel node of the device tree.
 */
public class ChannelNodeVo {

    private String channelId;

    private String channelName;

    /**
     * Neither convertObjToVO sets this; MapNodesVo sets it to the owning device's code.
     */
    private String pId;

    private String orgCode;

    private String deviceType;

    private String deviceCategory;

    /**
     * Also left to callers; MapNodesVo fills it from the unit that holds the channel.
     */
    private String unitType;

    private String channelType;

    private String capability;

    private String inputAlarmType;

    /**
     * Only the two-argument convertObjToVO fills this; the one-argument form leaves it as it was.
     */
    private String status;

    private String domainId;

    /**
     * No conversion here sets it, so it stays null unless a setter is called.
     */
    private String checked;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getInputAlarmType() {
        return inputAlarmType;
    }

    public void setInputAlarmType(String inputAlarmType) {
        this.inputAlarmType = inputAlarmType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }


    /**
     * Overwrites just these four fields and keeps earlier values in all the others, so a reused
     * instance still holds its old pId, unitType and status.
     */
    public ChannelNodeVo convertObjToVO(DeviceChannelInfo channel) {
        this.channelId = channel.getChannelId();
        this.channelName = channel.getChannelName();
        this.channelType = channel.getChannelType();
        this.capability = channel.getCapability();
        return this;
    }

    /** The channel with its status from the status cache. */
    public ChannelNodeVo convertObjToVO(DeviceChannelInfo channel, Map<String, DeviceChannelStatus> statusMap) {
        convertObjToVO(channel);
        // statusMap must be non-null, since get is called on it directly. A channel id missing
        // from the map yields null, and that null is what DeviceChannelStatusUtil.convertStatus
        // receives.
        this.status = StringUtil.convertToString(DeviceChannelStatusUtil.convertStatus(statusMap.get(channel.getChannelId())));
        return this;
    }

}
