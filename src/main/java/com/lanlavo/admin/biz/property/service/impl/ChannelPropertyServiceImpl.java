/*
 * Resolves channel ids to display names and finds the encoder channels that have a given
 * capability. Names for encoder channels come from ChannelPropertyMapper rows, while each id still
 * without a name, and every id of another unit type, maps to itself.
 */
package com.lanlavo.admin.biz.property.service.impl;

import com.lanlavo.admin.biz.device.mapper.DeviceMapper;
import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.bean.EncoderDeviceChannel;
import com.lanlavo.admin.biz.property.mapper.ChannelPropertyMapper;
import com.lanlavo.admin.biz.property.service.ChannelPropertyService;
import com.lanlavo.admin.common.constants.device.UnitType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Reads channel names; the encoder channels have theirs in adm_dev_encoder_chn, other units are named by their id.
 */
@Service
public class ChannelPropertyServiceImpl implements ChannelPropertyService {

    @Resource
    private DeviceMapper deviceMapper;

    @Resource
    private ChannelPropertyMapper channelPropertyMapper;

    @Override
    public Map<String, String> getNamesByPrimaryKeys(List<String> channelIds, UnitType unitType) {
        Map<String, String> names = new HashMap<>();
        // an empty IN () is no SQL: no channel, no name to read
        if (unitType == UnitType.Encoder && !channelIds.isEmpty()) {
            // Each row is a column map: channel_id passes through String.valueOf, so a numeric
            // column still matches the string ids, and channel_name is cast to String, which
            // throws ClassCastException if the column holds another type.
            channelPropertyMapper.getEncoderChannelNames(channelIds).forEach(row ->
                names.put(String.valueOf(row.get("channel_id")), (String) row.get("channel_name")));
        }
        // putIfAbsent fills the gaps without overwriting names already read: for ids [a, b], where
        // only a has a row named Gate, the result is {a=Gate, b=b}. A null id list throws
        // NullPointerException.
        channelIds.forEach(id -> names.putIfAbsent(id, id));
        return names;
    }

    @Override
    public List<EncoderDeviceChannel> findEncoderChannelsHasCapability(String deviceCode, Integer unitSeq, ChannelCapability capability) {
        // The capability goes to the mapper as its index, so a null capability throws
        // NullPointerException before any query.
        return deviceMapper.findEncoderChannelsWithCapability(deviceCode, unitSeq, capability.getIndex());
    }
}
