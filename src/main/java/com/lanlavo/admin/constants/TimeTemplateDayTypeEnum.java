package com.lanlavo.admin.constants;

/**
 * Days of a time template's segments (its dayType: 0 Sunday .. 6 Saturday).
 */
public enum TimeTemplateDayTypeEnum {

    SUNDAY(0), MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6);

    private final int type;

    TimeTemplateDayTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
