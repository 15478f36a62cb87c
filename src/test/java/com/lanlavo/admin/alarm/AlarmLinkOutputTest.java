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

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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

        Process stub = startSubServer("DMS");
        try {
            BlockingQueue<JsonNode> received = readReceived(stub);
            AlarmHandlerMessage alarm = new AlarmHandlerMessage();
            alarm.setAlarmSourceIds(Collections.singleton(sourceId));
            alarm.setLinkOutPutConfig(true);
            assertFalse(processor.skipHandle(alarm));
            processor.handle(alarm);

            JsonNode open = received.poll(10, TimeUnit.SECONDS);
            assertEquals("/cuControlOut", open.get("path").asText());
            assertTrue(open.get("body").asText().contains("command=1"), open.toString());
            assertTrue(open.get("body").asText().contains("channelno=3"), open.toString());
            assertTrue(open.get("body").asText().contains("id=" + deviceCode), open.toString());
            JsonNode close = received.poll(10, TimeUnit.SECONDS);
            assertEquals("/cuControlOut", close.get("path").asText());
            assertTrue(close.get("body").asText().contains("command=2"), close.toString());
        } finally {
            stub.destroy();
        }
    }

    @Test
    void alarmSwitchesAlarmHostSirenThroughMcd() throws Exception {
        String deviceCode = "host" + System.nanoTime();
        cacheDevice(deviceCode, DeviceCategory.ALARM_HOST.getCategory());
        long sourceId = System.nanoTime() % 1000000000L;
        insertOutputLink(sourceId, deviceCode, 2, 17, 1L);

        Process stub = startSubServer("MCD");
        try {
            BlockingQueue<JsonNode> received = readReceived(stub);
            AlarmHandlerMessage alarm = new AlarmHandlerMessage();
            alarm.setAlarmSourceIds(Collections.singleton(sourceId));
            alarm.setLinkOutPutConfig(true);
            processor.handle(alarm);

            JsonNode on = received.poll(10, TimeUnit.SECONDS);
            assertEquals("/generalJsonTransport", on.get("path").asText());
            JsonNode request = objectMapper.readTree(on.get("body").asText());
            assertEquals("alarmManage.bellSet", request.get("method").asText());
            assertEquals(deviceCode + "$17$0$2", request.get("params").get("deviceCode").asText());
            assertEquals(1, request.get("params").get("command").asInt());
            // the mark of the switched-on siren expires with the residence time, then the siren is switched off
            JsonNode off = received.poll(10, TimeUnit.SECONDS);
            assertEquals(0, objectMapper.readTree(off.get("body").asText()).get("params").get("command").asInt());
        } finally {
            stub.destroy();
        }
    }

    @Test
    void alarmOpensAccessControllerOutputThroughAcdg() throws Exception {
        String deviceCode = "door" + System.nanoTime();
        cacheDevice(deviceCode, DeviceCategory.ACCESS_CONTROL.getCategory());
        long sourceId = System.nanoTime() % 1000000000L;
        insertOutputLink(sourceId, deviceCode, 1, null, 1L);

        Process stub = startSubServer("ACDG");
        try {
            BlockingQueue<JsonNode> received = readReceived(stub);
            AlarmHandlerMessage alarm = new AlarmHandlerMessage();
            alarm.setAlarmSourceIds(Collections.singleton(sourceId));
            alarm.setLinkOutPutConfig(true);
            processor.handle(alarm);

            // no unit type: an alarm output; mode 1 opens it, mode 2 closes it after the residence time
            JsonNode open = received.poll(10, TimeUnit.SECONDS);
            assertEquals("/configureAlarmOut", open.get("path").asText());
            String request = open.get("body").asText();
            assertTrue(request.contains("<deviceCode>" + deviceCode + "</deviceCode>"), request);
            assertTrue(request.contains("<seq>1</seq>"), request);
            assertTrue(request.contains("<mode>1</mode>"), request);
            JsonNode close = received.poll(10, TimeUnit.SECONDS);
            assertTrue(close.get("body").asText().contains("<mode>2</mode>"), close.toString());
        } finally {
            stub.destroy();
        }
    }

    @Test
    void alarmWithoutOutputLinkIsSkipped() {
        AlarmHandlerMessage alarm = new AlarmHandlerMessage();
        alarm.setAlarmSourceIds(Collections.singleton(-1L));
        assertTrue(processor.skipHandle(alarm));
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

    private Process startSubServer(String type) throws Exception {
        List<String> command = new ArrayList<>();
        command.add("python3");
        command.add(new File("stubs/subserver.py").getAbsolutePath());
        command.add("--type");
        command.add(type);
        command.add("--server-code");
        command.add(HotDataConsts.CURRENT_VIDEO_CODE);
        command.add("--port");
        command.add(String.valueOf(communicationPort));
        command.add("--heartbeat");
        command.add("0");
        command.add("--run-seconds");
        command.add("60");
        return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    /**
     * Waits for the stand-in's register, then hands over the requests it receives.
     */
    private BlockingQueue<JsonNode> readReceived(Process stub) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stub.getInputStream(), StandardCharsets.UTF_8));
        JsonNode registered = objectMapper.readTree(reader.readLine());
        assertEquals("registered", registered.get("event").asText(), registered.toString());
        BlockingQueue<JsonNode> received = new LinkedBlockingQueue<>();
        Thread thread = new Thread(() -> {
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    JsonNode event = objectMapper.readTree(line);
                    if ("received".equals(event.get("event").asText())) {
                        received.add(event);
                    }
                }
            } catch (Exception e) {
                // the stand-in stopped
            }
        });
        thread.setDaemon(true);
        thread.start();
        return received;
    }
}
