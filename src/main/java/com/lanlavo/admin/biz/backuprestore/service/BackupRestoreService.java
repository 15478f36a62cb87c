package com.lanlavo.admin.biz.backuprestore.service;

import java.util.List;

/**
 * Backups of the databases: the files kept and the automatic backup.
 */
public interface BackupRestoreService {

    void initCacheBackupFiles();

    List<String> getBackupFiles();

    void startBackup();
}
