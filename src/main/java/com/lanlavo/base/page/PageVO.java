package com.lanlavo.base.page;

import java.util.List;

/**
 * A page as the REST reply gives it: the count of all rows and the rows of the page.
 *
 * @param <T> the row view
 */
public class PageVO<T> {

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
