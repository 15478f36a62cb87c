package com.lanlavo.admin.common.clean;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.FileUtil;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;

import org.springframework.stereotype.Component;

/**
 * Deletes the temporary files (not recordings) older than a day from the temporary folder (lanlavo.clean.temp-dir).
 */
@Component
public class CleanTempFileTask {

    private final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    @Value("${lanlavo.clean.temp-dir}")
    private String dir;

    public void cleanTempUploadFile() {
        File folder = new File(dir);
        if (folder.isDirectory()) {
            FileUtil.deleteFilebyTime(folder, 1);
            logger.info("old files deleted from " + dir);
        }
    }
}
