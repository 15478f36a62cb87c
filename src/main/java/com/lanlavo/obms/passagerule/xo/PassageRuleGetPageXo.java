/*
 * Query for one page of passage rules. Every field is a string, including the page number and page
 * size, so whoever reads them must parse the numbers and decide what a missing value means.
 */
package com.lanlavo.obms.passagerule.xo;

/**
 * A page of passage rules: page number and size, and the name, type and point type filters.
 */
public class PassageRuleGetPageXo {

    /**
     * The page number as text, for example "1"; no parsing or range check happens here.
     */
    private String page;

    private String pageSize;

    private String ruleName;

    /**
     * Optional type filter as text; an unset filter stays null.
     */
    private String ruleType;

    private String pointType;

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

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }
}
