package com.lanlavo.admin.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkOutputConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkTarget;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.service.impl.AlarmPlanServciceImpl;
import com.lanlavo.admin.biz.device.bean.DeviceTimezoneBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.commons.constants.HotDataConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Link outputs: a traffic alarm the PTS reports (cuDpAlarm through the communication server) on a channel that is
 * the source of an armed plan opens the plan's linked output channels through the sub-server of their device and
 * closes them after the residence time.
 */
class AlarmLinkOutputTest extends LanlavoTestBase {

    @Autowired
    private AlarmPlanServciceImpl alarmPlanService;

    @Autowired
    private DeviceManagerService deviceManagerService;

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    private final ObjectMapper objectMapper = new ObjectMapper();

    @BeforeEach
    void userRequest() {
        // Binds a mock servlet request to the test thread so that code reading
        // RequestContextHolder during the test finds one.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
    }

    @AfterEach
    void noRequest() {
        // Unbinds it, so no request carries over to a later test that runs on the same thread.
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void ptsAlarmOpensDmsOutputAndClosesItAfterResidenceTime() throws Exception {
        // The output channel id passed below is deviceCode$4$0$3; its last field is the 3 asserted
        // as channelno in the open request.
        String deviceCode = addDevice(DeviceCategory.ENCODER_DEVICE, DeviceType.IPC.getCodeStr());
        try (SubServerStandIn dms = new SubServerStandIn("DMS", HotDataConsts.CURRENT_VIDEO_CODE, communicationPort)) {
            // channel 5 is the source of no plan, channel 2 of the plan
            ptsAlarms(deviceCode + "$4$0$3", 5, 2);

            JsonNode open = dms.next("/cuControlOut", 10);
            assertTrue(open.get("body").asText().contains("command=1"), open.toString());
            assertTrue(open.get("body").asText().contains("channelno=3"), open.toString());
            assertTrue(open.get("body").asText().contains("id=" + deviceCode), open.toString());
            JsonNode close = dms.next("/cuControlOut", 10);
            assertTrue(close.get("body").asText().contains("command=2"), close.toString());
            // After the close of channel 2's output, nothing more may arrive, which proves the
            // alarm on channel 5, a channel of no plan, linked no output.
            assertNull(dms.next("/cuControlOut", 3), "the alarm of channel 5 opened an output");
        }
    }

    @Test
    void ptsAlarmSwitchesAlarmHostSirenThroughMcd() throws Exception {
        String deviceCode = addDevice(DeviceCategory.ALARM_HOST, "1");
        try (SubServerStandIn mcd = new SubServerStandIn("MCD", HotDataConsts.CURRENT_VIDEO_CODE, communicationPort)) {
            // A plan whose output is a channel of an alarm host; the bellSet request must carry
            // this whole channel id as its deviceCode.
            ptsAlarms(deviceCode + "$17$0$2", 2);

            JsonNode on = mcd.next("/generalJsonTransport", 10);
            // The transported body is itself JSON text, so it is parsed a second time to reach
            // method and params.
            JsonNode request = objectMapper.readTree(on.get("body").asText());
            assertEquals("alarmManage.bellSet", request.get("method").asText());
            assertEquals(deviceCode + "$17$0$2", request.get("params").get("deviceCode").asText());
            assertEquals(1, request.get("params").get("command").asInt());
            // the mark of the switched-on siren expires with the residence time, then the siren is switched off
            JsonNode off = mcd.next("/generalJsonTransport", 10);
            assertEquals(0, objectMapper.readTree(off.get("body").asText()).get("params").get("command").asInt());
        }
    }

    @Test
    void ptsAlarmOpensAccessControllerOutputThroughAcdg() throws Exception {
        String deviceCode = addDevice(DeviceCategory.ACCESS_CONTROL, DeviceType.ACCESS_CONTROL_2ND.getCodeStr());
        try (SubServerStandIn acdg = new SubServerStandIn("ACDG", HotDataConsts.CURRENT_VIDEO_CODE, communicationPort)) {
            // The id ends in 1, which shows up as <seq>1</seq> in the XML body sent to the access
            // controller's sub-server.
            ptsAlarms(deviceCode + "$4$0$1", 2);

            // mode 1 opens the output, mode 2 closes it after the residence time
            JsonNode open = acdg.next("/configureAlarmOut", 10);
            String request = open.get("body").asText();
            assertTrue(request.contains("<deviceCode>" + deviceCode + "</deviceCode>"), request);
            assertTrue(request.contains("<seq>1</seq>"), request);
            assertTrue(request.contains("<mode>1</mode>"), request);
            JsonNode close = acdg.next("/configureAlarmOut", 10);
            assertTrue(close.get("body").asText().contains("<mode>2</mode>"), close.toString());
        }
    }

    /** A device of the category and type on this server, added and cached as the program does at its start. */
    private String addDevice(DeviceCategory category, String type) {
        DeviceBean bean = new DeviceBean();
        bean.setName("out-" + System.nanoTime());
        bean.setCategory(category.getCategory());
        bean.setType(type);
        bean.setAddType("ip");
        // Random address in 10.81.x.y, x and y each 1 to 249, since nextInt's upper bound is
        // exclusive.
        bean.setIp("10.81." + ThreadLocalRandom.current().nextInt(1, 250) + "." + ThreadLocalRandom.current().nextInt(1, 250));
        bean.setPort(37777);
        bean.setLoginType("0");
        bean.setManufacturer("dahua2");
        bean.setVideoServerCode(HotDataConsts.CURRENT_VIDEO_CODE);
        bean.setTimezoneBean(new DeviceTimezoneBean());
        // The add call fills in the bean's code, which is returned below.
        deviceManagerService.addDeviceWithChannelInfo(bean, null);
        // Rebuilds the device cache from the database so the new device can be found by its code
        // when the alarm is linked.
        deviceManagerService.initDeviceCache();
        return bean.getCode();
    }

    /**
     * An armed plan on the traffic alarm (601) of channel 2 of a new camera, linking the output channel for 1 s; then
     * the PTS reports that alarm on each channel of the camera given.
     */
    private void ptsAlarms(String outputChannelId, int... channels) throws Exception {
        // The camera code is unique per call through nanoTime, so every call makes a plan of its
        // own.
        String camera = "cam" + System.nanoTime();
        AlarmSource source = new AlarmSource();
        source.setAlarmType("601");
        // The source is channel 2 of the camera; only alarms posted with channelno=2 match it.
        source.setNodeCode(camera + "$1$0$2");
        source.setNodeType("1");
        source.setStat(1);
        // Sets only bit 2 of the actions, value 4.
        source.setActions(1 << 2);
        AlarmLinkOutputConfig output = new AlarmLinkOutputConfig();
        // 1 s residence: the close request follows the open one about a second later, well inside
        // the 10 s waits of the tests.
        output.setResidenceTime(1);
        AlarmLinkTarget target = new AlarmLinkTarget();
        target.setChannelId(outputChannelId);
        // The target is added to the list the config already holds; no new list is set.
        output.getAlarmLinkOutputTGTs().add(target);
        AlarmPlan plan = new AlarmPlan();
        plan.setPlanName("output " + camera);
        plan.setTimeTempId(1L);
        plan.setAlarmLinkOutput(output);
        List<AlarmSource> sources = new ArrayList<>();
        sources.add(source);
        alarmPlanService.saveAlarmPlan(plan, sources);
        try (SubServerStandIn pts = new SubServerStandIn("PTS", HotDataConsts.CURRENT_VIDEO_CODE, communicationPort)) {
            for (int channel : channels) {
                // One post per channel given, in order, each stamped with the current UTC time in
                // seconds.
                pts.post("/PTS/cuDpAlarm", "id=" + camera + "&channelno=" + channel + "&type=21&_alarmUtcTime="
                        + System.currentTimeMillis() / 1000);
            }
        }
    }
}
