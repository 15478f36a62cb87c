package com.lanlavo.commons.constants;

/**
 * The properties of a cached channel that can be read one at a time (DeviceCacheService.getChannelProperty).
 */
public enum ChannelPropertyEnum {
    CHANNEL_NAME
}
