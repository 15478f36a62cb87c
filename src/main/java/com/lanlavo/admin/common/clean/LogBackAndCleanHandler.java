/*
 * Archives and prunes the files of the configured log folder, reading its settings from the Spring
 * environment on each run. Each .log last modified a day or more ago is written into a one-entry
 * zip named after it, and is deleted once the zip is closed. Every .zip whose age reaches the keep
 * period is then deleted. The zip pass runs first, so new archives carry a fresh modification time
 * and survive the same run.
 */
package com.lanlavo.admin.common.clean;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.SpringContextUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.springframework.core.env.Environment;

/**
 * The program's log files (lanlavo.log.dir): a .log not written to for a day is zipped beside itself and removed; zips
 * older than lanlavo.log.keep-days days are deleted.
 */
public final class LogBackAndCleanHandler {

    private static final LogBackAndCleanHandler INSTANCE = new LogBackAndCleanHandler();

    private final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    private LogBackAndCleanHandler() {
    }

    public static LogBackAndCleanHandler getInstance() {
        return INSTANCE;
    }

    public void backAndCleanLog() {
        Environment environment = SpringContextUtils.getContext().getEnvironment();
        // getRequiredProperty throws when lanlavo.log.dir is not set. listFiles returns null when
        // the path is not a readable folder, and then both passes are skipped.
        File dir = new File(environment.getRequiredProperty("lanlavo.log.dir"));
        long keep = TimeUnit.DAYS.toMillis(environment.getProperty("lanlavo.log.keep-days", Integer.class, 30));
        long now = System.currentTimeMillis();
        File[] logs = dir.listFiles((d, name) -> name.endsWith(".log"));
        if (null != logs) {
            for (File log : logs) {
                // Example: a log last written 25 hours ago is zipped, while one written 23 hours
                // ago, such as the file currently in use, is left as it is.
                if (now - log.lastModified() >= TimeUnit.DAYS.toMillis(1)) {
                    zip(log);
                }
            }
        }
        File[] zips = dir.listFiles((d, name) -> name.endsWith(".zip"));
        if (null != zips) {
            for (File zip : zips) {
                if (now - zip.lastModified() >= keep && zip.delete()) {
                    logger.info("old log backup deleted: " + zip);
                }
            }
        }
    }

    private void zip(File log) {
        File zip = new File(log.getParentFile(), log.getName() + ".zip");
        // An existing zip of the same name is overwritten.
        try (OutputStream out = Files.newOutputStream(zip.toPath()); ZipOutputStream zipOut = new ZipOutputStream(out)) {
            zipOut.putNextEntry(new ZipEntry(log.getName()));
            Files.copy(log.toPath(), zipOut);
            zipOut.closeEntry();
        } catch (IOException e) {
            // The log is kept on failure, so the next run tries to back it up again.
            logger.error("log backup failed: " + log, e);
            return;
        }
        // The log is removed only after the try block has closed the zip stream, so its content is
        // already in the archive.
        if (log.delete()) {
            logger.info("log backed up: " + zip);
        }
    }
}
