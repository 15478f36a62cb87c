package com.lanlavo.ipms.v1s0.log.type;

/**
 * The parking operations written to the operation log.
 */
public enum LogContentEnum {

    ENTRANCE_OPEN_SLUICE("open the barrier"),

    PARKING_LOT_ADD("add parking lot"),

    PARKING_LOT_UPDATE("edit parking lot"),

    PARKING_LOT_UPDATE_IDLE("edit the idle spaces of a parking lot"),

    PARKING_LOT_DELETE("delete parking lots"),

    ENTRANCE_STATISTICS_REPORT_EXPORT("export the parking statistics report");

    private final String content;

    LogContentEnum(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
