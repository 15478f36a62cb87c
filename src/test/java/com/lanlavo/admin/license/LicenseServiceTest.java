/*
 * Checks two things about the licence service. Loading without a licence yields invalid info with
 * one zeroed item per LicenseModuleEnum value. The used count of video channels follows the rows
 * in adm_dev_encoder_chn.
 */
package com.lanlavo.admin.license;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.license.bean.LicenseInfo;
import com.lanlavo.admin.biz.license.bean.LicenseItem;
import com.lanlavo.admin.biz.license.service.LicenseService;
import com.lanlavo.admin.constants.LicenseModuleEnum;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class LicenseServiceTest extends LanlavoTestBase {

    @Autowired
    private LicenseService licenseService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void withoutALicenceNoModuleIsLicensed() {
        licenseService.loadLicense();
        LicenseInfo info = licenseService.getLicenseInfo();

        assertFalse(info.isValid());
        // One item per enum value, so a newly added module also has to appear here.
        assertEquals(LicenseModuleEnum.values().length, info.getAllItems().size());
        for (LicenseItem item : info.getAllItems()) {
            assertEquals(0, item.getStatus(), item.getModule().name());
            assertEquals(0, item.getCount(), item.getModule().name());
        }
    }

    @Test
    void usedVideoChannelsAreTheDevicesEncoderChannels() {
        // The count is read before the insert because other rows may already exist; only the
        // increase by one is asserted.
        int before = licenseService.getUsedCount(LicenseModuleEnum.VIDEO_CHANNEL);
        jdbcTemplate.update("INSERT INTO adm_dev_encoder_chn (device_code, status) VALUES (?, 1)",
                "LIC" + System.nanoTime() % 100000000);

        assertEquals(before + 1, licenseService.getUsedCount(LicenseModuleEnum.VIDEO_CHANNEL));
        // The app module's used count is expected to stay 0 here.
        assertEquals(0, licenseService.getUsedCount(LicenseModuleEnum.APP));
    }
}
