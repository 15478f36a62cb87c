/*
 * Describes one row of a rule page or binding list. It carries the rule's id as a string, its
 * name, type, point type, status, enable flag, and person and point counts. The id can be written
 * as a string through setId, or as a Long through setRuleId, which converts it.
 */
package com.lanlavo.obms.passagerule.vo;

/**
 * A passage rule as a page or binding list gives it.
 */
public class PassageRuleGetPageVo {

    /**
     * Both setId and setRuleId write this field, so whichever is called last wins.
     */
    private String id;

    private String ruleName;

    private Integer ruleType;

    private Integer pointType;

    private Integer status;

    private String enable;

    /**
     * Counts supplied by whoever fills the row. Nothing here computes them.
     */
    private Integer personCount;

    private Integer pointCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** the rule's id as the rule row gives it */
    public void setRuleId(Long ruleId) {
        // Converts the Long to its decimal text, so 3001 becomes "3001".
        this.id = String.valueOf(ruleId);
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public Integer getPersonCount() {
        return personCount;
    }

    public void setPersonCount(Integer personCount) {
        this.personCount = personCount;
    }

    public Integer getPointCount() {
        return pointCount;
    }

    public void setPointCount(Integer pointCount) {
        this.pointCount = pointCount;
    }
}
