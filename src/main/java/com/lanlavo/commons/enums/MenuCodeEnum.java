package com.lanlavo.commons.enums;

/**
 * Menus of the client that rights are given on.
 */
public enum MenuCodeEnum {

    /** any logged-in user */
    PUBLIC("public"),

    EVENT_CONFIG("event_config"),

    /** face search by picture and by attributes */
    INTELLIGENT_SEARCH("intelligent_search"),

    COMBINATION_EVENT("combination_event"),

    HISTORY_EVENT("history_event"),

    /** user management */
    THIRD_USER("third_user"),

    /** the call centre (video talk manager group) */
    CALL_CENTER("call_center"),

    OVERVIEW("overview"),

    ACCESS_CONTROL_CONFIG("access_control_config"),

    PARKING_LOT_CONFIGURATION("parking_lot_configuration"),

    PARKING_LOT_LAYER("parking_lot_layer"),

    PARKING_LOT_STATISTICS_DASHBOARD("parking_lot_statistics_dashboard"),

    PARKING_LOT_SPECIAL_SPACE("parking_lot_special_space"),

    VEHICLE_ENTRANCE_MONITORING("vehicle_entrance_monitoring"),

    VEHICLE_SEARCH("vehicle_search"),

    VISITOR_MANAGEMENT("visitor_management"),

    EVENT("event");

    private final String code;

    MenuCodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getMenuCode() {
        return code;
    }
}
