/*
 * Drives NotifyDevice's add, modify and delete calls against StandInSubServer instances opened on
 * the communication port, then checks which requests each one recorded. Each test opens its
 * sub-servers in try-with-resources and builds or loads a DeviceInfo. It then calls the singleton
 * notifier and waits up to a timeout for a matching request. From the reply the sub-server gave,
 * it takes the session that later deletes must carry. The static helper awaitOffline is also used
 * by the other tests in this package, so that a closed service has left ServiceContainer before
 * the next test starts.
 */
package com.lanlavo.admin.commucation.server.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.DeviceManagerServiceTest;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Device sync: NotifyDevice hands devices to the services their category routes to and takes them back with the
 * session each service answered, seen on stand-in services of this server.
 */
class NotifyDeviceTest extends LanlavoTestBase {

    /**
     * Communication port from configuration, handed to every StandInSubServer the tests open.
     */
    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DeviceManagerService deviceManagerService;

    @Autowired
    private DeviceCacheService deviceCacheService;

    @Test
    void encoderIsAddedModifiedAndDeletedOnTheDmsWithItsSession() throws Exception {
        // The nanoTime suffix keeps the code unique per run and test, so matching on deviceCode=
        // does not pick up requests sent for another test's device.
        String code = "i5enc" + System.nanoTime();
        DeviceInfo device = device(code, DeviceCategory.ENCODER_DEVICE.getCategory(), "2");
        // Opened before notifyAdd so that a DMS of this server is online when the notice is
        // routed.
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            NotifyDevice.getInstance().notifyAdd(device);
            JSONObject added = dms.awaitReceived("/addDvr", "deviceCode=" + code, 10);
            assertNotNull(added, "DMS got no addDvr");
            // The DMS reply is XML; session pulls the number out of its <session> element, and
            // later deleteDvr requests must carry that number as id.
            String session = session(added.getString("reply"));
            // Gives the program time to handle the addDvr reply before the next notice is sent.
            Thread.sleep(500);

            // A modify is expected to arrive as a deleteDvr carrying the current session, followed
            // by a fresh addDvr.
            NotifyDevice.getInstance().notifyModify(device);
            assertNotNull(dms.awaitReceived("/deleteDvr", "id=" + session, 10), "modify sent no delete");
            // await polls the predicate; a count of 2 is the original add plus the one sent by the
            // modify.
            assertNotNull(dms.await(event -> dms.countReceived("/addDvr", "deviceCode=" + code) == 2, 10),
                    "modify sent no add");
            // The test expects the sub-server to answer each addDvr with the previous session plus
            // one, e.g. 7 then 8, so the delete must carry the session of the second add.
            String newSession = String.valueOf(Integer.parseInt(session) + 1);
            Thread.sleep(500);

            NotifyDevice.getInstance().notifyDelete(device);
            assertNotNull(dms.awaitReceived("/deleteDvr", "id=" + newSession, 10), "delete sent not the new session");
            // Leaves no DMS registered for this server, so later tests start without one.
            awaitOffline(dms, ServiceType.DMS);
        }
    }

    @Test
    void anprEncoderGoesToDmsAndPtsAndPtsDeleteSendsItsSession() throws Exception {
        // a stored camera whose channel 1 recognises plates (ANPR), cached as the program does
        String code = DeviceManagerServiceTest.camera("2", HotDataConsts.CURRENT_VIDEO_CODE);
        // The row is changed before initDeviceCache reloads the cache from the database, so
        // getDeviceInfo returns the device with the updated channel.
        jdbcTemplate.update("UPDATE adm_dev_encoder_chn SET capability = '0010' WHERE device_code = ? AND channel_seq = 1", code);
        deviceManagerService.initDeviceCache();
        DeviceInfo device = deviceCacheService.getDeviceInfo(code);
        // Both services are open before the add so that the notice can reach each; they close in
        // reverse order, PTS first.
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE);
                StandInSubServer pts = new StandInSubServer(communicationPort, "PTS",
                        HotDataConsts.CURRENT_VIDEO_CODE)) {
            NotifyDevice.getInstance().notifyAdd(device);
            assertNotNull(dms.awaitReceived("/addDvr", "deviceCode=" + code, 10), "DMS got no addDvr");
            // The PTS takes JSON over /generalJsonTransport, so the match is on the quoted
            // DeviceCode field inside the body.
            JSONObject added = pts.awaitReceived("/generalJsonTransport", "\"DeviceCode\":\"" + code + "\"", 10);
            assertNotNull(added, "PTS got no ITC add");
            // A recorded event holds the request text under body and the sub-server's answer under
            // reply.
            JSONObject request = JSON.parseObject(added.getString("body"));
            assertEquals("ItcDevice.add", request.getString("method"));
            // an ANPR encoder goes to the PTS as a capture (ITC type 1) with its ANPR channel
            assertEquals("1", request.getJSONObject("params").getString("Type"));
            assertEquals(1, request.getJSONObject("params").getJSONArray("Channels").size());
            // Unlike the DMS's XML reply, the PTS reply is JSON with the session at
            // params.Session.
            String session = JSON.parseObject(added.getString("reply")).getJSONObject("params").getString("Session");
            Thread.sleep(500);

            NotifyDevice.getInstance().notifyDelete(device);
            // The PTS delete goes to /funDelItcDevice with the session from the ITC add as id.
            assertNotNull(pts.awaitReceived("/funDelItcDevice", "id=" + session, 10), "PTS delete without session");
            awaitOffline(dms, ServiceType.DMS);
            awaitOffline(pts, ServiceType.PTS);
        }
    }

    @Test
    void accessControlDeviceGoesToTheAcdgOnlyAndAnOfflineServiceGetsNothing() throws Exception {
        String code = "i5acs" + System.nanoTime();
        DeviceInfo device = device(code, DeviceCategory.ACCESS_CONTROL.getCategory(), "2");
        try (StandInSubServer acdg = new StandInSubServer(communicationPort, "ACDG",
                HotDataConsts.CURRENT_VIDEO_CODE)) {
            // Only an ACDG is open in this test, so any other service the notice were routed to
            // would find nothing registered.
            NotifyDevice.getInstance().notifyAdd(device);
            assertNotNull(acdg.awaitReceived("/addDvr", "deviceCode=" + code, 10), "ACDG got no addDvr");
            // a repeated add while the device is held is refused: the ACDG gets it once
            NotifyDevice.getInstance().notifyAdd(device);
            // Long enough for a second addDvr to have been recorded if one were sent, before the
            // count is taken.
            Thread.sleep(1000);
            assertEquals(1, acdg.countReceived("/addDvr", "deviceCode=" + code));
            awaitOffline(acdg, ServiceType.ACDG);
        }
        // with the ACDG gone, a delete finds no service and nothing is sent
        NotifyDevice.getInstance().notifyDelete(device);
        // Confirms the condition the delete ran under: ServiceContainer holds no ACDG for this
        // server, and no sub-server exists to record a request.
        assertNull(ServiceContainer.getInstance().getServiceByServerCode(ServiceType.ACDG.getType(),
                HotDataConsts.CURRENT_VIDEO_CODE));
    }

    @Test
    void deviceWhoseCategoryChangedIsDeletedUnderItsOldCategory() throws Exception {
        String code = "i5chg" + System.nanoTime();
        DeviceInfo device = device(code, DeviceCategory.ACCESS_CONTROL.getCategory(), "2");
        try (StandInSubServer acdg = new StandInSubServer(communicationPort, "ACDG",
                HotDataConsts.CURRENT_VIDEO_CODE)) {
            NotifyDevice.getInstance().notifyAdd(device);
            JSONObject added = acdg.awaitReceived("/addDvr", "deviceCode=" + code, 10);
            assertNotNull(added, "ACDG got no addDvr");
            String session = session(added.getString("reply"));
            Thread.sleep(500);

            // now an encoder: the delete goes to the ACDG of the old category, and the category is kept
            device.setOldCategory(DeviceCategory.ACCESS_CONTROL.getCategory());
            device.setCategory(DeviceCategory.ENCODER_DEVICE.getCategory());
            NotifyDevice.getInstance().notifyDelete(device);
            assertNotNull(acdg.awaitReceived("/deleteDvr", "id=" + session, 10), "old category not deleted");
            // notifyDelete must not write the old category back into category.
            assertEquals(DeviceCategory.ENCODER_DEVICE.getCategory(), device.getCategory());
            awaitOffline(acdg, ServiceType.ACDG);
        }
    }

    /**
     * Builds a DeviceInfo outside the database and cache, with one encoder unit holding two
     * channels: seq 0 with capability "0000" and seq 1 with "0010", the capability the ANPR test
     * writes to the stored camera. Channel ids follow code$1$0$seq.
     */
    static DeviceInfo device(String code, Integer category, String type) {
        DeviceInfo device = new DeviceInfo();
        device.setCode(code);
        device.setName(code);
        device.setCategory(category);
        device.setType(type);
        device.setDeviceIp("127.0.0.1");
        device.setDevicePort(37777);
        device.setVideoServerCode(HotDataConsts.CURRENT_VIDEO_CODE);
        DeviceChannelInfo plain = new DeviceChannelInfo();
        plain.setChannelId(code + "$1$0$0");
        plain.setChannelSeq(0);
        plain.setCapability("0000");
        DeviceChannelInfo anpr = new DeviceChannelInfo();
        anpr.setChannelId(code + "$1$0$1");
        anpr.setChannelSeq(1);
        anpr.setCapability("0010");
        DeviceUnitInfo unit = new DeviceUnitInfo();
        unit.setUnitType(UnitType.Encoder.getType());
        unit.setUnitSeq(0);
        unit.setChannels(java.util.Arrays.asList(plain, anpr));
        device.setUnits(Collections.singletonList(unit));
        return device;
    }

    /**
     * Returns the first <session> value, which may be negative, or null when the XML has none;
     * e.g. "<reply><session>12</session></reply>" gives "12".
     */
    static String session(String xml) {
        Matcher matcher = Pattern.compile("<session>(-?\\d+)</session>").matcher(xml);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** closes the stand-in and waits until the program has taken its service off this server */
    static void awaitOffline(StandInSubServer stub, ServiceType type) throws Exception {
        stub.close();
        // Polls up to 100 times at 100 ms, so for about 10 seconds at most, and returns without
        // failing even if the service is still registered.
        for (int i = 0; i < 100 && null != ServiceContainer.getInstance()
                .getServiceByServerCode(type.getType(), HotDataConsts.CURRENT_VIDEO_CODE); i++) {
            Thread.sleep(100);
        }
    }

    /** closes the DMS stand-in and waits until the program has marked the device offline too (not a later test's) */
    static void awaitOffline(StandInSubServer dms, String deviceCode) throws Exception {
        awaitOffline(dms, ServiceType.DMS);
        // Unlike reportStatus, the result of waitFor is ignored here, so a timeout does not fail
        // the caller.
        waitFor(() -> count("SELECT status FROM adm_dev WHERE device_code = ?", deviceCode) == 0, 10);
    }

    /** the DMS stand-in reports the device online (1) or offline (0); waits until the program holds it so (cache, row) */
    static void reportStatus(StandInSubServer dms, String deviceCode, int status) throws Exception {
        // The sub-server posts the status to this program; the program must then update both its
        // cache and the adm_dev row.
        dms.post("/DMS/internalDeviceStatus", "id=" + deviceCode + "&status=" + status);
        DeviceCacheService cache = SpringContextUtils.getContext().getBean(DeviceCacheService.class);
        // Both checks must hold in the same poll within 10 seconds; the device code is the failure
        // message.
        assertTrue(waitFor(() -> Integer.valueOf(status).equals(cache.getDeviceStatus(deviceCode))
                && count("SELECT status FROM adm_dev WHERE device_code = ?", deviceCode) == status, 10), deviceCode);
    }
}
