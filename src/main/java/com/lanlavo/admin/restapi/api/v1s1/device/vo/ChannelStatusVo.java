/*
 * Pairs a channel id with its status code; the status is an Integer, so it reads null until set.
 */
package com.lanlavo.admin.restapi.api.v1s1.device.vo;

/**
 * The online status of a channel.
 */
public class ChannelStatusVo {

    private String channelId;

    private Integer status;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
