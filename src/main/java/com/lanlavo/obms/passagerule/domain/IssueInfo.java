package com.lanlavo.obms.passagerule.domain;

/**
 * How an issuing went: whether any part failed and how many sub-issues were sent.
 */
public class IssueInfo {

    private Boolean hasFailed = false;

    private int subIssueCount;

    public Boolean getHasFailed() {
        return hasFailed;
    }

    public void setHasFailed(Boolean hasFailed) {
        this.hasFailed = hasFailed;
    }

    public int getSubIssueCount() {
        return subIssueCount;
    }

    public void setSubIssueCount(int subIssueCount) {
        this.subIssueCount = subIssueCount;
    }

    public void addCount() {
        subIssueCount++;
    }
}
