package com.lanlavo.admin.commucation.server.request.ss;

import com.lanlavo.admin.biz.device.bean.MediaVK;
import com.google.gson.annotations.SerializedName;

/**
 * Params of an SS media VK notice (media.notifyVKInfo): the device and the key of its encrypted video.
 */
public class VKInfoRequestParam {

    @SerializedName("DeviceCode")
    private String deviceCode;

    @SerializedName("VkId")
    private String vkId;

    @SerializedName("Vk")
    private String vk;

    @SerializedName("Time")
    private Long time;

    public MediaVK convertToMediaVKBean() {
        MediaVK mediaVK = new MediaVK();
        mediaVK.setDeviceCode(deviceCode);
        mediaVK.setVkId(vkId);
        mediaVK.setVk(vk);
        mediaVK.setUpdateTime(time);
        return mediaVK;
    }
}
