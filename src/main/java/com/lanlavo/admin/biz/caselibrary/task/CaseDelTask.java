/*
 * Singleton whose startDelTask starts a new thread on each call. That thread gets the service from
 * the Spring context and walks every row in state 3, removing the file first and then the row.
 */
package com.lanlavo.admin.biz.caselibrary.task;

import com.lanlavo.admin.biz.caselibrary.service.CaseLibraryFileService;
import com.lanlavo.admin.biz.caselibrary.service.impl.CaseLibraryFileServiceImpl;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.SpringContextUtils;

import java.io.File;
import java.util.Map;

/**
 * Deletes the case library files waiting for deletion, then their rows, on a thread of its own.
 */
public final class CaseDelTask {

    private static final CaseDelTask INSTANCE = new CaseDelTask();

    private final EnhancedLogger logger = EnhancedLogger.getLogger(CaseDelTask.class);

    private CaseDelTask() {
    }

    public static CaseDelTask getInstance() {
        return INSTANCE;
    }

    public void startDelTask() {
        new Thread(this::deleteFiles, "case-del-task").start();
    }

    void deleteFiles() {
        CaseLibraryFileService service = SpringContextUtils.getBean(CaseLibraryFileService.class);
        for (Map<String, Object> file : service.getFilesByState(CaseLibraryFileServiceImpl.STATE_WAIT_DELETE)) {
            File path = new File(String.valueOf(file.get("path")));
            // A file that is already gone counts as deleted, so its row is still removed; a failed
            // delete keeps the row for a later pass.
            if (!path.exists() || path.delete()) {
                // The id value comes from the map as some Number type, hence the cast through
                // Number.
                service.deleteRecord(((Number) file.get("id")).longValue());
            } else {
                logger.error("case file " + path + " cannot be deleted");
            }
        }
    }
}
