/*
 * Holds one POS receipt as the POS service builds it: the raw receipt text, where it came from,
 * when it was reported, and the total, discount and refund figures read from that text, with a
 * plain getter and setter for each field.
 */
package com.lanlavo.iams.biz.shop.posbean;

/**
 * A POS receipt of a shop channel with the amounts read from its text.
 */
public class PosReceiptBean {

    /**
     * Not set by initPosReceiptBean, so it stays null until something else assigns it.
     */
    private Long id;

    private String deviceCode;

    /**
     * Kept as the text received; channelSeq holds the same value parsed to a number.
     */
    private String unitSeq;

    /**
     * Integer form of unitSeq after trimming, so a unitSeq of " 7 " gives 7.
     */
    private Integer channelSeq;

    /**
     * Filled from the posSeq argument of initPosReceiptBean.
     */
    private String posId;

    /**
     * Full receipt text the amounts are matched in, kept unchanged.
     */
    private String posInfo;

    /**
     * Milliseconds: the reported seconds times 1000, so 1700000000 becomes 1700000000000.
     */
    private Long posTimeUtc;

    /**
     * Number after the last total label in posInfo, or null when no line carries that label;
     * discount and refund below follow the same rule.
     */
    private Double receiptAmount;

    private Double discount;

    private Double refund;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getUnitSeq() {
        return unitSeq;
    }

    public void setUnitSeq(String unitSeq) {
        this.unitSeq = unitSeq;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getPosInfo() {
        return posInfo;
    }

    public void setPosInfo(String posInfo) {
        this.posInfo = posInfo;
    }

    public Long getPosTimeUtc() {
        return posTimeUtc;
    }

    public void setPosTimeUtc(Long posTimeUtc) {
        this.posTimeUtc = posTimeUtc;
    }

    public Double getReceiptAmount() {
        return receiptAmount;
    }

    public void setReceiptAmount(Double receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getRefund() {
        return refund;
    }

    public void setRefund(Double refund) {
        this.refund = refund;
    }
}
