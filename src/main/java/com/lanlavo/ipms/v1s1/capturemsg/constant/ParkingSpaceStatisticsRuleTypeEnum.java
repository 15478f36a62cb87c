package com.lanlavo.ipms.v1s1.capturemsg.constant;

/**
 * Which vehicles the idle count counts.
 */
public enum ParkingSpaceStatisticsRuleTypeEnum {

    /** every vehicle */
    All("1"),

    /** the vehicles of the chosen groups */
    DEFINED("2");

    private final String strType;

    ParkingSpaceStatisticsRuleTypeEnum(String strType) {
        this.strType = strType;
    }

    public String getStrType() {
        return strType;
    }
}
