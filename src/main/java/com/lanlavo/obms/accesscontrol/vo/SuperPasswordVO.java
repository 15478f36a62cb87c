package com.lanlavo.obms.accesscontrol.vo;

import com.lanlavo.obms.accesscontrol.domain.SuperPassword;

import java.util.List;

/**
 * A super password as the clients see it: the password AES-encrypted as the client sent it, its channels and devices
 * (ids, or with names in the detail), and in the page whether its last push failed (1) or not (0).
 */
public class SuperPasswordVO {

    private String id;

    private String name;

    private String password;

    private List<String> channelIds;

    private List<String> deviceCodes;

    private List<ChannelVO> channels;

    private List<DeviceVO> devices;

    private Integer failed;

    public void convertObjToVO(SuperPassword superPassword) {
        this.id = String.valueOf(superPassword.getId());
        this.name = superPassword.getName();
        this.password = superPassword.getPassword();
        this.channelIds = superPassword.getChannelIds();
        this.deviceCodes = superPassword.getDeviceCodes();
    }

    public void convertObjToVODetail(SuperPassword superPassword, List<ChannelVO> channelVOs, List<DeviceVO> deviceVOs) {
        this.id = String.valueOf(superPassword.getId());
        this.name = superPassword.getName();
        this.password = superPassword.getPassword();
        this.channels = channelVOs;
        this.devices = deviceVOs;
    }

    public void convertObjToVOPage(SuperPassword superPassword, int failed) {
        this.id = String.valueOf(superPassword.getId());
        this.name = superPassword.getName();
        this.failed = failed;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public List<String> getDeviceCodes() {
        return deviceCodes;
    }

    public List<ChannelVO> getChannels() {
        return channels;
    }

    public List<DeviceVO> getDevices() {
        return devices;
    }

    public Integer getFailed() {
        return failed;
    }
}
