/*
 * Drives face search by picture through FaceFeatureService, with a StandInSubServer connected to
 * the program's communication port acting as the DMS. Before each test, ivss() stores an IVSS
 * camera row and rebuilds the device cache. Each test then calls searchOnPlatform to write the
 * search-location config row and evict its cached value, so isSearchFromPlat sees the new setting.
 * The platform tests bring the IVSS online through the DMS and check the request the DMS received,
 * the reply's task id stored in adm_face_feature_task, and the task monitor's state. After each
 * test the camera row is deleted.
 */
package com.lanlavo.admin.commucation.server.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.DeviceManagerServiceTest;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.face.FaceFeatureTaskMonitor;
import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryBean;
import com.lanlavo.admin.biz.face.service.FaceFeatureService;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.exception.BusinessException;

import java.util.Collections;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Face search by picture (FaceFeatureServiceImpl): on the platform the picture goes to the DMS of the first online
 * IVSS as getFeatureAbstract and the feature task id the DMS answers is kept for the device; on the devices only
 * online channels are searched.
 */
class FaceFeatureSearchTest extends LanlavoTestBase {

    /**
     * Sent as faceImageData in every non-empty query; the first test checks that it reaches the
     * DMS unchanged as picBuf.
     */
    private static final String PICTURE = "aGVsbG8gZmFjZQ==";

    /**
     * Port of the program's communication server, which each StandInSubServer connects to.
     */
    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Resource
    private FaceFeatureService faceFeatureService;

    @Resource
    private FaceFeatureTaskMonitor faceFeatureTaskMonitor;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private DeviceManagerService deviceManagerService;

    /**
     * Device code of the IVSS created for the current test; the searches and removeIvss both use
     * it.
     */
    private String code;

    /** an IVSS of this server, stored and cached as the program does (offline until its DMS reports it) */
    @BeforeEach
    void ivss() {
        // The helper stores a camera row carrying this server's video code, so the DMS connected
        // with the same code can report it.
        code = DeviceManagerServiceTest.camera("14", HotDataConsts.CURRENT_VIDEO_CODE);
        // The cache is rebuilt after the row is written; without this, the service's device lookup
        // would not know the new IVSS.
        deviceManagerService.initDeviceCache();
    }

    /** no IVSS left online by hand for the next tests' "first online IVSS" */
    @AfterEach
    void removeIvss() {
        // Deletes by this test's code only, so rows from other tests are not touched.
        jdbcTemplate.update("DELETE FROM adm_dev WHERE device_code = ?", code);
    }

    /**
     * Switches face search between the platform (true) and the devices (false).
     */
    private void searchOnPlatform(boolean onPlatform) {
        // Upserts the config row keyed by CONFIG_TYPE_FACE_FEATURE, so repeated calls overwrite
        // the flag instead of failing on the key.
        jdbcTemplate.update("INSERT INTO iams_config (id, config_par1) VALUES (?, ?) ON DUPLICATE KEY UPDATE"
                + " config_par1 = VALUES(config_par1)", Constants.CONFIG_TYPE_FACE_FEATURE, onPlatform ? "1" : "0");
        // Evicts the cached capability so the next isSearchFromPlat reads the row just written;
        // otherwise a value cached by an earlier test would remain.
        CacheManager.getInstance().getRedisCache(CacheName.FACE_FEATURE_CAPABILITY.getName())
                .remove(String.valueOf(Constants.CONFIG_TYPE_FACE_FEATURE));
    }

    /**
     * With no channel ids the set is empty, as the platform searches use it; duplicate ids
     * collapse in the HashSet.
     */
    private static FaceFeatureQueryBean query(String picture, String... channelIds) {
        FaceFeatureQueryBean query = new FaceFeatureQueryBean();
        query.setFaceImageData(picture);
        query.setChannelIds(new java.util.HashSet<>(java.util.Arrays.asList(channelIds)));
        return query;
    }

