package com.lanlavo.admin.common.backuprestore;

/**
 * The one backup or restore that may run at a time.
 */
public final class BackupRestoreLock {

    private static final BackupRestoreLock INSTANCE = new BackupRestoreLock();

    private volatile boolean running;

    private BackupRestoreLock() {
    }

    public static BackupRestoreLock getInstance() {
        return INSTANCE;
    }

    /**
     * Frees the lock when the backup or restore is over.
     */
    public void resetStatus() {
        running = false;
    }
}
