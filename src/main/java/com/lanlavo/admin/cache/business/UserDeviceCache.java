package com.lanlavo.admin.cache.business;

import com.lanlavo.admin.biz.user.mapper.UserCallNumberMapper;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The users that have rights on a device (adm_user_device).
 */
public class UserDeviceCache {

    private static final UserDeviceCache INSTANCE = new UserDeviceCache();

    private UserDeviceCache() {
    }

    public static UserDeviceCache getInstance() {
        return INSTANCE;
    }

    public Set<Long> getDeviceUserList(String deviceCode) {
        return new HashSet<>(SpringContextUtils.getBean(UserCallNumberMapper.class).getUserIdsByDeviceCode(deviceCode));
    }
}
