package com.lanlavo.admin.biz.alarm.pojo;

/**
 * How many targets of a video-wall link are on a device.
 */
public class LinkWallDeviceCount {

    private Long linkId;
    private Integer count;

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
