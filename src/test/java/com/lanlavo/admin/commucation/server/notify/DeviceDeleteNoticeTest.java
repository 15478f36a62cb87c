package com.lanlavo.admin.commucation.server.notify;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.bean.DeviceTimezoneBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.constants.DeviceDeleteReasonEnum;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.admin.commucation.constants.ServiceType;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * A forced device delete tells the DMS that holds the device to drop it (deleteDvr with the session it answered).
 */
class DeviceDeleteNoticeTest extends LanlavoTestBase {

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Autowired
    private DeviceManagerService deviceManagerService;

    @Test
    void forceDeleteSendsDeleteDvrToTheDmsOfTheDevice() throws Exception {
        DeviceBean bean = new DeviceBean();
        bean.setName("dm-notice-" + System.nanoTime());
        bean.setCategory(DeviceCategory.ENCODER_DEVICE.getCategory());
        bean.setType(DeviceType.IPC.getCodeStr());
        bean.setAddType("ip");
        bean.setIp("10.78." + (System.nanoTime() % 250 + 1) + ".9");
        bean.setPort(37777);
        bean.setLoginType("0");
        bean.setManufacturer("dahua2");
        bean.setVideoServerCode(HotDataConsts.CURRENT_VIDEO_CODE);
        bean.setEncodeChannelNum(1);
        bean.setTimezoneBean(new DeviceTimezoneBean());
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            deviceManagerService.addDeviceWithChannelInfo(bean, null);
            DeviceBean stored = deviceManagerService.findById(bean.getId());
            NotifyDevice.getInstance().notifyAdd(stored.convertToDeviceInfo());
            JSONObject added = dms.awaitReceived("/addDvr", "deviceCode=" + bean.getCode(), 10);
            assertNotNull(added, "DMS got no addDvr");
            String session = NotifyDeviceTest.session(added.getString("reply"));
            Thread.sleep(500);

            deviceManagerService.deleteDeviceForce(stored, DeviceDeleteReasonEnum.DELETE);
            assertNotNull(dms.awaitReceived("/deleteDvr", "id=" + session, 10), "the DMS got no deleteDvr");
            NotifyDeviceTest.awaitOffline(dms, ServiceType.DMS);
        }
    }
}
