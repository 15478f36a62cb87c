package com.lanlavo.admin.message.bean;

/**
 * Alarm types of the platform; a group start plus an offset gives the types of a group.
 */
public enum AlarmType {

    /** start of the traffic (rect) alarms of vehicles: start + the rect alarm type */
    ALARM_TRAFFIC_RECT_START(600),

    /** start of the wanted-vehicle alarms: start + the survey type of the car group */
    ALARM_CAR_GROUP_START(700);

    private final int type;

    AlarmType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
