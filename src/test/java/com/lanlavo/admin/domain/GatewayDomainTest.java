/*
 * Checks a gateway domain (type 2) against the platform process. After the service starts, the
 * test waits until both platform devices are stored. It then checks that the device list was asked
 * for once per organisation. Next it pushes a vms.addDev message through the platform, waits for
 * the new device's row and then for its cached status.
 */
package com.lanlavo.admin.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.domain.service.DomainService;
import com.lanlavo.admin.domain.service.DomainServiceFactory;
import com.lanlavo.admin.domain.util.DomainServiceUtil;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * A gateway domain (cascade type 2): its devices are fetched organisation by organisation, and the devices its
 * subscription hands out are stored.
 */
class GatewayDomainTest extends DomainTestSupport {

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private DomainService domainService;

    @Test
    void devicesOfEachOrganisationAndSubscribedDevicesAreStored() throws Exception {
        // gw-a is online in 001 with one channel; gw-b is offline in 001001 with two.
        try (DomainPlatformStub platform = new DomainPlatformStub(platformData("pw-gw",
                device("gw-a", "001", 1, 1), device("gw-b", "001001", 0, 2)))) {
            long domainId = insertDomain(platform.port, "pw-gw", 2);
            try {
                DomainServiceFactory.createService(domainService.findById(domainId));
                waitUntil("devices stored", () -> Integer.valueOf(2).equals(
                        queryInt("SELECT COUNT(*) FROM adm_dev WHERE domain_id = ?", domainId)));
                String node = DomainServiceUtil.generateDomainOrgPrefix(domainId);
                // Organisation codes get the domain prefix here as in the type 1 sync.
                assertEquals(node + "001001", queryString("SELECT org_code FROM adm_dev WHERE device_code = ?",
                        domainId + "_gw-b"));
                // one device list per organisation, by its code on the gateway
                assertEquals(2, platform.countReceived("/gateway/API/devices"));

                // The message info is a whole device object, online, in 001001 with one channel.
                platform.push("vms.addDev", device("gw-c", "001001", 1, 1));
                waitUntil("subscribed device stored", () -> null != queryString(
                        "SELECT device_code FROM adm_dev WHERE device_code = ?", domainId + "_gw-c"));
                // its status is cached after its rows
                waitUntil("subscribed device online", () -> Integer.valueOf(1).equals(
                        deviceCacheService.getDeviceStatus(domainId + "_gw-c")));
            } finally {
                DomainServiceFactory.destoryService(domainId);
            }
        }
    }
}
