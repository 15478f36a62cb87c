package com.lanlavo.admin.message.handler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Alarm types whose forwarding is switched off: the plan pages no longer offer them.
 */
public enum AlarmForwardEnum {

    /** the old (pre-IVS) face detection alarm */
    FACE_DETECTION_OLD(300, false);

    private final int alarmType;
    private final boolean open;

    AlarmForwardEnum(int alarmType, boolean open) {
        this.alarmType = alarmType;
        this.open = open;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public static Set<Integer> closeAlarms() {
        Set<Integer> closed = new HashSet<>();
        for (AlarmForwardEnum e : values()) {
            if (!e.open) {
                closed.add(e.alarmType);
            }
        }
        return Collections.unmodifiableSet(closed);
    }
}
