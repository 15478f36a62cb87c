package com.lanlavo.commons.enums;

/**
 * What an export takes: all records of the query or the selected ones.
 */
public enum ExportTypeEnum {

    EXPORT_RANGE_ALL(0),

    EXPORT_RANGE_SELECTED(1);

    /** validation group of the requests that export all records of the query */
    public interface ExportRangeAll {
    }

    /** validation group of the requests that export the records of a customized range */
    public interface ExportRangeCustomize {
    }

    private final Integer type;

    ExportTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
