package com.lanlavo.iams.biz.analysis.bean;

/**
 * A dwell record of one person in a people-count area (times in the platform's zone).
 */
public class ManStay extends BaseManStay {

    private String enterTime;

    private String exitTime;

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getExitTime() {
        return exitTime;
    }

    public void setExitTime(String exitTime) {
        this.exitTime = exitTime;
    }
}
