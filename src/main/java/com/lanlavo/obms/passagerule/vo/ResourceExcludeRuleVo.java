/*
 * Describes one rule that is not yet bound to a resource: its id, name, type and point type.
 * Unlike the page and detail views, it keeps the id as a Long and the types as Integer, with no
 * conversion to text.
 */
package com.lanlavo.obms.passagerule.vo;

/**
 * A rule not bound to the resource yet.
 */
public class ResourceExcludeRuleVo {

    private Long ruleId;

    private String ruleName;

    private Integer ruleType;

    private Integer pointType;

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getPointType() {
        return pointType;
    }

    public void setPointType(Integer pointType) {
        this.pointType = pointType;
    }
}
