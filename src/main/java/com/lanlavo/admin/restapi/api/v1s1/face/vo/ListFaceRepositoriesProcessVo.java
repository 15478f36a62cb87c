/*
 * Carries the issuing progress of one face repository: a total, a progress value, a failure flag,
 * whether it has finished, and the repository id.
 */
package com.lanlavo.admin.restapi.api.v1s1.face.vo;

/**
 * Face library bean: list face repositories process vo (the fields the face cache, handler and services use).
 */
public class ListFaceRepositoriesProcessVo {

    /**
     * The total is numeric while the progress and failure flag are Strings; nothing here checks
     * that they agree.
     */
    private Integer processAll;
    private String process;
    private String isFailed;
    /**
     * The only primitive field, so it reads false until set, while the other progress fields stay
     * null.
     */
    private boolean finished;
    private String repositoryId;

    public Integer getProcessAll() {
        return processAll;
    }

    public void setProcessAll(Integer processAll) {
        this.processAll = processAll;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getIsFailed() {
        return isFailed;
    }

    public void setIsFailed(String isFailed) {
        this.isFailed = isFailed;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(String repositoryId) {
        this.repositoryId = repositoryId;
    }
}
