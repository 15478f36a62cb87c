/*
 * Integration tests for the vehicle capture service, run against a real database and Redis. Before
 * each test, signIn seeds a user whose role grants exactly one device channel, stores that user's
 * token in Redis and binds a mock request carrying the token to the test thread; signOut undoes
 * the binding and removes the token. Each test then inserts captures through the service and
 * checks paging, Excel or zip export, cancelling, or filtering. Exports are checked by polling the
 * configured export directory, because the files appear only after the service returns.
 */
package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.common.util.threadpool.ThreadPoolUtils;
import com.lanlavo.ipms.restapi.api.v1s1.vehiclecapture.xo.ExportVehicleCaptureXo;
import com.lanlavo.commons.base.bean.ExportFileBean;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.PageVehicleCapture;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.VehicleCapture;
import com.lanlavo.ipms.v1s1.vehiclecapture.service.VehicleCaptureService;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import net.lingala.zip4j.ZipFile;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Passing records: pages over the monthly shards limited to the user's channels, the Excel export and its
 * cancelling per session.
 */
class PassingRecordTest extends LanlavoTestBase {

    /**
     * Milliseconds in one day, used for the 70-day query window and the 40-day-old capture.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Autowired
    private VehicleCaptureService vehicleCaptureService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Value("${lanlavo.export.path}")
    private String exportPath;

    /**
     * Base-36 nanoTime suffix that keeps plates, device codes and tokens from colliding with rows
     * left by earlier runs.
     */
    private String s;

    private String token;

    /**
     * Channel id of the form device$1$0$0, whose device part is the device_code granted to the
     * role in adm_role_channel.
     */
    private String channel;

    @BeforeEach
    void signIn() {
        s = Long.toString(System.nanoTime(), 36);
        token = "tok-" + s;
        long userId = System.nanoTime() % 1000000000L;
        // The role id is derived from the user id, so userId 123 gives roleId 130, linking the two
        // inserted rows.
        long roleId = userId + 7;
        channel = "i15pr" + s + "$1$0$0";
        jdbcTemplate.update("INSERT INTO adm_user_role (user_id, role_id) VALUES (?, ?)", userId, roleId);
        jdbcTemplate.update("INSERT INTO adm_role_channel (role_id, device_code, unit_type, unit_seq, channel_seq) "
                + "VALUES (?, ?, 1, 0, 0)", roleId, "i15pr" + s);
        // The token record is JSON in the Token-TokenInfo hash, keyed by the token and carrying
        // the user id.
        stringRedisTemplate.opsForHash().put("Token-TokenInfo", token,
                "{\"token\":\"" + token + "\",\"userId\":" + userId + "}");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("X-Subject-Token", token);
        // Request attributes are bound to the current thread, so the service sees the
        // X-Subject-Token header only on the test thread.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    @AfterEach
    void signOut() {
        // Resetting keeps the next test from inheriting this request and its token.
        RequestContextHolder.resetRequestAttributes();
        stringRedisTemplate.opsForHash().delete("Token-TokenInfo", token);
    }

    private VehicleCapture capture(String channelId, String plate, long time) {
        VehicleCapture capture = new VehicleCapture();
        capture.setChannelId(channelId);
        // The device code is the text before the first '$', so "i15prabc$1$0$0" gives "i15prabc";
        // an id without '$' would make substring throw.
        capture.setDeviceCode(channelId.substring(0, channelId.indexOf('$')));
        capture.setChannelSeq(0);
        capture.setCarNum(plate);
        capture.setCarColor(1);
        capture.setCarBrand(-1);
        capture.setCarType(1);
        capture.setCarImgUrl("");
        capture.setCarNumPic("");
        capture.setCapDateUtc(time);
        capture.setCapDate(new Date(time));
        capture.setCreateTime(new Date());
        return capture;
    }

    private PageVehicleCapture query(long now) {
        PageVehicleCapture query = new PageVehicleCapture();
        // A 70-day window always reaches back past one calendar month, so it covers the capture
        // made 40 days ago; page size 1 puts one record on each page.
        query.setStartTime(now - 70 * DAY);
        query.setEndTime(now);
        query.setPageSize(1);
        return query;
    }

    @Test
    void pagesGoFromTheNewestMonthIntoOlderShardsAndShowOnlyTheUsersChannels() throws Exception {
        long now = System.currentTimeMillis();
        // The second capture is on a device not granted to the role and is the newest, so its
        // absence from page 1 shows the channel limit.
        vehicleCaptureService.batchInsert(List.of(capture(channel, "N" + s, now - 1000),
                capture("i15other" + s + "$1$0$0", "O" + s, now - 500)));
        // An empty plate, 40 days old, lands in an older month than the first batch.
        vehicleCaptureService.batchInsert(List.of(capture(channel, "", now - 40 * DAY)));
        // Registering plate N in ipms_vehicle is what makes the first record report inVehicleGroup
        // "1"; the empty plate has no row and reports "0".
        jdbcTemplate.update("INSERT INTO ipms_vehicle (car_num) VALUES (?)", "N" + s);

        PageVehicleCapture query = query(now);
        List<VehicleCapture> first = vehicleCaptureService.getPageCaptureRecords(query, 1, 1, 1);
        assertEquals(1, first.size());
        assertEquals("N" + s, first.get(0).getCarNum());
        assertEquals("1", first.get(0).getInVehicleGroup());

        // Page 2 reaches the older month's record once the newest month is used up.
        List<VehicleCapture> second = vehicleCaptureService.getPageCaptureRecords(query, 2, 1, 1);
        assertEquals(1, second.size());
        assertEquals(now - 40 * DAY, second.get(0).getCapDateUtc().longValue());
        // an unrecognised plate gets the text for it
        assertEquals("Unrecognized", second.get(0).getCarNum());
        assertEquals("0", second.get(0).getInVehicleGroup());

        // Only two records are visible to the user, so a third page is empty.
        assertTrue(vehicleCaptureService.getPageCaptureRecords(query, 3, 2, 1).isEmpty());
    }

    /**
     * Polls 75 times at 200 ms, about 15 seconds, and returns the file even if it never appeared,
     * leaving the check to the caller.
     */
    private File awaitFile(String name) throws InterruptedException {
        File file = new File(exportPath, name);
        for (int i = 0; i < 75 && !file.exists(); i++) {
            Thread.sleep(200);
        }
        return file;
    }

    @Test
    void exportWritesTheSheetOrAPasswordZipAndCancelStopsTheSessionsWaitingExport() throws Exception {
        long now = System.currentTimeMillis();
        vehicleCaptureService.batchInsert(List.of(capture(channel, "E" + s, now - 1000)));

        PageVehicleCapture query = query(now);
        query.setPageSize(100);
        query.setExportRange("0");
        query.setDataType("0");
        ExportFileBean bean = vehicleCaptureService.exportCaptureRecords(query);
        assertTrue(bean.getFileUrl().endsWith("/" + bean.getFileName()));
        assertTrue(bean.getFileName().endsWith(".xlsx"));
        // The export carries the caller's token as its session, the same value
        // cancelCaptureRecords takes below.
        assertEquals(token, bean.getSession());
        File excel = awaitFile(bean.getFileName());
        assertTrue(excel.exists(), "no export file");
        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(excel))) {
            Sheet sheet = workbook.getSheetAt(0);
            // Two rows: a header and the single capture, whose column 1 holds the channel id and
            // column 3 the plate.
            assertEquals(2, sheet.getPhysicalNumberOfRows());
            List<String> cells = Arrays.asList(sheet.getRow(1).getCell(1).getStringCellValue(),
                    sheet.getRow(1).getCell(3).getStringCellValue());
            assertEquals(Arrays.asList(channel, "E" + s), cells);
        }

