/*
 * Each test starts a DomainPlatformStub with two devices, registers a domain on its port and waits
 * for the sync, then pushes platform messages and waits until their effects show in the tables,
 * the device cache or the captured alarm topic. Alarms are captured by a listener added to the
 * ApplicationEventMulticaster before each test and removed after it. The domain's service is
 * destroyed in finally, before try-with-resources closes the stub.
 */
package com.lanlavo.admin.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.domain.service.DomainService;
import com.lanlavo.admin.domain.enums.DomainOfflineReasonEnum;
import com.lanlavo.admin.domain.service.DomainServiceFactory;
import com.lanlavo.admin.domain.util.DomainServiceUtil;
import com.lanlavo.admin.message.producer.AlarmMessageProducer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.PayloadApplicationEvent;
import org.springframework.context.event.ApplicationEventMulticaster;

/**
 * The messages a domain's platform pushes are applied from the single-threaded queue
 * (organisations and devices added, modified, moved, deleted; device and channel statuses; GPS; password and
 * licence changes); its alarms go on to the alarm topic.
 */
class DomainEventsTest extends DomainTestSupport {

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private DomainService domainService;

    @Resource
    private ApplicationEventMulticaster multicaster;

    /**
     * Payloads of captured alarm events, kept in a copy-on-write list because events may be added
     * on another thread while the test thread streams over it.
     */
    private final List<String> alarmTopic = new CopyOnWriteArrayList<>();

    /**
     * Keeps only payload events whose source is AlarmMessageProducer, so other application events
     * are ignored; the payload is cast to a String.
     */
    private final ApplicationListener<ApplicationEvent> listener = event -> {
        if (event instanceof PayloadApplicationEvent && event.getSource() instanceof AlarmMessageProducer) {
            alarmTopic.add((String) ((PayloadApplicationEvent<?>) event).getPayload());
        }
    };

    @BeforeEach
    void listen() {
        // Added for each test and removed after it, so the listener is not left registered once
        // the test ends.
        multicaster.addApplicationListener(listener);
    }

    @AfterEach
    void stopListening() {
        multicaster.removeApplicationListener(listener);
    }

    /**
     * Builds an ordered JSONObject from alternating keys and values, for example map("a", 1, "b",
     * 2) gives {a:1,b:2}; keys must be Strings and the count even, or the cast or the index fails.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        JSONObject map = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Registers a domain on the stub's port, creates its service, and returns only once both stub
     * devices are in adm_dev.
     */
    private long syncedDomain(DomainPlatformStub platform) throws Exception {
        long domainId = insertDomain(platform.port, "pw-events", 1);
        DomainServiceFactory.createService(domainService.findById(domainId));
        waitUntil("devices stored", () -> Integer.valueOf(2).equals(
                queryInt("SELECT COUNT(*) FROM adm_dev WHERE domain_id = ?", domainId)));
        return domainId;
    }

    @Test
    void organisationAndDeviceMessagesAreApplied() throws Exception {
        try (DomainPlatformStub platform = new DomainPlatformStub(platformData("pw-events",
                device("nvr1", "001001", 1, 2), device("ipc1", "001", 1, 1)))) {
            long domainId = syncedDomain(platform);
            try {
                // The prefix this domain's organisation codes carry in adm_org and adm_dev.
                String node = DomainServiceUtil.generateDomainOrgPrefix(domainId);
                String nvr = domainId + "_nvr1";
                // The messages are sent in one burst without waiting, and some undo others (dvr9
                // is added then deleted, org 001009 is added then deleted), so only applying them
                // in order gives the end state checked below.
                platform.push("vms.addOrg", map("orgCode", "1002", "orgName", "West", "sort", "2"));
                platform.push("vms.addDev", device("dvr9", "001001002", 1, 1));
                // nvr1 is modified to have 3 channels; the count of its channel rows below checks
                // this.
                platform.push("vms.modifyDev", device("nvr1", "001001", 1, 3));
                platform.push("vms.moveDev", map("devices", List.of(map("deviceCode", "nvr1", "orgCode", "001001002"))));
                platform.push("vms.notifyDeviceStatus", map("deviceCode", "ipc1", "onlineStatus", "0", "offlineReason", "3"));
                // Channel ids in messages carry no domain prefix; only this channel changes, and
                // channel 0 of the same NVR stays online.
                platform.push("vms.notifyDevChannelStatus", map("channelId", "nvr1$1$0$1", "onlineStatus", "0"));
                platform.push("vms.notifyDevLocationDetail", map("devices",
                        List.of(map("deviceCode", "nvr1", "mapId", 0, "gpsx", 120.5, "gpsy", 30.25))));
                platform.push("vms.deleteDev", map("devices", List.of(map("deviceCode", "dvr9"))));
                platform.push("vms.addOrg", map("orgCode", "001009", "orgName", "Gone", "sort", "3"));
                platform.push("vms.deleteOrg", map("orgCodes", List.of("001009")));

                // the queue is applied in order: the last message's result means all were applied
                waitUntil("all messages applied", () -> Integer.valueOf(1).equals(queryInt(
                        "SELECT COUNT(*) FROM adm_org WHERE org_code = ?", node + "001002"))
                        && null != queryString("SELECT gps_x FROM adm_dev WHERE device_code = ?", nvr)
                        && null == queryString("SELECT org_code FROM adm_org WHERE org_code = ?", node + "001009")
                        && null == queryString("SELECT device_code FROM adm_dev WHERE device_code = ?", domainId + "_dvr9")
                        && null == deviceCacheService.getDeviceInfo(domainId + "_dvr9")
                        && Integer.valueOf(0).equals(queryInt("SELECT status FROM adm_dev WHERE device_code = ?", domainId + "_ipc1")));

                assertEquals("West", queryString("SELECT org_name FROM adm_org WHERE org_code = ?", node + "001002"));
                // Three channel rows show that the modifyDev message was applied to the stored
                // channels.
                assertEquals(Integer.valueOf(3), queryInt("SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code = ?", nvr));
                assertEquals(node + "001001002", queryString("SELECT org_code FROM adm_dev WHERE device_code = ?", nvr));
                assertEquals(node + "001001002", deviceCacheService.getDeviceInfo(nvr).getOrgCode());
                assertEquals("120.5", queryString("SELECT gps_x FROM adm_dev WHERE device_code = ?", nvr));
                assertNull(deviceCacheService.getDeviceInfo(domainId + "_dvr9"));
                assertEquals(Integer.valueOf(0), deviceCacheService.getDeviceStatus(domainId + "_ipc1"));
                // Channel 1 went offline, while channel 0 of the same NVR stays at 1.
                assertEquals(Integer.valueOf(0), deviceCacheService.getChannelStatus(nvr + "$1$0$1"));
                assertEquals(Integer.valueOf(0), queryInt("SELECT status FROM adm_dev_encoder_chn WHERE device_code = ? "
                        + "AND channel_seq = 1", nvr));
                assertEquals(Integer.valueOf(1), deviceCacheService.getChannelStatus(nvr + "$1$0$0"));
            } finally {
                DomainServiceFactory.destoryService(domainId);
            }
        }
    }

