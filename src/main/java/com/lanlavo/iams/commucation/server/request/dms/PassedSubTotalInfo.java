package com.lanlavo.iams.commucation.server.request.dms;

/**
 * The passed-by people of a cross-line rule: this hour and today.
 */
public class PassedSubTotalInfo {

    private long hour;

    private long today;

    public PassedSubTotalInfo() {
    }

    public PassedSubTotalInfo(long hour) {
        this.hour = hour;
    }

    public long getHour() {
        return hour;
    }

    public void setHour(long hour) {
        this.hour = hour;
    }

    public long getToday() {
        return today;
    }

    public void setToday(long today) {
        this.today = today;
    }
}
