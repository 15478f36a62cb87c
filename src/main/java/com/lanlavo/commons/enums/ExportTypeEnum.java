package com.lanlavo.commons.enums;

/**
 * What an export takes: all records of the query or the selected ones.
 */
public enum ExportTypeEnum {

    EXPORT_RANGE_ALL(0),

    EXPORT_RANGE_SELECTED(1);

    private final Integer type;

    ExportTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
