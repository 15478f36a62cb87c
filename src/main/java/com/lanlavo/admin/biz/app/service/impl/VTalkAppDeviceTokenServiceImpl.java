/*
 * Stores app push tokens per user and MAC, serves them per user through Redis batch caches, and
 * maps intercom device codes to user ids. saveOrUpdateToken reconciles an incoming token with the
 * stored rows that share its user or MAC. It deletes the superseded rows, evicts the affected user
 * caches, then inserts the new row. Each write evicts the cache region that its matching read
 * fills, so cache names and keys must stay in step between them.
 */
package com.lanlavo.admin.biz.app.service.impl;

import com.lanlavo.admin.base.mapper.BaseMapper;
import com.lanlavo.admin.biz.app.AppCache;
import com.lanlavo.admin.biz.app.bean.AppCacheInfo;
import com.lanlavo.admin.biz.app.mapper.AppDeviceTokenMapper;
import com.lanlavo.admin.biz.app.service.VTalkAppDeviceTokenService;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.user.bean.UserExt;
import com.lanlavo.admin.biz.user.mapper.UserExtMapper;
import com.lanlavo.admin.biz.vtalk.bean.VTalkAppDeviceToken;
import com.lanlavo.admin.common.aop.annotation.cache.BatchCacheEvict;
import com.lanlavo.admin.common.aop.annotation.cache.BatchCacheable;
import com.lanlavo.admin.configuration.springcachemanager.CacheKeys;
import com.lanlavo.admin.configuration.springcachemanager.CacheManagerKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class VTalkAppDeviceTokenServiceImpl implements VTalkAppDeviceTokenService, CacheKeys, CacheManagerKeys {
    @Autowired
    private AppDeviceTokenMapper deviceTokenMapper;

    @Resource
    private AppCache appCache;

    @Resource
    private UserExtMapper userExtMapper;

    public BaseMapper<VTalkAppDeviceToken, Long> getMapper() {
        return (BaseMapper) deviceTokenMapper;
    }

    /**
     * Evicts the caller's cached lists first. The VDP entry is evicted unless pushService is 6,
     * and the VOIP entry whenever pushService is not 5, which is what the second condition reduces
     * to.
     */
    @Caching(evict = {
            @CacheEvict(cacheManager = "redisCacheManager", cacheNames = "AppVDP::UserId-DeviceToken", key = "#p0.userId", condition = "#p0.pushService !=6"),
            @CacheEvict(cacheManager = "redisCacheManager", cacheNames = "AppVOIP::UserId-DeviceToken", key = "#p0.userId", condition = "#p0.pushService ==6 || #p0.pushService!=5")
    })
    public void saveOrUpdateToken(VTalkAppDeviceToken deviceTokenXo) {
        // Any locale not containing "zh" becomes "en_US": "fr_FR" turns into "en_US", while
        // "zh_CN" stays as it is.
        if (!deviceTokenXo.getLocale().contains("zh")) {
            deviceTokenXo.setLocale("en_US");
        }
        // Loads the rows sharing this userId or this MAC; when none are found, the token is simply
        // inserted.
        List<VTalkAppDeviceToken> list = deviceTokenMapper.findByUserIdOrMac(deviceTokenXo.getUserId(), deviceTokenXo.getMacAddress());
        if (CollectionUtils.isEmpty(list)) {
            deviceTokenMapper.insertDeviceToken(deviceTokenXo);
        } else {
            // 需要从token表中删除的记录id
            List<Long> deleteIds = new ArrayList<>();
            // 不同userId的, 需要清除掉该userid对应的redis的key
            List<Long> deleteUserIds = new ArrayList<>();
            // Sorts each existing row by how it matches. Example with incoming (user 7, MAC A,
            // push 6): (7, B, 1) is deleted for its other MAC; (9, A, 1) is deleted and user 9's
            // cache is evicted; (7, A, 6) is deleted as the replaced row; (7, A, 1) is kept
            // because only its push service differs.
            list.forEach(vTalkAppDeviceToken -> {
                if (!deviceTokenXo.getMacAddress().equals(vTalkAppDeviceToken.getMacAddress())) {
                    // 无论什么userId都需要删除
                    deleteIds.add(vTalkAppDeviceToken.getId());
                } else if (!deviceTokenXo.getUserId().equals(vTalkAppDeviceToken.getUserId())) {
                    // 相同mac修改了userId
                    deleteUserIds.add(vTalkAppDeviceToken.getUserId());

                    // 删除token库中的数据要对应的删除
                    deleteIds.add(vTalkAppDeviceToken.getId());
                } else if (deviceTokenXo.getPushService().equals(vTalkAppDeviceToken.getPushService())) {
                    // 相同mac、userId和推送服务的旧记录被新记录替换
                    deleteIds.add(vTalkAppDeviceToken.getId());
                }
            });
            // Users who lost this MAC to the caller get their cached tokens cleared here, since
            // the annotations above only cover the caller's own userId.
            if (!CollectionUtils.isEmpty(deleteUserIds)) {
                appCache.deleteTokenByIds(deleteUserIds);
            }

            if (!CollectionUtils.isEmpty(deleteIds)) {
                deviceTokenMapper.batchDeleteByIds(deleteIds);
            }
            // Inserting after the deletes keeps a replaced row and its successor from existing
            // side by side.
            deviceTokenMapper.insertDeviceToken(deviceTokenXo);
        }
    }


    /**
     * The mapper gets a null push service, and userIdStr is the row field that the batch cache
     * files each row under.
     */
    @BatchCacheable(cacheManager = "redisCacheManager", cacheName = "AppVDP::UserId-DeviceToken", key = "#p0", sourceKeyField = "userIdStr")
    @Override
    public List<VTalkAppDeviceToken> getTokenByUserIds(Set<String> userIds) {
        return deviceTokenMapper.findByUserIds(userIds, null);
    }

    /**
     * pushService is not part of the cache key, so VOIP entries are cached per user only.
     */
    @BatchCacheable(cacheManager = "redisCacheManager", cacheName = "AppVOIP::UserId-DeviceToken", key = "#p0", sourceKeyField = "userIdStr")
    public List<VTalkAppDeviceToken> getVOIPTokenByUserIds(Set<String> userIds, Integer pushService) {
        return deviceTokenMapper.findByUserIds(userIds, pushService);
    }

    @CacheEvict(cacheManager = "redisCacheManager", cacheNames = "AppVDP::UserId-Sub", key = "#userId")
    public void updateVDPUserSubscribeStatById(long userId, int stat) {
        deviceTokenMapper.updateVDPUserSubscribeStatById(userId, stat);
    }

    /**
     * userIds carry the cache keys while userIdLong drives the query, so both must name the same
     * users. User 42 with status 1 becomes ("42", 1), and a null mapper result gives an empty
     * list.
     */
    @BatchCacheable(cacheManager = "redisCacheManager", cacheName = "AppVDP::UserId-Sub", key = "#p0", sourceKeyField = "key")
    @Override
    public List<AppCacheInfo<Integer>> getVDPUserSubscribeStatByIds(Set<String> userIds, List<Long> userIdLong) {
        List<AppCacheInfo<Integer>> list = new ArrayList<>();
        List<UserExt> userExts = userExtMapper.getUserExtByUserIds(userIdLong);
        if (null != userExts) {
            userExts.forEach(t-> list.add(new AppCacheInfo(t.getUserId() + "", t.getSubscribeStatus())));
        }
        return list;
    }

    @CacheEvict(cacheManager = "redisCacheManager", cacheNames = "AppVDP::UserId-DeviceToken", key = "#userId")
    public void deleteByUserId(Long userId) {
        deviceTokenMapper.batchDeleteByUserId(Collections.singletonList(userId));
    }


    /**
     * The body does nothing; the annotation projects the set onto itself, so each device code is
     * evicted from the region that getUsersByDeviceCode fills.
     */
    @BatchCacheEvict(cacheManager = "redisCacheManager", cacheName = "AppVDP::DeviceCode-UserIds", key = "#p0.![#this]")
    public void invalidCodeAndUserIdCache(Set<String> deviceCodes) {}

    /**
     * The cache key is the device code alone, so once a list is cached it is returned for that
     * code whatever deviceType a later call passes.
     */
    @Cacheable(cacheManager = "redisCacheManager", cacheNames = "AppVDP::DeviceCode-UserIds", key = "#vdpDeviceCode")
    @Override
    public List<Long> getUsersByDeviceCode(String vdpDeviceCode, String deviceType) {
        List<Long> ids;
        // Only a deviceType equal to the VTH code as a string picks the VTH query; any other
        // value, null included, uses the VTO query.
        if (String.valueOf(DeviceType.VTH.getCode()).equals(deviceType)) {
            ids = deviceTokenMapper.getUsersByVthDeviceCode(vdpDeviceCode);
        } else {
            ids = deviceTokenMapper.getUsersByVtoDeviceCode(vdpDeviceCode);
        }
        return ids;
    }

    /**
     * Rows are deleted by MAC only; userId serves just as the key of the cache entry to evict, so
     * it should be the owner of that MAC.
     */
    @CacheEvict(cacheManager = "redisCacheManager", cacheNames = "AppVDP::UserId-DeviceToken", key = "#userId")
    public void deleteVdpTokenByMac(Long userId, String mac) {
        deviceTokenMapper.batchDeleteByMacs(Collections.singletonList(mac));
    }
}
