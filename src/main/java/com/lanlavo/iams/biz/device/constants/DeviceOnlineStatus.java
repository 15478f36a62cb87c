package com.lanlavo.iams.biz.device.constants;

/**
 * Online status of a device or channel.
 */
public enum DeviceOnlineStatus {

    OFFLINE(0),

    ONLINE(1);

    /**
     * Numeric code of the status: 0 offline, 1 online.
     */
    private final int status;

    DeviceOnlineStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
