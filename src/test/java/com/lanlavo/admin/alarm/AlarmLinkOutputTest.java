package com.lanlavo.admin.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.message.bean.AlarmHandlerMessage;
import com.lanlavo.admin.message.link.handler.processor.AlarmLinkOutputProcessor;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.constants.HotDataConsts;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Link outputs: an alarm opens its linked output channels through the sub-server of the device and closes them
 * after the residence time.
 */
class AlarmLinkOutputTest extends LanlavoTestBase {

    @Autowired
    private AlarmLinkOutputProcessor processor;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    private final ObjectMapper objectMapper = new ObjectMapper();

    @Test
    void alarmOpensDmsOutputAndClosesItAfterResidenceTime() throws Exception {
        String deviceCode = "out" + System.nanoTime();
        cacheDevice(deviceCode, DeviceCategory.ENCODER_DEVICE.getCategory());
        long sourceId = System.nanoTime() % 1000000000L;
        insertOutputLink(sourceId, deviceCode, 3, 4, 1L);

        try (SubServerStandIn stub = new SubServerStandIn("DMS", HotDataConsts.CURRENT_VIDEO_CODE, communicationPort)) {
            AlarmHandlerMessage alarm = alarm(sourceId);
            assertFalse(processor.skipHandle(alarm));
            processor.handle(alarm);

            JsonNode open = stub.next("/cuControlOut", 10);
            assertTrue(open.get("body").asText().contains("command=1"), open.toString());
            assertTrue(open.get("body").asText().contains("channelno=3"), open.toString());
            assertTrue(open.get("body").asText().contains("id=" + deviceCode), open.toString());
            JsonNode close = stub.next("/cuControlOut", 10);
            assertTrue(close.get("body").asText().contains("command=2"), close.toString());
        }
    }

    @Test
    void alarmSwitchesAlarmHostSirenThroughMcd() throws Exception {
        String deviceCode = "host" + System.nanoTime();
        cacheDevice(deviceCode, DeviceCategory.ALARM_HOST.getCategory());
        long sourceId = System.nanoTime() % 1000000000L;
        insertOutputLink(sourceId, deviceCode, 2, 17, 1L);

        try (SubServerStandIn stub = new SubServerStandIn("MCD", HotDataConsts.CURRENT_VIDEO_CODE, communicationPort)) {
            processor.handle(alarm(sourceId));

            JsonNode on = stub.next("/generalJsonTransport", 10);
            JsonNode request = objectMapper.readTree(on.get("body").asText());
            assertEquals("alarmManage.bellSet", request.get("method").asText());
            assertEquals(deviceCode + "$17$0$2", request.get("params").get("deviceCode").asText());
            assertEquals(1, request.get("params").get("command").asInt());
            // the mark of the switched-on siren expires with the residence time, then the siren is switched off
            JsonNode off = stub.next("/generalJsonTransport", 10);
            assertEquals(0, objectMapper.readTree(off.get("body").asText()).get("params").get("command").asInt());
        }
    }

    @Test
    void alarmOpensAccessControllerOutputThroughAcdg() throws Exception {
        String deviceCode = "door" + System.nanoTime();
        cacheDevice(deviceCode, DeviceCategory.ACCESS_CONTROL.getCategory());
        long sourceId = System.nanoTime() % 1000000000L;
        insertOutputLink(sourceId, deviceCode, 1, null, 1L);

        try (SubServerStandIn stub = new SubServerStandIn("ACDG", HotDataConsts.CURRENT_VIDEO_CODE, communicationPort)) {
            processor.handle(alarm(sourceId));

            // no unit type: an alarm output; mode 1 opens it, mode 2 closes it after the residence time
            JsonNode open = stub.next("/configureAlarmOut", 10);
            String request = open.get("body").asText();
            assertTrue(request.contains("<deviceCode>" + deviceCode + "</deviceCode>"), request);
            assertTrue(request.contains("<seq>1</seq>"), request);
            assertTrue(request.contains("<mode>1</mode>"), request);
            JsonNode close = stub.next("/configureAlarmOut", 10);
            assertTrue(close.get("body").asText().contains("<mode>2</mode>"), close.toString());
        }
    }

    @Test
    void alarmWithoutOutputLinkIsSkipped() {
        AlarmHandlerMessage alarm = new AlarmHandlerMessage();
        alarm.setAlarmSourceIds(Collections.singleton(-1L));
        assertTrue(processor.skipHandle(alarm));
    }

    /** An alarm of the source whose linked outputs are to be switched. */
    private static AlarmHandlerMessage alarm(long sourceId) {
        AlarmHandlerMessage alarm = new AlarmHandlerMessage();
        alarm.setAlarmSourceIds(Collections.singleton(sourceId));
        alarm.setLinkOutPutConfig(true);
        return alarm;
    }

    private void cacheDevice(String deviceCode, Integer category) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setCode(deviceCode);
        deviceInfo.setName(deviceCode);
        deviceInfo.setCategory(category);
        deviceInfo.setVideoServerCode(HotDataConsts.CURRENT_VIDEO_CODE);
        CacheManager.getInstance().getCache(CacheName.Devices.getName()).put(deviceCode, deviceInfo);
    }

    private void insertOutputLink(long sourceId, String deviceCode, int channelSeq, Integer unitType, Long residenceTime) {
        GeneratedKeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(con -> {
            java.sql.PreparedStatement ps = con.prepareStatement(
                    "INSERT INTO adm_alarm_link_output (source_id) VALUES (?)", new String[] {"id"});
            ps.setLong(1, sourceId);
            return ps;
        }, keyHolder);
        jdbcTemplate.update("INSERT INTO adm_alarm_link_output_target (link_id, device_code, channel_seq, unit_type,"
                + " residence_time) VALUES (?, ?, ?, ?, ?)", keyHolder.getKey().longValue(), deviceCode, channelSeq,
                unitType, residenceTime);
    }
}
