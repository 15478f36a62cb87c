package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.ipms.restapi.api.v1s0.device.common.RemoteOpenCorrectParams;
import com.lanlavo.ipms.restapi.api.v1s0.device.service.OpenSluiceService;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.PointUnPassDataRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CameraInfo;
import com.lanlavo.ipms.v1s1.capturemsg.cache.CameraInfoRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.constant.OpenSluiceModeEnum;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleUnPassData;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;

import java.util.Collections;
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
 * Opening a barrier from the client (OpenSluiceServiceImpl.remoteOpen): the held passage saved as an entry with the
 * idle count lowered, ITC.controlOpenSluice sent to the PTS stand-in; without a held passage a re-capture asked.
 */
class OpenSluiceTest extends LanlavoTestBase {

    @Autowired
    private OpenSluiceService openSluiceService;

    @Autowired
    private ParkingLotService parkingLotService;

    @Autowired
    private CameraInfoRedisCache cameraInfoRedisCache;

    @Autowired
    private PointUnPassDataRedisCache pointUnPassDataRedisCache;

    @Autowired
    private DeviceCacheService deviceCacheService;

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @BeforeEach
    void bindRequest() {
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
    }

    @AfterEach
    void unbindRequest() {
        RequestContextHolder.resetRequestAttributes();
    }

    /** a lot with 100 spaces, 40 idle; its entry camera on an online device of this server */
    private String entryCamera(String code) {
        ParkingLot lot = new ParkingLot();
        lot.setParkingLotName("sluice" + code);
        lot.setTotalParkingSpaceCount("100");
        lot.setIdleParkingSpaceCount("40");
        lot.setEnableParkingSpaceStatistics(true);
        lot.setParkingSpaceStatisticsType("1");
        lot.setIssueVehicles(false);
        lot.setBindingDetectorStringList(Collections.emptyList());
        lot.setBindingLedStringList(Collections.emptyList());
        lot.setParkPositions(Collections.emptyList());
        parkingLotService.addParkingLot(lot);

        DeviceInfo device = new DeviceInfo();
        device.setCode(code);
        device.setName(code);
        device.setVideoServerCode(HotDataConsts.CURRENT_VIDEO_CODE);
        redisUtil.hSet("DeviceCode-DeviceInfo", code, device);
        deviceCacheService.putDeviceChannelStatus(Collections.singletonList(new DeviceChannelStatus(code, 1, 0)));

        String channelId = code + "$1$0$0";
        CameraInfo camera = new CameraInfo();
        camera.setChannelId(channelId);
        camera.setParkingLotId(Long.valueOf(lot.getId()));
        camera.setCarDirect("8");
        camera.setCameraFlag(true);
        camera.setMultipleCameraFlag(false);
        camera.setIsOnline(true);
        cameraInfoRedisCache.putCache(channelId, camera);
        return channelId;
    }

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
        String code = "sluice" + System.nanoTime();
        String plate = "S" + (System.nanoTime() % 100000);
        try (PtsStandIn pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE)) {
            String channelId = entryCamera(code);
            long lotId = cameraInfoRedisCache.getCacheByChannelId(channelId).getParkingLotId();
            EntranceVehicleRecord record = new EntranceVehicleRecord();
            record.setCarNum(plate);
            record.setParkingLotId(lotId);
            record.setChannelId(channelId);
            record.setNeedCount(true);
            EntranceVehicleUnPassData held = new EntranceVehicleUnPassData();
            held.setRecord(record);
            pointUnPassDataRedisCache.putCache(channelId, held);

            assertTrue(openSluiceService.remoteOpen(channelId, params(plate), OpenSluiceModeEnum.REMOTE, 1L, null));

            List<JSONObject> sent = pts.received("ITC.controlOpenSluice");
            assertFalse(sent.isEmpty());
            assertEquals(code, sent.get(0).getJSONObject("params").getString("deviceId"));
            assertEquals(1, jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM ipms_vehicle_enter_record WHERE car_num = ? AND parking_lot_id = ?", Integer.class, plate, lotId));
            assertEquals(39, jdbcTemplate.queryForObject("SELECT idle_count FROM ipms_parking_lot WHERE id = ?", Integer.class, lotId));
            assertEquals(null, pointUnPassDataRedisCache.getCache(channelId));

            // within 5 s of the last opening the barrier is not opened again
            assertThrows(BusinessException.class,
                () -> openSluiceService.remoteOpen(channelId, params(plate), OpenSluiceModeEnum.REMOTE, 1L, null));
        }
    }

    @Test
    void asksReCaptureWithoutHeldPassage() throws Exception {
        String code = "snap" + System.nanoTime();
        try (PtsStandIn pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE)) {
            String channelId = entryCamera(code);
            assertTrue(openSluiceService.remoteOpen(channelId, params("R12345"), OpenSluiceModeEnum.REMOTE, 1L, null));
            List<JSONObject> snaps = pts.received("ITC.manualSnap");
            assertFalse(snaps.isEmpty());
            JSONObject snap = snaps.get(0).getJSONObject("params");
            assertEquals(code, snap.getString("devID"));
            assertNotNull(snap.getString("manualSnapSequence"));
        }
    }

    @Test
    void refusesBadPlate() {
        String channelId = entryCamera("plate" + System.nanoTime());
        assertThrows(BusinessException.class,
            () -> openSluiceService.remoteOpen(channelId, params("bad plate!"), OpenSluiceModeEnum.REMOTE, 1L, null));
    }
}
