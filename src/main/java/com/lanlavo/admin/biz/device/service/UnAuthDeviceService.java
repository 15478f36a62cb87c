package com.lanlavo.admin.biz.device.service;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;

/**
 * Devices taken off the platform that wait to be authorized again (adm_unauth_dev).
 */
public interface UnAuthDeviceService {

    /** keeps the device as unauthorized (for the user who took it off) */
    void refreshUnAuthDeviceAndSendMsgs(DeviceBean deviceBean, Long userId);
}
