package com.lanlavo.ipms.v1s0.message.constants;

/**
 * Messages to the sub-systems.
 */
public enum SubSystemMessageTypeEnum {

    /** delete the alarm plans of deleted parking lots */
    DELETE_PLAN_BY_ENTRANCE("deletePlanByEntrance");

    private final String type;

    SubSystemMessageTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
