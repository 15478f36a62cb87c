package com.lanlavo.ipms.v1s1.parkinglot.constant;

/**
 * A rule of an entrance: pass or vehicle issue.
 */
public enum PositionRuleTypeEnum {

    /** who passes */
    PASS_RULE("1"),

    /** which vehicles are issued to the cameras */
    ISSUE_RULE("2");

    private final String typeStr;

    PositionRuleTypeEnum(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getTypeStr() {
        return typeStr;
    }
}
