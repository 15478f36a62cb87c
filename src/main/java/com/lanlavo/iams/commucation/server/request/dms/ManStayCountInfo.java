package com.lanlavo.iams.commucation.server.request.dms;

/**
 * The enter and exit times (UTC seconds) of one person in an area.
 */
public class ManStayCountInfo {

    private long enterTime;

    private long exitTime;

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public long getExitTime() {
        return exitTime;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }
}
