package com.lanlavo.admin.biz.module.bean;

/**
 * Answer of a licence quota request: whether the units fit, and the count and maximum.
 */
public class AvailableResource {

    private boolean result;

    private long used;

    private long max;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public long getUsed() {
        return used;
    }

    public void setUsed(long used) {
        this.used = used;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }

}
