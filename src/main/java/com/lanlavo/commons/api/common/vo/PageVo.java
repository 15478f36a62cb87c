package com.lanlavo.commons.api.common.vo;

import java.util.List;

/**
 * One page of a list and the total count (negative: at least that many, more may follow).
 */
public class PageVo<T> {

    private String totalCount;

    private List<T> pageData;

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getPageData() {
        return pageData;
    }

    public void setPageData(List<T> pageData) {
        this.pageData = pageData;
    }

}
