/*
 * Holds one page of items plus a total count, and a new instance starts with an empty list rather
 * than null.
 */
package com.lanlavo.admin.restapi.api.v1s1.common.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list and the total count.
 */
public class PageVo<T> {

    private List<T> pageData = new ArrayList<>();

    /**
     * Kept as a String and starting at "0", so an unset count still answers "0".
     */
    private String totalCount = "0";

    public List<T> getPageData() {
        return pageData;
    }

    public void setPageData(List<T> pageData) {
        this.pageData = pageData;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
