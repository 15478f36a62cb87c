/*
 * Bound from query parameters. The page number and size default to 1 and 20 when the client omits
 * them. convertXoToObj copies all four values into a new AlarmCombinationSourcePage on every call.
 */
package com.lanlavo.admin.restapi.api.v1s1.alarm.xo;

import com.lanlavo.admin.biz.alarm.pojo.AlarmCombinationSourcePage;

import javax.validation.constraints.Min;

/**
 * The page of combination event sources the client asks for (query parameters).
 */
public class AlarmCombinationSourcePageXo {

    @Min(1)
    private Integer currentPage = 1;

    @Min(1)
    private Integer pageSize = 20;

    private String sourceName;

    /**
     * Has no constraint and is copied as given, null included.
     */
    private Long userId;

    /**
     * Performs no checks of its own, so a page size of 0 reaches the service unless validation
     * rejected it earlier.
     */
    public AlarmCombinationSourcePage convertXoToObj() {
        AlarmCombinationSourcePage page = new AlarmCombinationSourcePage();
        page.setCurrentPage(currentPage);
        page.setPageSize(pageSize);
        page.setSourceName(sourceName);
        page.setUserId(userId);
        return page;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
