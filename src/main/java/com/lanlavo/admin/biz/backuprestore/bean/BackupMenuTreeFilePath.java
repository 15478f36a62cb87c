/*
 * Serializable holder with no logic; the map stays null until setBackupFilePathMap is called, and
 * the getter returns the same map instance it was given.
 */
package com.lanlavo.admin.biz.backuprestore.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The folders to back up, per backup menu item.
 */
public class BackupMenuTreeFilePath implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, List<String>> backupFilePathMap;

    public Map<String, List<String>> getBackupFilePathMap() {
        return backupFilePathMap;
    }

    public void setBackupFilePathMap(Map<String, List<String>> backupFilePathMap) {
        this.backupFilePathMap = backupFilePathMap;
    }
}
