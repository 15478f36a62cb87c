/*
 * Passes the configured upgrade-package folder to FileUtil.deleteFilebyTime with the value 1, then
 * logs. Nothing happens, and nothing is logged, when the path is missing or is not a folder.
 */
package com.lanlavo.admin.common.clean;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.FileUtil;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;

import org.springframework.stereotype.Component;

/**
 * Deletes the device upgrade packages older than a day from the upload folder (lanlavo.clean.upgrade-pkg-dir).
 */
@Component
public class CleanUpgradePkgTask {

    private final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    /**
     * This property has no default, so the placeholder cannot be resolved and the bean cannot be
     * created when lanlavo.clean.upgrade-pkg-dir is unset.
     */
    @Value("${lanlavo.clean.upgrade-pkg-dir}")
    private String dir;

    public void cleanUpgradePkg() {
        File folder = new File(dir);
        if (folder.isDirectory()) {
            FileUtil.deleteFilebyTime(folder, 1);
            logger.info("old files deleted from " + dir);
        }
    }
}
