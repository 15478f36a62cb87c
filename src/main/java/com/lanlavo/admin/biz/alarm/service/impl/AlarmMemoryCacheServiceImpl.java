/*
 * Reads alarm reference data (entrances, eco event sources, combination sources, points, and plan
 * base info by alarm type and node code) straight from the cache mapper. It also deletes fields
 * from a shared Redis hash and resolves a channel's name from the device cache. The class holds no
 * state of its own: each call goes to the database, to Redis or to the device cache service.
 */
package com.lanlavo.admin.biz.alarm.service.impl;

import com.lanlavo.admin.biz.alarm.bean.AdmAlarmEntrance;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceInfo;
import com.lanlavo.admin.biz.alarm.bean.EcoEventSource;
import com.lanlavo.admin.biz.alarm.mapper.AlarmCacheMapper;
import com.lanlavo.admin.biz.alarm.service.AlarmMemoryCacheService;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.common.constants.LocalCacheKeyEnum;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.commons.bean.AlarmPlanBaseInfo;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.rpc.bean.PointBean;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The alarm caches the servers share (a Redis hash per LocalCacheKeyEnum) and the name lookups of non-device
 * sources.
 */
@Service
public class AlarmMemoryCacheServiceImpl implements AlarmMemoryCacheService {

    @Resource
    private AlarmCacheMapper alarmCacheMapper;

    @Resource
    private RedisUtil redisUtil;

    @Resource
    private DeviceCacheService deviceCacheService;

    @Override
    public void cleanLocalCacheInfoToServer(LocalCacheKeyEnum cacheKey, String... keys) {
        // With no keys the Redis call is skipped, so callers may pass none. Otherwise only the
        // listed fields leave the hash named by cacheKey.getName().
        if (keys.length > 0) {
            redisUtil.hDel(cacheKey.getName(), keys);
        }
    }

    @Override
    public List<AdmAlarmEntrance> getAllEntrance() {
        return alarmCacheMapper.getAllEntrance();
    }

    @Override
    public List<EcoEventSource> getAllEcoSourceCodes() {
        return alarmCacheMapper.getAllEcoSourceCodes();
    }

    @Override
    public List<AlarmCombinationSourceInfo> getAllCombinationSource() {
        return alarmCacheMapper.getAllCombinationSource();
    }

    @Override
    public List<PointBean> getPrivilegeEquipmentPoint(Long userId) {
        return alarmCacheMapper.getAllPoints();
    }

    @Override
    public List<AlarmPlanBaseInfo> findAlarmPlanBaseInfoByAlarmType(String alarmType, String nodeCode) {
        return alarmCacheMapper.findAlarmPlanBaseInfoByAlarmType(alarmType, nodeCode);
    }

    @Override
    public String getName(String deviceCode, int unitType, int unitSeq, int channelSeq) {
        // The device's units are searched for one whose type and sequence both match, then that
        // unit's channels for the sequence. For example, unitType 1, unitSeq 0 and channelSeq 3
        // return the name of channel 3 on that unit.
        DeviceInfo deviceInfo = deviceCacheService.getDeviceInfo(deviceCode);
        if (null != deviceInfo && null != deviceInfo.getUnits()) {
            for (DeviceUnitInfo unit : deviceInfo.getUnits()) {
                // Comparing with Integer.valueOf(...).equals lets a null unit or channel field
                // simply fail to match instead of throwing on unboxing.
                if (Integer.valueOf(unitType).equals(unit.getUnitType()) && Integer.valueOf(unitSeq).equals(unit.getUnitSeq())
                        && null != unit.getChannels()) {
                    for (DeviceChannelInfo channel : unit.getChannels()) {
                        if (Integer.valueOf(channelSeq).equals(channel.getChannelSeq())) {
                            return channel.getChannelName();
                        }
                    }
                }
            }
        }
        // An unknown device, missing units or channels, or no match all give the empty string
        // rather than null.
        return "";
    }
}
