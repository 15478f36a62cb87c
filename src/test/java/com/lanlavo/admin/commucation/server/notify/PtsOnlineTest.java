/*
 * Checks what the program sends once a PTS StandInSubServer registers. The PTS should get the ITC
 * devices of its own server only, a plate-number config and encryption info, and an EAS opened
 * earlier should get a PTS list. The second test starts the sub-server with refuse arguments and
 * counts PlateNum.setConfig requests to see them sent again.
 */
package com.lanlavo.admin.commucation.server.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.DeviceManagerServiceTest;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.commons.constants.HotDataConsts;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A PTS comes online: it gets its server's ITC devices, the plate-number length, the SC keys, and the EAS at the
 * centre gets the PTS list.
 */
class PtsOnlineTest extends LanlavoTestBase {

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Autowired
    private DeviceManagerService deviceManagerService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void ptsGetsItsDevicesPlateLengthAndKeysAndEasGetsThePtsList() throws Exception {
        // an ITC device of this server and one of another, stored and cached as the program does
        String code = DeviceManagerServiceTest.camera("2", HotDataConsts.CURRENT_VIDEO_CODE);
        // A second camera under a different server code, unique through this run's code; it must
        // not reach the PTS.
        String other = DeviceManagerServiceTest.camera("2", "i5other#" + code);
        // Both rows become ITC devices before initDeviceCache reloads the cache from the database.
        jdbcTemplate.update("UPDATE adm_dev SET device_category = ? WHERE device_code IN (?, ?)",
                DeviceCategory.ITC_DEVICE.getCategory(), code, other);
        deviceManagerService.initDeviceCache();

        try (StandInSubServer eas = new StandInSubServer(communicationPort, "EAS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            // Gives the EAS time to register before the PTS comes online.
            Thread.sleep(1500);
            try (StandInSubServer pts = new StandInSubServer(communicationPort, "PTS",
                    HotDataConsts.CURRENT_VIDEO_CODE)) {
                JSONObject device = pts.awaitReceived("/generalJsonTransport", "\"DeviceCode\":\"" + code + "\"", 15);
                assertNotNull(device, "PTS got not its ITC device");
                // Counted only after this server's device has arrived.
                assertEquals(0, pts.countReceived("/generalJsonTransport", "\"DeviceCode\":\"" + other + "\""),
                        "PTS got a device of another server");

                JSONObject plate = pts.awaitReceived("/generalJsonTransport", "PlateNum.setConfig", 10);
                assertNotNull(plate, "PTS got no plate-number length");
                JSONObject params = JSON.parseObject(plate.getString("body")).getJSONObject("params");
                // containsValue passes if any param equals 128, whatever its key.
                assertTrue(params.containsValue(128), "plate-number length 128: " + params);

                JSONObject keys = pts.awaitReceived("/generalJsonTransport", "SC.transportEncryptInfo", 15);
                assertNotNull(keys, "PTS got no SC keys");
                JSONObject keyParams = JSON.parseObject(keys.getString("body")).getJSONObject("params");
                // Only the iv field of the key params is compared, as the exact string sent.
                assertEquals("0102030405060708090a0b0c0d0e0f10", keyParams.getString("iv"));

                // Matches the text "9100" anywhere in the body.
                JSONObject list = eas.awaitReceived("/funNotifyPTSList", "9100", 15);
                assertNotNull(list, "EAS got no PTS list");
                assertTrue(!list.getString("body").contains("9115"), "PTS port not from its description");
                // The PTS goes offline first, then the EAS in the outer block.
                NotifyDeviceTest.awaitOffline(pts, ServiceType.PTS);
            }
            NotifyDeviceTest.awaitOffline(eas, ServiceType.EAS);
        }
    }

    @Test
    void plateNumberLengthIsSentAgainUntilThePtsAnswers200() throws Exception {
        // The sub-server gets "--refuse", "PlateNum.setConfig", "2"; the test expects two refused
        // answers and then a 200, three requests in all.
        try (StandInSubServer pts = new StandInSubServer(communicationPort, "PTS", HotDataConsts.CURRENT_VIDEO_CODE,
                "--refuse", "PlateNum.setConfig", "2")) {
            assertNotNull(pts.await(event -> pts.countReceived("/generalJsonTransport", "PlateNum.setConfig") == 3,
                    15), "plate-number length not sent a third time");
            // Waiting for the SC keys leaves time for a fourth plate request to be recorded, if
            // one were sent, before the final count.
            assertNotNull(pts.awaitReceived("/generalJsonTransport", "SC.transportEncryptInfo", 15));
            // answered 200 the third time: no fourth
            assertEquals(3, pts.countReceived("/generalJsonTransport", "PlateNum.setConfig"));
            NotifyDeviceTest.awaitOffline(pts, ServiceType.PTS);
        }
    }
}
