package com.lanlavo.admin.biz.property.service;

import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.bean.EncoderDeviceChannel;

import com.lanlavo.admin.common.constants.device.UnitType;

import java.util.List;
import java.util.Map;

/**
 * Channel properties.
 */
public interface ChannelPropertyService {

    /**
     * The names of the channels (ids deviceCode$unitType$unitSeq$channelSeq) of the unit type, by channel id.
     */
    Map<String, String> getNamesByPrimaryKeys(List<String> channelIds, UnitType unitType);

    /** the encoder channels of the device (of the unit when given) that have the capability */
    List<EncoderDeviceChannel> findEncoderChannelsHasCapability(String deviceCode, Integer unitSeq, ChannelCapability capability);
}
