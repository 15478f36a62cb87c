package com.lanlavo.iams.constant.enums;

/**
 * Alarm types the intelligent analysis part raises, with their alarm type codes.
 */
public enum AlarmTypeEnum {

    /** a face that matched no library person (stranger) */
    ALARM_FACE_PERSON_TYPE(1400),
    /** a face without a mask */
    ALARM_FACE_PERSON_NOTMASK(1401),
    /** a human whose attributes do not match the required ones */
    ALARM_MISMATCH_ATTRIBUTE(1410),
    ALARM_WITHOUT_HAT(1411),
    ALARM_WITH_SAFETYHAT(1412),
    ALARM_WITHOUT_REFLECTIVE_VEST(1413),
    ALARM_WITH_MASK(1414),
    ALARM_WITH_GLASSES(1415),
    ALARM_WITH_HAT(1416),
    ALARM_WITH_HELMET(1417),
    ALARM_CARRY_BAG(1418),
    ALARM_SHOULDER_BAG(1419),
    /** a POS receipt whose total is in the alarm range */
    ALARM_POS_TOTAL(1430),
    /** a POS receipt whose discount is in the alarm range */
    ALARM_POS_DISCOUNT(1431),
    /** a POS receipt whose refund is in the alarm range */
    ALARM_POS_REFUND(1432);

    private final int type;

    AlarmTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
