package com.lanlavo.obms.message.constants;

/**
 * The types (methods) of the obms messages to the clients that the services name by type.
 */
public enum MessageTypeEnum {
    EXPORT_AREA_STAY_RECORDS("exportAreaStayRecords");

    private final String type;

    MessageTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
