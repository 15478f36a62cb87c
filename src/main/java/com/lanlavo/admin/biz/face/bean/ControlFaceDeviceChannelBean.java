package com.lanlavo.admin.biz.face.bean;

import java.util.List;

/**
 * Face library bean: control face device channel bean (the fields the face cache, handler and services use).
 */
public class ControlFaceDeviceChannelBean {

    private List<ApplicationChannelBean> channels;

    public List<ApplicationChannelBean> getChannels() {
        return channels;
    }

    public void setChannels(List<ApplicationChannelBean> channels) {
        this.channels = channels;
    }
}
