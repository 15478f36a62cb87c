package com.lanlavo.obms.message.eventnotify.info.visitor;

/**
 * The progress of an export the client asked for: its session, the file's URL, the percentage done and the status
 * ("0" going, "1" failed).
 */
public class ExportMsgInfo {

    private String session;

    private String fileUrl;

    private String processRatio;

    private String status;

    public ExportMsgInfo(String session, String fileUrl, String processRatio, String status) {
        this.session = session;
        this.fileUrl = fileUrl;
        this.processRatio = processRatio;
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
}
