/*
 * Decodes and clears the link bits of an action mask, where each constant pairs one bit with the
 * AlarmLinkMaperEnum entry for the same link. getLinkEnables turns a mask into the list of links
 * that are set, in declaration order. reduceLinkEnables clears the chosen bits and returns the new
 * mask.
 */
package com.lanlavo.admin.biz.alarm.constants;

import com.lanlavo.admin.common.alarm.AlarmLinkMaperEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The links an alarm source has switched on: one bit each in adm_alarm_source.actions.
 */
public enum AlarmLinkEnableEnum {

    /**
     * The bits run from 1 up to 1 << 10, one per constant, so a mask with every link on is 2047.
     */
    RECORD(1, AlarmLinkMaperEnum.RECORD),

    SNAPSHOT(1 << 1, AlarmLinkMaperEnum.SNAPSHOT),

    OUTPUT(1 << 2, AlarmLinkMaperEnum.OUTPUT),

    PTZ(1 << 3, AlarmLinkMaperEnum.PTZ),

    WALL(1 << 4, AlarmLinkMaperEnum.WALL),

    USER(1 << 5, AlarmLinkMaperEnum.USER),

    NOTICE(1 << 6, AlarmLinkMaperEnum.NOTICE),

    ACCESS(1 << 7, AlarmLinkMaperEnum.ACCESS),

    AUDIOLIGHT(1 << 8, AlarmLinkMaperEnum.AUDIOLIGHT),

    HTTPURL(1 << 9, AlarmLinkMaperEnum.HTTPURL),

    AUDIO(1 << 10, AlarmLinkMaperEnum.AUDIO);

    private final int bit;
    private final AlarmLinkMaperEnum mapper;

    AlarmLinkEnableEnum(int bit, AlarmLinkMaperEnum mapper) {
        this.bit = bit;
        this.mapper = mapper;
    }

    public AlarmLinkMaperEnum getMapper() {
        return mapper;
    }

    public static List<AlarmLinkEnableEnum> getLinkEnables(Integer actions) {
        List<AlarmLinkEnableEnum> enables = new ArrayList<>();
        // A null mask gives an empty, modifiable list rather than null.
        if (actions == null) {
            return enables;
        }
        for (AlarmLinkEnableEnum e : values()) {
            // Example: actions 5 (binary 101) yields [RECORD, OUTPUT]. Any bit above 1 << 10 is
            // ignored.
            if ((actions & e.bit) != 0) {
                enables.add(e);
            }
        }
        return enables;
    }

    public static int reduceLinkEnables(Integer actions, List<AlarmLinkEnableEnum> reduces) {
        int result = actions == null ? 0 : actions;
        for (AlarmLinkEnableEnum e : reduces) {
            // Example: actions 7 with reduces [SNAPSHOT] gives 7 & ~2 = 5. A null mask starts from
            // 0, an empty list returns the mask unchanged, and a null list throws
            // NullPointerException.
            result &= ~e.bit;
        }
        return result;
    }
}
