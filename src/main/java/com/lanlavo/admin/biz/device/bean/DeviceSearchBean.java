/*
 * Carries the filters of a device query: an organisation id, a keyword, a list of
 * ResourceNodeFilterCondition entries for category and type searches, and a row cap. All four
 * fields are references that start as null. The bean applies no defaults, trimming or range
 * checks, so what a missing filter or a zero or negative maxLimit means is decided by the code
 * that builds the query.
 */
package com.lanlavo.admin.biz.device.bean;

import com.lanlavo.admin.biz.tree.bean.ResourceNodeFilterCondition;
import java.util.List;

/**
 * Query of devices: organisation, keyword on name/code/IP, category/type searches, row limit.
 */
public class DeviceSearchBean {

    private Long orgId;

    private String keyword;

    /**
     * The setter keeps the caller's list itself, not a copy, so later changes to that list show
     * through this bean.
     */
    private List<ResourceNodeFilterCondition> deviceTypeSearches;

    private Integer maxLimit;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<ResourceNodeFilterCondition> getDeviceTypeSearches() {
        return deviceTypeSearches;
    }

    public void setDeviceTypeSearches(List<ResourceNodeFilterCondition> deviceTypeSearches) {
        this.deviceTypeSearches = deviceTypeSearches;
    }

    public Integer getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(Integer maxLimit) {
        this.maxLimit = maxLimit;
    }

}
