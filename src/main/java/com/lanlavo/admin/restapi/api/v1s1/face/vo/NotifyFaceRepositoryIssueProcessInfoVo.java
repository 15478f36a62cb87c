package com.lanlavo.admin.restapi.api.v1s1.face.vo;

import java.util.List;

/**
 * Face library bean: notify face repository issue process info vo (the fields the face cache, handler and services use).
 */
public class NotifyFaceRepositoryIssueProcessInfoVo {

    private List<ListFaceRepositoriesProcessVo> repositoryProcess;

    public List<ListFaceRepositoriesProcessVo> getRepositoryProcess() {
        return repositoryProcess;
    }

    public void setRepositoryProcess(List<ListFaceRepositoriesProcessVo> repositoryProcess) {
        this.repositoryProcess = repositoryProcess;
    }
}
