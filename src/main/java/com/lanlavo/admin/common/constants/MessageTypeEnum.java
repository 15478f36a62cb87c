package com.lanlavo.admin.common.constants;

/**
 * Methods of the event messages the platform sends to its clients (and to the platforms of its domains).
 */
public enum MessageTypeEnum {

    /** channels changed their online status; info: a list of ChnStatusMsgInfo */
    NOTIFY_CHANNEL_STATUSES("notifyChannelStatuses"),

    /** devices went offline (their service went offline); info: DeviceOfflineMsgInfo */
    NOTIFY_DEVICE_OFFLINE("notifyDeviceOffline");

    private final String type;

    MessageTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
