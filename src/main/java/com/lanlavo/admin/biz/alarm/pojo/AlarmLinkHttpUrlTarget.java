package com.lanlavo.admin.biz.alarm.pojo;

/**
 * An HTTP address that an alarm is posted to.
 */
public class AlarmLinkHttpUrlTarget extends AlarmLinkTarget {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
