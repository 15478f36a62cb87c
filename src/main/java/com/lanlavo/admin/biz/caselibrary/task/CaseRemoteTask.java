/*
 * Singleton whose startUploadTask spawns a new thread per call. The thread reads the store folder
 * from the Spring environment, copies each state-1 file into it under its own file name, and moves
 * the row to state 2.
 */
package com.lanlavo.admin.biz.caselibrary.task;

import com.lanlavo.admin.biz.caselibrary.service.CaseLibraryFileService;
import com.lanlavo.admin.biz.caselibrary.service.impl.CaseLibraryFileServiceImpl;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.SpringContextUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/**
 * Uploads the case library files waiting for upload to the case store (folder lanlavo.case.remote-dir), on a thread
 * of its own, and marks them uploaded.
 */
public final class CaseRemoteTask {

    private static final CaseRemoteTask INSTANCE = new CaseRemoteTask();

    private final EnhancedLogger logger = EnhancedLogger.getLogger(CaseRemoteTask.class);

    private CaseRemoteTask() {
    }

    public static CaseRemoteTask getInstance() {
        return INSTANCE;
    }

    public void startUploadTask() {
        new Thread(this::uploadFiles, "case-upload-task").start();
    }

    void uploadFiles() {
        CaseLibraryFileService service = SpringContextUtils.getBean(CaseLibraryFileService.class);
        // getRequiredProperty throws IllegalStateException when the property is unset, which ends
        // the thread before any file is touched.
        Path store = Paths.get(SpringContextUtils.getContext().getEnvironment().getRequiredProperty("lanlavo.case.remote-dir"));
        for (Map<String, Object> file : service.getFilesByState(CaseLibraryFileServiceImpl.STATE_WAIT_UPLOAD)) {
            Path path = Paths.get(String.valueOf(file.get("path")));
            try {
                Files.createDirectories(store);
                // REPLACE_EXISTING means two source files with the same name overwrite each other
                // in the store, and the later one wins.
                Files.copy(path, store.resolve(path.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                service.markUploaded(((Number) file.get("id")).longValue());
            } catch (IOException e) {
                logger.error("case file " + path + " cannot be uploaded", e);
            }
        }
    }
}
