package com.lanlavo.admin.biz.device.service;

import com.lanlavo.admin.biz.device.bean.ancient.AccessControlChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlUnit;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.cache.redis.BaseCache;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which reader of each access-control channel is the way in: kept in Redis (hash acs-channel-reader1-inout, channel id to "1").
 */
public interface AccessControlChannelService {

    /** drops the entries of the units' channels */
    void deleteAcsChannelReader1InOutCache(List<AccessControlUnit> units);

    /** puts an entry for each access-control channel of the device (reader 1 is the way in) */
    void saveOrUpdateAcsChannelReader1InOutCache(String deviceCode);
}
