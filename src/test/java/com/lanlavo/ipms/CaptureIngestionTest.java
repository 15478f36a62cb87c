package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.commons.constants.HotDataConsts;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * PTS capture reports through the communication server: BayCarInfo into the entrance flow (the lanes of a lot made
 * over REST; the lot's row and cache keep the idle count), BlockPort into the month shard of c_picrecord, non-motor
 * captures into adm_va_nonvehicle_record.
 */
class CaptureIngestionTest extends LanlavoTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    /**
     * Polls up to 75 times, 200 ms apart (about 15 s), until the supplier gives a non-null value;
     * null on timeout. Conditions are written as x == n ? n : null so that a wrong value keeps
     * polling.
     */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 75; i++) {
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(200);
        }
        return null;
    }

    /**
     * First row or null, without waiting.
     */
    Map<String, Object> row(String sql, Object... args) {
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    int idle(long lot) {
        return jdbcTemplate.queryForObject("SELECT idle_count FROM ipms_parking_lot WHERE id = ?", Integer.class, lot);
    }

    @Test
    void ptsReportsOpenAndCloseEntriesAndFillThePassingAndNonMotorRecords() throws Exception {
        String s = Long.toString(System.nanoTime(), 36);
        String in = "i15in" + s + "$1$0$0";
        String out = "i15out" + s + "$1$0$0";
        // The ANPR channel ends in 1, the value DEV_CHNNUM must hold for its passing record.
        String anpr = "i15anpr" + s + "$1$0$1";
        String nonMotor = "i15nm" + s + "$1$0$0";
        // The lot is made with 10 and 10 and starts with 10 idle spaces, so one entry leaves 9 and
        // the exit brings it back to 10.
        long lot = ParkingLotTest.laneLot(port, "cap" + s, 10, 10, in, out);
        String plate = "P" + s;

        try (PtsStandIn pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE)) {
            // colour 3, brand 5, model 0 (unknown): codes of the dictionary (ipms_sys_code), kept as they come
            pts.report(PtsStandIn.bay(in, plate, "0", "0")
                    .replace("<nCarColor>1</nCarColor>", "<nCarColor>3</nCarColor><nCarLogo>5</nCarLogo>"));
            Map<String, Object> entry = await(() -> row(
                    "SELECT * FROM ipms_vehicle_enter_record WHERE car_num = ? AND status = 0", plate));
            assertNotNull(entry, "no entry record");
            assertEquals(in, entry.get("channel_id"));
            Map<String, Object> capture = row("SELECT * FROM ipms_entrance_capture WHERE id = ? AND channel_id = ? "
                    + "AND direction = 0", entry.get("capture_id"), in);
            assertEquals(List.of(3, 5, 0), List.of(capture.get("vehicle_color"), capture.get("vehicle_brand"),
                    capture.get("vehicle_model")));
            // Idle falls from 10 to 9 in the table, and the statistics endpoint must agree.
            assertEquals(9, await(() -> idle(lot) == 9 ? 9 : null));
            assertEquals(9, realTimeIdle(lot), "the real-time statistics read the lot's cache");
            // The open entry is also kept in ipms_vehicle_enter_temp until the exit.
            assertNotNull(row("SELECT id FROM ipms_vehicle_enter_temp WHERE id = ?", entry.get("id")), "entry not present");

            // BlockPort report on the ANPR channel, stamped with the current time in seconds.
            pts.report("<BlockPort><nAlarmType>0</nAlarmType><nCapTime>" + System.currentTimeMillis() / 1000
                    + "</nCapTime><nCarType>1</nCarType><nCarColor>1</nCarColor><strChnlNo>" + anpr
                    + "</strChnlNo><strPlateNumber>" + plate + "</strPlateNumber><nisNonMotor>0</nisNonMotor></BlockPort>");
            // Non-motor bay report; it must land in the monthly non-motor table and not in
            // entrance captures.
            pts.report(PtsStandIn.bay(nonMotor, "", "1", "3"));

            pts.capture(out, plate);
            Map<String, Object> exit = await(() -> row(
                    "SELECT * FROM ipms_vehicle_exit_record WHERE car_num = ? AND channel_id = ?", plate, out));
            assertNotNull(exit, "no exit record");
            assertEquals(entry.get("id"), exit.get("enter_record_id"));
            // the entry is closed right after the exit row is written
            Map<String, Object> closed = await(() -> row("SELECT * FROM ipms_vehicle_enter_record WHERE id = ? AND status = 1",
                    entry.get("id")));
            assertNotNull(closed, "entry not closed");
            assertEquals(exit.get("id"), closed.get("exit_record_id"));
            // Back to 10 idle, and the temp row is gone.
            assertEquals(10, await(() -> idle(lot) == 10 ? 10 : null));
            assertEquals(10, realTimeIdle(lot));
            assertNull(row("SELECT id FROM ipms_vehicle_enter_temp WHERE id = ?", entry.get("id")), "exited vehicle present");
        }

        // Shard tables are named by the UTC month of now.
        SimpleDateFormat month = new SimpleDateFormat("yyyyMM");
        month.setTimeZone(TimeZone.getTimeZone("UTC"));
        String suffix = month.format(new Date());
        Map<String, Object> passing = await(() -> {
            // The shard may not exist yet, so a query error counts as no row and polling goes on.
            try {
                return row("SELECT * FROM c_picrecord_" + suffix + " WHERE DEV_CHNID = ?", anpr);
            } catch (Exception e) {
                return null;
            }
        });
        assertNotNull(passing, "no passing record in c_picrecord_" + suffix);
        assertEquals(plate, passing.get("CAR_NUM"));
        assertEquals(1, ((Number) passing.get("DEV_CHNNUM")).intValue());
        // The unsharded c_picrecord must get no row.
        assertNull(row("SELECT ID FROM c_picrecord WHERE DEV_CHNID = ?", anpr));

        Map<String, Object> nonMotorRow = await(() -> {
            try {
                return row("SELECT * FROM adm_va_nonvehicle_record_" + suffix + " WHERE CHANNEL_ID = ?", nonMotor);
            } catch (Exception e) {
                return null;
            }
        });
        assertNotNull(nonMotorRow, "no non-motor record");
        assertNull(row("SELECT id FROM ipms_entrance_capture WHERE channel_id = ?", nonMotor));
    }

    private int realTimeIdle(long lot) throws Exception {
        // POSTs to /statistics/real-time and reads data.idleParkingSpaceCount.
        return ParkingLotTest.call(port, "POST", "/statistics/real-time", "{\"parkingLotIds\":[" + lot + "]}")
                .get("data").get("idleParkingSpaceCount").asInt();
    }

    @Test
    void aSecondCaptureOfTheSameChannelWithinTwoSecondsIsDropped() throws Exception {
        String s = Long.toString(System.nanoTime(), 36);
        String in = "i15dup" + s + "$1$0$0";
        // In lane only; 5 idle.
        long lot = ParkingLotTest.laneLot(port, "dup" + s, 5, 5, in, null);
        try (PtsStandIn pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE)) {
            // Two captures back to back on the same channel: the first is entered, while the
            // second falls within 2 s and leaves no capture row, so idle goes only from 5 to 4.
            pts.capture(in, "D1" + s);
            pts.capture(in, "D2" + s);
            assertNotNull(await(() -> row("SELECT id FROM ipms_vehicle_enter_record WHERE car_num = ?", "D1" + s)));
            Thread.sleep(1000);
            assertNull(row("SELECT id FROM ipms_entrance_capture WHERE car_num = ?", "D2" + s));
            assertEquals(4, idle(lot));

            // With this sleep, the 1 s before it and the waits, more than 2 s have passed, so D3
            // is taken and idle goes to 3.
            Thread.sleep(1500);
            pts.capture(in, "D3" + s);
            assertNotNull(await(() -> row("SELECT id FROM ipms_vehicle_enter_record WHERE car_num = ?", "D3" + s)));
            assertEquals(3, await(() -> idle(lot) == 3 ? 3 : null));
        }
    }

    @Test
    void anExitWithoutItsPlatesEntryTakesTheEntryOneCharacterApartOrStaysUnmatched() throws Exception {
        String s = Long.toString(System.nanoTime(), 36);
        String in = "i15fin" + s + "$1$0$0";
        String out = "i15fout" + s + "$1$0$0";
        long lot = ParkingLotTest.laneLot(port, "fuz" + s, 5, 5, in, out);
        try (PtsStandIn pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE)) {
            // The entry plate ends in 1; the exit plate below ends in 7, one character apart, and
            // is matched to it.
            pts.capture(in, "F" + s + "1");
            Map<String, Object> entry = await(() -> row("SELECT * FROM ipms_vehicle_enter_record WHERE car_num = ?", "F" + s + "1"));
            assertNotNull(entry);

            pts.capture(out, "F" + s + "7");
            Map<String, Object> exit = await(() -> row("SELECT * FROM ipms_vehicle_exit_record WHERE car_num = ?", "F" + s + "7"));
            assertNotNull(exit, "no exit record");
            assertEquals(entry.get("id"), exit.get("enter_record_id"));
            // the entry is closed right after the exit row is written
            assertNotNull(await(() -> row("SELECT id FROM ipms_vehicle_enter_record WHERE id = ? AND status = 1", entry.get("id"))));

            // Past the 2 s window on the out channel, so the next exit capture is not dropped.
            Thread.sleep(2100);
            // This plate differs from the only entry's plate in more than one character, so
            // enter_record_id stays null.
            pts.capture(out, "X" + s + "99");
            Map<String, Object> unmatched = await(() -> row("SELECT * FROM ipms_vehicle_exit_record WHERE car_num = ?", "X" + s + "99"));
            assertNotNull(unmatched, "no unmatched exit record");
            // Entry takes idle from 5 to 4 and the matched exit brings it back to 5; the unmatched
            // exit must leave it at 5.
            assertNull(unmatched.get("enter_record_id"));
        }
        // idle spaces never exceed the lot's total
        assertEquals(5, idle(lot));
    }
}
