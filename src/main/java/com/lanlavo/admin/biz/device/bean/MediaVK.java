package com.lanlavo.admin.biz.device.bean;

/**
 * The media VK (key of encrypted video) of a device, a row of adm_media_vk.
 */
public class MediaVK {

    /** the VK came from a storage server */
    public static final int VK_SOURCE_SS = 1;

    private String deviceCode;

    private String vkId;

    private String vk;

    private Integer vkSource;

    /** when the VK was reported (seconds) */
    private Long updateTime;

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

    public Integer getVkSource() {
        return vkSource;
    }

    public void setVkSource(Integer vkSource) {
        this.vkSource = vkSource;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
