package com.lanlavo.admin.biz.app.service.impl;

import com.lanlavo.admin.biz.app.service.AgileDeviceService;
import com.lanlavo.admin.biz.app.service.VTalkAppDeviceTokenService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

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
        userIds.forEach(vTalkAppDeviceTokenService::deleteByUserId);
    }
}
