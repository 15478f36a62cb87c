/*
 * Runs the face library jobs end to end, using a StandInSubServer as the DMS and checking both the
 * requests it received and the rows and caches the program wrote. Each test follows the same
 * order: library() inserts a uniquely named library, person() adds an obms person and authorises
 * it there, device() stores an IVSS, rebuilds the device cache and has the DMS report its status,
 * and issue() issues the library to the devices. The waits then poll adm_face_person_dev through
 * awaitRows until sending and modelling settle. cleanUp deletes only the device rows and their
 * cache entries, so libraries and persons carry nanoTime suffixes to stay unique between runs.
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
import com.lanlavo.admin.biz.face.bean.ApplicationChannelBean;
import com.lanlavo.admin.biz.face.bean.CancelFaceComparisonGroupBean;
import com.lanlavo.admin.biz.face.bean.ControlFaceDeviceChannelBean;
import com.lanlavo.admin.biz.face.bean.FaceComparisonGroupIssueBean;
import com.lanlavo.admin.biz.face.service.FaceApplicationService;
import com.lanlavo.admin.biz.face.FaceRemoteRequest;
import com.lanlavo.admin.biz.face.bean.FacePersonImportProcessBean;
import com.lanlavo.admin.biz.face.service.impl.FacePersonServiceImpl;
import com.lanlavo.admin.biz.personManager.bean.FaceAuthorizeBean;
import com.lanlavo.admin.biz.personManager.bean.FaceMoveAuthorizeBean;
import com.lanlavo.admin.biz.personManager.bean.FaceUnauthorizeBean;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.business.FaceCache;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.commucation.server.handler.face.FacePersonHandler;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.obms.restapi.api.v1s1.person.bo.PersonChangeBo;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonBizService;
import com.lanlavo.obms.restapi.api.v1s1.person.service.impl.PersonServiceImpl;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The face library jobs driven through the program's public calls, with stubs/subserver.py as the DMS of the
 * devices: a library issued to devices, persons changed in a library, the modelling poller.
 */
class FaceLibraryJobsTest extends LanlavoTestBase {

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private FaceApplicationService faceApplicationService;

    @Resource
    private DeviceManagerService deviceManagerService;

    @Resource
    private FaceCache faceCache;

    @Resource
    private BaseCache baseCache;

    @Resource
    private FacePersonServiceImpl facePersonService;

    @Resource
    private FaceRemoteRequest faceRemoteRequest;

    /**
     * Codes of the devices created by device() in this test, removed by cleanUp.
     */
    private final List<String> devices = new ArrayList<>();

    @AfterEach
    void cleanUp() {
        for (String code : devices) {
            // The cache entry is removed along with the row; otherwise a later lookup could still
            // find a deleted device.
            jdbcTemplate.update("DELETE FROM adm_dev WHERE device_code = ?", code);
            CacheManager.getInstance().getCache(CacheName.Devices.getName()).remove(code);
        }
    }

