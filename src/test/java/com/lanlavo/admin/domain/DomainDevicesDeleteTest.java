/*
 * Fills two domains directly in the tables with devices that have one encoder channel each, loads
 * the device cache from those tables, and then removes one domain through DomainHandler. Tables
 * and cache are checked for both domains, so a delete that crossed domains or left cache entries
 * behind would fail.
 */
package com.lanlavo.admin.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.domain.constant.ServiceErrorCode;
import com.lanlavo.admin.domain.handler.DomainDeviceHandler;
import com.lanlavo.admin.domain.handler.DomainHandler;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * A domain's devices are deleted in batches of DomainDeviceHandler.batchNum (more than one batch
 * here), with their channels and cached devices; another domain's devices stay.
 */
class DomainDevicesDeleteTest extends DomainTestSupport {

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private DeviceManagerService deviceManagerService;

    /**
     * Writes count devices named domainId_del0, domainId_del1 and so on, each with one encoder
     * channel, in two batch inserts.
     */
    private void insertDevices(long domainId, int count) {
        List<Object[]> devices = new ArrayList<>();
        List<Object[]> channels = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String code = domainId + "_del" + i;
            devices.add(new Object[] {code, domainId});
            channels.add(new Object[] {code, domainId});
        }
        jdbcTemplate.batchUpdate("INSERT INTO adm_dev (device_code, device_name, status, domain_id) VALUES (?, 'd', 1, ?)",
                devices);
        jdbcTemplate.batchUpdate("INSERT INTO adm_dev_encoder_chn (device_code, unit_type, unit_seq, channel_seq, status, "
                + "domain_id) VALUES (?, 1, 0, 0, 1, ?)", channels);
    }

    @Test
    void removesAllDevicesOfTheDomainInBatches() {
        // Two domains with the same settings, so only the domain id tells their devices apart.
        long domainId = insertDomain(1, "pw", 1);
        long otherDomainId = insertDomain(1, "pw", 1);
        // Two full batches and a partial one: with a batchNum of 50 this is 107 devices, deleted
        // as 50, 50 and 7.
        int count = DomainDeviceHandler.batchNum * 2 + 7;
        insertDevices(domainId, count);
        insertDevices(otherDomainId, 3);
        // Loads the cache from the tables, so the cache checks below start from a cache that holds
        // these devices.
        deviceManagerService.initDeviceCache();
        assertNotNull(deviceCacheService.getDeviceInfo(domainId + "_del0"));

        assertEquals(ServiceErrorCode.SUCCESS, DomainHandler.getInstance().remove(domainId));

        assertEquals(Integer.valueOf(0), queryInt("SELECT COUNT(*) FROM adm_dev WHERE domain_id = ?", domainId));
        // The underscore is escaped because LIKE treats _ as any single character: for domain 1
        // the pattern 1_% would also match 12_del0, while the escaped one does not.
        assertEquals(Integer.valueOf(0), queryInt("SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code LIKE ?",
                domainId + "\\_%"));
        assertNull(deviceCacheService.getDeviceInfo(domainId + "_del0"));
        // Both the first and the last device are checked, so the first batch and the final partial
        // batch are both covered.
        assertNull(deviceCacheService.getDeviceInfo(domainId + "_del" + (count - 1)));
        assertEquals(Integer.valueOf(3), queryInt("SELECT COUNT(*) FROM adm_dev WHERE domain_id = ?", otherDomainId));
        assertEquals(Integer.valueOf(3), queryInt("SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code LIKE ?",
                otherDomainId + "\\_%"));
        assertNotNull(deviceCacheService.getDeviceInfo(otherDomainId + "_del2"));
    }
}
