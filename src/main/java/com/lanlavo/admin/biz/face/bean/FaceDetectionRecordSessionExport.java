/*
 * Mutable settings of one export job. They cover who asked (userId), how to render (locale,
 * timezone), where to write (exportDir, excelFileName, zipFileName), where the result is fetched
 * (fileUrl), a password, and which records to take (exportRange, ids). Every field is a plain get
 * and set pair with no default, so each starts null and the caller must set what the export needs.
 * FaceDetectionRecordFeatureExport extends this class with query filters.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * An export of the results of a search by picture: the file it makes and the records it takes.
 */
public class FaceDetectionRecordSessionExport {

    /**
     * These are fully qualified types rather than imports. Timezone is the project's own bean from
     * biz.config, not java.util.TimeZone.
     */
    private java.util.Locale locale;

    private com.lanlavo.admin.biz.config.bean.Timezone timezone;

    private Long userId;

    /**
     * The session key and the three file name and path fields are free Strings. Nothing here
     * builds or checks them.
     */
    private String exportSession;

    private String exportDir;

    private String excelFileName;

    private String zipFileName;

    private String fileUrl;

    private String encryptPass;

    /**
     * exportRange and ids together pick the records to export. Both are nullable and have no
     * default.
     */
    private Integer exportRange;

    /**
     * setIds stores the reference itself, so changes the caller makes to the list afterwards show
     * through getIds.
     */
    private java.util.List<Long> ids;

    public java.util.Locale getLocale() {
        return locale;
    }

    public void setLocale(java.util.Locale locale) {
        this.locale = locale;
    }

    public com.lanlavo.admin.biz.config.bean.Timezone getTimezone() {
        return timezone;
    }

    public void setTimezone(com.lanlavo.admin.biz.config.bean.Timezone timezone) {
        this.timezone = timezone;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getExportSession() {
        return exportSession;
    }

    public void setExportSession(String exportSession) {
        this.exportSession = exportSession;
    }

    public String getExportDir() {
        return exportDir;
    }

    public void setExportDir(String exportDir) {
        this.exportDir = exportDir;
    }

    public String getExcelFileName() {
        return excelFileName;
    }

    public void setExcelFileName(String excelFileName) {
        this.excelFileName = excelFileName;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getEncryptPass() {
        return encryptPass;
    }

    public void setEncryptPass(String encryptPass) {
        this.encryptPass = encryptPass;
    }

    public Integer getExportRange() {
        return exportRange;
    }

    public void setExportRange(Integer exportRange) {
        this.exportRange = exportRange;
    }

    public java.util.List<Long> getIds() {
        return ids;
    }

    public void setIds(java.util.List<Long> ids) {
        this.ids = ids;
    }

}