    @Test
    void pictureGoesToTheDmsAndItsTaskIdIsKeptForTheDevice() throws Exception {
        searchOnPlatform(true);
        // Confirms the flag was read back after the eviction before anything is sent.
        assertTrue(faceFeatureService.isSearchFromPlat());
        // a DMS that takes the searches without answering them: they run until stopped
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE,
                "--no-results")) {
            // The DMS reports the IVSS online (1); the platform search only goes to an online
            // IVSS.
            NotifyDeviceTest.reportStatus(dms, code, 1);
            String taskId = faceFeatureService.startFaceFeatureTask(query(PICTURE));
            // Waits for an exchange on /generalJsonTransport containing getFeatureAbstract; a null
            // result means nothing arrived in time.
            JSONObject received = dms.awaitReceived("/generalJsonTransport", "getFeatureAbstract", 10);
            assertNotNull(received, "DMS got no getFeatureAbstract");
            // body is the request the program sent: DevID is the IVSS, picId is the platform task
            // id returned by startFaceFeatureTask.
            JSONObject params = JSON.parseObject(received.getString("body")).getJSONObject("params");
            assertEquals(code, params.getString("DevID"));
            assertEquals(taskId, params.getString("picId"));
            assertEquals(PICTURE, params.getString("picBuf"));
            // nTaskId is 0 on the first search because no device task id has been kept yet.
            assertEquals(0, params.getIntValue("nTaskId"));
            // reply is what the DMS answered; the nTaskId in it must be the one stored for the
            // device code.
            int nTaskId = JSON.parseObject(received.getString("reply")).getJSONObject("params").getIntValue("nTaskId");
            assertEquals(Integer.valueOf(nTaskId), jdbcTemplate.queryForObject(
                    "SELECT n_task_id FROM adm_face_feature_task WHERE device_code = ?", Integer.class, code));
            // The task keeps running because the DMS was started with --no-results and never
            // answers the search.
            assertTrue(faceFeatureTaskMonitor.isRunning(taskId));

            // the next search sends the device's task id; stopping ends the task on this node
            String next = faceFeatureService.startFaceFeatureTask(query(PICTURE));
            // Waits until exactly one request carries the kept nTaskId, which shows the second
            // search reused the device's id instead of sending 0.
            assertNotNull(dms.await(event -> dms.countReceived("/generalJsonTransport", "\"nTaskId\":" + nTaskId) == 1,
                    10), "second search did not send the kept task id");
            // Stopping the first task returns true and leaves the second task running, so stopping
            // is per task id.
            assertTrue(faceFeatureService.stopFaceFeatureTask(taskId));
            assertFalse(faceFeatureTaskMonitor.isRunning(taskId));
            assertTrue(faceFeatureTaskMonitor.isRunning(next));
            faceFeatureService.stopFaceFeatureTask(next);
            // Run inside the try so the IVSS ends offline while the DMS is still open, leaving no
            // online IVSS for later tests.
            NotifyDeviceTest.awaitOffline(dms, code);
        }
    }

    @Test
    void dmsRefusingThePictureEndsTheTask() throws Exception {
        searchOnPlatform(true);
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            NotifyDeviceTest.reportStatus(dms, code, 1);
            // This DMS has no --no-results flag and refuses the empty picture; the refusal
            // surfaces as a BusinessException.
            BusinessException refused = assertThrows(BusinessException.class,
                    () -> faceFeatureService.startFaceFeatureTask(query("")));
            assertTrue(refused.getMessage().startsWith("FACE_FEATURE_NOT_SUPPORT"), refused.getMessage());
            // A refused search stores no device task id.
            assertEquals(0, (int) jdbcTemplate.queryForObject(
                    "SELECT COUNT(*) FROM adm_face_feature_task WHERE device_code = ?", Integer.class, code));
            NotifyDeviceTest.awaitOffline(dms, code);
        }
    }

    @Test
    void whenTheDmsGoesOfflineItsIvssCannotSearch() throws Exception {
        searchOnPlatform(true);
        // the DMS reported the IVSS online, then left: the program took the IVSS offline with it
        StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE);
        NotifyDeviceTest.reportStatus(dms, code, 1);
        // The DMS reported the IVSS online and then left, which takes the IVSS offline with it.
        NotifyDeviceTest.awaitOffline(dms, code);
        BusinessException refused = assertThrows(BusinessException.class,
                () -> faceFeatureService.startFaceFeatureTask(query(PICTURE)));
        // With no online IVSS, the search fails before anything is sent.
        assertTrue(refused.getMessage().startsWith("NO_AVAILABLE_FACE_FEATURE_SERVICE"), refused.getMessage());

        // an IVSS still online without its DMS (a state the program's own steps do not leave: written here)
        jdbcTemplate.update("UPDATE adm_dev SET status = 1 WHERE device_code = ?", code);
        // The IVSS row now says online, but no DMS is connected to carry the request, so the
        // failure is Service_Work_Error rather than NO_AVAILABLE_FACE_FEATURE_SERVICE.
        refused = assertThrows(BusinessException.class, () -> faceFeatureService.startFaceFeatureTask(query(PICTURE)));
        assertTrue(refused.getMessage().startsWith("Service_Work_Error"), refused.getMessage());
    }

    @Test
    void onTheDevicesOnlyOnlineChannelsAreSearched() {
        // Device-side search: no DMS is needed; only the channel's device state is checked.
        searchOnPlatform(false);
        assertFalse(faceFeatureService.isSearchFromPlat());
        // The nanoTime suffix makes a device code that matches no stored device, so its channel
        // "$1$0$0" counts as offline and is refused with DEVICE_OFFLINE.
        BusinessException refused = assertThrows(BusinessException.class,
                () -> faceFeatureService.startFaceFeatureTask(query(PICTURE, "i6off" + System.nanoTime() + "$1$0$0")));
        assertTrue(refused.getMessage().startsWith("DEVICE_OFFLINE"), refused.getMessage());
    }
}
