package com.lanlavo.admin.biz.alarm.constants;

/**
 * Constants of the alarm plans: DMS event-plan notice types and the DMS code of work-clothes detection.
 */
public final class AlarmConstants {

    /** DMS notifyDevChnAlarmType: plan added */
    public static final Integer NOTIFY_TYPE_ADD = 1;

    /** DMS notifyDevChnAlarmType: plan deleted */
    public static final Integer NOTIFY_TYPE_DELETE = 2;

    /** the alarm type DMS knows work-clothes detection by */
    public static final Integer WORK_CLOTHES_DETECTION_CODE = 591;

    private AlarmConstants() {
    }
}
