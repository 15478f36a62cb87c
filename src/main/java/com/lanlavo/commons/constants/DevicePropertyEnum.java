package com.lanlavo.commons.constants;

/**
 * The properties of a cached device that can be read one at a time (DeviceCacheService.getDeviceProperty).
 */
public enum DevicePropertyEnum {
    DEVICE_NAME,
    DEVICE_TYPE,
    DEVICE_CATEGORY,
    VIDEO_SERVER_CODE,
    SUPPORT_PROTOCOL_VERSION
}
