/*
 * Drives VehicleEnterService and EntranceVehicleCaptureService against records that a PtsStandIn
 * creates by sending capture reports to the communication port. Those rows and the export files
 * appear asynchronously, so row() and awaitFile() poll until they show up. signIn gives each test
 * a fresh suffix, a user whose ordinary role holds the in and out cameras of a new lot, a Redis
 * token, a bound English request carrying that token and a list appender on the LogProcessor
 * logger. signOut undoes these steps. The tests then page, detail, force-exit, delete and export
 * records, and compare database rows, Excel cells and audit log lines.
 */
package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.constants.ReturnCode;
import com.lanlavo.common.exception.BusinessException;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.base.bean.ExportFileBean;
import com.lanlavo.commons.base.bean.PageBean;
import com.lanlavo.ipms.restapi.api.v1s1.entrance.xo.ExportEntranceVehicleCaptureXo;
import com.lanlavo.ipms.restapi.api.v1s1.entrance.xo.ExportVehicleForceExitRecordXo;
import com.lanlavo.ipms.restapi.api.v1s1.entrance.xo.PageVehicleEnterRecordXo;
import com.lanlavo.ipms.v1s0.entrance.bean.EntranceVehicleCapture;
import com.lanlavo.ipms.v1s0.entrance.bean.PageEntranceVehicleCapture;
import com.lanlavo.ipms.v1s0.entrance.service.EntranceVehicleCaptureService;
import com.lanlavo.ipms.v1s0.log.util.LogProcessor;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.bean.PageVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.bean.VehicleEnterExitRecord;
import com.lanlavo.ipms.v1s1.entrance.bean.VehicleRecordUpdate;
import com.lanlavo.ipms.v1s1.entrance.service.VehicleEnterService;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Statement;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.Validation;
import javax.validation.Validator;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import net.lingala.zip4j.ZipFile;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Entrance capture records (page, correct, export) and entry records (page, detail, force exit, delete, export) of
 * the vehicles the entrance flow saw, as the user of a role with the lot's channels reads them.
 */
