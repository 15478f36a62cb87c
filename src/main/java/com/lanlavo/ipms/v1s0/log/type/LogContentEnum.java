package com.lanlavo.ipms.v1s0.log.type;

/**
 * The operations the parking operation log records, each with the text its parameters fill.
 */
public enum LogContentEnum {

    ENTRANCE_EXIT_RECORD_EXPORT("export {0}"),
    ENTRY_RECORD_DELETE("delete entry records of {0}");

    private final String content;

    LogContentEnum(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
