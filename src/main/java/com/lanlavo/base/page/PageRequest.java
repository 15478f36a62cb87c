package com.lanlavo.base.page;

import java.util.Map;

/**
 * A page query of the obms mappers (getPageWithPassageTask, ...): page number (from 1), page size and the filters.
 */
public class PageRequest {

    private int page;

    private int pageSize;

    private Map<String, Object> filters;

    public PageRequest() {
    }

    public PageRequest(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public PageRequest(int page, int pageSize, Map<String, Object> filters) {
        this.page = page;
        this.pageSize = pageSize;
        this.filters = filters;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Map<String, Object> getFilters() {
        return filters;
    }

    /**
     * The first row of the page (for LIMIT offset, size).
     */
    public int getOffset() {
        return (page - 1) * pageSize;
    }
}
