package com.lanlavo.admin.biz.app.service;

import java.util.List;
import com.lanlavo.admin.biz.app.bean.AppCacheInfo;
import com.lanlavo.admin.biz.app.bean.AppDevice;
import java.util.Set;

/**
 * Phones (app devices) bound to users; unbound when the user's password or reuse setting changes, or the user goes.
 */
public interface AgileDeviceService {

    void deleteAppDeviceByUserId(Long userId);

    void deleteByUserIds(List<Long> userIds);

    /** per user id, the user's phones with their push tokens */
    List<AppCacheInfo<AppDevice>> findDeviceTokenByUserIds(Set<String> userIds);
}
