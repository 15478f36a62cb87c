/*
 * Names the configuration table and the target table of each alarm link type. Each target table
 * name is the configuration table name with _target added, and the constant names match those of
 * AlarmLinkMaperEnum.
 */
package com.lanlavo.admin.common.alarm;

/**
 * The configuration and target tables of each link type.
 */
public enum AlarmLinkTableEnum {

    ACCESS("adm_alarm_link_access", "adm_alarm_link_access_target"),

    NOTICE("adm_alarm_link_notice", "adm_alarm_link_notice_target"),

    OUTPUT("adm_alarm_link_output", "adm_alarm_link_output_target"),

    PTZ("adm_alarm_link_ptz", "adm_alarm_link_ptz_target"),

    RECORD("adm_alarm_link_record", "adm_alarm_link_record_target"),

    USER("adm_alarm_link_user", "adm_alarm_link_user_target"),

    WALL("adm_alarm_link_wall", "adm_alarm_link_wall_target"),

    SNAPSHOT("adm_alarm_link_snapshot", "adm_alarm_link_snapshot_target"),

    /**
     * AUDIOLIGHT's tables write audio_light with an underscore, unlike the constant name.
     */
    AUDIOLIGHT("adm_alarm_link_audio_light", "adm_alarm_link_audio_light_target"),

    HTTPURL("adm_alarm_link_http_url", "adm_alarm_link_http_url_target"),

    AUDIO("adm_alarm_link_audio", "adm_alarm_link_audio_target");

    private final String configName;
    private final String targetName;

    AlarmLinkTableEnum(String configName, String targetName) {
        this.configName = configName;
        this.targetName = targetName;
    }

    public String getConfigName() {
        return configName;
    }

    public String getTargetName() {
        return targetName;
    }
}
