package com.lanlavo.commons.api.common.vo;

import com.lanlavo.commons.base.bean.ExportFileBean;

/**
 * An exported file: its name and URL.
 */
public class ExportFileVo {

    private String fileName;

    private String fileUrl;

    public ExportFileVo(ExportFileBean bean) {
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
}
