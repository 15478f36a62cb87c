package com.lanlavo.iams.biz.alarm.pojo;

/**
 * A POS alarm setting: the alarm type and the amount range that raises it.
 */
public class AlarmPosType {

    private Long alarmTypeId;

    private Double minAmount;

    private Double maxAmount;

    public Long getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(Long alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
    }

    public Double getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(Double minAmount) {
        this.minAmount = minAmount;
    }

    public Double getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(Double maxAmount) {
        this.maxAmount = maxAmount;
    }
}