        // Setting a password turns the output into an encrypted .zip instead of .xlsx.
        query.setEncryptPass("secret-" + s);
        ExportFileBean zipped = vehicleCaptureService.exportCaptureRecords(query);
        assertTrue(zipped.getFileName().endsWith(".zip"));
        File zip = awaitFile(zipped.getFileName());
        assertTrue(zip.exists(), "no zip");
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertTrue(zipFile.isEncrypted());
        }

        // the export pool is busy: the session's export waits and is cancelled
        CountDownLatch busy = new CountDownLatch(1);
        // This task holds its worker until busy.countDown(), so the export submitted next has to
        // wait.
        ThreadPoolUtils.VEHICLE_CAPTURE_EXPORT_POOL.submit(() -> {
            busy.await();
            return null;
        });
        // another kind of task waits in the pool before the export
        ThreadPoolUtils.VEHICLE_CAPTURE_EXPORT_POOL.submit(() -> null);
        // Clearing the password returns to a plain .xlsx export for the cancel case.
        query.setEncryptPass(null);
        ExportFileBean cancelled = vehicleCaptureService.exportCaptureRecords(query);
        // Cancelling happens while the export is still waiting, before the latch releases the
        // pool.
        vehicleCaptureService.cancelCaptureRecords(token);
        busy.countDown();
        // Gives the pool time to run whatever remains before the file's absence is checked.
        Thread.sleep(1500);
        assertFalse(new File(exportPath, cancelled.getFileName()).exists(), "cancelled export written");
    }
    @Test
    void theExportRequestsPlatesAndColourFilterThePassingRecords() throws Exception {
        long now = System.currentTimeMillis();
        VehicleCapture red = capture(channel, "R1" + s, now - 3000);
        red.setCarColor(4);
        vehicleCaptureService.batchInsert(List.of(red, capture(channel, "R12" + s, now - 2000), capture(channel, "Q" + s, now - 1000)));

        ExportVehicleCaptureXo xo = new ExportVehicleCaptureXo();
        // Times are in seconds here: one minute back to one second ahead covers all three captures
        // made within the last three seconds.
        xo.setStartTime(String.valueOf(now / 1000 - 60));
        xo.setEndTime(String.valueOf(now / 1000 + 1));
        xo.setPlateNos(List.of("R1" + s));
        // Mode "1" matches the plate exactly, so R12 is left out although it starts with R1.
        xo.setPlateNoMatchMode("1");
        PageVehicleCapture exact = xo.convertXoToObj();
        exact.setPageSize(10);
        List<VehicleCapture> records = vehicleCaptureService.getPageCaptureRecords(exact, 1, 1, 10);
        assertEquals(List.of("R1" + s), records.stream().map(VehicleCapture::getCarNum).collect(Collectors.toList()));

        // Mode "0" matches "R1" against both R1 and R12 plates, and Q matches itself, giving all 3
        // records.
        xo.setPlateNos(List.of("R1", "Q" + s));
        xo.setPlateNoMatchMode("0");
        PageVehicleCapture fuzzy = xo.convertXoToObj();
        fuzzy.setPageSize(10);
        assertEquals(3, vehicleCaptureService.getPageCaptureRecords(fuzzy, 1, 1, 10).size());
        // Colour 4 is the value set on the red capture alone, narrowing the fuzzy result to R1.
        xo.setVehicleColor("4");
        PageVehicleCapture colour = xo.convertXoToObj();
        colour.setPageSize(10);
        assertEquals(List.of("R1" + s), vehicleCaptureService.getPageCaptureRecords(colour, 1, 1, 10).stream()
                .map(VehicleCapture::getCarNum).collect(Collectors.toList()));
    }
}
