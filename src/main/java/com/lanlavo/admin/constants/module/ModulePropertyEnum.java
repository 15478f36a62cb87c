package com.lanlavo.admin.constants.module;

/**
 * Licensed module properties: the setting holding each maximum.
 */
public enum ModulePropertyEnum {

    USER_MAX_COUNT("module.user-max-count");

    private final String property;

    ModulePropertyEnum(String property) {
        this.property = property;
    }

    public String getProperty() {
        return property;
    }
}
