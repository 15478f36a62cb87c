/*
 * A request about one rule group's realtime people flow. It either asks for a refresh or carries
 * one rule's flow in detailRequest.
 */
package com.lanlavo.iams.commucation.server.request.dms;

/**
 * A request to refresh the realtime people flow of a rule group (or to add one rule's flow).
 */
public class PeopleCountRealtimeCacheRequest {

    private Long groupId;

    private boolean refreshData;

    /**
     * Null on the refresh constructor path.
     */
    private PeopleCountRealtimeCacheDetailRequest detailRequest;

    /**
     * Leaves groupId null, refreshData false and detailRequest null. The caller sets the group and
     * the detail.
     */
    public PeopleCountRealtimeCacheRequest() {
    }

    /**
     * Marks the request as a refresh of the given group. detailRequest stays null.
     */
    public PeopleCountRealtimeCacheRequest(Long groupId) {
        this.groupId = groupId;
        this.refreshData = true;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public boolean isRefreshData() {
        return refreshData;
    }

    public void setRefreshData(boolean refreshData) {
        this.refreshData = refreshData;
    }

    public PeopleCountRealtimeCacheDetailRequest getDetailRequest() {
        return detailRequest;
    }

    public void setDetailRequest(PeopleCountRealtimeCacheDetailRequest detailRequest) {
        this.detailRequest = detailRequest;
    }
}
