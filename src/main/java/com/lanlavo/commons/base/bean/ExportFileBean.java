package com.lanlavo.commons.base.bean;

import com.lanlavo.commons.api.common.vo.ExportFileVo;

/**
 * An export started: its file's name and URL, and the session that may cancel it.
 */
public class ExportFileBean extends ExportFileVo {

    private Integer recordCount;

    public Integer getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(Integer recordCount) {
        this.recordCount = recordCount;
    }
}
