package com.lanlavo.ipms.v1s1.capturemsg.constant;

/**
 * Which vehicles pass a lane on their own.
 */
public enum ParkRuleTypeEnum {

    /** every vehicle */
    All_CAR("1"),

    /** registered vehicles */
    REGISTER_CAR("2"),

    /** the vehicles of the chosen groups */
    DEFINED_CAR("3");

    private final String strType;

    ParkRuleTypeEnum(String strType) {
        this.strType = strType;
    }

    public String getStrType() {
        return strType;
    }
}
