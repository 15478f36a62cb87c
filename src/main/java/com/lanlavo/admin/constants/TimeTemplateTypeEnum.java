package com.lanlavo.admin.constants;

/**
 * Types of time templates: the built-in ones, those the user made, and the anonymous ones inside other settings.
 */
public enum TimeTemplateTypeEnum {

    DEFAULT(0),
    COMMON(1),
    INNER(2);

    private final int key;

    TimeTemplateTypeEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
