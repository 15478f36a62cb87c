/*
 * Polls the licence file's modification time and asks LicenseService to load the licence again
 * whenever that time differs from the last one seen.
 */
package com.lanlavo.admin.common.monitor;

import com.lanlavo.admin.biz.license.service.LicenseService;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.io.File;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Watches the licence file: when it appears, changes or goes, the licence is loaded again.
 */
@Component
@Lazy
public class FileMonitor {

    private final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    @Resource
    private LicenseService licenseService;

    @Value("${lanlavo.license.path}")
    private String licensePath;

    /**
     * -1 means no check has run yet, so the first check only records the time and loads nothing.
     */
    private long lastModified = -1L;

    @Scheduled(fixedDelay = 10000)
    public void checkLicenseFile() {
        // File.lastModified gives 0 for a missing file, so removing the file also counts as a
        // change.
        long modified = new File(licensePath).lastModified();
        if (modified != lastModified) {
            if (lastModified != -1L) {
                logger.info("licence file changed, loading it again");
                licenseService.loadLicense();
            }
            lastModified = modified;
        }
    }
}
