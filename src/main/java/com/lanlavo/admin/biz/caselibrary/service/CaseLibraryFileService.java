/*
 * Contract for checking, listing, marking uploaded and deleting case-library file rows by their
 * state codes.
 */
package com.lanlavo.admin.biz.caselibrary.service;

import java.util.List;
import java.util.Map;

/**
 * Files of the case library.
 */
public interface CaseLibraryFileService {

    boolean checkFileForDel();

    boolean checkFileForUpload();

    List<Map<String, Object>> getFilesByState(int state);

    void markUploaded(long id);

    void deleteRecord(long id);
}
