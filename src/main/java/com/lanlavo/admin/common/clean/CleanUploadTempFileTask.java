/*
 * Passes the configured upload temp folder to FileUtil.deleteFilebyTime with the value 1, then
 * logs. A path that is missing or is not a folder is skipped without a log line.
 */
package com.lanlavo.admin.common.clean;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.FileUtil;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;

import org.springframework.stereotype.Component;

/**
 * Deletes the files of unfinished uploads older than a day (lanlavo.clean.upload-temp-dir).
 */
@Component
public class CleanUploadTempFileTask {

    private final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    /**
     * There is no default, so startup fails when lanlavo.clean.upload-temp-dir is unset.
     */
    @Value("${lanlavo.clean.upload-temp-dir}")
    private String dir;

    public void cleanUploadTempFile() {
        File folder = new File(dir);
        if (folder.isDirectory()) {
            FileUtil.deleteFilebyTime(folder, 1);
            logger.info("old files deleted from " + dir);
        }
    }
}
