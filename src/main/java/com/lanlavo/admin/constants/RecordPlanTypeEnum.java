package com.lanlavo.admin.constants;

/**
 * Types of record plans: normal (centre storage), motion detection, local (device storage), back-up.
 */
public enum RecordPlanTypeEnum {

    NORMAL(1),
    MD(2),
    LOCAL(3),
    BACK(4);

    private final int type;

    RecordPlanTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
