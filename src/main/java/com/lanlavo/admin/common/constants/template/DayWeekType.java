package com.lanlavo.admin.common.constants.template;

/**
 * Days of the week as a time template's periodWeek holds them (0 Sunday .. 6 Saturday).
 */
public enum DayWeekType {

    SUNDAY(0), MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6);

    private final Integer type;

    DayWeekType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
