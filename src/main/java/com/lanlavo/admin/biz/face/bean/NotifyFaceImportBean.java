package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: notify face import bean (the fields the face cache, handler and services use).
 */
public class NotifyFaceImportBean {

    private String repositoryId;

    public String getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(String repositoryId) {
        this.repositoryId = repositoryId;
    }
}
