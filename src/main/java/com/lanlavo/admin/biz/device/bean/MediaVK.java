package com.lanlavo.admin.biz.device.bean;

import com.lanlavo.admin.message.eventnotify.info.device.MediaVKMsgInfo;

/**
 * The media VK (key of encrypted video) of a device, a row of adm_media_vk.
 */
public class MediaVK extends MediaVKMsgInfo {

    /** the VK came from a storage server */
    public static final int VK_SOURCE_SS = 1;

    private Integer vkSource;

    /** when the VK was reported (seconds) */
    private Long updateTime;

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
