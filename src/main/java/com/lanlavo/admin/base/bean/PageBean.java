/*
 * Carries one page of rows with the counts a client needs to page further;
 * BaseQueryService.getPage builds it through the four-argument constructor.
 */
package com.lanlavo.admin.base.bean;

import java.util.List;

/**
 * One page of query results with the total count of rows that matched.
 */
public class PageBean<T> {

    private List<T> pageData;
    /**
     * Counts all matching rows, not only those in pageData: 23 rows read as page 3 of size 10 give
     * pageData of 3 rows and totalRows 23.
     */
    private int totalRows;
    private int currentPage;
    /**
     * When the query has no page size, getPage sets this to totalRows and currentPage to 1.
     */
    private int pageSize;

    public PageBean() {
    }

    public PageBean(List<T> pageData, int totalRows, int currentPage, int pageSize) {
        this.pageData = pageData;
        this.totalRows = totalRows;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }

    public List<T> getPageData() {
        return pageData;
    }

    public void setPageData(List<T> pageData) {
        this.pageData = pageData;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
