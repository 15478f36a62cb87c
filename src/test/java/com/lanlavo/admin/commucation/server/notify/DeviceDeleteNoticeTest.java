package com.lanlavo.admin.commucation.server.notify;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.DeviceManagerServiceTest;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.constants.DeviceDeleteReasonEnum;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.admin.commucation.constants.ServiceType;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A forced device delete tells the DMS that holds the device to drop it (deleteDvr with the session it answered).
 */
class DeviceDeleteNoticeTest extends LanlavoTestBase {

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Autowired
    private DeviceManagerService deviceManagerService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void forceDeleteSendsDeleteDvrToTheDmsOfTheDevice() throws Exception {
        // a camera cannot be added without a licence: stored as rows
        String code = DeviceManagerServiceTest.camera(DeviceType.IPC.getCodeStr(), HotDataConsts.CURRENT_VIDEO_CODE);
        // The id is looked up by the device code the helper returned. The one bean loaded here is
        // used both for the add notice and for the forced delete.
        DeviceBean stored = deviceManagerService.findById(
                jdbcTemplate.queryForObject("SELECT id FROM adm_dev WHERE device_code = ?", Long.class, code));
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            NotifyDevice.getInstance().notifyAdd(stored.convertToDeviceInfo());
            JSONObject added = dms.awaitReceived("/addDvr", "deviceCode=" + code, 10);
            assertNotNull(added, "DMS got no addDvr");
            String session = NotifyDeviceTest.session(added.getString("reply"));
            Thread.sleep(500);

            // The delete goes through the service with the same bean that was added, not through a
            // second lookup.
            deviceManagerService.deleteDeviceForce(stored, DeviceDeleteReasonEnum.DELETE);
            assertNotNull(dms.awaitReceived("/deleteDvr", "id=" + session, 10), "the DMS got no deleteDvr");
            // The test ends only after NotifyDeviceTest.awaitOffline returns for the DMS service
            // type.
            NotifyDeviceTest.awaitOffline(dms, ServiceType.DMS);
        }
    }
}
