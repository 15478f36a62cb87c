/*
 * Checks a full sync of a domain of type 1 against the platform process. Each test starts the
 * process with chosen users and devices, inserts an offline domain row that points at it, and
 * starts the program's domain service. Because the service works in its own threads, each test
 * polls the database with waitUntil before it asserts. It then checks rows, cache entries and the
 * requests the platform logged. The service is always destroyed in a finally block, before the
 * platform process is closed by try-with-resources.
 */
package com.lanlavo.admin.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.domain.service.DomainService;
import com.lanlavo.admin.domain.enums.DomainOfflineReasonEnum;
import com.lanlavo.admin.domain.service.DomainServiceFactory;
import com.lanlavo.admin.domain.util.DomainServiceUtil;
import com.lanlavo.commons.bean.DeviceInfo;

import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * A domain's platform is logged in to, its organisations and devices are fetched (the device
 * list with its retries), coded for the domain and stored with their status in the database and the caches.
 */
class DomainSyncTest extends DomainTestSupport {

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private DomainService domainService;

    @Test
    void syncsOrganisationsDevicesAndStatusesOfADomain() throws Exception {
        // nvr1 is online in organisation 001001 with two channels; ipc1 is offline in 001 with
        // one. "--fail-devices 2" has the platform answer the first two device-list requests with
        // errors.
        try (DomainPlatformStub platform = new DomainPlatformStub(platformData("pw-sync",
                device("nvr1", "001001", 1, 2), device("ipc1", "001", 0, 1)), "--fail-devices", "2")) {
            long domainId = insertDomain(platform.port, "pw-sync", 1);
            try {
                // Starts login and sync in the background; nothing is stored when this call
                // returns, so the test waits for the two device rows.
                DomainServiceFactory.createService(domainService.findById(domainId));
                waitUntil("devices stored", () -> Integer.valueOf(2).equals(
                        queryInt("SELECT COUNT(*) FROM adm_dev WHERE domain_id = ?", domainId)));

                // Organisation codes are stored as this domain prefix plus the platform's code, so
                // 001 and 001001 become node+"001" and node+"001001", under a root row that is the
                // prefix itself.
                String node = DomainServiceUtil.generateDomainOrgPrefix(domainId);
                List<String> orgs = jdbcTemplate.queryForList(
                        "SELECT org_code FROM adm_org WHERE domain_id = ? ORDER BY org_code", String.class, domainId);
                assertEquals(List.of(node, node + "001", node + "001001"), orgs);
                // The root organisation takes the domain's name, which insertDomain sets to "lower
                // platform " plus the port.
                assertEquals("lower platform " + platform.port, queryString("SELECT org_name FROM adm_org WHERE org_code = ?", node));

                // Device codes are stored as the domain id, an underscore and the platform's code,
                // for example 7_nvr1 for domain 7.
                String nvr = domainId + "_nvr1";
                assertEquals(node + "001001", queryString("SELECT org_code FROM adm_dev WHERE device_code = ?", nvr));
                // one of the online servers, picked at random (other tests may leave sub-servers online)
                assertEquals(Integer.valueOf(1), queryInt("SELECT COUNT(*) FROM adm_server WHERE code = "
                        + "(SELECT server_code FROM adm_dev WHERE device_code = ?)", nvr));
                assertEquals(Integer.valueOf(2), queryInt(
                        "SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code = ? AND domain_id = ?", nvr, domainId));
                // The platform sent gpsX 0 for every channel, yet the stored column is expected to
                // be null.
                assertNull(queryString("SELECT gps_x FROM adm_dev_encoder_chn WHERE device_code = ? LIMIT 1", nvr));

                DeviceInfo cached = deviceCacheService.getDeviceInfo(nvr);
                assertNotNull(cached);
                assertEquals(Long.valueOf(domainId), cached.getDomainId());
                assertEquals(Integer.valueOf(1), deviceCacheService.getDeviceStatus(nvr));
                // Channel code is device code + "$" + unitType + "$" + unitSeq + "$" + channelSeq;
                // with unitType 1, unitSeq 0 and channelSeq 1 this is the second of nvr1's two
                // channels.
                assertEquals(Integer.valueOf(1), deviceCacheService.getChannelStatus(nvr + "$1$0$1"));
                assertEquals(Integer.valueOf(0), deviceCacheService.getDeviceStatus(domainId + "_ipc1"));

                // the device list was answered with errors twice and asked for again; the domain is online
                assertEquals(3, platform.countReceived("/admin/API/tree/devices"));
                // Status 1 and the NORMAL reason show the domain was marked online once the
                // retried device list succeeded.
                assertEquals(Integer.valueOf(1), queryInt("SELECT status FROM adm_domain WHERE id = ?", domainId));
                assertEquals(Integer.valueOf(DomainOfflineReasonEnum.NORMAL.getCode()),
                        queryInt("SELECT offline_reason FROM adm_domain WHERE id = ?", domainId));
                // At least one authorize request is required, not an exact count.
                assertTrue(platform.countReceived("/admin/API/accounts/authorize") >= 1);
            } finally {
                // Destroying the service in finally stops its background work even when an
                // assertion fails, before the platform process is closed.
                DomainServiceFactory.destoryService(domainId);
            }
        }
    }

    @Test
    void aRefusedLoginLeavesTheDomainOfflineWithTheReason() throws Exception {
        // The platform accepts only the password "right", while the domain row below stores
        // "wrong".
        try (DomainPlatformStub platform = new DomainPlatformStub(platformData("right", device("d1", "001", 1, 1)))) {
            long domainId = insertDomain(platform.port, "wrong", 1);
            try {
                DomainServiceFactory.createService(domainService.findById(domainId));
                // The wait ends when the reason column holds USER_PASS_ERROR; a login failure
                // writes no device rows to wait on.
                waitUntil("offline reason written", () -> Integer.valueOf(DomainOfflineReasonEnum.USER_PASS_ERROR.getCode())
                        .equals(queryInt("SELECT offline_reason FROM adm_domain WHERE id = ?", domainId)));
                assertEquals(Integer.valueOf(0), queryInt("SELECT status FROM adm_domain WHERE id = ?", domainId));
                // No device list was requested, so the sync stopped at the refused login.
                assertEquals(0, platform.countReceived("/admin/API/tree/devices"));
                // The service stays registered in the factory after the failure and reports itself
                // offline.
                assertTrue(DomainServiceFactory.getService(domainId).isOffline());
            } finally {
                DomainServiceFactory.destoryService(domainId);
            }
        }
    }
}
