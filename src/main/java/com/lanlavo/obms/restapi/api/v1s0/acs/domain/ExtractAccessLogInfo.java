package com.lanlavo.obms.restapi.api.v1s0.acs.domain;

/**
 * One access record a device gives when its records are extracted (an item of ExtractAccessLogs.logInfos).
 */
public class ExtractAccessLogInfo extends ExtractAccessRecord {

    private String cardNo;

    /** the way the door was opened (event type) */
    private Integer openType;

    /** 1 entered, 2 left */
    private Integer enterOrExit;

    /** seconds since 1970 (UTC) */
    private Long swipeTime;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public Integer getOpenType() {
        return openType;
    }

    public void setOpenType(Integer openType) {
        this.openType = openType;
    }

    public Integer getEnterOrExit() {
        return enterOrExit;
    }

    public void setEnterOrExit(Integer enterOrExit) {
        this.enterOrExit = enterOrExit;
    }

    public Long getSwipeTime() {
        return swipeTime;
    }

    public void setSwipeTime(Long swipeTime) {
        this.swipeTime = swipeTime;
    }
}
