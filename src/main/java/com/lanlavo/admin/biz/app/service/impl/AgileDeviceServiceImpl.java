/*
 * Deletes users' phones by passing each user to the token service's deleteByUserId. It also builds
 * per-user phone lists from the agile app mapper's rows.
 */
package com.lanlavo.admin.biz.app.service.impl;

import com.lanlavo.admin.biz.app.service.AgileDeviceService;
import com.lanlavo.admin.biz.app.service.VTalkAppDeviceTokenService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import com.lanlavo.admin.biz.app.bean.AppCacheInfo;
import com.lanlavo.admin.biz.app.bean.AppDevice;
import com.lanlavo.admin.biz.app.mapper.AgileAppMapper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Unbinds users' phones: their push tokens go.
 */
@Service
public class AgileDeviceServiceImpl implements AgileDeviceService {

    @Resource
    private VTalkAppDeviceTokenService vTalkAppDeviceTokenService;

    @Override
    public void deleteAppDeviceByUserId(Long userId) {
        vTalkAppDeviceTokenService.deleteByUserId(userId);
    }

    @Override
    public void deleteByUserIds(List<Long> userIds) {
        // Users are deleted one call each, in list order; a null id is passed on unchanged.
        userIds.forEach(vTalkAppDeviceTokenService::deleteByUserId);
    }

    @Autowired
    private AgileAppMapper agileAppMapper;

    @Override
    public List<AppCacheInfo<AppDevice>> findDeviceTokenByUserIds(Set<String> userIds) {
        // The LinkedHashMap keeps users in the order in which their first phone appears in the
        // mapper's result.
        Map<String, AppCacheInfo<AppDevice>> byUser = new LinkedHashMap<>();
        for (AppDevice device : agileAppMapper.findDevicesByUserIds(userIds)) {
            // The key is the userId with "" appended, so 42 becomes "42" and a null userId becomes
            // "null". A user with no phones gets no entry at all.
            AppCacheInfo<AppDevice> info = byUser.computeIfAbsent(device.getUserId() + "", key -> {
                AppCacheInfo<AppDevice> cacheInfo = new AppCacheInfo<>();
                cacheInfo.setKey(key);
                cacheInfo.setValues(new ArrayList<>());
                return cacheInfo;
            });
            info.getValues().add(device);
        }
        return new ArrayList<>(byUser.values());
    }
}
