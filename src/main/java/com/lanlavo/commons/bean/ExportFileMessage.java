package com.lanlavo.commons.bean;

/**
 * The progress of an export told to its user: the session that asked, the file's address, status (0 going, 1 failed)
 * and the ratio done (0-100).
 */
public class ExportFileMessage {

    private String session;

    private String fileUrl;

    private String status;

    private String processRatio;

    public ExportFileMessage() {
    }

    public ExportFileMessage(String session, String fileUrl, String status) {
        this.session = session;
        this.fileUrl = fileUrl;
        this.status = status;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProcessRatio() {
        return processRatio;
    }

    public void setProcessRatio(String processRatio) {
        this.processRatio = processRatio;
    }
}
