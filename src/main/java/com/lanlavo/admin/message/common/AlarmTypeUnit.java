package com.lanlavo.admin.message.common;

/**
 * Ranges of numbered alarm types: a group's start plus the id of its item (face library, car group, rule...).
 */
public enum AlarmTypeUnit {

    CAR_GROUP(700, 799),

    ENTRANCE(800, 899),

    FaceRepositoryMatched(10000, 19998),

    ALARM_INPUT_CUSTOM(11000000, 11999999),

    SOFT_TRIGGER(12000000, 12999999),

    ALARM_EVENT_CUSTOM(13000000, 13999999),

    COMBINATION(14000000, 14999999),

    ECO(15000000, 15999999);

    private final int start;
    private final int end;

    AlarmTypeUnit(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean contains(int type) {
        return start <= type && type <= end;
    }

    public static boolean isCombinationAlarm(int type) {
        return COMBINATION.contains(type);
    }

    /** a custom (transparent channel) alarm: not sent to ADS */
    public static boolean isCustomAlarm(int type) {
        return ALARM_EVENT_CUSTOM.contains(type);
    }

    public static boolean isTransparenceAlarm(int type) {
        return ALARM_EVENT_CUSTOM.contains(type);
    }

    public static boolean isCustomInputAlarm(int type) {
        return ALARM_INPUT_CUSTOM.contains(type);
    }

    public static boolean isEcoAlarm(int type) {
        return ECO.contains(type);
    }

    public static boolean isEntranceAlarm(int type) {
        return ENTRANCE.contains(type);
    }

    public static boolean isSoftTriggerAlarm(int type) {
        return SOFT_TRIGGER.contains(type);
    }

    /**
     * The unit type of the channel that raises the alarm type: an external, user-defined or custom input alarm
     * comes from an alarm input (3), another type below 1000 from a video (encoder) channel (1); 0 for a type no
     * channel raises.
     */
    public static int getUnitType(int type) {
        if (1 == type || (2001 <= type && type <= 2999) || isCustomInputAlarm(type)) {
            return 3;
        }
        if (0 < type && type < 1000) {
            return 1;
        }
        return 0;
    }
}
