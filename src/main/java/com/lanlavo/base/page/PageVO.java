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

    private String nextPage;

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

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
