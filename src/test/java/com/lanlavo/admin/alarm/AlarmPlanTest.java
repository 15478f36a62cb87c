package com.lanlavo.admin.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceStatus;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkOutputConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkTarget;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.service.impl.AlarmPlanServciceImpl;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Alarm plans: create, update, arm and disarm, delete, with their sources and links in the database and the alarm
 * templates at the ADS and the intelligent-alarm subscriptions at the DMS of the devices (stand-in sub-servers).
 */
class AlarmPlanTest extends LanlavoTestBase {

    /** an intelligent alarm type (AlarmType.IVS_ALARM_SET): its devices get subscriptions */
    private static final String IVS_ALARM_TYPE = "301";

    @Autowired
    private AlarmPlanServciceImpl alarmPlanService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @BeforeEach
    void userRequest() {
        // Binds a mock HTTP request to the test thread for service code that reads the current
        // request.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
    }

    @AfterEach
    void noRequest() {
        // Clears the binding so the mock request does not reach the next test on the same thread.
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void planIsCreatedUpdatedArmedDisarmedAndDeleted() throws Exception {
        // A unique code, since device rows and plans stay in the database across tests.
        String deviceCode = "plan" + System.nanoTime();
        String channelId = deviceCode + "$1$0$3";
        cacheDevice(deviceCode);
        try (SubServerStandIn ads = new SubServerStandIn("ADS", HotDataConsts.CURRENT_VIDEO_CODE, communicationPort);
             SubServerStandIn dms = new SubServerStandIn("DMS", HotDataConsts.CURRENT_VIDEO_CODE, communicationPort)) {
            AlarmPlan plan = newPlan("plan " + deviceCode, channelId, deviceCode + "$4$0$2");
            alarmPlanService.saveAlarmPlan(plan, plan.getAlarmSources());

            // saveAlarmPlan fills the new id into the plan object it was given.
            Long planId = plan.getId();
            assertEquals(plan.getPlanName(), jdbcTemplate.queryForObject(
                "SELECT plan_name FROM adm_alarm_plan WHERE id = ?", String.class, planId));
            List<AlarmSource> sources = alarmPlanService.findAlarmSourcesByPlanId(planId);
            assertEquals(1, sources.size());
            assertEquals(channelId, sources.get(0).getNodeCode());
            // Stat 1 is the armed state newPlan sets; the disarm step below turns it to 0.
            assertEquals(Integer.valueOf(1), sources.get(0).getStat());
            // the output link of the source, its channel split for the link-output processor
            assertEquals(deviceCode, jdbcTemplate.queryForObject("SELECT t.device_code FROM adm_alarm_link_output_target t"
                + " JOIN adm_alarm_link_output c ON c.id = t.link_id WHERE c.source_id = ?", String.class, sources.get(0).getId()));
            // The ADS template names the source channel and the 301 type.
            JsonNode added = ads.next("/addAlarmTemplate", 10);
            assertNotNull(added, "ADS got no alarm template");
            assertTrue(added.get("body").asText().contains(channelId), added.toString());
            assertTrue(added.get("body").asText().contains("<alarmType>301</alarmType>"), added.toString());
            // The type is an intelligent one, so the device also gets a DMS subscription.
            JsonNode subscribe = dms.next("/ivsAlarmSubscribe", 10);
            assertNotNull(subscribe, "DMS got no subscription");
            assertTrue(subscribe.get("body").asText().contains(deviceCode), subscribe.toString());

            // the same alarm type at the same channel again: refused
            AlarmPlan again = newPlan("again " + deviceCode, channelId, deviceCode + "$4$0$2");
            // Only the plan name differs from the saved plan, so the source's type and channel are
            // what make the save fail.
            assertThrows(BusinessException.class, () -> alarmPlanService.saveAlarmPlan(again, again.getAlarmSources()));

            // update: new name and time template
            AlarmPlan update = newPlan("renamed " + deviceCode, channelId, deviceCode + "$4$0$1");
            update.setId(planId);
            update.setTimeTempId(2L);
            // The sources are re-read from the database so they carry their ids; the same source
            // id then has a link output whose target is now $4$0$1.
            alarmPlanService.batchUpdateAlarmPLan(update, alarmPlanService.findAlarmSourcesByPlanId(planId));
            assertEquals(update.getPlanName(), jdbcTemplate.queryForObject(
                "SELECT plan_name FROM adm_alarm_plan WHERE id = ?", String.class, planId));
            assertEquals(deviceCode + "$4$0$1", jdbcTemplate.queryForObject("SELECT t.channel_id FROM adm_alarm_link_output_target t"
                + " JOIN adm_alarm_link_output c ON c.id = t.link_id WHERE c.source_id = ?", String.class, sources.get(0).getId()));
            JsonNode modified = ads.next("/modifyAlarmTemplate", 10);
            assertNotNull(modified, "ADS got no changed template");
            // The new time template 2 reaches the ADS in the modify request.
            assertTrue(modified.get("body").asText().contains("<timeTemplateIds>2</timeTemplateIds>"), modified.toString());

            // disarm, then arm
            AlarmSourceStatus status = new AlarmSourceStatus();
            status.setPlanIds(Collections.singletonList(planId));
            status.setStatus(0);
            // Status 0 for the plan id sets the source's stat to 0 and deletes the ADS template
            // for the channel.
            alarmPlanService.updateAlarmSourceStatusBySourceIds(status);
            assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
                "SELECT stat FROM adm_alarm_source WHERE plan_id = ?", Integer.class, planId));
            JsonNode deleted = ads.next("/delAlarmTemplate", 10);
            assertNotNull(deleted, "ADS kept the disarmed template");
            assertTrue(deleted.get("body").asText().contains(channelId), deleted.toString());
            status.setStatus(1);
            // Arming again sets the plan's own status column, not only the source's stat, and adds
            // the template at the ADS again.
            alarmPlanService.updateAlarmSourceStatusBySourceIds(status);
            assertEquals(Integer.valueOf(1), jdbcTemplate.queryForObject(
                "SELECT status FROM adm_alarm_plan WHERE id = ?", Integer.class, planId));
            assertNotNull(ads.next("/addAlarmTemplate", 10), "ADS got no template when armed");

            // delete
            List<Long> sourceIds = Collections.singletonList(sources.get(0).getId());
            // Deleting the plan's only source, with these arguments, also removes the plan row,
            // the source's link output and the ADS template.
            alarmPlanService.batchDeleteSources(sourceIds, true, null);
            assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM adm_alarm_plan WHERE id = ?", Integer.class, planId));
            assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM adm_alarm_link_output WHERE source_id = ?", Integer.class, sourceIds.get(0)));
            assertNotNull(ads.next("/delAlarmTemplate", 10), "ADS kept the deleted template");
        }
    }

    /** a custom alarm type that subscribes pictures, on channels of two devices: each device's subscription lists its own */
    @Test
    void customAlarmSubscriptionsGoPerDevice() throws Exception {
        String first = "cust" + System.nanoTime();
        // The second code is the first plus "b", so both are unique.
        String second = first + "b";
        cacheDevice(first);
        cacheDevice(second);
        // A type id in 13000000..13999999 taken from the low six digits of nanoTime; e.g. a
        // nanoTime ending in 004321 gives 13004321.
        String type = String.valueOf(13000000 + System.nanoTime() % 1000000);
        // The row makes the type known to the program as a custom type.
        jdbcTemplate.update("INSERT INTO adm_alarm_custom_type (alarm_type_id, alarm_type_name, alarm_code, subscribe_picture)"
            + " VALUES (?, ?, ?, '1')", type, "c" + type, "C" + type);
        try (SubServerStandIn dms = new SubServerStandIn("DMS", HotDataConsts.CURRENT_VIDEO_CODE, communicationPort)) {
            // No output link here; newPlan("", ...) below only supplies a second source, on
            // channel 2 of the other device.
            AlarmPlan plan = newPlan("custom " + first, first + "$1$0$1", null);
            plan.getAlarmSources().addAll(newPlan("", second + "$1$0$2", null).getAlarmSources());
            plan.getAlarmSources().forEach(source -> source.setAlarmType(type));
            alarmPlanService.saveAlarmPlan(plan, plan.getAlarmSources());
            // One generalJsonTransport request per device, two in all; their order is not assumed.
            for (int i = 0; i < 2; i++) {
                JsonNode sent = dms.next("/generalJsonTransport", 10);
                assertNotNull(sent, "DMS got no custom alarm subscription");
                JsonNode params = new ObjectMapper().readTree(sent.get("body").asText()).get("params");
                JsonNode channels = params.get("channelListInfo");
                assertEquals(1, channels.size(), sent.toString());
                // The expected channel is picked from DevID, 1 for the first device and 2 for the
                // second, so each subscription must list only its own device's channel.
                assertEquals(first.equals(params.get("DevID").asText()) ? 1 : 2, channels.get(0).get("Channel").asInt(), sent.toString());
            }
        }
    }

    @Test
    void sourceAlreadyInPlanIsRefused() {
        String channelId = "dup" + System.nanoTime() + "$1$0$1";
        // A source row with plan_id 0, put straight into the table, already holds this channel for
        // type 1.
        jdbcTemplate.update("INSERT INTO adm_alarm_source (plan_id, alarm_type, node_code, node_type, stat) VALUES (0, 1, ?, '1', 1)",
            channelId);
        AlarmPlan plan = newPlan("dup " + channelId, channelId, null);
        plan.getAlarmSources().get(0).setAlarmType("1");
        // The count below shows that the refused insert left no plan row with this name behind.
        assertThrows(BusinessException.class, () -> alarmPlanService.insertAlarmPlans(plan, false));
        assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
            "SELECT COUNT(*) FROM adm_alarm_plan WHERE plan_name = ?", Integer.class, plan.getPlanName()));
    }

    /**
     * Builds one armed source of the intelligent type on channelId with actions 4. A non-null
     * outputChannelId adds a link output with a 10-second residence time; null leaves the plan
     * without one.
     */
    private AlarmPlan newPlan(String name, String channelId, String outputChannelId) {
        AlarmSource source = new AlarmSource();
        source.setAlarmType(IVS_ALARM_TYPE);
        source.setNodeCode(channelId);
        source.setNodeType("1");
        source.setStat(1);
        source.setActions(1 << 2);
        AlarmPlan plan = new AlarmPlan();
        plan.setPlanName(name);
        plan.setTimeTempId(1L);
        List<AlarmSource> sources = new ArrayList<>();
        sources.add(source);
        plan.setAlarmSources(sources);
        if (outputChannelId != null) {
            AlarmLinkOutputConfig output = new AlarmLinkOutputConfig();
            output.setResidenceTime(10);
            AlarmLinkTarget target = new AlarmLinkTarget();
            target.setChannelId(outputChannelId);
            output.getAlarmLinkOutputTGTs().add(target);
            plan.setAlarmLinkOutput(output);
        }
        return plan;
    }

    /** An encoder of this server with the code, stored as a row and cached as the program does (initDeviceCache). */
    static void cacheDevice(String deviceCode) {
        // The method is static, so the beans come from SpringContextUtils instead of injection.
        SpringContextUtils.getContext().getBean(JdbcTemplate.class).update("INSERT INTO adm_dev (device_code, device_name,"
            + " device_category, device_type, server_code, status) VALUES (?, ?, 1, 2, ?, 0)", deviceCode, deviceCode,
            HotDataConsts.CURRENT_VIDEO_CODE);
        // Reloads the cache so the cached devices include the new row.
        SpringContextUtils.getContext().getBean(DeviceManagerService.class).initDeviceCache();
    }
}
