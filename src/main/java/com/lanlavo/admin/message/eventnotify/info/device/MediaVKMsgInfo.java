package com.lanlavo.admin.message.eventnotify.info.device;

/**
 * Info of a media VK message: the device and the key of its encrypted video.
 */
public class MediaVKMsgInfo {

    private String deviceCode;

    private String vkId;

    private String vk;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getVkId() {
        return vkId;
    }

    public void setVkId(String vkId) {
        this.vkId = vkId;
    }

    public String getVk() {
        return vk;
    }

    public void setVk(String vk) {
        this.vk = vk;
    }
}
