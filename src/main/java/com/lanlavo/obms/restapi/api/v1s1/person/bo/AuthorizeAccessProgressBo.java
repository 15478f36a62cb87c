package com.lanlavo.obms.restapi.api.v1s1.person.bo;

/**
 * Progress of issuing authority: the tasks still to issue and the ones that failed.
 */
public class AuthorizeAccessProgressBo {

    private Long remainCount;

    private Long failCount;

    public AuthorizeAccessProgressBo(Long remainCount, Long failCount) {
        this.remainCount = remainCount;
        this.failCount = failCount;
    }

    public Long getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(Long remainCount) {
        this.remainCount = remainCount;
    }

    public Long getFailCount() {
        return failCount;
    }

    public void setFailCount(Long failCount) {
        this.failCount = failCount;
    }
}
