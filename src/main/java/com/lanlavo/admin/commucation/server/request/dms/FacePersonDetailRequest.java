/*
 * Mutable bean for a face person detail query on a device. It names a single face repository and a
 * list of person ids, with optional paging.
 */
package com.lanlavo.admin.commucation.server.request.dms;

import java.util.List;

/**
 * Face library bean: face person detail request (the fields the face cache, handler and services use).
 */
public class FacePersonDetailRequest {

    private String deviceCode;
    /**
     * A single repository id, where FacePersonDetailRemoteRequest takes a list.
     */
    private String devRepositoryId;
    private Integer page;
    private Integer pageSize;
    /**
     * Holds a list of ids even though the field name is singular; the getter hands out this list
     * itself.
     */
    private List<String> uid;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDevRepositoryId() {
        return devRepositoryId;
    }

    public void setDevRepositoryId(String devRepositoryId) {
        this.devRepositoryId = devRepositoryId;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public List<String> getUid() {
        return uid;
    }

    public void setUid(List<String> uid) {
        this.uid = uid;
    }
}
