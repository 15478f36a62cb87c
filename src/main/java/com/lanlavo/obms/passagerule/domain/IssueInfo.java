package com.lanlavo.obms.passagerule.domain;

/**
 * How an issuing went: whether any part failed and how many sub-issues were sent.
 */
public class IssueInfo {

    private Boolean hasFailed = false;

    private Long subIssueCount = 0L;

    public Boolean getHasFailed() {
        return hasFailed;
    }

    public void setHasFailed(Boolean hasFailed) {
        this.hasFailed = hasFailed;
    }

    public Long getSubIssueCount() {
        return subIssueCount;
    }

    public void setSubIssueCount(Long subIssueCount) {
        this.subIssueCount = subIssueCount;
    }

    public void addCount() {
        subIssueCount++;
    }
}
