package com.lanlavo.admin.biz.device.util;

/**
 * The time zone a device reports.
 */
public class TimezoneInfo {

    private String offset;

    private String dstInfo;

    private String desc;

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getDstInfo() {
        return dstInfo;
    }

    public void setDstInfo(String dstInfo) {
        this.dstInfo = dstInfo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