class EntranceRecordTest extends LanlavoTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Autowired
    private VehicleEnterService vehicleEnterService;

    @Autowired
    private EntranceVehicleCaptureService entranceVehicleCaptureService;

    @Value("${lanlavo.export.path}")
    private String exportPath;

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    /** the PTS whose capture reports bring the vehicles in and out */
    private PtsStandIn pts;

    /**
     * Collects the events logged by LogProcessor; it is started and attached in signIn and
     * detached in signOut, and tests search its list for audit action names.
     */
    private final ListAppender<ILoggingEvent> operateLog = new ListAppender<>();

    /**
     * A base-36 form of nanoTime added to plates, lot names and camera codes, so queries filtered
     * on it match only this test's rows; for example, 1000 gives "rs".
     */
    private String s;
    private String token;
    /**
     * Kept below 10^9; the role id is this value plus 11, which the administrator test reuses to
     * change the role type.
     */
    private long userId;
    private long lot;
    private String in;
    private String out;

    @BeforeEach
    void signIn() throws Exception {
        s = Long.toString(System.nanoTime(), 36);
        token = "tok-" + s;
        userId = System.nanoTime() % 1000000000L;
        long roleId = userId + 11;
        jdbcTemplate.update("INSERT INTO adm_user_role (user_id, role_id) VALUES (?, ?)", userId, roleId);
        // Role type 3 is the ordinary user that is refused deletion; the administrator test
        // switches it to 2 and then 1.
        jdbcTemplate.update("INSERT INTO ipms_role (id, role_type) VALUES (?, 3)", roleId);
        in = "i15ein" + s + "$1$0$0";
        // Lane cameras use the form device$1$0$0; the role channel rows below are keyed by the
        // part before the first '$'.
        out = "i15eout" + s + "$1$0$0";
        // Builds a lot with capacities 10 and 10 whose entry lane is the in camera and exit lane
        // the out camera, and keeps its id.
        lot = ParkingLotTest.laneLot(port, "lot" + s, 10, 10, in, out);
        for (String camera : new String[] {in, out}) {
            // For example, "i15einab$1$0$0" stores device "i15einab"; the literal 1, 0, 0
            // correspond to the $1$0$0 suffix of the code.
            jdbcTemplate.update("INSERT INTO adm_role_channel (role_id, device_code, unit_type, unit_seq, channel_seq) "
                    + "VALUES (?, ?, 1, 0, 0)", roleId, camera.substring(0, camera.indexOf('$')));
        }
        // Stores the token info JSON under the token in the hash, so a request with the
        // X-Subject-Token header resolves to this user.
        stringRedisTemplate.opsForHash().put("Token-TokenInfo", token,
                "{\"token\":\"" + token + "\",\"userId\":" + userId + "}");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("X-Subject-Token", token);
        request.addPreferredLocale(Locale.ENGLISH);
        // Binds the request for the current thread so code reading the current request sees this
        // user and English; signOut unbinds it.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        operateLog.start();
        ((Logger) LoggerFactory.getLogger(LogProcessor.class)).addAppender(operateLog);
        pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE);
    }

    @AfterEach
    void signOut() throws Exception {
        if (pts != null) {
            pts.close();
        }
        ((Logger) LoggerFactory.getLogger(LogProcessor.class)).detachAppender(operateLog);
        RequestContextHolder.resetRequestAttributes();
        // Removes the token entry so the hash does not grow by one entry per test.
        stringRedisTemplate.opsForHash().delete("Token-TokenInfo", token);
    }

    /**
     * Runs literal SQL with no bind parameters and returns the generated id; callers build the
     * values into the text.
     */
    private long insert(String sql) {
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        jdbcTemplate.update(c -> c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS), key);
        return key.getKey().longValue();
    }

    /**
     * Retries the query through CaptureIngestionTest.await until it yields a row and returns the
     * first one, because the captured rows are written asynchronously.
     */
    private Map<String, Object> row(String sql, Object... args) throws InterruptedException {
        return CaptureIngestionTest.await(() -> {
            List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql, args);
            return rows.isEmpty() ? null : rows.get(0);
        });
    }

    /**
     * Queries from one hour before now to 60 s after, in epoch seconds, on page 1 of 10. Match
     * mode "0" finds plates containing the text, so passing the suffix alone matches both plates
     * of the first test.
     */
    private PageVehicleRecord enterQuery(String plate) {
        PageVehicleEnterRecordXo xo = new PageVehicleEnterRecordXo();
        long now = System.currentTimeMillis() / 1000;
        xo.setStartTime(String.valueOf(now - 3600));
        xo.setEndTime(String.valueOf(now + 60));
        xo.setPlateNo(plate);
        xo.setPlateNoMatchMode("0");
        xo.setPage("1");
        xo.setPageSize("10");
        xo.setLocale(Locale.ENGLISH);
        xo.setUserId(userId);
        return xo.convertXoToObj();
    }

    /**
     * Polls up to 75 × 200 ms = 15 s and returns the file even if it never appears; callers check
     * exists() themselves.
     */
    private File awaitFile(String name) throws InterruptedException {
        File file = new File(exportPath, name);
        for (int i = 0; i < 75 && !file.exists(); i++) {
            Thread.sleep(200);
        }
        return file;
    }

    @Test
    void entryRecordsPageDetailForceExitAndDelete() throws Exception {
        String gone = "G" + s;
        String stays = "S" + s;
        // A group with list type 1 makes its vehicles white-listed, which the page and detail
        // later report as WHITE_CAR.
        long group = insert("INSERT INTO ipms_car_group (name, type, list_type) VALUES ('vip', 2, 1)");
        jdbcTemplate.update("INSERT INTO ipms_vehicle (car_num, group_id) VALUES (?, ?)", gone, group);

        pts.capture(in, gone);
        Map<String, Object> goneEntry = row("SELECT * FROM ipms_vehicle_enter_record WHERE car_num = ?", gone);
        assertNotNull(goneEntry);
        long goneId = ((Number) goneEntry.get("id")).longValue();
        // A present entry also has a row in the temp table with the same id as the entry record.
        assertNotNull(row("SELECT id FROM ipms_vehicle_enter_temp WHERE id = ?", goneId), "entry not present");
        pts.capture(out, gone);
        Map<String, Object> exit = row("SELECT * FROM ipms_vehicle_exit_record WHERE car_num = ?", gone);
        assertNotNull(exit);
        // the exit row first, then the entry closed and its present row gone
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM ipms_vehicle_enter_temp WHERE id = ?", goneId) == 0, 15),
                "exited vehicle still present");
        // Waits more than 2 s so the next capture is not taken as a repeat of the earlier one.
        Thread.sleep(2100);
        pts.capture(in, stays);
        long staysId = ((Number) row("SELECT id FROM ipms_vehicle_enter_record WHERE car_num = ?", stays).get("id")).longValue();

        // Both plates carry the suffix: the exited one reads status 1 and the present one 0. The
        // plate with no group is TEMP_CAR.
        PageBean<EntranceVehicleRecord> page = vehicleEnterService.getPageVehicleEnterRecords(enterQuery(s));
        assertEquals(2, page.getPageData().size());
        Map<String, EntranceVehicleRecord> byPlate = page.getPageData().stream()
                .collect(Collectors.toMap(EntranceVehicleRecord::getCarNum, r -> r));
        assertEquals(Constants.WHITE_CAR, byPlate.get(gone).getVehicleType());
        assertEquals(Integer.valueOf(1), byPlate.get(gone).getStatus());
        assertEquals(Constants.TEMP_CAR, byPlate.get(stays).getVehicleType());
        assertEquals(Integer.valueOf(0), byPlate.get(stays).getStatus());
        assertEquals("lot" + s, byPlate.get(stays).getParkingLotName());

        // The detail of a closed entry joins its exit record, giving the exit plate, the exit
        // vehicle type and the exit record id.
        VehicleEnterExitRecord detail = vehicleEnterService.getVehicleEnterRecord(goneId);
        assertEquals(gone, detail.getExitPlateNo());
        assertEquals(Constants.WHITE_CAR, detail.getVehicleType());
        assertEquals(exit.get("id"), detail.getExitRecordId());
        // an entry without its exit has no exit vehicle type
        VehicleEnterExitRecord open = vehicleEnterService.getVehicleEnterRecord(staysId);
        assertNull(open.getExitRecordId());
        assertNull(open.getVehicleType());
        assertEquals(Constants.TEMP_CAR, open.getEnterVehicleType());

        // A force exit writes a record with the operator, sets the entry's status to 3 with a link
        // to that record and removes its present row.
        vehicleEnterService.forceExitVehicleEnterRecord(staysId, userId);
        Map<String, Object> forced = row("SELECT * FROM ipms_vehicle_force_exit_record WHERE enter_record_id = ?", staysId);
        assertEquals(userId, ((Number) forced.get("operator_id")).longValue());
        Map<String, Object> stayed = jdbcTemplate.queryForMap("SELECT * FROM ipms_vehicle_enter_record WHERE id = ?", staysId);
        assertEquals(3, ((Number) stayed.get("status")).intValue());
        assertEquals(forced.get("id"), stayed.get("force_exit_record_id"));
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_vehicle_enter_temp WHERE id = ?", Integer.class, staysId));
        // The entry is no longer present, so a second force exit of it is refused with FAILED.
        BusinessException twice = assertThrows(BusinessException.class, () -> vehicleEnterService.forceExitVehicleEnterRecord(staysId, userId));
        assertEquals(ReturnCode.FAILED.name(), twice.getErrMsg());
        // a force exit reads as gone out on the page
        assertEquals(Integer.valueOf(1), vehicleEnterService.getPageVehicleEnterRecords(enterQuery(stays)).getPageData().get(0).getStatus());

        // Ids are passed as text; deleting an entry keeps its exit row but clears the exit row's
        // link to the entry.
        vehicleEnterService.deleteVehicleEnterRecords(goneId + "");
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_vehicle_enter_record WHERE id = ?", Integer.class, goneId));
        assertNull(jdbcTemplate.queryForMap("SELECT enter_record_id FROM ipms_vehicle_exit_record WHERE id = ?", exit.get("id")).get("enter_record_id"));
        // The audit line names the action and the deleted plate.
        assertTrue(operateLog.list.stream().anyMatch(e -> e.getFormattedMessage().contains("ENTRY_RECORD_DELETE")
                && e.getFormattedMessage().contains(gone)));
    }

    @Test
    void entryRecordsOfLotsOutsideTheUsersChannelsAreNotShown() throws Exception {
        String plate = "H" + s;
        pts.capture(in, plate);
        assertNotNull(row("SELECT id FROM ipms_vehicle_enter_record WHERE car_num = ?", plate));
        // the lot's entry lane gets a second camera, one the user's role does not have
        String hidden = "i15ehid" + s + "$1$0$0";
        // Registers the extra camera before the lot is edited to use it.
        ParkingLotTest.cameras(hidden);
        // Turns the entry lane into a two-camera lane by text replacement. If withLanes ever
        // produces different JSON, the replace does nothing and the channel count check below
        // fails.
        String lanes = ParkingLotTest.withLanes(ParkingLotTest.lotBody("lot" + s, 10, 10), in, out).replace("\"multipleCameras\":0,"
                + "\"itcChannels\":[{\"channelId\":\"" + in + "\",\"channelFlag\":\"1\"}", "\"multipleCameras\":1,\"itcChannels\":[{"
                + "\"channelId\":\"" + in + "\",\"channelFlag\":\"1\"},{\"channelId\":\"" + hidden + "\",\"channelFlag\":\"2\"}");
        // The lot API answers code 1000 on success, and the hidden camera is then linked to the
        // lot's point.
        assertEquals(1000, ParkingLotTest.call(port, "PUT", "/" + lot, lanes).get("code").asInt());
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_park_point_rel_channel WHERE channel_id = ?",
                Integer.class, hidden));
        // The role lacks the hidden camera, so the lot's entries disappear even though the role
        // still holds the in camera.
        assertTrue(vehicleEnterService.getPageVehicleEnterRecords(enterQuery(plate)).getPageData().isEmpty());

        PageVehicleRecord both = enterQuery(plate);
        // An entrance group id combined with a vehicle type is refused as PARAMETER_ILLEGAL.
        both.setEntranceGroupId("1");
        both.setVehicleType(Constants.TEMP_CAR);
        BusinessException e = assertThrows(BusinessException.class, () -> vehicleEnterService.getPageVehicleEnterRecords(both));
        assertEquals(ReturnCode.PARAMETER_ILLEGAL.name(), e.getErrMsg());
    }

    @Test
    void entryRecordsExportGivesItsFileAndAuditLog() throws Exception {
        String plate = "X" + s;
        pts.capture(in, plate);
        assertNotNull(row("SELECT id FROM ipms_vehicle_enter_record WHERE car_num = ?", plate));
        // Creates the Xo through its no-argument constructor, which instantiateClass makes
        // accessible when needed.
        ExportVehicleForceExitRecordXo xo = BeanUtils.instantiateClass(ExportVehicleForceExitRecordXo.class);
        long now = System.currentTimeMillis() / 1000;
        xo.setStartTime(String.valueOf(now - 3600));
        xo.setEndTime(String.valueOf(now + 60));
        xo.setPlateNo(plate);
        xo.setPlateNoMatchMode("1");
        // Range "0" exports what the query matches, while the capture test uses "1" with selected
        // ids.
        xo.setExportRange("0");
        xo.setDataType("0");
        // An empty password gives a plain workbook; the non-empty one set later gives an encrypted
        // zip.
        xo.setEncryptPass("");
        xo.setLocale(Locale.ENGLISH);
        xo.setUserId(userId);
        // The call returns the name and URL at once while the file is written later, so the file
        // is awaited.
        ExportFileBean bean = vehicleEnterService.exportVehicleEnterRecords(xo.convertXoToObj());
        assertTrue(bean.getFileUrl().endsWith("/" + bean.getFileName()));
        File excel = awaitFile(bean.getFileName());
        assertTrue(excel.exists(), "no export file");
        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(excel))) {
            Sheet sheet = workbook.getSheetAt(0);
            // Two physical rows mean a header plus the single matching record.
            assertEquals(2, sheet.getPhysicalNumberOfRows());
            assertEquals(plate, sheet.getRow(1).getCell(4).getStringCellValue());
            assertEquals("Temporary Vehicle", sheet.getRow(1).getCell(8).getStringCellValue());
            assertEquals("lot" + s, sheet.getRow(1).getCell(9).getStringCellValue());
            assertEquals("No", sheet.getRow(1).getCell(12).getStringCellValue());
        }
        assertTrue(operateLog.list.stream().anyMatch(e -> e.getFormattedMessage().contains("ENTRANCE_EXIT_RECORD_EXPORT")));

        // The same query with a password must yield a zip that zip4j reports as encrypted.
        xo.setEncryptPass("pw-" + s);
        ExportFileBean zipped = vehicleEnterService.exportVehicleEnterRecords(xo.convertXoToObj());
        File zip = awaitFile(zipped.getFileName());
        assertTrue(zip.exists(), "no zip");
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertTrue(zipFile.isEncrypted());
        }
    }

    @Test
    void captureRecordsPageCorrectAndExport() throws Exception {
        String plate = "C" + s;
        pts.capture(in, plate);
        // An empty plate at the exit camera is still stored as a capture and is paged as
        // "Unrecognized".
        pts.capture(out, "");
        Map<String, Object> capture = row("SELECT * FROM ipms_entrance_capture WHERE channel_id = ? AND car_num = ?", in, plate);
        assertNotNull(capture);
        assertNotNull(row("SELECT * FROM ipms_entrance_capture WHERE channel_id = ?", out));
        // a capture at the camera of another lot, which the user's role lacks
        String other = "i15enot" + s + "$1$0$0";
        // A second lot, with no exit lane, whose camera the user's role does not hold.
        ParkingLotTest.laneLot(port, "not" + s, 10, 10, other, null);
        pts.capture(other, plate);
        assertNotNull(row("SELECT * FROM ipms_entrance_capture WHERE channel_id = ?", other));

        ExportEntranceVehicleCaptureXo xo = BeanUtils.instantiateClass(ExportEntranceVehicleCaptureXo.class);
        long now = System.currentTimeMillis() / 1000;
        xo.setStartTime(String.valueOf(now - 3600));
        xo.setEndTime(String.valueOf(now + 60));
        xo.setPlateNoMatchMode("0");
        xo.setUserId(userId);
        PageEntranceVehicleCapture query = xo.convertXoToObj();
        List<EntranceVehicleCapture> all = entranceVehicleCaptureService.getPageCaptureRecords(query).getPageData();
        // The other lot's channel also contains the suffix, so a count of 2 shows that the service
        // itself left out the capture the role cannot see.
        List<EntranceVehicleCapture> mine = all.stream().filter(c -> c.getChannelId().contains(s)).collect(Collectors.toList());
        assertEquals(2, mine.size());
        assertEquals("Unrecognized", mine.stream().filter(c -> c.getChannelId().equals(out)).findFirst().get().getCarNum());
        assertEquals(Constants.TEMP_CAR, mine.get(0).getVehicleType());

        // a block-listed vehicle's capture, found by its vehicle type
        long block = insert("INSERT INTO ipms_car_group (name, type, list_type) VALUES ('block', 2, 2)");
        // List type 2 puts the vehicle on the block list, reported as BLOCK_CAR.
        jdbcTemplate.update("INSERT INTO ipms_vehicle (car_num, group_id) VALUES (?, ?)", "B" + s, block);
        Thread.sleep(2100); // the camera's captures within 2 s are repeats
        pts.capture(in, "B" + s);
        assertNotNull(row("SELECT * FROM ipms_entrance_capture WHERE channel_id = ? AND car_num = ?", in, "B" + s));
        // Filters the page by vehicle type given as text, leaving only the block-listed capture.
        xo.setVehicleType(Constants.BLOCK_CAR.toString());
        List<EntranceVehicleCapture> blocked = entranceVehicleCaptureService.getPageCaptureRecords(xo.convertXoToObj()).getPageData();
        assertEquals(List.of("B" + s), blocked.stream().map(EntranceVehicleCapture::getCarNum).collect(Collectors.toList()));
        assertEquals(Constants.BLOCK_CAR, blocked.get(0).getVehicleType());
        // Clears the filter so the exports below are not limited to block-listed vehicles.
        xo.setVehicleType(null);

        VehicleRecordUpdate update = new VehicleRecordUpdate();
        update.setId(((Number) capture.get("id")).longValue());
        update.setCarNum("K" + s);
        update.setVehicleColor(5);
        // Corrects the stored plate and color of the first capture in place.
        entranceVehicleCaptureService.updateVehicleCaptureRecord(update);
        Map<String, Object> corrected = jdbcTemplate.queryForMap("SELECT * FROM ipms_entrance_capture WHERE id = ?", update.getId());
        assertEquals("K" + s, corrected.get("car_num"));
        assertEquals(5, ((Number) corrected.get("vehicle_color")).intValue());

        // Exports by the corrected plate, so the single data row shows "K" plus the suffix in its
        // third cell.
        xo.setPlateNo("K" + s);
        xo.setExportRange("0");
        xo.setDataType("0");
        xo.setEncryptPass("");
        ExportFileBean bean = entranceVehicleCaptureService.exportVehicleCaptureRecords(xo.convertXoToObj());
        File excel = awaitFile(bean.getFileName());
        assertTrue(excel.exists(), "no export file");
        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(excel))) {
            Sheet sheet = workbook.getSheetAt(0);
            assertEquals(2, sheet.getPhysicalNumberOfRows());
            assertEquals("K" + s, sheet.getRow(1).getCell(2).getStringCellValue());
        }
        assertTrue(operateLog.list.stream().anyMatch(e -> e.getFormattedMessage().contains("ENTRANCE_EXIT_RECORD_EXPORT")));

        // the selected records: the one of the other lot's camera, which the user's role lacks, is left out
        xo.setPlateNo(null);
        // Range "1" exports only the listed ids. Both are given, yet only the accessible one
        // appears, leaving a header and one row.
        xo.setExportRange("1");
        xo.setSelectIds(List.of(String.valueOf(update.getId()),
                row("SELECT id FROM ipms_entrance_capture WHERE channel_id = ?", other).get("id").toString()));
        File selected = awaitFile(entranceVehicleCaptureService.exportVehicleCaptureRecords(xo.convertXoToObj()).getFileName());
        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(selected))) {
            assertEquals(2, workbook.getSheetAt(0).getPhysicalNumberOfRows());
            assertEquals("K" + s, workbook.getSheetAt(0).getRow(1).getCell(2).getStringCellValue());
        }
    }
    @Test
    void administratorsSeeEverythingAndOnlyTheSuperAdministratorDeletes() {
        // An ordinary role (type 3) is refused with USER_NO_AUTHORIZATION.
        BusinessException user = assertThrows(BusinessException.class, () -> vehicleEnterService.checkDeleteAuth(userId));
        assertEquals(ReturnCode.USER_NO_AUTHORIZATION.name(), user.getErrMsg());
        // No role rows were inserted for this id, so the check is refused.
        assertThrows(BusinessException.class, () -> vehicleEnterService.checkDeleteAuth(userId + 500000000L));
        assertFalse(vehicleEnterService.isSystemRole(userId));

        // Type 2 counts as a system role yet still may not delete; only type 1 passes
        // checkDeleteAuth.
        jdbcTemplate.update("UPDATE ipms_role SET role_type = 2 WHERE id = ?", userId + 11);
        assertTrue(vehicleEnterService.isSystemRole(userId));
        assertThrows(BusinessException.class, () -> vehicleEnterService.checkDeleteAuth(userId));
        jdbcTemplate.update("UPDATE ipms_role SET role_type = 1 WHERE id = ?", userId + 11);
        vehicleEnterService.checkDeleteAuth(userId);
    }

    @Test
    void positionsFilterTheEntriesAndShowTheirLayout() throws Exception {
        // The position created with the lot by ParkingLotTest.laneLot.
        long position = jdbcTemplate.queryForObject("SELECT id FROM ipms_park_position WHERE parking_lot_id = ?",
                Long.class, lot);
        long layer = insert("INSERT INTO ipms_layer (picture_url) VALUES ('/layer/" + s + ".png')");
        // Links a layer picture to the position, keyed by the position id as text with resource
        // type 1.
        jdbcTemplate.update("INSERT INTO ipms_layer_resource (layer_id, resource_key, resource_type) VALUES (?, ?, 1)", layer, position + "");
        String plate = "L" + s;
        pts.capture(in, plate);
        long entry = ((Number) row("SELECT id FROM ipms_vehicle_enter_record WHERE car_num = ?", plate).get("id")).longValue();

        // A position on the user's lot is kept by filterPositions.
        assertEquals(List.of(position), vehicleEnterService.filterPositions(List.of(position), userId));
        PageVehicleRecord query = enterQuery(plate);
        query.setPositionIds(List.of(position));
        EntranceVehicleRecord record = vehicleEnterService.getPageVehicleEnterRecords(query).getPageData().get(0);
        // The position and point names are those the lot was built with.
        assertEquals("gate", record.getPositionName());
        assertEquals("in", record.getPointName());
        // An id that matches no position leaves the page empty.
        query.setPositionIds(List.of(position + 1000000));
        assertTrue(vehicleEnterService.getPageVehicleEnterRecords(query).getPageData().isEmpty());

        VehicleEnterExitRecord detail = vehicleEnterService.getVehicleEnterRecord(entry);
        assertEquals(Long.valueOf(position), detail.getEnterPositionId());
        assertEquals("gate", detail.getEnterPositionLayerInfo().getResourceName());
        // Only the suffix is checked, so any prefix the service puts before the stored URL does
        // not matter.
        assertTrue(detail.getEnterPositionLayerInfo().getPictureUrl().endsWith("/layer/" + s + ".png"));

    }

    @Test
    void theRequestFieldsAreValidated() {
        Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
        PageVehicleEnterRecordXo xo = new PageVehicleEnterRecordXo();
        xo.setStartTime("1700000000");
        xo.setEndTime("1700003600");
        xo.setPlateNoMatchMode("0");
        // Numeric epoch-second times and a match mode give no violations.
        assertTrue(validator.validate(xo).isEmpty());
        xo.setStartTime("yesterday");
        xo.setPositionIds(List.of("1", "1"));
        // A non-numeric start time and a repeated position id give violations on exactly those two
        // properties.
        assertEquals(java.util.Set.of("startTime", "positionIds"), validator.validate(xo).stream()
                .map(v -> v.getPropertyPath().toString()).collect(Collectors.toSet()));
    }
}