    @Test
    void alarmsGoToTheAlarmTopicWithTheDomainsDeviceCode() throws Exception {
        try (DomainPlatformStub platform = new DomainPlatformStub(platformData("pw-events",
                device("nvr1", "001001", 1, 1), device("ipc1", "001", 1, 1)))) {
            long domainId = syncedDomain(platform);
            try {
                String alarmCode = "alarm-" + domainId;
                // The device code is the platform's own nvr1, and the topic message must carry the
                // domain-prefixed code.
                platform.push("vms.alarm", map("alarmCode", alarmCode, "alarmDate", "1700000000", "alarmGrade", "2",
                        "alarmStat", "1", "alarmType", "41", "deviceCode", "nvr1", "channelSeq", 0));
                // The topic may hold other alarms, so the message is found by its unique alarm
                // code.
                waitUntil("alarm on the topic", () -> alarmTopic.stream().anyMatch(m -> m.contains(alarmCode)));
                JSONObject alarm = JSON.parseObject(alarmTopic.stream().filter(m -> m.contains(alarmCode)).findFirst().get());
                assertEquals(domainId + "_nvr1", alarm.getString("deviceCode"));
                assertEquals("41", alarm.getString("alarmType"));
                assertEquals("1700000000", alarm.getString("alarmDate"));
            } finally {
                DomainServiceFactory.destoryService(domainId);
            }
        }
    }

    @Test
    void passwordChangeTakesTheDomainOfflineAndALicenceUpdateLogsInAgain() throws Exception {
        try (DomainPlatformStub platform = new DomainPlatformStub(platformData("pw-events",
                device("nvr1", "001001", 1, 1), device("ipc1", "001", 1, 1)))) {
            long domainId = syncedDomain(platform);
            try {
                // A licence update makes the service log out, log in again and fetch the device
                // tree again; the counts include the first sync, so 2 means one more of each.
                platform.push("vms.updateLicense", map());
                // Any exception from the count is treated as not yet, so the wait keeps polling.
                waitUntil("second login", () -> {
                    try {
                        return platform.countReceived("/admin/API/accounts/authorize") == 2;
                    } catch (Exception e) {
                        return false;
                    }
                });
                waitUntil("devices fetched again", () -> {
                    try {
                        return platform.countReceived("/admin/API/tree/devices") == 2;
                    } catch (Exception e) {
                        return false;
                    }
                });
                // A password change takes the domain offline, recording USER_PASS_ERROR as the
                // reason and 0 as the status.
                platform.push("vms.notifyUserPassword", map());
                waitUntil("domain offline", () -> Integer.valueOf(DomainOfflineReasonEnum.USER_PASS_ERROR.getCode())
                        .equals(queryInt("SELECT offline_reason FROM adm_domain WHERE id = ?", domainId)));
                assertEquals(Integer.valueOf(0), queryInt("SELECT status FROM adm_domain WHERE id = ?", domainId));
                assertTrue(DomainServiceFactory.getService(domainId).isOffline());
                // logged out for the licence update (before logging in again) and for the password change
                assertEquals(2, platform.countReceived("/admin/API/accounts/unauthorize"));
            } finally {
                DomainServiceFactory.destoryService(domainId);
            }
        }
    }
}
