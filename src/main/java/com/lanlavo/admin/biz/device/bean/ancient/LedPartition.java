/*
 * Describes one partition of an LED screen, tied to a device code, a unit sequence and a channel
 * sequence. Besides the no-argument constructor, two constructors fill those three keys and then
 * either the maximum number or the partition name, leaving the other null. The partition sequence
 * is only set through its setter. Fields are declared after the constructors.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * A partition of an LED screen.
 */
public class LedPartition {

    /**
     * Leaves every field null so the bean can be filled through its setters.
     */
    public LedPartition() {
    }

    /**
     * Leaves ledPartitionName and ledPartitionSeq null.
     */
    public LedPartition(String deviceCode, Integer unitSeq, Integer channelSeq, Integer maxNum) {
        this.deviceCode = deviceCode;
        this.unitSeq = unitSeq;
        this.channelSeq = channelSeq;
        this.maxNum = maxNum;
    }

    /**
     * Differs from the other four-argument constructor only in the type of its last parameter, so
     * passing a bare null there is ambiguous at compile time. Leaves maxNum and ledPartitionSeq
     * null.
     */
    public LedPartition(String deviceCode, Integer unitSeq, Integer channelSeq, String ledPartitionName) {
        this.deviceCode = deviceCode;
        this.unitSeq = unitSeq;
        this.channelSeq = channelSeq;
        this.ledPartitionName = ledPartitionName;
    }


    private Integer ledPartitionSeq;

    private String ledPartitionName;

    public Integer getLedPartitionSeq() {
        return ledPartitionSeq;
    }

    public void setLedPartitionSeq(Integer ledPartitionSeq) {
        this.ledPartitionSeq = ledPartitionSeq;
    }

    public String getLedPartitionName() {
        return ledPartitionName;
    }

    public void setLedPartitionName(String ledPartitionName) {
        this.ledPartitionName = ledPartitionName;
    }

    private String deviceCode;

    private Integer unitSeq;

    private Integer channelSeq;

    /**
     * Set only by the first four-argument constructor or by its setter.
     */
    private Integer maxNum;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getUnitSeq() {
        return unitSeq;
    }

    public void setUnitSeq(Integer unitSeq) {
        this.unitSeq = unitSeq;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public Integer getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }
}
