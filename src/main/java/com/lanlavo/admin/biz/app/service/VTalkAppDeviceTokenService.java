/*
 * Declares how app push tokens are saved, looked up and deleted by user, by MAC address and by
 * intercom device, and how the VDP subscribe status of users is read and set.
 */
package com.lanlavo.admin.biz.app.service;

import com.lanlavo.admin.biz.app.bean.AppCacheInfo;
import com.lanlavo.admin.biz.vtalk.bean.VTalkAppDeviceToken;

import java.util.List;
import java.util.Set;

/**
 * The app users' phone push tokens, with their cached look-ups by user and by intercom device.
 */
public interface VTalkAppDeviceTokenService {

    void saveOrUpdateToken(VTalkAppDeviceToken deviceTokenXo);

    List<VTalkAppDeviceToken> getTokenByUserIds(Set<String> userIds);

    List<VTalkAppDeviceToken> getVOIPTokenByUserIds(Set<String> userIds, Integer pushService);

    void updateVDPUserSubscribeStatById(long userId, int stat);

    /**
     * Takes the same users twice, as a string set and as a list of longs.
     */
    List<AppCacheInfo<Integer>> getVDPUserSubscribeStatByIds(Set<String> userIds, List<Long> userIdLong);

    void deleteByUserId(Long userId);

    /**
     * Clears the cached device-code-to-user lookups of the given device codes.
     */
    void invalidCodeAndUserIdCache(Set<String> deviceCodes);

    List<Long> getUsersByDeviceCode(String vdpDeviceCode, String deviceType);

    void deleteVdpTokenByMac(Long userId, String mac);
}
