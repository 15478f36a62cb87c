package com.lanlavo.common.constants;

/**
 * File formats of the exports, by their file name extension.
 */
public enum FileFormateEnum {
    XLSX("xlsx"),
    ZIP("zip");

    private final String type;

    FileFormateEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
