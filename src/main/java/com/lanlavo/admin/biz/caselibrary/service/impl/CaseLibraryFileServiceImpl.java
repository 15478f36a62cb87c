/*
 * Each method is a thin wrapper on the file mapper. The two check methods report whether any row
 * is in the delete or upload state, and markUploaded moves a row to state 2.
 */
package com.lanlavo.admin.biz.caselibrary.service.impl;

import com.lanlavo.admin.biz.caselibrary.service.CaseLibraryFileService;
import com.lanlavo.admin.biz.caselibrary.mapper.CaseLibraryFileMapper;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Rows of adm_case_file by state (1 waits for upload, 2 uploaded, 3 waits for deletion).
 */
@Service
public class CaseLibraryFileServiceImpl implements CaseLibraryFileService {

    public static final int STATE_WAIT_UPLOAD = 1;

    public static final int STATE_UPLOADED = 2;

    public static final int STATE_WAIT_DELETE = 3;

    @Resource
    private CaseLibraryFileMapper caseLibraryFileMapper;

    @Override
    public boolean checkFileForDel() {
        // Loads the full row list only to test whether it is empty, so the cost grows with the
        // number of pending rows.
        return !caseLibraryFileMapper.findByState(STATE_WAIT_DELETE).isEmpty();
    }

    @Override
    public boolean checkFileForUpload() {
        return !caseLibraryFileMapper.findByState(STATE_WAIT_UPLOAD).isEmpty();
    }

    @Override
    public List<Map<String, Object>> getFilesByState(int state) {
        return caseLibraryFileMapper.findByState(state);
    }

    @Override
    public void markUploaded(long id) {
        // The update count is ignored: an unknown id changes nothing and raises no error.
        caseLibraryFileMapper.updateState(id, STATE_UPLOADED);
    }

    @Override
    public void deleteRecord(long id) {
        caseLibraryFileMapper.deleteById(id);
    }
}
