/*
 * Query for one page of the rules not yet bound to an area (type 1) or organisation (type 3). The
 * type and code are required. The page, page size and name filter are optional strings for the
 * reader to parse.
 */
package com.lanlavo.obms.passagerule.xo;

import javax.validation.constraints.NotBlank;

/**
 * A page of the rules not bound to a resource (area 1, organisation 3) yet.
 */
public class ResourceExcludeRulePageXo {

    /**
     * When validated, a null, empty or whitespace-only type is rejected.
     */
    @NotBlank
    private String resourceType;

    /**
     * When validated, the resource code must likewise be non-blank.
     */
    @NotBlank
    private String resourceCode;

    /**
     * The page number and page size are kept as text, with no range check.
     */
    private String page;

    private String pageSize;

    private String ruleName;

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }
}
