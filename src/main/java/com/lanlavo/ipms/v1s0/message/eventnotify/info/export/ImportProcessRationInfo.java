/*
 * Extends ExportFileMessage with an error code plus success and failure counts. ImportEventNotify
 * serializes it and adds userId before sending.
 */
package com.lanlavo.ipms.v1s0.message.eventnotify.info.export;

import com.lanlavo.commons.bean.ExportFileMessage;

/**
 * The progress of an import sent to its user.
 */
public class ImportProcessRationInfo extends ExportFileMessage {

    private String errorCode;

    /**
     * Both counts are strings, so callers must convert numbers before setting them.
     */
    private String successfulCount;

    private String failedCount;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getSuccessfulCount() {
        return successfulCount;
    }

    public void setSuccessfulCount(String successfulCount) {
        this.successfulCount = successfulCount;
    }

    public String getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(String failedCount) {
        this.failedCount = failedCount;
    }
}
