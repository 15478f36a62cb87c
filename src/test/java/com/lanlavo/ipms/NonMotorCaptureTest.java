package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.ipms.v1s1.traffic.bean.BayCarInfo;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.NonVehicleRecord;
import com.lanlavo.ipms.v1s1.vehiclecapture.handler.NonMotorVehicleCaptureHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Non-motor captures go through the capture queue into the month's shard of adm_va_nonvehicle_record.
 */
class NonMotorCaptureTest extends LanlavoTestBase {

    @Autowired
    private NonMotorVehicleCaptureHandler handler;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void nonMotorCaptureIsStoredInItsMonthShardWithTheDmsPicturePath() throws Exception {
        String suffix = Long.toString(System.nanoTime(), 36);
        String server = "srv-nm-" + suffix;
        jdbcTemplate.update("INSERT INTO adm_service (code, type, server_code) VALUES (?, '4', ?)", "pts-" + suffix, server);
        jdbcTemplate.update("INSERT INTO adm_service (code, type, server_code) VALUES (?, '1', ?)", "dms-" + suffix, server);

        long capSeconds = System.currentTimeMillis() / 1000;
        BayCarInfo info = new BayCarInfo();
        String channelId = "nm" + suffix + "$1$0$2";
        info.setChnlNo(channelId);
        info.setCapTime(String.valueOf(capSeconds));
        info.setCarColor("no-such-colour");
        info.setRiderNum("2");
        info.setCarImgUrl("oss/pts-" + suffix + "/2026/12/a.jpg");
        handler.put(new NonVehicleRecord(info));

        SimpleDateFormat month = new SimpleDateFormat("yyyyMM");
        month.setTimeZone(TimeZone.getTimeZone("UTC"));
        String shard = "adm_va_nonvehicle_record_" + month.format(new Date(capSeconds * 1000));
        List<Map<String, Object>> rows = null;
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
        assertEquals("@dms-" + suffix + "@2026/12/a.jpg", row.get("CAR_IMAGE_URL"));
        assertEquals(capSeconds * 1000, ((Number) row.get("CAPTURE_TIME_UTC")).longValue());
        assertEquals(2, ((Number) row.get("RIDER_NUM")).intValue());
        assertEquals(2, ((Number) row.get("CHANNEL_SEQ")).intValue());
        // a colour outside the non-motor colour dictionary is stored as unknown (99)
        assertEquals(99, ((Number) row.get("CAR_COLOR")).intValue());
        assertTrue(jdbcTemplate.queryForList("SELECT ID FROM adm_va_nonvehicle_record WHERE CHANNEL_ID = ?", channelId).isEmpty());
    }
}
