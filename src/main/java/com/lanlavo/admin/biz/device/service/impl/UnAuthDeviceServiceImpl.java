/*
 * The whole work of refreshUnAuthDeviceAndSendMsgs is one replaceUnAuthDevice call with the device
 * bean and the user id. No message is sent from this method itself, and no other step runs before
 * or after that call.
 */
package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import com.lanlavo.admin.biz.device.service.UnAuthDeviceService;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * Devices taken off the platform that wait to be authorized again (adm_unauth_dev).
 */
@Service
public class UnAuthDeviceServiceImpl implements UnAuthDeviceService {

    @Resource
    private DeviceRelationMapper deviceRelationMapper;

    @Override
    public void refreshUnAuthDeviceAndSendMsgs(DeviceBean deviceBean, Long userId) {
        deviceRelationMapper.replaceUnAuthDevice(deviceBean, userId);
    }
}
