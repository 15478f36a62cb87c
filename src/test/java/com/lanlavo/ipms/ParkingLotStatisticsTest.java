/*
 * Checks the parking-lot statistics endpoints, and the service tasks behind them, in the running
 * application. Lots are created over REST, each with a detector inserted straight into the tables
 * and optionally with lanes whose cameras come from ParkingLotTest.cameras. Each created id goes
 * into lots, so that dropLotsAndFutureStatistics deletes it after the test together with any hour
 * or day rows stamped later than now. Traffic comes through a PtsStandIn as camera captures or
 * parking-status reports and is awaited in the tables. Then countHour runs the hourly computation
 * for a chosen closing hour before the REST statistics are read back. Every REST call goes through
 * call as user 1 and returns the parsed reply without checking the HTTP status.
 */
package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotStatistics;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Parking-lot statistics over /ipms/api/v1.1/parking-lot: the resources used, the real-time and history statistics of
 * lots counting their spaces at the entrances or by detectors, the hourly and daily statistics and their rebuild, the
 * PDF report.
 */
class ParkingLotStatisticsTest extends LanlavoTestBase {

    private static final String PATH = "/ipms/api/v1.1/parking-lot";

    /**
     * One hour in milliseconds; hour boundaries are computed by integer division of epoch millis.
     */
    private static final long HOUR = 3600000L;

    /**
     * A single client for all requests of this test instance.
     */
    private final HttpClient client = HttpClient.newHttpClient();

    private final ObjectMapper objectMapper = new ObjectMapper();

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ParkingLotService parkingLotService;

    /**
     * The port the PtsStandIn listens on, the same property the application reads for its device
     * communication.
     */
    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    /**
     * The directory where the PDF export is written; exportsTheReportAsPdf looks for the file
     * there.
     */
    @Value("${lanlavo.export.path}")
    private String exportPath;

    /**
     * The last eight digits of nanoTime, fixed per test instance (JUnit creates one per test
     * method), so lot names, detector codes and plates differ from test to test.
     */
    private final String n = String.valueOf(System.nanoTime() % 100000000L);

    /**
     * The ids of the lots this test made through lot(...), deleted again after the test.
     */
    private final List<Long> lots = new ArrayList<>();

    @AfterEach
    void dropLotsAndFutureStatistics() throws Exception {
        // the lots go (the hourly task counts every lot with a device)
        for (Long lot : lots) {
            // The lots are deleted over the same REST API that made them.
            call("DELETE", "?ids=" + lot, null);
        }
        // the statistics of hours still to come that a test counted (they would stop the hourly task)
        jdbcTemplate.update("DELETE FROM ipms_parking_lot_hour_statistics WHERE record_time_utc > ?", System.currentTimeMillis());
        // Both deletes compare with the clock at teardown, so rows stamped at a later end hour,
        // such as wholeHour() + HOUR or the next midnight, are removed.
        jdbcTemplate.update("DELETE FROM ipms_parking_lot_day_statistics WHERE record_time_utc > ?", System.currentTimeMillis());
    }

    /** A lot with a detector bound, its spaces counted at the entrances (type 1) or by the detector (type 2). */
    private long lot(String name, String type, int total, int idle) throws Exception {
        // No lanes: the type is passed as text, "1" or "2", into parkingSpaceStatisticsType.
        return lot(name, type, total, idle, null, null);
    }

