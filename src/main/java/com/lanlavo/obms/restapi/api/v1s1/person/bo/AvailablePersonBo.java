package com.lanlavo.obms.restapi.api.v1s1.person.bo;

/**
 * Whether the licence takes the persons asked for, and how many more it takes.
 */
public class AvailablePersonBo {

    private boolean result;

    private int availableCount;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    public void setAvailableCount(int availableCount) {
        this.availableCount = availableCount;
    }
}
