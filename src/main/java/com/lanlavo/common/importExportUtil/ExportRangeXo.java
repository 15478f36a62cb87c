/*
 * Holds the export options a concrete request class inherits alongside its own search fields.
 * Every value is kept as the client sent it, text or a list of ids, with no parsing or checks
 * here, so whoever uses the range, start number or count must convert and validate them first.
 */
package com.lanlavo.common.importExportUtil;

import java.util.List;

/**
 * What an export of records asks besides its search: the range (0 the search, 1 the selected ids, 2 from a number),
 * pictures or not, the time shown and the zip password.
 */
public abstract class ExportRangeXo {

    /** 0 or empty: without pictures */
    private String dataType;

    /**
     * A range code as text; nothing here rejects codes other than the three the class comment
     * lists.
     */
    private String exportRange;

    /**
     * The ids the range may select; null until a setter or binder fills it.
     */
    private List<Long> selectIds;

    /**
     * The start position and the count are text, so callers must parse them into numbers before
     * use.
     */
    private String exportStartNo;

    private String exportNumber;

    private String displayTimezoneOffset;

    /**
     * The zip password, returned by its getter as it was set.
     */
    private String encryptPass;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getExportRange() {
        return exportRange;
    }

    public void setExportRange(String exportRange) {
        this.exportRange = exportRange;
    }

    public List<Long> getSelectIds() {
        return selectIds;
    }

    public void setSelectIds(List<Long> selectIds) {
        this.selectIds = selectIds;
    }

    public String getExportStartNo() {
        return exportStartNo;
    }

    public void setExportStartNo(String exportStartNo) {
        this.exportStartNo = exportStartNo;
    }

    public String getExportNumber() {
        return exportNumber;
    }

    public void setExportNumber(String exportNumber) {
        this.exportNumber = exportNumber;
    }

    public String getDisplayTimezoneOffset() {
        return displayTimezoneOffset;
    }

    public void setDisplayTimezoneOffset(String displayTimezoneOffset) {
        this.displayTimezoneOffset = displayTimezoneOffset;
    }

    public String getEncryptPass() {
        return encryptPass;
    }

    public void setEncryptPass(String encryptPass) {
        this.encryptPass = encryptPass;
    }
}
