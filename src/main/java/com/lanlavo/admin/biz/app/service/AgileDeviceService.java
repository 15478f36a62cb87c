package com.lanlavo.admin.biz.app.service;

import com.lanlavo.admin.biz.app.bean.AppCacheInfo;
import com.lanlavo.admin.biz.app.bean.AppDevice;

import java.util.List;
import java.util.Set;

/**
 * The phones of the agile (mobile) app users.
 */
public interface AgileDeviceService {

    /** per user id, the user's phones with their push tokens */
    List<AppCacheInfo<AppDevice>> findDeviceTokenByUserIds(Set<String> userIds);
}
