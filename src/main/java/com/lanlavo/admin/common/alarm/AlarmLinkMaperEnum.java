/*
 * Pairs each of the 11 alarm link configuration types with the Spring bean name of its mapper.
 * getMapperNames lists all the names in declaration order, and getMapperNameByConfig finds the
 * name for one configuration class. AlarmLinkTableEnum declares the same constant names, so a
 * constant's name also finds its tables there.
 */
package com.lanlavo.admin.common.alarm;

import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkAccessConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkAudioConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkAudioLightConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkHttpUrlConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkNoticeConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkOutputConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkPTZConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkRecordConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkSnapshotConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkUserConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkWallConfig;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The link configuration types with the Spring bean name of the mapper that stores each.
 */
public enum AlarmLinkMaperEnum {

    ACCESS("alarmLinkAccessMapper", AlarmLinkAccessConfig.class),

    NOTICE("alarmLinkNoticeMapper", AlarmLinkNoticeConfig.class),

    OUTPUT("alarmLinkOutputMapper", AlarmLinkOutputConfig.class),

    PTZ("alarmLinkPTZMapper", AlarmLinkPTZConfig.class),

    /**
     * RECORD's bean name is alarmLinkMapper, not the alarmLink<Type>Mapper form the others follow.
     */
    RECORD("alarmLinkMapper", AlarmLinkRecordConfig.class),

    USER("alarmLinkUserMapper", AlarmLinkUserConfig.class),

    WALL("alarmLinkWallMapper", AlarmLinkWallConfig.class),

    SNAPSHOT("alarmLinkSnapshotMapper", AlarmLinkSnapshotConfig.class),

    AUDIOLIGHT("alarmLinkAudioLightMapper", AlarmLinkAudioLightConfig.class),

    HTTPURL("alarmLinkHttpUrlMapper", AlarmLinkHttpUrlConfig.class),

    AUDIO("alarmLinkAudioMapper", AlarmLinkAudioConfig.class);

    private final String mapperName;
    private final Class config;

    AlarmLinkMaperEnum(String mapperName, Class config) {
        this.mapperName = mapperName;
        this.config = config;
    }

    public String getMapperName() {
        return mapperName;
    }

    public Class getConfig() {
        return config;
    }

    /**
     * Gives eleven names in declaration order, ACCESS first and AUDIO last.
     */
    public static List<String> getMapperNames() {
        return Stream.of(values()).map(AlarmLinkMaperEnum::getMapperName).collect(Collectors.toList());
    }

    /**
     * Matches the exact class only: a subclass of a listed configuration, or an unlisted class,
     * returns null.
     */
    public static String getMapperNameByConfig(Class<?> config) {
        for (AlarmLinkMaperEnum e : values()) {
            if (e.config.equals(config)) {
                return e.mapperName;
            }
        }
        return null;
    }
}
