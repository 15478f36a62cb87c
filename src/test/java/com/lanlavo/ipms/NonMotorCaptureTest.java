package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.commons.constants.HotDataConsts;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Non-motor captures a PTS reports go through the capture queue into the month's shard of adm_va_nonvehicle_record,
 * their PTS picture path turned into one of the DMS of the same server.
 */
class NonMotorCaptureTest extends LanlavoTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Test
    void nonMotorCaptureIsStoredInItsMonthShardWithTheDmsPicturePath() throws Exception {
        String suffix = Long.toString(System.nanoTime(), 36);
        String server = HotDataConsts.CURRENT_VIDEO_CODE;
        List<String> dmsLines = new CopyOnWriteArrayList<>();
        // The DMS runs as a separate process whose output lines are collected.
        // CopyOnWriteArrayList is used because those lines arrive on another thread while the wait
        // below reads the list.
        Process dms = startSubServer(dmsLines::add, "--port", String.valueOf(communicationPort), "--type", "DMS",
                "--server-code", server, "--heartbeat", "5");
        long capSeconds = System.currentTimeMillis() / 1000;
        // The last part of the channel id, 2, is stored as CHANNEL_SEQ.
        String channelId = "nm" + suffix + "$1$0$2";
        String ptsCode;
        String dmsCode;
        try (PtsStandIn pts = new PtsStandIn(communicationPort, server)) {
            // The collected DMS output is the failure message, so a registration that never
            // happens shows what the sub-server printed.
            assertTrue(waitFor(() -> dmsLines.stream().anyMatch(l -> l.contains("\"registered\"")), 20), dmsLines.toString());
            // the services' codes, as their registration wrote them
            String code = "SELECT code FROM adm_service WHERE server_code = ? AND type = ?";
            ptsCode = jdbcTemplate.queryForObject(code, String.class, server, "4");
            dmsCode = jdbcTemplate.queryForObject(code, String.class, server, "1");
            // Nothing can be reported until registration, since the picture path embeds ptsCode;
            // the path's leading oss/<ptsCode>/ is stored as @<dmsCode>@ with the rest of the path
            // kept. nisNonMotor 1 routes the capture to the non-motor table, with an empty plate,
            // two riders and a colour outside the non-motor colour dictionary.
            pts.report("<BayCarInfo><nAlarmType>0</nAlarmType><nCarType>3</nCarType><nCarColor>no-such-colour</nCarColor>"
                    + "<nCapTime>" + capSeconds + "</nCapTime><riderNum>2</riderNum><strChnlNo>" + channelId + "</strChnlNo>"
                    + "<strPlateNumber></strPlateNumber><strCarImgUrl>oss/" + ptsCode + "/2026/12/a.jpg</strCarImgUrl>"
                    + "<nisNonMotor>1</nisNonMotor></BayCarInfo>");
        } finally {
            // Closing the sub-server in finally stops the process even when registration or the
            // report fails.
            closeSubServer(dms);
        }

        // The shard suffix is the yyyyMM of the capture instant in UTC, so a capture near a month
        // boundary in local time goes to the UTC month.
        SimpleDateFormat month = new SimpleDateFormat("yyyyMM");
        month.setTimeZone(TimeZone.getTimeZone("UTC"));
        String shard = "adm_va_nonvehicle_record_" + month.format(new Date(capSeconds * 1000));
        List<Map<String, Object>> rows = null;
        // Polls up to 50 times at 200 ms, about 10 s. The table is checked first because the shard
        // may not exist yet, and selecting from a missing table would throw.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(200);
            Integer tables = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM information_schema.tables "
                    + "WHERE table_schema = DATABASE() AND table_name = ?", Integer.class, shard);
            if (tables > 0) {
                rows = jdbcTemplate.queryForList("SELECT * FROM " + shard + " WHERE CHANNEL_ID = ?", channelId);
                if (!rows.isEmpty()) {
                    break;
                }
            }
        }
        assertEquals(1, rows.size());
        Map<String, Object> row = rows.get(0);
        assertEquals("@" + dmsCode + "@2026/12/a.jpg", row.get("CAR_IMAGE_URL"));
        // nCapTime is sent in seconds and stored in milliseconds.
        assertEquals(capSeconds * 1000, ((Number) row.get("CAPTURE_TIME_UTC")).longValue());
        assertEquals(2, ((Number) row.get("RIDER_NUM")).intValue());
        assertEquals(2, ((Number) row.get("CHANNEL_SEQ")).intValue());
        // a colour outside the non-motor colour dictionary is stored as unknown (99)
        assertEquals(99, ((Number) row.get("CAR_COLOR")).intValue());
        // The row goes to the month shard only; the unsharded table holds nothing for this
        // channel.
        assertTrue(jdbcTemplate.queryForList("SELECT ID FROM adm_va_nonvehicle_record WHERE CHANNEL_ID = ?", channelId).isEmpty());
    }
}
