/*
 * Lists the .dbk files of the automatic backup folder, sorted by name, and caches that list. When
 * enabled, startBackup schedules a daily job on a single-thread executor that runs the backup
 * handler and refreshes the cache. The first run waits for the next occurrence of the configured
 * time.
 */
package com.lanlavo.admin.biz.backuprestore.service.impl;

import com.lanlavo.admin.biz.backuprestore.service.BackupRestoreService;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.backuprestore.BackupHandler;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;

import org.springframework.stereotype.Service;

/**
 * The backup files of backup.auto.path are cached (Redis BackupFiles); the automatic backup runs daily at backup.auto.time with its password and limit (backup.auto.*) while backup.auto.enable is set.
 */
@Service
public class BackupRestoreServiceImpl implements BackupRestoreService {

    /** Redis key of the backup file names */
    public static final String BACKUP_FILES_KEY = "BackupFiles";

    private static final EnhancedLogger logger = EnhancedLogger.getLogger(BackupRestoreServiceImpl.class);

    @Resource
    private BaseCache baseCache;

    @Value("${backup.auto.path}")
    private String autoPath;

    @Value("${backup.auto.enable:false}")
    private boolean autoEnable;

    @Value("${backup.auto.time:02:00}")
    private String autoTime;

    @Value("${backup.auto.password:}")
    private String autoPassword;

    @Value("${backup.auto.limit:7}")
    private int autoLimit;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    @Override
    public void initCacheBackupFiles() {
        baseCache.add(BACKUP_FILES_KEY, getBackupFiles());
    }

    @Override
    public List<String> getBackupFiles() {
        // listFiles returns null when autoPath is not a readable directory, hence the null check;
        // the suffix test is case-sensitive.
        File[] files = new File(autoPath).listFiles((dir, name) -> name.endsWith(".dbk"));
        List<String> names = new ArrayList<>();
        if (null != files) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    @Override
    public void startBackup() {
        if (!autoEnable) {
            logger.info("automatic backup is off");
            return;
        }
        // autoTime must parse as ISO HH:mm or HH:mm:ss, otherwise DateTimeParseException leaves
        // startBackup before anything is scheduled.
        LocalTime at = LocalTime.parse(autoTime);
        LocalDateTime next = LocalDate.now().atTime(at);
        // Example: called at 03:10 with 02:00, today's 02:00 is not after now, so the first run
        // moves to tomorrow at 02:00.
        if (!next.isAfter(LocalDateTime.now())) {
            next = next.plusDays(1);
        }
        long delay = Duration.between(LocalDateTime.now(), next).toMillis();
        executor.scheduleAtFixedRate(() -> {
            // An exception escaping a scheduleAtFixedRate task would cancel all later runs, so
            // each failure is caught and logged.
            try {
                BackupHandler.getInstance().backup(autoPassword, 2, String.valueOf(autoLimit));
                // Refreshes the cached list so the new backup file appears in it.
                initCacheBackupFiles();
            } catch (Exception e) {
                logger.error("automatic backup failed", e);
            }
        }, delay, TimeUnit.DAYS.toMillis(1), TimeUnit.MILLISECONDS);
    }
}
