package com.lanlavo.admin.cache.business;

import com.lanlavo.admin.biz.role.bean.RoleChannelSearch;
import com.lanlavo.admin.biz.role.service.RolePrivilegeService;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import com.lanlavo.admin.biz.user.mapper.UserCallNumberMapper;
import java.util.HashSet;

/**
 * The devices and channels each user may see, kept in memory and worked out again after a user or role change.
 */
public final class UserDeviceCache {

    /** What changed. */
    public enum CacheUpdateType {
        UPDATE_USER, DELETE_USERS, DELETE_DEVICE
    }

    private static final Map<Long, Set<String>> PRIVILEGES = new ConcurrentHashMap<>();

    private UserDeviceCache() {
    }

    /** Device codes and channel ids the user may see. */
    public static Set<String> getPrivileges(Long userId) {
        return PRIVILEGES.computeIfAbsent(userId, id -> {
            RoleChannelSearch search = new RoleChannelSearch();
            search.setUserId(id);
            return SpringContextUtils.getBean(RolePrivilegeService.class).getPrivilegeDevicesAndChannels(search);
        });
    }

    /** Drops the entries of the user (UPDATE_USER, a user id), users (DELETE_USERS, a collection of ids) or all (DELETE_DEVICE). */
    public static void updateCache(CacheUpdateType type, Object users) {
        if (CacheUpdateType.DELETE_DEVICE == type) {
            // a device code: every user's set may hold its channels
            PRIVILEGES.clear();
            return;
        }
        if (CacheUpdateType.DELETE_USERS == type) {
            ((Collection<?>) users).forEach(PRIVILEGES::remove);
        } else {
            PRIVILEGES.remove(users);
        }
    }

    public static void clear() {
        PRIVILEGES.clear();
    }

    private static final UserDeviceCache INSTANCE = new UserDeviceCache();

    public static UserDeviceCache getInstance() {
        return INSTANCE;
    }

    public Set<Long> getDeviceUserList(String deviceCode) {
        return new HashSet<>(SpringContextUtils.getBean(UserCallNumberMapper.class).getUserIdsByDeviceCode(deviceCode));
    }

    /** the channel ids the user may see (the user's roles' privileges) */
    public Set<String> getUserChannelList(long userId) {
        return getPrivileges(userId);
    }
}
