package com.lanlavo.commons.api.common.vo;

import com.lanlavo.commons.base.bean.ExportFileBean;

/**
 * An exported file: its name and URL.
 */
public class ExportFileVo {

    private String fileName;

    private String fileUrl;

    private String session;

    public ExportFileVo() {
    }

    /** of the exported file, an ExportFileBean (taken as Object so that ExportFileVo::new fits the controllers' generic success) */
    public ExportFileVo(Object exported) {
        ExportFileBean bean = (ExportFileBean) exported;
        this.fileName = bean.getFileName();
        this.fileUrl = bean.getFileUrl();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
