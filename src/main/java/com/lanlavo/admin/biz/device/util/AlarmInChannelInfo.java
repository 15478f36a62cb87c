package com.lanlavo.admin.biz.device.util;

/**
 * An alarm-input channel as the device reports it.
 */
public class AlarmInChannelInfo {

    private Integer seq;

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }
}
