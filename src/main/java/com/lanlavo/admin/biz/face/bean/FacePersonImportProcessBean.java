/*
 * Progress of a person import: total, failed, added and updated counts, a completed marker and a
 * URL for the file of failed rows. The two-argument constructor zeroes all four counts, but the
 * no-arg one leaves them null. Code that adds to a count must therefore use the first constructor
 * or set the count beforehand.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: face person import process bean (the fields the face cache, handler and services use).
 */
public class FacePersonImportProcessBean {

    private Integer totalCount;
    private String failedDataFileUrl;
    /**
     * completed is a String, not a boolean, and its values come from callers.
     */
    private String completed;
    private Integer failedCount;
    private Integer addCount;
    private Integer updateCount;

    public FacePersonImportProcessBean() {
    }

    /** A new import: nothing counted yet. */
    public FacePersonImportProcessBean(String completed, String failedDataFileUrl) {
        this.completed = completed;
        this.failedDataFileUrl = failedDataFileUrl;
        // Zeroing lets callers add to counts without null checks. For example, getFailedCount() +
        // 1 gives 1 on a new import, but throws NullPointerException on a no-arg instance.
        this.totalCount = 0;
        this.failedCount = 0;
        this.addCount = 0;
        this.updateCount = 0;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public String getFailedDataFileUrl() {
        return failedDataFileUrl;
    }

    public void setFailedDataFileUrl(String failedDataFileUrl) {
        this.failedDataFileUrl = failedDataFileUrl;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public Integer getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(Integer failedCount) {
        this.failedCount = failedCount;
    }

    public Integer getAddCount() {
        return addCount;
    }

    public void setAddCount(Integer addCount) {
        this.addCount = addCount;
    }

    public Integer getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(Integer updateCount) {
        this.updateCount = updateCount;
    }
}
