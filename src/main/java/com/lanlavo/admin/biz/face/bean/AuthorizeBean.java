package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: authorize bean (the fields the face cache, handler and services use).
 */
public class AuthorizeBean {

    private String totalPersonCount;
    private String failedPersonCount;

    public String getTotalPersonCount() {
        return totalPersonCount;
    }

    public void setTotalPersonCount(String totalPersonCount) {
        this.totalPersonCount = totalPersonCount;
    }

    public String getFailedPersonCount() {
        return failedPersonCount;
    }

    public void setFailedPersonCount(String failedPersonCount) {
        this.failedPersonCount = failedPersonCount;
    }
}
