package com.lanlavo.obms.acp.domain;

/**
 * Head count of an area over a time window: entries and exits through its boundary points, and who stays inside.
 */
public class AreaHeadCount {

    private Long enterPersonCount;

    private Long exitPersonCount;

    private Long stayPersonCount;

    public Long getEnterPersonCount() {
        return enterPersonCount;
    }

    public void setEnterPersonCount(Long enterPersonCount) {
        this.enterPersonCount = enterPersonCount;
    }

    public Long getExitPersonCount() {
        return exitPersonCount;
    }

    public void setExitPersonCount(Long exitPersonCount) {
        this.exitPersonCount = exitPersonCount;
    }

    public Long getStayPersonCount() {
        return stayPersonCount;
    }

    public void setStayPersonCount(Long stayPersonCount) {
        this.stayPersonCount = stayPersonCount;
    }
}
