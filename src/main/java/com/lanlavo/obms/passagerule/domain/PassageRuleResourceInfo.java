/*
 * Describes one binding of a rule to a resource: the rule id, the resource type and code, and a
 * display name, all strings. PassageRuleMapper inserts, reads and deletes these bindings, and its
 * getRuleInfoWithResourceCodes filters them by pointType.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * A resource (area 1, point 2, organisation 3, person 4) bound to a passage rule.
 */
public class PassageRuleResourceInfo {

    private String ruleId;

    private String resourceType;

    private String resourceCode;

    private String resourceName;

    /**
     * Compared with equals against the pointType filter of getRuleInfoWithResourceCodes, so a
     * binding whose value is null is dropped whenever a filter is given.
     */
    private String pointType;

    public PassageRuleResourceInfo() {
    }

    /**
     * pointType and floors are not set by this constructor and stay null until they are set.
     */
    public PassageRuleResourceInfo(String ruleId, String resourceType, String resourceCode, String resourceName) {
        this.ruleId = ruleId;
        this.resourceType = resourceType;
        this.resourceCode = resourceCode;
        this.resourceName = resourceName;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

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

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    /** the floors of a lift point the rule opens ("1,2,5") */
    private String floors;

    public String getFloors() {
        return floors;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }
}
