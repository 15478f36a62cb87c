/*
 * Checks whether an encoder channel in the device cache has at least one of the given
 * capabilities. The channel id is built from the device code, the encoder unit type, 0 and the
 * sequence, then read through DeviceCacheService. An uncached channel, an empty capability list or
 * a list with no match returns null. A hit returns a new EncoderDeviceChannel carrying the
 * channel's full capability value, not only the capability that matched.
 */
package com.lanlavo.iams.biz.property.service.impl;

import com.lanlavo.commons.bean.ChannelProperty;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.iams.biz.device.bean.EncoderDeviceChannel;
import com.lanlavo.iams.biz.device.service.DeviceCacheService;
import com.lanlavo.iams.biz.property.service.ChannelPropertyService;
import com.lanlavo.iams.constant.device.UnitType;
import com.lanlavo.iams.constant.enums.ChannelCapability;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Encoder channels from the device cache.
 */
@Service("iamsChannelPropertyService")
public class ChannelPropertyServiceImpl implements ChannelPropertyService {

    @Autowired
    private DeviceCacheService deviceCacheService;

    @Override
    public EncoderDeviceChannel findEncoderChannelsHasCapability(String deviceCode, int channelSeq,
            List<ChannelCapability> capabilities) {
        String channelId = ChannelIdUtils.toChannelId(deviceCode, UnitType.Encoder.getType(), 0, channelSeq);
        ChannelProperty channel = deviceCacheService.getChannelProperty(channelId);
        if (null == channel) {
            return null;
        }
        // The first capability that matches ends the loop, so the list is an any-of test and its
        // order does not change the result.
        for (ChannelCapability capability : capabilities) {
            if (ChannelCapability.hasCapability(channel.getChannelCapability(), capability)) {
                EncoderDeviceChannel encoderChannel = new EncoderDeviceChannel();
                encoderChannel.setChannelId(channelId);
                encoderChannel.setCapability(channel.getChannelCapability());
                return encoderChannel;
            }
        }
        return null;
    }
}
