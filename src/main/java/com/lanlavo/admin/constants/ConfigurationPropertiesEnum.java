package com.lanlavo.admin.constants;

/**
 * Keys of the settings the code reads through ConfigReader.
 */
public enum ConfigurationPropertiesEnum {

    /** the HTTP port this program's web interfaces listen on */
    WEB_SERVER_TOMCAT_HTTP_PORT("local.server.port"),

    /** whether alarms are passed through to the clients untouched (module.alarm-transparent) */
    ALARM_TRANSPARENT("module.alarm-transparent"),

    /** devices the access control authority is issued to at the same time (size of the alarm link door pool) */
    ASC_DEVICE_COUNT("asc.authority.concurrent.device.count");

    private final String key;

    ConfigurationPropertiesEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
