package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.ipms.v1s1.vehicletask.bean.BigVehicleTask;
import com.lanlavo.ipms.v1s1.vehicletask.constant.VehicleTaskOperateEnum;
import com.lanlavo.ipms.v1s1.vehicletask.handler.BigVehicleTaskHandler;

/**
 * Vehicle issue tasks: a lot saved over REST with issuing on has the tasks its vehicles' groups call for compared per
 * device and plate with the task rows, rows inserted, updated and deleted, and issued to the PTS stand-in.
 */
class VehicleTaskTest extends LanlavoTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private BigVehicleTaskHandler bigVehicleTaskHandler;

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    /**
     * Only list_type is set; the tests use 1 as the allow list and 2 as the block list.
     */
    private long group(int listType) {
        jdbcTemplate.update("INSERT INTO ipms_car_group (list_type) VALUES (?)", listType);
        return jdbcTemplate.queryForObject("SELECT LAST_INSERT_ID()", Long.class);
    }

    /** a parking lot made over REST with an entry lane of the device's camera, bound to the group; its id */
    private long lot(long groupId, String deviceCode) throws Exception {
        long lotId = ParkingLotTest.laneLot(port, "vt" + deviceCode, 10, 10, deviceCode + "$1$0$0", null);
        jdbcTemplate.update("INSERT INTO ipms_group_rel_park (group_id, parking_lot_id) VALUES (?, ?)", groupId, lotId);
        return lotId;
    }

    /** the lot of the device's camera saved over REST with issuing on (a PARK_UPDATE change of the camera); the reply */
    private JsonNode issue(long lot, String deviceCode) throws Exception {
        // Reuses the lot body with issueVehicles flipped by text replace; if the body stops
        // holding exactly "\"issueVehicles\":false", nothing is issued.
        return ParkingLotTest.call(port, "PUT", "/" + lot, ParkingLotTest.withLanes(ParkingLotTest.lotBody("vt" + deviceCode,
                10, 10), deviceCode + "$1$0$0", null).replace("\"issueVehicles\":false", "\"issueVehicles\":true"));
    }

    private void car(String plate, long groupId, String owner) {
        // Valid from 0 until a day ahead (86400000 ms), so the car is valid throughout the test.
        jdbcTemplate.update("INSERT INTO ipms_car (car_num, main_of_car, valid_start_date_utc, valid_end_date_utc)"
                + " VALUES (?, ?, 0, ?)", plate, owner, System.currentTimeMillis() + 86400000L);
        jdbcTemplate.update("INSERT INTO ipms_vehicle (car_num, group_id) VALUES (?, ?)", plate, groupId);
    }

    private List<Map<String, Object>> tasks(String plate) {
        return jdbcTemplate.queryForList("SELECT * FROM ipms_vehicle_task WHERE car_num = ? ORDER BY device_code", plate);
    }

    /** waits until the plate's task rows are all in the status */
    private List<Map<String, Object>> awaitStatus(String plate, int count, int status) throws InterruptedException {
        // Both the row count and the status must match; on timeout the last rows are returned for
        // the caller's assertion.
        long end = System.currentTimeMillis() + 20000;
        List<Map<String, Object>> rows = tasks(plate);
        while (System.currentTimeMillis() < end
                && !(rows.size() == count && rows.stream().allMatch(r -> ((Number) r.get("status")).intValue() == status))) {
            Thread.sleep(200);
            rows = tasks(plate);
        }
        return rows;
    }

    /**
     * Lets work left over from setup or earlier tests drain first; returns after 20 s regardless.
     */
    private void awaitIdle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (bigVehicleTaskHandler.isBusy() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
    }

    @Test
    void vehicleChangesBecomeTasksIssuedToThePts() throws Exception {
        String suffix = Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase();
        String plate = "VT" + suffix;
        String itcA = "ITCA" + suffix;
        String itcB = "ITCB" + suffix;
        long allow = group(1);
        long block = group(2);
        long lotA = lot(allow, itcA);
        long lotB = lot(block, itcB);
        car(plate, allow, "Ann");
        awaitIdle();
        // Registered under CURRENT_VIDEO_CODE, the server whose PTS receives the issued tasks.
        try (PtsStandIn pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE)) {
            // issued: one add task on the camera of the allow-list lot, issued (2)
            assertEquals(1000, issue(lotA, itcA).get("code").asInt());
            List<Map<String, Object>> rows = awaitStatus(plate, 1, 2);
            assertEquals(1, rows.size(), rows.toString());
            assertEquals(itcA, rows.get(0).get("device_code"));
            assertEquals(1, ((Number) rows.get(0).get("oper_type")).intValue());
            assertEquals(1, ((Number) rows.get(0).get("list_type")).intValue());
            assertEquals("Ann", rows.get(0).get("main_of_car"));
            Object id = rows.get(0).get("id");

            // owner changed: the same row updated and issued again
            jdbcTemplate.update("UPDATE ipms_car SET main_of_car = 'Bob' WHERE car_num = ?", plate);
            assertEquals(1000, issue(lotA, itcA).get("code").asInt());
            long end = System.currentTimeMillis() + 20000;
            // The row already has status 2 from the first issue, so the owner change is waited for
            // first; awaitStatus alone could return the old row.
            while (!"Bob".equals(tasks(plate).get(0).get("main_of_car")) && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            rows = awaitStatus(plate, 1, 2);
            // Same id: the row is updated in place, not deleted and inserted again.
            assertEquals(id, rows.get(0).get("id"));
            assertEquals("Bob", rows.get(0).get("main_of_car"));

            // moved to the block-list group: the old camera's task turns into a delete, issued and out of the table; the
            // new camera gets an add
            jdbcTemplate.update("UPDATE ipms_vehicle SET group_id = ? WHERE car_num = ?", block, plate);
            assertEquals(1000, issue(lotA, itcA).get("code").asInt());
            assertEquals(1000, issue(lotB, itcB).get("code").asInt());
            // The old camera's row leaves the table once its delete is issued, so only itcB's row
            // remains.
            assertTrue(waitFor(() -> tasks(plate).size() == 1 && itcB.equals(tasks(plate).get(0).get("device_code")), 20),
                    tasks(plate).toString());
            rows = awaitStatus(plate, 1, 2);
            assertEquals(1, ((Number) rows.get(0).get("oper_type")).intValue());
            assertEquals(2, ((Number) rows.get(0).get("list_type")).intValue());
            // The owner update was issued to itcA as a second add before the delete.
            assertEquals(List.of("add", "add", "delete"), operations(pts, itcA, plate));

            // back in the allow-list group: the old camera is issued the vehicle again
            jdbcTemplate.update("UPDATE ipms_vehicle SET group_id = ? WHERE car_num = ?", allow, plate);
            assertEquals(1000, issue(lotA, itcA).get("code").asInt());
            // received returns once any request matches, so the fourth operation is waited for
            // explicitly.
            assertTrue(waitFor(() -> operations(pts, itcA, plate).size() == 4, 20), operations(pts, itcA, plate).toString());
            assertEquals(List.of("add", "add", "delete", "add"), operations(pts, itcA, plate));
        }
    }

    /** the operations of the plate's tasks the PTS stand-in was sent for the device, in order */
    private static List<String> operations(PtsStandIn pts, String deviceCode, String plate) {
        // Used inside waitFor's lambda, so the checked InterruptedException is rethrown unchecked.
        try {
            return pts.received("VehicleTask.issue").stream()
                    .filter(r -> deviceCode.equals(r.getJSONObject("params").getString("DeviceCode")))
                    .flatMap(r -> r.getJSONObject("params").getJSONArray("Tasks").stream()).map(t -> (JSONObject) t)
                    .filter(t -> plate.equals(t.getString("CarNum"))).map(t -> t.getString("Operate")).collect(Collectors.toList());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void twoVehiclesOfALotsAllowListAreEachStoredAndIssuedOnce() throws Exception {
        String suffix = Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase();
        String itc = "ITCW" + suffix;
        long allow = group(1);
        long lot = lot(allow, itc);
        car("WA" + suffix, allow, "Ann");
        car("WB" + suffix, allow, "Bob");
        awaitIdle();
        try (PtsStandIn pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE)) {
            // the lot now issues its vehicles: both of the allow list go to its entry camera in one run
            assertEquals(1000, issue(lot, itc).get("code").asInt());
            for (String plate : new String[] {"WA" + suffix, "WB" + suffix}) {
                List<Map<String, Object>> rows = awaitStatus(plate, 1, 2);
                assertEquals(1, rows.size(), rows.toString());
                assertEquals(itc, rows.get(0).get("device_code"));
            }
            List<String> issued = pts.received("VehicleTask.issue").stream()
                    .filter(r -> itc.equals(r.getJSONObject("params").getString("DeviceCode")))
                    .flatMap(r -> r.getJSONObject("params").getJSONArray("Tasks").stream())
                    .map(t -> ((JSONObject) t).getString("CarNum")).sorted().collect(Collectors.toList());
            // Sorted because the order across requests is not fixed; exactly one entry per plate
            // means each was issued once.
            assertEquals(List.of("WA" + suffix, "WB" + suffix), issued);
        }
    }

    @Test
    void failedTasksAreIssuedAgain() throws Exception {
        String suffix = Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase();
        String plate = "VF" + suffix;
        long allow = group(1);
        long lot = lot(allow, "ITCF" + suffix);
        car(plate, allow, "Ann");
        awaitIdle();
        // issued while no PTS is online: failed (3)
        assertEquals(1000, issue(lot, "ITCF" + suffix).get("code").asInt());
        assertEquals("no PTS", awaitStatus(plate, 1, 3).get(0).get("error_code"));
        try (PtsStandIn pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE)) {
            // saved again: the failed add is updated and issued
            assertEquals(1000, issue(lot, "ITCF" + suffix).get("code").asInt());
            List<Map<String, Object>> rows = awaitStatus(plate, 1, 2);
            assertEquals(2, ((Number) rows.get(0).get("status")).intValue(), rows.toString());
            // A successful issue clears the stored error to an empty string.
            assertEquals("", rows.get(0).get("error_code"));
        }
    }

    @Test
    void busyIssuerRefusesNewChanges() throws Exception {
        String itc = "ITCY" + Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase();
        long lot = lot(group(1), itc);
        awaitIdle();
        // the issuer's queue kept full by hand while the lot is saved (it fills only behind a slow PTS): the issuer takes
        // a change a second, and a save on a loaded machine can take longer
        ScheduledExecutorService filler = Executors.newSingleThreadScheduledExecutor();
        // An empty JOB_RE_ISSUE every 100 ms keeps the issuer's queue full.
        filler.scheduleWithFixedDelay(() -> bigVehicleTaskHandler.put(
                new BigVehicleTask(VehicleTaskOperateEnum.JOB_RE_ISSUE, Collections.emptyList())), 0, 100, TimeUnit.MILLISECONDS);
        JsonNode reply = null;
        try {
            // Gives the filler a second to fill the queue before the first save.
            Thread.sleep(1000);
            // Up to three saves, stopping at the first that is not 1000, because a save can land
            // while the queue has room; reply is never null after the loop.
            for (int round = 0; round < 3 && (reply == null || reply.get("code").asInt() == 1000); round++) {
                reply = issue(lot, itc);
            }
        } finally {
            // Stops the filler even if a save throws.
            filler.shutdownNow();
        }
        assertEquals(8002, reply.get("code").asInt(), reply.toString());
        // Lets the filler's queued tasks drain so they do not reach the next test.
        awaitIdle();
    }
}
