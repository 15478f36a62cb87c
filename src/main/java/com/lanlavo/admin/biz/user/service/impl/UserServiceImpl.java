package com.lanlavo.admin.biz.user.service.impl;

import com.lanlavo.admin.biz.app.service.VTalkAppDeviceTokenService;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.user.mapper.UserCallNumberMapper;
import com.lanlavo.admin.biz.user.service.UserService;
import com.lanlavo.commons.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Users by call number: a user's own number from adm_user.call_number, the users of a room's number through the
 * VTH devices of that SIP id (Devices cache) and their app users (adm_vdp_user_device).
 */
@Service
public class UserServiceImpl implements UserService {

    @Autowired
    private UserCallNumberMapper userCallNumberMapper;

    @Autowired
    private DeviceCacheService deviceCacheService;

    @Autowired
    private VTalkAppDeviceTokenService vTalkAppDeviceTokenService;

    @Override
    public Long getUserIdByCallNumber(String callNumber) {
        return userCallNumberMapper.getUserIdByCallNumber(callNumber);
    }

    @Override
    public List<Long> getAllAppUsersByCallNumber(String callNumber) {
        Set<Long> userIds = new LinkedHashSet<>();
        String vthType = String.valueOf(DeviceType.VTH.getCode());
        for (DeviceInfo deviceInfo : deviceCacheService.getSameSipIdVDPDevices(callNumber)) {
            if (vthType.equals(deviceInfo.getType())) {
                userIds.addAll(vTalkAppDeviceTokenService.getUsersByDeviceCode(deviceInfo.getCode(), vthType));
            }
        }
        return new ArrayList<>(userIds);
    }
}
