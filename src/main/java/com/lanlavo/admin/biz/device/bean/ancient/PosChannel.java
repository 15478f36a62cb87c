package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A Pos channel of a device.
 */
public class PosChannel extends AbstractChannel {

    private String linkChannel;

    public String getLinkChannel() {
        return linkChannel;
    }

    public void setLinkChannel(String linkChannel) {
        this.linkChannel = linkChannel;
    }
}
