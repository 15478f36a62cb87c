package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * An alarm-signal channel as the device reports it.
 */
public class AlarmSignalChannelInfoBean {

    private String sn;

    private Integer channelSeq;

    private String channelName;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
