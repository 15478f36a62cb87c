package com.lanlavo.obms.accesscontrol.domain;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * A super password (opens the doors of its devices and channels): a row of obms_super_password. The password is kept
 * RSA-encrypted (hex); the channels and devices it is stored on are JSON arrays of channel ids and device codes.
 */
public class SuperPassword {

    private Long id;

    private String name;

    private String password;

    private String channels;

    private String deviceCodesStr;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public String getDeviceCodesStr() {
        return deviceCodesStr;
    }

    public void setDeviceCodesStr(String deviceCodesStr) {
        this.deviceCodesStr = deviceCodesStr;
    }

    /** the channel ids of the channels JSON array (null when there is none) */
    public List<String> getChannelIds() {
        return JSON.parseArray(channels, String.class);
    }

    /** the device codes of the devices JSON array (null when there is none) */
    public List<String> getDeviceCodes() {
        return JSON.parseArray(deviceCodesStr, String.class);
    }
}
