/*
 * Mutable bean for a face person detail query on a remote device. Compared with
 * FacePersonDetailRequest, it adds a channel id and takes several repository ids in a list instead
 * of a single one. No field has a default, and nothing here checks the values.
 */
package com.lanlavo.admin.commucation.server.request.dms;

import java.util.List;

/**
 * Face library bean: face person detail remote request (the fields the face cache, handler and services use).
 */
public class FacePersonDetailRemoteRequest {

    private String deviceCode;
    /**
     * Boxed, so a request that never sets the channel reads null rather than channel 0.
     */
    private Integer channelId;
    /**
     * The getter returns this list itself, so changes through it change the request.
     */
    private List<String> uids;
    private List<String> devRepositoryIds;
    /**
     * Both paging values stay null until set; no default page or page size is chosen here.
     */
    private Integer page;
    private Integer pageSize;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public List<String> getUids() {
        return uids;
    }

    public void setUids(List<String> uids) {
        this.uids = uids;
    }

    public List<String> getDevRepositoryIds() {
        return devRepositoryIds;
    }

    public void setDevRepositoryIds(List<String> devRepositoryIds) {
        this.devRepositoryIds = devRepositoryIds;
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
}
