package com.lanlavo.iams.biz.property.service;

import com.lanlavo.iams.biz.device.bean.EncoderDeviceChannel;
import com.lanlavo.iams.constant.enums.ChannelCapability;

import java.util.List;

/**
 * Encoder channels by their capabilities.
 */
public interface ChannelPropertyService {

    /**
     * The encoder channel of the device and sequence when it has one of the capabilities, else null.
     */
    EncoderDeviceChannel findEncoderChannelsHasCapability(String deviceCode, int channelSeq,
            List<ChannelCapability> capabilities);
}
