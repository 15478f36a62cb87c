package com.lanlavo.admin.constants;

/**
 * Keys of the settings the code reads through ConfigReader.
 */
public enum ConfigurationPropertiesEnum {

    /** the HTTP port this program's web interfaces listen on */
    WEB_SERVER_TOMCAT_HTTP_PORT("local.server.port");

    private final String key;

    ConfigurationPropertiesEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