    @Test
    void aLibraryIssuedGoesToTheDmsOfTheOnlineDeviceAndFailsOnTheOfflineOne() throws Exception {
        // The library and both persons exist before any device, so the issue carries both persons.
        long repositoryId = library("i6 issue");
        String first = person(repositoryId, "Ann");
        String second = person(repositoryId, "Bob");
        String online;
        String offline;
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            // Both devices sit behind the same DMS, one reported online (1) and one offline (0).
            online = device(dms, 1);
            offline = device(dms, 0);
            issue(repositoryId, online, offline);

            // awaitReceived returns the recorded exchange; its body is the request the program
            // sent.
            JSONObject created = JSON.parseObject(dms.awaitReceived("/generalJsonTransport", "cms.createGroup", 10)
                    .getString("body"));
            assertEquals(online, created.getJSONObject("params").getString("DevID"));
            // groupId is the platform library id, sent as a string.
            assertEquals(String.valueOf(repositoryId), created.getJSONObject("params").getString("groupId"));
            // Waiting for the second person's request ensures all sending is done before the count
            // on the next line.
            dms.awaitReceived("/generalJsonTransport", "\"personId\":\"" + second + "\"", 10);
            // Exactly one createGroup: the offline device got no request at all.
            assertEquals(1, dms.countReceived("/generalJsonTransport", "cms.createGroup"));

            Map<String, Object> issued = jdbcTemplate.queryForMap("SELECT status, dev_repository_id FROM"
                    + " adm_face_repository_dev WHERE repository_id = ? AND device_code = ?", repositoryId, online);
            // On the online device the issue has status 1 and a device library id taken from the
            // DMS.
            assertEquals(1, ((Number) issued.get("status")).intValue());
            assertNotNull(issued.get("dev_repository_id"));
            Map<String, Object> failed = jdbcTemplate.queryForMap("SELECT status, error_code FROM"
                    + " adm_face_repository_dev WHERE repository_id = ? AND device_code = ?", repositoryId, offline);
            // The offline device's issue is stored as failed, status 2, with error code 3006.
            assertEquals(2, ((Number) failed.get("status")).intValue());
            assertEquals("3006", failed.get("error_code"));

            // each person is on the device with the device's person id, modelling (2) or, later, modelled (1)
            List<Map<String, Object>> rows = awaitRows(repositoryId, online, "stat IN (1, 2)", 2, 10);
            // Rows are ordered by person_id; obmsPerson ids share a prefix followed by a growing
            // nanoTime, so Ann, created first, comes first.
            assertEquals(first, rows.get(0).get("person_id"));
            assertNotNull(rows.get(0).get("dev_person_id"));
            assertNotNull(rows.get(1).get("dev_person_id"));
            // the issue progress: two steps a person (sent, modelled), the sending done (the modelling may be too)
            assertEquals(4, faceCache.getFaceRepoControlProcessCache(String.valueOf(repositoryId), online, null,
                    FaceCache.FACE_CONTROL_REPO_DEVICE_TOTAL_COUNT));
            // At least the two sending steps are done; the modelling steps may still be pending,
            // hence >= rather than an exact count.
            assertTrue(faceCache.getFaceRepoControlProcessCache(String.valueOf(repositoryId), online, null,
                    FaceCache.FACE_CONTROL_REPO_DEVICE_FINISHED_COUNT) >= 2);
            // Waits on the DMS service itself going offline, not on a device code.
            NotifyDeviceTest.awaitOffline(dms, com.lanlavo.admin.commucation.constants.ServiceType.DMS);
        }
        // a forced cancel drops the failed issue on the offline device
        CancelFaceComparisonGroupBean cancel = new CancelFaceComparisonGroupBean();
        // Only the offline device is named, with no channels.
        cancel.setDeviceCodes(Collections.singletonList(offline));
        cancel.setChannelIds(Collections.emptyList());
        faceApplicationService.forceCancelFaceComparisonGroup(String.valueOf(repositoryId), cancel);
        // The forced cancel removes the offline device's failed issue and leaves the online
        // device's issue in place.
        assertEquals(0, count("adm_face_repository_dev", repositoryId, offline));
        assertEquals(1, count("adm_face_repository_dev", repositoryId, online));
    }

    @Test
    void channelsArmedAndDisarmedFailedPersonsSentAgainAndTheIssueCancelled() throws Exception {
        long repositoryId = library("i6 arm");
        String personId = person(repositoryId, "Eve");
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            String code = device(dms, 1);
            // Channel id built from the device code; for this id the DMS receives channel index 0
            // (checked below).
            String channelId = code + "$1$0$0";
            issue(repositoryId, code);
            // The person row is awaited so the library is on the device before its channel is
            // armed.
            awaitRows(repositoryId, code, "stat IN (1, 2)", 1, 10);

            // arming: the channel of the device with its similarity, armed on the DMS's answer
            ApplicationChannelBean channel = new ApplicationChannelBean();
            channel.setChannelId(channelId);
            // Similarity is given as the string "80" and arrives at the DMS as the integer 80.
            channel.setSimilarity("80");
            ControlFaceDeviceChannelBean control = new ControlFaceDeviceChannelBean();
            control.setChannels(Collections.singletonList(channel));
            faceApplicationService.controlChannels(repositoryId, control);
            JSONObject armed = JSON.parseObject(dms.awaitReceived("/generalJsonTransport", "cms.putDisposition", 5)
                    .getString("body")).getJSONObject("params");
            assertEquals(Collections.singletonList(0), armed.getJSONArray("channels").toJavaList(Integer.class));
            assertEquals(80, armed.getIntValue("similarity"));
            Map<String, Object> row = jdbcTemplate.queryForMap("SELECT stat, mini_similarity, dev_repository_id FROM"
                    + " adm_face_repository_chn WHERE repository_id = ? AND channel_id = ?", repositoryId, channelId);
            // stat 1 is written only after the DMS answers putDisposition, together with the
            // device library id.
            assertEquals(1, ((Number) row.get("stat")).intValue());
            assertNotNull(row.get("dev_repository_id"));

            // Disarming deletes the channel row rather than changing its stat.
            faceApplicationService.cancelControlChannels(repositoryId, Collections.singletonList(channelId));
            dms.awaitReceived("/generalJsonTransport", "cms.cancelDisposition", 5);
            assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_face_repository_chn WHERE"
                    + " repository_id = ? AND channel_id = ?", Integer.class, repositoryId, channelId));

            // a person failed on the device is sent again and is no longer failed
            jdbcTemplate.update("UPDATE adm_face_person_dev SET stat = 3, error_code = '6011' WHERE repository_id = ?"
                    + " AND person_id = ?", repositoryId, personId);
            // The empty result is what the test expects when the one person sent again succeeds.
            assertTrue(faceApplicationService.issuePersonAgain(repositoryId, Collections.singletonList(personId))
                    .isEmpty());
            // Two addPerson requests: one from the issue and one from sending the failed person
            // again.
            assertEquals(2, dms.countReceived("/generalJsonTransport", "cms.addPerson"));
            // The person is back in stat 1 or 2, so the written failure (3) was replaced.
            awaitRows(repositoryId, code, "stat IN (1, 2)", 1, 10);

            // cancelling the issue removes the library from the device, its rows go
            CancelFaceComparisonGroupBean cancel = new CancelFaceComparisonGroupBean();
            cancel.setDeviceCodes(Collections.singletonList(code));
            cancel.setChannelIds(Collections.emptyList());
            // Cancelling a normal issue sends deleteGroup with the device library id stored for
            // the issue.
            faceApplicationService.cancelFaceComparisonGroup(String.valueOf(repositoryId), cancel);
            JSONObject deleted = JSON.parseObject(dms.awaitReceived("/generalJsonTransport", "cms.deleteGroup", 5)
                    .getString("body")).getJSONObject("params");
            assertEquals(code, deleted.getString("DevID"));
            assertNotNull(deleted.getString("devRepositoryId"));
            // Both the device issue row and the persons' device rows are removed.
            assertEquals(0, count("adm_face_repository_dev", repositoryId, code));
            assertEquals(0, count("adm_face_person_dev", repositoryId, code));
            NotifyDeviceTest.awaitOffline(dms, com.lanlavo.admin.commucation.constants.ServiceType.DMS);
        }
    }

    @Test
    void personsImportedFromAZipDeletedAuthorisedUnauthorisedAndMoved() throws Exception {
        // Import and authorisation read the current request, so one is bound to this thread and
        // removed in the finally block.
        MockHttpServletRequest request = new MockHttpServletRequest();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            // import: an Excel sheet and a picture in a zip; the row without a picture goes to the error file
            long imported = library("i6 import");
            // nanoTime suffixes keep the person ids and temp folder unique, because these rows and
            // folders are not removed.
            String ann = "i6a" + System.nanoTime();
            String bad = "i6b" + System.nanoTime();
            String tempFolder = "i6imp" + System.nanoTime();
            // Columns follow the sheet header: name, person id, person type, gender, birthday,
            // nationality, memo, picture. Bad has no picture, so it goes to the error file.
            MockMultipartFile zip = new MockMultipartFile("file", "persons.zip", "application/zip",
                    importZip(new String[][] {{"Ann", ann, "i6 staff", "female", "1990-05-01", "", "memo", "ann.jpg"},
                        {"Bad", bad, "i6 staff", "male", "", "", "", ""}}));
            // Stores the upload under tempFolder and returns the path that importFacePerson reads.
            String uploadRealPath = facePersonService.validAndSaveImportFile(zip, tempFolder);
            String session = "i6s" + System.nanoTime();
            facePersonService.importFacePerson(tempFolder, uploadRealPath, imported, session, request);
            Map<String, Object> person = jdbcTemplate.queryForMap("SELECT person_name, gender, birthday, person_pic,"
                    + " image_size FROM obms_person WHERE person_id = ?", ann);
            assertEquals("Ann", person.get("person_name"));
            // "female" in the sheet is stored as gender 2.
            assertEquals(2, ((Number) person.get("gender")).intValue());
            assertEquals("1990-05-01", String.valueOf(person.get("birthday")));
            // image_size 3 matches the 3 bytes of ann.jpg written by importZip.
            assertEquals(3L, ((Number) person.get("image_size")).longValue());
            // The stored picture path resolves to a real file.
            assertTrue(Files.exists(faceRemoteRequest.toPath((String) person.get("person_pic"))));
            assertEquals(Long.valueOf(imported), jdbcTemplate.queryForObject("SELECT repository_id FROM"
                    + " adm_face_person_repository WHERE person_id = ?", Long.class, ann));
            // The row without a picture creates no person.
            assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_person WHERE person_id = ?",
                    Integer.class, bad));
            FacePersonImportProcessBean progress = faceCache.getImportProcess(session);
            // Progress is kept under the session key: completed "1", one added, one failed, and
            // the error sheet is placed in the temp folder.
            assertEquals("1", progress.getCompleted());
            assertEquals(1, progress.getAddCount());
            assertEquals(1, progress.getFailedCount());
            assertTrue(progress.getFailedDataFileUrl().endsWith("/temp/" + tempFolder + "/error_face_info.xlsx"));

            // delete: the person leaves the library and its picture goes
            facePersonService.deleteFacePersons(imported, ann);
            assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_face_person_repository WHERE"
                    + " person_id = ?", Integer.class, ann));
            // The picture path was read before the delete; the file it names is gone afterwards.
            assertFalse(Files.exists(faceRemoteRequest.toPath((String) person.get("person_pic"))));

            long from = library("i6 from");
            long to = library("i6 to");
            // The picture path is under /face/0/, and the person is not yet in any library.
            String platformPerson = obmsPerson(0L, "Fay");
            try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS",
                    HotDataConsts.CURRENT_VIDEO_CODE)) {
                String code = device(dms, 1);
                // Both libraries are issued to the same device, so the move happens between two
                // groups on one device.
                for (long repositoryId : new long[] {from, to}) {
                    issue(repositoryId, code);
                }
                // authorise a platform person into a library: it is sent to the library's device
                FaceAuthorizeBean authorize = new FaceAuthorizeBean();
                authorize.setFaceComparisonGroupId(from);
                authorize.setPersonIds(new ArrayList<>(Collections.singletonList(platformPerson)));
                // The failed count is a string; "0" means the person was accepted.
                assertEquals("0", facePersonService.faceGroupAuthorize(authorize).getFailedPersonCount());
                dms.awaitReceived("/generalJsonTransport", "\"personId\":\"" + platformPerson + "\"", 10);
                // The row in the source library is awaited before moving, so there is something on
                // the device to delete.
                awaitRows(from, code, "stat IN (1, 2)", 1, 10);

                // move it to the other library: removed from the first on the device, sent with the second
                FaceMoveAuthorizeBean move = new FaceMoveAuthorizeBean();
                move.setFaceComparisonGroupId(to);
                move.setPersonIds(new ArrayList<>(Collections.singletonList(platformPerson)));
                facePersonService.faceGroupMoveAuthorize(move);
                // The move first deletes the person from the source library on the device.
                dms.awaitReceived("/generalJsonTransport", "cms.deletePerson", 10);
                assertEquals(Long.valueOf(to), jdbcTemplate.queryForObject("SELECT repository_id FROM"
                        + " adm_face_person_repository WHERE person_id = ?", Long.class, platformPerson));
                // No device row remains in the source library, and a new one settles in the target
                // library.
                assertEquals(0, count("adm_face_person_dev", from, code));
                awaitRows(to, code, "stat IN (1, 2)", 1, 10);

                // unauthorise: out of its library and off the device
                FaceUnauthorizeBean unauthorize = new FaceUnauthorizeBean();
                unauthorize.setPersonIds(new ArrayList<>(Collections.singletonList(platformPerson)));
                facePersonService.faceGroupUnAuthorize(unauthorize);
                // The count is cumulative over the test: one deletePerson from the move and one
                // from the unauthorise.
                assertEquals(2, dms.countReceived("/generalJsonTransport", "cms.deletePerson"));
                assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_face_person_repository"
                        + " WHERE person_id = ?", Integer.class, platformPerson));
                assertEquals(0, count("adm_face_person_dev", to, code));
                NotifyDeviceTest.awaitOffline(dms, com.lanlavo.admin.commucation.constants.ServiceType.DMS);
            }
        } finally {
            // Always unbinds the request, even on failure, so it does not leak to other tests on
            // this thread.
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void anImportOtherThanAnArchiveOrWithoutASheetIsRefused() throws Exception {
        // Any upload that is not an archive is refused at upload time with
        // File_Format_Is_Incorrect.
        MockMultipartFile text = new MockMultipartFile("file", "persons.txt", "text/plain", new byte[] {1});
        BusinessException wrongType = assertThrows(BusinessException.class,
                () -> facePersonService.validAndSaveImportFile(text, "i6t" + System.nanoTime()));
        assertEquals(ReturnCode.File_Format_Is_Incorrect.getCodeStr(), wrongType.getCode());

        // A zip holding only a picture passes the upload check; the missing sheet is found only by
        // importFacePerson.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("ann.jpg"));
            out.write(new byte[] {1, 2, 3});
            out.closeEntry();
        }
        String tempFolder = "i6t" + System.nanoTime();
        String uploadRealPath = facePersonService.validAndSaveImportFile(
                new MockMultipartFile("file", "persons.zip", "application/zip", zip.toByteArray()), tempFolder);
        // The library is created inside the lambda, so it runs as part of the asserted call.
        BusinessException noSheet = assertThrows(BusinessException.class, () -> facePersonService.importFacePerson(
                tempFolder, uploadRealPath, library("i6 nosheet"), "i6s" + System.nanoTime(), new MockHttpServletRequest()));
        assertEquals(ReturnCode.Face_Excel_Not_Found.getCodeStr(), noSheet.getCode());
    }

    @Test
    void aPersonTheDmsRefusesIsMarkedFailed() throws Exception {
        long repositoryId = library("i6 refuse");
        // Gil gets a picture path; Hal is added with a null library and so has no picture, then is
        // authorised.
        String withPicture = person(repositoryId, "Gil");
        String withoutPicture = authorise(repositoryId, obmsPerson(null, "Hal"));
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            String code = device(dms, 1);
            issue(repositoryId, code);

            // The person without a picture is the one the DMS refuses: stat 3 with error code
            // 6011.
            List<Map<String, Object>> failed = awaitRows(repositoryId, code, "stat = 3", 1, 10);
            assertEquals(withoutPicture, failed.get(0).get("person_id"));
            assertEquals("6011", failed.get(0).get("error_code"));
            assertEquals(withPicture, awaitRows(repositoryId, code, "stat IN (1, 2)", 1, 10).get(0).get("person_id"));
            // The failed person is also recorded in the library's failed-person cache.
            assertTrue(faceCache.getFailPersonId(repositoryId).contains(withoutPicture));
            // the refused person's two steps are done (failed), the other's sending
            assertTrue(faceCache.getFaceRepoControlProcessCache(String.valueOf(repositoryId), code, null,
                    FaceCache.FACE_CONTROL_REPO_DEVICE_FINISHED_COUNT) >= 3);
            NotifyDeviceTest.awaitOffline(dms, com.lanlavo.admin.commucation.constants.ServiceType.DMS);
        }
    }

    @Resource
    private PersonBizService personBizService;

    @Resource
    private PersonServiceImpl personService;

    @Test
    void aPersonAddedThroughObmsAndAuthorisedReachesTheDmsAndIsFollowedUntilModelled() throws Exception {
        long repositoryId = library("i29 obms");
        // The person is added through obms but not authorised yet, so the later authorisation is
        // what sends it.
        String personId = obmsPerson(repositoryId, "Ivy");
        // Authorisation reads the current request; it is reset in the finally block.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            String code = device(dms, 1);
            issue(repositoryId, code);
            // Waiting for createGroup makes the group exist on the device before the person is
            // authorised into it.
            dms.awaitReceived("/generalJsonTransport", "cms.createGroup", 10);

            // the obms person, in no library yet, authorised to the issued library: sent to its device, then modelled
            FaceAuthorizeBean authorize = new FaceAuthorizeBean();
            authorize.setFaceComparisonGroupId(repositoryId);
            authorize.setPersonIds(new ArrayList<>(Collections.singletonList(personId)));
            assertEquals("0", facePersonService.faceGroupAuthorize(authorize).getFailedPersonCount());
            JSONObject added = JSON.parseObject(dms.awaitReceived("/generalJsonTransport", "\"personId\":\"" + personId
                    + "\"", 10).getString("body"));
            // The request matched by personId is an addPerson carrying the obms name.
            assertEquals("cms.addPerson", added.getString("method"));
            assertEquals("Ivy", added.getJSONObject("params").getString("name"));
            // A longer wait, because stat 1 is reached only once the modelling poller reads the
            // result from the DMS.
            Object devPersonId = awaitRows(repositoryId, code, "stat = 1", 1, 90).get(0).get("dev_person_id");
            JSONObject asked = JSON.parseObject(dms.awaitReceived("/generalJsonTransport", "findGroupDetailInfo", 5)
                    .getString("body"));
            // The poller asked about exactly the device person id stored in the row.
            assertEquals(Collections.singletonList(devPersonId), asked.getJSONObject("params").getJSONArray("uid"));
            NotifyDeviceTest.awaitOffline(dms, com.lanlavo.admin.commucation.constants.ServiceType.DMS);
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
        // moved to another organisation by obms, the person keeps its library for the face part
        PersonChangeBo move = new PersonChangeBo();
        // A new organisation code from nanoTime; batchMoveToGroup must report success.
        move.setOrgCode("org29b-" + System.nanoTime());
        move.setPersonIds(new String[] {personId});
        assertTrue(personService.batchMoveToGroup(move));
        // The face cache still maps the person to its library after the organisation move.
        assertEquals(Long.valueOf(repositoryId), faceCache.getFacePerson(personId).getFaceComparisonGroupId());
    }

    @Test
    void personsLeftInModellingAreSentAgainByTheStart() throws Exception {
        long repositoryId = library("i29 restart");
        String personId = person(repositoryId, "Jon");
        // Fragment matching every request for this person, used to count sends.
        String sent = "\"personId\":\"" + personId + "\"";
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            String code = device(dms, 1);
            issue(repositoryId, code);
            dms.awaitReceived("/generalJsonTransport", sent, 10);
            // The person is modelled once before the restart is simulated.
            awaitRows(repositoryId, code, "stat = 1", 1, 90);

            // the program stopped with the person in modelling; its start sends it again and follows it
            jdbcTemplate.update("UPDATE adm_face_person_dev SET stat = 2 WHERE repository_id = ?", repositoryId);
            // Resets stat to 2 as if the program had stopped mid-modelling; the start step then
            // sends the person again.
            FacePersonHandler.refreshFaceNotifyPersonDev();
            // A second request for the same person shows it was resent, after which the poller
            // brings it back to stat 1.
            assertTrue(waitFor(() -> dms.countReceived("/generalJsonTransport", sent) == 2, 10));
            awaitRows(repositoryId, code, "stat = 1", 1, 90);
            NotifyDeviceTest.awaitOffline(dms, com.lanlavo.admin.commucation.constants.ServiceType.DMS);
        }
    }

    /** a person added through obms with a face picture under the library's folder (without one for no library) */
    private String obmsPerson(Long repositoryId, String name) {
        Person person = new Person();
        // Person and organisation ids get nanoTime suffixes because obms rows are not removed.
        person.setPersonId("i29p" + System.nanoTime());
        person.setPersonName(name);
        person.setOrgCode("org29-" + System.nanoTime());
        // A null library leaves the person without a picture; aPersonTheDmsRefusesIsMarkedFailed
        // relies on this.
        person.setPersonPic(null == repositoryId ? null : "/face/" + repositoryId + "/" + person.getPersonId() + ".jpg");
        personBizService.addPerson(person, null);
        return person.getPersonId();
    }

    /** a zip with the import sheet (header, notes row, the rows) and a 3-byte ann.jpg */
    private static byte[] importZip(String[][] rows) throws Exception {
        ByteArrayOutputStream sheet = new ByteArrayOutputStream();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            // Row 0 is the header and row 1 a notes row, so data starts at row 2; two data rows
            // land on rows 2 and 3.
            Sheet first = workbook.createSheet();
            String[] header = {"name", "person id", "person type", "gender", "birthday", "nationality", "memo",
                "picture"};
            Row headerRow = first.createRow(0);
            for (int c = 0; c < header.length; c++) {
                headerRow.createCell(c).setCellValue(header[c]);
            }
            first.createRow(1).createCell(0).setCellValue("notes");
            for (int r = 0; r < rows.length; r++) {
                Row row = first.createRow(r + 2);
                for (int c = 0; c < rows[r].length; c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            // The workbook is written to memory and placed in the zip as persons.xlsx.
            workbook.write(sheet);
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("persons.xlsx"));
            out.write(sheet.toByteArray());
            out.closeEntry();
            // Only ann.jpg is present, so only rows that name it have a picture.
            out.putNextEntry(new ZipEntry("ann.jpg"));
            out.write(new byte[] {1, 2, 3});
            out.closeEntry();
        }
        return zip.toByteArray();
    }

    private int count(String table, long repositoryId, String deviceCode) {
        // The table name is concatenated into the SQL; the callers here pass only fixed table
        // names.
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE repository_id = ? AND device_code = ?",
                Integer.class, repositoryId, deviceCode);
    }

    @Test
    void thePollerWritesTheModellingTheDmsReportsAndTheCacheIsRebuiltFromTheDatabase() throws Exception {
        String online;
        long repositoryId = library("i6 model");
        String modelled = person(repositoryId, "Cid");
        String refused = person(repositoryId, "Dee");
        // the stand-in gives device person ids 1, 2 ... in order: the second person's modelling fails
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE,
                "--model-fail", "2")) {
            online = device(dms, 1);
            issue(repositoryId, online);

            // Waits up to 90 seconds for both persons to settle at modelled (1) or failed (3).
            List<Map<String, Object>> rows = awaitRows(repositoryId, online, "stat IN (1, 3)", 2, 90);
            assertEquals(modelled, rows.get(0).get("person_id"));
            assertEquals(1, ((Number) rows.get(0).get("stat")).intValue());
            assertEquals(refused, rows.get(1).get("person_id"));
            assertEquals(3, ((Number) rows.get(1).get("stat")).intValue());
            // A failed modelling is stored with error code 6101.
            assertEquals("6101", rows.get(1).get("error_code"));
            JSONObject asked = JSON.parseObject(dms.awaitReceived("/generalJsonTransport", "findGroupDetailInfo", 5)
                    .getString("body"));
            assertEquals("cms.findGroupDetailInfo", asked.getString("method"));
            // The poller's query names the device and the device library id stored for this issue.
            assertEquals(online, asked.getJSONObject("params").getString("deviceCode"));
            assertEquals(jdbcTemplate.queryForObject("SELECT dev_repository_id FROM adm_face_repository_dev WHERE"
                    + " repository_id = ? AND device_code = ?", String.class, repositoryId, online),
                    asked.getJSONObject("params").getString("devRepositoryId"));
            // Both persons' two steps are counted as finished, the failed modelling included: 2 ×
            // 2 = 4.
            assertEquals(4, faceCache.getFaceRepoControlProcessCache(String.valueOf(repositoryId), online, null,
                    FaceCache.FACE_CONTROL_REPO_DEVICE_FINISHED_COUNT));
            assertTrue(faceCache.getFailPersonId(repositoryId).contains(refused));
            NotifyDeviceTest.awaitOffline(dms, com.lanlavo.admin.commucation.constants.ServiceType.DMS);
        }
        // FaceCache.init rebuilds the library's persons and failed persons from the database
        faceCache.delFailPersonIds(repositoryId);
        // Deletes the library's person cache directly by its key, and the next line checks that it
        // is empty.
        baseCache.delete("Face::RepositoryId-PersonId:" + repositoryId);
        assertTrue(faceCache.getPersonByRepository(repositoryId).isEmpty());
        // init reloads both the library's persons and its failed persons from the database.
        faceCache.init();
        assertTrue(faceCache.getFailPersonId(repositoryId).contains(refused));
        assertTrue(faceCache.getPersonByRepository(repositoryId).stream().anyMatch(p -> modelled.equals(p.getPersonId())));
    }

    /**
     * Polls adm_face_person_dev for rows of one library on one device matching the SQL condition
     * fragment, returning them ordered by person_id.
     */
    private List<Map<String, Object>> awaitRows(long repositoryId, String deviceCode, String condition, int count,
            int seconds) throws InterruptedException {
        // With seconds = 10, the loop runs about 50 queries of 200 ms each before giving up.
        long end = System.currentTimeMillis() + seconds * 1000L;
        List<Map<String, Object>> rows;
        do {
            rows = jdbcTemplate.queryForList("SELECT person_id, stat, dev_person_id, error_code FROM adm_face_person_dev"
                    + " WHERE repository_id = ? AND device_code = ? AND " + condition + " ORDER BY person_id",
                    repositoryId, deviceCode);
            // Requires an exact match, so more rows than expected also keep it polling until the
            // deadline.
            if (rows.size() == count) {
                return rows;
            }
            Thread.sleep(200);
        } while (System.currentTimeMillis() < end);
        // Fails with the condition in the message once the deadline passes without the expected
        // count.
        assertEquals(count, rows.size(), "person rows " + condition);
        return rows;
    }

    /** an IVSS (back end: intelligent capability) of this server, stored as rows and cached by the program's cache
     * build, that its DMS reports online (1) or offline (0) */
    private String device(StandInSubServer dms, int online) throws Exception {
        String code = DeviceManagerServiceTest.camera("14", HotDataConsts.CURRENT_VIDEO_CODE);
        // The capability is set after the row is stored, and the cache is rebuilt only afterwards,
        // so the cached device carries it.
        jdbcTemplate.update("UPDATE adm_dev SET capability = '1' WHERE device_code = ?", code);
        deviceManagerService.initDeviceCache();
        // Recorded before the status report, so cleanUp removes the device even if the report
        // fails.
        devices.add(code);
        // The status is reported last, once the device is cached.
        NotifyDeviceTest.reportStatus(dms, code, online);
        return code;
    }

    /** the library issued (operate type 1) to the whole devices, as the face library page issues it */
    private void issue(long repositoryId, String... deviceCodes) {
        FaceComparisonGroupIssueBean bean = new FaceComparisonGroupIssueBean();
        // The library is issued to whole devices with no channels, operate type "1".
        bean.setDeviceCodes(Arrays.asList(deviceCodes));
        bean.setChannelIds(Collections.emptyList());
        bean.setOperateType("1");
        faceApplicationService.faceComparisonGroupIssue(String.valueOf(repositoryId), bean);
    }

    private long library(String name) {
        KeyHolder key = new GeneratedKeyHolder();
        // Inserts with generated keys; the nanoTime suffix keeps the library name unique.
        jdbcTemplate.update(connection -> {
            java.sql.PreparedStatement statement = connection.prepareStatement(
                    "INSERT INTO adm_face_repository (name) VALUES (?)", java.sql.Statement.RETURN_GENERATED_KEYS);
            statement.setString(1, name + System.nanoTime());
            return statement;
        }, key);
        // The generated key is the library id that the other helpers and the services use.
        return key.getKey().longValue();
    }

    /** a person added through obms and authorised to the library */
    private String person(long repositoryId, String name) {
        // The person's picture path is placed under this library's folder.
        return authorise(repositoryId, obmsPerson(repositoryId, name));
    }

    private String authorise(long repositoryId, String personId) {
        FaceAuthorizeBean authorize = new FaceAuthorizeBean();
        authorize.setFaceComparisonGroupId(repositoryId);
        authorize.setPersonIds(new ArrayList<>(Collections.singletonList(personId)));
        // faceGroupAuthorize reads the current request, so one is bound around the call and always
        // reset.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        try {
            // Fails the test if any person was not authorised.
            assertEquals("0", facePersonService.faceGroupAuthorize(authorize).getFailedPersonCount());
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
        return personId;
    }
}
