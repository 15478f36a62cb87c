package com.lanlavo.admin.biz.app.service;

import java.util.List;

/**
 * Phones (app devices) bound to users; unbound when the user's password or reuse setting changes, or the user goes.
 */
public interface AgileDeviceService {

    void deleteAppDeviceByUserId(Long userId);

    void deleteByUserIds(List<Long> userIds);
}
