package com.lanlavo.ipms.v1s0.message.eventnotify.info.export;

/**
 * The progress of an import sent to its user.
 */
public class ImportProcessRationInfo {

    private String session;

    private String processRatio;

    private String status;

    private String errorCode;

    private String fileUrl;

    private String successfulCount;

    private String failedCount;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getProcessRatio() {
        return processRatio;
    }

    public void setProcessRatio(String processRatio) {
        this.processRatio = processRatio;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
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
