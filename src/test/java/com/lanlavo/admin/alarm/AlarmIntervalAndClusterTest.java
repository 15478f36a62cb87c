/*
 * Holds two tests against the shared database. The first creates, changes and deletes an alarm
 * type interval through AlarmPlanService and, after each step, reads the list an ADS
 * SubServerStandIn receives on /addAndUpdateAlarmStorm. The second inserts plan sources by SQL,
 * sends four cluster delete messages and checks which sources are gone.
 */
package com.lanlavo.admin.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeInterval;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.message.producer.ClusterMessageProducer;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.exception.BusinessException;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Alarm intervals ("storm") go to the local ADS as a full list; cluster messages about deleted entrances, face
 * libraries, traffic groups and ECO sources delete the alarm sources that point at them.
 */
class AlarmIntervalAndClusterTest extends LanlavoTestBase {

    @Autowired
    private AlarmPlanService alarmPlanService;

    @Autowired
    private ClusterMessageProducer clusterMessageProducer;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Test
    void intervalsAreCreatedUpdatedDeletedAndSentToAds() throws Exception {
        // Varies the alarm type from run to run, so the refusal of a second interval for a type
        // cannot hit a row left by an earlier run; for example, a remainder of 12345 gives type
        // 912345.
        String alarmType = String.valueOf(900000 + System.nanoTime() % 90000);
        try (SubServerStandIn ads = new SubServerStandIn("ADS", HotDataConsts.CURRENT_VIDEO_CODE, communicationPort)) {
            AlarmTypeInterval interval = new AlarmTypeInterval();
            interval.setAlarmType(alarmType);
            interval.setIntervalTime(30);
            alarmPlanService.insertTypeIntervals(Collections.singletonList(interval));
            assertEquals(Integer.valueOf(30), jdbcTemplate.queryForObject(
                "SELECT interval_time FROM adm_alarm_type_interval WHERE alarm_type = ?", Integer.class, alarmType));
            JsonNode storm = ads.next("/addAndUpdateAlarmStorm", 10);
            assertNotNull(storm, "ADS got no intervals");
            assertTrue(storm.get("body").asText().contains("<alarmType>" + alarmType + "</alarmType><alarmTimeInterval>30"),
                storm.toString());

            // a second interval of the same type is refused
            AlarmTypeInterval same = new AlarmTypeInterval();
            same.setAlarmType(alarmType);
            same.setIntervalTime(5);
            assertThrows(BusinessException.class, () -> alarmPlanService.insertTypeIntervals(Collections.singletonList(same)));

            interval.setIntervalTime(60);
            // Updates through the same object; the delete below uses its id too, so the test
            // relies on the insert having filled that id.
            alarmPlanService.updateTypeIntervals(Collections.singletonList(interval));
            storm = ads.next("/addAndUpdateAlarmStorm", 10);
            assertTrue(storm.get("body").asText().contains("<alarmType>" + alarmType + "</alarmType><alarmTimeInterval>60"),
                storm.toString());

            alarmPlanService.deleteAlarmTypeIntervals(Collections.singletonList(interval.getId()));
            storm = ads.next("/addAndUpdateAlarmStorm", 10);
            // The message sent after the delete must lack this type, so what ADS gets is the
            // remaining list and not the removed entry.
            assertFalse(storm.get("body").asText().contains("<alarmType>" + alarmType + "</alarmType>"), storm.toString());
            assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM adm_alarm_type_interval WHERE alarm_type = ?", Integer.class, alarmType));
        }
    }

    @Test
    void deletedEntranceFaceLibraryTrafficGroupAndEcoSourceTakeTheirAlarmSources() {
        // n ties each source to the message meant to delete it. With n = 42: the entrance node is
        // "100042"; the face library source has alarm type "10042" for message "42"; the traffic
        // source has type "742" for message "42"; the ECO node and type are both "15000042", with
        // node type 4.
        long n = System.nanoTime() % 1000;
        String entrance = String.valueOf(100000 + n);
        long entranceSource = insertSource(entrance, "801", "1");
        long faceSource = insertSource("face" + n + "$1$0$1", String.valueOf(10000 + n), "1");
        long trafficSource = insertSource("car" + n + "$1$0$1", String.valueOf(700 + n % 90), "1");
        String eco = String.valueOf(15000000 + n);
        long ecoSource = insertSource(eco, eco, "4");
        // It has the same alarm type, 801, as the entrance source but another node code. It must
        // survive, which shows the entrance message matches the node and not the type; it is
        // deleted by hand at the end.
        long otherSource = insertSource(String.valueOf(200000 + n), "801", "1");

        clusterMessageProducer.sendMsg(MessageMethodEnum.DELETE_PLAN_BY_ENTRANCE, entrance);
        clusterMessageProducer.sendMsg(MessageMethodEnum.DELETE_PLAN_BY_FACE_REPOSITORY, String.valueOf(n));
        clusterMessageProducer.sendMsg(MessageMethodEnum.DELETE_PLAN_BY_TRAFFIC, String.valueOf(n % 90));
        clusterMessageProducer.sendMsg(MessageMethodEnum.DELETE_PLAN_BY_ECOS, eco);

        // Checked right after sendMsg with no wait, so the test relies on the messages being
        // handled before sendMsg returns.
        for (long id : new long[] {entranceSource, faceSource, trafficSource, ecoSource}) {
            assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM adm_alarm_source WHERE id = ?", Integer.class, id), "source " + id);
        }
        assertEquals(Integer.valueOf(1), jdbcTemplate.queryForObject(
            "SELECT COUNT(*) FROM adm_alarm_source WHERE id = ?", Integer.class, otherSource));
        jdbcTemplate.update("DELETE FROM adm_alarm_source WHERE id = ?", otherSource);
    }

    /**
     * Each source gets its own plan, named from the node code, with time template 1 and status 1;
     * MAX(id) picks the rows just inserted.
     */
    private long insertSource(String nodeCode, String alarmType, String nodeType) {
        jdbcTemplate.update("INSERT INTO adm_alarm_plan (plan_name, time_temp_id, status) VALUES (?, 1, 1)", "cluster " + nodeCode);
        Long planId = jdbcTemplate.queryForObject("SELECT MAX(id) FROM adm_alarm_plan WHERE plan_name = ?", Long.class,
            "cluster " + nodeCode);
        jdbcTemplate.update("INSERT INTO adm_alarm_source (plan_id, alarm_type, node_code, node_type, stat) VALUES (?, ?, ?, ?, 1)",
            planId, alarmType, nodeCode, nodeType);
        return jdbcTemplate.queryForObject("SELECT MAX(id) FROM adm_alarm_source WHERE plan_id = ?", Long.class, planId);
    }
}
