/*
 * Keeps the Redis hash "acs-channel-reader1-inout", which marks access-control channels by node
 * code with "1". The save path reads a device's channels through DeviceManagerMapper and writes
 * them in one multi-set. The delete path collects node codes from given units and removes them in
 * one call. Both paths skip Redis when nothing was collected.
 */
package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.bean.ancient.AccessControlChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlUnit;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.service.AccessControlChannelService;
import com.lanlavo.admin.cache.redis.BaseCache;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * Which reader of each access-control channel is the way in: kept in Redis (hash acs-channel-reader1-inout, channel id to "1").
 */
@Service
public class AccessControlChannelServiceImpl implements AccessControlChannelService {

    @Resource
    private BaseCache baseCache;

    @Resource
    private DeviceManagerMapper deviceManagerMapper;

    @Override
    public void deleteAcsChannelReader1InOutCache(List<AccessControlUnit> units) {
        List<Object> channelIds = new ArrayList<>();
        if (units != null) {
            for (AccessControlUnit unit : units) {
                if (unit.getChannels() != null) {
                    // A null unit list or channel list is skipped, and duplicate node codes are
                    // passed on as collected.
                    unit.getChannels().forEach(channel -> channelIds.add(channel.getNodeCode()));
                }
            }
        }
        if (!channelIds.isEmpty()) {
            baseCache.hashDelete("acs-channel-reader1-inout", channelIds);
        }
    }

    @Override
    public void saveOrUpdateAcsChannelReader1InOutCache(String deviceCode) {
        Map<String, Object> values = new HashMap<>();
        for (AccessControlChannel channel : deviceManagerMapper.getAccessControlChannels(deviceCode)) {
            // A repeated node code overwrites the same key, so the hash gets one entry per code.
            values.put(channel.getNodeCode(), "1");
        }
        if (!values.isEmpty()) {
            baseCache.hashMultiSet("acs-channel-reader1-inout", values);
        }
    }
}
