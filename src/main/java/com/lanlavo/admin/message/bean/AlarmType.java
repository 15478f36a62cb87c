package com.lanlavo.admin.message.bean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Alarm types of the platform; a group start plus an offset gives the types of a group.
 */
public enum AlarmType {

    /** an external alarm (an alarm input) */
    ALARM_EXTERNAL_ALARM(1),

    /** the user-defined alarm types (of alarm inputs) of a platform */
    ALARM_USERDEFINE_BEGIN(2001),

    ALARM_USERDEFINE_END(2999),

    /** start of the traffic (rect) alarms of vehicles: start + the rect alarm type */
    ALARM_TRAFFIC_RECT_START(600),

    /** start of the wanted-vehicle alarms: start + the survey type of the car group */
    ALARM_CAR_GROUP_START(700),

    /** a vehicle without plate */
    UNLICENSED_CAR_ALARM(799),

    /** work clothes not worn */
    ALARM_WORK_CLOTHES_DETECTION(591),

    /** start of the face-library alarms: start + the library id */
    ALARM_FACE_REPOSITORY_MATCHED(10000),

    /** a stranger (no library matched) */
    ALARM_FACE_PERSON_TYPE(19999),

    /** a face without mask */
    ALARM_FACE_PERSON_NOTMASK(20000),

    /** a DHOP (on-device app) alarm */
    DHOP_ALARM(13000001),

    /** start of the combination alarms: start + the rule id */
    COMBINATION_ALARM_GROUP_START(14000000);

    /** intelligent alarm types the channels of a device are subscribed to */
    public static final Set<Integer> IVS_ALARM_SET = new HashSet<>(Arrays.asList(301, 302, 303, 304, 305, 306, 591));

    /** intelligent alarm types the device itself raises (source: the device) */
    public static final Set<Integer> DEVICE_IVS_ALARM_SET = new HashSet<>(Arrays.asList(305, 306));

    /** alarm types whose snapshots use the alarm's own resource */
    public static final Set<Integer> OTHER_ALARM_SET = new HashSet<>(Arrays.asList(591));

    /** temperature-check alarm types (source: an inspection point) */
    public static final Set<Integer> checkTemperatureType = new HashSet<>(Arrays.asList(1501, 1502));

    /** alarm types that stand for a group of smaller types */
    public static final Map<Integer, Set<Integer>> groupType = new HashMap<>();

    static {
        groupType.put(301, new HashSet<>(Arrays.asList(3011, 3012)));
    }

    private final int type;

    AlarmType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
