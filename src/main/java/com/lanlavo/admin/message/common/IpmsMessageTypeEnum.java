package com.lanlavo.admin.message.common;

/**
 * Methods of the messages the admin part sends to IPMS.
 */
public enum IpmsMessageTypeEnum {

    /** a vehicle capture of PTS; info: VehicleEventInfo */
    VEHICLE_CAPTURE_EVENT("vehicleCaptureEvent");

    private final String type;

    IpmsMessageTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
