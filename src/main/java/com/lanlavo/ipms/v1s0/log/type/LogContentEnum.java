/*
 * Pairs each parking operation the log records with a message pattern. Most patterns hold one {0}
 * placeholder for the operation's parameter, such as a lot name. ENTRANCE_OPEN_SLUICE has no
 * placeholder.
 */
package com.lanlavo.ipms.v1s0.log.type;

/**
 * The operations the parking operation log records, each with the text its parameters fill.
 */
public enum LogContentEnum {

    ENTRANCE_EXIT_RECORD_EXPORT("export {0}"),
    ENTRY_RECORD_DELETE("delete entry records of {0}"),
    ENTRANCE_OPEN_SLUICE("open the barrier"),
    PARKING_LOT_ADD("add parking lot {0}"),
    PARKING_LOT_UPDATE("edit parking lot {0}"),
    PARKING_LOT_UPDATE_IDLE("edit the idle spaces of parking lot {0}"),
    PARKING_LOT_DELETE("delete parking lots {0}"),
    ENTRANCE_STATISTICS_REPORT_EXPORT("export the parking statistics report {0}");

    private final String content;

    LogContentEnum(String content) {
        this.content = content;
    }

    /**
     * Returns the pattern exactly as written, with {0} still unfilled.
     */
    public String getContent() {
        return content;
    }
}
