package com.lanlavo.iams.constant.enums;

/**
 * Methods of the events the intelligent analysis part pushes to clients.
 */
public enum MessageMethodEnum {

    ALARM_HUMAN_CLUSTER("alarm.humanCluster"),

    ALARM_VEHICLE_CLUSTER("alarm.vehicleCluster"),

    ALARM_NONVEHICLE_CLUSTER("alarm.nonVehicleCluster"),

    EVENT_FACE_CAPTURE("event.faceCapture");

    private final String type;

    MessageMethodEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
