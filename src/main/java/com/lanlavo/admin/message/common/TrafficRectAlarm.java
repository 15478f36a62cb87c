package com.lanlavo.admin.message.common;

import com.lanlavo.admin.message.bean.AlarmType;

/**
 * Traffic (rect) alarms that PTS reports (cuDpAlarm type - 20) and the alarm types they raise.
 */
public final class TrafficRectAlarm {

    private TrafficRectAlarm() {
    }

    /**
     * The alarm type of a rect alarm type.
     */
    public static int getByRectAlarmType(int rectAlarmType) {
        return AlarmType.ALARM_TRAFFIC_RECT_START.getType() + rectAlarmType;
    }
}
