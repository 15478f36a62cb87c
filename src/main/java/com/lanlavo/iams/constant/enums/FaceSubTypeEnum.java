package com.lanlavo.iams.constant.enums;

/**
 * Sub-types of a face capture and the alarm each raises.
 */
public enum FaceSubTypeEnum {

    /** an ordinary capture */
    NORMAL(0, null),
    /** a stranger */
    STRANGER(1, AlarmTypeEnum.ALARM_FACE_PERSON_TYPE),
    /** a face without a mask */
    NO_MASK(2, AlarmTypeEnum.ALARM_FACE_PERSON_NOTMASK);

    private final int subType;

    private final AlarmTypeEnum alarmType;

    FaceSubTypeEnum(int subType, AlarmTypeEnum alarmType) {
        this.subType = subType;
        this.alarmType = alarmType;
    }

    public AlarmTypeEnum getAlarmType() {
        return alarmType;
    }

    public static FaceSubTypeEnum getFaceSubType(int subType) {
        for (FaceSubTypeEnum value : values()) {
            if (value.subType == subType) {
                return value;
            }
        }
        return null;
    }

    public static boolean hasAlarmType(int subType) {
        FaceSubTypeEnum value = getFaceSubType(subType);
        return null != value && null != value.alarmType;
    }
}
