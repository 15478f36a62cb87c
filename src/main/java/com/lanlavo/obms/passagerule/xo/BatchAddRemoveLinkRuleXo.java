/*
 * Request body for linking rules to, or unlinking them from, one resource: an area (type 1) or
 * organisation (type 3) given by its code. The rule ids arrive as strings, and the type stays
 * text, for the caller to read.
 */
package com.lanlavo.obms.passagerule.xo;

import java.util.List;

/**
 * Rules linked to or unlinked from one area (resource type 1) or organisation (3).
 */
public class BatchAddRemoveLinkRuleXo {

    private String resourceType;

    private String resourceCode;

    /**
     * String ids of the rules to link or unlink. Nothing here checks for duplicates or an empty
     * list.
     */
    private List<String> ruleIds;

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

    public List<String> getRuleIds() {
        return ruleIds;
    }

    public void setRuleIds(List<String> ruleIds) {
        this.ruleIds = ruleIds;
    }
}
