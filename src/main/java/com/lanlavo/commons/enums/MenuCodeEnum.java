package com.lanlavo.commons.enums;

/**
 * The menus a role grants; a REST method names the one it needs.
 */
public enum MenuCodeEnum {

    PUBLIC("public"),
    THIRD_USER("third-user"),
    CALL_CENTER("call-center"),
    ACCESS_CONTROL_CONFIG("access-control-config"),
    COMBINATION_EVENT("combination-event"),
    EVENT("event"),
    EVENT_CONFIG("event-config"),
    HISTORY_EVENT("history-event"),
    INTELLIGENT_SEARCH("intelligent-search"),
    OVERVIEW("overview"),
    PARKING_LOT_CONFIGURATION("parking-lot-configuration"),
    PARKING_LOT_LAYER("parking-lot-layer"),
    PARKING_LOT_SPECIAL_SPACE("parking-lot-special-space"),
    PARKING_LOT_STATISTICS_DASHBOARD("parking-lot-statistics-dashboard"),
    VEHICLE_ENTRANCE_MONITORING("vehicle-entrance-monitoring"),
    VEHICLE_SEARCH("vehicle-search"),
    VISITOR_MANAGEMENT("visitor-management");

    private final String menuCode;

    MenuCodeEnum(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getMenuCode() {
        return menuCode;
    }
}
