/*
 * One rule of a position. It ties a group and a time template to a lot and a position, and carries
 * a rule type and two Integer flags.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

/** A park position rule of the parking configuration. */
public class ParkPositionRule {
    /**
     * emptySpotEnterAble and entranceFlag are boxed Integers, null until set, so unboxing either
     * to int throws NullPointerException.
     */
    private Integer emptySpotEnterAble;
    private Integer entranceFlag;
    private Long groupId;
    private Long parkingLotId;
    private Long positionId;
    /**
     * A raw String; the class does not check it.
     */
    private String ruleType;
    /**
     * A Long id, null until set.
     */
    private Long timeTemplateId;

    public Integer getEmptySpotEnterAble() {
        return emptySpotEnterAble;
    }

    public void setEmptySpotEnterAble(Integer emptySpotEnterAble) {
        this.emptySpotEnterAble = emptySpotEnterAble;
    }

    public Integer getEntranceFlag() {
        return entranceFlag;
    }

    public void setEntranceFlag(Integer entranceFlag) {
        this.entranceFlag = entranceFlag;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public Long getTimeTemplateId() {
        return timeTemplateId;
    }

    public void setTimeTemplateId(Long timeTemplateId) {
        this.timeTemplateId = timeTemplateId;
    }
}
