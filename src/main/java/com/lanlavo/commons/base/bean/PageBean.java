package com.lanlavo.commons.base.bean;

import java.util.List;

/**
 * One page of query results of the parking services (the admin page bean under the name they import).
 */
public class PageBean<T> extends com.lanlavo.admin.base.bean.PageBean<T> {

    /** a page without rows */
    public PageBean() {
        setPageData(new java.util.ArrayList<>());
    }

    public PageBean(List<T> pageData, int totalRows, int currentPage, int pageSize) {
        super(pageData, totalRows, currentPage, pageSize);
    }
}
