package com.lanlavo.iams.biz.analysis.bean;

import java.util.Date;

/**
 * A dwell record of one person in a people-count area (times in the device's local zone).
 */
public class ManStayDev extends BaseManStay {

    private Date enterTime;

    private Date exitTime;

    public Date getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(Date enterTime) {
        this.enterTime = enterTime;
    }

    public Date getExitTime() {
        return exitTime;
    }

    public void setExitTime(Date exitTime) {
        this.exitTime = exitTime;
    }
}