    /** ... with the lanes of ParkingLotTest.withLanes */
    private long lot(String name, String type, int total, int idle, String in, String out) throws Exception {
        // The detector code is "sdet" + name; the detector test builds its channel id from this
        // same prefix, so the two must stay in step.
        String detector = "sdet" + name;
        // Category 6 and type 3 are the same values that ParkingLotTest.listsDevicePickers uses
        // for its detector row.
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, device_type) VALUES (?, ?, 6, 3)",
            detector, detector);
        // Unit type 1, unit 0, channel 0 makes the detector's channel id "sdet<name>$1$0$0".
        jdbcTemplate.update("INSERT INTO adm_dev_encoder_chn (device_code, unit_type, unit_seq, channel_seq, channel_name) "
            + "VALUES (?, 1, 0, 0, ?)", detector, detector);
        // Written out like ParkingLotTest.lotBody but with the statistics type chosen and the
        // detector bound, so the substring "\"parkPoints\":[]" that withLanes replaces must stay
        // exactly as written.
        String body = "{\"parkingLotName\":\"" + name + "\",\"totalParkingSpaceCount\":\"" + total + "\",\"idleParkingSpaceCount\":\""
            + idle + "\",\"enableParkingSpaceStatistics\":true,\"parkingSpaceStatisticsType\":\"" + type + "\",\"issueVehicles\":false,"
            + "\"bindingDetectorStringList\":[\"" + detector + "\"],\"bindingLedStringList\":[],\"parkPositions\":[{\"positionName\":"
            + "\"gate\",\"parkPositionRules\":[],\"parkPoints\":[]}]}";
        // With both lanes null, withLanes leaves the park point list empty.
        JsonNode added = call("POST", "", ParkingLotTest.withLanes(body, in, out));
        assertEquals(1000, added.get("code").asInt(), added.toString());
        // The id is recorded before returning, so the teardown deletes the lot even if a later
        // assertion fails.
        lots.add(added.get("data").get("id").asLong());
        return added.get("data").get("id").asLong();
    }

    /** A lot counting at its lanes' cameras (type 1). */
    private long laneLot(String name, int total, int idle) throws Exception {
        // Both cameras are inserted and granted to role 1 before the lot refers to them, because a
        // lot binds only granted cameras.
        ParkingLotTest.cameras(name + "in$1$0$0", name + "out$1$0$0");
        return lot(name, "1", total, idle, name + "in$1$0$0", name + "out$1$0$0");
    }

    /** Two vehicles come in through the lot's entry lane, the first goes out again (captures the PTS reports). */
    private void twoInOneOut(long lot, String name) throws Exception {
        String in = name + "in$1$0$0";
        String out = name + "out$1$0$0";
        try (PtsStandIn pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE)) {
            // Each capture is awaited in the tables before the next one, so the counts below are
            // reached in order.
            pts.capture(in, "SA" + n);
            awaitCount("SELECT COUNT(*) FROM ipms_vehicle_enter_temp WHERE parking_lot_id = ?", lot, 1);
            Thread.sleep(2500); // the camera's captures within 2 s are repeats
            pts.capture(in, "SB" + n);
            awaitCount("SELECT COUNT(*) FROM ipms_vehicle_enter_temp WHERE parking_lot_id = ?", lot, 2);
            // SA leaves by the out camera: one exit record appears and the temporary entries drop
            // from 2 to 1, leaving SB present.
            pts.capture(out, "SA" + n);
            awaitCount("SELECT COUNT(*) FROM ipms_vehicle_exit_record WHERE parking_lot_id = ?", lot, 1);
            awaitCount("SELECT COUNT(*) FROM ipms_vehicle_enter_temp WHERE parking_lot_id = ?", lot, 1);
        }
    }

    /**
     * The supplier gives null until the count matches; assertNotNull fails, with the SQL as
     * message, when CaptureIngestionTest.await comes back with null.
     */
    private void awaitCount(String sql, long lot, int count) throws InterruptedException {
        assertNotNull(CaptureIngestionTest.await(() ->
            jdbcTemplate.queryForObject(sql, Integer.class, lot) == count ? Boolean.TRUE : null), sql);
    }

    /**
     * POSTs a statistics query, checks the reply code against 1000 and returns only its data part.
     */
    private JsonNode statistics(String path, String body) throws Exception {
        JsonNode reply = call("POST", path, body);
        assertEquals(1000, reply.get("code").asInt(), reply.toString());
        return reply.get("data");
    }

    /**
     * Rounds the clock down to a whole hour of epoch time, e.g. 7,300,000 ms / 3,600,000 = 2,
     * times 3,600,000 gives 7,200,000.
     */
    private static long wholeHour() {
        return System.currentTimeMillis() / HOUR * HOUR;
    }

    /**
     * Runs the service's duration statistics for the hour from end - HOUR to end; the resulting
     * hour rows are stamped record_time_utc = end.
     */
    private void countHour(long end) {
        ParkingLotStatistics hour = new ParkingLotStatistics();
        hour.setStartTime(end - HOUR);
        hour.setEndTime(end);
        parkingLotService.getParkingLotDurationStatistics(hour);
    }

    @Test
    void answersResourcesUsed() throws Exception {
        lot("res" + n, "1", 10, 10);
        JsonNode info = call("GET", "/resource/used/info", null).get("data");
        // Both used counts are compared with full table counts, read as text so they compare with
        // the JSON values' asText.
        assertEquals(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_parking_lot", String.class),
            info.get("usedParkingLotCount").asText(), info.toString());
        assertEquals(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_park_position", String.class),
            info.get("usedPositionCount").asText(), info.toString());
        // Only checked to be positive; the supported count depends on configuration.
        assertTrue(info.get("supportParkingLotCount").asInt() > 0, info.toString());
    }

    @Test
    void countsRealTimeStatisticsAtTheEntrances() throws Exception {
        long lot = laneLot("rt" + n, 100, 40);
        twoInOneOut(lot, "rt" + n);
        JsonNode data = statistics("/statistics/real-time", "{\"parkingLotIds\":[" + lot + "]}");
        assertEquals(1, data.get("totalParkingLotCount").asLong(), data.toString());
        // The lot has one park position, the "gate" of its body.
        assertEquals(1, data.get("totalPositionCount").asLong());
        assertEquals(2, data.get("enterVehicleCount").asLong());
        assertEquals(1, data.get("exitVehicleCount").asLong());
        assertEquals(1, data.get("presentVehicleCount").asLong());
        assertEquals(100, data.get("totalParkingSpaceCount").asLong());
        // 40 idle, minus two entries, plus one exit, gives 39; the idle rate is 39 / 100 = 0.39.
        assertEquals(39, data.get("idleParkingSpaceCount").asLong());
        assertEquals(0.39, data.get("idleRate").asDouble(), 0.0001);
        // turnover: (present at midnight 0 + 2 entries) / 100 spaces
        assertEquals(0.02, data.get("parkingTurnover").asDouble(), 0.0001);
    }

    @Test
    void countsRealTimeStatisticsByDetectors() throws Exception {
        // Type 2 with 0 spaces given: the totals below come from the detector's reported spaces
        // instead.
        long lot = lot("dt" + n, "2", 0, 0);
        String channel = "sdetdt" + n + "$1$0$0";
        // the detector's four spaces as the PTS reports them, space 1 taken
        try (PtsStandIn pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE)) {
            // Spaces 1 to 4 are reported, only space 1 with status 1; capTime is in seconds.
            for (int seq = 1; seq <= 4; seq++) {
                pts.report("<ParkingStatusNotify><deviceCode>sdetdt" + n + "</deviceCode><channelId>" + channel + "</channelId>"
                    + "<parkingSpaceSeq>" + seq + "</parkingSpaceSeq><status>" + (seq == 1 ? 1 : 0) + "</status><carNum>D1</carNum>"
                    + "<capTime>" + System.currentTimeMillis() / 1000 + "</capTime></ParkingStatusNotify>");
            }
        }
        // Reports are stored asynchronously; waitFor polls with a limit of 15 until all four space
        // rows exist.
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM ipms_parking_space_status WHERE channel_id = ?", channel) == 4, 15));
        long now = System.currentTimeMillis();
        // one vehicle still on space 1, one that stood on space 2 and left (no file writes the detector records)
        jdbcTemplate.update("INSERT INTO ipms_detector_record (parking_lot_id, channel_id, car_num, enter_time) VALUES (?, ?, 'D1', ?)",
            lot, channel, now - 1000);
        jdbcTemplate.update("INSERT INTO ipms_detector_record (parking_lot_id, channel_id, car_num, enter_time, exit_time) "
            + "VALUES (?, ?, 'D2', ?, ?)", lot, channel, now - 2000, now - 1500);
        JsonNode data = statistics("/statistics/real-time", "{\"parkingLotIds\":[" + lot + "]}");
        // Four reported spaces give the total, the three with status 0 are idle, and 3 / 4 = 0.75.
        assertEquals(4, data.get("totalParkingSpaceCount").asLong(), data.toString());
        assertEquals(3, data.get("idleParkingSpaceCount").asLong());
        assertEquals(0.75, data.get("idleRate").asDouble(), 0.0001);
        // Only D1 has no exit_time, so one vehicle is present.
        assertEquals(1, data.get("presentVehicleCount").asLong());
        // 0.5 equals the two detector records over the four spaces.
        assertEquals(0.5, data.get("parkingTurnover").asDouble(), 0.0001);
    }

    @Test
    void countsHourAndDayStatisticsAndAnswersHistory() throws Exception {
        long lot = laneLot("hs" + n, 100, 40);
        twoInOneOut(lot, "hs" + n);
        // The end is the next whole hour, so the counted hour is the one now running, which holds
        // the captures, e.g. 10:37 gives end 11:00 and the hour 10:00 to 11:00.
        long end = wholeHour() + HOUR;
        countHour(end);
        Map<String, Object> row = jdbcTemplate.queryForMap(
            "SELECT * FROM ipms_parking_lot_hour_statistics WHERE parking_lot_id = ? AND record_time_utc = ?", lot, end);
        assertEquals(2L, ((Number) row.get("enter_vehicle_count")).longValue(), row.toString());
        assertEquals(1L, ((Number) row.get("exit_vehicle_count")).longValue());
        assertEquals(1L, ((Number) row.get("present_vehicle_count")).longValue());
        // The same turnover as the real-time test: (0 + 2) / 100 = 0.02.
        assertEquals(0.02, ((Number) row.get("parking_turnover")).doubleValue(), 0.0001);
        // The row's record_time is end formatted in the JVM's default time zone.
        String recordTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end));
        assertEquals(recordTime, row.get("record_time"));

        // countType 1 asks for one day, given by the first ten characters "yyyy-MM-dd" of the
        // record time.
        JsonNode day = statistics("/statistics/history", "{\"countType\":1,\"countDate\":\"" + recordTime.substring(0, 10)
            + "\",\"parkingLotIds\":[" + lot + "]}");
        // Characters 11 to 13 are the hour, e.g. "11:00:00" gives index 11 in the 24 periods,
        // labelled "11:00".
        int hour = Integer.parseInt(recordTime.substring(11, 13));
        assertEquals(24, day.get("periods").size(), day.toString());
        assertEquals(recordTime.substring(11, 16), day.get("periods").get(hour).asText());
        assertEquals(2, day.get("enterVehicleCounts").get(hour).asLong(), day.toString());
        assertEquals(1, day.get("presentVehicleCounts").get(hour).asLong());
        assertEquals("0.02", day.get("parkingTurnoverRates").get(hour).asText());

        // the hour closing today writes today's day row: the day's entries and exits
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(System.currentTimeMillis());
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(midnight.getTime());
        // The next local midnight; counting the hour that ends there writes the day row for today.
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        countHour(midnight.getTimeInMillis());
        Map<String, Object> dayRow = jdbcTemplate.queryForMap(
            "SELECT * FROM ipms_parking_lot_day_statistics WHERE parking_lot_id = ? ORDER BY id DESC LIMIT 1", lot);
        assertEquals(today + " 00:00:00", dayRow.get("record_time"));
        assertEquals(2L, ((Number) dayRow.get("enter_vehicle_count")).longValue(), dayRow.toString());

        // countType 3 asks for a month by "yyyy-MM"; its periods are labelled "1", "2", ..., with
        // day d at index d - 1, e.g. the 5th at index 4.
        JsonNode month = statistics("/statistics/history", "{\"countType\":3,\"countDate\":\"" + today.substring(0, 7)
            + "\",\"parkingLotIds\":[" + lot + "]}");
        int dayOfMonth = Integer.parseInt(today.substring(8, 10));
        assertEquals(String.valueOf(dayOfMonth), month.get("periods").get(dayOfMonth - 1).asText(), month.toString());
        assertEquals(2, month.get("enterVehicleCounts").get(dayOfMonth - 1).asLong());
        assertEquals(1, month.get("exitVehicleCounts").get(dayOfMonth - 1).asLong());

        JsonNode week = statistics("/statistics/history", "{\"countType\":2,\"countDate\":\"" + today
            + "\",\"parkingLotIds\":[" + lot + "]}");
        Calendar todayCal = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so Monday (2 + 5) % 7 = 0, Saturday (7 +
        // 5) % 7 = 5 and Sunday (1 + 5) % 7 = 6.
        int weekDay = (todayCal.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 ... Sunday 6
        assertEquals(7, week.get("periods").size(), week.toString());
        assertEquals(2, week.get("enterVehicleCounts").get(weekDay).asLong(), week.toString());
    }

    @Test
    void historyAddsUpSeveralLots() throws Exception {
        // one entry each into lots of 10 and 40 spaces, counted in the hour now running
        long first = laneLot("ha" + n, 10, 10);
        long second = laneLot("hb" + n, 40, 40);
        try (PtsStandIn pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE)) {
            // The captures come from different cameras, so no wait is needed between them.
            pts.capture("ha" + n + "in$1$0$0", "HA" + n);
            pts.capture("hb" + n + "in$1$0$0", "HB" + n);
        }
        awaitCount("SELECT COUNT(*) FROM ipms_vehicle_enter_temp WHERE parking_lot_id = ?", first, 1);
        awaitCount("SELECT COUNT(*) FROM ipms_vehicle_enter_temp WHERE parking_lot_id = ?", second, 1);
        long end = wholeHour() + HOUR;
        countHour(end);
        String recordTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end));
        JsonNode day = statistics("/statistics/history", "{\"countType\":1,\"countDate\":\"" + recordTime.substring(0, 10)
            + "\",\"parkingLotIds\":[" + first + "," + second + "]}");
        int hour = Integer.parseInt(recordTime.substring(11, 13));
        // The two lots' single entries are summed into 2, and the two present vehicles likewise.
        assertEquals(2, day.get("enterVehicleCounts").get(hour).asLong(), day.toString());
        assertEquals(2, day.get("presentVehicleCounts").get(hour).asLong());
        // rates weighted by the lots' spaces: turnover (10 * 0.1 + 40 * 0.025) / 50; utilisation (parking time so far) likewise
        assertEquals("0.040", day.get("parkingTurnoverRates").get(hour).asText());
        // The stored hour rates are read in lot id order, and the weights 10 and 40 are applied in
        // that order, the first-made lot first.
        List<Double> used = jdbcTemplate.queryForList("SELECT parking_utilization_rate FROM ipms_parking_lot_hour_statistics "
            + "WHERE record_time_utc = ? AND parking_lot_id IN (?, ?) ORDER BY parking_lot_id", Double.class, end, first, second);
        assertEquals(new DecimalFormat("0.000").format((10 * used.get(0) + 40 * used.get(1)) / 50),
            day.get("parkingUtilizationRates").get(hour).asText(), used.toString());
    }

    @Test
    void rebuildsTheMissingHours() throws Exception {
        // 50 spaces and no lanes; the rebuilt rows must carry this total.
        long lot = lot("rb" + n, "1", 50, 50);
        // Three hours before the current whole hour, e.g. now 10:37 gives 07:00.
        long last = wholeHour() - 3 * HOUR;
        // Clearing every lot's rows after that hour leaves a gap of three hours.
        jdbcTemplate.update("DELETE FROM ipms_parking_lot_hour_statistics WHERE record_time_utc > ?", last);
        // The hour ending at last becomes the newest row that the rebuild starts from.
        countHour(last);
        parkingLotService.rebuildParkingLotStatistics();
        List<Long> hours = jdbcTemplate.queryForList("SELECT record_time_utc FROM ipms_parking_lot_hour_statistics "
            + "WHERE parking_lot_id = ? AND record_time_utc > ? ORDER BY record_time_utc", Long.class, lot, last);
        // The rebuild fills each missing hour up to the current whole hour: 08:00, 09:00 and 10:00
        // in the example.
        assertEquals(List.of(last + HOUR, last + 2 * HOUR, last + 3 * HOUR), hours);
        assertEquals(50, jdbcTemplate.queryForObject("SELECT total_parking_space_count FROM ipms_parking_lot_hour_statistics "
            + "WHERE parking_lot_id = ? AND record_time_utc = ?", Integer.class, lot, last + 3 * HOUR));
    }

    @Test
    void exportsTheReportAsPdf() throws Exception {
        // n goes into the chart text so that the PDF can be matched to this call.
        JsonNode reply = call("POST", "/statistics/report/export", "{\"eChartData\":\"entries 2 exits 1 " + n + "\"}");
        assertEquals(1000, reply.get("code").asInt(), reply.toString());
        String url = reply.get("data").get("fileUrl").asText();
        // The file name is the last path segment of fileUrl, looked for in the export directory.
        File file = new File(exportPath, url.substring(url.lastIndexOf('/') + 1));
        String pdf = "";
        // Polls up to 75 times 200 ms, 15 s in all, until the file ends with "%%EOF\n"; ISO-8859-1
        // maps each byte to one character, so binary content reads without decoding errors.
        for (int i = 0; i < 75 && !pdf.endsWith("%%EOF\n"); i++) {
            Thread.sleep(200);
            pdf = file.exists() ? new String(Files.readAllBytes(file.toPath()), "ISO-8859-1") : "";
        }
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("entries 2 exits 1 " + n), pdf);

        // a password while the compressed export is off: refused
        JsonNode refused = call("POST", "/statistics/report/export", "{\"eChartData\":\"x\",\"encryptPass\":\"secret\"}");
        // Only checks that the code is not 1000; the exact refusal code is not asserted.
        assertTrue(refused.get("code").asInt() != 1000, refused.toString());
    }

    private JsonNode call(String method, String path, String body) throws Exception {
        // Unlike ParkingLotTest.call, the HTTP status is not checked, so error replies are parsed
        // as well.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + PATH + path))
            .header("Content-Type", "application/json")
            .header("userId", "1")
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
            .build();
        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        return objectMapper.readTree(response.body());
    }
}
