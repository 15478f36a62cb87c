package com.lanlavo.admin.biz.personManager.bean;

/**
 * Face library bean: face person repository bean (the fields the face cache, handler and services use).
 */
public class FacePersonRepositoryBean {

    private Long repositoryId;
    private String personId;

    public Long getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(Long repositoryId) {
        this.repositoryId = repositoryId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
