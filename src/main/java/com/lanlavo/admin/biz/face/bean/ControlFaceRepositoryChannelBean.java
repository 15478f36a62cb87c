package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: control face repository channel bean (the fields the face cache, handler and services use).
 */
public class ControlFaceRepositoryChannelBean {

    private Long repositoryId;

    public Long getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(Long repositoryId) {
        this.repositoryId = repositoryId;
    }
}
