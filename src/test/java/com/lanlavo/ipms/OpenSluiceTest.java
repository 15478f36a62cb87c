/*
 * Drives OpenSluiceService.remoteOpen inside the running application against an entry lot made
 * over REST, whose entry lane uses a freshly coded ITC camera. A PtsStandIn on the communication
 * port reports that camera online and records the commands the application sends to it. The first
 * test puts a held passage into PointUnPassDataRedisCache before opening. It then checks the
 * command, the saved entry, the lowered idle count and the emptied cache, and that an immediate
 * second opening throws. The second test opens with nothing held: a malformed plate is refused,
 * and a valid one makes the application ask the camera for ITC.manualSnap.
 */
package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.ipms.restapi.api.v1s0.device.common.RemoteOpenCorrectParams;
import com.lanlavo.ipms.restapi.api.v1s0.device.service.OpenSluiceService;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.PointUnPassDataRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.constant.OpenSluiceModeEnum;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleUnPassData;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Opening a barrier from the client (OpenSluiceServiceImpl.remoteOpen) at the entry camera of a lot made over REST: the
 * held passage saved as an entry with the idle count lowered, ITC.controlOpenSluice sent to the PTS stand-in; without a
 * held passage a re-capture asked.
 */
class OpenSluiceTest extends LanlavoTestBase {

    @Autowired
    private OpenSluiceService openSluiceService;

    /**
     * Redis cache keyed by channel id that holds the passage waiting at the barrier; the first
     * test fills it and expects remoteOpen to empty it.
     */
    @Autowired
    private PointUnPassDataRedisCache pointUnPassDataRedisCache;

    /**
     * Used only to reload the device cache after the camera rows are inserted straight into the
     * tables.
     */
    @Autowired
    private DeviceManagerService deviceManagerService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * The port the PtsStandIn listens on, read from the same property the application uses for its
     * device communication.
     */
    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @BeforeEach
    void bindRequest() {
        // A fresh mock request is bound before each test and removed in unbindRequest, so code
        // that reads the current request through RequestContextHolder finds one and no attributes
        // pass to the next test.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
    }

    @AfterEach
    void unbindRequest() {
        RequestContextHolder.resetRequestAttributes();
    }

    /**
     * A lot with 100 spaces, 40 idle, made over REST with an entry lane of the ITC's camera; its id. The ITC is rows of
     * (no camera is added without a licence), cached as the start does and reported online by the PTS.
     */
    private long entryLot(PtsStandIn pts, String code) throws Exception {
        // Device code followed by "$1$0$0", the unit type 1, unit 0, channel 0 triple that
        // ParkingLotTest.cameras writes, for example "slab12$1$0$0".
        String channelId = code + "$1$0$0";
        ParkingLotTest.cameras(channelId);
        // The rows went in directly, so the device cache is reloaded before the PTS reports the
        // channel's status.
        deviceManagerService.initDeviceCache();
        pts.post("/PTS/internalDeviceStatus", "id=" + channelId + "&status=1");
        // The status report is handled asynchronously; waitFor polls with a limit of 10 until the
        // channel row shows status 1.
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code = ? AND status = 1", code) == 1, 10));
        // Only the entry lane is given (the out camera is null); 100 spaces with 40 idle, so one
        // saved entry should leave 39.
        JsonNode added = ParkingLotTest.call(port, "POST", "",
            ParkingLotTest.withLanes(ParkingLotTest.lotBody("sluice" + code, 100, 40), channelId, null));
        assertEquals(1000, added.get("code").asInt(), added.toString());
        return added.get("data").get("id").asLong();
    }

    /**
     * Every call uses these settings and only the plate varies; the first test's saved entry and
     * lowered idle count are expected under saveRecord "1" and statistics type "1".
     */
    private static RemoteOpenCorrectParams params(String plate) {
        RemoteOpenCorrectParams params = new RemoteOpenCorrectParams();
        params.setCorrectCarNo(plate);
        params.setSaveRecord("1");
        params.setParkingSpaceStatisticsType("1");
        params.setForceRecapture("0");
        return params;
    }

    @Test
    void opensBarrierForHeldPassage() throws Exception {
        // A base-36 nanoTime suffix gives each run a device code not yet in adm_dev.
        String code = "sl" + Long.toString(System.nanoTime(), 36);
        String channelId = code + "$1$0$0";
        // "S" plus the last five digits of nanoTime at most, e.g. ...712345 gives "S12345".
        String plate = "S" + (System.nanoTime() % 100000);
        // try-with-resources closes the PtsStandIn even when an assertion fails.
        try (PtsStandIn pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE)) {
            long lotId = entryLot(pts, code);
            // the passage held at the barrier: no file of the program writes one
            EntranceVehicleRecord record = new EntranceVehicleRecord();
            record.setCarNum(plate);
            record.setParkingLotId(lotId);
            record.setChannelId(channelId);
            record.setNeedCount(true);
            EntranceVehicleUnPassData held = new EntranceVehicleUnPassData();
            held.setRecord(record);
            // Keyed by the same channel id that is passed as the first argument to remoteOpen
            // below.
            pointUnPassDataRedisCache.putCache(channelId, held);

            assertTrue(openSluiceService.remoteOpen(channelId, params(plate), OpenSluiceModeEnum.REMOTE, 1L, null));

            List<JSONObject> sent = pts.received("ITC.controlOpenSluice");
            assertFalse(sent.isEmpty());
            // The command names the device by its code, without the "$1$0$0" channel suffix.
            assertEquals(code, sent.get(0).getJSONObject("params").getString("deviceId"));
            assertEquals(1, count("SELECT COUNT(*) FROM ipms_vehicle_enter_record WHERE car_num = ? AND parking_lot_id = ?", plate, lotId));
            // 40 idle before the opening, minus the one saved entry, gives 39.
            assertEquals(39, count("SELECT idle_count FROM ipms_parking_lot WHERE id = ?", lotId));
            // The held passage is consumed by the opening.
            assertNull(pointUnPassDataRedisCache.getCache(channelId));

            // within 5 s of the last opening the barrier is not opened again
            assertThrows(BusinessException.class,
                () -> openSluiceService.remoteOpen(channelId, params(plate), OpenSluiceModeEnum.REMOTE, 1L, null));
        }
    }

    @Test
    void refusesBadPlateAndAsksReCaptureWithoutHeldPassage() throws Exception {
        String code = "sn" + Long.toString(System.nanoTime(), 36);
        String channelId = code + "$1$0$0";
        try (PtsStandIn pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE)) {
            entryLot(pts, code);
            // The malformed plate is refused first; since only one manualSnap is found afterwards,
            // this call sent none.
            assertThrows(BusinessException.class,
                () -> openSluiceService.remoteOpen(channelId, params("bad plate!"), OpenSluiceModeEnum.REMOTE, 1L, null));
            // With no held passage the call still returns true, and the camera is asked for a new
            // capture.
            assertTrue(openSluiceService.remoteOpen(channelId, params("R12345"), OpenSluiceModeEnum.REMOTE, 1L, null));
            List<JSONObject> snaps = pts.received("ITC.manualSnap");
            assertEquals(1, snaps.size());
            JSONObject snap = snaps.get(0).getJSONObject("params");
            // Here the device code travels as "devID", not as the "deviceId" that the opening
            // command uses.
            assertEquals(code, snap.getString("devID"));
            assertNotNull(snap.getString("manualSnapSequence"));
        }
    }
}
