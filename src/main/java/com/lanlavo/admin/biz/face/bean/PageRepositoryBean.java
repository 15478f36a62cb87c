/*
 * One row of a library page with every value held as a String, including the person count, the
 * failure flag and both times. Any number or date formatting is therefore done before these
 * setters are called.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: page repository bean (the fields the face cache, handler and services use).
 */
public class PageRepositoryBean {

    /**
     * colorName sits beside color as a separate field, and neither is derived from the other here.
     */
    private String colorName;
    /**
     * facePersonCount and isFailed are Strings, like the fields of the same names in
     * NotifyFaceRepositoryInfoBean, so values copy between them without conversion.
     */
    private String facePersonCount;
    private String isFailed;
    /**
     * Because createTime and updateTime are Strings, the caller chooses the time format and
     * timezone before setting them.
     */
    private String createTime;
    private String updateTime;
    /**
     * repositoryId is a String here but a Long in FaceClusterDelRepositoryBean, so moving it
     * between the two needs a conversion.
     */
    private String repositoryId;
    private String repositoryName;
    private String color;
    private String memo;

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getFacePersonCount() {
        return facePersonCount;
    }

    public void setFacePersonCount(String facePersonCount) {
        this.facePersonCount = facePersonCount;
    }

    public String getIsFailed() {
        return isFailed;
    }

    public void setIsFailed(String isFailed) {
        this.isFailed = isFailed;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(String repositoryId) {
        this.repositoryId = repositoryId;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
