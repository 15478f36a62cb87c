/*
 * Builds the device entry of the device tree from a DeviceInfo, storing every value as a String
 * for the response. convertObjToVO fills every field except status and channels, and returns this
 * so it can follow new. It sets pId and orgCode to the same organisation code, which places the
 * device under its organisation node. status and channels are left for callers to set through
 * their setters.
 */
package com.lanlavo.admin.restapi.api.v1s1.tree.vo;

import com.lanlavo.admin.biz.device.constants.DeviceCapability;
import com.lanlavo.admin.constants.DeviceAddTypeEnum;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.StringUtil;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

/**
 * A device node of the device tree.
 */
public class DeviceNodeVo {

    private String deviceCode;

    private String deviceName;

    /**
     * convertObjToVO gives this the same value as orgCode, the device's organisation code.
     */
    private String pId;

    private String orgCode;

    private String deviceCategory;

    private String deviceType;

    private String deviceModel;

    private String softwareVersion;

    private String deviceIp;

    private String domainId;

    private String addType;

    private String capability;

    /**
     * Not set by convertObjToVO; stays null unless a caller sets it.
     */
    private String status;

    private String checked;

    /**
     * Never filled by convertObjToVO, so it is null until setChannels is called.
     */
    private List<ChannelNodeVo> channels;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getAddType() {
        return addType;
    }

    public void setAddType(String addType) {
        this.addType = addType;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public List<ChannelNodeVo> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelNodeVo> channels) {
        this.channels = channels;
    }


    /**
     * Overwrites each mapped field on every call and returns this; deviceInfo must be non-null,
     * since its getters are called directly.
     */
    public DeviceNodeVo convertObjToVO(DeviceInfo deviceInfo) {
        this.deviceCode = deviceInfo.getCode();
        this.deviceName = deviceInfo.getName();
        this.pId = deviceInfo.getOrgCode();
        this.orgCode = deviceInfo.getOrgCode();
        this.deviceCategory = StringUtil.convertToString(deviceInfo.getCategory());
        this.deviceType = deviceInfo.getType();
        this.deviceModel = StringUtil.convertToString(deviceInfo.getDeviceModelStr());
        this.softwareVersion = StringUtil.convertToString(deviceInfo.getSoftwareVersion());
        this.deviceIp = deviceInfo.getDeviceIp();
        // A null domain id becomes the empty string rather than null, so the response always has a
        // value here.
        this.domainId = null == deviceInfo.getDomainId() ? "" : deviceInfo.getDomainId().toString();
        // The add type is read through DeviceInfoUtil.getAddType and mapped to an Integer by
        // DeviceAddTypeEnum.getTypeByCode. Unlike domainId, a null result leaves addType null
        // instead of empty.
        Integer type = DeviceAddTypeEnum.getTypeByCode(DeviceInfoUtil.getAddType(deviceInfo));
        this.addType = null == type ? null : type.toString();
        // StringUtils.isBlank is true for null, empty or whitespace-only text, and that case gives
        // the empty string. covertToDecimal therefore only ever sees a non-blank capability.
        this.capability = StringUtils.isBlank(deviceInfo.getCapability()) ? ""
            : EnhancedStringUtils.toStr(DeviceCapability.covertToDecimal(deviceInfo.getCapability()));
        // Reset to the empty string on each conversion, whatever it held before.
        this.checked = "";
        return this;
    }

}
